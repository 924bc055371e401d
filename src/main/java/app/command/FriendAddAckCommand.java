/*
 * Builds the friend-module add_ack request. The body is one add_ack element carrying a time, the
 * agree value and the given imid, and the base class adds the uid header.
 */
package app.command;

import android.util.Xml;

import com.baidu.hi.logic.ServerTimeSync;
import com.baidu.hi.utils.LogUtil;

import java.io.StringWriter;

import org.xmlpull.v1.XmlSerializer;

/**
 * 被申请方对添加好友请求的处理
 * 
 * <hchat ver="1.0" module="friend" action="add_ack">
        <header>
        </header>
        <body version="1.0" time="22222">
            <add_ack time="" agree="1" imid="12334" />
        </body>
   </hchat>
 */
public class FriendAddAckCommand extends FriendCommandBase {
	
	public static final String TAG = "FriendAddAckCommand";
	public static final String COMMAND_NAME = "add_ack";
	
    public final int agree;
    public final long imid;

    
	public static String getCommandKey(){
		return FriendCommandBase.MODULE + ":" + COMMAND_NAME;
	}
	
	public FriendAddAckCommand(int agree, long imid){
		super(COMMAND_NAME, "1.0");
		this.agree = agree;
		this.imid = imid;
	}

	@Override
	public String buildBody() {
		XmlSerializer seriserer = Xml.newSerializer();
		StringWriter qStringWriter = new StringWriter();
		try {
            seriserer.setOutput(qStringWriter);
            seriserer.startTag(null, "add_ack");
            // Uses the same rule as the add request, the first ten digits of the server time, so
            // 1700000000123 becomes 1700000000.
            seriserer.attribute(null, "time", String.valueOf(Long.toString(ServerTimeSync.getInstance().getServerTime())).substring(0, 10));
            seriserer.attribute(null, "agree", String.valueOf(agree));
            seriserer.attribute(null, "imid", String.valueOf(imid));
            seriserer.endTag(null, "add_ack");
            seriserer.endDocument();
		} catch (Exception e) {
			// Catching Exception also covers a too-short time string, so any failure is logged and
			// the writer's current contents are returned.
			LogUtil.e(TAG, "", e);
		}
		return qStringWriter.toString();
	}
}
