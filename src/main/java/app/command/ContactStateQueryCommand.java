/*
 * Builds the contact "state_query" request, version 4.0, asking for the state of a set of users on
 * behalf of a given uid. Each constructor sets reqType and uid before calling addParams, because
 * addParams copies both into the uid and req_type headers. The body is one contacts element whose
 * uids attribute joins the ids with ";", so [3, 4] gives uids="3;4".
 */
package app.command;

import android.util.Xml;

import com.baidu.hi.utils.LogUtil;
import com.baidu.hi.utils.StreamUtil;

import java.io.StringWriter;
import java.util.ArrayList;
import java.util.List;

import org.xmlpull.v1.XmlSerializer;

/**
 * @description 联系人状态查询
 *
 */
public class ContactStateQueryCommand extends BaseContactCommand {
    public static final String TAG = "ContactStateQueryCommand";

    public static final String COMMAND_NAME = "state_query";
    public static final String VERSION = "4.0";

    public static final String ITEM_TAG = "contacts";

    public final List<Long> uids;

    /**
     * REQ_TYPE_ONE and REQ_TYPE_TWO are provided, but the constructors accept any int and send it
     * as given.
     */
    public int reqType;

    public final static int REQ_TYPE_TWO = 2;
    public final static int REQ_TYPE_ONE = 1;

    public long uid;

    /**
     * 构造函数
     *
     * @param uids 联系人ID列表
     */
    public ContactStateQueryCommand(long uid, List<Long> uids, int type) {
        super(COMMAND_NAME, VERSION);
        this.reqType = type;
        this.uid = uid;
        addParams();
        // Copies the list so later changes by the caller do not alter the body. A null list makes
        // the ArrayList constructor throw NullPointerException.
        this.uids = new ArrayList<Long>(uids);

        this.reqType = type;
    }

    public ContactStateQueryCommand(long self, long friend, int type) {
        super(COMMAND_NAME, VERSION);
        this.reqType = type;
        this.uid = self;
        addParams();

        this.uids = new ArrayList<Long>();
        this.uids.add(friend);
    }

    public static String commandName() {
        return "contact:" + COMMAND_NAME;
    }

    @Override
    public String buildBody() {
        XmlSerializer serializer = Xml.newSerializer();
        StringWriter writer = new StringWriter();
        try {
            serializer.setOutput(writer);
            serializer.startTag(null, ITEM_TAG);

            StringBuilder uidsBuffer = new StringBuilder();
            if (uids != null) {
                for (Long uid : uids) {
                    uidsBuffer.append(uid).append(";");
                }
            }
            if (uidsBuffer.length() > 0) {
                uidsBuffer.deleteCharAt(uidsBuffer.length() - 1);
            }
            serializer.attribute(null, "uids", uidsBuffer.toString());
            serializer.endTag(null, ITEM_TAG);
            serializer.endDocument();
        } catch (Throwable e) {
            LogUtil.e(TAG, "", e);
        }
        String cmd = writer.toString();
        StreamUtil.closeQuietly(writer);
        return cmd;
    }

    /**
     * It reads the uid and reqType fields, so it must run after both are assigned.
     */
    public final void addParams() {
        addHeader("uid", String.valueOf(uid));
        addHeader("req_type", String.valueOf(reqType));
    }
}
