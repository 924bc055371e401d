/*
 * Full-screen detail view for one chat message, in three modes picked by the "detail_mode" extra.
 * Mode 0 shows the text converted from an audio message, built up from conversion events. Mode 1
 * shows reply and quote blocks, the rendered message text and an optional card. Mode 2 shows the
 * message's markdown rendering. The static launch methods leave the ChatInformation and
 * ChatItemBase in static fields; initParam moves them into instance fields and clears them, so a
 * launch call must come before the activity initialises. The activity is registered on the Otto
 * bus between onCreate and onDestroy, so its @Subscribe methods can update the text or card while
 * it is open. The card and image-text host interfaces are implemented by delegating to
 * SyriBexListItemUtil, AbilityConfigUtil and ImgTextDrawableHelper, and onStop and onRestart move
 * the card view between its earlier parent and this screen.
 */
package com.baidu.hi.activities;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.baidu.hi.BaseActivity;
import com.baidu.hi.HiApplication;
import com.baidu.hi.R;
import com.baidu.hi.asr.VoiceAsrEvent;
import com.baidu.hi.common.chat.listitem.ChatItemBase;
import com.baidu.hi.common.chat.listitem.DCFlutterHelper;
import com.baidu.hi.common.chat.listitem.SyriBexItemView;
import com.baidu.hi.common.chat.listitem.SyriBexListItemUtil;
import com.baidu.hi.common.chat.listitemlonglistener.TextOnLongClick;
import com.baidu.hi.common.msg.analysis.MsgAttachmentChangedOttoEvent;
import com.baidu.hi.syribex.engine.bean.MsgAttachment;
import com.baidu.hi.entity.ChatInformation;
import com.baidu.hi.entity.User;
import com.baidu.hi.logic.DialogLogic;
import com.baidu.hi.logic.PopWindowLogic;
import com.baidu.hi.logic.VoiceAsrManager;
import com.baidu.hi.message.syribex.interactivity.entity.event.DCMsgContentsOttoEvent;
import com.baidu.hi.parser.SyriBexEngine;
import com.baidu.hi.parser.SyriBexEngineStub;
import com.baidu.hi.parser.MarkdownEngine;
import com.baidu.hi.parser.MsgEngine;
import com.baidu.hi.task.logics.TaskLogic;
import com.baidu.hi.utils.IntentUtil;
import com.baidu.hi.utils.CommonUtil;
import com.baidu.hi.utils.LogUtil;
import com.baidu.hi.utils.MessagePatterns;
import com.baidu.hi.utils.NetworkUtil2;
import com.baidu.hi.utils.StatusBarUtil;
import com.baidu.hi.utils.StringCheckUtils;
import com.baidu.hi.utils.Utils;
import com.baidu.hi.widget.PopToast;
import com.baidu.hi.widget.ObservableScrollView;
import com.baidu.hi.widget.SelectableTextViewWrapper;
import com.squareup.otto.Subscribe;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;

import syribex.ability.AbilityConfigUtil;
import account2.AccountManager2;
import business.BusinessEntity;
import app.chat.action.ChatActionBuilder;
import app.chat.action.ForwardMsgListener;
import app.chat.action.SaveToNotesAction;
import app.interactivity.content.ChatMessageItem;
import app.elrilor.ImgTextDrawableHelper;
import app.elrilor.ImgTextHost;
import app.dc.report.LinkRecognitionStore;
import app.chat.click.MessageTextRenderer;

