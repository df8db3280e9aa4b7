package us.zoom.sdk;

/**
 * Stand-in for the Zoom SDK, which can't be had here: the two fields the app fills to join.
 */
public class JoinMeetingParams {
    public String meetingNo;
    public String displayName;
}
