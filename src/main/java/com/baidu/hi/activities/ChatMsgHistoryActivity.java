/*
 * Shows a chat's message history as a sliding-up panel on top of the Chat base activity, which it
 * reuses with its own layout. The panel is expanded 200 ms after the views are built. Every way of
 * closing it (title back, close view, hardware back, or reaching the anchored state) collapses the
 * panel, and reaching COLLAPSED or HIDDEN calls cleanFinish. While the panel slides, the status
 * bar is tinted to blend with the panel's fade color. The times the screen was opened and closed
 * are reported when it is destroyed.
 */
package com.baidu.hi.activities;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Outline;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewOutlineProvider;
import android.view.Window;

import androidx.core.graphics.ColorUtils;

import com.baidu.hi.R;
import com.baidu.hi.utils.LogUtil;
import com.baidu.hi.utils.Utils;
import com.baidu.hi.utils.report.SoBigDataReport;
import com.baidu.hi.voice.widget.SlidingUpPanelLayout;

/**
 * 消息记录
 */
public class ChatMsgHistoryActivity extends Chat
        implements SlidingUpPanelLayout.PanelSlideListener {
    private static final String TAG = "ChatMsgHistory";

    private SlidingUpPanelLayout slidingUpPanelLayout;
    /**
     * Set in onCreate and sent as start_time in onDestroy.
     */
    private long startTime;

    @Override
    public void setContentView(int layoutResID) {
        // Ignores the passed id and always inflates the history layout.
        super.setContentView(R.layout.activity_chat_msg_history);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        startTime = System.currentTimeMillis();
    }

    @Override
    public void initListener(Context ctx) {
        super.initListener(ctx);
        findViewById(R.id.chat_title_back).setOnClickListener(v ->
                slidingUpPanelLayout.setPanelState(SlidingUpPanelLayout.PanelState.COLLAPSED));
    }

    @Override
    public void initView(Context ctx) {
        super.initView(ctx);
        mChatTitleNickName.setTypeface(Typeface.DEFAULT);
        findViewById(R.id.close_view).setOnClickListener(view ->
                slidingUpPanelLayout.setPanelState(SlidingUpPanelLayout.PanelState.COLLAPSED));
        slidingUpPanelLayout = findViewById(R.id.sliding_up_panel_layout);
        // With touch off, the panel moves only through setPanelState calls in this class.
        slidingUpPanelLayout.setTouchEnabled(false);
        slidingUpPanelLayout.addPanelSlideListener(this);

        View v = findViewById(R.id.showcase);
        ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) v.getLayoutParams();
        params.topMargin = Utils.dpToPx(47.0F);
        v.setLayoutParams(params);
        // The outline reaches 15 dp below the view with a 15 dp corner radius, so after clipping
        // only the top two corners appear rounded.
        v.setOutlineProvider(new ViewOutlineProvider() {
            @Override
            public void getOutline(View view, Outline outline) {
                outline.setRoundRect(0, 0,
                        view.getWidth(), view.getHeight() + Utils.dpToPx(15.0F), Utils.dpToPx(15.0F));
            }
        });
        v.setClipToOutline(true);
        // The panel is expanded after the delay; collapsing it later is what closes the screen.
        slidingUpPanelLayout.postDelayed(() ->
                slidingUpPanelLayout.setPanelState(SlidingUpPanelLayout.PanelState.EXPANDED), 200L);
    }


    @Override
    public void onPanelSlide(View panel, float slideOffset) {
        final int color = slidingUpPanelLayout.getCoveredFadeColor();
        // Scales the fade color's alpha by the offset, e.g. color 0x99000000 at offset 0.5 gives
        // 153 × 0.5 = 76.5, cast to 76, so newColor is 0x4C000000. That is composited over #FDFDFD
        // for the status bar.
        final float alpha = (((float) ((color & 0xff000000) >>> 24)) * slideOffset);
        final int newColor = ((int) alpha) << 24 | color & 0x00ffffff;
        final int unionColor = ColorUtils.compositeColors(newColor, Color.parseColor("#FDFDFD"));
        Window window = getWindow();
        if (null != window) {
            // 5.0以上修改的状态栏
            window.setStatusBarColor(unionColor);
        }
    }

    @Override
    public void onPanelStateChanged(View panel,
                                    SlidingUpPanelLayout.PanelState previousState,
                                    SlidingUpPanelLayout.PanelState newState) {
        // Repeated notices of the same state are ignored.
        if (newState == previousState) {
            return;
        }
        LogUtil.d(TAG, "onPanelStateChanged" + newState);
        if (newState == SlidingUpPanelLayout.PanelState.COLLAPSED
                || newState == SlidingUpPanelLayout.PanelState.HIDDEN) {
            cleanFinish();
            Window window = getWindow();
            if (null != window) {
                window.setStatusBarColor(Color.parseColor("#FDFDFD"));
            }
        } else if (newState == SlidingUpPanelLayout.PanelState.ANCHORED) {
            // Anchored is turned into collapsed, so stopping part-way also closes the screen.
            slidingUpPanelLayout.setPanelState(SlidingUpPanelLayout.PanelState.COLLAPSED);
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                // Back is consumed and closes the panel; the activity ends once
                // onPanelStateChanged sees COLLAPSED.
                slidingUpPanelLayout.setPanelState(SlidingUpPanelLayout.PanelState.COLLAPSED);
                return true;
            default:
                return super.onKeyDown(keyCode, event);
        }
    }

    @Override
    public void buttonInfo() {
        Intent intent = new Intent(this, FloatShareMultiGroupMembersActivity.class);
        // The current chat id is passed under the "group_id" key.
        intent.putExtra("group_id", getChatImid());
        orignalStartActivity(intent);
        SoBigDataReport.repId("10008.1.47")
                .sendAsLog();
    }

    @Override
    public boolean isViewMsgHistory() {
        return true;
    }

    @Override
    public void onDestroy() {
        // Sends the chat id, title, open time from onCreate and the current time before the base
        // class tears down.
        SoBigDataReport.repId("10008.1.45").putLong("chatid", getChatImid())
                .putString("chatname", getChatTitleNickName()).putLong("start_time", startTime)
                .putLong("end_time", System.currentTimeMillis()).sendAsLog();
        super.onDestroy();
    }
}
