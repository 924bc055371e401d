package app.command;

import android.util.Xml;

import account2.AccountManager2;

import com.baidu.hi.utils.LogUtil;

import java.io.IOException;
import java.io.StringWriter;

import org.xmlpull.v1.XmlSerializer;

/**
 * 获取用户数据命令
 *
 */
public class UserGetDataCommand extends UserCommand {
    public static final String NAME = "get_data";
    public static final String TAG = "UserGetDataCommand";

    public UserGetDataCommand() {
        super(NAME, "2.3");
        // The uid is read when the command is built.
        addDefaultHeaders();
    }

    @Override
    public String buildBody() {
        XmlSerializer serializer = Xml.newSerializer();
        StringWriter writer = new StringWriter();
        String body = "";
        try {
            serializer.setOutput(writer);
            serializer.startTag(null, "data");
            // All requested fields go in one semicolon-separated attribute. Add a field by
            // appending ";name" with no trailing separator.
            serializer.attribute(null, "field", "multi.online.switcher;group.assistant.switcher;voip.e2e.encryption;banner.setting;sys.banner.setting;special.msg.switcher;special.msg.at.switcher;vip.top.type;unread.summary.switcher;group.chattabs.switcher;special.msg.follow.switcher;notes.summary.switcher;special.msg.aichat.switcher");
            serializer.endTag(null, "data");
            serializer.endDocument();
        } catch (IllegalArgumentException | IOException | IllegalStateException e) {
            LogUtil.e(TAG,"", e);
        }
        body = writer.toString();
        return body;
    }

    public final void addDefaultHeaders() {
        addHeader("uid", String.valueOf(AccountManager2.getInstance().getUserIdValue()));
        // subid is fixed at "0" and platform at "8".
        addHeader("subid", "0");
        addHeader("platform", "8");
    }

    public static String getQueryKey() {
        // The key is "user:get_data".
        return TYPE + SEPARATOR + NAME;
    }

}
