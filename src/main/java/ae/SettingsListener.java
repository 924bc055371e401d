package ae;

public interface SettingsListener {

    public void onSetting(String name);

    /**
     * onToggle carries the new boolean value along with the setting name.
     */
    void onToggle(String name, boolean value);
}
