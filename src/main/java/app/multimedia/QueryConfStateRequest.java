/*
 * Builds a conference-state query that sets no params, only a serialized XML body: a conflist
 * element holding one conf element per conference with its id as the cid attribute, so ids 7 and 9
 * give two conf elements with cid 7 and cid 9.
 */
package app.multimedia;

import android.util.Xml;

import app.messaging.VoipFacade;
import com.baidu.hi.voice.entities.Conference;

import java.io.IOException;
import java.io.StringWriter;
import java.util.List;

import org.xmlpull.v1.XmlSerializer;

public class QueryConfStateRequest extends MultimediaRequest {

    public static final String TAG = "MultimediaQueryConfStateRequest";
    public static final String ACTION_NAME = "query_confsta";

    public final List<Conference> conferences;

    public QueryConfStateRequest(List<Conference> conferences) {
        super(ACTION_NAME);
        // The list is stored before buildBody runs because buildBody iterates it; it must not be
        // null, since the loop would then throw a NullPointerException that the catch does not
        // cover.
        this.conferences = conferences;

        String body = buildBody();
        setResponseBody(body);
    }

    @Override
    public String buildBody() {
        XmlSerializer serializer = Xml.newSerializer();
        StringWriter writer = new StringWriter();
        try {
            serializer.setOutput(writer);
            serializer.startTag(null, "conflist");
            // An empty list gives an empty conflist element.
            for (Conference conference : conferences) {
                serializer.startTag(null, "conf");
                serializer.attribute(null, "cid", String.valueOf(conference.id));
                serializer.endTag(null, "conf");
            }
            serializer.endTag(null, "conflist");
            serializer.endDocument();
        } catch (IllegalArgumentException | IOException | IllegalStateException e) {
            // Serializer errors are logged and the output written so far is still returned.
            VoipFacade.logCallError(TAG, "", e);
        }
        return writer.toString();
    }

    public static String getRequestKey() {
        return getModule() + ':' + getAction();
    }

    public static String getAction() {
        return ACTION_NAME;
    }

    public static String getNotifyAction() {
        // Gives query_confsta_notify.
        return getAction() + "_notify";
    }

}
