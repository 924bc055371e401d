/*
 * Base screen for choosing coupons and activity discounts while paying. onCreate loads the cached
 * pay response and the PayRequest, and cancels the payment if either one or the pay price is
 * missing. On a fresh start it snapshots the original calc result and pay price; after recreation
 * it restores them from the Bundle that onSaveInstanceState fills. initCouponDiscount builds one
 * row per coupon and activity entry through getCouponDiscountItem, and tags each row with a
 * DiscountViewTag that holds the data doCalcPayAmount sends with calc bean 16. If that bean fails,
 * handleFailure writes the tag's earlier selected state back into the matching list entry.
 */
package com.baidu.wallet.paysdk.ui;

import android.content.Context;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.baidu.wallet.base.datamodel.PayData;
import com.baidu.wallet.base.stastics.PayStatisticsUtil;
import com.baidu.wallet.base.widget.NetImageView;
import com.baidu.wallet.core.beans.BeanActivity;
import com.baidu.wallet.core.beans.BeanRequestCache;
import com.baidu.wallet.core.utils.DisplayUtils;
import com.baidu.wallet.core.utils.GlobalUtils;
import com.baidu.wallet.core.utils.ResUtils;
import com.baidu.wallet.core.utils.StringUtils;
import com.baidu.wallet.core.utils.support.ViewHelper;
import com.baidu.wallet.paysdk.PayCallBackManager;
import com.baidu.wallet.paysdk.beans.CalcPaymentBean;
import com.baidu.wallet.paysdk.beans.PayBeanFactory;
import com.baidu.wallet.paysdk.datamodel.CalcPaymentResponse;
import com.baidu.wallet.paysdk.datamodel.DirectPayContentResponse;
import com.baidu.wallet.paysdk.datamodel.PayRequest;
import com.baidu.wallet.paysdk.storage.PayDataCache;

import java.io.Serializable;
import java.util.ArrayList;

public class DiscountBaseActivity extends BeanActivity {
    /**
     * Saved and restored under "is_need_restore_payprice" across recreation; nothing else in this
     * class reads it.
     */
    protected boolean isNeedRestorePayPriceOnBackPressed;
    protected Button mConfirmBtn;
    protected View mConfirmLayoutDivideLine;
    protected Context mContext;
    protected LinearLayout mCouponContainer;
    protected View mCouponDiscountLayout;
    /**
     * Pay response taken from PayDataCache; onCreate stops early when it is null, which leaves the
     * later fields unset.
     */
    protected DirectPayContentResponse mDirctPayRespose;
    /**
     * The row last sent for recalculation. handleFailure uses its type, index and isSelected to
     * roll back the list entry, and it survives recreation under "last_discount_click_tag".
     */
    protected DiscountViewTag mLastDiscountClickTag;
    protected TextView mNeedPayTxv;
    /**
     * Snapshot of the calc result taken on first creation, before any recalculation, and carried
     * through saved state.
     */
    protected CalcPaymentResponse mOriginalCalcResponse;
    protected PayRequest.PayPrice mOriginalPayPrice;
    /**
     * Current price; its balance and credit amounts decide in getCouponDiscountItem whether any
     * discount row can be selected.
     */
    protected PayRequest.PayPrice mPayPrice;
    protected PayRequest mPayRequest;
    
    /**
     * Returns [sp number, order number, "select" or "deselect"], using "" for both numbers when
     * there is no request.
     */
    private ArrayList getStatisticsParams(final boolean selected) {
        final ArrayList list = new ArrayList();
        list.add((this.mPayRequest != null) ? this.mPayRequest.mSpNO : "");
        list.add((this.mPayRequest != null) ? this.mPayRequest.mOrderNo : "");
        list.add(selected ? "select" : "deselect");
        return list;
    }
    
    /**
     * Appends a gray divider 1 px high with width -2 (WRAP_CONTENT) and a 15dp left margin;
     * initCouponDiscount puts one after every row.
     */
    protected void addDivideLine(final ViewGroup viewGroup) {
        final View view = new View(this.mContext);
        view.setBackgroundColor(ResUtils.getColor(this.mContext, "bd_wallet_divide_line_gray"));
        final LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(-2, 1);
        layoutParams.setMargins(DisplayUtils.dip2px(this.mContext, 15.0f), 0, 0, 0);
        view.setLayoutParams((ViewGroup.LayoutParams)layoutParams);
        viewGroup.addView(view);
    }
    
