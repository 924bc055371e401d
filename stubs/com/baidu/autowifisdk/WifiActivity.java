// Stand-in for com.baidu.autowifisdk.WifiActivity (auto Wi-Fi SDK): the SDK's Wi-Fi screen; it says
// whether it is open.
package com.baidu.autowifisdk;

public class WifiActivity extends android.app.Activity {
    private static int open;

    public static synchronized boolean isActivityRunning() {
        return open > 0;
    }

    @Override
    protected void onCreate(android.os.Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        synchronized (WifiActivity.class) {
            open++;
        }
    }

    @Override
    protected void onDestroy() {
        synchronized (WifiActivity.class) {
            open--;
        }
        super.onDestroy();
    }
}
