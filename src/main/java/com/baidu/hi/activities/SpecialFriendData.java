/*
 * Shows a detail page for one special contact, whose id comes from the im_id intent extra and is
 * kept in imid for every later action. Setup reads the contact from the friend cache, sets fixed
 * name and description text, loads a bordered avatar, starts a background read of the
 * pinned-to-top state and asks the pin controller for pinned messages. Clicks open copy, delete,
 * chat, file-list, search and pinned-message screens, all keyed by imid and chat type 1. Handler
 * messages, routed through a weakly held handler, refresh the top switch and the pinned-message
 * unread dot only when they match imid and type 1.
 */
package com.baidu.hi.activities;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;

import com.baidu.hi.ActivityStackManager;
import com.baidu.hi.BaseActivity;
import com.baidu.hi.R;
import com.baidu.hi.entity.ChatTopInfo;
import com.baidu.hi.entity.Friend;
import com.baidu.hi.file.view.FileListActivity;
import com.baidu.hi.labelmsgs.entity.LabelMsgEntity;
import com.baidu.hi.labelmsgs.entity.PinInfoEntity;
import com.baidu.hi.logic.FriendLogic;
import com.baidu.hi.logic.DialogLogic;
import com.baidu.hi.logic.MessageLogic;
import com.baidu.hi.logic.TopConversationLogic;
import com.baidu.hi.utils.IntentUtil;
import com.baidu.hi.utils.ChatLauncher;
import com.baidu.hi.utils.CommonUtil;
import com.baidu.hi.utils.DialogUtil;
import com.baidu.hi.utils.FrescoImageLoader;
import com.baidu.hi.utils.report.SoBigDataReport;
import com.baidu.hi.widget.Switch;
import com.facebook.drawee.generic.RoundingParams;
import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.imagepipeline.common.ResizeOptions;

import app.db.ConversationDBUtil;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import app.labelmsg.LabelMsgLogic;
import app.labelmsg.PinBarController;

/**
 * 特殊好友资料页面
 */
public class SpecialFriendData extends BaseActivity implements View.OnClickListener {
    private SimpleDraweeView headImage;
    private TextView displayName;
    private TextView description;
    private LinearLayout descriptionLayout;
    private LinearLayout chatButton;
    private RelativeLayout mSearchChatInfoLayout;
    private RelativeLayout deleteConv;
    private RelativeLayout fileList;
    /**
     * Public so outside code can reach the pinned-message row; it is shown only when pinning is
     * enabled.
     */
    public RelativeLayout friendDataPin;
    public ImageView friendDataPinUnread;
    public Switch mTopConversationSetting;
    /**
     * Last known top state, 1 for pinned to top and 0 otherwise; the switch listener compares
     * against it to skip changes that already match.
     */
    public int mIsTop;
    /**
     * Stays 0 when the intent carries no im_id extra, and then initParam skips all contact setup.
     */
    public long imid = 0L;
    private final PinBarController pinMsgPresenter = new PinBarController();
    /**
     * Holds the activity through a weak reference, so queued messages do not keep a finished page
     * alive.
     */
    private final SpecialFriendData.SpecialFriendHandler specialFriendDataHandler =
            new SpecialFriendData.SpecialFriendHandler(this);

    /**
     * Intent extra key that callers use to pass the contact id as a long.
     */
    public static final String IM_ID = "im_id";

    /**
     * 删除会话前弹出确认对话框
     */
    private void deleteConvForSure() {
        final Resources res = getResources();
        // The dialog is built with resource strings; the right button confirms the delete and the
        // left button only closes it.
        Dialog deleteDialog =
                DialogLogic.getInstance().showSafeDialog(this,
                        res.getString(R.string.title_dialog_title),
                        res.getString(R.string.conv_delete_dialog_hint),
                        res.getString(R.string.cancel),
                        res.getString(R.string.ok),
                        new DialogLogic.DialogListener() {

                            @Override
                            public boolean rightLogic() {
                                // The progress dialog is opened before the clear request, which is
                                // sent for chat type 1 and this imid.
                                DialogUtil.showProgressDialog(SpecialFriendData.this, res.getString(R.string.deleteing));
                                MessageLogic.getInstance().sendClearConversation(1,
                                        imid);

                                return true;
                            }

                            @Override
                            public boolean leftLogic() {
                                return true;
                            }
                        });
        // showSafeDialog can return null, so the dialog is set up and shown only when one was
        // created.
        if (deleteDialog != null) {
            // Turning off outside-touch cancel means only the two buttons can close the dialog.
            deleteDialog.setCanceledOnTouchOutside(false);
            deleteDialog.show();
        }
    }

