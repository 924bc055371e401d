/*
 * Renders a loan promotion card from one LifeServiceResponse.LifeItem. setData checks the item,
 * stores it in mData, and then setMainArea picks a layout by equity_card_style before
 * setInterestAreaData fills the interest block. Coupon, temporary-rate or combined rate-and-coupon
 * layouts are inflated into mRateCouponHolder, which is emptied first so each bind starts with a
 * fresh child. Text that may not fit is laid out at 15, and posted runnables then measure after
 * layout and either shrink fonts to 13 or drop secondary parts. Countdown styles start a
 * CountDownTimer, and when it finishes it asks for a list refresh through TimeUtils.
 */
package com.sylara.wallet.newhome.lifeservice.ui.view;

import android.content.Context;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.ConstraintSet;

import com.baidu.apollon.utils.DisplayUtils;
import com.sylara.wallet.newhome.R;
import com.sylara.wallet.newhome.lifeservice.datamodel.LifeServiceResponse;
import com.sylara.wallet.newhome.lifeservice.ui.text.RichTextView;
import com.sylara.wallet.newhome.lifeservice.ui.utils.TimeUtils;
import com.sylara.wallet.newhome.middleground.ui.view.GlideImageView;

import newhome.EventLogger;
import newhome.PromotionImageUrls;

import org.apache.commons.lang3.math.NumberUtils;

/**
 * Des：个人贷款促销区
 */
public class PersonLoanPromotionalView extends FrameLayout {

  public static final String TAG = "PersonLoanPromotionalView";
  /**
   * Value of desc_item_color_type that, together with is_gb equal to "bdx", switches the rate
   * label to the GB icon and background.
   */
  public static final String GB_LABEL_PATTERN = "gbGreen";
  /**
   * Right background width in dp, applied by setPromotionBgRightWidth; the 136 dp value is used
   * once addRightArea finds a right_area.
   */
  private static final int RIGHT_BG_WIDTH_WITHOUT_COUNTDOWN = 103;
  private static final int RIGHT_BG_WIDTH_WITH_COUNTDOWN = 136;
  /**
   * Prefix placed before the remaining-time text that TimeUtils.calculateTimes builds on each
   * countdown tick.
   */
  public static final String ONLY = "仅剩";

    private ConstraintLayout mMainArea;
    private Context mContext;
    private GlideImageView mRightBg;
    private GlideImageView mLeftBg;
    private FrameLayout mRateCouponHolder;
    private ConstraintLayout mRateDiscountArea;
    private RichTextView mRateDiscountDesc;
    private RichTextView mRateDiscountMoney;
    /**
     * Item last accepted by setData. It is null until then and stays unchanged when setData
     * rejects an item, so the private setters read it only after a successful setData.
     */
    private LifeServiceResponse.LifeItem mData;
    private GlideImageView mPromotionalBg;
    private GlideImageView mRightAreaBgIcon;
    /**
     * Timers started by the temp-rate and coupon countdown styles; each tick rewrites the discount
     * text and onFinish asks for a list refresh.
     */
    private CountDownTimer mRateCountDownTimer;
    private CountDownTimer mCouponCountDownTimer;

    private ConstraintLayout mInterestArea;
    private ConstraintLayout mInterestAdvanceArea;

    private View mInterestTitleArea;
    private RichTextView mInterestTitle;

    private RichTextView mInterestAdvanceTitle;
    private RichTextView mInterestAdvanceDesc;
    private GlideImageView mInterestAdvanceBg;

    public PersonLoanPromotionalView(@NonNull Context context) {
        super(context);
        init(context);
    }

    public PersonLoanPromotionalView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    /**
     * Inflates the card layout with this view as its root and caches the child views. Every other
     * method relies on these fields, so both constructors call this before anything else.
     */
    private void init(Context context) {
        mContext = context;
        LayoutInflater.from(context).inflate(R.layout.life_card_loan_promotional_area_view, this, true);
        mMainArea = findViewById(R.id.main_area);
        mRightBg = findViewById(R.id.promotion_bg_right);
        mLeftBg = findViewById(R.id.promotion_bg_left);
        mRateCouponHolder = findViewById(R.id.rate_coupon_holder);
        mRateDiscountArea = findViewById(R.id.rate_discount_area);
        mRateDiscountMoney = findViewById(R.id.rate_discount_money);
        mRateDiscountDesc = findViewById(R.id.rate_discount_desc);
        mPromotionalBg = findViewById(R.id.promotional_view_bg);
        mRightAreaBgIcon = findViewById(R.id.iv_promotion_bg_icon);

        mInterestArea = findViewById(R.id.interest_holder);
        mInterestTitleArea = findViewById(R.id.interest_base_style_holder);
        mInterestTitle = findViewById(R.id.interest_base_style_desc);

        mInterestAdvanceArea = findViewById(R.id.interest_advanced_style_holder);
        mInterestAdvanceTitle = findViewById(R.id.interest_advanced_style_title);
        mInterestAdvanceDesc = findViewById(R.id.interest_advanced_style_desc);
        mInterestAdvanceBg = findViewById(R.id.interest_advanced_style_bg);
    }