@SuppressLint("RtlHardcoded")
public class TextDetailActivity extends BaseActivity implements View.OnClickListener, ImgTextHost,
        SyriBexItemView {
    private static final String TAG = "TextDetailActivity";

    /**
     * Set only in initParam, from the "detail_mode" extra (0 when absent). Values 0, 1 and 2
     * decide which views are shown and which branches run in the reset methods and in
     * initListener.
     */
    private int displayMode;
    private RelativeLayout background;
    /**
     * Card view built by createRootView in showSyriBex. onRestart rebuilds the card only when this
     * is non-null, and onStop hands it back to latestParent.
     */
    public View dcRootView;
    /**
     * Parent the card view had when showSyriBex received it, before it was moved into
     * syriBexLayout. onStop casts it to ConstraintLayout when it re-adds the card there.
     */
    public ViewParent latestParent;
    public SelectableTextViewWrapper mContentView;
    /**
     * Hand-off slot between a launch method and initParam. It is cleared right after it is read
     * and again in onDestroy, so the static field does not keep the message after use.
     */
    private static ChatInformation sChatInformation;

    /**
     * Hand-off slot for the list item, filled and cleared together with sChatInformation.
     */
    @SuppressLint("StaticFieldLeak")
    private static ChatItemBase sChatListItem;

    private ChatInformation mChatInformation;
    
    private ChatItemBase mChatListItem;
    /**
     * Plain text view used for mode 0 output and the long-press copy. In modes 1 and 2 it is
     * hidden, but setReplyContent still copies its text size onto the inflated content view.
     */
    public TextView mTextView;
    private ProgressBar mStatusConverting;
    private ImageView mStatusFailed;
    private TextView mStatusTextView;
    private Button mRetryButton;
    private Button mCancelButton;

    /**
     * Read only in mode 0. Incoming conversion events are compared with this md5, ignoring case,
     * so results for another audio are dropped.
     */
    private String asrMd5;
    private long asrFid = 0L;
    /**
     * Audio length from the "d" extra. It feeds the conversion timeout, which is twice this value
     * plus 10000, capped at 60000.
     */
    private long asrDuration = 0L;
    /**
     * Text currently shown. The long-press copy dialog copies this value, so in mode 2 it holds
     * the markdown rendering rather than the raw extra.
     */
    public CharSequence asrText;
    private ViewGroup syriBexLayout;
    private RelativeLayout statusLayout;
    private ObservableScrollView scrollview;
    private LinearLayout mTextViewContainer;
    /**
     * Cleared after a 404 result or any unrecognised result. While false, resetViewToSuccess and
     * resetViewToExfired return at once and 210 results do not request again. Only onRetry sets it
     * back to true.
     */
    private boolean isRefreshable = true;

    /**
     * One handler per activity, handed to the base class through initHandler.
     */
    private final TaskCreateHandler handler = new TaskCreateHandler(this);

    /**
     * Mode 1 entry. The "text" extra only decides whether content is rendered: resetViewToSuccess
     * renders the message itself, not this text, and a blank text leaves the content container
     * empty. FLAG_ACTIVITY_NEW_TASK allows a non-activity context to start the screen.
     */
    public static void launch(Context context, ChatInformation chatInformation, ChatItemBase chatItemBase,
                              CharSequence text) {
        TextDetailActivity.sChatInformation = chatInformation;
        TextDetailActivity.sChatListItem = chatItemBase;
        Intent mIntent = new Intent(context, TextDetailActivity.class);
        mIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        mIntent.putExtra("detail_mode", 1);
        mIntent.putExtra("text", text);
        context.startActivity(mIntent);
    }

    /**
     * Mode 2 entry. No text is passed, and initParam always renders the markdown for this mode.
     */
    public static void launch(Context context, ChatInformation chatInformation, ChatItemBase chatItemBase) {
        TextDetailActivity.sChatInformation = chatInformation;
        TextDetailActivity.sChatListItem = chatItemBase;
        Intent mIntent = new Intent(context, TextDetailActivity.class);
        mIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        mIntent.putExtra("detail_mode", 2);
        context.startActivity(mIntent);
    }

    /**
     * Mode 0 entry. It requires chatInformation.getAudioObject() to be non-null, because its md5,
     * fid and d are copied into extras for the conversion request and the timeout. The intent is
     * built on the application context.
     */
    public static void launch4Translation(Context context, ChatInformation chatInformation, ChatItemBase chatItemBase,
            String text) {
        TextDetailActivity.sChatInformation = chatInformation;
        TextDetailActivity.sChatListItem = chatItemBase;
        Intent mIntent = new Intent(HiApplication.context, TextDetailActivity.class);
        mIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        mIntent.putExtra("detail_mode", 0);
        mIntent.putExtra("md5", chatInformation.getAudioObject().md5);
        mIntent.putExtra("fid", chatInformation.getAudioObject().fid);
        mIntent.putExtra("text", text);
        mIntent.putExtra("d", chatInformation.getAudioObject().d);
        context.startActivity(mIntent);
    }

    @Override
    public void finish() {
        super.finish();
        // The fade transition is applied after super.finish(), so every close path (cancel,
        // onClick1-3, a touch on the scroll view) fades out.
        overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
    }

    @Override
    public void initListener(Context context) {
        // The long-press copy listener is attached in every mode, but it copies asrText rather
        // than what the content view shows.
        mTextView.setOnLongClickListener(new LongClickCopyListener());
        // Only modes 1 and 2 show the bottom tabs. In mode 0 the tab layout keeps its layout
        // default and gets no click handlers.
        if (displayMode == 1 || displayMode == 2) {
            findViewById(R.id.navigation_tabs_layout).setVisibility(View.VISIBLE);
            findViewById(R.id.tab_share_icon).setOnClickListener(this);
            findViewById(R.id.tab_collect_icon).setOnClickListener(this);
            findViewById(R.id.tab_todo_icon).setOnClickListener(this);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStatusBarColor();
        setSwipeBackEnable(false);
        // Registers for bus events. It is paired with the unregister at the start of onDestroy, so
        // events stop reaching a destroyed screen.
        HiApplication.getInstance().ottoEventRegister(this);
    }

    @Override
    public void initParam(Context context) {
        // Take the hand-off values, then clear the statics so a later launch cannot see stale
        // data. This reads mTextViewContainer and other views, so it relies on initView having run
        // first.
        mChatInformation = TextDetailActivity.sChatInformation;
        mChatListItem = TextDetailActivity.sChatListItem;
        TextDetailActivity.sChatInformation = null;
        TextDetailActivity.sChatListItem = null;
        displayMode = IntentUtil.readIntExtra(this, "detail_mode", 0);
        asrText = IntentUtil.readCharSequenceExtra(this, "text");
        if (displayMode == 0) {
            asrMd5 = IntentUtil.readStringExtra(this, "md5");
            asrFid = IntentUtil.readLongExtra(this, "fid");
            asrDuration = IntentUtil.readLongExtra(this, "d");
        }
        // Non-blank text, or mode 2, is shown at once without a conversion request. Otherwise only
        // mode 0 starts converting, and mode 1 with blank text shows nothing.
        if (StringCheckUtils.isNotBlankChars(asrText) || displayMode == 2) {
            LogUtil.d(TAG, "SplitMsg::use local text to show: " + asrText);
            resetViewToSuccess(asrText, false);
        } else if (displayMode == 0) {
            resetViewToConverting();
            // Timeout is twice the audio length plus 10000, capped at 60000. For example, d = 5000
            // gives 20000, and d = 30000 gives 70000, which is capped to 60000.
            long duration = asrDuration * 2 + 10000;
            if (duration > 60000) {
                duration = 60000;
            }
            // The first request has delay 0 and flag false. Follow-up requests triggered by 210
            // results use delay 1500 and flag true.
            VoiceAsrManager.getInstance()
                    .requestConvertWithDelay(asrMd5, asrFid, 0, duration, false);
        }
        // Runs after resetViewToSuccess, so it hides mTextView again even though that method made
        // it visible. Modes 1 and 2 show the content container instead of the plain text and
        // status views.
        if (displayMode == 1 || displayMode == 2) {
            mTextViewContainer.setVisibility(View.VISIBLE);
            mTextView.setVisibility(View.GONE);
            statusLayout.setVisibility(View.GONE);
            mRetryButton.setVisibility(View.GONE);
            mCancelButton.setVisibility(View.GONE);
        }
        // Mode 2 keeps only the share tab.
        if (displayMode == 2) {
            findViewById(R.id.tab_collect_icon).setVisibility(View.GONE);
            findViewById(R.id.tab_todo_icon).setVisibility(View.GONE);
        }
    }

    @Override
    public void initView(Context context) {
        // 将布局向下移动沉浸式状态栏的高度，避免和沉浸式状态栏重和
        LinearLayout layout = findViewById(R.id.asr_linear_layout);
        // Top padding equals the status bar height.
        layout.setPadding(0, StatusBarUtil.getStatusBarHeight(this), 0, 0);
        mTextView = findViewById(R.id.asr_text);
        mContentView = findViewById(R.id.content_text);
        mTextViewContainer = findViewById(R.id.content_container);
        syriBexLayout = findViewById(R.id.dynamic_card_container);
        // Rounds the corners of the card container once, before any card is put into it.
        setRootBackground(syriBexLayout);
        statusLayout = findViewById(R.id.asr_status_layout);
        mStatusConverting = findViewById(R.id.asr_status_converting);
        mStatusFailed = findViewById(R.id.asr_status_failed);
        mStatusTextView = findViewById(R.id.asr_status_text);
        mRetryButton = findViewById(R.id.asr_retry_button);
        mCancelButton = findViewById(R.id.asr_cancel_button);
        background = findViewById(R.id.asr_background_layout);
        scrollview = findViewById(R.id.text_scroll);
        // Keeps an active text selection and its popup in step with scrolling.
        scrollview.setOnScrollListener(new ObservableScrollView.OnScrollListener() {
            @Override
            public void onScrolled(ObservableScrollView scrollView, boolean byUs, int l, int t, int oldl, int oldt) {
            }

            @Override
            public void onScrollStateChanged(ObservableScrollView scrollView, int newState) {
                // Nothing happens unless there is a selection and a selection listener.
                final Rect selectRect = mContentView.getSelectedTextRect();
                if (null == selectRect) {
                    return;
                }

                final SelectableTextViewWrapper.SelectableTextWrapperListener listener =
                        mContentView.getSelectableTextWrapperListener();
                if (null == listener) {
                    return;
                }

                // The selection counts as visible when its rectangle overlaps the scroll view
                // inset by 10dp at each end. For example, with a 10dp value of 30px and a height
                // of 800px, it needs bottom > 30 and top < 770.
                final boolean isContentVisible = (selectRect.bottom > Utils.dpToPx(10)
                        && selectRect.top < (scrollView.getHeight() - Utils.dpToPx(10)));
                switch (newState) {
                    // State 0 re-reports the current selection to the listener. The flag passed
                    // with it is true when the selected text equals the whole text.
                    case 0:
                        if (isContentVisible) {
                            final String selectedText = mContentView.getSelectedText();
                            final CharSequence allText = mContentView.getText();
                            if (null != selectedText && null != allText) {
                                listener.onSelectionChanged(
                                        mContentView, selectedText, selectedText.equals(allText.toString()),
                                        mContentView.getStartSelect(), mContentView.getEndSelect());
                            }
                        }
                        break;
                    // States 1 and 2 cancel a selection that has scrolled out of view, and always
                    // dismiss the current popup.
                    case 1:
                    case 2:
                        if (!isContentVisible) {
                            mContentView.stopSelecting(false);
                        }
                        PopWindowLogic.getInstance().dismissCurrentPopWindow();
                        break;

                    default:
                        break;
                }
            }
        });
    }

    @Override
    @SuppressLint("NonConstantResourceId")
    public void onClick(View v) {
        // Every tab action needs the message, so a missing one shows an error instead of acting.
        if (mChatInformation == null) {
            Utils.showErrorToastRes(R.string.invalid_parameter);
            return;
        }
        // An open selection is ended and its popup dismissed before the tab action runs.
        if (null != mContentView && mContentView.inSelectionMode()) {
            mContentView.stopSelecting(false);
            PopWindowLogic.getInstance().dismissCurrentPopWindow();
        }
        int i = v.getId();
        if (i == R.id.tab_share_icon) {
            new ForwardMsgListener(this, mChatInformation, null)
                    .doAction();
        } else if (i == R.id.tab_collect_icon) {
            new SaveToNotesAction(this, mChatInformation)
                    .perform();
        } else if (i == R.id.tab_todo_icon) {
            if (null == mContentView) {
                return;
            }
            // Builds a text action with code 37 from the current content view's text. It uses
            // mChatListItem, which may be null if none was passed to launch.
            new ChatActionBuilder().buildTextAction(37, this, mChatListItem,
                    mContentView.getText().toString(), false).performAction();
        }


    }

    @Override
    public void onDestroy() {
        // Unregisters, clears the hand-off statics and dismisses any popup before the base class
        // tears down.
        HiApplication.getInstance().ottoEventUnregister(this);
        TextDetailActivity.sChatInformation = null;
        TextDetailActivity.sChatListItem = null;
        PopWindowLogic.getInstance().dismissCurrentPopWindow();
        super.onDestroy();
    }

    @SuppressLint("ClickableViewAccessibility")
    private void resetViewToConverting() {
        mTextView.setText("");
        mTextView.setVisibility(View.INVISIBLE);
        scrollview.setVisibility(View.VISIBLE);
        statusLayout.setVisibility(View.VISIBLE);
        mStatusConverting.setVisibility(View.VISIBLE);
        mStatusFailed.setVisibility(View.INVISIBLE);
        mStatusTextView.setText(R.string.translate2text_ing);
        mStatusTextView.setVisibility(View.VISIBLE);
        mRetryButton.setVisibility(View.INVISIBLE);
        mCancelButton.setVisibility(View.VISIBLE);
        background.setClickable(false);
        scrollview.setOnTouchListener(null);
    }

    @SuppressLint("ClickableViewAccessibility")
    private void resetViewToFailed() {
        mTextView.setText("");
        mTextView.setVisibility(View.INVISIBLE);
        scrollview.setVisibility(View.VISIBLE);
        statusLayout.setVisibility(View.VISIBLE);
        mStatusConverting.setVisibility(View.INVISIBLE);
        mStatusFailed.setVisibility(View.VISIBLE);
        mStatusTextView.setText(R.string.translate2text_failed);
        mStatusTextView.setVisibility(View.VISIBLE);
        mRetryButton.setVisibility(View.VISIBLE);
        mCancelButton.setVisibility(View.INVISIBLE);
        background.setClickable(true);
        scrollview.setClickable(true);
        if (displayMode == 0) {
            scrollview.setOnTouchListener(touchListener);
        }
    }

    @SuppressLint("ClickableViewAccessibility")
    private void resetViewToExfired() {
        if (!isRefreshable) {
            return;
        }
        mTextView.setText("");
        mTextView.setVisibility(View.INVISIBLE);
        statusLayout.setVisibility(View.VISIBLE);
        mStatusConverting.setVisibility(View.INVISIBLE);
        mStatusFailed.setVisibility(View.VISIBLE);
        mStatusTextView.setText(R.string.translate2text_exfired);
        mStatusTextView.setVisibility(View.VISIBLE);
        mRetryButton.setVisibility(View.INVISIBLE);
        mCancelButton.setVisibility(View.INVISIBLE);
        background.setClickable(true);
        if (displayMode == 0) {
            scrollview.setOnTouchListener(touchListener);
        }
    }

    @SuppressLint("ClickableViewAccessibility")
    private void resetViewToSuccess(CharSequence body, boolean partialResult) {
        if (!isRefreshable) {
            return;
        }
        // In mode 0, a null body becomes empty, and text over 1000 chars is cut to its first 999.
        // For example, 1500 chars become 999. The cast requires such a long body to be a String.
        if (displayMode == 0) {
            if (body == null) {
                body = "";
            }
            if (body.length() > 1000) {
                body = ((String) body).substring(0, 999);
            }
        }
        asrText = body;
        // Mode 1 renders the message's reply blocks, text and card, and a null body clears the
        // content view. Mode 2 renders the markdown even for a null body.
        if (displayMode == 1 || displayMode == 2) {
            if (body == null && displayMode != 2) {
                mContentView.setText(null);
            } else if (mChatInformation != null) {
                if (displayMode == 2) {
                    // Requires the message engine to be a MarkdownEngine. asrText takes the
                    // rendering so the long-press copy matches what is shown.
                    asrText = ((MarkdownEngine)mChatInformation.getMsgEngine())
                            .getMarkdownSpanned(5);
                    mContentView.setText(asrText);
                    mContentView.setVisibility(View.VISIBLE);
                    mContentView.setMovementMethod(
                            SelectableTextViewWrapper.SelectableLinkMovement.getInstance());
                    mContentView.setSelectableTextWrapperListener(
                            new TextOnLongClick(this, mChatListItem, 1));
                } else {
                    setReplyContent(mChatInformation);
                    showSyriBex(mChatInformation);
                }
            }
        } else if (TextUtils.isEmpty(body)) {
            mTextView.setText(R.string.translate2text_empty);
        } else {
            mTextView.setText(body);
        }

        // Runs in every mode. For modes 1 and 2, initParam hides mTextView again after this call.
        mTextView.setVisibility(View.VISIBLE);
        scrollview.setVisibility(View.VISIBLE);
        // While converting, mode 0 keeps the spinner visible and scrolls to the bottom so the
        // newest partial text is in view.
        if (displayMode == 0) {
            scrollview.fullScroll(View.FOCUS_DOWN);
            statusLayout.setVisibility(View.VISIBLE);
            mStatusConverting.setVisibility(View.VISIBLE);
            mStatusFailed.setVisibility(View.INVISIBLE);
            mRetryButton.setVisibility(View.INVISIBLE);
        } else {
            scrollview.setMinimumHeight(0);
        }

        // A final result in mode 0 hides the status row and cancel button and lets a touch close
        // the screen. A partial result disables closing by touch until the final text arrives.
        if (!partialResult) {
            mTextView.setClickable(true);
            background.setClickable(true);
            if (displayMode == 0) {
                statusLayout.setVisibility(View.INVISIBLE);
                mCancelButton.setVisibility(View.INVISIBLE);
                scrollview.setOnTouchListener(touchListener);
            }
        } else {
            background.setClickable(false);
            mTextView.setClickable(false);
            mTextView.setOnClickListener(null);
            scrollview.setOnTouchListener(null);
        }
    }

    @SuppressLint("InflateParams")
    private void setReplyContent(ChatInformation chatInformation) {

        LayoutInflater myInflate = (LayoutInflater) getSystemService(
                Context.LAYOUT_INFLATER_SERVICE);
        Matcher m;
        final String displayMsg = chatInformation.getDisplayMsg();
        String textDisplayMsg = displayMsg;
        User user = AccountManager2.getInstance().getNowUser();
        // Without a current user nothing is built, and the container keeps whatever it held
        // before.
        if (user == null) {
            return;
        }
        // 标记是否是左侧显示的消息
        boolean isLeft = (chatInformation.getOppositeUid() != user.imid);
        // Cleared first so repeated calls, for example on each resetViewToSuccess, do not stack
        // duplicate blocks.
        mTextViewContainer.removeAllViews();
        boolean isMatches = false;

        // Each match can produce a reply block (group 2) and a quote block (group 10). Its matched
        // text is then removed from the working copy textDisplayMsg.
        m = MessagePatterns.elriLorPattern.matcher(displayMsg);
        while (m.find()) {
            // Add reply text somone part.
            String replyName = m.group(2);
            if (!TextUtils.isEmpty(replyName)) {
                if (!TextUtils.isEmpty(replyName)) {
                    replyName = CommonUtil.decodeReplyText(replyName);
                }
                // The decoded reply text is split at its first ';': the part before is the name
                // and the part after is the message. For example, "abc;hi" gives the name "abc"
                // and the message "hi". Without a ';', the whole text is the message and the name
                // is "--".
                int index = replyName.indexOf(";");
                String replyMsg;
                if (index != -1) {
                    replyMsg = replyName.substring(index + 1);
                    replyName = replyName.substring(0, index);
                } else {
                    replyMsg = replyName;
                    replyName = "--";
                }
                LinearLayout linearLayout = (LinearLayout) myInflate.inflate(
                        R.layout.chat_reply_item, null);
                LinearLayout replyLayout = linearLayout.findViewById(R.id.reply_layout);
                // Bubble background depends on whether the message belongs to the other party.
                if (isLeft) {
                    replyLayout.setBackgroundResource(R.drawable.reply_left_bg);
                } else {
                    replyLayout.setBackgroundResource(R.drawable.reply_right_bg);
                }
                LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                        LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                TextView replyNameView = linearLayout.findViewById(R.id.reply_name);
                replyNameView.setText(getResources().getString(R.string.msg_reply_name, replyName));
                replyNameView.setVisibility(View.VISIBLE);
                TextView replyContent = linearLayout.findViewById(R.id.reply_content);
                replyContent.setText(replyMsg);
                // Name and content get fixed sizes of 20 and 23 dp, independent of mTextView's
                // size.
                replyNameView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 20);
                replyContent.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 23);
                // Disabled so the block does not respond to input.
                linearLayout.setEnabled(false);
                mTextViewContainer.addView(linearLayout, layoutParams);
            }

            String quoteBody = m.group(10);
            if (!TextUtils.isEmpty(quoteBody)) {
                LinearLayout quoteLayout = (LinearLayout) myInflate.inflate(
                        R.layout.chat_reply_item, null);
                LinearLayout replyLayout = quoteLayout.findViewById(R.id.reply_layout);
                if (isLeft) {
                    replyLayout.setBackgroundResource(R.drawable.reply_left_bg);
                } else {
                    replyLayout.setBackgroundResource(R.drawable.reply_right_bg);
                }
                LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                        LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                TextView replyNameView = quoteLayout.findViewById(R.id.reply_name);
                replyNameView.setText(getString(R.string.quote));
                replyNameView.setVisibility(View.VISIBLE);
                TextView replyContent = quoteLayout.findViewById(R.id.reply_content);
                // quoteBody is non-empty here, so it is always passed through decodeText.
                replyContent.setText(TextUtils.isEmpty(quoteBody) ? quoteBody : CommonUtil.decodeText(quoteBody));
                replyNameView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 20);
                replyContent.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 23);
                quoteLayout.setEnabled(false);
                mTextViewContainer.addView(quoteLayout, layoutParams);
            }

            // replace removes every occurrence of the matched substring, and then one leading line
            // break is trimmed.
            textDisplayMsg = textDisplayMsg.replace(
                    displayMsg.substring(m.start(), m.end()), ""
            );
            if (textDisplayMsg.startsWith("\r\n")) {
                textDisplayMsg = textDisplayMsg.substring(2);
            } else if (textDisplayMsg.startsWith("\n")) {
                textDisplayMsg = textDisplayMsg.substring(1);
            }
            if (isLeft) {
                // This pads the content view current at that time, which the inflated view below
                // replaces when there is text.
                mContentView.setPadding(0, 0, 0, 0);
            }
            isMatches = true;
        }

        // The text is rendered from the whole chatInformation by MessageTextRenderer, and is only
        // added when the result is non-empty.
        SpannableStringBuilder spanBuilder = MessageTextRenderer.buildSpannable(
                chatInformation, this, mChatListItem);
        if (!TextUtils.isEmpty(spanBuilder)) {
            SelectableTextViewWrapper textView = (SelectableTextViewWrapper) myInflate.inflate(
                    R.layout.chat_item_text_content_detail, null);

            // Copies mTextView's pixel size so the detail text matches the layout's text size.
            textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, mTextView.getTextSize());
            textView.setBackgroundResource(0);
            textView.setText(spanBuilder);

            textView.setHighlightColor(Color.TRANSPARENT);
            textView.setMovementMethod(
                    SelectableTextViewWrapper.SelectableLinkMovement.getInstance());
            // The tag marks this view for delegated URL span clicks, and the listener gives
            // long-press selection through TextOnLongClick.
            textView.setTagForSelectableTextView(
                    R.id.tag_chat_list_item_url_span_click_delegate, true);
            textView.setSelectableTextWrapperListener(new TextOnLongClick(this, mChatListItem, 1));

            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            mTextViewContainer.addView(textView, params);
            mContentView = textView;
        }
        // Spans are applied after the views are in the container.
        setSpannedTexts(chatInformation.getSpannableStringList());

        // 有引用消息的情况靠左显示
        if (isMatches) {
            // Left alignment applies to whichever view mContentView refers to at this point.
            mContentView.setGravity(Gravity.LEFT);
        }
    }

    @Subscribe
    public void onMsgAttachmentEvent(MsgAttachmentChangedOttoEvent msgAttachmentChangedOttoEvent) {
        if (mChatInformation != null
                && mChatInformation.getMsgType() == msgAttachmentChangedOttoEvent.getChatType()
                && mChatInformation.getChatId() == msgAttachmentChangedOttoEvent.getChatId()) {
            showSyriBex(mChatInformation);
        }
    }

    @Subscribe
    public void onDynamicContentsEvent(DCMsgContentsOttoEvent eventObj) {
        // A local copy keeps the checks and the update on the same object.
        ChatInformation chatInformation = mChatInformation;
        if (chatInformation != null
                && (chatInformation.getMsgType() == eventObj.getChatType()) && (chatInformation.getChatId() == eventObj.getChatId())
                && eventObj.getPersonalContents() != null) {
            for (ChatMessageItem personalContent : eventObj.getPersonalContents()) {
                // Only the first personal item whose msgKeyOne and msgid2 match this message is
                // applied. Its contents are copied into a new list before being given to the
                // engine.
                if ((chatInformation.getMsgKeyOne() == personalContent.getMsgKeyOne())
                        && (chatInformation.getMsgid2() == personalContent.getMsgId2())) {
                    MsgEngine msgEngine = chatInformation.getMsgEngine();
                    if (msgEngine != null) {
                        msgEngine.addPersonalMediaItem(new ArrayList<>(personalContent.getContents()), false);
                        LogUtil.w(TAG, "[DC_PROTOCOL]updateChatInformation:" + personalContent.getContents());
                    }
                    break;
                }
            }
            // Card content is pushed whenever the chat matches, even if no item matched, but only
            // after showSyriBex has created the helper.
            if (dcFlutterHelper != null) {
                dcFlutterHelper.sendCardContent();
            }
        }
    }

    @Subscribe
    public void onVoiceAsrEvent(VoiceAsrEvent event) {
        if (event == null) {
            return;
        }
        LogUtil.d("otto_event", "asr event.result=" + event.result);
        switch (event.result) {
            // 200: final text. It is accepted when asrMd5 is null or matches the event md5
            // ignoring case.
            case 200:
                if (asrMd5 != null && !asrMd5.equalsIgnoreCase(event.md5)) {
                    LogUtil.d("otto_event", "mismatch md5, discard result");
                    return;
                }
                resetViewToSuccess(event.text, false);
                break;
            // 404: the expired view must be shown before isRefreshable is cleared, because that
            // method returns early once the flag is false.
            case 404:
                resetViewToExfired();
                isRefreshable = false;
                break;
            // 210: schedules the next request after 1500 while refreshing is allowed, then shows
            // non-blank partial text only for a matching md5. Unlike 200, a null asrMd5 rejects
            // the text here.
            case 210:
                if (isRefreshable) {
                    long duration = asrDuration * 2 + 10000;
                    if (duration > 60000) {
                        duration = 60000;
                    }
                    VoiceAsrManager.getInstance()
                            .requestConvertWithDelay(asrMd5, asrFid, 1500, duration, true);
                }
                if (StringCheckUtils.isNullOrBlankText(event.text)) {
                    return;
                }
                if (asrMd5 == null || !asrMd5.equalsIgnoreCase(event.md5)) {
                    LogUtil.d("otto_event", "mismatch md5, discard result");
                    return;
                }
                resetViewToSuccess(event.text, true);
                break;
            // Any other code shows the failure view and stops further refreshes until onRetry.
            default:
                resetViewToFailed();
                isRefreshable = false;
                break;
        }
    }

    /**
     * Both network checks must pass, otherwise a toast is shown and no request is made.
     */
    public void onRetry(View view) {
        if (!NetworkUtil2.isNetworkAvailable(HiApplication.context)) {
            Toast.makeText(HiApplication.context, R.string.alert_network_error_and_retry, Toast.LENGTH_SHORT)
                    .show();
            return;
        }
        if (!HiApplication.isOnline()) {
            Toast.makeText(HiApplication.context, R.string.alert_network_error_and_retry, Toast.LENGTH_SHORT)
                    .show();
            return;
        }
        // The view is reset before the flag is restored, because resetViewToConverting does not
        // check isRefreshable. The request then matches the one in initParam, with the same capped
        // timeout.
        resetViewToConverting();
        isRefreshable = true;
        long duration = asrDuration * 2 + 10000;
        if (duration > 60000) {
            duration = 60000;
        }
        VoiceAsrManager.getInstance().requestConvertWithDelay(asrMd5, asrFid, 0, duration, false);
    }

    public void onCancel(View view) {
        finish();
    }

    /**
     * Shows a list dialog from the copy_strs array. Only the first entry copies, and empty content
     * makes every choice a no-op.
     */
    public void showCopyDialog(final Context context, final String mTitle,
                               final CharSequence mContent) {
        DialogLogic.getInstance().showNoFlagListDialog(context, mTitle,
                getResources().getStringArray(R.array.copy_strs), (parent, view, position, id) -> {
                    if (TextUtils.isEmpty(mContent)) {
                        return;
                    }
                    if (position == 0) {
                        CommonUtil.copyText(context, mContent);
                        Toast.makeText(context, R.string.qr_diaplay_copy_success, Toast.LENGTH_LONG).show();
                    }
                }
        );
    }

    public class LongClickCopyListener implements View.OnLongClickListener {
        @Override
        public boolean onLongClick(View v) {
            // Returns false for blank text so the long press is not consumed.
            if (StringCheckUtils.isBlankChars(asrText)) {
                return false;
            }
            LogUtil.d(TAG, "onLongClick");
            showCopyDialog(TextDetailActivity.this, getResources()
                    .getString(R.string.translate2text_menutitle_word), asrText);
            return true;
        }
    }

    /**
     * The first tap ends an open selection and dismisses its popup. Only a tap with no selection
     * closes the screen.
     */
    public void onClick1(View view) {
        LogUtil.d(TAG, "onClick1");
        if (null != mContentView && mContentView.inSelectionMode()) {
            mContentView.stopSelecting(false);
            PopWindowLogic.getInstance().dismissCurrentPopWindow();
        } else {
            finish();
        }
    }

    public void onClick2(View view) {
        LogUtil.d(TAG, "onClick2");
        finish();
    }

    public void onClick3(View view) {
        LogUtil.d(TAG, "onClick3");
        finish();
    }

    /**
     * Static class holding a weak reference, so queued messages do not keep the activity alive.
     * Messages arriving after the activity is collected are ignored.
     */
    public static final class TaskCreateHandler extends Handler {
        public final WeakReference<TextDetailActivity> activityRef;

        public TaskCreateHandler(TextDetailActivity activity) {
            this.activityRef = new WeakReference<>(activity);
        }

        @Override
        public void handleMessage(@NonNull Message msg) {
            TextDetailActivity activity = this.activityRef.get();
            if (activity == null) {
                return;
            }

            switch (msg.what) {
                // task created
                case 2097230: {
                    // msg.obj must be a String. Clicking the toast passes it to
                    // createTaskFromText, and any exception while showing the toast is logged.
                    String objValue = (String) msg.obj;
                    try {
                        new PopToast()
                                .show(activity, R.string.task_create_success, v -> createTaskFromText(activity, objValue, v));
                    } catch (Exception e) {
                        LogUtil.e(TAG, "", e);
                    }
                    break;
                }
            }
        }

        /**
         * Opens the task detail using the text as a URL, then reports business with -1 and 3.
         */
        public static void createTaskFromText(TextDetailActivity activity, String text, View v) {
            TaskLogic.getInstance().openTaskDetailFromUrl(activity, text);
            TaskLogic.reportBusiness(-1, 3);
        }
    }

    @Override
    public TaskCreateHandler initHandler() {
        // Returns the single handler created with the activity.
        return handler;
    }

    @Override
    public ViewGroup.MarginLayoutParams newRootLayoutParams() {
        return SyriBexListItemUtil.buildRootLayoutParams(this);
    }


    /**
     * Created lazily in showSyriBex and reused afterwards. onDynamicContentsEvent only uses it
     * once it exists.
     */
    @Nullable
    private DCFlutterHelper dcFlutterHelper = null;
    /**
     * One listener instance shared by the failed, expired and success states, and removed again
     * during converting and partial results.
     */
    private final View.OnTouchListener touchListener = createTouchListener();

    @SuppressLint("ClickableViewAccessibility")
    private View.OnTouchListener createTouchListener() {
        // Closes the screen on ACTION_DOWN and returns false, so the event still reaches other
        // handlers.
        return (v, event) -> {
            if (event.getAction() == MotionEvent.ACTION_DOWN) {
                LogUtil.d(TAG, "setOnTouchListener --------  1 ACTION_DOWN");
                TextDetailActivity.this.finish();
            }
            return false;
        };
    }


    private void showSyriBex(ChatInformation chatInformation) {
        // The card container is hidden unless the attachment allows recognition, has card XML,
        // recognition is still allowed for this chat, and the engine is a SyriBexEngine.
        if (!chatInformation.containSyriBex()) {
            return;
        }
        MsgAttachment msgAttachment = chatInformation.getMsgAttachment();
        if (msgAttachment != null
                && msgAttachment.isDcRecgFlag()
                && !TextUtils.isEmpty(msgAttachment.getDcRecXml())) {
            boolean canLinkRecognition = LinkRecognitionStore.isRecognitionAllowed(chatInformation.getChatId(),
                    chatInformation.getMsgType(),
                    msgAttachment.getLinkRecgClosedTimestamp());
            if (!canLinkRecognition) {
                syriBexLayout.setVisibility(View.GONE);
                return;
            }

            if (!(chatInformation.getMsgEngine() instanceof SyriBexEngine)) {
                syriBexLayout.setVisibility(View.GONE);
                return;
            }

            if (dcFlutterHelper == null) {
                dcFlutterHelper = new DCFlutterHelper();
            }
            dcFlutterHelper.setContainer(syriBexLayout);
            // The card view is built with null parent layout params.
            dcRootView = createRootView(this,
                    chatInformation,
                    null,
                    chatInformation.getMsgType(),
                    dcFlutterHelper);
            // A card with no parent is attached directly. One with another ViewGroup parent is
            // detached first, because Android rejects adding a view that already has a parent. A
            // card already in syriBexLayout is left as is. latestParent keeps the earlier parent
            // for onStop.
            if (dcRootView != null) {
                latestParent = dcRootView.getParent();
                if (latestParent == null) {
                    syriBexLayout.removeAllViews();
                    syriBexLayout.addView(dcRootView);
                } else if (latestParent != syriBexLayout) {
                    if (latestParent instanceof ViewGroup) {
                        ((ViewGroup) latestParent).removeView(dcRootView);
                        syriBexLayout.removeAllViews();
                        syriBexLayout.addView(dcRootView);
                    }
                }

                // The container itself is moved to the end of mTextViewContainer, so the card
                // shows below the reply blocks and text.
                ViewParent dcViewParent = syriBexLayout.getParent();
                if (dcViewParent instanceof ViewGroup) {
                    ((ViewGroup) dcViewParent).removeView(syriBexLayout);
                }
                mTextViewContainer.addView(syriBexLayout);

                syriBexLayout.setVisibility(View.VISIBLE);
                dcRootView.setVisibility(View.VISIBLE);
            } else {
                syriBexLayout.setVisibility(View.GONE);
            }
        } else {
            syriBexLayout.setVisibility(View.GONE);
        }
    }


    @Override
    public int getLayoutId() {
        return R.layout.voice_asr;
    }

    @Override
    public boolean isRenderByFlutter2(String appId, String title, int pattern) {
        return AbilityConfigUtil.isRenderedByFlutter(this, appId, title, pattern);
    }

    @Override
    public boolean canRenderByFlutter(ChatInformation chatInformation) {
        return SyriBexListItemUtil.canRenderByFlutter(this, chatInformation);
    }

    @Override
    public View createRootView(Context context, ChatInformation chatInformation,
                               ViewGroup.LayoutParams parentLayoutParams, int msgType,
                               DCFlutterHelper flutterHelper) {
        return SyriBexListItemUtil.getRootView(this,
                context,
                chatInformation,
                parentLayoutParams,
                msgType,
                flutterHelper);
    }

    @Override
    public View createStubView(Context context, SyriBexEngineStub stub) {
        return SyriBexListItemUtil.createStubView(this, context, stub);
    }

    @Override
    public boolean matchesWhiteList(String appId, String cardId, String name) {
        return AbilityConfigUtil.matchesWhiteList(this, appId, cardId, name);
    }

    @Override
    public View createFlutterView(Context context,
                                  ChatInformation message, DCFlutterHelper flutterHelper,
                                  ConstraintLayout.LayoutParams layoutParams, BusinessEntity bizEntity) {
        return SyriBexListItemUtil.createFlutterView(this,
                context,
                message,
                flutterHelper,
                layoutParams,
                bizEntity);
    }

    @Override
    public boolean isContentChanged(long msgId1,
                                    String pattern, String appId, ChatInformation chatInfo) {
        return SyriBexListItemUtil.isContentChanged(this, msgId1, pattern, appId, chatInfo);
    }

    @Override
    public void checkFling(int direction) {

    }

    @Override
    public void applyRoundCorner(View view) {
        SyriBexListItemUtil.setRootBackground(this, view);
    }

