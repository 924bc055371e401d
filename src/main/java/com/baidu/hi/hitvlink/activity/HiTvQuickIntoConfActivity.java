/*
 * Runs the screen where a user types or pastes a 9-digit code on a custom in-app keypad to look up
 * a conference and then join it on a linked TV. Once the entry has nine digits, queryConfInfo asks
 * the presenter for the meeting details. The TV's reply comes back as an Otto bus event, goes to
 * the presenter, and returns through updateQueryResult, which either fills in the meeting card or
 * shows an error. Both the lookup and the join start a 10-second timeout on the shared
 * TimeoutHandler. Each reply cancels its own timeout, and if no reply comes, the handler shows a
 * retry prompt or a toast instead.
 */
package com.baidu.hi.hitvlink.activity;

import android.app.Dialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.Html;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.TranslateAnimation;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.baidu.hi.BaseActivity;
import com.baidu.hi.HiApplication;
import com.baidu.hi.R;
import com.baidu.hi.hitvlink.event.HiTvDeviceEventResult;
import com.baidu.hi.hitvlink.json.ConfBookingQueryResponseBean;
import com.baidu.hi.luckymoney.Loading;
import com.baidu.hi.utils.LogUtil;
import com.baidu.hi.utils.Utils;
import com.baidu.hi.wireless.widget.PasswordKeyboardView;
import com.squareup.otto.Subscribe;

import java.lang.ref.WeakReference;

import app.meeting.state.DeviceEventEntity;

import hitv.HiTvQuickIntoConfPresenter;

import anim.AnimationEndListener;

import textselect.PasteBlockCallback;

public class HiTvQuickIntoConfActivity extends BaseActivity {
    private static final String TAG = "HiTvQuickIntoConfActivity";
    private HiTvQuickIntoConfActivity.TimeoutHandler handler;
    private RelativeLayout mainLayout;
    private LinearLayout llInputLayout;
    private LinearLayout llConfInfoLayout;
    private RelativeLayout inputCodeLayout;
    private PasswordKeyboardView keyboardView;
    private Button btnQuickInto;
    private int keyboardHeight;
    private HiTvQuickIntoConfPresenter mPresenter;

    private TextView tvConfTitle;
    private TextView tvConfInviter;
    private TextView tvConfTime;
    private TextView tvConfLocation;
    private ImageView ivLoading;

    private Animation loadingAnimation;
    public TextView tvStatus;
    public String inputCode;
    public EditText etInputCode;
    private ConfBookingQueryResponseBean mBookingQueryResponseBean;
    private ImageView imgEncryptType;

