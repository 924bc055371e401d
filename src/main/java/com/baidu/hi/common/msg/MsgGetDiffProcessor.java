/*
 * Sends a message get-diff request and records protocol events around it. execute stores the
 * request's sequence number as msgType, then calls sendTcpRequest, which reports a type 1 event
 * built from the request's timeout data before delegating to RetryRequest. A true result takes the
 * base response, sets code 200 and resets it; false yields a fresh MsgGetDiffResponse with code
 * -1000. When the server's diff arrives, setCallback wraps it in a new response for onResponse and
 * then reports a type 2 event from the server fields.
 */
package com.baidu.hi.common.msg;

import app.request.ExchangeBase;
import app.request.RetryRequest;
import app.request.TimeoutHolder;
import app.response.MessagesGetDiffResponse;

import com.baidu.hi.entity.ProtocalReportEntity;
import com.baidu.hi.entity.ProtocolReport;

/**
 * 接收消息服务主流程
 */
public class MsgGetDiffProcessor extends RetryRequest<MsgGetDiffResponse> implements MsgTypeProvider {

    public static final String TAG = "MsgGetDiffProcessor";

    public final MsgGetDiffRequest request;
    public int msgType;

    public MsgGetDiffProcessor(final MsgGetDiffRequest request) {
        this.request = request;
        setPolicy(new MsgSendConfig());
    }

    @Override
    public boolean sendTcpRequest(TimeoutHolder httpRequest) {
        long sendReportTime = System.currentTimeMillis();
        ProtocalReportEntity protocalReportEntity = new ProtocalReportEntity();
        protocalReportEntity.setClassName(httpRequest.getTimeout().protocolName);
        protocalReportEntity.setMethod(httpRequest.getTimeout().method);
        protocalReportEntity.setVer(httpRequest.getTimeout().version);
        protocalReportEntity.setType(1);
        protocalReportEntity.setSeq(httpRequest.getTimeout().sequenceNo);
        protocalReportEntity.setLogId(String.valueOf(httpRequest.getTimeout().getLogId()));
        protocalReportEntity.setActionTime(sendReportTime);
        ProtocolReport.getInstance().setEntity(protocalReportEntity);
        ProtocolReport.getInstance().report();
        return super.sendTcpRequest(httpRequest);
    }

    @Override
    public MsgGetDiffResponse execute() {
        final MsgGetDiffResponse response;
        // getMsgType returns this value, so it is only set once execute has run.
        msgType = request.getTimeout().sequenceNo;

        // send message_get_diff request to server
        if (sendTcpRequest(request)) {
            response = getResponse();
            response.setResponseCode(200);
            response.reset();
        } else {
            response = new MsgGetDiffResponse();
            response.setResponseCode(-1000);
        }
        return response;
    }

    @Override
    public void setCallback(final MessagesGetDiffResponse diffResponse) {

        // response. (send to service)
        final MsgGetDiffResponse notify = new MsgGetDiffResponse();
        notify.setBody(diffResponse);
        // onResponse runs before recvReportTime is read, so the reported receive time includes the
        // time spent handling the response.
        onResponse(notify);

        long recvReportTime = System.currentTimeMillis();
        ProtocalReportEntity protocalLoginEntity1 = new ProtocalReportEntity();
        protocalLoginEntity1.setClassName(diffResponse.superCommand);
        protocalLoginEntity1.setMethod(diffResponse.command);
        protocalLoginEntity1.setVer(diffResponse.version);
        protocalLoginEntity1.setType(2);
        protocalLoginEntity1.setSeq(diffResponse.seq);
        protocalLoginEntity1.setCode(diffResponse.code);
        // The log id here comes from the response time, whereas the send-side report uses the
        // request's own log id.
        protocalLoginEntity1.setLogId(String.valueOf(diffResponse.getResponseTime()));
        protocalLoginEntity1.setActionTime(recvReportTime);
        ProtocolReport.getInstance().setEntity(protocalLoginEntity1);
        ProtocolReport.getInstance().report();
    }

    @Override
    public int getMsgType() {
        return msgType;
    }

    @Override
    public String getTag() {
        return TAG;
    }
}
