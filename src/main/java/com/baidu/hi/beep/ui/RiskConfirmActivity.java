/*
 * Shows a confirmation screen for a risky third-party authorization before verification starts.
 * actionShow packs the third-party name, authenticator type and two serializable listeners into
 * the intent, and onCreate unpacks them before building the view. The confirm button hands control
 * to the confirm listener. Cancel and back simply close the screen. Each show, confirm and cancel
 * is reported through the report listener. A verification launched for result from this activity
 * closes it once that verification returns RESULT_OK.
 */
package com.baidu.hi.beep.ui;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Paint;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.ColorInt;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;

import com.baidu.hi.beep.IBeepReport;
import com.baidu.hi.beep.IRiskConfirmListener;
import com.baidu.hi.beep.R;
import com.baidu.hi.beep.inneruse.BPInnerManager;
import com.baidu.hi.utils.LogUtil;
import com.baidu.hi.widget.HiActionBar;

public class RiskConfirmActivity extends BaseActivity {
    public static final String TAG = "RiskConfirmActivity";
    /**
     * Request code that VerifyActivity.actionShow uses when its context is this activity;
     * onActivityResult matches it to know the verification came back.
     */
    public static final int VERIFY_CREATE = 101;
    public TextView cancelButton;
    public TextView confirmButton;
    public Button backButton;
    public String thirdName;
    public String authenticatorType;

    public static final String REPORT_LISTENER_KEY = "reportListenerKey";
    public static final String CONFIRM_LISTENER_KEY = "confirmListenerKey";

    /**
     * Both report codes go to reportListener: CONFIRM carries 1 for the confirm button and 2 for
     * cancel, and SHOW carries 2 or 3 depending on the authenticator.
     */
    public static final String REPORT_CODE_CONFIRM = "10009.6.2";
    public static final String REPORT_CODE_SHOW = "10009.6.3";

    public IBeepReport reportListener;
    public IRiskConfirmListener confirmListener;

    public static void actionShow(Context context, String thirdName, String authenticatorType,
                                  IBeepReport reportListener, IRiskConfirmListener confirmListener) {
        Intent intent = new Intent(context, RiskConfirmActivity.class);
        intent.putExtra("ThirdName", thirdName);
        intent.putExtra("authenticatorType", authenticatorType);
        intent.putExtra(REPORT_LISTENER_KEY, reportListener);
        intent.putExtra(CONFIRM_LISTENER_KEY, confirmListener);
        // A non-Activity context has no task to start into, so Android requires
        // FLAG_ACTIVITY_NEW_TASK there.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    @SuppressLint("ObsoleteSdkInt")
    public static void setupStatusBar(Activity activity, @ColorInt int color) {
        Window window = activity.getWindow();
        ViewGroup decorView = (ViewGroup) window.getDecorView();
        decorView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.setStatusBarColor(color);
    }

    public final void initListener() {
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        confirmButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
               // The activity stays open after confirmPass. It closes through onActivityResult
               // when the started verification returns RESULT_OK, or through back or cancel.
               confirmListener.confirmPass(RiskConfirmActivity.this);
               reportListener.reportSingleType(REPORT_CODE_CONFIRM, 1);
            }
        });
        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Closing comes first and the report follows. Both use only fields already set in
                // onCreate, so this order changes nothing in the report.
                onBackPressed();
                reportListener.reportSingleType(REPORT_CODE_CONFIRM, 2);
            }
        });
    }

    @SuppressLint("MissingInflatedId")
    public final void initView() {
        setupStatusBar(this, ContextCompat.getColor(this, R.color.actionbar_background));
        setContentView(R.layout.activity_risk_warning);
        HiActionBar actionBar = findViewById(R.id.navibar_layout);
        TextView titleText = findViewById(R.id.title_content);
        // Filling and stroking the glyphs with a 1px stroke draws the title slightly bolder than
        // the regular font.
        titleText.getPaint().setStyle(Paint.Style.FILL_AND_STROKE);
        titleText.getPaint().setStrokeWidth(1);
        backButton = findViewById(R.id.back_btn);
        confirmButton = findViewById(R.id.confirm_btn);
        cancelButton = findViewById(R.id.cancel_confirm_btn);
        titleText.setText(thirdName + getString(R.string.auth_verify_suffix));
        // The title reads as fingerprint verification only when the passed authenticator type
        // equals the touch ID AAID. Any other value, including null, gets the gesture title.
        if (BPInnerManager.instance().getTouchIDAAID().equals(authenticatorType)) {
            actionBar.setTitle(getString(R.string.verify_ges_fingerprint));
        } else {
            actionBar.setTitle(getString(R.string.verify_ges));
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        LogUtil.d(TAG, "requestCode: " + requestCode + " resultCode: " + resultCode);
        // Only a RESULT_OK for VERIFY_CREATE closes this screen. A cancelled or other result
        // leaves it showing so the user can confirm again or cancel.
        if (requestCode == VERIFY_CREATE) {
            if (resultCode == RESULT_OK) {
                finish();
            }
        }
    }

    @Override
    public void onBackPressed() {
        finish();
        overridePendingTransition(0, R.anim.act_finish_out_to_bottom);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        LogUtil.w(TAG, "RiskConfirmActivity onCreate");
        // The slide-in-from-bottom entry animation pairs with the slide-out-to-bottom exit in
        // onBackPressed.
        overridePendingTransition(R.anim.act_start_in_from_bottom, 0);
        super.onCreate(savedInstanceState);
        // The extras must be read before initView, which builds the title from thirdName and picks
        // the action bar text from authenticatorType.
        thirdName = getIntent().getStringExtra("ThirdName");
        authenticatorType = getIntent().getStringExtra("authenticatorType");
        reportListener = (IBeepReport) getIntent().getSerializableExtra(REPORT_LISTENER_KEY);
        confirmListener = (IRiskConfirmListener) getIntent().getSerializableExtra(CONFIRM_LISTENER_KEY);
        // The show event carries 2 for the touch ID authenticator and 3 for anything else. That is
        // the same test initView uses to choose its title.
        reportListener.reportShowSingleType(REPORT_CODE_SHOW, BPInnerManager.instance()
                .getTouchIDAAID().equals(authenticatorType)
                ? 2 : 3);
        // initListener must run after initView, because the three buttons are only looked up in
        // initView.
        initView();
        initListener();
    }
}
