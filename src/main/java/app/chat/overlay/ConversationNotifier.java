/*
 * Shows a quote-reply panel above the chat input with a background layer behind it, and later
 * animates the panel away. init inflates the panel and background from their view stubs, fills the
 * panel with the quoted message's target name and text, and makes a tap on the background dismiss
 * it. It then focuses the input with that name as hint and shows the soft keyboard. attach plays a
 * shrink, fade and move animation from the panel toward a message's content view. reset restores
 * the default hint and hides both views. The views and the callback live in fields shared by these
 * calls, so setCallback should run before the background can be tapped.
 */
package app.chat.overlay;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.ScaleAnimation;
import android.view.animation.TranslateAnimation;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.baidu.hi.R;
import com.baidu.hi.entity.ChatInformation;
import com.baidu.hi.logic.ChatLogic;
import com.baidu.hi.widget.CustomEditText;

public class ConversationNotifier implements ChatInputDelegate {

    public View replyView;
    public View replyBackground;
    /**
     * Non-null stubs mark that lookup was already attempted, so initViewStubs skips them on later
     * calls.
     */
    public ViewStub replyStub;
    public ViewStub bgStub;
    /**
     * Called by the background's dismiss handler without a null check, so it must be set through
     * setCallback first.
     */
    public ActionCallback listener;

    @Override
    public void init(Activity activity, ChatInformation chatInfo,
                     CustomEditText editText, Button button, CheckBox expressionButton,
                     String msgKey) {

        // Without a quoted message nothing is inflated and the input is left as it was.
        if (chatInfo == null) {
            return;
        }

        // Order matters: views must exist before they are filled and get listeners, and
        // fillReplyViews yields the hint for showReplyInput, which is null if the panel view was
        // not found.
        initViewStubs(activity);
        String hint = fillReplyViews(activity, chatInfo, msgKey);
        bindTouchListeners(editText);
        showReplyInput(activity, hint, editText, button, expressionButton);

    }

    @Override
    public void attach(Activity activity, CustomEditText editText, ViewGroup viewGroup) {
        // With no panel inflated, only the reset at the end runs.
        if (replyView != null) {
            int[] location = new int[2];
            replyView.getLocationInWindow(location);
            float replyMenuY = location[1];

            // getChildAt returns null when the group has fewer than two children, and then no
            // animation plays.
            View v = viewGroup.getChildAt(viewGroup.getChildCount() - 2);
            View contentView = null;
            if (v != null) {
                contentView = v.findViewById(R.id.chat_content);
            }

            if (contentView != null) {


                AnimationSet animationSet = new AnimationSet(true);


                //透明度的渐变动画
                AlphaAnimation alphaAnimation = new AlphaAnimation(1.0f, 0.0f);
                alphaAnimation.setDuration(500);
                animationSet.addAnimation(alphaAnimation);

                //缩放动画
                float scaleX = (float) contentView.getMeasuredWidth() / (float) replyView.getMeasuredWidth();
                float scaleY = 1.0f;
                ScaleAnimation scaleAnimation = new ScaleAnimation(1.0f, scaleX,
                        1.0f, scaleY,
                        ScaleAnimation.RELATIVE_TO_SELF, 0.0f,
                        ScaleAnimation.RELATIVE_TO_SELF, 0.5f);
                scaleAnimation.setDuration(500);
                animationSet.addAnimation(scaleAnimation);

                //平移动画
                int []nl = new int[2];
                contentView.getLocationInWindow(nl);
                // The x delta is the content's window x; the y delta is the content's window y
                // plus half of m_4 minus the panel's y, so content at 300, a half-dimension of 4
                // and a panel at 1200 give -896, an upward move.
                float translateX = nl[0];
                float translateY = nl[1] + activity.getResources().getDimension(R.dimen.m_4) / 2;
                TranslateAnimation translateAnimation = new TranslateAnimation(0.0f, translateX, 0.0f, translateY - replyMenuY);
                translateAnimation.setDuration(500);
                translateAnimation.setAnimationListener(new Animation.AnimationListener() {
                    @Override
                    public void onAnimationStart(Animation animation) {

                    }

                    @Override
                    public void onAnimationEnd(Animation animation) {
                        // Clearing and hiding keeps the panel from snapping back into place once
                        // the animation ends.
                        replyView.clearAnimation();
                        replyView.setVisibility(View.GONE);
                    }

                    @Override
                    public void onAnimationRepeat(Animation animation) {

                    }
                });
                animationSet.addAnimation(translateAnimation);

                replyView.startAnimation(animationSet);
            }
        }
        // Runs right after the animation starts, without waiting for it to finish.
        reset(editText);
    }

