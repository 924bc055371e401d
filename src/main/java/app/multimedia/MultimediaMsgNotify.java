/*
 * Turns a message notify into readable text. The constructor copies the response, reads scene,
 * cid, uid, scene_info, lid, name, corp_id and refer_from, and parseContent rebuilds content from
 * the body's XML. It reverses the format MultimediaSyncKeyRequest.buildBody writes: text elements
 * add their c attribute, and face elements add the matching emotion tag.
 */
package app.multimedia;

import android.text.TextUtils;
import android.util.Xml;

import app.messaging.VoipFacade;
import app.store.EmotionTable;
import app.store.ExpressionLogic;
import com.baidu.hi.utils.StreamUtil;

import java.io.IOException;
import java.io.StringReader;
import java.util.List;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class MultimediaMsgNotify extends ServerResponse {
    public final String scene;
    public final long cid;
    public final long uid;
    public final String sceneInfo;
    public final String lid;
    public final String name;
    public final int corpId;
    public final String referFrom;
    /**
     * Stays "" when there is no body.
     */
    public String content = "";

    public MultimediaMsgNotify(ServerResponse response) {
        super(response.getService(), response.getFrom(), response.getTo(), response.getRequestId(),
                response.getCode(), response.getStatus(), response.getMessage(), response.getParams(), response.getBody());
        scene = getStringParam("scene");
        cid = getLongParam("cid");
        uid = getLongParam("uid");
        sceneInfo = getStringParam("scene_info");
        lid = getStringParam("lid");
        name = getStringParam("name");
        corpId = getIntParam("corp_id");
        referFrom = getStringParam("refer_from");

        if (getBody() != null) {
            parseContent();
        }
    }

    public final void parseContent() {
        StringBuilder builder = new StringBuilder();
        XmlPullParser parser = Xml.newPullParser();
        StringReader reader = new StringReader(getBody());

        try {
            parser.setInput(reader);
            int eventType = parser.getEventType();
            while (eventType != XmlPullParser.END_DOCUMENT) {
                if (eventType == XmlPullParser.START_TAG) {
                    if ("text".equals(parser.getName())) {
                        builder.append(getAttr(parser, "c"));
                    } else if (TextUtils.equals("face", parser.getName())) {
                        // Face ids are looked up in EMOTION_IDS when it has entries, otherwise in
                        // the built-in normal table. The tag at the same index in the matching tag
                        // list is then appended, so the id and tag lists are taken to be
                        // index-aligned.
                        final List<String> emotionNames = ExpressionLogic.EMOTION_IDS;
                        int faceInt;
                        if (emotionNames.size() > 0) {
                            faceInt = emotionNames.indexOf(getAttr(parser,
                                    "id"));
                        } else {
                            faceInt = EmotionTable.NORMAL.ids.indexOf(getAttr(parser,
                                    "id"));
                        }
                        if (faceInt != -1) {
                            List<String> emotionTags = ExpressionLogic.EMOTION_CODES;
                            builder.append(emotionTags.size() > 0 ?
                                    emotionTags.get(faceInt) : EmotionTable.NORMAL.tags.get(faceInt));
                        } else if(!TextUtils.isEmpty(getAttr(parser,"n"))){
                            builder.append("[");
                            builder.append(getAttr(parser,
                                    "n"));
                            builder.append("]");
                        }
                    }
                }
                eventType = parser.next();
            }
        } catch (XmlPullParserException | IOException e) {
            VoipFacade.logCallError("MultimediaMsgNotify", "", e);
        } finally {
            StreamUtil.closeQuietly(reader);
        }

        // Assigned after the try, so a parse error still leaves content holding the text read up
        // to that point.
        content = builder.toString();
    }
}
