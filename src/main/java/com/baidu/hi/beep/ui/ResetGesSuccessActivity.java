/*
 * Shows the confirmation screen after a successful registration or reset. Its text depends on the
 * extras RegActivity sends, and Back and the close button both return RESULT_OK.
 */
package com.baidu.hi.beep.ui;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;

import com.baidu.hi.beep.R;
import com.baidu.hi.beep.inneruse.BPInnerManager;

public class ResetGesSuccessActivity extends BaseActivity {

	@Override
	public void onBackPressed() {
		setResult(Activity.RESULT_OK);
		finish();
	}

	@Override
	public void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		StatusBarUtil.setStatusBarTitleColor(getActivity());
		setContentView(R.layout.rereg_success);

		TextView regTxt = (TextView) findViewById(R.id.rereg_txt);
		TextView titieMiddle = (TextView) findViewById(R.id.title_middle_txt);
		ImageView emptyListIcon = (ImageView) findViewById(R.id.empty_list_icon);

		// Any non-zero FROM_WHERE switches the text to the gesture-set message.
		if (getIntent().getIntExtra(RegActivity.FROM_WHERE, 0) != 0) {
			regTxt.setText(R.string.ges_set_success);
		}

		String type = getIntent().getStringExtra("authenticatorType");
		// The touch-ID type overrides the text, the title and the icon, including a FROM_WHERE
		// message set just above.
		if (!TextUtils.isEmpty(type) && type.equals(BPInnerManager.instance().getTouchIDAAID())) {
			regTxt.setText(R.string.touch_set_success);

			titieMiddle.setText(R.string.set_gesture_fingerprint);
			emptyListIcon
					.setImageDrawable(ContextCompat.getDrawable(getApplicationContext(), R.drawable.page_fingerprint));
		}
		
		findViewById(R.id.rereg_close).setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				onBackPressed();
			}
		});

	}
}
