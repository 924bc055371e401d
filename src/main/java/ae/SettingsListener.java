package ae;

public interface SettingsListener {

    public void onNotFound(String resId);

    /**
     * onLoaded gets the directory the resource is in, and true when it is the built-in copy.
     */
    void onLoaded(String dir, boolean buildIn);
}
