/*
 * Shows a temporary quota notice for a LifeServiceResponse.LifeItem as one inflated child of this
 * FrameLayout, choosing one of three layouts from the item's temporary_quota_style. setQuotaView
 * is the entry point: it hides the container for a missing item or empty description, and
 * otherwise removes the old child, cancels any running timer and hands off to the builder for that
 * style. The high-value and total-increase builders start a CountDownTimer from
 * temporary_quota_countdown and hide their child when it ends. The total-increase and base
 * builders load an optional remote background. One timer field, shared by all builders, is
 * cancelled on detach or by onDestroy.
 */
package com.sylara.wallet.newhome.lifeservice.ui.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.sylara.wallet.newhome.R;
import com.sylara.wallet.newhome.lifeservice.datamodel.LifeServiceResponse;
import com.sylara.wallet.newhome.lifeservice.ui.text.RichTextView;
import com.sylara.wallet.newhome.lifeservice.ui.utils.TimeUtils;
import com.sylara.wallet.newhome.middleground.ui.view.GlideImageView;

import app.image.ImageManager;
import newhome.LoadCallback;
import app.image.ImageRequest2;
import newhome.PromotionImageUrls;

import org.apache.commons.lang3.math.NumberUtils;

public class AmountAreaQuotaView extends FrameLayout {
    public static final String TAG = "AmountAreaQuotaViewTAG";
    private Context mContext;
    /**
     * The only timer this view holds. setQuotaView cancels it before a builder may replace it, so
     * at most one countdown updates the view at a time.
     */
    private CountDownTimer mQuotaCountDownTimer;

    /**
     * Appended after the formatted remaining time when TimeUtils.isMoreThanDay is true.
     */
    public static final String COUNT_DOWN_TIME_DAYS_DESC = "后失效";
    /**
     * Put before the formatted remaining time when TimeUtils.isMoreThanDay is false.
     */
    public static final String COUNT_DOWN_TIME_LESS_THAN_A_DAY_DESC = "仅剩";

    public enum QuotaStyle {
        QUOTA_BASE,
        QUOTA_EMPHASIS,
        TOTAL_INCREASE_EMPHASIS;
    }

    public AmountAreaQuotaView(@NonNull Context context) {
        super(context);
        init(context);
    }

    public AmountAreaQuotaView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public AmountAreaQuotaView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    public void init(Context context) {
        mContext = context;
    }

    /**
     * Maps the server's style code: "1" gives QUOTA_EMPHASIS and "2" gives
     * TOTAL_INCREASE_EMPHASIS. A null item, a null or empty code, "0", or any other value such as
     * "3" falls back to QUOTA_BASE.
     */
    private QuotaStyle getQuotaStyle(LifeServiceResponse.LifeItem lifeItem) {
        if (lifeItem == null) {
            return QuotaStyle.QUOTA_BASE;
        }
        String temporaryQuotaStyle = lifeItem.temporary_quota_style;
        if (TextUtils.isEmpty(temporaryQuotaStyle)) {
            return QuotaStyle.QUOTA_BASE;
        }
        switch (temporaryQuotaStyle) {
            case "0":
                return QuotaStyle.QUOTA_BASE;
            case "1":
                return QuotaStyle.QUOTA_EMPHASIS;
            case "2":
                return QuotaStyle.TOTAL_INCREASE_EMPHASIS;
            default:
                return QuotaStyle.QUOTA_BASE;
        }
    }

    /**
     * Checks a countdown given in whole seconds. NumberUtils.toLong yields 0 for a null or
     * non-numeric string, so "abc" fails the positive check just as "0" or "-5" do. Durations that
     * TimeUtils judges to exceed 100 days are rejected too.
     */
    private boolean isValidCountDownTime(String time) {
        if (TextUtils.isEmpty(time)) {
            return false;
        }
        long leftTime = NumberUtils.toLong(time);
        if (leftTime <= 0) {
            return false;
        }
        if (TimeUtils.isMoreThan100Days(leftTime)) {
            return false;
        }
        return true;
    }

