/*
 * One comment on a record with the date it was made; both read null when unset.
 */
package com.fentadex.nutrifi.vo;

import java.util.Date;

public class RecordCommentsVO {
    String recordComment;
    Date commentedDate;

    public String getRecordComment() {
        return recordComment;
    }

    public Date getCommentedDate() {
        return commentedDate;
    }
}
