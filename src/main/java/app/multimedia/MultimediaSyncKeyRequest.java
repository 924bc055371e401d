/*
 * Builds a "msg" request that sends a chat line for a live scene. The constructor fills fixed and
 * user-derived parameters, then buildBody turns the input text into an XML body of text and face
 * elements. Bracketed runs that are known emotion tags become faces with their id and bare name.
 * All other text, including unknown bracketed runs, goes out as escaped text.
 */
package app.multimedia;

import android.text.TextUtils;

import account2.AccountManager2;
import app.store.EmotionTable;
import app.store.ExpressionLogic;
import com.baidu.hi.entity.User;
import com.baidu.hi.utils.CommonUtil;
import com.baidu.hi.utils.LogUtil;

import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class MultimediaSyncKeyRequest extends MultimediaRequest {
    public static final String TAG = "MultimediaSyncKeyRequest";
    public static final String TYPE = "msg";
    public boolean hasFace;
    /**
     * Matches "[" followed by one to five characters and "]", taking the shortest run, so
     * "[ab][cd]" gives "[ab]" and then "[cd]".
     */
    public static final Pattern FACE_PATTERN = Pattern.compile("([\\[].{1,5}?])");
    public String content;


    public MultimediaSyncKeyRequest(String scene_info, long cid, String inputContent) {
        super(TYPE);
        putParam("scene", "live");
        putParam("scene_info", scene_info);
        putParam("cid", String.valueOf(cid));
        putParam("to", "0");
        putParam("scene", "live");
        putParam("refer_from", "user");
        User user = AccountManager2.getInstance().getNowUser();
        putParam("lid", (user == null) ? "" : user.getDisplayAccount());
        String nick = (user == null) ? null : user.getNickOrDisplay();
        // Line breaks are removed from the nick so the name stays on one line.
        putParam("name", (nick != null) ? nick.trim().replaceAll("\\r\\n|\\n", "") : "" );
        putParam("corp_id", String.valueOf(AccountManager2.getInstance().getUserId()));

        this.content = inputContent;

        // buildBody rewrites content as it goes, so afterwards content holds only the text
        // after the last emitted face.
        setResponseBody(buildBody());

    }

    @Override
    public String buildBody() {
        if (TextUtils.isEmpty(content)) {
            LogUtil.w(TAG, "buildBody:: inputContent is empty!");
            return null;
        }
        StringBuilder xmlBodyBuilder = new StringBuilder();
        xmlBodyBuilder.append("<msg>");
        Matcher matcher = FACE_PATTERN.matcher(content);
        while (matcher.find()) {
            String faceString = matcher.group();
            List<String> emotionTags = ExpressionLogic.EMOTION_CODES;
            boolean isKeyWord = emotionTags.size() > 0 ? emotionTags.contains(faceString) :
                    EmotionTable.NORMAL.tags.contains(faceString);
            // Every match starts with "[", so this skips each match that is not a known tag; that
            // text stays in content and goes out as text later.
            if (!isKeyWord && faceString.startsWith("[")) {
                continue;
            }
            // Searches the remaining content, not the original, because earlier parts were cut
            // off; the first occurrence is taken, so a repeated face maps to its earliest
            // remaining copy.
            int faceIndex = content.indexOf(faceString);
            if (faceIndex != 0) {
                String beforeContent = content.substring(0, faceIndex);
                xmlBodyBuilder.append("<text c=\"").append(CommonUtil.escapeXml(beforeContent)).append("\" />");
                content = content.substring(faceIndex);
            }

            int faceInt;
            if (emotionTags.size() > 0) {
                faceInt = emotionTags.indexOf(faceString);
            } else {
                faceInt = EmotionTable.NORMAL.tags.indexOf(faceString);
            }
            // The index picks the id at the same position in the ids list, and n carries the tag
            // without brackets.
            if (faceInt != -1) {
                String faceName = faceString.replace("[", "").replace("]", "");
                List<String> emotionNames = ExpressionLogic.EMOTION_IDS;
                if (emotionNames.size() > 0) {
                    xmlBodyBuilder.append("<face id=\"").append(emotionNames.get(faceInt)).append("\" n=\"").append(faceName).append("\" />");
                } else {
                    xmlBodyBuilder.append("<face id=\"").append(EmotionTable.NORMAL.ids.get(faceInt)).append("\" n=\"").append(faceName).append("\" />");
                }
                content = content.substring(faceString.length());
                this.hasFace = true;
            }
        }

        if (content.length() > 0) {
            xmlBodyBuilder.append("<text c=\"").append(CommonUtil.escapeXml(content)).append("\" />");
        }

        xmlBodyBuilder.append("</msg>");
        return xmlBodyBuilder.toString();
    }

    public static String getKey() { return getModule() + ":" + getType(); }

    public static String getNotifyKey() { return getKey() + "_notify"; }

    public static String getType() {
        return TYPE;
    }

    public static String getNotifyType() {
        return getType() + "_notify";
    }
}
