package us.zoom.sdk;

/**
 * Stand-in for the Zoom SDK, which can't be had here: stores the settings it is given. The
 * customized meeting UI is never enabled.
 */
public class MeetingSettingsHelper {
    private boolean enable720p, showMyMeetingElapseTime, videoOnWhenMyShare, autoConnectVoIPWhenJoinMeeting;
    private boolean customizedMeetingUIEnabled;

    public void enable720p(boolean enable) {
        enable720p = enable;
    }

    public void enableShowMyMeetingElapseTime(boolean enable) {
        showMyMeetingElapseTime = enable;
    }

    public void setVideoOnWhenMyShare(boolean videoOn) {
        videoOnWhenMyShare = videoOn;
    }

    public void setAutoConnectVoIPWhenJoinMeeting(boolean autoConnect) {
        autoConnectVoIPWhenJoinMeeting = autoConnect;
    }

    public boolean isCustomizedMeetingUIEnabled() {
        return customizedMeetingUIEnabled;
    }
}
