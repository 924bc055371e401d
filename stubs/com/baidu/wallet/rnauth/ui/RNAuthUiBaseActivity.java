// Stand-in for com.baidu.wallet.rnauth.ui.RNAuthUiBaseActivity (wallet SDK: the common page of the
// real-name steps). The page is built in code: an image, a title and subtitle, a banner and a tip, the
// name and ID input area, the agreement row, the auto-unbind tip, the next button and a skip link.
// Dialog SHOW_ID_DETECT_DIALOG is the guide before photographing the ID card.
package com.baidu.wallet.rnauth.ui;

import android.app.Dialog;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.baidu.wallet.rnauth.datamodel.RNAuthInfoResponse;
import com.baidu.wallet.rnauth.ui.widget.RNAuthGuideIDDetectDialog;
import com.baidu.wallet.rnauth.ui.widget.RNAuthInputArea;

/**
 * Builds the step page in code inside a scroll view during onCreate, so the setters only work once
 * super.onCreate has run, since before that their views are null. Every step screen shares one
 * RNAuthRequest through BeanRequestCache under "key_rnauth_request", making one when none is
 * cached. Clicks on the next button and skip link go to buttonNextOnlick and skipOnlick, which
 * subclasses override. The banner and unbind tip hide when given null or empty text. Dialog id
 * SHOW_ID_DETECT_DIALOG builds the guide whose button calls startIDCardDetect.
 */
public class RNAuthUiBaseActivity extends RNAuthBaseActivity implements View.OnClickListener {
    public static final int SHOW_ID_DETECT_DIALOG = 0xFFF0;

    /** The name and ID number the check sends. */
    public static class RNAuthRequest implements java.io.Serializable {
        public String mTruename;
        public String mCertificate_code;

        public String getRequestId() {
            return "key_rnauth_request";
        }
    }

    protected RNAuthRequest mRNAuthRequest;
    protected View mRootView;
    protected ScrollView mScrollView;
    protected RNAuthInputArea mRealNameInputArea;
    protected View mProtocolLayout;
    protected CheckBox mProtocolCheckBox;
    protected TextView mProtocolText;
    protected TextView mAutoUnbindTips;
    protected Button mButtonNext;
    private ImageView headImage;
    private TextView headTitle;
    private TextView headSubTitle;
    private TextView banner;
    private TextView unbindTip;
    private TextView skip;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mRNAuthRequest = (RNAuthRequest) com.baidu.wallet.core.beans.BeanRequestCache.getInstance().getBeanRequestFromCache("key_rnauth_request");
        if (mRNAuthRequest == null) {
            mRNAuthRequest = new RNAuthRequest();
            com.baidu.wallet.core.beans.BeanRequestCache.getInstance().addBeanRequestToCache(mRNAuthRequest.getRequestId(), mRNAuthRequest);
        }
        LinearLayout page = new LinearLayout(this);
        page.setOrientation(LinearLayout.VERTICAL);
        banner = text(page, View.GONE);
        headImage = new ImageView(this);
        page.addView(headImage);
        headTitle = text(page, View.VISIBLE);
        headSubTitle = text(page, View.VISIBLE);
        unbindTip = text(page, View.GONE);
        mRealNameInputArea = new RNAuthInputArea(this);
        page.addView(mRealNameInputArea);
        LinearLayout protocol = new LinearLayout(this);
        mProtocolCheckBox = new CheckBox(this);
        mProtocolText = new TextView(this);
        protocol.addView(mProtocolCheckBox);
        protocol.addView(mProtocolText);
        protocol.setVisibility(View.GONE);
        mProtocolLayout = protocol;
        page.addView(protocol);
        mAutoUnbindTips = text(page, View.GONE);
        mButtonNext = new Button(this);
        mButtonNext.setOnClickListener(this);
        page.addView(mButtonNext);
        skip = text(page, View.GONE);
        skip.setText(android.R.string.cancel);
        skip.setOnClickListener(this);
        mScrollView = new ScrollView(this);
        mScrollView.addView(page);
        mRootView = mScrollView;
        setContentView(mScrollView);
    }

    private TextView text(LinearLayout parent, int visibility) {
        TextView t = new TextView(this);
        t.setVisibility(visibility);
        parent.addView(t);
        return t;
    }

    /** True when the page's head is the card pages' head (the subclass says). */
    public boolean isBindCardHeadView() {
        return false;
    }

    public void setHeadTitle(String title) {
        headTitle.setText(title);
    }

    public void setHeadSubTitle(String subTitle) {
        headSubTitle.setText(subTitle);
    }

    public void setHeadImageSrc(int resId) {
        if (resId != 0) {
            headImage.setImageResource(resId);
        }
    }

    public void setBannertip(String tip) {
        banner.setText(tip);
        banner.setVisibility(tip == null || tip.isEmpty() ? View.GONE : View.VISIBLE);
    }

    public void setUnBindCardTip(String tip) {
        unbindTip.setText(tip);
        unbindTip.setVisibility(tip == null || tip.isEmpty() ? View.GONE : View.VISIBLE);
    }

    public void setBfbServiceProtocol(RNAuthInfoResponse.BFBServiceAgreement agreement) {
        boolean show = agreement != null && agreement.service_agreement_desc != null;
        mProtocolText.setText(show ? agreement.service_agreement_desc : "");
        mProtocolLayout.setVisibility(show ? View.VISIBLE : View.GONE);
    }

    public void setButtonTitle(String title) {
        mButtonNext.setText(title);
    }

    public void setButtonVisiable(boolean visible) {
        mButtonNext.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    public void setmButtonNextEnable(boolean enable) {
        mButtonNext.setEnabled(enable);
    }

    public void setInputAreaVisiable(boolean visible) {
        mRealNameInputArea.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    public void setSkipVisible(boolean visible) {
        skip.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    /** The next button's action; the subclass decides it. */
    public void buttonNextOnlick() {
    }

    /** The skip link's action: leaves the check. */
    public void skipOnlick() {
        com.baidu.wallet.rnauth.RNAuthFlowController.quitAuth(getApplicationContext());
    }

    /** Starts photographing the ID card; the subclass decides how. */
    public void startIDCardDetect() {
    }

    @Override
    public void onClick(View v) {
        if (v == mButtonNext) {
            buttonNextOnlick();
        } else if (v == skip) {
            skipOnlick();
        }
    }

    @Override
    @SuppressWarnings("deprecation")
    protected Dialog onCreateDialog(int id) {
        if (id == SHOW_ID_DETECT_DIALOG) {
            return new RNAuthGuideIDDetectDialog(this, this::startIDCardDetect);
        }
        return super.onCreateDialog(id);
    }
}
