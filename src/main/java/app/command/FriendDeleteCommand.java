/*
 * Builds the friend group's delete request, version 1.0. The verification values go into v_*
 * headers, while buildBody serializes the friend's imid and the verify code into a delete_friend
 * XML element. The constructor assigns every field before calling putParams, because putParams
 * reads them.
 */
package app.command;

import android.util.Xml;

import com.baidu.hi.utils.LogUtil;

import java.io.IOException;
import java.io.StringWriter;

import org.xmlpull.v1.XmlSerializer;

public class FriendDeleteCommand extends FriendCommandBase {

    public static final String TAG = "FriendDeleteCommand";

    public static final String COMMAND_NAME = "delete";

    public final String url;
    public final String time;
    public final String period;
    public final String verifyCode;
    public final long imid;

    /**
     * With no startDocument call, no XML declaration is written, so the result is a single element
     * such as <delete_friend imid="42" verify_code="ab" />. Serializer failures are only logged,
     * and whatever reached the writer is still returned.
     */
    @Override
    public String buildBody() {
        XmlSerializer xml = Xml.newSerializer();
        StringWriter writer = new StringWriter();

        try {
            xml.setOutput(writer);
            xml.startTag(null, "delete_friend");

            xml.attribute(null, "imid", "" + imid);
            xml.attribute(null, "verify_code", verifyCode);

            xml.endTag(null, "delete_friend");
            // endDocument closes open tags and flushes the serializer into the writer; without it
            // the StringWriter may stay empty.
            xml.endDocument();
        } catch (IllegalArgumentException | IOException | IllegalStateException e) {
            LogUtil.e(TAG, "", e);
        }

        return writer.toString();
    }

    public FriendDeleteCommand(long imid, String url, String time, String period, String verifyCode) {
        super(COMMAND_NAME, "1.0");

        this.url = url;
        this.time = time;
        this.period = period;
        this.verifyCode = verifyCode;
        this.imid = imid;
        putParams();
    }

    /**
     * verifyCode is sent twice, as the v_code header here and as the verify_code attribute in the
     * body.
     */
    public final void putParams() {
        addHeader("v_url", url);
        addHeader("v_time", time);
        addHeader("v_period", period);
        addHeader("v_code", verifyCode);
    }

    public static String commandKey() {
        return "friend:delete";
    }
}
