/*
 * Shows a loan order's progress on the home page: a rich-text title, label and description, an
 * optional status icon, and a progress bar sized from the order's state. getOrderState works out
 * that state from the server's is_finish flag plus a per-order value kept in SharedPreferences
 * under the order id. setData renders the text and, on the first layout pass where the bottom bar
 * has a width, sizes the bar and writes the next stored value. checkNeedHide hides a finished
 * order and stores HIDE, so the stored value moves from empty to a loan_status string, then to
 * FINISH and finally to HIDE.
 */
package com.sylara.wallet.newhome.lifeservice.ui.view;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.baidu.apollon.utils.DisplayUtils;
import com.baidu.apollon.utils.DxmApplicationContextImpl;
import com.baidu.apollon.utils.SharedPreferencesUtils;
import com.baidu.wallet.base.statistics.DXMSdkSAUtils;
import com.sylara.wallet.newhome.R;
import com.sylara.wallet.newhome.common.AbstractLogicCard;
import com.sylara.wallet.newhome.lifeservice.datamodel.LifeServiceResponse;
import com.sylara.wallet.newhome.lifeservice.ui.text.RichTextUtils;
import com.sylara.wallet.newhome.lifeservice.ui.text.RichTextView;
import com.sylara.wallet.newhome.middleground.ui.view.GlideImageView;
import com.sylara.wallet.newhome.ui.view.RoundFrameLayout;

import java.util.Objects;

import newhome.PromotionImageUrls;
import newhome.ViewLayoutUtils;

/**
 * 首页通用借款节点展示区
 */
public class LoanNodeAreaView extends FrameLayout {
    /**
     * Passed to every SharedPreferencesUtils read and write here, next to the order-id keys and
     * the order id + "progress" keys.
     */
    public static final String TAG = "LoanNodeAreaView";

    private RoundFrameLayout bg;
    private RichTextView     title;
    private RichTextView     titleLabel;
    private GlideImageView titleLabelContainer;
    private RichTextView     desc;
    private RichTextView     subDesc;
    private RoundFrameLayout bottomBar;
    private FrameLayout progressBar;
    private GlideImageView endIcon;
    private GlideImageView progressIcon;

    public LoanNodeAreaView(@NonNull Context context) {
        super(context);
        init();
    }

