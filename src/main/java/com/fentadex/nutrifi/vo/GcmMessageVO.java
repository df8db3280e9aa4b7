/*
 * Text and links for one notification: a long and a short text, an image and a click target, all
 * kept as strings that are null when unset.
 */
package com.fentadex.nutrifi.vo;

/**
 * The "GCMmessage" payload. eventType matches one of the nt_event_* strings.
 */
public class GcmMessageVO {
    /**
     * Compare it with equals, not ==, against the nt_event_* strings.
     */
    String eventType;
    String title;
    String textLong;
    String textShort;
    String imageUrl;
    String onClickUrl;

    public String getEventType() {
        return eventType;
    }

    public String getTitle() {
        return title;
    }

    public String getTextLong() {
        return textLong;
    }

    public String getTextShort() {
        return textShort;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public String getOnClickUrl() {
        return onClickUrl;
    }
}