    /**
     * Exposes the base interest title holder, whose visibility setInterestAreaData sets from the
     * style and the title.
     */
    public View getInterestTitleArea() {
        return mInterestTitleArea;
    }

    /**
     * Applies mData: side backgrounds, card background and the rate discount area first, then the
     * style switch adds one promotion layout. Styles 2/5 add a coupon, 3/7 a temporary rate and
     * 6/8 both, each followed by addRightArea. Styles 1 and 4 hide the whole main area, and any
     * other style keeps only the rate discount area.
     */
    private void setMainArea() {
      // Both side images must be present; if either is empty, neither URL is set and the views
      // keep whatever they showed before.
      if (!TextUtils.isEmpty(mData.promotional_right_bg)
          && !TextUtils.isEmpty(mData.promotional_left_bg)) {
            mRightBg.setImageUrl(mData.promotional_right_bg);
            mLeftBg.setImageUrl(mData.promotional_left_bg);
        }
        mMainArea.setVisibility(VISIBLE);
        mPromotionalBg.setVisibility(VISIBLE);
        mPromotionalBg.setImageUrl(mData.card_bg_img);
        // Resets the right background to 103 dp; addRightArea widens it to 136 dp only when a
        // right_area is present.
        setPromotionBgRightWidth(false);
        // Clears the previous promotion layout, so the findViewById lookups in the add methods
        // cannot reach views inflated for an earlier item.
        mRateCouponHolder.removeAllViews();
        addRateDiscountArea();
        // equity_card_style is non-empty here because setData returns early otherwise.
        switch (mData.equity_card_style) {
            case "2":
            case "5":
                addCouponView();
                addRateDiscountArea();
                addRightArea();
                break;
            case "3":
            case "7":
                addTempRateView();
                addRateDiscountArea();
                addRightArea();
                break;
            case "6":
            case "8":
                addTempRateAndCouponView();
                addRateDiscountArea();
                addRightArea();
                break;
            case "1":
            case "4":
                mRateDiscountArea.setVisibility(GONE);
                mMainArea.setVisibility(GONE);
                mPromotionalBg.setVisibility(GONE);
                break;
        }
    }

