/*
 * Builds the hchat "transfer" request, which hands a group over to another user. The group id and
 * the four v_* values go into headers, and each is added only when it is usable. The acceptor goes
 * into the XML body. The uid header comes first, added by HchatCommandBase before this
 * constructor's own headers.
 */
package app.command;

import android.util.Xml;

import com.baidu.hi.utils.LogUtil;
import com.baidu.hi.utils.StringCheckUtils;

import java.io.IOException;
import java.io.StringWriter;

import org.xmlpull.v1.XmlSerializer;

public class GroupTransferCommand extends HchatCommandBase {
    public static final String LOG_TAG = "GroupTransferCommand";
    public static final String ACTION = "transfer";

    public final long groupId;
    public final long acceptorId;
    public final String url;
    public final String time;
    public final String period;
    public final String code;

    public GroupTransferCommand(long gid, long uid, String url, String time, String period, String code) {
        super(ACTION, "1.0");
        groupId = gid;
        acceptorId = uid;
        this.url = url;
        this.time = time;
        this.period = period;
        this.code = code;
        // Called from the constructor after every field is assigned, because it reads those
        // fields; it is final, so subclasses cannot change it.
        addOptionalAttributes();
    }

    public final void addOptionalAttributes() {
        // A gid of 0 or less is left out entirely instead of being sent.
        if (groupId > 0) {
            addHeader("gid", Long.toString(groupId));
        }
        // Each v_* header is added only for a non-blank value, so null, empty or whitespace-only
        // strings are omitted.
        if (StringCheckUtils.isNonBlankString(url)) {
            addHeader("v_url", url);
        }
        if (StringCheckUtils.isNonBlankString(time)) {
            addHeader("v_time", time);
        }
        if (StringCheckUtils.isNonBlankString(period)) {
            addHeader("v_period", period);
        }
        if (StringCheckUtils.isNonBlankString(code)) {
            addHeader("v_code", code);
        }
    }

    @Override
    public String buildBody() {
        XmlSerializer serializer = Xml.newSerializer();
        StringWriter writer = new StringWriter();
        try {
            serializer.setOutput(writer);
            serializer.startTag(null, ACTION);
            //接收人
            if (acceptorId > 0) {
                serializer.attribute(null, "acceptor", Long.toString(acceptorId));
            }
            serializer.endTag(null, ACTION);
            serializer.endDocument();
        } catch (IOException he) {
            // Only IOException is caught, and the partial or empty writer contents are still
            // returned.
            LogUtil.e(LOG_TAG, "", he);
        }
        return writer.toString();
    }

    public static String getCommandKey() {
        return "hchat" + ":" + ACTION;
    }

    /**
     * Yields "hchat:transfer_notify".
     */
    public static String getNotifyKey() {
        return getCommandKey() + "_notify";
    }

}
