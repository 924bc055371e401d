// Stand-in for com.baidu.autowifisdk.SuggestActivity (auto Wi-Fi SDK: what to do when connecting
// fails): opens the system's Wi-Fi settings and closes.
package com.baidu.autowifisdk;

public class SuggestActivity extends android.app.Activity {
    @Override
    protected void onCreate(android.os.Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        try {
            startActivity(new android.content.Intent(android.provider.Settings.ACTION_WIFI_SETTINGS));
        } catch (android.content.ActivityNotFoundException e) {
            android.util.Log.w("SuggestActivity", "no Wi-Fi settings screen");
        }
        finish();
    }
}
