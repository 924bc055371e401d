/*
 * Requests the list of static configuration items in the config namespace, using an XML serializer
 * that is given an output but no content.
 */
package app.command;

import android.util.Xml;

import com.baidu.hi.utils.LogUtil;

import java.io.StringWriter;

import org.xmlpull.v1.XmlSerializer;

/**
 * 获取静态配置列表
 */
public class ConfigGetStaticConfigListCommand extends ConfigCommand {

    public static final String TAG = "ConfigGetStaticConfigListCommond";

    public static final String COMMAND_NAME = "get_static_config_list";

    public ConfigGetStaticConfigListCommand() {
        super(COMMAND_NAME, "1.0");
        init();
    }

    @Override
    public String buildBody() {
        final XmlSerializer ser = Xml.newSerializer();
        final StringWriter sw = new StringWriter();
        try {
            // No tags are written after this, so the returned body is the writer's empty contents;
            // a setOutput failure is only logged.
            ser.setOutput(sw);
        } catch (Exception e) {
            LogUtil.e(TAG, "", e);
        }
        return sw.toString();
    }

    /**
     * 请求key (不用于通知)
     *
     * @return 唯一
     */
    public static String getCommandKey() {
        return NAMESPACE + ":" + COMMAND_NAME;
    }

    public final void init() {

    }
}
