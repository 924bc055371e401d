/*
 * Builds the "query_status_data" request, with the user id in a header and a single self-closing
 * `query` element as its body. The body carries the task id, the device identifiers and fixed
 * platform capability values.
 */
package app.command;

import android.text.TextUtils;

import account2.AccountManager2;

public class QueryStatusDataCommand extends QueryCommand {
    public static final String ACTION = "query_status_data";
    public String queryTaskId;
    public String deviceId;
    public final String deviceMd5;

    public QueryStatusDataCommand(String qtid, String deviceId, String deviceMd5) {
        super(ACTION, "1.0");
        this.queryTaskId = qtid;
        this.deviceId = deviceId;
        this.deviceMd5 = deviceMd5;
        // The uid header is added before prepare() runs.
        addHeader("uid", String.valueOf(AccountManager2.getInstance().getUserIdValue()));
        prepare();
    }

    @Override
    public String buildBody() {
        // A null task id or device id is replaced with "" on the field itself, so after the first
        // call to buildBody those fields hold "" rather than null.
        if (TextUtils.isEmpty(queryTaskId)) {
            queryTaskId = "";
        }
        if (TextUtils.isEmpty(deviceId)) {
            deviceId = "";
        }
        StringBuilder builder = new StringBuilder();
        builder.append("<query").append(" ");
        builder.append("qtid=\"").append(queryTaskId).append("\"").append(" ");
        builder.append("device_id=\"").append(deviceId).append("\"").append(" ");
        // deviceMd5 is not normalized; a null value is appended as the text "null".
        builder.append("device_md5=\"").append(deviceMd5).append("\"").append(" ");
        builder.append("platform=\"android\"").append(" ");
        builder.append("client_ability=\"1,1\"").append(" ");
        // Example: qtid "t1", deviceId "d1" and md5 "m" give `<query qtid="t1" device_id="d1"
        // device_md5="m" platform="android" client_ability="1,1" menu_version="1"/>`.
        builder.append("menu_version=\"1\"").append("/>");
        return builder.toString();
    }

    public static String getCommandKey() {
        return "query" + ":" + ACTION;
    }
}
