package plugin;

/**
 * The result of one plugin method call: a code (0 for success, or the method's own result codes)
 * and the data that goes with it, which may be null.
 */
public interface PluginResultCallback {

    void onResult(int resultCode, String data);
}
