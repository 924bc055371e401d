/*
 * Shows a fixed guide layout whose only behavior is closing when the quit button is tapped; no
 * views, parameters or handler are set up.
 */
package com.baidu.hi.activities;

import android.content.Context;
import android.os.Handler;
import android.view.View;

import com.baidu.hi.BaseActivity;
import com.baidu.hi.R;

public class ChatNewFuncGuideActivity extends BaseActivity {

	@Override
	protected int getLayoutId() {
		return R.layout.activity_chat_new_func_guide;
	}

	@Override
	protected void initView(Context context) {

	}

	@Override
	protected void initParam(Context context) {

	}

	@Override
	protected Handler initHandler() {
		// No handler is needed, since nothing in this screen posts messages.
		return null;
	}

	@Override
	protected void initListener(Context context) {
		findViewById(R.id.guide_quit_button).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}
}