    @Override
    public void reset(CustomEditText editText) {
        // Each view is null-checked, so reset can be called before init or when a view was not
        // found.
        if (editText != null) {
            editText.setHint(R.string.chat_edit_hint);
        }
        if (replyBackground != null) {
            replyBackground.setVisibility(View.GONE);
        }
        if (replyView != null) {
            replyView.setVisibility(View.GONE);
        }
    }

    public final void showReplyInput(final Activity activity, String hint, CustomEditText editText, Button button, CheckBox expressionButton) {
        if (editText != null) {
            editText.setHint(hint);
            editText.setHintTextColor(ContextCompat.getColor(activity.getApplicationContext(), R.color.L_5));
            // Clicking, making the field focusable and requesting focus put the keyboard on this
            // field; with no input manager, no keyboard is requested.
            editText.performClick();
            editText.setFocusable(true);
            editText.setFocusableInTouchMode(true);
            editText.requestFocus();
            InputMethodManager inputManager = (InputMethodManager) editText.getContext().getSystemService(Activity.INPUT_METHOD_SERVICE);
            if (inputManager != null) {
                inputManager.showSoftInput(editText, 0);
            }
        }
    }

    @SuppressLint("ClickableViewAccessibility")
    public final void bindTouchListeners(final CustomEditText editText) {
        // Consuming every event keeps touches on the panel from reaching views beneath it.
        if (replyView != null) {
            // Swallow touches on the reply panel
            replyView.setOnTouchListener((v, event) -> true);
        }
        if (replyBackground != null) {
            replyBackground.setOnTouchListener((v, event) -> {
                // Dismisses only on ACTION_UP, but returns true for every event so the down event
                // is consumed and the up event is delivered here.
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    reset(editText);
                    listener.onAction();
                }
                return true;
            });
        }
    }

    public final String fillReplyViews(final Activity activity, final ChatInformation chatInfo, String msgKey) {
        // The background is shown even when the panel view is missing, and in that case the
        // returned hint stays null.
        if (replyBackground != null) {
            replyBackground.setVisibility(View.VISIBLE);
        }
        String hint = null;
        if (replyView != null) {
            replyView.setVisibility(View.VISIBLE);
            TextView titleView = (TextView) replyView.findViewById(R.id.msg_reply_title);
            TextView contentView = (TextView) replyView.findViewById(R.id.msg_reply_content);
            String content = ChatLogic.getInstance().getQuoteText(activity.getApplicationContext(), chatInfo, true, null);
            // The target name serves as both the panel title and the input hint.
            hint = ChatLogic.getInstance().getQuoteTargetName(activity.getApplicationContext(), chatInfo, true);
            titleView.setText(hint);
            contentView.setText(content);
        }
        return hint;
    }

    public final void initViewStubs(Activity activity) {
        // A ViewStub removes itself once inflated, so when its id is not found the layout is
        // looked up directly in case it is already inflated.
        if (bgStub == null) {
            bgStub = activity.findViewById(R.id.msg_reply_bg_stub);
            if (bgStub != null) {
                View inflatedView = bgStub.inflate();
                replyBackground = inflatedView.findViewById(R.id.msg_reply_bg_layout);
            } else {
                replyBackground = activity.findViewById(R.id.msg_reply_bg_layout);
            }
        }
        if (replyStub == null) {
            replyStub = activity.findViewById(R.id.msg_reply_stub);
            if (replyStub != null) {
                View inflatedView = replyStub.inflate();
                replyView = inflatedView.findViewById(R.id.msg_reply_layout);
            } else {
                replyView = activity.findViewById(R.id.msg_reply_layout);
            }
        }
    }

    @Override
    public void setCallback(ActionCallback callback) {
        this.listener = callback;
    }
}
