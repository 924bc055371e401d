/*
 * Renders a compact loan card: a quota description, quota value and rate text, one action button
 * with an optional badge, and a notice area below. setData logs show events, sets up the first
 * entry of buttons as enabled or greyed out, binds the whole card to the item's click data, then
 * decides whether the notice area is shown. NoticeAreaView.isShow makes the same visibility
 * decision in setNoticeAreaView and in isShowNoticeAreaView, so callers can ask ahead of time.
 */
package com.sylara.wallet.newhome.lifeservice.ui.view;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.baidu.apollon.utils.DisplayUtils;
import com.sylara.wallet.newhome.R;
import com.sylara.wallet.newhome.lifeservice.datamodel.LifeServiceResponse;
import com.sylara.wallet.newhome.lifeservice.ui.text.RichTextView;

import newhome.ClickBinder;
import newhome.EventLogger;
import newhome.FloatLayerLogger;

import org.apache.commons.lang3.ArrayUtils;

public class LoanPlatformSmallMainView extends FrameLayout {
    private Context mContext;
    private ConstraintLayout mRootView;
    private RichTextView mMainQuotaDesc;
    private RichTextView mMainQuota;
    private RichTextView mMainRate;
    private RichTextView mMainButton;
    private NoticeAreaView mNoticeAreaView;
    private RichTextView mBtnTips;

    public LoanPlatformSmallMainView(@NonNull Context context) {
        super(context);
        init(context);
    }

    public LoanPlatformSmallMainView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    private void init(Context context) {
        mContext = context;
        LayoutInflater.from(context).inflate(R.layout.loan_platform_small_main_view, this, true);
        mRootView = findViewById(R.id.root_view);
        mMainQuotaDesc = findViewById(R.id.quota_desc);
        mMainQuota = findViewById(R.id.quota);
        mMainRate = findViewById(R.id.rate);
        mMainButton = findViewById(R.id.button);
        mNoticeAreaView = findViewById(R.id.notice_area_view);
        mBtnTips = findViewById(R.id.rv_btn_tip);
    }

    /**
     * A null button or empty badge hides the tip. Otherwise the badge text is shown and a relayout
     * is requested.
     */
    private void setBadge(final LifeServiceResponse.LifeButton button) {
        if (button == null || TextUtils.isEmpty(button.badge)) {
            mBtnTips.setVisibility(GONE);
            return;
        }
        mBtnTips.parseRichText(button.badge);
        mBtnTips.setVisibility(VISIBLE);
        mBtnTips.requestLayout();
    }

    private void setNoticeAreaView(LifeServiceResponse.LifeItem data) {
        if (null == data)
            return;
        // setCardData is called before setData, and the notice is placed on the LEFT.
        if (NoticeAreaView.isShow(data.notice_area)) {
            mNoticeAreaView.setVisibility(View.VISIBLE);
            mNoticeAreaView.setCardData(data);
            mNoticeAreaView.setData(data.notice_area, NoticeAreaView.POSITION.LEFT);
        } else {
            mNoticeAreaView.setVisibility(View.GONE);
        }
    }

    /**
     * Returns the same answer setNoticeAreaView uses for visibility, but changes no views. It
     * gives false for a null item.
     */
    public boolean isShowNoticeAreaView(LifeServiceResponse.LifeItem data) {
        if (null == data) {
            return false;
        } else {
            if (NoticeAreaView.isShow(data.notice_area)) {
                return true;
            } else {
                return false;
            }
        }
    }

    public void setData(final LifeServiceResponse.LifeItem data) {
        if (null == data)
            return;
        // Both the item's stat and extra_stat are logged on every call, so showing the same data
        // twice logs twice.
        EventLogger.logShow(data.stat);
        EventLogger.logShow(data.extra_stat);

        mMainQuotaDesc.parseRichText(data.name);
        mMainQuota.parseRichText(data.value);
        mMainRate.parseRichText(data.desc);
        if (!ArrayUtils.isEmpty(data.buttons)) {
            // Only the first button is used; a null first entry leaves the button's previous text
            // and state unchanged.
            LifeServiceResponse.LifeButton button = data.buttons[0];
            if (button != null) {
                mMainButton.parseRichText(button.label);
                EventLogger.logShow(button.stat);
                if (button.new_stat != null) {
                    EventLogger.logShow(button.new_stat);
                }
                setBadge(button);
                // The button is disabled when click_enable is "0" or isClickable is false: the
                // listener is cleared and a grey background is set. Otherwise the following branch
                // enables it with the blue background.
                if (TextUtils.equals(button.click_enable, "0") || !button.isClickable()) {
                    mMainButton.setOnClickListener(null);
                    mMainButton.setEnabled(false);
                    mMainButton.setBackgroundResource(R.drawable.bg_r18_gry_btn);
                }else if (button.isClickable()) {
                    mMainButton.setEnabled(true);
                    mMainButton.setBackgroundResource(R.drawable.bg_r18_1e56ee_btn);
                    // Binds the button's own click data. The extra callback also logs a
                    // float-layer click with a fixed Chinese label and the button text, and
                    // returns false.
                    ClickBinder.bind(mMainButton, button, true, v -> {
                        FloatLayerLogger.logClick(data.float_layer, "高亮区借钱卡片按钮", button.label);
                        return false;
                    });

                }
            }
        }
        // The whole card is bound to the item's click data, separately from the button.
        ClickBinder.bind(mRootView, data, true, null);
        setNoticeAreaView(data);
    }

    public void setPaddingBottom(int bottom) {
        if (mRootView == null) return;
        // The argument is in dp and converted to pixels. The left, top and right padding are reset
        // to 0.
        int toPx = DisplayUtils.dip2px(mContext, bottom);
        mRootView.setPadding(0, 0, 0, toPx);
    }
}
