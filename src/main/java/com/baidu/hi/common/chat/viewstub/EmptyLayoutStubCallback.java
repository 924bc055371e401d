/*
 * Fills and shows a placeholder layout for a blank page. showForTypeWithText maps a type constant
 * to an icon, a main message, an optional second tip and a button label, and showLayout then
 * writes them into the views. The views are looked up once, on the first showLayout call. They
 * come from inflating the web_empty_stub ViewStub, or straight from the root when it holds no such
 * stub, and later calls reuse them. The button forwards clicks to the stored ActionListener, and
 * hide sets the inflated layout to GONE.
 */
package com.baidu.hi.common.chat.viewstub;

import android.text.TextUtils;
import android.view.View;
import android.view.ViewStub;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.baidu.hi.R;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * 网页等显示
 */
public class EmptyLayoutStubCallback {

    /**
     * Guards the one-time view lookup in showLayout. If the root has no stub it stays null, so the
     * lookup runs again on every call.
     */
    public ViewStub mEmptyViewStub;
    /**
     * Set only when the stub was inflated. When views came straight from the root it stays null,
     * so hide and the last step of showLayout change no container visibility.
     */
    public View mEmptyWebView;

    public ImageView mWebImg;
    public Button mAuthBtn;
    public TextView mTip1;

    public TextView mTip2;
    /**
     * Replaced on every showForTypeWithText call, even with null, before the type is checked.
     */
    public ActionListener mActionListener;


    // 站位图标
    public int mImgResId;
    // 二级提示
    public String mTip2Txt;
    // 操作按钮字面
    public String mBtnTxt;


    /**
     * Click target that showLayout installs on the button; with a null listener a click does
     * nothing.
     */
    private void onActionClicked(View view) {
        if (mActionListener != null) {
            mActionListener.onAction();
        }
    }

    public static final int TYPE_NO_NETWORK = 0;
    public static final int TYPE_AUTH_REQUIRED = 1;
    public static final int TYPE_LOAD_FAILED = 2;
    public static final int TYPE_EMPTY_RESULT = 3;
    public static final int TYPE_EMPTY_RESULT_FALLBACK = 4;

    /**
     * Source-only marker for int parameters that take one of the TYPE_ constants above. It
     * declares no allowed values itself.
     */
    @Retention(RetentionPolicy.SOURCE)
    public @interface WebEmptyViewType {
    }

    /**
     * 隐藏站位
     */
    public void hide() {
        if (null != mEmptyWebView) {
            mEmptyWebView.setVisibility(View.GONE);
        }
    }

    public interface ActionListener {

        void onAction();
    }

    /*******
     * 显示网页等空站位
     *
     * @param rootView 父布局
     * @param msg      一级提示
     * @param btn      按钮文字
     * @param type     站位类型
     * @param listener 按钮点击回调
     */
    public void showForTypeWithText(View rootView, String msg, String btn, @WebEmptyViewType int type,
            ActionListener listener) {
        mActionListener = listener;
        switch (type) {
            //网络不可用
            case TYPE_NO_NETWORK:
                mImgResId = R.drawable.no_network;
                mTip2Txt = rootView.getContext().getString(R.string.no_network_check);
                // An empty or null message falls back to the default no-network text. The second
                // tip is always the check-network hint here.
                if (TextUtils.isEmpty(msg)) {
                    msg = rootView.getContext().getString(R.string.no_network);
                }

                if (!TextUtils.isEmpty(btn)) {
                    mBtnTxt = btn;
                } else {
                    mBtnTxt = rootView.getContext().getString(R.string.refresh_try);
                }
                break;
            //需要认证
            case TYPE_AUTH_REQUIRED:
                // The caller's message and button text are discarded. Auth always uses fixed text
                // and no second tip, and image id 0, which showLayout treats as hidden.
                msg = rootView.getContext().getString(R.string.auth_is_worthy);
                mImgResId = 0;
                mTip2Txt = null;
                mBtnTxt = rootView.getContext().getString(R.string.do_auth);
                break;
            //请求失败
            case TYPE_LOAD_FAILED:
                mImgResId = R.drawable.loading_fail;

                // A custom message suppresses the second tip. For example, msg "Timeout" shows
                // "Timeout" with tip2 hidden, while an empty msg shows the default failure text
                // plus the retry hint.
                if (!TextUtils.isEmpty(msg)) {
                    // 使用传入的提示，不显示二级提示
                    mTip2Txt = null;
                } else {
                    msg = rootView.getContext().getString(R.string.loading_fail);
                    mTip2Txt = rootView.getContext().getString(R.string.please_retry);
                }

                if (!TextUtils.isEmpty(btn)) {
                    mBtnTxt = btn;
                } else {
                    mBtnTxt = rootView.getContext().getString(R.string.refresh_try);
                }
                break;
            //数据为空
            case TYPE_EMPTY_RESULT:
                mImgResId = R.drawable.no_result;
                // Ignores msg entirely; the FALLBACK case below differs only by keeping a
                // non-empty msg. A null button text hides the button.
                msg = rootView.getContext().getString(R.string.loading_fail);
                mTip2Txt = null;
                mBtnTxt = null;
                break;

            case TYPE_EMPTY_RESULT_FALLBACK:
                mImgResId = R.drawable.no_result;
                msg = TextUtils.isEmpty(msg) ? rootView.getContext().getString(R.string.loading_fail) : msg;
                mTip2Txt = null;
                mBtnTxt = null;
                break;
            default:
                // Unknown types return without touching any view, but the listener has already
                // been replaced.
                return;
        }

        // Passes the fields just set, so afterwards they also record the last values shown.
        showLayout(rootView, mImgResId, msg, mTip2Txt, mBtnTxt);
    }

