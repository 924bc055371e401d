/*
 * Shows the Wi-Fi password layout and stores its list view in the public wifiListView field. The
 * activity attaches no adapter or listeners to the list itself.
 */
package com.baidu.passwordmanagersdk.view;

import android.os.Bundle;
import android.widget.ListView;

import androidx.appcompat.app.AppCompatActivity;

import com.baidu.passwordmanagersdk.R;

public class WifiPasswordActivity extends AppCompatActivity {
    public ListView wifiListView;


    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_wifi_password);
        initView();
    }

    private void initView() {
        wifiListView = (ListView) findViewById(R.id.wifi_listView);
    }



}