    /**
     * Shows a Paste-only popup built from a copy/paste layout, with the Copy button and its
     * divider hidden. The popup is placed relative to the code box, offset right by half its width
     * and raised by one and a half times its height.
     */
    private void showPastePopupWindow() {
        View contentView = getLayoutInflater().inflate(R.layout.voice_dial_phone_num_copy, null);
        final PopupWindow popupWindow = new PopupWindow(contentView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        popupWindow.setContentView(contentView);

        Button btnCopy = (Button) contentView.findViewById(R.id.copy);
        Button btnPaste = (Button) contentView.findViewById(R.id.paste);
        View dividerView = contentView.findViewById(R.id.divide);

        btnCopy.setVisibility(View.GONE);
        dividerView.setVisibility(View.GONE);
        btnPaste.setOnClickListener(view -> {
            ClipboardManager cmb = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
            if (cmb == null) {
                popupWindow.dismiss();
                return;
            }
            ClipData msg = cmb.getPrimaryClip();
            if (msg != null && msg.getItemCount() > 0) {
                CharSequence content;
                CharSequence copyText = msg.getItemAt(0).getText();
                StringBuilder sb = new StringBuilder();
                // keep only the digits of the clipboard text
                if (copyText != null && copyText.length() > 0) {
                    for (int index = 0; index < copyText.length(); index++) {
                        if (Character.isDigit(copyText.charAt(index))) {
                            sb.append(copyText.charAt(index));
                        }
                    }
                }
                // Groups the digits as 3-3-3 with spaces. The space at 6 is inserted before the
                // one at 3 so that both indexes still refer to the bare digits. Example:
                // "123456789012" becomes "123456 789012", then "123 456 789012", and is cut to 11
                // characters, "123 456 789". With seven digits, "1234567" becomes "123 456 7".
                if (sb.length() > 9) {
                    sb.insert(6, ' ');
                    sb.insert(3, ' ');
                    content = sb.subSequence(0, 11);
                } else if (sb.length() > 6) {
                    sb.insert(6, ' ');
                    sb.insert(3, ' ');
                    content = sb.toString();
                } else if (sb.length() > 3) {
                    sb.insert(3, ' ');
                    content = sb.toString();
                } else {
                    content = sb.toString();
                }
                // Setting the text fires afterTextChanged, which removes the spaces and starts a
                // query when exactly nine digits remain.
                etInputCode.setText(content);
                etInputCode.setSelection(content.length());
            }
            popupWindow.dismiss();
        });


        // 显示PopupWindow
        popupWindow.showAsDropDown(inputCodeLayout, inputCodeLayout.getWidth() / 2, -inputCodeLayout.getHeight() * 3 / 2);
    }

    /**
     * Slides the keypad's parent container up from keyboardHeight pixels below, or back down, over
     * 200 ms. The visibility checks make repeated calls do nothing while the container is already
     * in the requested state.
     */
    private void showSoftKeyBoard(boolean show) {
        View view = (View) keyboardView.getParent();
        if (show) {
            if (view.getVisibility() == View.GONE) {
                view.setVisibility(View.VISIBLE);
                TranslateAnimation animation = new TranslateAnimation(0.0F, 0.0F, keyboardHeight, 0.0F);
                animation.setDuration(200L);
                view.startAnimation(animation);
            }
        } else {
            if (view.getVisibility() == View.VISIBLE) {
                TranslateAnimation animation = new TranslateAnimation(0.0F, 0.0F, 0.0F, keyboardHeight);
                animation.setDuration(200L);
                view.startAnimation(animation);
                // The container is set to GONE only when the slide-out ends. Hiding it at once
                // would cut off the animation.
                animation.setAnimationListener(new AnimationEndListener() {
                    @Override
                    public void onAnimationEnd(Animation animation) {
                        view.setVisibility(View.GONE);
                    }
                });
            }
        }
    }


    @Override
    public void initListener(Context context) {
        if (!TextUtils.isEmpty(inputCode)) {
            queryConfInfo(inputCode);
        }
        if (mBookingQueryResponseBean != null) {
            updateQueryResult(true, mBookingQueryResponseBean, null, true);
        }

        mainLayout.setOnClickListener(view -> {
            showSoftKeyBoard(false);
        });

        etInputCode.setOnClickListener(view -> {
            showSoftKeyBoard(true);
        });
        inputCodeLayout.setOnClickListener(view -> {
            showSoftKeyBoard(true);
        });

        etInputCode.setOnFocusChangeListener((view, hasFocus) -> {
            if (hasFocus) {
                showSoftKeyBoard(true);
            }
        });


        // The button stays disabled until a query succeeds. A click shows the non-cancelable
        // loading dialog and sets a 10-second join timeout. Any pending one is removed first so
        // that only one timeout toast can fire. The timeout is cancelled when the funcId 24 reply
        // arrives.
        btnQuickInto.setOnClickListener(view -> {
            //点击确定按钮
            showLoadingDialog(true);
            handler.removeMessages(HiTvQuickIntoConfActivity.TimeoutHandler.loadingTimeoutWhat);
            Message msg = Message.obtain();
            msg.what = HiTvQuickIntoConfActivity.TimeoutHandler.loadingTimeoutWhat;
            handler.sendMessageDelayed(msg, 10 * 1000);
            mPresenter.quickIntoConf();
        });

        etInputCode.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                // An empty box gets normal-weight text with no spacing, for the hint. Any content
                // hides the old status message and switches to bold, spaced digits.
                if (editable.length() == 0) {
                    etInputCode.setTypeface(null, Typeface.NORMAL);
                    etInputCode.setLetterSpacing(0f);
                    etInputCode.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 18);
                } else {
                    tvStatus.setVisibility(View.INVISIBLE);
                    etInputCode.setTypeface(null, Typeface.BOLD);
                    etInputCode.setLetterSpacing(0.1f);
                    etInputCode.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 18);
                }
                String tempCode = editable.toString().replaceAll(" ", "");
                // Compares against the last stripped code, so edits that leave the same nine
                // digits do not query again. inputCode is updated on every change, including
                // partial codes. That is why the retry handler checks that the length is 9.
                if (tempCode.length() == 9 && (!tempCode.equals(inputCode))) {
                    queryConfInfo(tempCode);
                }
                inputCode = tempCode;
            }
        });

        // Turns long-click back on, after initView turned it off, so that a long press opens the
        // custom paste popup instead of the system selection menu.
        inputCodeLayout.setLongClickable(true);
        etInputCode.setLongClickable(true);

        inputCodeLayout.setOnLongClickListener(view -> {
            showPastePopupWindow();
            return true;
        });

        etInputCode.setOnLongClickListener(view -> {
            showPastePopupWindow();
            return true;
        });


    }

    @Override
    public void initParam(Context context) {
        // Registers this activity on the Otto bus so that onGetHiTvDeviceEvent receives TV
        // replies. onDestroy unregisters it.
        mPresenter = new HiTvQuickIntoConfPresenter(this);
        HiApplication.getInstance().ottoEventRegister(this);
        mBookingQueryResponseBean = getIntent().getParcelableExtra("query_response");

    }

    @Override
    public void initView(Context context) {
        mainLayout = findViewById(R.id.main_layout);
        etInputCode = findViewById(R.id.et_input_code);
        // The system soft keyboard is kept from appearing so that only keyboardView, which is
        // bound to this EditText below, types into it. If setShowSoftInputOnFocus throws, setting
        // the input type to TYPE_NULL is used to stop the system keyboard instead.
        etInputCode.setCustomSelectionActionModeCallback(new PasteBlockCallback());
        etInputCode.setLongClickable(false);
        etInputCode.setTextIsSelectable(false);
        try {
            etInputCode.setShowSoftInputOnFocus(false);
        } catch (Exception e) {
            etInputCode.setInputType(InputType.TYPE_NULL);
        }
        inputCodeLayout = findViewById(R.id.layout_screen_code);
        keyboardView = findViewById(R.id.keyboard_view);
        //隐藏高度
        keyboardHeight = Utils.dpToPx(144);
        keyboardView.setEditText(etInputCode);
        llInputLayout = findViewById(R.id.ll_input_layout);
        llConfInfoLayout = findViewById(R.id.ll_conf_info);
        tvConfTitle = findViewById(R.id.tv_conf_title);
        tvConfInviter = findViewById(R.id.tv_conf_inviter);
        tvConfTime = findViewById(R.id.tv_conf_time);
        tvConfLocation = findViewById(R.id.tv_conf_location);
        ivLoading = findViewById(R.id.iv_loading);
        tvStatus = findViewById(R.id.tv_status);
        btnQuickInto = findViewById(R.id.btn_quick_into_conf);
        // Stays disabled until updateQueryResult reports a successful lookup.
        btnQuickInto.setEnabled(false);
        imgEncryptType = findViewById(R.id.img_hitv_quick_into_encrypt_type);
    }

    @Override
    public void onDestroy() {
        // Clears every pending timeout so that none fires against the destroyed screen, and
        // dismisses the dialog so that its window is not left attached.
        HiApplication.getInstance().ottoEventUnregister(this);
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
        }
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
        super.onDestroy();
    }

    @Subscribe
    public void onGetHiTvDeviceEvent(HiTvDeviceEventResult result) {
        LogUtil.d(TAG, "获取到电视的回包");
        DeviceEventEntity entity = result.getEntity();
        if (entity == null) {
            return;
        }
        switch (entity.getFuncId()) {
            case 21:
                mPresenter.processQueryResponse(entity);
                break;
            case 24:
                // Cancels the join timeout before hiding the dialog, so that the timeout toast
                // cannot show after a reply has arrived.
                handler.removeMessages(HiTvQuickIntoConfActivity.TimeoutHandler.loadingTimeoutWhat);
                showLoadingDialog(false);
                //加入会议之后收到电视回包
                mPresenter.processJoinResponse(entity);
                break;
            case 23:
                mPresenter.processKickOutNotify(entity);
                break;

            default:
                break;
        }
    }

    /**
     * Called with a code of exactly nine digits, without spaces, by the text watcher, the intent
     * path and the retry link. It replaces any pending query timeout with a new 10-second one and
     * starts the spinner. The keypad is hidden so the result area can be seen.
     */
    public void queryConfInfo(String tempCode) {
        LogUtil.e(TAG,"queryConfInfo code="+tempCode);
        handler.removeMessages(HiTvQuickIntoConfActivity.TimeoutHandler.queryTimeoutWhat);
        Message msg = Message.obtain();
        msg.what = HiTvQuickIntoConfActivity.TimeoutHandler.queryTimeoutWhat;
        handler.sendMessageDelayed(msg, 10 * 1000);
        mPresenter.queryConfInfo(tempCode);
        ivLoading.setVisibility(View.VISIBLE);
        if (loadingAnimation == null) {
            loadingAnimation = AnimationUtils.loadAnimation(this,
                    R.anim.hitv_rotate_anim);
        }
        ivLoading.startAnimation(loadingAnimation);
        showSoftKeyBoard(false);
    }

    private Dialog loadingDialog;

    /**
     * Builds the dialog on the first call and reuses it afterwards. It is not cancelable, so the
     * back key cannot dismiss it, and it is closed only by this method with false or by onDestroy.
     */
    public void showLoadingDialog(boolean isShow) {
        if (loadingDialog == null) {
            loadingDialog = new Dialog(this);
            loadingDialog.setContentView(R.layout.image_loading);
            loadingDialog.setCancelable(false);
            Window window = loadingDialog.getWindow();
            if (window != null) {
                window.setBackgroundDrawableResource(android.R.color.transparent);
            }
        }

        if (isShow) {
            Loading loading = loadingDialog.findViewById(R.id.loading);
            View showListView = loadingDialog.findViewById(R.id.loading_container);
            showListView.setBackgroundColor(Color.TRANSPARENT);
            if (loading != null) {
                loading.startRotate();
            }
            loadingDialog.show();
        } else {
            loadingDialog.dismiss();
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_hitv_quick_into_conf;
    }


    @Override
    public Handler initHandler() {
        // The handler is kept in the field that the timeout code uses. This method itself returns
        // null.
        handler = new HiTvQuickIntoConfActivity.TimeoutHandler(this);
        return null;
    }

    /**
     * Can be called from any thread because the UI work is posted to the main thread. When isOk is
     * true, the bean must not be null because its getters are called directly. Any result, success
     * or failure, cancels the pending query timeout.
     */
    public void updateQueryResult(boolean isOk, final ConfBookingQueryResponseBean bookingQueryResponseBean,
                                  String errorString, boolean canRetry) {
        runOnUiThread(() -> {
            handler.removeMessages(HiTvQuickIntoConfActivity.TimeoutHandler.queryTimeoutWhat);
            btnQuickInto.setEnabled(isOk);
            ivLoading.clearAnimation();
            ivLoading.setVisibility(View.GONE);
            if (isOk) {
                llInputLayout.setVisibility(View.INVISIBLE);
                llConfInfoLayout.setVisibility(View.VISIBLE);
                // Every missing or empty field is shown as "--", and a null organizer also gives
                // "--".
                if (bookingQueryResponseBean.getOrganizer() != null) {
                    tvConfInviter.setText(TextUtils.isEmpty(bookingQueryResponseBean.getOrganizer().getName()) ? "--" : bookingQueryResponseBean.getOrganizer().getName());
                } else {
                    tvConfInviter.setText("--");
                }
                tvConfLocation.setText(TextUtils.isEmpty(bookingQueryResponseBean.getLocation()) ? "--" : bookingQueryResponseBean.getLocation());
                tvConfTitle.setText(TextUtils.isEmpty(bookingQueryResponseBean.getSubject()) ? "--" : bookingQueryResponseBean.getSubject());
                tvConfTime.setText(TextUtils.isEmpty(bookingQueryResponseBean.getShowTime()) ? "--" : bookingQueryResponseBean.getShowTime());
                // A null or zero encrypt value gets the normal icon, and any other value gets the
                // end-to-end icon.
                if (bookingQueryResponseBean.getEncrypt() != null && bookingQueryResponseBean.getEncrypt() != 0) {
                    imgEncryptType.setImageResource(R.drawable.voip_e2e_encrypt_icon);
                } else {
                    imgEncryptType.setImageResource(R.drawable.voip_normal_encrypt_icon);
                }
            } else {
                llInputLayout.setVisibility(View.VISIBLE);
                llConfInfoLayout.setVisibility(View.INVISIBLE);
                // Removes any retry listener left from an earlier failure before the new status is
                // set.
                tvStatus.setOnClickListener(null);
                tvStatus.setVisibility(View.VISIBLE);
                // A retryable failure, which includes the query timeout, shows a tappable message.
                // A tap queries the same code again if it still has nine digits. A failure that
                // cannot be retried clears the box instead. Through afterTextChanged this empties
                // inputCode, so typing the same code again starts a new query.
                if (canRetry) {
                    tvStatus.setText(Html.fromHtml(getString(R.string.hitv_quick_into_conf_code_connect_failed)));
                    tvStatus.setOnClickListener(view -> {
                        if (inputCode != null && inputCode.length() == 9) {
                            queryConfInfo(inputCode);
                        }
                        tvStatus.setVisibility(View.GONE);
                    });
                } else {
                    etInputCode.setText("");
                    tvStatus.setText(TextUtils.isEmpty(errorString) ? getString(R.string.hitv_get_conf_error) : errorString);
                }
            }
        });

    }

    /**
     * Handles the two timeouts from delayed messages. It holds the activity only through a
     * WeakReference so that a pending 10-second message does not keep a finished screen in memory.
     * Messages that arrive after the activity has been collected are dropped.
     */
    public static final class TimeoutHandler extends Handler {
        public static final int queryTimeoutWhat = 1000;
        public static final int loadingTimeoutWhat = 1001;
        public final WeakReference<HiTvQuickIntoConfActivity> activityRef;

        public TimeoutHandler(HiTvQuickIntoConfActivity activity) {
            activityRef = new WeakReference<>(activity);
        }

        @Override
        public void handleMessage(@NonNull Message msg) {
            HiTvQuickIntoConfActivity activity = activityRef.get();
            if (activity == null) {
                return;
            }
            switch (msg.what) {
                case queryTimeoutWhat:
                    // A query timeout is treated as a failure that can be retried, so the user
                    // sees the retry message.
                    activity.updateQueryResult(false, null, null, true);
                    break;
                case loadingTimeoutWhat:
                    // Removes any duplicate join timeout, closes the loading dialog and reports
                    // the timeout with a toast.
                    removeMessages(loadingTimeoutWhat);
                    activity.showLoadingDialog(false);
                    Utils.postImageToast(activity.getString(R.string.device_link_time_out));
                    break;
                default:
                    break;
            }
            super.handleMessage(msg);
        }

    }
}
