/*
 * Builds a report multimedia request in one of two ways. Explicit values are stored in fields and
 * all written as params. A FeedbackManageBean writes only the bean values that are present. The
 * static helpers derive topic and notify names from the report type.
 */
package app.multimedia;

import android.text.TextUtils;

import app.meeting.state2.FeedbackManageBean;

public class ReportRequest extends MultimediaRequest {

    public static final String TYPE = "report";

    public long conferenceId;
    public String action;
    public String relatedUids;
    public String traceId;
    public long createTime;

    public ReportRequest(long conferenceId, String action, String relatedUids,
                         String traceId, long createTime) {
        super(TYPE);
        this.conferenceId = conferenceId;
        this.action = action;
        this.relatedUids = relatedUids;
        this.traceId = traceId;
        this.createTime = createTime;
        // All five params are written here regardless of content, with the numbers rendered
        // through String.valueOf.
        putCommonParams();
    }

    public final void putCommonParams() {
        putParam("cid", String.valueOf(conferenceId));
        putParam("action", action);
        putParam("related_uids", relatedUids);
        putParam("traceid", traceId);
        putParam("ctime", String.valueOf(createTime));
    }

    public final void fillFromReport(FeedbackManageBean bean) {
        // Empty strings and non-positive numbers are skipped, so those bean values add no param.
        if (!TextUtils.isEmpty(bean.getAction())) {
            putParam("action", bean.getAction());
        }
        if (bean.getCid() > 0) {
            putParam("cid", String.valueOf(bean.getCid()));
        }

        if (!TextUtils.isEmpty(bean.getRelatedUids())) {
            putParam("related_uids", bean.getRelatedUids());
        }

        if (!TextUtils.isEmpty(bean.getTraceId())) {
            putParam("traceid", bean.getTraceId());
        }

        if (bean.getCtime() > 0) {
            putParam("ctime", String.valueOf(bean.getCtime()));
        }

        if (!TextUtils.isEmpty(bean.getScene())) {
            putParam("scene", bean.getScene());
            // scene_info is sent only for the live scene.
            if ("live".equals(bean.getScene())) {
                putParam("scene_info", bean.getSceneInfo());
            }
        }
    }

    /**
     * This path does not call putCommonParams, so the fields keep their defaults of 0 and null,
     * and only the bean's values become params.
     */
    public ReportRequest(FeedbackManageBean bean) {
        super(TYPE);
        fillFromReport(bean);
    }

    public String getBody() {
        return null;
    }

    public static String getTopic() {
        return MultimediaRequest.getModule() + ":" + getType();
    }

    public static String getNotifyTopic() {
        return ReportRequest.getTopic() + "_notify";
    }

    public static String getType() {
        return TYPE;
    }

    public static String getNotifyType() {
        return ReportRequest.getType() + "_notify";
    }
}
