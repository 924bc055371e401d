/*
 * Shows a timeout screen with three controls. Retry posts action 107 with status 200 on EventBus2
 * and then closes the screen; the other two only close it.
 */
package com.baidu.passwordmanagersdk.view;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.appcompat.app.AppCompatActivity;

import com.baidu.passwordmanagersdk.R;

import app.events2.EventBus2;

public class TimeoutActivity extends AppCompatActivity {
    public static final String TAG = "TimeoutActivity";

    public RelativeLayout retryButton;
    public RelativeLayout bpitBackButton;
    public ImageView backButtonImage;


    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_timeout);
        initView();
    }

    private void initView() {
        retryButton = (RelativeLayout) findViewById(R.id.retry_bt);
        bpitBackButton = (RelativeLayout) findViewById(R.id.bpit_back_bt);
        backButtonImage = (ImageView) findViewById(R.id.back_button_image);

        backButtonImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        retryButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // This activity never registers on the bus itself, so the post reaches only
                // listeners registered elsewhere. It is sent before finish so the retry signal is
                // out before the screen closes.
                EventBus2.getInstance().post(107, 200);
                finish();
            }
        });

        bpitBackButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

    }


}
