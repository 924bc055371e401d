/*
 * Inflates a real-name and ID-card input layout and hands focus and text events from both fields
 * to one shared InputChangedListener, along with the field and its tip icon.
 * setInputChangedListener must be called before either field gains focus or changes text,
 * including through setTrueName or setIdCard, because every callback invokes the listener without
 * a null check. setCursorFocus reads the shared auth info from RNAuthDataStore to choose which
 * field gets the cursor. When the name field is disabled, the name is kept in its tag, and
 * getTrueName reads it back from there.
 */
package com.baidu.wallet.rnauth.ui.widget;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.baidu.apollon.utils.ResUtils;
import com.baidu.wallet.base.widget.SafeKeyBoardEditText;
import com.baidu.wallet.rnauth.data.RNAuthDataStore;
import com.baidu.wallet.rnauth.datamodel.RNAuthInfoResponse;

/**
 * 这里控制真实姓名和身份证输入的UI
 */
@TargetApi(Build.VERSION_CODES.HONEYCOMB)
public class RNAuthInputArea extends LinearLayout {
    protected View mNameArea;
    protected View mIdArea;
    protected SafeKeyBoardEditText mTrueName;
    protected SafeKeyBoardEditText mIdCard;

    public ImageView mIdTip;
    public ImageView mNameTip;

    /**
     * Single listener shared by both fields; it is called on every focus change, gained or lost,
     * and on every text change.
     */
    private InputChangedListener inputChangedListener;

    public RNAuthInputArea(Context context) {
        super(context);
        initViews();
    }

