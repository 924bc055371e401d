/*
 * Finds or inflates an emoji/text input bar and a cover overlay in the host Activity, sets them up
 * for each showInputBar or showEmotionInput call, and routes send clicks, emotion picks and layout
 * height changes to the InputCallback. currentInputId is the state every path shares: it is set on
 * show, passed to each callback and cache call, and set to an empty string after a close or a
 * non-fixed send. One global layout listener reports the visible bar's height in dp to the
 * callback. For fixed bars a second listener on the root panel resizes the web view as the panel
 * opens and closes. initInputView looks views up through the activity field, so a show call must
 * have set activity before attach runs while the views are still unresolved.
 */
package webinput;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewStub;
import android.view.ViewTreeObserver;
import android.widget.RelativeLayout;

import ae.ExpressionPanel;

import com.baidu.hi.R;
import com.baidu.hi.expression.ExpressContent;
import cn.dreamtobe.kpswitch.widget.KPSwitchPanelLinearLayout;
import com.baidu.hi.utils.LogUtil;
import com.baidu.hi.utils.StatusBarHelper;
import com.baidu.hi.utils.Utils;
import com.baidu.hi.webapp.core.webview.input.HiWebInputView;

import java.util.ArrayList;
import java.util.List;

public class WebInputViewStubImpl implements WebInputView {

    public static final String TAG = "HiWebInputViewStubImp";

    /**
     * Null until initInputView resolves it, either from the inflated stub or directly from the
     * activity.
     */
    public HiWebInputView inputView;

    /**
     * Overlay shown on each show. Touching it closes a non-fixed bar or only hides the soft
     * keyboard of a fixed one.
     */
    public View coverView;

    /**
     * Stays null when the activity has no input_layout stub, so every initInputView call then
     * repeats the direct lookup and expression setup.
     */
    public ViewStub inputStub;

    /**
     * Sender the bar is open for. Empty after a close or a non-fixed send; kept after a fixed send
     * so later sends go to the same sender.
     */
    public String currentInputId;

    /**
     * Pushed into inputView only inside initInputView, so a listener set later reaches the view at
     * the next show or attach.
     */
    public InputCallback inputListener;

    /**
     * Set by showInputBar and showEmotionInput; used for the view lookup, the operation view and
     * the status bar height.
     */
    public Activity activity;

    /**
     * Set by attach; its display density turns the pixel offset into dp in the layout listener.
     */
    public Context context;

    /**
     * 50dp converted to pixels, recomputed on every initInputView and subtracted from the input
     * height before reporting.
     */
    public int offsetPx;

    /**
     * Resized by the root panel listener; its layout params are cast to
     * RelativeLayout.LayoutParams there, so it must sit in a RelativeLayout.
     */
    public View webView;

    /**
     * Non-null while a root panel listener is registered; observeRootPanel returns early while it
     * is set, so at most one is registered.
     */
    private ViewTreeObserver.OnGlobalLayoutListener rootPanelListener;

    /**
     * delete键的监听源
     */
    public View deleteKeyTarget;

    /**
     * Removing before adding means repeated attach calls leave exactly one registration of the
     * shared listener.
     */
    @Override
    public void attach(Context context) {
        this.context = context;
        initInputView(false);

        inputView.getViewTreeObserver().removeOnGlobalLayoutListener(globalLayoutListener);
        inputView.getViewTreeObserver().addOnGlobalLayoutListener(globalLayoutListener);
    }

    @Override
    public void clearExpressItemClick() {
        if (inputView != null) {
            inputView.cleanExpressItemClick();
        }
    }

    @Override
    public void updateKeyboardConfig(Activity activity) {
        if (inputView != null) {
            inputView.updateKeyboardConfig(activity);
        }
    }

    /**
     * A single final instance, so the remove and add calls in attach always act on the same
     * object.
     */
    public final ViewTreeObserver.OnGlobalLayoutListener globalLayoutListener = new ViewTreeOnGlobalListener();

    private class ViewTreeOnGlobalListener implements ViewTreeObserver.OnGlobalLayoutListener {

        /**
         * Example: input height 900px, offsetPx 150 (50dp at density 3), status bar 72px gives
         * 678px; 678 / 3 + 0.5 = 226.5, cast to 226dp. A hidden or missing bar reports 0.
         */
        @Override
        public void onGlobalLayout() {
            int offsetPX = 0;

            if (inputView != null && inputView.getVisibility() == View.VISIBLE) {
                offsetPX = inputView.getInputHeight() - offsetPx - StatusBarHelper.getInstance(activity).getStatusBarHeight();
            }
            final int offset = (int) (offsetPX / context.getResources().getDisplayMetrics().density + 0.5f);
            if (inputListener != null) {
                inputListener.onGlobalChange(currentInputId, offset);
            }
        }
    }

    /**
     * Measured height in pixels, or 0 before the view exists.
     */
    @Override
    public int getInputBarHeight() {
        if (inputView == null) {
            return 0;
        }
        return inputView.getHeight();
    }