    /**
     * 按类型显示默认文案的空站位
     *
     * @param rootView 父布局
     */
    public void showForType(View rootView, @WebEmptyViewType int type, ActionListener listener) {
        // Empty strings make every type fall back to its default texts.
        showForTypeWithText(rootView, "", "", type, listener);
    }

    /**
     * 显示站位
     *
     * @param rootView 父布局
     * @param imgResId 图标ID
     * @param tip1     布局 一级提示
     * @param tip2     布局 二级提示
     * @param btnTxt   布局 按钮文字
     */
    public final void showLayout(View rootView, int imgResId, String tip1, String tip2, String btnTxt) {
        if (mEmptyViewStub == null) {
            mEmptyViewStub = rootView.findViewById(R.id.web_empty_stub);

            if (mEmptyViewStub != null) {
                mEmptyWebView = mEmptyViewStub.inflate();
                mWebImg = mEmptyWebView.findViewById(R.id.web_empty_img);
                mAuthBtn = mEmptyWebView.findViewById(R.id.employee_auth_1);
                mTip1 = mEmptyWebView.findViewById(R.id.employee_tip_1);
                mTip2 = mEmptyWebView.findViewById(R.id.employee_tip_2);
            } else {
                mWebImg = rootView.findViewById(R.id.web_empty_img);
                mAuthBtn = rootView.findViewById(R.id.employee_auth_1);
                mTip1 = rootView.findViewById(R.id.employee_tip_1);
                mTip2 = rootView.findViewById(R.id.employee_tip_2);
            }
        }

        // Only positive ids show the image, so the 0 from the auth case hides it.
        if (imgResId > 0) {
            mWebImg.setVisibility(View.VISIBLE);
            mWebImg.setImageResource(imgResId);
        } else {
            mWebImg.setVisibility(View.GONE);
        }

        if (!TextUtils.isEmpty(tip1)) {
            mTip1.setVisibility(View.VISIBLE);
            mTip1.setText(tip1);
        } else {
            mTip1.setVisibility(View.GONE);
        }

        if (!TextUtils.isEmpty(tip2)) {
            mTip2.setVisibility(View.VISIBLE);
            mTip2.setText(tip2);
        } else {
            mTip2.setVisibility(View.GONE);
        }

        if (!TextUtils.isEmpty(btnTxt)) {
            mAuthBtn.setVisibility(View.VISIBLE);
            mAuthBtn.setText(btnTxt);
            // The listener is set again on every show and cleared whenever the button is hidden,
            // so a hidden button holds no callback.
            mAuthBtn.setOnClickListener(view -> onActionClicked(view));
        } else {
            mAuthBtn.setVisibility(View.GONE);
            mAuthBtn.setOnClickListener(null);
        }

        // Needed because hide may have set the inflated layout to GONE on an earlier call.
        if (null != mEmptyWebView) {
            mEmptyWebView.setVisibility(View.VISIBLE);
        }
    }
}
