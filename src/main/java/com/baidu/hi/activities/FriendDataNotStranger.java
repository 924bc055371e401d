/*
 * Shows a simplified profile page for a contact who is not a stranger: a grid of member avatars
 * plus action rows, all drawn by one FriendDataAdapter. initParam reads the target IM id, source
 * role and chat type from the intent and computes avatar spacing. onCreate then builds the avatar
 * rows with prepareAdapterData and starts a background read of the conversation's top flag. One
 * click listener, handed to the adapter, sends avatar taps and row taps to other screens or to
 * conversation deletion. Messages on a weakly referenced handler refresh the adapter when members,
 * pins or the top flag change for this chat.
 */
package com.baidu.hi.activities;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.Toast;

import androidx.annotation.NonNull;

import com.baidu.hi.BaseActivity;
import com.baidu.hi.R;
import com.baidu.hi.adapter.FriendDataAdapter;
import com.baidu.hi.entity.ChatTopInfo;
import com.baidu.hi.entity.ContactsSelectSort;
import com.baidu.hi.file.view.FileListActivity;
import com.baidu.hi.labelmsgs.entity.LabelMsgEntity;
import com.baidu.hi.labelmsgs.entity.PinInfoEntity;
import com.baidu.hi.logic.ContactsSelectGroupLogic;
import com.baidu.hi.logic.DialogLogic;
import com.baidu.hi.logic.GroupLogic;
import com.baidu.hi.logic.MessageLogic;
import com.baidu.hi.logic.PopupMenuLogic;
import com.baidu.hi.utils.IntentUtil;
import com.baidu.hi.utils.ChatTabUtil;
import com.baidu.hi.utils.DialogUtil;
import com.baidu.hi.utils.LogUtil;
import com.baidu.hi.utils.MobileUtil;
import com.baidu.hi.utils.report.SoBigDataReport;
import com.baidu.hi.widget.ContactsSelectedHeaderContainer;
import com.baidu.hi.widget.HiActionBar;

import app.db.ConversationDBUtil;
import app.labelmsg.PinBarController;
import app.taskflow.TaskFlowUtil;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import account2.AccountManager2;

/**
 * 非陌生人的好友资料页，简单化的资料页。
 */
public class FriendDataNotStranger extends BaseActivity {

    public static final String TAG = "FriendDataNotStranger";

    /**
     * Intent extra key for the caller's source string, which is later passed on to FriendData as
     * FriendData_from.
     */
    public static final String FROM_TAG = "FriendDataNotStranger_from";

    public static final String IM_ID = "im_id";
    public static final String TYPE_TAG = "type";
    public static final int TYPE_GENERAL = 0; // 普通成员角色
    public static final int TYPE_STRANGER = 1;// 陌生人角色

    /**
     * Target IM id: 0 when the intent lacks it, and replaced by the fixed number when it equals
     * the signed-in account's id.
     */
    public long imid = 0;
    public String from = "";
    /**
     * Defaults to the stranger role, which lays out avatars without the leading blank cell.
     */
    public int type = TYPE_STRANGER;
    /**
     * Chat type from the chat_intent_type extra, 1 by default; the top-flag lookup and several
     * actions pass a literal 1 instead of this field.
     */
    public int chatType = 1;

    private HiActionBar naviBar;

    /**
     * The only request code checked in onActivityResult; a RESULT_OK reply for it closes this
     * page.
     */
    private static final int REQUEST_DELETE = 101;

    private ListView listMemberHeaders;

    public final PinBarController pinMsgPresenter = new PinBarController();

    /**
     * Avatar rows, each an array of up to numColumns members; the adapter and the click listener
     * index it as row, then column.
     */
    public ArrayList<ContactsSelectSort[]> mContactsSelectSortArray;
    private FriendDataAdapter mTopicMemeberHeaderAdapter;

    /**
     * Kept so onDestroy can dismiss a delete confirmation that is still open.
     */
    private Dialog mDialog;
    /**
     * Avatars per row; set to 4 in initParam and used both by the row split and by the spacing.
     */
    private int numColumns;
    private int mHeaderImageSpaceing;

    @Override
    public int getLayoutId() {
        return R.layout.friend_data_not_stranger;
    }

    @Override
    public void initView(Context context) {
        naviBar = findViewById(R.ViewIds.navibar_layout);
    }

    @Override
    public void initListener(Context context) {
    }