    // 强调高值
    private void setHighValueQuotaView(LifeServiceResponse.LifeItem lifeItem) {
        // The child is inflated without attaching and then added, so each call appends a new
        // child. setQuotaView removes earlier children before calling this.
        View view = LayoutInflater.from(mContext).inflate(R.layout.amount_area_high_value_quota_view, this, false);
        addView(view);
        RichTextView rtvHighValueQuotaDesc = view.findViewById(R.id.tv_high_value_quota_desc);
        GlideImageView ivMiddleIcon = view.findViewById(R.id.iv_middle_icon);
        GlideImageView ivTopTriangle = view.findViewById(R.id.iv_high_value_top_triangle);
        final RichTextView tvHighValueCountDownDesc = view.findViewById(R.id.tv_high_value_count_down_desc);
        ivMiddleIcon.setImageUrl(PromotionImageUrls.MIDDLE_ICON_URL);
        ivTopTriangle.setImageUrl(PromotionImageUrls.TOP_TRIANGLE_URL);
        String temporaryQuotaDesc = lifeItem.temporary_quota_desc;
        String temporary_quota_countdown = lifeItem.temporary_quota_countdown;
        rtvHighValueQuotaDesc.parseRichText(temporaryQuotaDesc);
        if (isValidCountDownTime(temporary_quota_countdown)) {
            // 有效倒计时时长
            long leftTime = NumberUtils.toLong(temporary_quota_countdown);
            // Seconds become milliseconds. The extra 500 ms keeps the first tick's whole-second
            // value at leftTime: for example, 60 s starts at about 60 500 ms, which divides down
            // to 60 rather than 59.
            mQuotaCountDownTimer = new CountDownTimer(leftTime * 1000 + 500, TimeUtils.COUNT_DOWN_INTERVAL) {
                @Override
                public void onTick(long l) {
                    // Integer division floors, so a tick with under a second left reports 0.
                    l = l / 1000;
                    if (TimeUtils.isMoreThanDay(l)) {
                        tvHighValueCountDownDesc.parseRichText(TimeUtils.calculateQuotaTimes(l) + COUNT_DOWN_TIME_DAYS_DESC);
                    } else {
                        tvHighValueCountDownDesc.parseRichText(COUNT_DOWN_TIME_LESS_THAN_A_DAY_DESC + TimeUtils.calculateQuotaTimes(l));
                    }
                    // Only a tick that reports zero seconds asks for a refresh; onFinish sends
                    // none.
                    if (l == 0) {
                        TimeUtils.sendEventRefresh();
                    }
                }

                @Override
                public void onFinish() {
                    // Only the inflated child is hidden, and this container stays visible. The
                    // field is cleared, so clearTimer has nothing left to cancel.
                    mQuotaCountDownTimer = null;
                    view.setVisibility(GONE);
                }
            };
            mQuotaCountDownTimer.start();
        } else {
            // An invalid or missing countdown hides the whole child, including its already parsed
            // description, while the container itself stays visible.
            view.setVisibility(GONE);
        }
    }

    // 总额提升
    private void setTotalIncreaseQuotaView(LifeServiceResponse.LifeItem lifeItem) {
        // Builds the layout whose timer text is only the formatted remaining time, with no prefix
        // or suffix.
        View view = LayoutInflater.from(mContext).inflate(R.layout.amount_area_total_increase_quota_view, this, false);
        addView(view);
        RichTextView rtvTotalIncreaseQuotaDesc = view.findViewById(R.id.tv_total_increase_quota_desc);
        final RichTextView rtvTotalIncreaseCountDownTime = view.findViewById(R.id.tv_total_increase_count_down_timer);
        String temporaryQuotaDesc = lifeItem.temporary_quota_desc;
        String temporary_quota_countdown = lifeItem.temporary_quota_countdown;
        String temporary_quota_background = lifeItem.temporary_quota_background;

        rtvTotalIncreaseQuotaDesc.parseRichText(temporaryQuotaDesc);

        // 设置背景图
        if (!TextUtils.isEmpty(temporary_quota_background)) {
            // The bitmap arrives later through the callback. A null bitmap, a load failure or an
            // empty URL all fall back to the lower_rate_bg drawable.
            ImageManager.getInstance().loadDirect(ImageRequest2.builder().setContext(mContext).setUrl(temporary_quota_background).setCallback(new LoadCallback() {
                @Override
                public void onCompleted(Bitmap bitmap) {
                    if (bitmap != null) {
                        BitmapDrawable bitmapDrawable = new BitmapDrawable(mContext.getResources(), bitmap);
                        view.setBackground(bitmapDrawable);
                    } else {
                        view.setBackgroundResource(R.drawable.lower_rate_bg);
                    }
                }

                @Override
                public void onFailure(Exception e) {
                    view.setBackgroundResource(R.drawable.lower_rate_bg);
                }
            }).build());
        } else {
            view.setBackgroundResource(R.drawable.lower_rate_bg);
        }

        if (isValidCountDownTime(temporary_quota_countdown)) {
            // 有效倒计时时长
            long leftTime = NumberUtils.toLong(temporary_quota_countdown);
            mQuotaCountDownTimer = new CountDownTimer(leftTime * 1000 + 500, TimeUtils.COUNT_DOWN_INTERVAL) {
                @Override
                public void onTick(long l) {
                    l = l / 1000;
                    rtvTotalIncreaseCountDownTime.parseRichText(TimeUtils.calculateQuotaTimes(l));
                    if (l == 0) {
                        // 倒计时时间为0时，发送刷新事件
                        TimeUtils.sendEventRefresh();
                    }
                }

                @Override
                public void onFinish() {
                    // Cancels this finished timer and hides the child. Unlike the high-value
                    // variant, the field keeps the reference until clearTimer runs.
                    mQuotaCountDownTimer.cancel();
                    view.setVisibility(GONE);
                }
            };
            mQuotaCountDownTimer.start();
        } else {
            view.setVisibility(GONE);
        }
    }

