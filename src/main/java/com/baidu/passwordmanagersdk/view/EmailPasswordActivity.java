/*
 * Fills the list through EmailListAdapter with accounts from AccountManager.instance, reports the
 * page through PageTracker on each resume, and releases AccountManager.instance when the screen is
 * destroyed. refreshList rebuilds the adapter and can be called from any thread.
 */
package com.baidu.passwordmanagersdk.view;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;

import androidx.appcompat.app.AppCompatActivity;

import com.baidu.passwordmanagersdk.R;

import java.util.List;

import newhome.AccountManager;
import com.baidu.hi.email.store.EmailAccount;
import newhome.EmailListAdapter;
import newhome.PageTracker;

/**
 * Lists the accounts returned by AccountManager.instance.getEmailAccounts and records which row
 * was tapped.
 */
public class EmailPasswordActivity extends AppCompatActivity {
    public static final String TAG = "EmailPasswordActivity";

    public ListView listView;
    public ImageView backButtonImage;
    /**
     * -1 means no row has been tapped yet; each tap stores the tapped row's zero-based index,
     * replacing the one before.
     */
    public int selectedPosition = -1; // 默认未选中任何项目

    private void initView() {
        listView = findViewById(R.id.email_listView);
        backButtonImage = findViewById(R.id.back_button_image);

        List<EmailAccount> emailList = AccountManager.instance.getEmailAccounts(); // 获取数据
        EmailListAdapter adapter = new EmailListAdapter(this, emailList);
        listView.setAdapter(adapter);

        backButtonImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        // 设置 ListView 的点击事件监听器
        listView.setOnItemClickListener((parent, view, position, id) -> {
            selectedPosition = position; // 记录被选中的位置
        });
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_email_password);

        initView();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pairs with the getEmailAccounts calls: the shared AccountManager instance is released
        // once this screen is destroyed.
        AccountManager.instance.release();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Sent on every resume, including returns from other screens, with the value 2 and no
        // extra data.
        PageTracker.sendRequest(this, 2, null);
    }

    /**
     * Both the fetch and setAdapter are posted to the UI thread, because views may only be changed
     * there; a new adapter replaces the old one instead of updating it.
     */
    public void refreshList() {
        runOnUiThread(() -> {
            List<EmailAccount> emailList = AccountManager.instance.getEmailAccounts(); // 获取数据
            EmailListAdapter adapter = new EmailListAdapter(this, emailList);
            listView.setAdapter(adapter);
        });
    }
}
