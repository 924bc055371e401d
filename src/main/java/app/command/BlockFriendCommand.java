/*
 * Builds the friend-module block request. Its body is a block_set element holding one block
 * element with the target imid and the block type, and the uid header comes from the friend base
 * class.
 */
package app.command;

import android.util.Xml;

import com.baidu.hi.utils.LogUtil;

import java.io.StringWriter;

import org.xmlpull.v1.XmlSerializer;

/**
 * 
 * <hchat ver="2.0" module="friend" action="block">
    <header>
    </header>
    <body version="1.0" time="">
        <block_set>
	        <block imid="12200000" type="1" />
	    </block_set>
    </body>
</hchat>
 *
 */
public class BlockFriendCommand extends FriendCommandBase {
	
	public static final String TAG = "FriendBlackCommand";
	public static final String COMMAND_NAME = "block";

	/**
	 * These are values callers pass as blocktype, and they are sent unchanged in the type
	 * attribute.
	 */
	public static final int TYPE_BLOCK = 1;
	public static final int TYPE_UNBLOCK = 2;

	public final long imid;
	public final long blockType;

	public static String getCommandKey() {
		return FriendCommandBase.MODULE + ":" + COMMAND_NAME;
	}

	public BlockFriendCommand(final long imid, final int blocktype) {
		super(COMMAND_NAME, "1.0");
		this.imid = imid;
		this.blockType = blocktype;
	}

	@Override
	public String buildBody() {
		XmlSerializer seriserer = Xml.newSerializer();
		StringWriter qStringWriter = new StringWriter();
		try {
			seriserer.setOutput(qStringWriter);
			seriserer.startTag(null, "block_set");
			seriserer.startTag(null, "block");
					seriserer.attribute(null, "imid", "" + imid);
					seriserer.attribute(null, "type", "" + blockType);
			seriserer.endTag(null, "block");
			seriserer.endTag(null, "block_set");
			seriserer.endDocument();
		} catch (Exception e) {
			// Every exception is caught and logged, so a failure returns the writer's current
			// contents instead of throwing.
			LogUtil.e(TAG, "", e);
		}
		return qStringWriter.toString();
	}		

}