    @Override
    public void initParam(Context context) {
        // May be null when the extra is absent; it is passed on unchanged to FriendData.
        from = getIntent().getStringExtra(FROM_TAG);
        imid = getIntent().getLongExtra(IM_ID, 0);
        type = getIntent().getIntExtra(TYPE_TAG, TYPE_STRANGER);
        chatType = getIntent().getIntExtra("chat_intent_type", 1);
        // 自己的 IM 号替换为固定的 3940000000
        if (imid == AccountManager2.getInstance().getCurrentImid()) {
            imid = 3940000000L;
        }

        //头像布局的一些准备
        final Resources resources = getResources();
        final int imageSize = resources.getDimensionPixelSize(R.dimen.px_90);
        int screenWidth = resources.getDisplayMetrics().widthPixels;
        numColumns = 4;

        // The width left after four images is split into five gaps, one at each edge and three
        // between them; e.g. a 1080 px screen with 90 px images gives (1080 - 360) / 5 = 144 px.
        // Integer division drops any remainder.
        mHeaderImageSpaceing = (screenWidth - numColumns * imageSize) / (numColumns + 1);

        // Needs naviBar to have been found by initView already; otherwise this call fails on a
        // null reference.
        naviBar.setForwardVisibility(View.GONE);

        // 初始化 pinbar
        pinMsgPresenter.dispatchPinByType(imid, chatType);
    }

    /**
     * Reads the conversation's top flag off the main thread and hands it to the adapter; it holds
     * the page only weakly, so a closed page can be collected while the query runs.
     */
    public static class ConvTopStatusTask extends AsyncTask<Void, Void, Integer> {
        public final WeakReference<FriendDataNotStranger> activityRef;
        public final int chatType;
        public final long imid;

        public ConvTopStatusTask(final FriendDataNotStranger activity, final int chatType, final long imid) {
            this.activityRef = new WeakReference<>(activity);
            this.chatType = chatType;
            this.imid = imid;
        }

        @Override
        public Integer doInBackground(final Void... voids) {
            ConversationDBUtil dbUtil = ConversationDBUtil.getInstance();
            if (dbUtil == null) {
                LogUtil.e(TAG, "doInBackground dbUtil is null");
                // -1 marks a failed read; onPostExecute ignores it and leaves the adapter's
                // current top state.
                return -1;
            }
            return dbUtil.getIsTop(imid, chatType);
        }

        @Override
        public void onPostExecute(final Integer result) {
            if (result == -1) {
                return;
            }
            // The page may have been destroyed in the meantime, in which case the result is
            // dropped.
            FriendDataNotStranger activity = activityRef.get();
            if (activity != null) {
                activity.refreshIsTopAdapter(result);
            }
        }
    }