    public LoanNodeAreaView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init();
    }




    /**
     * HIDE and FINISH are stored by their enum names. INIT and ONGOING are never stored; the
     * stored value for them is empty or a loan_status string.
     */
    public enum OrderState {
        HIDE,
        INIT,
        ONGOING,
        FINISH
    }

    /**
     * Returns "" rather than null when the model or its order_id is missing, so callers always get
     * a usable string key.
     */
    public static String getOrderId(LifeServiceResponse.LifeItem.LoanNodeAreaModel noticeAreaModel) {
        return noticeAreaModel != null && !TextUtils.isEmpty(noticeAreaModel.order_id) ? noticeAreaModel.order_id : "";
    }

    /**
     * Any null or empty order_id, loan_status or primary_title gives HIDE. Otherwise the stored
     * value is checked in order: "HIDE" stays HIDE even if is_finish is "1"; empty with is_finish
     * not "1" gives INIT; is_finish "1" or stored "FINISH" gives FINISH; a stored loan_status
     * gives ONGOING. Example: stored "2" and is_finish "0" gives ONGOING.
     */
    public static OrderState getOrderState(LifeServiceResponse.LifeItem.LoanNodeAreaModel noticeAreaModel, Context context) {
        if (noticeAreaModel != null && context != null && !TextUtils.isEmpty(noticeAreaModel.order_id) && !TextUtils.isEmpty(noticeAreaModel.loan_status) && !TextUtils.isEmpty(noticeAreaModel.primary_title)) {
            Context applicationContext = DxmApplicationContextImpl.getApplicationContext(context);
            String orderId = getOrderId(noticeAreaModel);
            // The stored value is read through the application context and cast to String; an
            // order seen for the first time reads as "".
            String param = (String) SharedPreferencesUtils.getParam(applicationContext, TAG, orderId, "");
            OrderState orderState = OrderState.HIDE;
            if (TextUtils.equals(param, orderState.toString())) {
                return orderState;
            }
            if (TextUtils.equals(param, "") && !TextUtils.equals("1", noticeAreaModel.is_finish)) {
                return OrderState.INIT;
            }
            if (TextUtils.equals("1", noticeAreaModel.is_finish) || TextUtils.equals(param, OrderState.FINISH.toString())) {
                return OrderState.FINISH;
            }
            if (!TextUtils.equals(param, "") && !TextUtils.equals("1", noticeAreaModel.is_finish)) {
                return OrderState.ONGOING;
            }
            return orderState;
        }
        return OrderState.HIDE;
    }

    /**
     * Inflating with attachToRoot true puts the layout inside this view, so the lookups below find
     * its children. The label and end-icon images use fixed URLs that setData never changes.
     */
    private void init() {
        LayoutInflater inflater = LayoutInflater.from(getContext());
        View view = inflater.inflate(R.layout.loan_node_area_view, this, true);
        bg = view.findViewById(R.id.bg);
        title = view.findViewById(R.id.title);
        titleLabel = view.findViewById(R.id.title_label);
        titleLabelContainer = view.findViewById(R.id.title_label_container);
        desc = view.findViewById(R.id.desc);
        subDesc = view.findViewById(R.id.sub_desc);
        bottomBar = view.findViewById(R.id.bottom_bar);
        progressBar = view.findViewById(R.id.progress_bar);
        endIcon = view.findViewById(R.id.end_icon);
        progressIcon = view.findViewById(R.id.progress_icon);
        titleLabelContainer.setImageUrl(PromotionImageUrls.TITLE_LABEL_URL);
        endIcon.setImageUrl(PromotionImageUrls.END_ICON_URL);
    }

    /**
     * Acts only when the order is already FINISH. It hides the view and stores HIDE, so every
     * later getOrderState for this order returns HIDE. Returns true only in that case.
     */
    public boolean checkNeedHide(String packageName, LifeServiceResponse.LifeItem.LoanNodeAreaModel data) {
        boolean needHide = false;
        if (data != null && !TextUtils.isEmpty(data.order_id) && getOrderState(data, getContext()) == OrderState.FINISH) {
              String orderId = getOrderId(data);
            this.setVisibility(View.GONE);
            SharedPreferencesUtils.setParam(getContext(), TAG, orderId, OrderState.HIDE.toString());
            needHide = true;
        }
      return needHide;
    }

    /**
     * 移除标题中的"｜"符号
     */
    public String removeChineseVerticalBar(String text) {
        // Null or empty text is returned unchanged. Only the full-width bar is removed; an ASCII
        // "|" is left as it is.
        if (TextUtils.isEmpty(text)) {
            return text;
        }
        return text.replace("｜", "");
    }


    public void setData(LifeServiceResponse.LifeItem.LoanNodeAreaModel data) {

        // Without an order id there is no key for the stored state, so the view keeps whatever it
        // showed before.
        if (data == null || TextUtils.isEmpty(data.order_id)) return;
        DXMSdkSAUtils.onShowEvent("break_points_view_show",data.order_id,data.loan_status );
        String orderId = getOrderId(data);
        // The state is computed once here and captured by the layout listener below. The
        // listener's writes to SharedPreferences therefore affect only the next setData call.
        final OrderState orderState = getOrderState(data, getContext());
        Objects.toString(orderState);

        title.parseRichText(data.primary_title);
        title.requestLayout();
        titleLabel.parseRichText(data.order_title);
        desc.parseRichText(data.second_title);
        // Measures the full second_title, separators included, with desc's paint. setLineWrap
        // compares this width with a fixed 260dp to decide whether to split the text onto two
        // lines.
        float withByPaint = desc.getPaint().measureText(desc.getText() == null ? "" : desc.getText().toString());
        setLineWrap(data.second_title, (int) withByPaint, DisplayUtils.dip2px(getContext(), 260), desc, subDesc);
        if (TextUtils.isEmpty(data.icon)) {
            progressIcon.setVisibility(View.GONE);
        } else {
            progressIcon.setVisibility(View.VISIBLE);
            progressIcon.setImageUrl(data.icon);
        }


        AbstractLogicCard.setMargin(bottomBar, 34f, 2); // 需要先设定一个大的margin，然后在bottomBar中对末尾界限部分进行单独调整

        // Widths are zero until layout, so the listener waits for a pass where bottomBar is
        // measured and then removes itself. The sizing and preference writes run once per setData
        // call.
        bottomBar.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                int totalWidth = bottomBar.getMeasuredWidth();
                if (totalWidth > 0) {
                    bottomBar.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                    switch (orderState) {
                        // Fills half the bar. Storing loan_status makes the stored value
                        // non-empty, so the next call for an unfinished order gets ONGOING.
                        case INIT: // 50%
                            ViewLayoutUtils.setWidth(progressBar, totalWidth / 2);
                            SharedPreferencesUtils.setParam(getContext(), TAG, orderId, data.loan_status);
                            break;
                        case ONGOING: {// 状态每变化一次，前进剩余宽度的三分之一
                            // The usable length leaves out the end icon's width, so progress never
                            // overlaps it. The fraction stored under order id + "progress"
                            // defaults to 0.5 of this length.
                            int layout2FramesMax = totalWidth - ViewLayoutUtils.getWidth(endIcon);
                            float progressPre = (float) SharedPreferencesUtils.getParam(getContext(), TAG, orderId + "progress", 0.5f);
                            int breakPointWidth = (int) (layout2FramesMax * progressPre);
                            // Advances only when loan_status differs from the stored one. Example:
                            // length 300, fraction 0.5 gives 150; a new status adds (300-150)/3 =
                            // 50, giving 200 and storing 0.667. The next change gives 200+33 =
                            // 233, so the bar approaches the full length but never reaches it.
                            if (!TextUtils.equals((String) SharedPreferencesUtils.getParam(getContext(), TAG, orderId, ""), data.loan_status)) {
                                breakPointWidth += (layout2FramesMax - breakPointWidth) / 3;
                                ViewLayoutUtils.setWidth(progressBar, breakPointWidth);
                                SharedPreferencesUtils.setParam(getContext(), TAG, orderId + "progress", breakPointWidth / (float) layout2FramesMax);
                            } else {
                                ViewLayoutUtils.setWidth(progressBar, breakPointWidth);
                            }
                            // Storing the current status means that showing the same status again
                            // redraws at the saved fraction without advancing.
                            SharedPreferencesUtils.setParam(getContext(), TAG, orderId, data.loan_status);
                            break;
                        }
                        case FINISH: // 100% 结束
                            progressIcon.setVisibility(View.GONE); // MAYBE 不需要设为不可见
                            // The bar spans the full width here, with no room kept for the end
                            // icon. The bottom margin then drops from 34 to 16.
                            ViewLayoutUtils.setWidth(progressBar, totalWidth);
                            progressIcon.setVisibility(View.GONE);
                            AbstractLogicCard.setMargin(bottomBar, 16f, 2);
                            // Stores FINISH so the order reads as FINISH until checkNeedHide turns
                            // it into HIDE.
                            SharedPreferencesUtils.setParam(getContext(), TAG, orderId, OrderState.FINISH.toString());
                            break;
                    }
                }
            }
        });
    }


    /**
     * Chooses the split in order: an ASCII "|" always splits; a full-width "｜" splits only when
     * paintLength exceeds viewSetWidth, otherwise it is removed and one line is shown; "，" or "("
     * with ")" split only when the text is too wide. Only the first two pieces are used, so
     * "A|B|C" gives "A" over "B".
     */
    public  void setLineWrap(String str, int paintLength, int viewSetWidth, RichTextView upTV, RichTextView lowTV) {
        if (!TextUtils.isEmpty(str) && str.contains("|")) {
            String[] split = str.split("\\|");
            upTV.parseRichText(split[0]);
            // Splitting "A|" drops the trailing empty piece, leaving one element, so the lower
            // view is cleared.
            lowTV.parseRichText(split.length > 1 && !TextUtils.isEmpty(split[1]) ? split[1] : "");

        } else if (!TextUtils.isEmpty(str) && str.contains("｜")) {
            if (paintLength > viewSetWidth) {
                String[] split = str.split("\\｜");
                upTV.parseRichText(split[0]);
                lowTV.parseRichText(split.length > 1 && !TextUtils.isEmpty(split[1]) ? split[1] : "");
            } else {
                upTV.parseRichText(removeChineseVerticalBar(str));
                lowTV.parseRichText("");
            }
        } else if (!TextUtils.isEmpty(str) && str.contains("，") && paintLength > viewSetWidth) {
            String[] split = str.split("\\，");
            upTV.parseRichText(split[0]);
            lowTV.parseRichText(split.length > 1 && !TextUtils.isEmpty(split[1]) ? split[1] : "");
        } else if (!TextUtils.isEmpty(str) && str.contains("(") && str.contains(")") && paintLength > viewSetWidth) { // 按"("截取
            // The split on "(" goes through RichTextUtils.jointRichText instead of String.split.
            String[] split = RichTextUtils.jointRichText(str, "\\(");
            upTV.parseRichText(split[0]);
            lowTV.parseRichText(split.length > 1 && !TextUtils.isEmpty(split[1]) ? split[1] : "");
        } else {
            // The upper view keeps what the caller set; setData has already parsed the whole
            // second_title into it.
            lowTV.parseRichText("");
        }

        // Applied on every path, including when the lower view is empty.
        lowTV.setMaxWidth(viewSetWidth);

    }


}
