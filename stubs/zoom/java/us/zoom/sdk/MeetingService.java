package us.zoom.sdk;

import android.content.Context;

/**
 * Stand-in for the Zoom SDK, which can't be had here: records the last join request, which a test
 * reads through getLastJoinMeetingParams(), and returns 0 (success). No meeting is joined.
 */
public class MeetingService {
    private JoinMeetingParams lastJoinMeetingParams;

    public int joinMeetingWithParams(Context context, JoinMeetingParams params) {
        lastJoinMeetingParams = params;
        return 0;
    }

    public JoinMeetingParams getLastJoinMeetingParams() {
        return lastJoinMeetingParams;
    }
}
