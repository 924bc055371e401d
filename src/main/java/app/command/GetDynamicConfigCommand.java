/*
 * Requests dynamic configuration from the config namespace, either for a fixed set of feature
 * items or for only the Android client-update item. The constructor fills headers that describe
 * the client and device. buildBody later writes a single config element whose item attribute lists
 * the requested names. clientUpdateOnly is read only in buildBody, so setting it at any point
 * before the body is built changes the request.
 */
package app.command;

import android.app.ActivityManager;
import android.content.Context;
import android.os.Build;
import android.text.TextUtils;
import android.util.Xml;

import account2.AccountManager2;
import com.baidu.hi.HiApplication;
import com.baidu.hi.utils.AppAbiUtil;
import com.baidu.hi.utils.LogUtil;
import com.baidu.hi.utils.StreamUtil;
import com.baidu.hi.utils.Utils;

import java.io.StringWriter;

import org.xmlpull.v1.XmlSerializer;

/**
 * 文件描述: Hi 获取动态配置Command
 * 项目名称: Hi
 */

@Deprecated
public class GetDynamicConfigCommand extends ConfigCommand {
	
	public static final String COMMAND_NAME = "get_dynamic_config";
	
	public static final String CONFIG_NAMESPACE = "config";
	
	/**
	 * These names are joined in this order, comma-separated, into the item attribute unless
	 * clientUpdateOnly is set.
	 */
	public static final String[] CONFIG_ITEMS = {"pstn", "voip_invite_meeting", "voip_hard_code", "voip_client_record_setting", "voip_sync_key_settings", "msg_cancel", "relay",
			"luckymoney", "f2f", "unitysearch", "groupfile", "bos", "voip", "hchat", "risk_msg", "todo_settings", "file",
			"voip_show_recording_entry", "calendar", "elveren", "voip_live", "voip_ai_minutes_settings", "knowledgeurl_parsing", "banners", "abtest",
			"risk_url_whitelist", "taskflow_card", "voip_questionnaire", "new_feature_guide", "client_update_android", "char_filter_rule", "hisign", "calendar_invite", "wenzi_linkurl", "wiki", "share_card_blacklist", "voip_server_record_setting", "check_ai_summary"};

    /**
     * ctag 版本
     */
    public final String ctag;
    //只拉取apk更新相关数据
    public boolean clientUpdateOnly;

    public GetDynamicConfigCommand(String ctag) {
        super(COMMAND_NAME, "2.1");

        // ctag is assigned before addClientParams because that method reads it to decide whether
        // to add the ctag header.
        this.ctag = ctag;
        addClientParams();
        addHeader("platform", "android");
    }

    @Override
    public String buildBody() {
        final XmlSerializer ser = Xml.newSerializer();
        final StringWriter sw = new StringWriter();
        try {
            ser.setOutput(sw);
            // No startDocument call comes before this, so no XML declaration is written; the body
            // is one config element that carries the item attribute.
            ser.startTag(null, CONFIG_NAMESPACE);

			final StringBuilder stringBuilder = new StringBuilder();
            if (!clientUpdateOnly) {
				// Every name except the last is followed by a comma, and the last is appended
				// alone, so there is no trailing separator; names a, b, c give "a,b,c".
				for (int i = 0; i < CONFIG_ITEMS.length - 1; i++) {
					stringBuilder.append(CONFIG_ITEMS[i]);
					stringBuilder.append(",");
				}
				stringBuilder.append(CONFIG_ITEMS[CONFIG_ITEMS.length - 1]);
			} else {
            	stringBuilder.append("client_update_android");
			}

            ser.attribute(null, "item", stringBuilder.toString());
            ser.endTag(null, CONFIG_NAMESPACE);
            ser.endDocument();
        } catch (Exception e) {
        	// On a serializer error the failure is logged and whatever was already written is
        	// returned.
        	LogUtil.e(CONFIG_NAMESPACE, "", e);
        }
        final String body = sw.toString();
        StreamUtil.closeQuietly(sw);
        return body;
    }

    /**
     * 把配置需要的客户端参数加入头
     */
    public final void addClientParams() {
        // The ctag header is sent only when ctag is non-null and non-empty.
        if (!TextUtils.isEmpty(ctag)) {
            addHeader("ctag", ctag);
        }
        addHeader("uid", String.valueOf(AccountManager2.getInstance().getUserIdValue()));
        addHeader("client_version", Utils.getVersionNameWithTag(Utils.VersionScene.Others));
        addHeader("appid", HiApplication.getInstance().getAppId());
        addHeader("manufacturer", Build.MANUFACTURER);
        ActivityManager activityManager = (ActivityManager) HiApplication.getInstance()
                .getSystemService(Context.ACTIVITY_SERVICE);
        ActivityManager.MemoryInfo info = new ActivityManager.MemoryInfo();
        activityManager.getMemoryInfo(info);
        // totalMem is in bytes; shifting right by 20 gives whole mebibytes, so 4294967296 bytes
        // become "4096".
        addHeader("os_memory", String.valueOf(info.totalMem >> 20));
        addHeader("hardware_model", Build.MODEL);
        addHeader("os_version", String.valueOf(Build.VERSION.SDK_INT));
        addHeader("cpu_abi", AppAbiUtil.getPrimaryAbi());

    }

    /**
     * 请求key (不用于通知)
     *
     * @return 唯一
     */
    public static String getCommandKey() {
        return CONFIG_NAMESPACE + ":" + COMMAND_NAME;
    }

    /**
     * @return clientUpdateOnly
     */
    public boolean isClientUpdateOnly() {
        return clientUpdateOnly;
    }

    public void setClientUpdateOnly(boolean clientUpdateOnly) {
        this.clientUpdateOnly = clientUpdateOnly;
    }
}
