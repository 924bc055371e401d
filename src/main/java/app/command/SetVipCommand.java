/*
 * Builds the user "set_vip" request, version 1.1, which pins or unpins a chat. The headers carry
 * the current account's uid and a fixed vip_type of "1". The body is one vip_info element whose
 * chat_id, chat_type, is_set and set_time come from the ChatTopInfo.
 */
package app.command;

import android.util.Xml;

import com.baidu.hi.entity.ChatTopInfo;
import com.baidu.hi.utils.LogUtil;

import java.io.IOException;
import java.io.StringWriter;

import org.xmlpull.v1.XmlSerializer;

import account2.AccountManager2;

/**
 * @description 消息顶部info
 *
 */
public class SetVipCommand extends UserCommand {
    public static final String TAG = "MessageTopCommand";

    public final static String COMMAND_NAME = "set_vip";
    public final ChatTopInfo vipInfo;

    /**
     * It is stored and exposed through accessors, but buildBody reads is_set from
     * vipInfo.getIsTop(), not from this flag.
     */
    public boolean set;

    /**
     * init vip cmd
     *
     * @param vipInfo vipinfo
     * @param set set
     */
    public SetVipCommand(ChatTopInfo vipInfo, boolean set) {
        super(COMMAND_NAME, "1.1");
        this.vipInfo = vipInfo;
        this.set = set;
        addParams();
    }

    @Override
    public String buildBody() {
        XmlSerializer serializer = Xml.newSerializer();
        StringWriter writer = new StringWriter();
        try {
            serializer.setOutput(writer);
            serializer.startTag(null, "vip_info");
            // String concatenation turns each value into its text form, and attributes are written
            // in a fixed order.
            serializer.attribute(null, "chat_id", "" + vipInfo.getChatId());
            serializer.attribute(null, "chat_type", "" + vipInfo.getChatType());
            serializer.attribute(null, "is_set", "" + vipInfo.getIsTop());
            serializer.attribute(null, "set_time", "" + vipInfo.getTopTime());
            serializer.endTag(null, "vip_info");
            serializer.endDocument();
        } catch (IllegalArgumentException | IOException | IllegalStateException e) {
            // Errors are logged, and whatever text was written before the error is returned.
            LogUtil.e(TAG, "", e);
        }
        return writer.toString();
    }

    public final void addParams() {
        // The uid is read from the current account at construction time.
        addHeader("uid", String.valueOf(AccountManager2.getInstance().getUserIdValue()));
        addHeader("vip_type", "1");
    }

    /**
     * get cmd name
     *
     * @return cmd
     */
    public static String commandName() {
        return "user:" + COMMAND_NAME;
    }

    /**
     * get notify2 cmd
     *
     * @return notify2 cmd
     */
    public static String notify2CommandName() {
        // The notify names are "user:set_vip_notify2" and "user:set_vip_notify3".
        return commandName() + "_notify2";
    }

    /**
     * get notify3 cmd
     *
     * @return notify cmd
     */
    public static String notify3CommandName() {
        return commandName() + "_notify3";
    }

    public ChatTopInfo getVipInfo() {
        return vipInfo;
    }

    public boolean isSet() {
        return set;
    }

    public void setSet(boolean set) {
        this.set = set;
    }
}