    private void setConversationIsTopStatus(long chatId, int chatType) {
        // A new task is built on each call and holds the activity weakly; its result comes back
        // through onSetConversationTopStatusComplete.
        AsyncTask<Void, Void, Integer> task = new SetTopStatusTask(SpecialFriendData.this, chatType, chatId);
        if (task.getStatus() != AsyncTask.Status.RUNNING) {
            task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        }
    }

    /**
     * Runs on the UI thread from the task's onPostExecute. For example, a database value of 1 sets
     * mIsTop to 1 and turns the switch on.
     */
    public void onSetConversationTopStatusComplete(Integer integer) {
        mIsTop = integer;
        mTopConversationSetting.setCheckedFast(integer == 1);
    }

    /**
     * Ignores null entries, entries for other chats, and entries whose chat type is not 1.
     */
    private void processTopInfo(ChatTopInfo chatInfo) {
        if (chatInfo == null) {
            return;
        }
        if (chatInfo.getChatId() != imid) {
            return;
        }
        if (chatInfo.getChatType() == 1) {
            mIsTop = chatInfo.getIsTop();
            mTopConversationSetting.setCheckedFast(chatInfo.getIsTop() == 1);
        }
    }

    /**
     * Applies each entry in order, so when several entries match imid the last one decides the
     * state.
     */
    private void processTopInfo(List<ChatTopInfo> values) {
        if (values == null) {
            return;
        }
        for (ChatTopInfo e : values) {
            processTopInfo(e);
        }
    }

    private void showCopyDialog(Context context, String title, final String selectString) {
        DialogLogic.getInstance().showNoFlagListDialog(context, title,
                getResources().getStringArray(R.array.copy_strs),
                (parent, view, position, id) -> {
                    // Only the first list entry copies, and only when the text is non-empty; any
                    // other choice just closes the list.
                    if (!TextUtils.isEmpty(selectString) && 0 == position) {
                        CommonUtil.copyText(context, selectString);
                        Toast.makeText(SpecialFriendData.this, R.string.qr_diaplay_copy_success,
                                Toast.LENGTH_LONG).show();
                    }
                });
    }

    @Override
    public int getLayoutId() {
        return R.layout.special_friend_data;
    }

    @Override
    public void initParam(Context context) {
        // Reads the id with a default of 0, and a friend lookup is tried only for a non-zero id.
        imid = getIntent().getLongExtra(IM_ID, 0L);
        Friend friend = null;
        if (imid != 0L) {
            friend = FriendLogic.getInstance().getCachedFriendSync(imid);
        }
        // When the contact is not cached, the name, avatar, top state and pin data are all left
        // unset.
        if (friend == null) {
            return;
        }

        if (description != null) {
            description.setText(R.string.file_assist_func);
        }

        if (displayName != null) {
            displayName.setText(R.string.file_assist);
        }

        // The avatar is decoded at a square size taken from a dimension resource; headImage must
        // already be bound here, unlike the null-checked text views.
        int size = headImage.getResources().getDimensionPixelSize(R.dimen.hw_2);

        ResizeOptions pictureOptions = new ResizeOptions(size, size);

        FrescoImageLoader.getInstance().loadAvatar(friend.headMd5, imid, pictureOptions, headImage);

        // The white border is added only when the avatar already has rounding parameters.
        RoundingParams roundingParams = headImage.getHierarchy().getRoundingParams();
        if (roundingParams != null) {
            roundingParams.setBorder(Color.WHITE, headImage.getResources().getDimension(R.dimen.px_3));
            headImage.getHierarchy().setRoundingParams(roundingParams);
        }

        // Both loads use chat type 1, the same type used for every other action on this page.
        setConversationIsTopStatus(imid, 1);
        pinMsgPresenter.dispatchPinByType(imid, 1);
    }

