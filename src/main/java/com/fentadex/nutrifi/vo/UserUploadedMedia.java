/*
 * Describes one stored file: names, paths, extension, content type and an attachment type that
 * reads 0 when unset.
 */
package com.fentadex.nutrifi.vo;

import java.util.Date;

/** Local model stored by UserUploadedMedia_Table. zipped is boxed: null is kept as NULL. */
public class UserUploadedMedia {
    long id;
    String displayName, name, path, mobilePath, extention, contentType;
    Boolean zipped;
    int attachmentType;
    Date dateCreated, lastUpdated;
}
