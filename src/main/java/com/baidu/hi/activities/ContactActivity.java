/*
 * Shows the contact layout with no views, listeners or parameters of its own.
 */
package com.baidu.hi.activities;

import android.content.Context;
import android.os.Handler;

import com.baidu.hi.BaseActivity;
import com.baidu.hi.R;

/**联系人界面
 */
public class ContactActivity extends BaseActivity {
    @Override
    public int getLayoutId() {
        return R.layout.activity_contact;
    }

    @Override
    public Handler initHandler() {
        // No handler is supplied for this screen.
        return null;
    }

    @Override
    public void initView(final Context context) {

    }

    @Override
    public void initListener(final Context context) {

    }

    @Override
    public void initParam(final Context context) {

    }
}
