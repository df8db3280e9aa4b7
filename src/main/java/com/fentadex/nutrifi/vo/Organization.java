/*
 * Holds an organisation's profile text, branding colours, media references and flags; only id has
 * a getter and setter, and the other fields have no accessors.
 */
package com.fentadex.nutrifi.vo;

import java.util.Date;

/** Stored locally by Organization_Table, and also parsed by Gson inside a booking's OrgBranch. */
public class Organization {
    /**
     * A primitive, so a missing id reads 0 and can't be told apart from a real id of 0.
     */
    long id;
    String name, nameColorHex, aboutUs, valuesMission, history, handle, protocol, website, email, phone, type;
    OrgType orgType;
    boolean isLive;
    String notes;
    UserUploadedMedia file, orgLogo, orgBanner;
    String prefix, tagline, taglineColorHex, headingColorHex, textHighlightColorHex, buttonColorHex, facebookPageURL, gallery;
    boolean enableBranding, patientReqAuto, hideOrgName;
    Date dateCreated, lastUpdated;
    boolean isActive, isNetwork;

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }
}