    /**
     * Builds the coupon layout: red and black titles, an optional clock icon, and either a
     * discount-details block or the plain countdown text. When equity_coupons is null it returns
     * without inflating anything, which leaves the holder empty.
     */
    private void addCouponView() {
      if (mData.equity_coupons == null) {
        return;
      }
      LayoutInflater.from(mContext).inflate(R.layout.life_card_loan_promotional_coupon_view, mRateCouponHolder);
        RichTextView couponTitle = findViewById(R.id.coupon_title);
        RichTextView couponDesc = findViewById(R.id.coupon_desc);
        GlideImageView clockIcon = findViewById(R.id.iv_count_down_clock);
        RichTextView countDownDesc = findViewById(R.id.tv_count_down_desc);
        final View scaleView = findViewById(R.id.scale_view);
        couponTitle.parseRichText(mData.equity_coupons.coupon_title_red);
        couponDesc.parseRichText(mData.equity_coupons.coupon_title_black);
        // The clock icon shows only when a text_icon URL is present; the discount-details branch
        // below hides it again.
        if (TextUtils.isEmpty(mData.equity_coupons.text_icon)) {
            clockIcon.setVisibility(GONE);
        } else {
            clockIcon.setVisibility(VISIBLE);
            clockIcon.setImageUrl(mData.equity_coupons.text_icon);
        }

        countDownDesc.parseRichText(mData.equity_coupons.coupon_text);

        final GlideImageView discountDetailsTopBg = findViewById(R.id.discount_details_top_background);
        final GlideImageView discountDetailsRightBg = findViewById(R.id.discount_details_right_background);
        final ConstraintLayout couponDescContainer = findViewById(R.id.coupon_desc_container);
        final RichTextView discountText = findViewById(R.id.discount_text);
        final ConstraintLayout discountDetailsContainer = findViewById(R.id.discount_details_container);
        final RichTextView discountDetailsLabel = findViewById(R.id.discount_details_label_text);

        LifeServiceResponse.LifeItem.DiscountDetailsModel discountDetails = mData.equity_coupons.discount_details;

        // isValidByEndTime also returns true when end_time is empty. The static desc is shown then
        // instead of starting the timer below.
        if (isValidByEndTime(mData)) {
            // discount_details is non-null in this branch, because isValidByEndTime returns false
            // otherwise. The clock and the plain text give way to the details block.
            clockIcon.setVisibility(GONE);
            countDownDesc.setVisibility(GONE);

            // NumberUtils.toLong yields 0 for empty or unparseable text. The value is only used
            // when end_time is non-empty, and in that case isValidByEndTime has already required a
            // positive count that TimeUtils.isMoreThan100Days did not reject.
            long countTime = NumberUtils.toLong(discountDetails.end_time); //秒
            discountDetailsTopBg.setImageUrl(discountDetails.top_background_img);
            discountDetailsTopBg.setVisibility(VISIBLE);
            discountDetailsRightBg.setImageUrl(discountDetails.right_background_img);
            discountDetailsRightBg.setVisibility(VISIBLE);
            couponDescContainer.setVisibility(VISIBLE);

            discountDetailsLabel.parseRichText(discountDetails.label);
            discountDetailsLabel.setVisibility(VISIBLE);

            discountText.setVisibility(VISIBLE);
            discountDetailsContainer.setVisibility(VISIBLE);

            if (!TextUtils.isEmpty(discountDetails.end_time)) {
            // Runs for end_time seconds plus 500 ms. The padding keeps millisUntilFinished / 1000
            // on the intended second when a tick lands a little late. For example, end_time "90"
            // gives 90500 ms, and the first tick shows 90 seconds.
            mCouponCountDownTimer = new CountDownTimer(countTime * 1000 + 500, TimeUtils.COUNT_DOWN_INTERVAL) {
                @Override
                public void onTick(final long millisUntilFinished) {
                    // Skips the last sub-second tick so the text never shows zero seconds left;
                    // the last shown value stays until onFinish.
                    if (millisUntilFinished < 1000) {
                        return;
                    }
                    discountText.parseRichText(ONLY + TimeUtils.calculateTimes(millisUntilFinished / 1000));
                }

                @Override
                public void onFinish() {
                    TimeUtils.sendEventRefresh();//刷新列表
                }
            };
            mCouponCountDownTimer.start();
            } else {
                discountText.parseRichText(discountDetails.desc);
            }
        } else {
            discountDetailsTopBg.setVisibility(GONE);
            discountDetailsRightBg.setVisibility(GONE);
            couponDescContainer.setVisibility(GONE);

            discountText.setVisibility(GONE);
            discountDetailsContainer.setVisibility(GONE);
            discountDetailsLabel.setVisibility(GONE);
        }


    }

