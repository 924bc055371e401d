/*
 * Builds the contact "set" request, version 1.0, which updates the extended business data of one
 * or more contacts. Both constructors store the items and add a uid header for the current account
 * plus an op_type header. buildBody writes a contacts element with one contact child per item,
 * each carrying imid, biz_type, biz_id and biz_data.
 */
package app.command;

import android.util.Xml;

import androidx.annotation.NonNull;

import com.baidu.hi.entity.ContactItem;
import com.baidu.hi.utils.LogUtil;

import java.io.IOException;
import java.io.StringWriter;
import java.util.ArrayList;
import java.util.List;

import org.xmlpull.v1.XmlSerializer;

import account2.AccountManager2;

/**
 * @description set contact信息
 *
 */
public class ContactSetCommand extends BaseContactCommand {
    public static final String TAG = "ContactSetCommand";

    public static final String COMMAND_NAME = "set";
    public static final String VERSION = "1.0";

    /**
     * The list constructor keeps the caller's list reference, so changes the caller makes before
     * buildBody runs appear in the body. The single-item constructor builds its own list.
     */
    public final List<ContactItem> contacts;

    /**
     * 修改Contact的扩展信息
     *
     * @param item  联系人信息
     * @param optype 操作类型
     */
    public ContactSetCommand(ContactItem item, int optype) {
        super(COMMAND_NAME, VERSION);
        this.contacts = new ArrayList<ContactItem>();
        this.contacts.add(item);

        // header
        long uid = AccountManager2.getInstance().getUserIdValue();
        addHeader("uid", String.valueOf(uid));
        addHeader("op_type", String.valueOf(optype));
    }

    /**
     * 修改Contact的扩展信息
     *
     * @param contacts 联系人信息列表
     * @param optype   操作类型
     */
    public ContactSetCommand(@NonNull List<ContactItem> contacts, int optype) {
        super(COMMAND_NAME, VERSION);
        this.contacts = contacts;

        // header
        long uid = AccountManager2.getInstance().getUserIdValue();
        addHeader("uid", String.valueOf(uid));
        addHeader("op_type", String.valueOf(optype));
    }


    /**
     * get command name
     *
     * @return cmd
     */
    public static String commandName() {
        return "contact:" + COMMAND_NAME;
    }

    /**
     * get command notify syntax
     *
     * @return syntax
     */
    public static String notifyCommandName() {
        // Gives "contact:set_notify".
        return commandName() + "_notify";
    }

    @Override
    public String buildBody() {
        XmlSerializer serializer = Xml.newSerializer();
        StringWriter writer = new StringWriter();
        try {
            serializer.setOutput(writer);
            serializer.startTag(null, "contacts");

            for (ContactItem item : contacts) {
                serializer.startTag(null, "contact");
                serializer.attribute(null, "imid", String.valueOf(item.imId));
                serializer.attribute(null, "biz_type", String.valueOf(item.bizType));
                serializer.attribute(null, "biz_id", String.valueOf(item.bizId));
                serializer.attribute(null, "biz_data", item.bizData);
                serializer.endTag(null, "contact");
            }

            serializer.endTag(null, "contacts");
            serializer.endDocument();
        } catch (IllegalArgumentException | IOException | IllegalStateException e) {
            LogUtil.e(TAG, "", e);
        }
        return writer.toString();
    }

}