    /**
     * Closes and caches under the given senderId, which need not be the sender that opened the
     * bar; currentInputId ends empty either way. coverView is non-null here because initInputView
     * sets it together with inputView.
     */
    @Override
    public void hideInputBar(String senderId) {
        if (inputView != null) {
            currentInputId = senderId;
            inputView.closeAndCache(senderId);
            coverView.setVisibility(View.GONE);
            currentInputId = "";
        }
    }

    /**
     * Returns true only when a visible bar was closed. Unlike hideInputBar, it leaves the cover's
     * visibility unchanged.
     */
    @Override
    public boolean hideInputIfVisible() {
        if (inputView != null && inputView.getVisibility() == View.VISIBLE) {
            inputView.closeAndCache(currentInputId);
            currentInputId = "";
            return true;
        }
        return false;
    }

    @Override
    public void hideCover() {
        if (coverView != null) {
            coverView.setVisibility(View.GONE);
        }
    }

    @Override
    public void showInputBar(Activity activity, String inputId, ArrayList<String> customBars, boolean isFixed,
                             int inputLimitSize, String placeholder, int editType, String editContent, List<String> accepts,
                             int multiSelect, boolean isEditable, int maxSize, String voiceParams) {

        this.activity = activity;
        currentInputId = inputId;

        // Examples: ["emotion"] gives true, so the view gets no operation bar; ["emotion",
        // "camera"] gives false; null gives false but still no operation bar, because of the null
        // check below.
        final boolean onlyEmotion = customBars != null && customBars.size() == 1 && customBars.contains("emotion");
        // hasOperationBar takes effect only while inputStub is still null, because initInputView
        // runs the expression setup only in that case.
        initInputView(customBars != null && !onlyEmotion);

        inputView.setInputId(currentInputId);
        inputView.setFixed(isFixed);
        inputView.setAccepts(accepts);
        inputView.setMultiple(multiSelect);
        inputView.setMaxSize(maxSize);
        // Example: ["camera"] gives 1; ["emotion", "camera"] or null gives 0. This and onlyEmotion
        // must run before "emotion" is removed below, since both read it.
        final int inputType = (customBars != null && !customBars.contains("emotion")) ? 1 : 0;
        inputView.showInputAndRecovery(inputType, inputId);
        inputView.setEditableAndRecovery(editType, editContent, isEditable);

        if (customBars != null) {
            // Mutates the caller's list. A list of only "emotion" becomes empty here, so the
            // operation buttons are hidden.
            customBars.remove("emotion");
        }
        // Operation buttons and voice parameters are applied only when entries other than
        // "emotion" remain.
        if (customBars != null && customBars.size() > 0) {
            inputView.isHideOperationButton(false);
            inputView.setCustomBar(customBars);
            inputView.initOperationView(activity);

            inputView.setVoiceInputParams(voiceParams);
        } else {
            inputView.isHideOperationButton(true);
            inputView.setCustomBar(null);
        }

        // A zero or negative limit skips the setter, so the view keeps whatever limit it had
        // before; an empty placeholder does the same below.
        if (inputLimitSize > 0) {
            inputView.setInputLimit(inputLimitSize);
        }

        if (!TextUtils.isEmpty(placeholder)) {
            inputView.setPlaceHolder(placeholder);
        }
        coverView.setVisibility(View.VISIBLE);

        // A fixed show adds a root panel listener unless one is already registered. It stays until
        // the input is no longer fixed.
        if (isFixed) {
            observeRootPanel();
        }
    }

    @Override
    public void hideStub() {
        if (inputStub != null) {
            inputStub.setVisibility(View.GONE);
        }
    }

    @Override
    public void setListener(InputCallback inputListener) {
        this.inputListener = inputListener;
    }

    /**
     * Unlike showInputBar, this always initializes without an operation bar, sets no fixed flag,
     * limits or custom bar, and never registers the root panel listener.
     */
    @Override
    public void showEmotionInput(Activity activity, String senderId) {
        this.activity = activity;
        currentInputId = senderId;
        initInputView(false);
        inputView.showInput(2);
        coverView.setVisibility(View.VISIBLE);
    }

