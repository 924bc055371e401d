/*
 * Builds the friend-module add request. The constructor stores the target id, the note and four
 * verification values, then copies the verification values into v_url, v_time, v_period and v_code
 * headers, next to the uid header that the friend base class adds. buildBody later serializes a
 * single add_friend element carrying a time, the target imid, a fixed team of 0 and the request
 * note.
 */
package app.command;

import android.util.Xml;

import com.baidu.hi.logic.ServerTimeSync;
import com.baidu.hi.utils.LogUtil;
import com.baidu.hi.utils.StringCheckUtils;

import java.io.IOException;
import java.io.StringWriter;

import org.xmlpull.v1.XmlSerializer;

/**
 * 1. 添加好友
 *
 *        <hchat ver="2.0" module="friend" action="add"" >
 *          <header>
 *              <param name="uid" value="11212" />
 *          </header>
 *          <body version="1.0" time="11212">
 *              <add_friend time="" imid="12334" team="" request_note="我是研究pocket的" />
 *          </body>
 *        </hchat>
 */
public class AddFriendCommand extends FriendCommandBase {
	
	public static final String TAG = "FriendAddCommand";
	
	public final String verifyUrl;
	public final String verifyTime;
	public final String verifyPeriod;
	public final String verifyCode;
	
	public final long imid;
	public final String requestNote;

	public static final String COMMAND_NAME = "add";

	/**
	 * The key is friend:add, and getNotifyKey appends _notify to give friend:add_notify.
	 */
	public static String getCommandKey() {
		return FriendCommandBase.MODULE + ":" + COMMAND_NAME;
	}

	public static String getNotifyKey() {
		return getCommandKey() + "_notify";
	}
	
	public AddFriendCommand(long imid,
							String requestNote,
							String verify_url,
							String verify_time,
							String verify_period,
							String verify_code){
		super(COMMAND_NAME, "1.2");
		this.verifyUrl = verify_url;
		this.verifyTime = verify_time;
		this.verifyPeriod = verify_period;
		this.verifyCode = verify_code;
		this.imid = imid;
		this.requestNote = requestNote;
		// This call must come after every field is assigned, because addParams reads the
		// verification fields and would pass nulls if called earlier. addParams is final, so a
		// subclass cannot override it while the object is still being constructed.
		addParams();
	}
	

	@Override
	public String buildBody() {
		XmlSerializer seriserer = Xml.newSerializer();
		StringWriter qStringWriter = new StringWriter();

		try {
			seriserer.setOutput(qStringWriter);
			seriserer.startTag(null, "add_friend");
			// Keeps the first ten digits of the synchronized server time's decimal form, so
			// 1700000000123 becomes 1700000000.
			seriserer.attribute(null, "time", String.valueOf(Long.toString(ServerTimeSync.getInstance().getServerTime())).substring(0, 10));
			seriserer.attribute(null, "imid", "" + imid);
			seriserer.attribute(null, "team", "0");
			// request_note is written in both branches, so the element always has the attribute,
			// and a blank note goes out as an empty value.
			if (StringCheckUtils.isNotBlank(requestNote)) {
				seriserer.attribute(null, "request_note", requestNote);
			} else {
				seriserer.attribute(null, "request_note", "");
			}
			
			seriserer.endTag(null, "add_friend");
			seriserer.endDocument();
		} catch (IllegalArgumentException | IOException | IllegalStateException e) {
			// A serializer failure is logged, and the writer's current contents, possibly empty or
			// partial, are returned.
			LogUtil.e(TAG, "", e);
		}
		return qStringWriter.toString();
	}

	public final void addParams(){
		addHeader("v_url", verifyUrl);
		addHeader("v_time", verifyTime);
		addHeader("v_period", verifyPeriod);
		addHeader("v_code", verifyCode);
	}

}
