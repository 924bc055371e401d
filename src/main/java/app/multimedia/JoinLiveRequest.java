/*
 * Builds a join_live request for a live-scene conference, filling cid, scene and scene_info plus
 * the current account's display account and name. Its static helpers derive topic names from the
 * type.
 */
package app.multimedia;

import account2.AccountManager2;

import com.baidu.hi.entity.User;

/**
 * 加入直播请求
 */

public class JoinLiveRequest extends MultimediaRequest {

    public static final String TYPE = "join_live";

    public JoinLiveRequest(String sceneInfo, long conferenceId) {
        super(TYPE);

        putParam("cid", String.valueOf(conferenceId));
        putParam("scene", "live");
        putParam("scene_info", sceneInfo);

        User user = AccountManager2.getInstance().getNowUser();
        // With no logged-in user, lid and name are sent as empty strings.
        putParam("lid", user == null ? "" : user.getDisplayAccount());

        String name = user == null ? null : user.getNickOrDisplay();
        // Trims first, then strips CRLF and LF breaks, so " Ann\r\nLee " becomes "AnnLee".
        putParam("name", name != null ? name.trim().
                replaceAll("\\r\\n|\\n", "") : "");
        // setResponseBody receives the null that getBody returns.
        setResponseBody(getBody());
    }

    public String getBody() {
        return null;
    }

    public static String getTopic() {
        return MultimediaRequest.getModule() + ":" + getType();
    }

    public static String getNotifyTopic() {
        return JoinLiveRequest.getTopic() + "_notify";
    }

    public static String getType() {
        return TYPE;
    }

    public static String getNotifyType() {
        return JoinLiveRequest.getType() + "_notify";
    }
}