    // 基础配置
    private void setBaseQuotaView(LifeServiceResponse.LifeItem lifeItem) {
        // Builds the plain layout: no countdown, just the description on a remote or default
        // background.
        View view = LayoutInflater.from(mContext).inflate(R.layout.amount_area_base_quota_view, this, false);
        addView(view);
        RichTextView rtvBaseQuotaDesc = view.findViewById(R.id.tv_base_quota_desc);
        String temporaryQuotaDesc = lifeItem.temporary_quota_desc;
        String temporaryQuotaBackground = lifeItem.temporary_quota_background;
        rtvBaseQuotaDesc.setTextColor(Color.parseColor("#222222"));
        rtvBaseQuotaDesc.parseRichText(temporaryQuotaDesc);

        // An empty description hides the child and skips the background request, even though the
        // text was already parsed above.
        if(TextUtils.isEmpty(temporaryQuotaDesc)) {
            view.setVisibility(GONE);
            return;
        }
        // 设置背景图
        if (!TextUtils.isEmpty(temporaryQuotaBackground)) {
            ImageManager.getInstance().loadDirect(ImageRequest2.builder().setContext(mContext).setUrl(temporaryQuotaBackground).setCallback(new LoadCallback() {
                @Override
                public void onCompleted(Bitmap bitmap) {
                    if (bitmap != null) {
                        BitmapDrawable bitmapDrawable = new BitmapDrawable(mContext.getResources(), bitmap);
                        view.setBackground(bitmapDrawable);
                    } else {
                        view.setBackgroundResource(R.drawable.lower_rate_bg);
                    }
                }

                @Override
                public void onFailure(Exception e) {
                    view.setBackgroundResource(R.drawable.lower_rate_bg);
                }
            }).build());
        } else {
            view.setBackgroundResource(R.drawable.lower_rate_bg);
        }
    }

    /**
     * Can be called repeatedly: a null field is skipped, and the field is nulled after cancelling.
     */
    private void clearTimer() {
        if (mQuotaCountDownTimer != null) {
            mQuotaCountDownTimer.cancel();
            mQuotaCountDownTimer = null;
        }
    }

    /**
     * Entry point for new data. A null item or empty temporary_quota_desc hides the whole
     * container and stops the timer but leaves the previous child in place. Otherwise the old
     * children and old timer are discarded, then one builder runs.
     */
    public void setQuotaView(LifeServiceResponse.LifeItem lifeItem) {

        if (lifeItem == null || TextUtils.isEmpty(lifeItem.temporary_quota_desc)) {
            setVisibility(GONE);
            clearTimer();
            return;
        } else {
            removeAllViews();
            clearTimer();
            setVisibility(VISIBLE);
        }

        // getQuotaStyle may be evaluated twice here. It only reads the item, so both calls agree.
        if (getQuotaStyle(lifeItem) == QuotaStyle.QUOTA_EMPHASIS) {
            // 强调高值
            setHighValueQuotaView(lifeItem);
        } else if (getQuotaStyle(lifeItem) == QuotaStyle.TOTAL_INCREASE_EMPHASIS) {
            // 总额提升
            setTotalIncreaseQuotaView(lifeItem);
        } else {
            // 基础配置
            setBaseQuotaView(lifeItem);
        }
    }

    /**
     * Stopping the timer on detach keeps ticks from updating a view that has left the window.
     * Reattaching does not restart the timer, so the countdown resumes only after another
     * setQuotaView call.
     */
    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        clearTimer();
    }

    /**
     * Lets the owning screen stop the countdown explicitly, without waiting for window detachment.
     */
    public void onDestroy() {
        clearTimer();
    }
}