@Override
    public ViewGroup getImgTextContainer() {
        return mTextViewContainer;
    }

    @Override
    public void invalidateDrawable(Drawable drawable) {
        ImgTextDrawableHelper.invalidateChildren(this, drawable);
    }

    @Override
    public void setRootBackground(View rootView) {
        SyriBexListItemUtil.applyRoundCorner(this, rootView);

    }

    @Override
    public void setSpannedTexts(List<SpannableStringBuilder> spannableStringList) {
        ImgTextDrawableHelper.applySpanActions(this, spannableStringList);
    }

    @Override
    public void scheduleDrawable(Drawable who, Runnable what, long when) {
        ImgTextDrawableHelper.scheduleChildren(this, who, what, when);
    }

    @Override
    public void unscheduleDrawable(Drawable who, Runnable what) {
        ImgTextDrawableHelper.unscheduleChildren(this, who, what);
    }

    @Override
    public void onRestart() {
        super.onRestart();
        // Puts the card that onStop handed back into this screen again.
        if (dcRootView != null && mChatInformation != null) {
            showSyriBex(mChatInformation);
        }
    }

    @Override
    public void onStop() {
        // For a card not rendered by Flutter, the card view is handed back to its earlier parent
        // when this screen stops. This removes the card view from its current parent and requires
        // latestParent to be a ConstraintLayout.
        if (syriBexLayout.getVisibility() == View.VISIBLE) {
            // Assumes mChatInformation is non-null whenever the card container is visible.
            MsgEngine msgEngine = mChatInformation.getMsgEngine();
            if (msgEngine instanceof SyriBexEngine) {
                if (!((SyriBexEngine) msgEngine).isRenderByFlutter()) {
                    if (latestParent != null && dcRootView != null) {
                        // The card is detached from its current parent first, because a view can
                        // have only one parent.
                        ViewGroup parent = ((ViewGroup) dcRootView.getParent());
                        if (parent != null) {
                            parent.removeView(dcRootView);
                        }
                        ((ConstraintLayout) latestParent).addView(dcRootView);
                    }
                }
            }
        }
        super.onStop();
    }
}
