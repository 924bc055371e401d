/*
 * Screen that lists devices and offers three buttons that each close it. On creation it inflates
 * its layout, fetches the device list from AccountManager.instance and hands it to a
 * DomainDeviceAdapter in a vertical list; the contact button first calls
 * AppLogger.instance.contactIt(). Destroying the screen calls release() on the shared
 * AccountManager.instance.
 */
package com.baidu.passwordmanagersdk.view;

import android.os.Bundle;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.baidu.passwordmanagersdk.R;
import com.baidu.passwordmanagersdk.adapter.DomainDeviceAdapter;

import java.util.List;

import newhome.AccountManager;
import newhome.AppLogger;
import newhome.DeviceItem;

public class AddDomainActivity extends AppCompatActivity {

    public RecyclerView recyclerView;
    public DomainDeviceAdapter adapter;
    public List<DeviceItem> deviceList;
    public LinearLayout contactItButton;
    public ImageView backButtonImage;
    public RelativeLayout notOpenButton;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_domain);
        initView();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Runs on every destruction of this activity, whichever button or system event caused it.
        AccountManager.instance.release();
    }

    private void initView() {
        backButtonImage = findViewById(R.id.back_button_image);
        notOpenButton = findViewById(R.id.not_open_bt);
        contactItButton = findViewById(R.id.contactIT_bt);
        recyclerView = findViewById(R.id.recycler_domain);
        deviceList = AccountManager.instance.getDeviceList();// 你的设备数据列表
        // LinearLayoutManager defaults to a vertical list; if getDeviceList returned null the
        // adapter simply shows no rows.
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        adapter = new DomainDeviceAdapter(deviceList);
        recyclerView.setAdapter(adapter);

        // Back and the not-open button behave the same: close the screen with no other action.
        backButtonImage.setOnClickListener(view -> {
            finish();
        });

        notOpenButton.setOnClickListener(view -> {
            finish();
        });

        contactItButton.setOnClickListener(view -> {
            // contactIt() runs before finish(), while the activity is still active.
            AppLogger.instance.contactIt();
            finish();
        });
    }
}