    /**
     * The tag is stored before the request so that handleFailure can roll back. The last parameter
     * inverts the current state: a selected coupon at index 2 sends (2, 2, "0"), and an unselected
     * one sends "1". Dialog 0 shown here is dismissed in handleFailure.
     */
    protected void doCalcPayAmount(final DiscountViewTag mLastDiscountClickTag) {
        this.mLastDiscountClickTag = mLastDiscountClickTag;
        GlobalUtils.safeShowDialog(this, 0, "");
        // Bean id 16 is the id that handleFailure checks before it rolls back.
        final CalcPaymentBean calcPaymentBean = (CalcPaymentBean)PayBeanFactory.getInstance().getBean(this.getActivity(), 16, "");
        PayStatisticsUtil.onEventStart(this.getActivity(), "@calcuCoupon", "");
        calcPaymentBean.setCalcParams(mLastDiscountClickTag.type, mLastDiscountClickTag.index, mLastDiscountClickTag.isSelected ? "0" : "1");
        calcPaymentBean.setResponseCallback(this);
        calcPaymentBean.execBean();
    }
    
    /**
     * Inflates one row whose select state is decided in order: a disabled discount, then a
     * positive balance amount, then a positive credit amount. The first matching case supplies the
     * tip. For example, an enabled coupon with balancePayAmount above zero gets the
     * "ebpay_unsupport_paywith_balance" tip, alpha 0.4 and a tag with isEnable false.
     */
    protected LinearLayout getCouponDiscountItem(final PayData.BaseDiscount baseDiscount, final int type, final int index) {
        final LinearLayout linearLayout = (LinearLayout) LayoutInflater.from(this.mContext).inflate(ResUtils.layout(this.mContext, "ebpay_layout_coupon_item"), (ViewGroup)null);
        linearLayout.setOnClickListener((View.OnClickListener)new CouponItemClickListener(this));
        ((NetImageView)linearLayout.findViewById(ResUtils.id(this.mContext, "ebpay_coupon_logo"))).setImageUrl(baseDiscount.icon_url);
        ((TextView)linearLayout.findViewById(ResUtils.id(this.mContext, "coupon_dicount_name"))).setText((CharSequence)baseDiscount.description);
        ((TextView)linearLayout.findViewById(ResUtils.id(this.mContext, "dicount_amount"))).setText((CharSequence)String.format(ResUtils.getString(this, "ebpay_discount_item_tip"), new Object[] { StringUtils.fen2Yuan(baseDiscount.discount_amount) }));
        final TextView textView = (TextView)linearLayout.findViewById(ResUtils.id(this.mContext, "coupon_dicount_tip"));
        // The row's own state text is shown under it only when non-empty (0 is VISIBLE, 8 is
        // GONE).
        if (!TextUtils.isEmpty((CharSequence)baseDiscount.select_state_desc)) {
            textView.setVisibility(0);
            textView.setText((CharSequence)baseDiscount.select_state_desc);
        }
        else {
            textView.setVisibility(8);
        }
        final ImageView imageView = (ImageView)linearLayout.findViewById(ResUtils.id(this.mContext, "coupon_select"));
        final boolean amountMoreThanZero = StringUtils.isAmountMoreThanZero(this.mPayPrice.balancePayAmount);
        final boolean amountMoreThanZero2 = StringUtils.isAmountMoreThanZero(this.mPayPrice.creditPayAmount);
        final String noTip = "";
        boolean selectable;
        String disableTip;
        // A disabled discount reuses its select_state_desc as the tip, so the same text appears
        // both in the row and in the tag.
        if (!baseDiscount.getEnable()) {
            selectable = false;
            disableTip = baseDiscount.select_state_desc;
        }
        else if (amountMoreThanZero) {
            disableTip = ResUtils.getString(this.mContext, "ebpay_unsupport_paywith_balance");
            selectable = false;
        }
        else if (amountMoreThanZero2) {
            selectable = false;
            disableTip = ResUtils.getString(this.mContext, "ebpay_unsupport_paywith_umoney");
        }
        else {
            selectable = true;
            disableTip = noTip;
        }
        // Selectable rows mirror the discount's selected flag in both the image and the tag. Rows
        // that cannot be selected always show as unselected, whatever the discount's own flag
        // says.
        if (selectable) {
            imageView.setSelected(baseDiscount.getSelected());
            linearLayout.setTag((Object)new DiscountViewTag(type, index, true, baseDiscount.getSelected(), ""));
            ViewHelper.setAlpha((View)linearLayout, 1.0f);
        }
        else {
            imageView.setSelected(false);
            linearLayout.setTag((Object)new DiscountViewTag(type, index, false, false, disableTip));
            ViewHelper.setAlpha((View)linearLayout, 0.4f);
        }
        return linearLayout;
    }
    
