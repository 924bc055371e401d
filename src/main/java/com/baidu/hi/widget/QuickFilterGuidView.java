/*
 * Builds a guide card entirely in code: a 216×122 dp image at the top, a bold white title below
 * it, a tips line below the title, and a small confirm button under the tips at the right edge,
 * all on a guide background with padding. Each child that others depend on gets a generated id, so
 * RelativeLayout BELOW rules can chain the children from top to bottom. Click listeners given to
 * the card are routed to the confirm button, so only that button reacts to them.
 */
package com.baidu.hi.widget;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.baidu.hi.utils.Utils;
import com.facebook.drawee.view.SimpleDraweeView;

import com.baidu.hi.utils.FrescoImageLoader;
import com.facebook.imagepipeline.common.ResizeOptions;

public class QuickFilterGuidView extends RelativeLayout {
    public TextView confirmButton;
    public OnClickListener clickListener;

    public QuickFilterGuidView(Context context) {
        this(context, null);
    }

    public QuickFilterGuidView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public QuickFilterGuidView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setBackgroundResource(R.drawable.bg_quick_filter_guide);
        setPadding(Utils.dpToPx(18), Utils.dpToPx(22), Utils.dpToPx(18), Utils.dpToPx(18));

        init(context);
    }

    public void init(Context context) {
        // Decode size equals the image view's layout size, so Fresco can downsample the drawable
        // to what is actually displayed.
        ResizeOptions options = new ResizeOptions(Utils.dpToPx(216), Utils.dpToPx(122));

        SimpleDraweeView draweeView = new SimpleDraweeView(context);
        // The id is needed because the title's BELOW rule anchors to it; a view without an id
        // cannot be the target of a relative rule.
        int imageId = View.generateViewId();
        draweeView.setId(imageId);
        LayoutParams lp = new LayoutParams(Utils.dpToPx(216), Utils.dpToPx(122));
        addView(draweeView, lp);

        TextView titleView = new TextView(context);
        int titleId = View.generateViewId();
        titleView.setId(titleId);
        titleView.setTypeface(Typeface.DEFAULT_BOLD);
        titleView.setTextSize(16);
        titleView.setTextColor(Color.WHITE);
        titleView.setText(context.getString(R.string.quick_filter_guide_title));

        LayoutParams lp1 = new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        lp1.addRule(RelativeLayout.BELOW, imageId);
        lp1.topMargin = Utils.dpToPx(12);
        addView(titleView, lp1);

        TextView tipsView = new TextView(context);
        int tipsId = View.generateViewId();
        tipsView.setId(tipsId);
        tipsView.setTextSize(13);
        tipsView.setTextColor(Color.WHITE);
        tipsView.setText(context.getString(R.string.quick_filter_guide_tips));

        LayoutParams lp2 = new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        lp2.topMargin = Utils.dpToPx(12);
        lp2.addRule(RelativeLayout.BELOW, titleId);
        addView(tipsView, lp2);

        confirmButton = new TextView(context);
        confirmButton.setTextSize(12);
        confirmButton.setTextColor(Color.parseColor("#3377FF"));
        confirmButton.setText(context.getString(R.string.quick_filter_guide_get_it));
        confirmButton.setGravity(Gravity.CENTER);
        confirmButton.setBackgroundResource(R.drawable.bg_quick_filter_btn);

        // Fixed 72×28 dp; ALIGN_PARENT_RIGHT combined with BELOW the tips places it at the
        // bottom-right, inside the card's padding.
        LayoutParams lp3 = new LayoutParams(Utils.dpToPx(72), Utils.dpToPx(28));
        lp3.topMargin = Utils.dpToPx(12);
        lp3.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        lp3.addRule(RelativeLayout.BELOW, tipsId);
        addView(confirmButton, lp3);

        // Runs after every child is added, loading the bundled drawable into the image view with
        // the resize options from above.
        FrescoImageLoader.getInstance().loadResourceImage(R.drawable.ic_quick_filter_guide, draweeView, options);
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
    }

    /**
     * Forwards to the confirm button, so the card itself never gets the listener; it relies on
     * init having already created confirmButton, otherwise the call would throw.
     */
    @Override
    public void setOnClickListener(OnClickListener clickListener) {
        confirmButton.setOnClickListener(clickListener);
    }
}
