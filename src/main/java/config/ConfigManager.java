/*
 * Receives the responses of the two static-config commands and keeps the app scene and channel
 * that its log lines report. getExpectedCommandKeys names the two command keys this receiver
 * handles. onReceivedMessage stores the XML of a successful ConfigResponse and then marks the
 * config as queried. Any other response, and any timeout, is only logged.
 */
package config;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.baidu.hi.common.PreferenceUtil;
import com.baidu.hi.net.CommandReceiver;
import com.baidu.hi.utils.LogUtil;

import java.util.ArrayList;
import java.util.List;

import app.command.ConfigGetStaticConfigCommand;
import app.command.ConfigGetStaticConfigListCommand;
import app.command.ProtocolRequest;
import app.response.BaseResponse2;
import app.response.ConfigResponse;

/**
 * Keeps the app scene and channel set at start-up and stores the static config lists the server sends.
 */
public class ConfigManager implements CommandReceiver {
    public static final String TAG = "ConfigManager";

    /**
     * Double-checked locking: volatile makes a fully built instance visible to a thread that skips
     * the synchronized block.
     */
    private static volatile ConfigManager instance;

    /**
     * Both values are read only to build log text; volatile makes a value set on one thread
     * visible to the thread that logs.
     */
    private volatile String appScene;
    private volatile String channel;

    public static ConfigManager getInstance() {
        if (instance == null) {
            synchronized (ConfigManager.class) {
                if (instance == null) {
                    instance = new ConfigManager();
                }
            }
        }
        return instance;
    }

    public void setAppScene(String appScene) {
        this.appScene = appScene;
    }

    public void setChannel(String channel) {
        this.channel = channel;
    }

    @Override
    public void onTimeout(@NonNull ProtocolRequest command) {
        LogUtil.w(TAG, "config command timeout, scene=" + appScene + " channel=" + channel);
    }

    @Override
    public List<String> getExpectedCommandKeys() {
        // Capacity 2 matches the two keys added below.
        List<String> keys = new ArrayList<>(2);
        keys.add(ConfigGetStaticConfigCommand.getCommandKey());
        keys.add(ConfigGetStaticConfigListCommand.getCommandKey());
        return keys;
    }

    @Override
    public void onReceivedMessage(@NonNull BaseResponse2 response, @Nullable ProtocolRequest originCommand) {
        // Both conditions must hold. A ConfigResponse with any code other than 200, or a response
        // of another type, is only logged and leaves the stored config as it was.
        if (response instanceof ConfigResponse && response.code == 200) {
            // The XML is saved before the queried mark is set, so the config is marked as queried
            // only once its XML has been stored.
            PreferenceUtil.saveConfigResponse(response.getXml());
            PreferenceUtil.markConfigQueried();
        } else {
            LogUtil.w(TAG, "config response code " + response.code + ", scene=" + appScene);
        }
    }
}
