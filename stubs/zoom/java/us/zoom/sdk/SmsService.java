package us.zoom.sdk;

/**
 * Stand-in for the Zoom SDK, which can't be had here: stores the flag it is given and returns
 * true.
 */
public class SmsService {
    private boolean realNameMeetingUIShown;

    public boolean enableZoomAuthRealNameMeetingUIShown(boolean show) {
        realNameMeetingUIShown = show;
        return true;
    }
}
