package com.baidu.hi.activities;

import app.chat.overlay.BatchRegionListener;
import overlay.BatchRegionStub;

import ae.VerificationListener;

import android.animation.ValueAnimator;
import android.app.Dialog;
import android.content.Intent;
import android.content.res.Resources;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.viewpager.widget.ViewPager;

import com.alibaba.fastjson.JSONArray;
import com.baidu.hi.BaseActivity;
import com.baidu.hi.HiApplication;
import com.baidu.hi.R;
import com.baidu.hi.audio.AudioMsgPresenter;
import com.baidu.hi.common.Constant;
import com.baidu.hi.common.chat.fragment.HeadsAdapter;
import com.baidu.hi.common.chat.listitem.ChatItemBase;
import com.baidu.hi.common.msg.ChatView;
import com.baidu.hi.common.msg.MsgReceiveView;
import com.baidu.hi.entity.ChatInformation;
import com.baidu.hi.entity.Friend;
import com.baidu.hi.entity.Group;
import com.baidu.hi.elveren.GetDynamicConfigStringReply;
import com.baidu.hi.logic.ContactLogic;
import com.baidu.hi.logic.DialogLogic;
import com.baidu.hi.logic.FriendLogic;
import com.baidu.hi.logic.GroupLogic;
import com.baidu.hi.logic.MessageLogic;
import com.baidu.hi.logic.MessageReadManager;
import com.baidu.hi.presenter.AudioViewDelegate;
import com.baidu.hi.presenter.OperationPresenter;
import com.baidu.hi.presenter.RichTextPresenter;
import com.baidu.hi.push.elveren.CoreConst;
import com.baidu.hi.utils.DialogUtil;
import com.baidu.hi.utils.FileUtil2;
import com.baidu.hi.utils.ImageUtil;
import com.baidu.hi.utils.LocaleUtil;
import com.baidu.hi.utils.LogUtil;
import com.baidu.hi.utils.ScreenshotListener;
import com.baidu.hi.utils.StringCheckUtils;
import com.baidu.hi.utils.Utils;
import com.baidu.hi.voice.persenter.VoiceCallbacks;
import com.baidu.hi.voiceinput.VoiceInputListener;
import com.baidu.hi.widget.AutoLocateHorizontalView;
import com.baidu.hi.widget.ChatEditText;
import com.baidu.hi.widget.CustomLinearLayout;
import com.baidu.hi.widget.OperationScrollLayout;

import account2.AccountManager2;

import app.bot.BotLogic;
import app.cache2.GroupCardManager;
import app.channel.CoreChannelApi;
import app.chat.messages.DraftPresenter;
import app.messaging.MoveDetector;
import app.messaging.ProximitySensorManager;
import app.store.ExpressionLogic;

import chatback.ChatAdapter;
import chatback.ChatContract;
import chatback.ChatFragmentBase;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

