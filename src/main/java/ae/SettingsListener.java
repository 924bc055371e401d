package ae;

public interface SettingsListener {

    public void onSetting(String name);

    /**
     * onLoaded gets the directory the resource is in, and true when it is the built-in copy.
     */
    void onLoaded(String dir, boolean buildIn);
}
