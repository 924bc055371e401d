// Stand-in for com.baidu.speechsynthesizer.utility.ApiKeyManager (online speech synthesis): the API
// keys, kept in the app's preferences.
package com.baidu.speechsynthesizer.utility;

import android.content.Context;
import android.content.SharedPreferences;

public class ApiKeyManager {
    private static ApiKeyManager instance;
    private final SharedPreferences prefs;
    public String apiKey;
    public String secretKey;

    private ApiKeyManager(Context context) {
        prefs = context.getSharedPreferences("speech_synthesizer_keys", Context.MODE_PRIVATE);
        apiKey = prefs.getString("api_key", null);
        secretKey = prefs.getString("secret_key", null);
    }

    public static synchronized ApiKeyManager getInstance(Context context) {
        if (instance == null) {
            instance = new ApiKeyManager(context.getApplicationContext() != null ? context.getApplicationContext() : context);
        }
        return instance;
    }

    public void save() {
        prefs.edit().putString("api_key", apiKey).putString("secret_key", secretKey).apply();
    }
}