    /**
     * Builds the combined temporary-rate and coupon layout and keeps the holder INVISIBLE while it
     * is measured. Two posted passes follow: the first shrinks fonts, and the second drops the
     * coupon part if the row is still too wide.
     */
    private void addTempRateAndCouponView() {


        LayoutInflater.from(mContext).inflate(R.layout.life_loan_card_promotional_rate_coupon_view, mRateCouponHolder);
        final RichTextView tempYearRate = findViewById(R.id.temp_year_rate);
        final RichTextView oldYearRate = findViewById(R.id.old_year_rate);
        RichTextView tempRateIcon = findViewById(R.id.temp_rate_icon);
        final GlideImageView tempRateContainer = findViewById(R.id.temp_rate_icon_container);

        if (!TextUtils.isEmpty(mData.desc_item)) {
            tempRateIcon.parseRichText(mData.desc_item);
            tempRateIcon.setVisibility(VISIBLE);
            tempRateContainer.setVisibility(VISIBLE);
            // The GB label look needs both is_gb equal to "bdx" and desc_item_color_type equal to
            // gbGreen; any other combination uses the default icon and background.
            if (isGbPattern() && TextUtils.equals(GB_LABEL_PATTERN, mData.desc_item_color_type)) {
                tempRateContainer.setImageUrl(PromotionImageUrls.GB_RATE_ICON);
                tempRateIcon.setBackgroundResource(R.drawable.temp_rate_gb_bg);
            } else {
                tempRateContainer.setImageUrl(PromotionImageUrls.RATE_ICON);
                tempRateIcon.setBackgroundResource(R.drawable.temp_rate_bg);
            }
        } else {
            tempRateIcon.setVisibility(GONE);
            tempRateContainer.setVisibility(GONE);
        }
        final RichTextView couponTitle = findViewById(R.id.coupon_title);
        final RichTextView couponDesc = findViewById(R.id.coupon_desc);

        final GlideImageView addIcon = findViewById(R.id.icon_add);
        // Visibility is only set when a URL exists; without one, the plus icon keeps the
        // visibility given by the layout.
        if (!TextUtils.isEmpty(mData.plus_sign_img)) {
            addIcon.setVisibility(VISIBLE);
            addIcon.setImageUrl(mData.plus_sign_img);
        }

        // INVISIBLE rather than GONE keeps the holder in layout, so its width can be measured in
        // the posted runnables without showing the intermediate sizes.
        mRateCouponHolder.setVisibility(INVISIBLE);
        tempYearRate.parseRichText(mData.year_rate);
        oldYearRate.parseRichText(mData.old_year_rate);
        tempRateIcon.parseRichText(mData.desc_item);

        // Without equity_coupons, the coupon titles keep the layout's text, and the width checks
        // below still apply.
        if (mData.equity_coupons != null) {
            couponTitle.parseRichText(mData.equity_coupons.coupon_title_red);
            couponDesc.parseRichText(mData.equity_coupons.coupon_title_black);
        }

        // Runs after the holder is laid out, when getWidth reflects the parsed text; before layout
        // the width is 0 and reduceFontSize would change nothing.
        mRateCouponHolder.post(new Runnable() {
            @Override
            public void run() {
                /**temp rate view change**/
                tempYearRate.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 15);
                // Resets the size to 15 before measuring, so the width check always starts from
                // the full size.
                tempYearRate.setRichTextSize(15);
                tempYearRate.parse();

                couponTitle.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 15);
                couponTitle.setRichTextSize(15);
                couponTitle.parse();

                // If the holder is at least 200 dp wide, the rate and the coupon title drop to 13;
                // for example, a holder measured at 210 dp shrinks both.
                reduceFontSize(mRateCouponHolder, 200, 13, tempYearRate, couponTitle);
                // A second post measures again after the smaller fonts have been laid out.
                mRateCouponHolder.post(new Runnable() {
                    @Override
                    public void run() {
                        int expectWidth = DisplayUtils.dip2px(mContext, 200);
                        // If the row is still at least 200 dp at size 13, the plus icon and both
                        // coupon texts are hidden so only the rate part remains; the holder is
                        // revealed in either case.
                        if (mRateCouponHolder.getWidth() >= expectWidth) {
                            int width = mRateCouponHolder.getWidth();
                            addIcon.setVisibility(GONE);
                            couponDesc.setVisibility(GONE);
                            couponTitle.setVisibility(GONE);
                        }
                        mRateCouponHolder.setVisibility(VISIBLE);
                    }
                });
            }
        });

    }

    /**
     * Shows the rate discount money and description, parsing the money at 15. It posts a check
     * that shrinks the money to 13 once the laid-out area is 85 dp or wider. It also hides the
     * right-area icon, which addRightArea may show again afterwards.
     */
    private void addRateDiscountArea() {

        mRateDiscountArea.setVisibility(VISIBLE);
        mRightAreaBgIcon.setVisibility(GONE);

        mRateDiscountMoney.setIsRemoveInvalidChars(false);
        mRateDiscountMoney.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 15);
        mRateDiscountMoney.setRichTextSize(15);
        mRateDiscountMoney.parseRichText(mData.rate_discount_money);

        mRateDiscountDesc.parseRichText(mData.rate_discount_desc);
        mRateDiscountArea.post(new Runnable() {
            @Override
            public void run() {
                //calculate text length if not fit to change font size
                reduceFontSize(mRateDiscountArea, 85, 13, mRateDiscountMoney);
            }
        });
    }

    /**
     * When the item has a right_area, that area replaces the rate discount area: the discount
     * block is hidden, the right background widens to 136 dp, and the top icon shows if its URL is
     * set.
     */
    private void addRightArea() {
      if (mRightAreaBgIcon == null) {
        return;
      }
      if (mData == null || mData.right_area == null) {
        mRightAreaBgIcon.setVisibility(GONE);
        return;
      }
        mRateDiscountArea.setVisibility(GONE);
        setPromotionBgRightWidth(true);
        if (!TextUtils.isEmpty(mData.right_area.bg_top_icon)) {
            mRightAreaBgIcon.setVisibility(VISIBLE);
            mRightAreaBgIcon.setImageUrl(mData.right_area.bg_top_icon);
        } else {
            mRightAreaBgIcon.setVisibility(GONE);
        }

    }

    /**
     * 设置右边背景区域的宽度。
     *
     * @param hasCountDownTime 是否包含倒计时
     */
    private void setPromotionBgRightWidth(boolean hasCountDownTime) {
        int widthDp;
        if (hasCountDownTime) {
            widthDp = RIGHT_BG_WIDTH_WITH_COUNTDOWN;
        } else {
            widthDp = RIGHT_BG_WIDTH_WITHOUT_COUNTDOWN;
        }
        // The cast requires mRightBg to sit directly inside a ConstraintLayout; the dp width is
        // converted to pixels for the current display.
        ConstraintLayout.LayoutParams layoutParams = (ConstraintLayout.LayoutParams) mRightBg.getLayoutParams();
        layoutParams.width = DisplayUtils.dip2px(mContext, widthDp);
        mRightBg.setLayoutParams(layoutParams);
    }

    /**
     * Builds the temporary-rate layout: current and old rates, an optional rate label, and one
     * description style chosen in the order GB subsidy, countdown, base. The holder stays hidden
     * while two posted passes measure against 190 dp, and the label is dropped if the rates still
     * do not fit.
     */
    private void addTempRateView() {
        View view = LayoutInflater.from(mContext).inflate(R.layout.life_loan_card_promotional_rate_view, mRateCouponHolder);
        final RichTextView tempYearRate = findViewById(R.id.temp_year_rate);
        final RichTextView oldYearRate = findViewById(R.id.old_year_rate);
        mRateCouponHolder.setVisibility(INVISIBLE);

        tempYearRate.parseRichText(mData.year_rate);
        final RichTextView tempRateIcon = findViewById(R.id.temp_rate_icon);
        final GlideImageView tempRateContainer = findViewById(R.id.temp_rate_icon_container);
        if (!TextUtils.isEmpty(mData.desc_item)) {
            tempRateIcon.parseRichText(mData.desc_item);
            tempRateIcon.setVisibility(VISIBLE);
            tempRateContainer.setVisibility(VISIBLE);
            if (isGbPattern() && TextUtils.equals(GB_LABEL_PATTERN, mData.desc_item_color_type)) {
                tempRateContainer.setImageUrl(PromotionImageUrls.GB_RATE_ICON);
                tempRateIcon.setBackgroundResource(R.drawable.temp_rate_gb_bg);
            } else {
                tempRateContainer.setImageUrl(PromotionImageUrls.RATE_ICON);
                tempRateIcon.setBackgroundResource(R.drawable.temp_rate_bg);
            }
        } else {
            tempRateIcon.setVisibility(GONE);
            tempRateContainer.setVisibility(GONE);
        }

        // With no old rate beside it, the label is re-anchored to the top and bottom of the
        // current rate so it centres on that line. Otherwise the old rate is parsed and the
        // layout's own constraints stay.
        if (TextUtils.isEmpty(mData.old_year_rate) && !TextUtils.isEmpty(mData.desc_item)) {
            // A ConstraintSet can only be applied to a ConstraintLayout parent; any other parent
            // keeps the layout's constraints.
            if (tempRateIcon.getParent() instanceof ConstraintLayout) {
                ConstraintLayout constraintLayout = (ConstraintLayout) tempRateIcon.getParent();
                ConstraintSet constraintSet = new ConstraintSet();
                constraintSet.clone(constraintLayout);
                constraintSet.connect(tempRateIcon.getId(), ConstraintSet.TOP, tempYearRate.getId(), ConstraintSet.TOP);
                constraintSet.connect(tempRateIcon.getId(), ConstraintSet.BOTTOM, tempYearRate.getId(), ConstraintSet.BOTTOM);
                constraintSet.applyTo(constraintLayout);
            }
        } else {
            oldYearRate.parseRichText(mData.old_year_rate);
        }


        // The GB style takes precedence, so a GB item with subsidy data never starts
        // mRateCountDownTimer. The isValidByEndTime check ensures the discount_details that
        // showCountDownStyleInTempRate reads without a null check.
        if (isGBDescPattern()) {
            showGbStyleInTempRate();
        } else {
            if (isValidByEndTime(mData)) {
                showCountDownStyleInTempRate();
            } else {
                showBaseStyleInTempRate();
            }
        }
        // scaleView is looked up in the inflated view, and its width, not the holder's, is
        // compared with 190 dp.
        final View scaleView = view.findViewById(R.id.scale_view);
        mRateCouponHolder.post(new Runnable() {
            @Override
            public void run() {
                /**temp rate view change**/
                tempYearRate.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 15);
                tempYearRate.setRichTextSize(15);
                tempYearRate.parse();

                oldYearRate.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 15);
                oldYearRate.setRichTextSize(15);
                oldYearRate.parse();

                // Shrinks both rates to 13 when scaleView is at least 190 dp wide after layout at
                // 15.
                reduceFontSize(scaleView, 190, 13, tempYearRate, oldYearRate);

                mRateCouponHolder.post(new Runnable() {
                    @Override
                    public void run() {
                        int expectWidth = DisplayUtils.dip2px(mContext, 190);
                        int realWidth = scaleView.getWidth();
                        // If the rates are still too wide at 13, the rate label and its container
                        // are hidden to free space before the holder is shown.
                        if (scaleView.getWidth() >= expectWidth) {
                            int afterWidth =scaleView.getWidth();
                            tempRateIcon.setVisibility(GONE);
                            tempRateContainer.setVisibility(GONE);
                        }
                        mRateCouponHolder.setVisibility(VISIBLE);
                    }
                });
            }
        });

    }

    /**
     * Hides the base description and clock; the null checks let it run against whichever layout is
     * currently in the holder.
     */
    private void hideBaseStyleInTempRate() {
        RichTextView tempRateDesc = findViewById(R.id.temp_rate_desc);
        GlideImageView countDownClock = findViewById(R.id.iv_count_down_clock);
        if (tempRateDesc != null) {
            tempRateDesc.setVisibility(GONE);
        }
        if (countDownClock != null) {
            countDownClock.setVisibility(GONE);
        }

    }

    /**
     * Shows temporary_price_desc with an optional clock icon after hiding the countdown and GB
     * styles. Unlike the hide methods it does not check for null, so temp_rate_desc and
     * iv_count_down_clock must exist in the inflated rate layout.
     */
    private void showBaseStyleInTempRate() {
        hideCountDownStyleInTempRate();
        hideGbStyleInTempRate();
        RichTextView tempRateDesc = findViewById(R.id.temp_rate_desc);
        GlideImageView countDownClock = findViewById(R.id.iv_count_down_clock);
        tempRateDesc.setVisibility(VISIBLE);
        tempRateDesc.parseRichText(mData.temporary_price_desc);

        if (TextUtils.isEmpty(mData.text_icon)) {
            countDownClock.setVisibility(GONE);
        } else {
            countDownClock.setVisibility(VISIBLE);
            countDownClock.setImageUrl(mData.text_icon);
        }
    }

    /**
     * Hides every view of the discount-details countdown block, skipping any that the current
     * layout lacks.
     */
    private void hideCountDownStyleInTempRate() {
        final ConstraintLayout discountDetailsContainer = findViewById(R.id.discount_details_container);
        final RichTextView discountDetailsLabel = findViewById(R.id.discount_details_label_text);
        final GlideImageView discountDetailsTopBg = findViewById(R.id.discount_details_top_background);
        final GlideImageView discountDetailsRightBg = findViewById(R.id.discount_details_right_background);
        final ConstraintLayout couponDescContainer = findViewById(R.id.coupon_desc_container);
        final RichTextView discountText = findViewById(R.id.discount_text);

        if (discountDetailsContainer != null) {
            discountDetailsContainer.setVisibility(GONE);
        }
        if (discountDetailsLabel != null) {
            discountDetailsLabel.setVisibility(GONE);
        }
        if (discountDetailsTopBg != null) {
            discountDetailsTopBg.setVisibility(GONE);
        }
        if (discountDetailsRightBg != null) {
            discountDetailsRightBg.setVisibility(GONE);
        }
        if (couponDescContainer != null) {
            couponDescContainer.setVisibility(GONE);
        }
        if (discountText != null) {
            discountText.setVisibility(GONE);
        }
    }

    /**
     * Shows the discount-details block with its label and backgrounds and hides the rate label. It
     * then starts mRateCountDownTimer from end_time in seconds, or shows the static desc when
     * end_time is empty.
     */
    private void showCountDownStyleInTempRate() {
        hideBaseStyleInTempRate();
        hideGbStyleInTempRate();

        RichTextView tempRateIcon = findViewById(R.id.temp_rate_icon);
        GlideImageView tempRateContainer = findViewById(R.id.temp_rate_icon_container);
        tempRateIcon.setVisibility(GONE);
        tempRateContainer.setVisibility(GONE);

        final ConstraintLayout discountDetailsContainer = findViewById(R.id.discount_details_container);
        final RichTextView discountDetailsLabel = findViewById(R.id.discount_details_label_text);
        final GlideImageView discountDetailsTopBg = findViewById(R.id.discount_details_top_background);
        final GlideImageView discountDetailsRightBg = findViewById(R.id.discount_details_right_background);
        final ConstraintLayout couponDescContainer = findViewById(R.id.coupon_desc_container);
        final RichTextView discountText = findViewById(R.id.discount_text);

        LifeServiceResponse.LifeItem.DiscountDetailsModel discountDetails = mData.equity_coupons.discount_details;
        String labelText = discountDetails.label;
        String topBgUrl = discountDetails.top_background_img;
        String rightBgUrl = discountDetails.right_background_img;


        discountDetailsContainer.setVisibility(VISIBLE);
        discountDetailsLabel.setVisibility(VISIBLE);
        discountDetailsRightBg.setVisibility(VISIBLE);
        discountDetailsTopBg.setVisibility(VISIBLE);
        couponDescContainer.setVisibility(VISIBLE);
        discountText.setVisibility(VISIBLE);

        discountDetailsLabel.parseRichText(labelText);
        discountDetailsTopBg.setImageUrl(topBgUrl);
        discountDetailsRightBg.setImageUrl(rightBgUrl);


        if (!TextUtils.isEmpty(discountDetails.end_time)) {
            long countTime = NumberUtils.toLong(discountDetails.end_time); //秒


            // Same timing as the coupon countdown: end_time seconds plus 500 ms, and ticks with
            // less than one second left are ignored.
            mRateCountDownTimer = new CountDownTimer(countTime * 1000 + 500, TimeUtils.COUNT_DOWN_INTERVAL) {
                @Override
                public void onTick(final long millisUntilFinished) {
                    if (millisUntilFinished < 1000) {
                        return;
                    }
                    discountText.parseRichText(ONLY + TimeUtils.calculateTimes(millisUntilFinished / 1000));
                }

                @Override
                public void onFinish() {
                    TimeUtils.sendEventRefresh();//刷新列表
                }
            };
            mRateCountDownTimer.start();
        } else {
            discountText.parseRichText(discountDetails.desc);
        }
    }

    /**
     * Hides the GB subsidy container if the current layout has one.
     */
    private void hideGbStyleInTempRate() {
        ConstraintLayout gbSubsidyContainer = findViewById(R.id.gb_subsidy_container);
        if (gbSubsidyContainer != null) {
            gbSubsidyContainer.setVisibility(GONE);
        }
    }

    /**
     * GB 补贴说明样式
     */
    private void showGbStyleInTempRate() {
        // The other description styles are hidden first, so at most the GB subsidy row can show.
        hideBaseStyleInTempRate();
        hideCountDownStyleInTempRate();

        ConstraintLayout gbSubsidyContainer = findViewById(R.id.gb_subsidy_container);
        RichTextView gbSubsidyLeftText = findViewById(R.id.gb_subsidy_left_text);
        RichTextView gbSubsidyRightText = findViewById(R.id.gb_subsidy_right_text);
        GlideImageView gbDescBg = findViewById(R.id.iv_gb_desc_bg);
        GlideImageView gbDescGradientBg = findViewById(R.id.iv_gb_desc_gradient_bg);

        // Both temp_price and gb_subsidy must be non-empty. Otherwise the GB row is hidden as
        // well, and with the other styles already hidden no description remains.
        if (mData == null
                || mData.equity_gb_subsidy_desc == null
                || TextUtils.isEmpty(mData.equity_gb_subsidy_desc.temp_price)
                || TextUtils.isEmpty(mData.equity_gb_subsidy_desc.gb_subsidy)) {
            gbSubsidyContainer.setVisibility(GONE);
            return;
        }

        gbSubsidyContainer.setVisibility(VISIBLE);
        gbSubsidyLeftText.parseRichText(mData.equity_gb_subsidy_desc.temp_price);
        gbSubsidyRightText.parseRichText(mData.equity_gb_subsidy_desc.gb_subsidy);

        gbDescBg.setVisibility(VISIBLE);
        gbDescBg.setImageUrl(PromotionImageUrls.GB_SUBSIDY_BG);
        gbDescGradientBg.setBackgroundResource(R.drawable.temp_rate_gb_desc_bg);
    }

  /**
   * Returns false when coupons or details are missing, when end_time parses to zero or less
   * (unparseable text included), or when TimeUtils.isMoreThan100Days rejects it. That last case is
   * also logged with the style, the raw end_time and the day count. An empty end_time returns
   * true, and callers then show the static desc instead of a timer.
   */
  private boolean isValidByEndTime(LifeServiceResponse.LifeItem data) {
    if (data == null
        || data.equity_coupons == null
        || data.equity_coupons.discount_details == null) {
      return false;
    }
    LifeServiceResponse.LifeItem.DiscountDetailsModel discountDetails = data.equity_coupons.discount_details;
    if (!TextUtils.isEmpty(discountDetails.end_time)) {
      long countTime = NumberUtils.toLong(discountDetails.end_time); //秒
      if (countTime <= 0) {
        return false;
      }
      if (TimeUtils.isMoreThan100Days(countTime)) {
        EventLogger.logEvent("beyond_limit_time",
            new String[]{data.equity_card_style, discountDetails.end_time, TimeUtils.calDays(countTime) + "天"});
        return false;
      }
    }
    return true;
  }

    /**
     * True only for GB items that also carry equity_gb_subsidy_desc; the fields of that object are
     * checked later in showGbStyleInTempRate.
     */
    private boolean isGBDescPattern() {
        return isGbPattern() && mData != null && mData.equity_gb_subsidy_desc != null;
    }

    /**
     * Reads mData without a null check, so it must only be called after setData has stored an
     * item.
     */
    private boolean isGbPattern() {
        return TextUtils.equals("bdx", mData.is_gb);
    }

    /**
     * Shrinks the given texts to withoutTwoLineFontSizeSp when anchorView is at least
     * expectWidthInDp wide; narrower anchors leave them untouched. It reads getWidth, so it only
     * has effect after layout, which is why callers post it. For example, an 85 dp limit on a 90
     * dp-wide area drops the money text from 15 to 13.
     */
    public static void reduceFontSize(View anchorView, int expectWidthInDp,
                                      int withoutTwoLineFontSizeSp, TextView... textViews) {
        int expectWidth = DisplayUtils.dip2px(anchorView.getContext(), expectWidthInDp);
        if (anchorView.getWidth() >= expectWidth) {
            for (TextView textView : textViews) {
                if (textView instanceof RichTextView) {
                    RichTextView richTextView = (RichTextView) textView;
                    richTextView.setRichTextUseCache(false);
                    richTextView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, withoutTwoLineFontSizeSp);
                    richTextView.setRichTextSize(withoutTwoLineFontSizeSp);
                    richTextView.parse();
                } else {
                    // A plain TextView gets the size through setTextSize(float), which uses sp,
                    // while the rich texts above are set in dip.
                    textView.setTextSize(withoutTwoLineFontSizeSp);
                }
            }
        }
    }

    public ImageView getPromotionalBg() {
        return mPromotionalBg;
    }

    /**
     * Entry point for binding. Items that are null, lack equity_card_style or have an
     * is_equity_style other than "1" only hide the promotional background, leaving mData and the
     * other views as they were. Accepted items drive the main area first and then the interest
     * area.
     */
    public void setData(LifeServiceResponse.LifeItem data) {
        if (data == null
                || TextUtils.isEmpty(data.equity_card_style)
                || !TextUtils.equals(data.is_equity_style, "1")) {
            mPromotionalBg.setVisibility(GONE);
            return;
        }
        mData = data;
        setMainArea();

        setInterestAreaData(mData);
    }

    /**
     * Fills the interest block from equity_rate_seed_money. Missing data or style 1 hides it,
     * style 4 uses the advanced block with background, title and desc, and other styles use the
     * base title row.
     */
    private void setInterestAreaData(LifeServiceResponse.LifeItem lifeItem) {
        if (lifeItem.equity_rate_seed_money == null) {

            mInterestArea.setVisibility(GONE);
            mInterestTitleArea.setVisibility(GONE);

            return;
        }
        mInterestArea.setVisibility(VISIBLE);

        switch (lifeItem.equity_card_style) {
            case "1":
                mInterestArea.setVisibility(GONE);
                break;
            case "4":
                mInterestTitleArea.setVisibility(GONE);
                mInterestAdvanceArea.setVisibility(VISIBLE);

                mInterestAdvanceBg.setImageUrl(lifeItem.equity_rate_seed_money.background_img);

                // An empty title is replaced with a single space and written back into the item,
                // so the advanced title still gets text and later readers of this item see the
                // space.
                lifeItem.equity_rate_seed_money.title = TextUtils.isEmpty(lifeItem.equity_rate_seed_money.title) ? " " : lifeItem.equity_rate_seed_money.title;

                mInterestAdvanceTitle.parseRichText(lifeItem.equity_rate_seed_money.title);

                mInterestAdvanceDesc.parseRichText(lifeItem.equity_rate_seed_money.desc);
                break;
            default:
                mInterestAdvanceArea.setVisibility(GONE);

                mInterestTitle.setVisibility(VISIBLE);
                mInterestTitle.parseRichText(lifeItem.equity_rate_seed_money.title);

                // The base title row shows only when the title has text, even though the title
                // view itself is always made visible.
                if (TextUtils.isEmpty(lifeItem.equity_rate_seed_money.title)) {
                    mInterestTitleArea.setVisibility(GONE);
                } else {
                    mInterestTitleArea.setVisibility(VISIBLE);
                }
                break;
        }

    }
}
