/*
 * Inflates the bind-device error layout and looks up four text views by name, keeping them in
 * public fields; nothing in this class fills them or reads the intent that started it.
 */
package com.baidu.eap.lib.ui;

import android.os.Bundle;
import android.widget.TextView;

import com.baidu.eap.lib.R;

public final class BindDeviceErrorActivity extends BaseBindDeviceActivity {

	/**
	 * Action that BindDeviceActivity sets when it opens this screen for the wrong-phone case.
	 */
	public static final String ACTION_WRONG_PHONE = "wrongPhone";

	public TextView infoView;

	public TextView titleView;

	public TextView contentView;

	public TextView subContentView;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.bind_device_error);

		infoView = (TextView) findViewByName("textViewInfo");
		titleView = (TextView) findViewByName("textViewTitle");
		contentView = (TextView) findViewByName("textViewContent");
		subContentView = (TextView) findViewByName("textViewSubContent");
	}

}
