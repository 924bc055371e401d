/*
 * Acts as a message envelope for fastjson. Each field binds one top-level JSON key to the bean for
 * one message kind: booking queries, conference creation, conference management requests,
 * responses and notifications, and device kick-out, plus a trace id. A reader tells what arrived
 * by checking which fields are non-null, because keys missing from the input leave their field
 * null. Under fastjson's default settings, null fields are left out when the envelope is written
 * back to JSON.
 */
package com.baidu.hi.hitvlink.json;

import com.alibaba.fastjson.annotation.JSONField;
import com.baidu.hi.BaseEntity;

public class BaseJsonBean extends BaseEntity {

    /**
     * JSON binding follows the annotation name, not the Java field name, so the booking request
     * travels under "conf_booking_query" without a "_request" suffix, while its reply uses
     * "conf_booking_query_response".
     */
    @JSONField(name = "conf_booking_query")
    private ConfBookingQueryRequestBean confBookingQueryRequest;
    @JSONField(name = "conf_booking_query_response")
    private ConfBookingQueryResponseBean confBookingQueryResponse;

    @JSONField(name = "conf_create_request")
    private ConfCreateRequestBean confCreateRequest;
    @JSONField(name = "conf_create_response")
    private ConfCreateResponseBean confCreateResponse;

    @JSONField(name = "conf_manage_notify")
    private ConfManageNotifyBean confManageNotify;
    @JSONField(name = "conf_manage_request")
    private ConfManageRequestBean confManageRequest;
    @JSONField(name = "conf_manage_response")
    private ConfManageResponseBean confManageResponse;
    /**
     * The wire key "device_kickout" differs from the Java name kickOutNotify, so code that builds
     * or matches JSON by hand must use the key, not the field name.
     */
    @JSONField(name = "device_kickout")
    private DeviceKickOutNotify kickOutNotify;

    /**
     * trace_id sits at the top level of the envelope, beside whichever message bean is set, rather
     * than inside any of those beans.
     */
    @JSONField(name = "trace_id")
    private String traceId;

    public ConfBookingQueryRequestBean getConfBookingQueryRequest() {
        return confBookingQueryRequest;
    }

    public ConfBookingQueryResponseBean getConfBookingQueryResponse() {
        return confBookingQueryResponse;
    }

    public ConfCreateRequestBean getConfCreateRequest() {
        return confCreateRequest;
    }

    public ConfCreateResponseBean getConfCreateResponse() {
        return confCreateResponse;
    }

    public ConfManageNotifyBean getConfManageNotify() {
        return confManageNotify;
    }

    public ConfManageRequestBean getConfManageRequest() {
        return confManageRequest;
    }

    public ConfManageResponseBean getConfManageResponse() {
        return confManageResponse;
    }

    public DeviceKickOutNotify getKickOutNotify() {
        return kickOutNotify;
    }

    public String getTraceId() {
        return traceId;
    }

    public void setConfBookingQueryRequest(ConfBookingQueryRequestBean confBookingQueryRequest) {
        this.confBookingQueryRequest = confBookingQueryRequest;
    }

    public void setConfBookingQueryResponse(ConfBookingQueryResponseBean confBookingQueryResponse) {
        this.confBookingQueryResponse = confBookingQueryResponse;
    }

    public void setConfCreateRequest(ConfCreateRequestBean confCreateRequest) {
        this.confCreateRequest = confCreateRequest;
    }

    public void setConfCreateResponse(ConfCreateResponseBean confCreateResponse) {
        this.confCreateResponse = confCreateResponse;
    }

    public void setConfManageNotify(ConfManageNotifyBean confManageNotify) {
        this.confManageNotify = confManageNotify;
    }

    public void setConfManageRequest(ConfManageRequestBean confManageRequest) {
        this.confManageRequest = confManageRequest;
    }

    public void setConfManageResponse(ConfManageResponseBean confManageResponse) {
        this.confManageResponse = confManageResponse;
    }

    public void setKickOutNotify(DeviceKickOutNotify kickOutNotify) {
        this.kickOutNotify = kickOutNotify;
    }

    public void setTraceId(String traceId) {
        this.traceId = traceId;
    }
}