    @Override
    public void handleFailure(final int beanId, final int errorCode, final String errorMsg) {
        // The end event is recorded for every bean id, even though only doCalcPayAmount starts it.
        PayStatisticsUtil.onEventEnd(this.getActivity(), "@calcuCoupon", String.valueOf(errorCode), "failure");
        GlobalUtils.safeDismissDialog(this, 0);
        if (beanId == 16) {
            super.handleFailure(beanId, errorCode, errorMsg);
            if (this.mLastDiscountClickTag != null) {
                // Rollback: the entry's selected flag is set back to the tag's isSelected, the
                // state it had before the click. Type 1 indexes activity_list and type 2 indexes
                // coupon_list, matching how initCouponDiscount numbered the rows.
                final CalcPaymentResponse calcPayment = this.mPayRequest.getCalcPayment();
                if (this.mLastDiscountClickTag.type == 1) {
                    calcPayment.activity_list[this.mLastDiscountClickTag.index].setSelected(this.mLastDiscountClickTag.isSelected);
                }
                else if (this.mLastDiscountClickTag.type == 2) {
                    calcPayment.coupon_list[this.mLastDiscountClickTag.index].setSelected(this.mLastDiscountClickTag.isSelected);
                }
            }
        }
    }
    
    @Override
    public void handleResponse(final int beanId, final Object result, final String message) {
    }
    
    protected void initCouponDiscount() {
        final CalcPaymentResponse calcPayment = this.mPayRequest.getCalcPayment();
        // With no calc result the whole discount section is hidden.
        if (calcPayment == null) {
            this.mCouponDiscountLayout.setVisibility(8);
            return;
        }
        // Old rows are cleared first, so a rebuild after recalculation does not duplicate them.
        this.mCouponContainer.removeAllViews();
        if (this.mPayRequest.hasDiscountOrCoupon()) {
            this.mCouponDiscountLayout.setVisibility(0);
            // Coupons (type 2) are added before activities (type 1). Each index is the position
            // within its own array, which is what handleFailure looks up.
            if (calcPayment.coupon_list != null) {
                for (int i = 0; i < calcPayment.coupon_list.length; ++i) {
                    final LinearLayout couponDiscountItem = this.getCouponDiscountItem(calcPayment.coupon_list[i], 2, i);
                    this.mCouponContainer.addView((View)couponDiscountItem);
                    this.addDivideLine((ViewGroup)this.mCouponContainer);
                }
            }
            if (calcPayment.activity_list != null) {
                for (int j = 0; j < calcPayment.activity_list.length; ++j) {
                    final LinearLayout couponDiscountItem2 = this.getCouponDiscountItem(calcPayment.activity_list[j], 1, j);
                    this.mCouponContainer.addView((View)couponDiscountItem2);
                    this.addDivideLine((ViewGroup)this.mCouponContainer);
                }
            }
            // Every row is followed by an indented divider, so a non-zero count means the last
            // child is a divider. For example, 2 coupons and 1 activity give 6 children, and child
            // 5 is the one replaced.
            final int childCount = this.mCouponContainer.getChildCount();
            if (childCount > 0) {
                // Replace the last indented divider with a full-width one
                this.mCouponContainer.removeViewAt(childCount - 1);
                final View view = new View(this.mContext);
                view.setBackgroundColor(ResUtils.getColor(this.mContext, "bd_wallet_divide_line_gray"));
                final LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(-2, 1);
                layoutParams.setMargins(0, 0, 0, 0);
                view.setLayoutParams((ViewGroup.LayoutParams)layoutParams);
                this.mCouponContainer.addView(view);
            }
            return;
        }
        // hasDiscountOrCoupon returning false hides the section even when a calc result exists.
        this.mCouponDiscountLayout.setVisibility(8);
    }
    
    protected void initNeedToPayText() {
        // The need-to-pay amount, held in fen, is converted to yuan and formatted into the tip
        // string.
        final SpannableString text = new SpannableString(String.format(ResUtils.getString(this.mContext, "ebpay_need_to_pay_tip"), StringUtils.fen2Yuan(this.mPayRequest.getNeedToPayAmount())));
        // Enlarge everything after the first three characters
        text.setSpan((Object)new AbsoluteSizeSpan(DisplayUtils.dip2px(this, 19.0f)), 3, text.length(), 34);
        this.mNeedPayTxv.setText((CharSequence)text);
    }
    
