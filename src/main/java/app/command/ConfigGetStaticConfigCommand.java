/*
 * Requests specific static configuration items by id, writing one cfg element per id inside a
 * cfg_set body. One constructor takes a list and the other wraps a single id in a new list.
 */
package app.command;

import java.util.ArrayList;
import java.util.List;

/**
 * 获取指定静态配置项
 */
public class ConfigGetStaticConfigCommand extends ConfigCommand {

    public static final String TAG = "ConfigGetStaticConfigCommond";

    public static final String COMMAND_NAME = "get_static_config";

    /**
     * 指定配置id
     */
    public final List<Long> ids;

    public ConfigGetStaticConfigCommand(List<Long> ids) {
        super(COMMAND_NAME, "2.0");
        init();
        this.ids = ids;
    }

    @Override
    public String buildBody() {

        final StringBuilder fmtBody = new StringBuilder();
        fmtBody.append("<cfg_set>");
        // A null list yields only the empty wrapper; ids [5, 7] give <cfg_set><cfg id="5" /><cfg
        // id="7" /></cfg_set>.
        if (ids != null) {
            // Each element is unboxed to long, so a null element throws NullPointerException.
            for (long id : ids) {
                fmtBody.append("<cfg ");
                fmtBody.append("id=\"");
                fmtBody.append(id);
                fmtBody.append("\" />");
            }
        }
        fmtBody.append("</cfg_set>");
        return fmtBody.toString();
    }

    public ConfigGetStaticConfigCommand(long id) {
        super(COMMAND_NAME, "2.0");
        init();

        ids = new ArrayList<>();
        ids.add(id);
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