    /**
     * Runs on every show and on attach. The view lookup happens only while inputStub is null, but
     * the callback, item click, cover touch, send and expression listeners are applied again on
     * every call.
     */
    @SuppressLint("ClickableViewAccessibility")
    public final void initInputView(boolean hasOperationBar) {
        offsetPx = Utils.dpToPx(50.0F);
        if (inputStub == null) {
            // After inflate the field keeps the ViewStub, so later calls skip this branch.
            inputStub = activity.findViewById(R.id.input_layout);
            if (inputStub != null) {
                View inputRootView = inputStub.inflate();
                inputView = inputRootView.findViewById(R.id.emoji_input_view);
                coverView = inputRootView.findViewById(R.id.cover_view);
            } else {//找主页面中的
                inputView = activity.findViewById(R.id.emoji_input_view);
                coverView = activity.findViewById(R.id.cover_view);
            }

            if (hasOperationBar) {
                inputView.initExpressionAndOperation(activity);
            } else {
                inputView.initExpression(activity);
            }
        }

        // Once the stub is inflated, setting its visibility applies to the inflated layout, which
        // is also how hideStub hides the bar.
        if (null != inputStub) {
            inputStub.setVisibility(View.VISIBLE);
        }

        inputView.setCallBack(inputListener);
        inputView.initExpressItemClick();
        // Returning false leaves the touch unconsumed by this listener, so the cover's own touch
        // handling still runs.
        coverView.setOnTouchListener((v, event) -> {//遮罩层显示后，点击关闭

            if (!inputView.isFixed()) {
                if (inputView.getVisibility() == View.VISIBLE) {
                    inputView.closeAndCache(currentInputId);
                    coverView.setVisibility(View.GONE);
                    currentInputId = "";
                }
            } else {
                inputView.hideInputMethod();
            }
            return false;
        });
        inputView.setOnSendClickListtener(this::onSendClick);
        inputView.setExpressListener(new ExpressionPanel() {

            @Override
            public void bindExpression(View listView, View container, ExpressContent expressContent) {
                //忽略
            }

            @Override
            public void showExpression(ExpressContent expressContent) {
                // Emotion picks are forwarded only in emoji mode with a listener set. A
                // displayType 5 item with no deleteKeyTarget falls through to sendInputEmotion
                // like any other item.
                if (inputView.isEmojiMode() && inputListener != null) {
                    //删除键
                    if (expressContent.displayType == 5 && deleteKeyTarget != null) {
                        // Only a key-down event is sent to the target, with no matching key-up.
                        KeyEvent event = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DEL);
                        deleteKeyTarget.onKeyDown(KeyEvent.KEYCODE_DEL, event);
                    } else {
                        inputListener.sendInputEmotion(currentInputId, expressContent.expressTranslation);
                    }
                }
            }

            @Override
            public void hide() {
                //忽略
            }
        });
    }

    /**
     * Content is read before the close or clear so it is sent intact. Without a listener the text
     * is still closed or cleared and nothing is sent. removeCache must run before currentInputId
     * is emptied, since it uses that id.
     */
    private void onSendClick(View v) {
        if (inputListener != null) {
            final String content = inputView.getInputContent();
            inputListener.sendInputContent(currentInputId, content);
        }

        if (!inputView.isFixed()) {
            inputView.close();
            inputView.removeCache(currentInputId);
            currentInputId = "";
        } else {
            inputView.removeCache(currentInputId);
            inputView.clearInput();
        }
    }

    /**
     * 监听主面板的切换
     */
    public final void observeRootPanel() {

        // Returns early when the view has no root panel or a listener is already registered.
        final KPSwitchPanelLinearLayout rootPanel = inputView.getRootPanel();//主面板
        if (rootPanel == null) {
            return;
        }
        if (rootPanelListener != null) {
            return;
        }

        rootPanelListener = new ViewTreeObserver.OnGlobalLayoutListener() {
            // Held inside the listener. lastHeight starts at 0, so the first layout with a
            // visible, non-zero-height panel triggers a resize.
            int currentHeight;
            int lastHeight;

            @Override
            public void onGlobalLayout() {
                // Once the input is no longer fixed, the listener unregisters and clears the field
                // so a later fixed show can register again; this pass still runs to the end.
                if (!inputView.isFixed()) {
                    rootPanel.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                    rootPanelListener = null;
                }

                currentHeight = rootPanel.getHeight();
                // A GONE panel counts as height 0 even though getHeight may still report its last
                // size.
                if (rootPanel.getVisibility() == View.GONE) {
                    currentHeight = 0;
                }
                LogUtil.d(TAG, "rootpanel changed: " + lastHeight + " : " + currentHeight);

                if (lastHeight != currentHeight) {
                    int webViewHeight = webView.getHeight();
                    int rootPanelHeight = rootPanel.getHeight();

                    LogUtil.d(TAG, "web height: " + webViewHeight + " root panel: " + rootPanelHeight);
                    // Example: web view 1600px and a visible panel of 600px give 1000px. When the
                    // panel goes GONE and still reports 600px, the web view is 1000px, so the
                    // result is 1600px again.
                    int finalHeight = webViewHeight - rootPanelHeight;
                    if (currentHeight == 0) {
                        finalHeight = webViewHeight + rootPanelHeight;
                    }
                    LogUtil.d(TAG, "final height: " + finalHeight);

                    RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) webView.getLayoutParams();
                    params.height = finalHeight;
                    webView.setLayoutParams(params);

                    // Stored so later layouts at the same panel height, including the one this
                    // setLayoutParams triggers, do not resize again.
                    lastHeight = currentHeight;
                }

            }
        };
        rootPanel.getViewTreeObserver().addOnGlobalLayoutListener(rootPanelListener);
    }

    /**
     * Null before the first initInputView.
     */
    @Override
    public HiWebInputView getInputView() {
        return inputView;
    }

    @Override
    public boolean isFixedInput() {
        // False before the view exists.
        return inputView != null && inputView.isFixed();
    }

    @Override
    public void setDeleteKeyTarget(View deleteKeyTarget) {
        // Receives the synthetic delete key event when a delete item is picked in emoji mode.
        this.deleteKeyTarget = deleteKeyTarget;
    }

    @Override
    public void setWebView(View webView) {
        this.webView = webView;
    }

}
