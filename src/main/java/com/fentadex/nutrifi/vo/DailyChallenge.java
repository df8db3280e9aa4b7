/*
 * Links one group and one challenge to a date, with accepted and completed counts that read 0 when
 * unset.
 */
package com.fentadex.nutrifi.vo;

import java.util.Date;

/** Local model stored by DailyChallenge_Table. */
public class DailyChallenge {
    long id;
    Group group;
    Challenge challenge;
    Date date;
    int countAccepted, countCompleted;
    Date dateCreated, lastUpdated;
}
