// Stand-in for the native crash callback of the crash log system (crash.NativeLokiCallback): the native
// crash library is not here, so no native crash reaches it; it keeps the context and plugin supplier.
package crash;

import android.content.Context;

import com.baidu.android.common.others.java.Supplier;

import org.json.JSONObject;

public class NativeLokiCallback {
    protected final Context context;
    protected final Supplier plugins;

    public NativeLokiCallback(Context context, Supplier plugins) {
        this.context = context;
        this.plugins = plugins;
    }

    /** Called with the crash record so the app can add its own fields. */
    public void onAttachExtra(Context context, JSONObject object) {
    }

    /** Called when the app crashed repeatedly at start. */
    public void onDisasterRecovery(Context context) {
    }
}
