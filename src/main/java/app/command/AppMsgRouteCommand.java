/*
 * Builds the "msg_route" request, which carries an opaque data string to an app id inside an
 * `app_msg` XML body. Each constructor fills one optional group of fields, and buildBody emits a
 * `container/provider` element or an `ext_req` element only when that group is set. The bind
 * device id always goes into a header through AppCommandBase.
 */
package app.command;

import android.text.TextUtils;
import android.util.Xml;

import com.baidu.hi.utils.LogUtil;

import java.io.IOException;
import java.io.StringWriter;

import org.xmlpull.v1.XmlSerializer;

public class AppMsgRouteCommand extends AppCommandBase {
    public static final String LOG_TAG = "AppMsgRouteCommand";
    public static final String ACTION = "msg_route";
    public final long appId;
    public final String data;

    /**
     * Only the second constructor sets this field; when it is null or empty, buildBody writes no
     * container element.
     */
    public String containerProviderAppId;

    /**
     * These three fields are set together only by the six-argument constructor, and ext_req is
     * written only when all three are non-empty.
     */
    public String extPoint;
    public String extId;
    public String extMethod;

    public AppMsgRouteCommand(long appid, String data, String bindDeviceId) {
        super(ACTION, "1.0", bindDeviceId);
        this.appId = appid;
        this.data = data;
    }

    /**
     * In this constructor bindDeviceId is the last argument, while the six-argument one takes it
     * third, so argument order matters when callers switch between them.
     */
    public AppMsgRouteCommand(long appid, String data, String containerProviderAppId, String bindDeviceId) {
        super(ACTION, "1.0", bindDeviceId);
        this.appId = appid;
        this.data = data;
        this.containerProviderAppId = containerProviderAppId;
    }

    public AppMsgRouteCommand(long appid, String data, String bindDeviceId, String extPoint, String extId, String extMethod) {
        super(ACTION, "1.0", bindDeviceId);
        this.appId = appid;
        this.data = data;
        this.extPoint = extPoint;
        this.extId = extId;
        this.extMethod = extMethod;
    }

    @Override
    public String buildBody() {
        XmlSerializer serializer = Xml.newSerializer();
        StringWriter writer = new StringWriter();
        try {
            serializer.setOutput(writer);
            serializer.startTag(null, "app_msg");
            serializer.attribute(null, "app_id", String.valueOf(appId));
            // The provider's app id is written as a string as given, while the outer app_id comes
            // from the long appId.
            if (!TextUtils.isEmpty(containerProviderAppId)) {
                serializer.startTag(null, "container");
                serializer.startTag(null, "provider");
                serializer.attribute(null, "app_id", containerProviderAppId);
                serializer.endTag(null, "provider");
                serializer.endTag(null, "container");
            }
            serializer.startTag(null, "data");
            // The serializer escapes the data as element text, so callers pass raw content and not
            // pre-escaped XML.
            serializer.text(data);
            serializer.endTag(null, "data");
            if (!TextUtils.isEmpty(extPoint) && !TextUtils.isEmpty(extId) && !TextUtils.isEmpty(extMethod)) {
                serializer.startTag(null, "ext_req");
                serializer.attribute(null, "ext_point", extPoint);
                serializer.attribute(null, "ext_id", extId);
                serializer.attribute(null, "method", extMethod);
                serializer.endTag(null, "ext_req");
            }
            serializer.endTag(null, "app_msg");
            serializer.endDocument();
        } catch (IOException he) {
            LogUtil.e(LOG_TAG, "", he);
        }

        return writer.toString();
    }

    /**
     * Yields "app:msg_route".
     */
    public static String getCommandKey() {
        return "app" + ":" + ACTION;
    }
}