    @Override
    public void onCreate(final Bundle bundle) {
        super.onCreate(bundle);
        this.setFlagPaySdk();
        this.mContext = (Context)this.getActivity();
        // Each missing prerequisite notifies the client of a cancel and returns early.
        this.mDirctPayRespose = PayDataCache.getInstance().getPayResponse();
        if (this.mDirctPayRespose == null) {
            PayCallBackManager.callBackClientCancel();
            return;
        }
        this.mPayRequest = (PayRequest) BeanRequestCache.getInstance().getBeanRequestFromCache("key_pay_request");
        if (this.mPayRequest == null) {
            PayCallBackManager.callBackClientCancel();
            return;
        }
        BeanRequestCache.getInstance().addBeanRequestToCache(this.mPayRequest.getRequestId(), this.mPayRequest);
        this.mPayPrice = this.mPayRequest.getPayPrice();
        if (this.mPayPrice == null) {
            PayCallBackManager.callBackClientCancel();
            return;
        }
        // With no saved state this is a fresh start, so the originals are read straight from the
        // request.
        if (bundle == null) {
            this.mOriginalCalcResponse = this.mPayRequest.getCalcPayment();
            this.mOriginalPayPrice = this.mPayRequest.getPayPrice();
            return;
        }
        // On restore, each saved value replaces its field only if the type matches; otherwise
        // mPayPrice keeps the request's price and the others stay null.
        this.isNeedRestorePayPriceOnBackPressed = bundle.getBoolean("is_need_restore_payprice");
        final Serializable serializable = bundle.getSerializable("save_payprice");
        if (serializable instanceof PayRequest.PayPrice) {
            this.mPayPrice = (PayRequest.PayPrice)serializable;
        }
        final Serializable serializable2 = bundle.getSerializable("calc_mkt_response");
        if (serializable2 instanceof CalcPaymentResponse) {
            this.mOriginalCalcResponse = (CalcPaymentResponse)serializable2;
        }
        final Serializable serializable3 = bundle.getSerializable("last_discount_click_tag");
        if (serializable3 instanceof DiscountViewTag) {
            this.mLastDiscountClickTag = (DiscountViewTag)serializable3;
        }
        final Serializable serializable4 = bundle.getSerializable("orignal_payprice");
        if (serializable4 instanceof PayRequest.PayPrice) {
            this.mOriginalPayPrice = (PayRequest.PayPrice)serializable4;
        }
    }
    
    @Override
    public void onSaveInstanceState(Bundle bundle) {
        // These keys must match the ones onCreate reads. The flag is stored as a Serializable
        // Boolean, which Bundle.getBoolean reads back.
        bundle.putSerializable("save_payprice", (Serializable)this.mPayPrice);
        bundle.putSerializable("last_discount_click_tag", (Serializable)this.mLastDiscountClickTag);
        bundle.putSerializable("calc_mkt_response", (Serializable)this.mOriginalCalcResponse);
        bundle.putSerializable("orignal_payprice", (Serializable)this.mOriginalPayPrice);
        bundle.putSerializable("is_need_restore_payprice", Boolean.valueOf(this.isNeedRestorePayPriceOnBackPressed));
        super.onSaveInstanceState(bundle);
    }

    /**
     * Per-row state: whether the row can be selected, whether it is selected, and the tip to show
     * when it is disabled.
     */
    public static class ViewTag implements Serializable
    {
        private static final long serialVersionUID = 1L;
        public String disbaleTips;
        public boolean isEnable;
        public boolean isSelected;
        
        public ViewTag(final boolean isEnable, final boolean isSelected, final String disbaleTips) {
            this.isEnable = isEnable;
            this.isSelected = isSelected;
            this.disbaleTips = disbaleTips;
        }
    }

    /**
     * Adds the list kind (TYPE_ACTIVITY 1 or TYPE_COUPON 2) and the row's index within that list
     * of the calc result.
     */
    public static final class DiscountViewTag extends ViewTag
    {
        public static final int TYPE_ACTIVITY = 1;
        public static final int TYPE_COUPON = 2;
        private static final long serialVersionUID = 1L;
        public int index;
        public int type;
        
        public DiscountViewTag(final int type, final int index, final boolean isEnable, final boolean isSelected, final String disbaleTips) {
            super(isEnable, isSelected, disbaleTips);
            this.type = type;
            this.index = index;
        }
    }
}
