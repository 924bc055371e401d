package configapi;

/** Asked for a value the loaded configuration does not hold; returns null when it has none either. */
public interface ConfigCallback {
    String getValue(String path);
}
