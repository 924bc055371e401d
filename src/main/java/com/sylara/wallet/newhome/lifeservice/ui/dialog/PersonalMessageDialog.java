/*
 * Shows a dialog with a top background image, a rich-text title and a scrollable protocol text,
 * filled from a notice-pop model. The views are built in the constructor. setData stores the model
 * and fills the views at once, so it has to come after construction. show and dismiss each log the
 * model's stat value through EventLogger once a model is set. The protocol area is capped at 400dp
 * after layout.
 */
package com.sylara.wallet.newhome.lifeservice.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.ScrollView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.baidu.apollon.utils.DisplayUtils;
import com.sylara.wallet.newhome.R;
import com.sylara.wallet.newhome.lifeservice.datamodel.LifeServiceResponse;
import com.sylara.wallet.newhome.lifeservice.ui.text.RichTextView;
import com.sylara.wallet.newhome.middleground.ui.view.GlideImageView;

import newhome.EventLogger;

public class PersonalMessageDialog extends Dialog {
    private static final String TAG = "PersonalMessageDialog";
    /**
     * Constructor context, used for inflation and dp conversion.
     */
    private Context mContext;

    private ConstraintLayout mRootView;
    private RichTextView mTvTopTitle;
    private RichTextView mTvProtocol;
    private GlideImageView mIvTopBg;
    private ScrollView mSvProtocol;

    /**
     * Null until setData. While null, initData fills nothing and show and dismiss skip logging.
     */
    private LifeServiceResponse.LifeItem.NoticePop mNoticePop;

    public PersonalMessageDialog(@NonNull Context context) {
        super(context, R.style.BaseDialog);
        this.mContext = context;
        initView();
    }

    /**
     * Copies the title, description and top background URL into their views; does nothing without
     * a model.
     */
    private void initData() {

        if (mNoticePop != null) {
            mTvTopTitle.parseRichText(mNoticePop.pop_title);
            mTvProtocol.parseRichText(mNoticePop.pop_desc);
            mIvTopBg.setImageUrl(mNoticePop.pop_top_bg);
        }
    }

    private void initView() {

        mRootView = (ConstraintLayout) LayoutInflater.from(mContext).inflate(R.layout.dialog_personal_message, null);
        setContentView(mRootView);

        ImageView ivClose = mRootView.findViewById(R.id.iv_close);
        mTvTopTitle = mRootView.findViewById(R.id.tv_top_title);
        mTvProtocol = mRootView.findViewById(R.id.tv_protocol);
        mIvTopBg = mRootView.findViewById(R.id.iv_top_bg);
        mSvProtocol = mRootView.findViewById(R.id.sv_protocol_content);

        ivClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        // Deferred with post so the height is read after a layout pass rather than as zero at
        // construction.
        mTvProtocol.post(new Runnable() {
            @Override
            public void run() {
                // Taller text fixes the scroll container at 400dp so the rest scrolls; for
                // example, 600dp of text gets a 400dp container. Shorter text keeps the layout's
                // own height.
                if (mTvProtocol.getHeight() > DisplayUtils.dip2px(mContext, 400)) {
                    mSvProtocol.getLayoutParams().height = DisplayUtils.dip2px(mContext, 400);
                    mSvProtocol.requestLayout();
                }
            }
        });
    }


    @Override
    public void dismiss() {
        // Logging follows super.dismiss, so it runs on every dismiss call, including the one from
        // the close icon.
        super.dismiss();

        if (mNoticePop != null) {
            EventLogger.logDismiss(mNoticePop.stat);
        }
    }

    public void setData(LifeServiceResponse.LifeItem.NoticePop noticePop) {
        // Calling setData again refreshes the views and changes which stat later show and dismiss
        // calls log.
        this.mNoticePop = noticePop;

        initData();

    }

    @Override
    public void show() {
        super.show();

        if (mNoticePop != null) {
            EventLogger.logShow(mNoticePop.stat);
        }
    }
}