    public RNAuthInputArea(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    public RNAuthInputArea(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initViews();
    }

    private void initViews() {
        // In the layout editor nothing is inflated, so all view fields stay null and only a blank
        // view is previewed.
        if (isInEditMode()) {
            return;
        }
        // Inflated with this as the parent and attached to it, so the layout's children become
        // direct children of this LinearLayout.
        LayoutInflater.from(getContext()).inflate(ResUtils.layout(getContext(),
                        "wallet_rn_auth_userview"),
                this);
        mNameArea = findViewById(ResUtils.id(getContext(), "true_name_area"));
        mIdArea = findViewById(ResUtils.id(getContext(), "id_card_area"));
        mTrueName = (SafeKeyBoardEditText) findViewById(ResUtils.id(getContext(), "ebpay_true_name_id"));
        // The name field uses the system keyboard with the X key off, while the ID field below
        // turns on both the safe keyboard and the X key.
        mTrueName.setUseSafeKeyBoard(false);
        mTrueName.setUseKeyX(false);
        mTrueName.setOnMyFocusChangeListener(new SafeKeyBoardEditText.OnMyFocusChangeListener() {
            @Override
            public void onMyFocusChange(View view, boolean isFocus) {
                inputChangedListener.onFieldChanged(mTrueName, mNameTip);
            }
        });
        mTrueName.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                inputChangedListener.onFieldChanged(mTrueName, mNameTip);
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });
        // The tip icons are looked up after the name listeners are registered; this works because
        // the callbacks read mNameTip and mIdTip when they fire, not when they are created.
        mNameTip = (ImageView) findViewById(ResUtils.id(getContext(), "name_tip_img"));
        mIdCard = (SafeKeyBoardEditText) findViewById(ResUtils.id(getContext(), "id_card"));
        mIdCard.setUseKeyX(true);
        mIdCard.setUseSafeKeyBoard(true);
        mIdTip = (ImageView) findViewById(ResUtils.id(getContext(), "id_tip_img"));
        mIdCard.setOnMyFocusChangeListener(new SafeKeyBoardEditText.OnMyFocusChangeListener() {
            @Override
            public void onMyFocusChange(View view, boolean isFocus) {
                inputChangedListener.onFieldChanged(mIdCard, mIdTip);
            }
        });
        mIdCard.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                inputChangedListener.onFieldChanged(mIdCard, mIdTip);
            }

            @Override
            public void afterTextChanged(Editable editable) {
                // afterTextChanged runs after onTextChanged, so for text edits this visibility
                // rule overrides whatever the listener set on mIdTip: an empty ID hides the tip,
                // and any text shows it.
                if (TextUtils.isEmpty(editable.toString())) {
                    mIdTip.setVisibility(GONE);
                } else {
                    mIdTip.setVisibility(VISIBLE);
                }
            }
        });
    }

    public void setInputChangedListener(InputChangedListener listener) {
        this.inputChangedListener = listener;
    }

    public ImageView getIdTip() {
        return mIdTip;
    }

    public ImageView getNameTip() {
        return mNameTip;
    }

    /**
     * 默认光标设置为姓名或者身份证
     */
    public void setCursorFocus() {
        // The name field takes priority: if both fields are enabled, only the name gets focus, and
        // if neither is enabled, focus is left alone.
        RNAuthInfoResponse detailInfo = RNAuthDataStore.getInstance().getAuthInfo();
        if (detailInfo == null || detailInfo.repair_data == null) {
            return;
        }
        if (detailInfo.isTrueNameEnable()) {
            mTrueName.requestFocus();
            int length = mTrueName.getText().toString().length();
            // Places the cursor after the last character, so a three-character name gets selection
            // index 3.
            mTrueName.setSelection(length);
        } else if (detailInfo.isCertEnable()) {
            mIdCard.requestFocus();
            int length = mIdCard.getText().toString().length();
            mIdCard.setSelection(length);
        }
    }

    public SafeKeyBoardEditText getIdEditText() {
        return mIdCard;
    }

    public SafeKeyBoardEditText getTrueNameText() {
        return mTrueName;
    }

    public void setTrueNameEnable(boolean enable) {
        mTrueName.setEnabled(enable);
    }

    public void setIdCardEnable(boolean enable) {
        mIdCard.setEnabled(enable);
    }

    public String getIdCard() {
        return mIdCard.getText().toString();
    }

    public void clearIdCard() {
        mIdCard.setText("");
    }

    /**
     * Null or empty input is ignored and the current text is kept. Call setTrueNameEnable(false)
     * first if the value should also be stored in the tag that getTrueName reads.
     */
    public void setTrueName(String trueName) {
        if (TextUtils.isEmpty(trueName)) {
            return;
        }
        if (!mTrueName.isEnabled()) {
            mTrueName.setText(trueName);
            mTrueName.setTag(trueName);
        } else {
            mTrueName.setText(trueName);
        }
    }

    /**
     * An enabled field returns its live text. A disabled field returns its tag, so a disabled
     * field whose name was never set through setTrueName returns an empty string even if text is
     * shown.
     */
    public String getTrueName() {
        String ret = "";
        if (mTrueName.isEnabled()) { // 默认为true
            if (mTrueName.getText() != null) {
                ret = mTrueName.getText().toString();
            }
        } else { // 不能编辑则优先取tag
            if (mTrueName.getTag() != null) {
                ret = mTrueName.getTag().toString();
            }
        }
        return ret;
    }

    public void setIdCard(String idCard) {
        // Null and empty input both end up as an empty field, so passing null clears the ID.
        if (!TextUtils.isEmpty(idCard)) {
            mIdCard.setText(idCard);
        } else {
            mIdCard.setText("");
        }
    }

    public void configMaginTop(int top) {
        // LayoutParams here resolves to LinearLayout.LayoutParams, so this view must already be
        // attached to a parent whose params have that type, or the cast fails; the left, right and
        // bottom margins are reset to 0.
        LayoutParams params = (LayoutParams)getLayoutParams();
        params.setMargins(0, top, 0, 0);
        setLayoutParams(params);
    }

    public interface InputChangedListener {
        void onFieldChanged(TextView editField, ImageView tipField);
    }
}
