/*
 * Records a status for one daily challenge on a date; isDirty reads false when unset.
 */
package com.fentadex.nutrifi.vo;

import java.util.Date;

/** Local model stored by DailyChallengeLog_Table. */
public class DailyChallengeLog {
    long id;
    DailyChallenge dailyChallenge;
    int status;
    Date date, dateCreated, lastUpdated;
    boolean isDirty;
}
