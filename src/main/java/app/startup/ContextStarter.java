/*
 * A Startable whose start() passes the held Context and that Context's own package name to
 * SystemIntentUtil.gotoAppPermissionSettings.
 */
package app.startup;

import android.content.Context;

import com.baidu.hi.utils.SystemIntentUtil;

public class ContextStarter implements Startable {

    public final Context context;

    public ContextStarter(Context context) {
        this.context = context;
    }

    @Override
    public void start() {
        SystemIntentUtil.gotoAppPermissionSettings(context, context.getPackageName());
    }

}
