/*
 * Asks the pin module for the sessions changed since a local timestamp, which is sent as the
 * local_timestamp attribute of a list element. equals and hashCode ignore the timestamp, so
 * instances of this command compare equal to each other.
 */
package app.command;

import android.util.Xml;

import com.baidu.hi.utils.LogUtil;
import com.baidu.hi.utils.StreamUtil;

import java.io.IOException;
import java.io.StringWriter;
import java.util.Objects;

import org.xmlpull.v1.XmlSerializer;

public class PinChangeSessionListCommand extends PinCommandBase {
    public static final String TAG = "PinChangeSessionListCom";
    public static final String VERSION = "1.0";
    public static final String COMMAND_NAME = "changed_session_list";

    public static String getCommandKey() {
        return PinCommandBase.MODULE + ":" + COMMAND_NAME;
    }

    public final long localTimestamp;

    public PinChangeSessionListCommand(final long localTimestamp) {
        super(COMMAND_NAME, VERSION);
        this.localTimestamp = localTimestamp;
    }

    @Override
    public String buildBody() {
        XmlSerializer seriserer = Xml.newSerializer();
        StringWriter qStringWriter = new StringWriter();
        try {
            seriserer.setOutput(qStringWriter);
            seriserer.startTag(null, "list");
            seriserer.attribute(null, "local_timestamp", Long.toString(localTimestamp));
            seriserer.endTag(null, "list");
            seriserer.endDocument();
        } catch (IllegalArgumentException | IllegalStateException | IOException e) {
            LogUtil.e(TAG, "", e);
        }

        String out = qStringWriter.toString();
        StreamUtil.closeQuietly(qStringWriter);
        return out;
    }

    /**
     * Hashes only method and protocolName and never the timestamp, so two instances that differ
     * only in timestamp hash alike.
     */
    @Override
    public int hashCode() {
        return Objects.hash(method, protocolName);
    }

    @Override
    public boolean equals(final Object o) {
        // Any ProtocolRequest whose method is changed_session_list and whose protocol is pin
        // counts as equal, whatever its class or timestamp. Anything else falls back to the
        // inherited equals.
        if (o instanceof ProtocolRequest) {
            ProtocolRequest request = (ProtocolRequest) o;
            return request.method.equals(COMMAND_NAME) && request.protocolName.equals(PinCommandBase.MODULE);
        }
        return super.equals(o);
    }
}
