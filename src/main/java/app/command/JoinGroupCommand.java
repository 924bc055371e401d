/*
 * Builds the join request for a group. The constructor stores the group id, the note and four
 * verification values, then addParams turns them into gid, v_url, v_time, v_period and v_code
 * headers. buildBody serializes one join_group element with only a time and the request note.
 */
package app.command;

import android.util.Xml;

import com.baidu.hi.utils.LogUtil;
import com.baidu.hi.utils.StringCheckUtils;

import java.io.IOException;
import java.io.StringWriter;

import org.xmlpull.v1.XmlSerializer;

/**
 *
 *         <!-- 加入群 -->
 <hchat ver="2.0" module="im" action="join">

 <header>
 <param name="v_code" value="V_CODE_PLACEHOLDER" />
 <param name="gid" value="3000000051" />
 <param name="v_url"
 value="V_URL_PLACEHOLDER" />
 <param name="v_period" value="0" />
 <param name="v_time" value="1" />
 </header>

 <body version="1.0" time="111">
 <join_group time="22222" request_note="我是研究pocket的" />
 </body>

 </hchat>
 */

public class JoinGroupCommand extends HchatCommandBase {

    public static final String TAG = "FriendAddCommand";
    public static final String COMMAND_NAME = "join";

    public final String verifyUrl;
    public final String verifyTime;
    public final String verifyPeriod;
    public final String verifyCode;

    public final long groupId;
    public final String requestNote;

    /**
     * The keys are hchat:join and hchat:join_notify.
     */
    public static String getCommandKey() {
        return "hchat" + ":" + COMMAND_NAME;
    }

    public static String getNotifyKey() {
        return getCommandKey() + "_notify";
    }

    public JoinGroupCommand(final long groupId,
                            final String requestNote,
                            final String verify_url,
                            final String verify_time,
                            final String verify_period,
                            final String verify_code) {
        super(COMMAND_NAME, "1.0");
        verifyUrl = verify_url;
        verifyTime = verify_time;
        verifyPeriod = verify_period;
        verifyCode = verify_code;
        this.groupId = groupId;
        this.requestNote = requestNote;
        // This call must run after the fields are set, because addParams reads them. addParams is
        // final, so it cannot be overridden while construction is in progress.
        addParams();
    }


    @Override
    public String buildBody() {
        XmlSerializer seriserer = Xml.newSerializer();
        StringWriter qStringWriter = new StringWriter();

        try {
            seriserer.setOutput(qStringWriter);
            seriserer.startTag(null, "join_group");
            // Uses the device clock rather than the synchronized server time used by the friend
            // add request. While the millisecond value has 13 digits, its first ten are the
            // seconds, so 1700000000123 becomes 1700000000.
            seriserer.attribute(null, "time", String.valueOf(System.currentTimeMillis()).substring(0, 10));
            // request_note is always written, and a blank note is sent as an empty value.
            if (StringCheckUtils.isNotBlank(requestNote)) {
                seriserer.attribute(null, "request_note", requestNote);
            } else {
                seriserer.attribute(null, "request_note", "");
            }

            seriserer.endTag(null, "join_group");
            seriserer.endDocument();
        } catch (IllegalArgumentException | IOException | IllegalStateException e) {
            // A serializer failure is logged, and the writer's current contents, possibly empty,
            // are returned.
            LogUtil.e(TAG, "", e);
        }
        return qStringWriter.toString();
    }

    public final void addParams() {
        addHeader("gid", String.valueOf(groupId));
        addHeader("v_url", verifyUrl);
        addHeader("v_time", verifyTime);
        addHeader("v_period", verifyPeriod);
        addHeader("v_code", verifyCode);
    }
}