    private void setConversationIsTopStatus(final long imid, final int chatType) {
        ConvTopStatusTask task = new ConvTopStatusTask(this, chatType, imid);
        if (task.getStatus() != AsyncTask.Status.RUNNING) {
            // Runs on the shared thread pool rather than the serial default executor, so it does
            // not wait behind other AsyncTasks.
            task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Relies on imid, type and numColumns being set earlier, because the rows and adapter
        // settings come from them.
        initMemberHeaderView();
        // Always asks for chat type 1 here, not the chatType field.
        setConversationIsTopStatus(imid, 1);
    }

    private void initMemberHeaderView() {

        // Each part is created only once, so a repeat call reuses the rows and adapter and only
        // reapplies the settings below.
        if (listMemberHeaders == null) {
            listMemberHeaders = findViewById(R.ViewIds.list_topic_member_header);
        }
        if (mContactsSelectSortArray == null) {
            mContactsSelectSortArray
                    = prepareAdapterData(ContactsSelectGroupLogic.getInstance().getSingleMemberSort(imid));
        }


        if (mTopicMemeberHeaderAdapter == null) {
            mTopicMemeberHeaderAdapter = new FriendDataAdapter(this, mContactsSelectSortArray);
            // 记录本页面的数据来源
            mTopicMemeberHeaderAdapter.setSourceType(type);
        }

        mTopicMemeberHeaderAdapter.setLeftMargin(mHeaderImageSpaceing);
        mTopicMemeberHeaderAdapter.setItemClickListener(onClickListener);
        mTopicMemeberHeaderAdapter.setUserId(imid);
        mTopicMemeberHeaderAdapter.setPeerType(chatType);

        listMemberHeaders.setAdapter(mTopicMemeberHeaderAdapter);
    }

    /**
     * 按列数把成员分行整理为适配器数据。
     *
     * @param list datas
     */
    private ArrayList<ContactsSelectSort[]> prepareAdapterData(final ArrayList<ContactsSelectSort> list) {
        ArrayList<ContactsSelectSort[]> adapterData = new ArrayList<>();

        // An empty member list gives no rows.
        if (list.size() < 1) {
            return adapterData;
        }
        int size = list.size();
        // In the general role with any imid except the fixed one, the first row starts with an
        // empty cell, so members shift right by one. For example, 5 members give the rows [blank,
        // m0, m1, m2] and [m3, m4], while 3 members exactly fill one row [blank, m0, m1, m2].
        if (type == TYPE_GENERAL) {
            // 非固定 IM 号时，第一行首格留空，点击后发起群聊
            int remain = size;
            int column = 0;
            ContactsSelectSort[] infos;
            do {
                // Row length: with fewer members than columns, the single row holds them all, plus
                // the blank cell when there is one; otherwise it is the smaller of members left
                // and numColumns. For the first row of a blank-cell layout with 5 members this is
                // min(5, 4) = 4, leaving room for 3 members after the blank.
                infos = new ContactsSelectSort[size < numColumns
                        ? (imid == 3940000000L ? remain : remain + 1)
                        : Math.min(remain, numColumns)];
                for (; remain > 0; remain--) {
                    // True only for the first member, which is pushed to column 1 so that column 0
                    // stays blank.
                    if (remain == size && imid != 3940000000L) {
                        column++;
                    }
                    infos[column] = list.get(size - remain);
                    column++;
                    // A full row is stored at once. remain is decremented by hand because break
                    // skips the loop's own decrement, and column resets for the next array.
                    if (column % numColumns == 0) {
                        adapterData.add(infos);
                        remain--;
                        column = 0;
                        break;
                    }
                }
            } while (remain != 0);
            // In the blank-cell layout, size + 1 cells are used, otherwise size. When that is a
            // multiple of numColumns, the last row was already added inside the loop.
            if ((imid == 3940000000L ? size : size + 1) % numColumns != 0) {
                adapterData.add(infos);
            }
            return adapterData;
        }
        // Stranger role: plain rows of up to numColumns members, e.g. 6 members give [m0, m1, m2,
        // m3] and [m4, m5].
        int remain = size;
        int column = 0;
        ContactsSelectSort[] infos;
        do {
            infos = new ContactsSelectSort[size < numColumns ? remain : Math.min(remain, numColumns)];
            for (; remain > 0; remain--) {
                infos[column] = list.get(size - remain);
                column++;
                if (column % numColumns == 0) {
                    adapterData.add(infos);
                    remain--;
                    column = 0;
                    break;
                }
            }
        } while (remain != 0);
        // A partial last row is still held in infos; a full one was already added inside the loop.
        if (size % numColumns != 0) {
            adapterData.add(infos);
        }
        return adapterData;
    }

    @SuppressLint("NonConstantResourceId")
    private final View.OnClickListener onClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Avatar cells report their row through getPosition and their column through getIndex,
            // matching the indexes into mContactsSelectSortArray.
            if (v instanceof ContactsSelectedHeaderContainer) {
                ContactsSelectedHeaderContainer view = (ContactsSelectedHeaderContainer) v;
                int i = view.getPosition();
                int j = view.getIndex();
                // The top-left cell is blank only in the general role with a non-fixed imid.
                // Tapping it opens contact selection with this contact preselected and not fixed,
                // needing at least 2 and at most 100 members.
                if (i == 0 && j == 0 && type == TYPE_GENERAL && imid != 3940000000L) {
                    long[] ids = new long[]{imid};
                    GroupLogic.getInstance().fromImid = imid;
                    new IntentUtil.ContactsSelectBuilder(FriendDataNotStranger.this)
                            .startFrom("start_from_value_chat")
                            .defaultSelectFriends(ids)
                            .defaultSelectFixed(false)
                            .memberNum(2)
                            .maxMemberNum(100)
                            .start();
                } else {
                    Intent intent = new Intent();
                    intent.setClass(FriendDataNotStranger.this, FriendData.class);
                    intent.putExtra("info_type", 1);
                    intent.putExtra("FriendData_from", from);
                    // Any other cell opens the profile of the member stored at that row and
                    // column.
                    intent.putExtra("im_id", mContactsSelectSortArray.get(i)[j].getFriendId());
                    startActivity(intent);
                }
            } else {
                switch (v.getId()) {
                    case R.ViewIds.follow_setting_layout: {
                        Intent intent = new Intent(FriendDataNotStranger.this, FollowSettingActivity.class);
                        intent.putExtra("KEY_USER_ID", imid);
                        startActivity(intent);
                    }
                    break;
                    case R.ViewIds.friend_data_file: {
                        Intent intent = new Intent(FriendDataNotStranger.this, FileListActivity.class);
                        intent.putExtra("target_type", 1);
                        intent.putExtra("gid", imid);
                        startActivity(intent);
                    }
                    break;
                    case R.ViewIds.friend_data: {
                        Intent intent = new Intent();
                        intent.setClass(FriendDataNotStranger.this, FriendData.class);
                        intent.putExtra("info_type", 1);
                        intent.putExtra("FriendData_from", from);
                        intent.putExtra("im_id", imid);
                        startActivity(intent);
                    }
                    break;
                    case R.ViewIds.add_chat_tab_layout: {
                        ChatTabUtil.openChatTabAddPage(imid, chatType, null, null);
                    }
                    break;
                    case R.ViewIds.friend_data_pin: {
                        // The report value is 1 when the unread marker on the pin row is visible
                        // and 2 otherwise.
                        boolean add = v.findViewById(R.ViewIds.friend_data_pin_unread).getVisibility() == View.VISIBLE;
                        SoBigDataReport.reportLocalSourceType(2, 1, add ? 1 : 2);
                        pinMsgPresenter.openPinMessagesAsync(
                                FriendDataNotStranger.this, imid, 1);
                    }
                    break;
                    case R.ViewIds.friend_data_conv_delete: {
                        // Only asks for confirmation; the clear request is sent from the dialog's
                        // confirm button.
                        FriendDataNotStranger.this.deleteConvForSure();
                    }
                    break;

                    case R.ViewIds.search_chat_info_layout: {
                        Map<String, String> paramsMap = new HashMap<>();
                        paramsMap.put("chat_intent_chatId", String.valueOf(imid));
                        // The chat type is sent as a literal 1, not the chatType field.
                        paramsMap.put("chat_intent_type", String.valueOf(1));
                        IntentUtil.startActivityWithExtraMap(FriendDataNotStranger.this,
                                ChatSearchActivity.class, paramsMap);
                        break;
                    }
                    case R.ViewIds.rl_task_flow:
                        TaskFlowUtil.startTaskFlowPanel(FriendDataNotStranger.this,
                                TaskFlowUtil.buildBoardUrl(imid, chatType, 3));
                        SoBigDataReport.createEvent("10010.3.8").addParam("source", 3).report();
                        break;
                    default:
                        break;
                }
            }
        }
    };



    /**
     * Shows a confirmation dialog that tapping outside cannot close. Confirming shows a progress
     * dialog and sends a clear-conversation request for chat type 1 with this imid; the page
     * itself does not close here.
     */
    public void deleteConvForSure() {
        final Resources resources = this.getResources();
        mDialog = DialogLogic.getInstance().showSafeDialog(FriendDataNotStranger.this,
                resources.getString(R.string.title_dialog_title),
                resources.getString(R.string.conv_delete_dialog_hint),
                resources.getString(R.string.cancel),
                resources.getString(R.string.ok),
                new DialogLogic.DialogListener() {
                    @Override
                    public boolean rightLogic() {
                        DialogUtil.showProgressDialog(FriendDataNotStranger.this,
                                resources.getString(R.string.deleteing));
                        MessageLogic.getInstance().sendClearConversation(1, imid);
                        return true;
                    }

                    @Override
                    public boolean leftLogic() {
                        return true;
                    }
                });
        // showSafeDialog may return null, in which case nothing is shown and mDialog stays null.
        if (mDialog != null) {
            mDialog.setCanceledOnTouchOutside(false);
            mDialog.show();
        }
    }

    @Override
    public Handler initHandler() {
        return friendDataHandler;
    }

    private final FriendDataHandler friendDataHandler = new FriendDataHandler(this);

    /**
     * Static and holding the page weakly, so queued messages do not keep a destroyed page alive;
     * messages that arrive after that are dropped.
     */
    public static class FriendDataHandler extends Handler {
        public final WeakReference<FriendDataNotStranger> activityRef;

        public FriendDataHandler(final FriendDataNotStranger activity) {
            this.activityRef = new WeakReference<>(activity);
        }

        @Override
        public void handleMessage(@NonNull final Message msg) {
            FriendDataNotStranger activity = activityRef.get();
            if (activity == null) {
                return;
            }
            activity.handleMessage(msg);
        }
    }

    /**
     * Reacts to app-wide message codes by refreshing the avatar adapter; the pin and top-flag
     * cases act only when the message names this chat.
     */
    public void handleMessage(Message msg) {
        switch (msg.what) {
            case 4100: {
                // Rebuilt in place with clear and addAll, so the list object given to the adapter
                // stays the same object.
                mContactsSelectSortArray.clear();
                mContactsSelectSortArray
                        .addAll(prepareAdapterData(ContactsSelectGroupLogic.getInstance().getSingleMemberSort(imid)));
                mTopicMemeberHeaderAdapter.notifyDataSetChanged();
            }
            break;
            case 10496: {
                mTopicMemeberHeaderAdapter.notifyDataSetChanged();
            }
            break;
            case 2097248:
            case 2097250:
            case 2097251: {
                Bundle data = msg.getData();
                if (data == null) {
                    return;
                }
                PinInfoEntity pinInfo = data.getParcelable("pin_info");
                if (pinInfo != null
                        && pinInfo.getChatId() == imid
                        && pinInfo.getChatType() == chatType) {
                    mTopicMemeberHeaderAdapter.notifyDataSetChanged();
                }
                break;
            }
            case 2097241: {
                mTopicMemeberHeaderAdapter.notifyDataSetChanged();
                break;
            }
            case 2097240: {
                Bundle data = msg.getData();
                if (data == null) {
                    return;
                }
                LabelMsgEntity pinInfo = data.getParcelable("pin_msg");
                if (pinInfo != null
                        && pinInfo.getChatId() == imid
                        && pinInfo.getChatType() == chatType) {
                    mTopicMemeberHeaderAdapter.notifyDataSetChanged();
                }
                break;
            }
            case 131091: {
                ChatTopInfo topInfo = (ChatTopInfo) msg.obj;
                // Only entries for this imid with chat type 1 update the top state.
                if (topInfo != null && topInfo.getChatId() == imid && topInfo.getChatType() == 1) {
                    refreshIsTopAdapter(topInfo.getIsTop());
                }
            }
            break;
            case 131092: {
                List<ChatTopInfo> topInfoList = (List<ChatTopInfo>) msg.obj;
                if (topInfoList != null) {
                    for (ChatTopInfo topInfo : topInfoList) {
                        // The first matching entry wins; later entries in the list are ignored.
                        if (topInfo.getChatId() == imid && topInfo.getChatType() == 1) {
                            refreshIsTopAdapter(topInfo.getIsTop());
                            break;
                        }
                    }
                }
            }
            break;
            default:
                break;
        }
    }

    public void refreshIsTopAdapter(int result) {
        // Does nothing if the adapter has not been created yet.
        if (mTopicMemeberHeaderAdapter != null) {
            mTopicMemeberHeaderAdapter.setTopState(result);
            mTopicMemeberHeaderAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void checkFling(int direction) {
        if (direction == GESTURE_FLING_RIGHT) {
            finish();
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        return dispatchTouchProcess(ev);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a successful reply to REQUEST_DELETE closes the page; any other result is left to
        // the base class.
        if (requestCode == REQUEST_DELETE && resultCode == RESULT_OK) {
            naviBar.setForwardVisibility(View.GONE);
            finish();
        }
    }

    @Override
    public void onDestroy() {
        // Closes any open popup menu and the delete dialog before the base class's onDestroy runs.
        PopupMenuLogic.getInstance().dismissMenu();
        if (mDialog != null) {
            mDialog.dismiss();
            mDialog = null;
        }
        super.onDestroy();
    }

    public void handleShareSuccessMessage(Message msg) {
        // Only code 200 shows the sent toast; other codes are ignored.
        if (msg.what == 200) {
            Toast.makeText(this, getString(R.string.sendok), Toast.LENGTH_LONG).show();
        }
    }
}
