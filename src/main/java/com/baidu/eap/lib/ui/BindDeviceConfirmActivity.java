/*
 * Shows the outcome of a successful binding: the text from the message extra goes into a view
 * whose links can be tapped, the back image is hidden, and the confirm button only finishes the
 * activity.
 */
package com.baidu.eap.lib.ui;

import android.os.Bundle;
import android.text.method.LinkMovementMethod;
import android.view.View;
import android.widget.TextView;

import com.baidu.eap.lib.R;

import graphics.RoundedButtonDrawable;

public final class BindDeviceConfirmActivity extends BaseBindDeviceActivity {
	public TextView infoView;
	public View confirmButton;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.bind_device_confirm);
		// Set before any user action, so the caller receives RESULT_OK however this screen closes,
		// including by the back key.
		setResult(RESULT_OK);
		infoView = (TextView) findViewById(R.ViewIds.textViewInfo);
		confirmButton = findViewByName("buttonConfirm");
		confirmButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				didClickConfirm(v);
			}
		});

		confirmButton.setBackgroundDrawable(new RoundedButtonDrawable(this, null, null, null, null));

		// LinkMovementMethod makes link spans in the message clickable.
		infoView.setMovementMethod(LinkMovementMethod.getInstance());
		infoView.setText(getIntent().getStringExtra("message"));
	}

	@Override
	public void onPostCreate(Bundle savedInstanceState) {
		super.onPostCreate(savedInstanceState);
		//设置返回按钮不可見
		findViewByName("imageViewBack").setVisibility(View.INVISIBLE);
	}

	public void didClickConfirm(View view) {
		closeActivity();
	}

	public final void closeActivity() {
		finish();
	}

}