public class Chat extends BaseActivity implements
        ChatContract, View.OnClickListener, AudioMsgPresenter.AudioMsgView, GroupCardManager.CardLoadListener,
        MoveDetector.MoveListener, ProximitySensorManager.NearbyListener, MsgReceiveView,
        ViewPager.OnPageChangeListener, BatchRegionListener, VerificationListener,
        VoiceCallbacks.StateListener, VoiceCallbacks.CallListener, ChatView,
        CustomLinearLayout.OnLayoutChangeListener, HeadsAdapter.OnHeadClickListener, VoiceInputListener,
        ScreenshotListener, DraftPresenter.DraftListener {

    /**
     * Fifty dp converted to pixels. expandTitle animates between -HEIGHT and HEIGHT, so the
     * animated range spans twice this value.
     */
    public static final int HEIGHT = Utils.dpToPx(50.0F);
    /**
     * The width of one head bit: 5 dp in pixels plus 32 more. headBitGoneCheck multiplies it by a
     * fragment count to find how far headBitsLinear is scrolled.
     */
    public static final int BITS_WIDTH = Utils.dpToPx(5.0F) + 32;
    private TextView cancelTv;
    public ImageView chatHeadLeft;
    public ImageView chatHeadRight;
    public Button chatSendButton;
    public int childCount;
    public int childCountTotal;
    public int currentFragment;
    public int headBitScrolled;
    public LinearLayout headBitsLinear;
    public ImageView headSelector;
    private boolean isClick;

    public CheckBox mExpressionKeyboard;

    public CheckBox mAudioKeyboard;
    public AutoLocateHorizontalView mAutolocatehorizontalview;
    private ImageView mChatAudioModeTitleIcon;
    public ChatEditText mChatEditContent;
    private OperationPresenter mOperationPresenter;
    public ImageButton mRichTextEditor;
    public CheckBox operationKeyboard;
    public OperationScrollLayout operationScrollLayout;

    private boolean isGetFriendsRelation;

    private int oldHeadSelectLayoutHeight;
    private int oldFragmentIndex;

    /**
     * Each call on this list is synchronized, but iterating over it still needs a synchronized
     * block on the list itself.
     */
    public final List<ChatFragmentBase> mFragmentList = Collections.synchronizedList(new ArrayList<>());
    public final AudioViewDelegate audioViewDelegate = new AudioViewDelegate(this, audioMsgPresenter);
    private final RichTextPresenter richTextEditorPresenter = new RichTextPresenter(this);
    private final BatchRegionStub mBatchRegionStub;

    /**
     * Holds the activity only weakly, so queued messages do not keep a closed Chat alive. Messages
     * that arrive after the activity has been collected are dropped.
     */
    public static class ChatHandler extends Handler {
        public final WeakReference<Chat> chatRef;

        public ChatHandler(Chat chat) {
            this.chatRef = new WeakReference<>(chat);
        }

        @Override
        public void handleMessage(@NonNull Message msg) {
            super.handleMessage(msg);

            Chat chat = this.chatRef.get();
            if (chat == null) {
                return;
            }

            chat.handleChatMessage(msg);
        }
    }

    /**
     * Reloads expressions in the background and then rebuilds the adapter on the UI thread. Only a
     * weak reference to the activity is kept, so a finished Chat is neither leaked nor touched.
     */
    public static class ExpressionInitTask extends AsyncTask<String, Integer, Integer> {
        public final WeakReference<Chat> chatRef;
        public final boolean clearCache;
        public final boolean refreshAdapter;

        public ExpressionInitTask(Chat chat, boolean clearCache, boolean refreshAdapter) {
            this.chatRef = new WeakReference<>(chat);
            this.clearCache = clearCache;
            this.refreshAdapter = refreshAdapter;
        }

        @Override
        public Integer doInBackground(String... params) {
            // The count is read before any clearing, so onPostExecute receives the size from
            // before the reload, not after it.
            int oldCount = ExpressionLogic.getInstance().getCount();
            if (clearCache) {
                ExpressionLogic.getInstance().clear();
                // A reload is only done when expressions were loaded before. With an empty cache,
                // only the per-activity load below runs.
                if (oldCount > 0) {
                    ExpressionLogic.getInstance().reload();
                }

                Chat chat = this.chatRef.get();
                if (chat != null) {
                    ExpressionLogic.getInstance().load(chat);
                }
            }

            return oldCount;
        }

        @Override
        public void onPostExecute(Integer count) {
            // This runs on the UI thread. If the activity is gone by now, the adapter is not
            // initialised.
            Chat chat = this.chatRef.get();
            if (chat != null) {
                chat.initExpressionAdapter(count, refreshAdapter);
            }
        }
    }

    /**
     * info may be null on the batch path. It is only read for the pinned-message text and the
     * single delete.
     */
    private void deleteMsgForSure(final ChatInformation info, final boolean isBatchSelect) {
        final Resources resources = getResources();
        String message = resources.getString(R.string.msg_delete_for_sure);
        // A pinned message gets a warning text that mentions the pin.
        if (info != null && info.hasPinMsg()) {
            message = resources.getString(R.string.msg_delete_for_sure_about_pin);
        }
        // The dialog may be null, in which case nothing is shown and nothing is deleted.
        Dialog dialog = DialogLogic.getInstance().showSafeDialog(this,
                resources.getString(R.string.title_dialog_title), message,
                resources.getString(R.string.cancel),
                resources.getString(R.string.ok), new DialogLogic.DialogListener() {

                    @Override
                    public boolean leftLogic() {
                        return true;
                    }

                    @Override
                    public boolean rightLogic() {
                        DialogUtil.showProgressDialog(Chat.this,
                                resources.getString(R.string.deleteing));

                        // Everything in this chat is marked read before the delete is sent.
                        MessageReadManager.getInstance().setAllReadAsync(getChatImid(), getChatType());

                        // Batch mode leaves the selection UI first, then sends one delete for all
                        // selected messages. Otherwise only info is deleted.
                        if (isBatchSelect) {
                            ChatAdapter adapter = getCurrentChatBack();
                            if (adapter != null) {
                                adapter.hideMsgBatchSelectView();
                            }

                            recoverFromBatchSelect();
                            MessageLogic.getInstance().sendBatchDeleteMsg();
                        } else {
                            MessageLogic.getInstance().sendDeleteMsg(info);
                        }
                        return true;
                    }
                });
        if (dialog != null) {
            // A touch outside the dialog must not dismiss it; the user has to press a button.
            dialog.setCanceledOnTouchOutside(false);
            dialog.show();
        }
    }

    private void dialogDismiss() {
        if (null != DialogLogic.getInstance().currentBuilder) {
            DialogLogic.getInstance().currentBuilder.dismiss();
        }
    }

    private void expandTitle() {
        // With a single fragment there is no head selector to expand.
        if (mFragmentList.size() == 1) {
            return;
        }

        headSelector.setAlpha(0.0F);
        if (headBitsLinear.getVisibility() == View.VISIBLE) {
            ViewGroup.LayoutParams layoutParams = mAutolocatehorizontalview.getLayoutParams();
            // The visible head-bits strip uses a 300 ms animation, and the hidden strip uses a 400
            // ms one.
            ValueAnimator valueAnimator = ValueAnimator.ofInt(-HEIGHT, HEIGHT);
            valueAnimator.setDuration(300).start();
            valueAnimator.addUpdateListener(
                    valueAnimator1 -> updateTitleExpandFast(layoutParams, valueAnimator1));
        } else {
            ViewGroup.LayoutParams layoutParams = mAutolocatehorizontalview.getLayoutParams();
            ValueAnimator valueAnimator = ValueAnimator.ofInt(-HEIGHT, HEIGHT);
            valueAnimator.setDuration(400).start();
            valueAnimator.addUpdateListener(
                    valueAnimator1 -> updateTitleExpandSlow(layoutParams, valueAnimator1));
        }
    }

    private void findRecallViewAndUpdate(long chatId, int type, String msgId) {
        // This only acts when the recall belongs to the chat on screen and msgId is valid. The
        // bubble is found by the tag "tag_recall" + msgId.
        if (getCurrentChatBack() != null && getCurrentChatBack().getChatListView() != null && isCurrentChat(chatId, type)
                && StringCheckUtils.isValid(msgId)) {
            ViewGroup messageList = getCurrentChatBack().getChatListView();
            String content = getResources().getString(R.string.display_name_prefix_you)
                    + getResources().getString(R.string.recall_msg_body);
            TextView tv = messageList.findViewWithTag("tag_recall" + msgId);
            if (tv != null) {
                tv.setText(content);
            }
        }
    }

    private void fromLeftToRight(int position, float offset1, int offsetHeight) {
        // This is the selector position while the pager moves left to right. For example, with
        // oldHeadSelectLayoutHeight 0, offset1 0.5 and offsetHeight 100, oldScrollX is -50.
        int oldScrollX = (int) (oldHeadSelectLayoutHeight - offset1 * offsetHeight);
        // Past half of the screen minus one item, the selector stops and the horizontal view
        // scrolls by the excess. For example, with a 1080 px screen and 100 px items the limit is
        // 490, so -oldScrollX 520 scrolls the view by 30.
        if ((-oldScrollX) > (Utils.getScreenWidth(this) - offsetHeight) / 2
                && headBitsLinear.getVisibility() == View.GONE) {
            int scrollLength = -oldScrollX - (Utils.getScreenWidth(this) - offsetHeight) / 2;
            mAutolocatehorizontalview.setCurrentIndex(true, position, offset1, scrollLength);
            selectorToHeadBitsGoneBoundary(false);
        } else {
            //selector在可屏幕滚动范围内且需要scroll headBit
            if (headBitsLinear.getVisibility() == View.VISIBLE
                    && (-oldScrollX) > (childCountTotal * offsetHeight - offsetHeight) / 2) {
                int scrollLength = -oldScrollX - (childCount * offsetHeight - offsetHeight) / 2;
                headBitsLinear.scrollTo(headBitScrolled + scrollLength, 0);
                selectorToHeadBitsVisibleBoundary(false);
            } else {
                mAutolocatehorizontalview.setCurrentIndex(false, position, offset1, 0);
                headSelector.scrollTo(oldScrollX, 0);
            }
        }
    }

    private void fromRightToLeft(int position, float offset1, int offsetHeight) {
        // This mirrors fromLeftToRight, measuring from the right. For example, with offset1 0.25
        // and offsetHeight 100, oldScrollX is 0 + 75 = 75.
        int oldScrollX = (int) (oldHeadSelectLayoutHeight + offsetHeight * (1 - offset1));
        if (oldScrollX > (Utils.getScreenWidth(this) - offsetHeight) / 2
                && headBitsLinear.getVisibility() == View.GONE) {
            // The result is negative here, so the horizontal view scrolls back toward the start.
            int scrollLength = ((Utils.getScreenWidth(this) - offsetHeight) / 2) - oldScrollX;
            mAutolocatehorizontalview.setCurrentIndex(true, position, offset1, scrollLength);
            selectorToHeadBitsGoneBoundary(true);
        } else {
            if (headBitsLinear.getVisibility() == View.VISIBLE
                    && oldScrollX > (childCountTotal * offsetHeight - offsetHeight) / 2) {
                int scrollLength = ((childCountTotal * offsetHeight - offsetHeight) / 2) - oldScrollX;
                headBitsLinear.scrollTo(headBitScrolled + scrollLength, 0);
                selectorToHeadBitsVisibleBoundary(true);
            } else {
                mAutolocatehorizontalview.setCurrentIndex(false, position, offset1, 0);
                headSelector.scrollTo(oldScrollX, 0);
            }
        }
    }

    private Bundle getAiMsgBundle(List<ChatInformation> msgList, StringBuilder msgContent, String[] msgId,
                                  JSONArray msgUrlList) {
        // msgList must not be empty, because get(0) throws on an empty list. The chat type and
        // name are only set when the first item has a bubble style.
        Bundle arguments = new Bundle();
        arguments.putLong("chat_id", msgList.get(0).getChatId());
        ChatItemBase chatListItem = msgList.get(0).getChatListItem();
        if (chatListItem != null && chatListItem.getBubbleStyle() != null) {
            arguments.putInt("chat_type", chatListItem.getBubbleStyle().getChatType());
            arguments.putString("chat_name", chatListItem.getBubbleStyle().getChatName());
        }

        arguments.putString("msg_content", msgContent.toString());
        arguments.putString("msg_copy_text", "");
        arguments.putInt("selectType", 1);
        // The ids become one string such as "[a, b]", not a string array.
        arguments.putString("msg_id", Arrays.toString(msgId));
        arguments.putString("msg_list", msgUrlList.toJSONString());

        return arguments;
    }

    private int getChaterState(boolean getNew) {
        int state = 0;

        ChatAdapter adapter = getCurrentChatBack();
        if (adapter != null) {
            state = adapter.getChaterState(getNew);
        }

        // A state of 0 from the adapter, or no adapter at all, falls back to the state kept in
        // FriendLogic.
        if (state == 0) {
            state = FriendLogic.getInstance().getChaterState(getChatImid(), getChatType());
        }

        return state;
    }

    private void getFriendsRelation(Friend friend) {
        // Chat types 2, 6 and 7 are never queried, the same types that initEditAreaView leaves out
        // of getFriend.
        if (getChatType() == 2
                || getChatType() == 6
                || getChatType() == 7) {
            return;
        }

        if (this.isGetFriendsRelation) {
            return;
        }

        // The flag is set before the request, so at most one request goes out per activity, even
        // if it fails.
        this.isGetFriendsRelation = true;

        List<Friend> friendList = new ArrayList<>();
        friendList.add(friend);
        ContactLogic.getInstance().requestFriendsInfo(friendList,
                "baiduid;friendee_relation;status;psp_status;cli_type;corp_relation;head",
                this::onFriendsRelationResult);
    }

    private Group getGroup(boolean getNew) {
        Group group = null;

        ChatAdapter adapter = getCurrentChatBack();
        if (adapter != null) {
            group = adapter.getGroup(getNew);
        }

        // Without an adapter group, the cached group for this chat id is used.
        if (group == null) {
            group = GroupLogic.getInstance().getGroupWithCache(getChatImid());
        }

        return group;
    }


    private int getGroupAppUnreadCount() {
        // Returns -1 when currentFragment is out of range, so callers can tell this apart from a
        // count of 0.
        if (currentFragment < mFragmentList.size()) {
            return mFragmentList.get(currentFragment).getUnreadCount();
        }
        return -1;
    }

    private void handleImageActivityResult(int requestCode, int resultCode, Intent data) {
        // 0 is Activity.RESULT_CANCELED, so nothing was captured.
        if (resultCode == 0) {
            LogUtil.e("Chat", "handleImageActivityResult resultCode none. ");
            return;
        }
        // The image name is read from a private file, not from the result Intent. It is then
        // resolved under IMAGE_CACHE_PATH.
        String fileName = FileUtil2.readPrivateFileFully("imageFileName.txt", HiApplication.context);
        LogUtil.i("Chat", "handleImageActivityResult requestCode:" + requestCode + " resultCode:" + resultCode + " data:"
                + data + " fileName:" + fileName);

        if (requestCode == 1) {
            ImageUtil.previewImageForSend(this, Constant.IMAGE_CACHE_PATH + File.separator + fileName,
                    getClass().getName(), 5);
        }
    }

    private void headBitGoneCheck(int offsetHeight) {
        // This is the selector offset after moving from oldFragmentIndex to currentFragment. For
        // example, with 0 - (3 - 1) * 100, it is -200.
        int scrollDistance = oldHeadSelectLayoutHeight - (currentFragment - oldFragmentIndex) * offsetHeight;
        if (scrollDistance < 0 && scrollDistance <= (-(Utils.getScreenWidth(this) - offsetHeight) / 2)) {
            // This counts the fragments past the visible window. For example, with currentFragment
            // 6 and childCountTotal 5, it is 2 * BITS_WIDTH. A result of 0 or less means no
            // scroll, and the value is reset to 0.
            headBitScrolled = (currentFragment + 1 - childCountTotal) * BITS_WIDTH;
            LogUtil.d("Chat", "----headBitGoneCheck--" + headBitScrolled);
            if (headBitScrolled > 0) {
                headBitsLinear.scrollTo(headBitScrolled, 0);
            } else {
                headBitScrolled = 0;
            }
            if (!isClick) {
                selectorToHeadBitsGoneBoundary(false);
                mAutolocatehorizontalview.scrollToScreenBoundary(currentFragment, false);
            } else {
                // This centres the selector on the current item's middle. For example, item 100,
                // index 2, header 50, scrolled 0 and screen 1080 give 250 + 50 - 540 = -240, so
                // scrollTo(240), which is negated because scrollTo moves content the other way.
                headSelector.scrollTo(-(int) (mAutolocatehorizontalview.wrapAdapter.getItemWidth()
                                * (currentFragment + 0.5)
                                + mAutolocatehorizontalview.wrapAdapter.getHeaderFooterWidth()
                                - Math.abs(mAutolocatehorizontalview.getScrolledLength())
                                - Utils.getScreenWidth(this) / 2),
                        0);
            }

        } else if (scrollDistance > 0 && scrollDistance >= ((Utils.getScreenWidth(this) - offsetHeight) / 2)) {
            headBitScrolled = currentFragment * BITS_WIDTH;
            LogUtil.d("Chat", "----headBitGoneCheck--" + headBitScrolled);
            if (headBitScrolled > 0) {
                headBitsLinear.scrollTo(headBitScrolled, 0);
            } else {
                headBitScrolled = 0;
            }
            if (!isClick) {
                selectorToHeadBitsGoneBoundary(true);
                mAutolocatehorizontalview.scrollToScreenBoundary(currentFragment, true);
            } else {
                headSelector.scrollTo(-(int) (mAutolocatehorizontalview.wrapAdapter.getItemWidth()
                                * (currentFragment + 0.5)
                                + mAutolocatehorizontalview.wrapAdapter.getHeaderFooterWidth()
                                - Math.abs(mAutolocatehorizontalview.getScrolledLength())
                                - Utils.getScreenWidth(this) / 2),
                        0);
            }
        } else {
            headSelector.scrollTo(-(int) (mAutolocatehorizontalview.wrapAdapter.getItemWidth()
                            * (currentFragment + 0.5)
                            + mAutolocatehorizontalview.wrapAdapter.getHeaderFooterWidth()
                            - Math.abs(mAutolocatehorizontalview.getScrolledLength())
                            - Utils.getScreenWidth(this) / 2),
                    0);
        }
    }

    /*
     * 判断headBit的显示
     */
    private void headBitVisibleCheck(int offsetHeight) {
        int scrollDistance = oldHeadSelectLayoutHeight - (currentFragment - oldFragmentIndex) * offsetHeight;
        // The limit is half of the visible window minus one item. For example, with 5 items of 100
        // it is 200.
        if (scrollDistance < 0 && scrollDistance <= (-(childCountTotal * offsetHeight - offsetHeight) / 2)) {
            // 向左滑动
            mAutolocatehorizontalview.scrollToScreenBoundary(currentFragment, false);
            selectorToHeadBitsVisibleBoundary(false);
            // This is in item units here, not BITS_WIDTH. For example, index 6 with 5 visible
            // gives 200. A value of 0 or less is reset to 0.
            headBitScrolled = (currentFragment + 1) * offsetHeight - childCountTotal * offsetHeight;
            if (headBitScrolled > 0) {
                headBitsLinear.scrollTo(headBitScrolled, 0);
            } else {
                headBitScrolled = 0;
            }
        } else if (scrollDistance > 0 && scrollDistance >= ((childCountTotal * offsetHeight - offsetHeight) / 2)) {
            // 向右滑动
            mAutolocatehorizontalview.scrollToScreenBoundary(currentFragment, true);
            selectorToHeadBitsVisibleBoundary(true);
            headBitScrolled = currentFragment * offsetHeight;
            if (headBitScrolled > 0) {
                headBitsLinear.scrollTo(headBitScrolled, 0);
            } else {
                headBitScrolled = 0;
            }
        } else {
            selectorToHeadBitsVisible();
        }

        // The left arrow is shown only while head bits are scrolled past the start.
        if (headBitScrolled > 0) {
            chatHeadLeft.setVisibility(View.VISIBLE);
        } else {
            chatHeadLeft.setVisibility(View.GONE);
        }

        // The right arrow is shown only when the window is full and the head bits are wider than
        // what is scrolled plus what is visible.
        if (childCount == childCountTotal && headBitsLinear.getChildCount() * BITS_WIDTH
                > Math.abs(headBitScrolled) + childCountTotal * offsetHeight) {
            chatHeadRight.setVisibility(View.VISIBLE);
        } else {
            chatHeadRight.setVisibility(View.GONE);
        }
    }

    private void hideBatchSelectBtn() {
        mBatchRegionStub.reset();
        // The cancel view is looked up the first time it is needed, then reused.
        if (cancelTv == null) {
            cancelTv = findViewById(R.id.cancel_batch);
        }
        cancelTv.setVisibility(View.GONE);
    }

    private void initAudioMode() {
        // Audio mode 1 shows the title icon; any other value hides it.
        if (AccountManager2.getInstance().getAudioMode() == 1) {
            mChatAudioModeTitleIcon.setVisibility(View.VISIBLE);
        } else {
            mChatAudioModeTitleIcon.setVisibility(View.GONE);
        }
    }

    private void initEditAreaView(int state, boolean refreshOperation) {
        switch (state) {
            // States 0 to 3 enable input, state 4 disables it, and any other state leaves the
            // controls as they are.
            case 0:
            case 1:
            case 2:
            case 3:
                operationKeyboard.setClickable(true);
                operationKeyboard.setEnabled(true);
                mChatEditContent.setClickable(true);
                mChatEditContent.setFocusable(true);
                mChatEditContent.setFocusableInTouchMode(true);
                // Focus is not taken while the rich-text editor is expanded.
                if (!richTextEditorPresenter.isEditorExpanded()) {
                    mChatEditContent.requestFocus();
                }
                mChatEditContent.setEnabled(true);
                mExpressionKeyboard.setClickable(true);
                mExpressionKeyboard.setEnabled(true);
                chatSendButton.setClickable(true);
                chatSendButton.setEnabled(true);
                mAudioKeyboard.setClickable(true);
                mAudioKeyboard.setEnabled(true);
                mRichTextEditor.setClickable(true);
                mRichTextEditor.setEnabled(true);
                audioViewDelegate.setSendButtonEnabled(true);
                // The send button replaces the operation key only when the text field is visible,
                // has text, and no recording layout is shown.
                if (!audioViewDelegate.isRecordLayoutShown() &&
                        mChatEditContent.getVisibility() == View.VISIBLE &&
                        mChatEditContent.getText() != null &&
                        mChatEditContent.getText().length() > 0) {
                    operationKeyboard.setVisibility(View.GONE);
                    chatSendButton.setVisibility(View.VISIBLE);
                } else {
                    operationKeyboard.setVisibility(View.VISIBLE);
                    chatSendButton.setVisibility(View.GONE);
                }
                break;
            // State 4 changes neither the button visibility nor the touch focusability.
            case 4: // 不让操作
                operationKeyboard.setClickable(false);
                operationKeyboard.setEnabled(false);
                mChatEditContent.setClickable(false);
                mChatEditContent.setFocusable(false);
                mChatEditContent.setEnabled(false);
                mExpressionKeyboard.setClickable(false);
                mExpressionKeyboard.setEnabled(false);
                chatSendButton.setClickable(false);
                chatSendButton.setEnabled(false);
                mAudioKeyboard.setClickable(false);
                mAudioKeyboard.setEnabled(false);
                mRichTextEditor.setClickable(false);
                mRichTextEditor.setEnabled(false);
                audioViewDelegate.setSendButtonEnabled(false);
                break;
            default:
                break;
        }

        if (refreshOperation) {
            if (operationScrollLayout != null && mOperationPresenter != null) {
                mOperationPresenter.setupOperationLayout(operationScrollLayout);
            }

            // Types 2, 6 and 7 have no friend to refresh. Type 7 loads a public account instead.
            if (getChatType() != 2
                    && getChatType() != 6
                    && getChatType() != 7) {
                getFriend(true);
            }

            if (getChatType() == 7) {
                getPublicAccount(true);
            }
        }
    }

    private void initExpressionData(boolean refreshAdapter, boolean clearCache) {
        AsyncTask<String, Integer, Integer> asyncTask = new ExpressionInitTask(this, clearCache, refreshAdapter);
        if (asyncTask.getStatus() != AsyncTask.Status.RUNNING) {
            executeAsyncTask(asyncTask);
        }
    }

    private void initImBotEditor() {
        if (!BotLogic.getInstance().isCommandFeatureEnabled()) {
            return;
        }

        GetDynamicConfigStringReply reply;
        // The config key is chosen by locale. For every non-Chinese locale it is
        // "placeholder/en/im_bot_editor".
        if (LocaleUtil.isChineseLocale()) {
            reply = CoreChannelApi.getDynamicConfigString(CoreConst.env,
                    "placeholder/cn" + "/im_bot_editor");
        } else {
            reply = CoreChannelApi.getDynamicConfigString(CoreConst.env,
                    "placeholder/en" + "/im_bot_editor");
        }

        // Without a reply, the hint stays as it was.
        if (reply != null) {
            mChatEditContent.setHint(reply.getValue());
        }
    }

}
