/*
 * Wraps a GcmMessageVO with the id of the organisation it belongs to; orgId reads 0 when unset.
 */
package com.fentadex.nutrifi.vo;

/**
 * The "GCMGroupChallangeMessage" payload: a message for an organisation's group challenge.
 */
public class GCMGroupChallangeMessageVO {
    GcmMessageVO gcmMessageVO;
    long orgId;

    public GcmMessageVO getGcmMessageVO() {
        return gcmMessageVO;
    }

    public long getOrgId() {
        return orgId;
    }
}