    @Override
    public void initView(Context context) {
        headImage = findViewById(R.id.special_friend_icon);
        displayName = findViewById(R.id.special_friend_name);
        description = findViewById(R.id.special_friend_function_describe);
        descriptionLayout = findViewById(R.id.special_friend_function_container);
        deleteConv = findViewById(R.id.friend_data_conv_delete);
        chatButton = findViewById(R.id.special_friend_data_button_container);
        mTopConversationSetting = findViewById(R.id.top_conversation_switch);
        mSearchChatInfoLayout = findViewById(R.id.search_chat_info_layout);
        fileList = findViewById(R.id.friend_data_file);
        friendDataPin = findViewById(R.id.friend_data_pin);
        friendDataPinUnread = findViewById(R.id.friend_data_pin_unread);

        //开关关闭时不显示固定消息条目
        if (LabelMsgLogic.getInstance().isPinEnabled()) {
            friendDataPin.setVisibility(View.VISIBLE);
        } else {
            friendDataPin.setVisibility(View.GONE);
        }
    }

    @Override
    public void initListener(Context context) {
        headImage.setOnClickListener(this);
        descriptionLayout.setOnClickListener(this);
        deleteConv.setOnClickListener(this);
        chatButton.setOnClickListener(this);
        fileList.setOnClickListener(this);
        // 设置置顶
        mTopConversationSetting.setOnCheckedChangeListener((buttonView, isChecked) -> {
            // Skips calls whose new state already matches mIsTop. For example, when the switch
            // turns on while mIsTop is 1, the listener returns without sending anything.
            if ((isChecked && mIsTop == 1) || !isChecked && mIsTop == 0) {
                return;
            }
            // Clicks stay disabled while the top change is sent and are turned back on right after
            // the call returns.
            mTopConversationSetting.disableClick();
            ChatTopInfo chatTopInfo = new ChatTopInfo(imid, 1);
            chatTopInfo.setIsTop(mIsTop);
            TopConversationLogic.getInstance().setTopInfoWithCheck(chatTopInfo);
            mTopConversationSetting.enableClick();
        });
        mSearchChatInfoLayout.setOnClickListener(v -> {
            // Extras are passed as strings, with the chat type written as "1".
            Map<String, String> extra = new HashMap<>();
            extra.put("chat_intent_chatId", String.valueOf(imid));
            extra.put("chat_intent_type", String.valueOf(1));
            IntentUtil.startActivityWithExtraMap(this, ChatSearchActivity.class, extra);
        });
        friendDataPin.setOnClickListener(view -> {
            // The report sends 1 when the unread dot is visible and 2 when it is not, and then the
            // pinned messages are opened.
            boolean isRedPointVisible = view.findViewById(R.id.friend_data_pin_unread).getVisibility() == View.VISIBLE;
            SoBigDataReport.reportLocalSourceType(2, 1, isRedPointVisible ? 1 : 2);
            pinMsgPresenter.openPinMessagesAsync(this, imid, 1);
        });
    }


