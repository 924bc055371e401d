package plugin;

/**
 * Text channel between a plugin and its host: the plugin sends one string, the host answers with
 * one string (null when it did nothing with it).
 */
public interface PluginListener {

    String onPluginCallback(String text);
}
