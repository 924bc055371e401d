package configapi;

/** Read access to an app's service configuration by slash-separated path, e.g. "client/app_id". */
public interface ConfigProvider {
    String getString(String path);
}