    @SuppressLint("NonConstantResourceId")
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.special_friend_function_container:
                if (description != null && !TextUtils.isEmpty(description.getText())) {
                    showCopyDialog(this, getResources().getString(R.string.public_account_function_head),
                            description.getText().toString());
                }
                break;
            case R.id.friend_data_conv_delete:
                deleteConvForSure();
                break;
            case R.id.special_friend_data_button_container:
                // Any open Chat screens are finished first, so the chat opened next is the only
                // one in the stack.
                for (Activity as : ActivityStackManager.activityStack) {
                    if (as instanceof Chat) {
                        as.finish();
                    }
                }
                ChatLauncher.startChatAtLocation(this, imid, 1,
                        IntentUtil.buildMsgLocationInfo(null, imid, 1), false);
                break;
            case R.id.friend_data_file:
                Intent fileListIntent = new Intent(this, FileListActivity.class);
                // The file list receives this contact's id under the gid key, with target type 1.
                fileListIntent.putExtra("target_type", 1);
                fileListIntent.putExtra("gid", imid);
                startActivity(fileListIntent);
                break;
            default:
                break;
        }

    }

    @Override
    public void checkFling(int direction) {
        // 向右滑动时关闭页面
        if (direction == GESTURE_FLING_RIGHT) {
            finish();
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Touch events go through the base class's gesture handling, which leads to checkFling.
        return dispatchTouchProcess(ev);
    }

    @Override
    public Handler initHandler() {
        return specialFriendDataHandler;
    }

    /**
     * Called by SpecialFriendHandler on the UI thread; message codes not listed here are ignored.
     */
    public void handleMessage(Message msg) {
        switch (msg.what) {
            case 131092:
                // The list variant and the single-entry variant both end in processTopInfo, which
                // filters by imid.
                List<ChatTopInfo> values = (List<ChatTopInfo>) msg.obj;
                processTopInfo(values);
                break;
            case 131091:
                ChatTopInfo viewData = (ChatTopInfo) msg.obj;
                processTopInfo(viewData);
                break;
            // This code refreshes the unread dot without checking which chat the message is for.
            case 2097241:
                pinMsgPresenter.applyPinVisibilityAsync(friendDataPinUnread, imid, 1);
                break;
            // The pinned message comes from the "pin_msg" bundle key, and the dot is refreshed
            // only for this chat and type 1.
            case 2097240: {
                Bundle bundle = msg.getData();
                if (null == bundle) {
                    break;
                }
                LabelMsgEntity pinMsg = bundle.getParcelable("pin_msg");
                if (null == pinMsg) {
                    break;
                }

                if (pinMsg.getChatId() == imid && pinMsg.getChatType() == 1) {
                    pinMsgPresenter.applyPinVisibilityAsync(friendDataPinUnread, imid, 1);
                }
                break;
            }
            // These three codes share one path that reads "pin_info" and checks the chat the same
            // way.
            case 2097248:
            case 2097250:
            case 2097251: {
                Bundle bundle = msg.getData();
                if (null == bundle) {
                    break;
                }
                PinInfoEntity pinInfo = bundle.getParcelable("pin_info");
                if (null == pinInfo) {
                    break;
                }
                if (pinInfo.getChatId() == imid && pinInfo.getChatType() == 1) {
                    pinMsgPresenter.applyPinVisibilityAsync(friendDataPinUnread, imid, 1);
                }
                break;
            }
            default:
                break;
        }
    }

    /**
     * Reads the top state off the UI thread and delivers it only if the activity is still
     * reachable.
     */
    public static class SetTopStatusTask extends AsyncTask<Void, Void, Integer> {
        public final WeakReference<SpecialFriendData> dataRef;
        public final int type;
        public final long imId;

        public SetTopStatusTask(SpecialFriendData data, int type, long imId) {
            this.dataRef = new WeakReference<>(data);
            this.type = type;
            this.imId = imId;
        }

        @Override
        public void onPostExecute(Integer isTop) {
            // The reference is empty once the activity has been collected, and then the result is
            // dropped.
            SpecialFriendData activity = this.dataRef.get();
            if (activity != null) {
                activity.onSetConversationTopStatusComplete(isTop);
            }
        }

        @Override
        public Integer doInBackground(Void... params) {
            // Runs on the thread pool and reads the stored top state for this id and type.
            return ConversationDBUtil.getInstance().getIsTop(this.imId, this.type);
        }
    }

    /**
     * Forwards each message to the activity and drops it once the activity is gone.
     */
    public static class SpecialFriendHandler extends Handler {
        public final WeakReference<SpecialFriendData> dataRef;

        public SpecialFriendHandler(SpecialFriendData data) {
            this.dataRef = new WeakReference<>(data);
        }

        @Override
        public void handleMessage(@NonNull Message msg) {
            SpecialFriendData activity = this.dataRef.get();
            if (activity == null) {
                return;
            }
            activity.handleMessage(msg);
        }
    }
}
