/*
 * Displays one topic's details for the id passed in the im_id extra: its name, a four-column grid
 * of member avatars, and scheme, watermark and follow switches, along with chat, call, search,
 * file, delete and quit actions. initParam reads the stored Topic record and asks TopicLogic to
 * refresh the info or the members. topicDataHandler then reacts to messages carrying this imid by
 * rereading the record and redrawing the affected views. LoadMembersTask loads members on a worker
 * thread, and prepareAdapterData flattens them into rows whose leading one or two cells stay
 * empty; the cell click handler treats those cells as actions. Several views arrive later through
 * public setters, so every update method checks them for null, and the topic field, the owner flag
 * and the adapter's deleteMode are shared by clicks, the back key and the handler.
 */
package com.baidu.hi.activities;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.baidu.hi.BaseActivity;
import com.baidu.hi.HiApplication;
import com.baidu.hi.R;
import com.baidu.hi.adapter.SchemeAdapter;
import com.baidu.hi.adapter.TopicDataAdapter;
import com.baidu.hi.common.PreferenceUtil;
import account2.AccountManager2;
import com.baidu.hi.database.ConversationDao;
import com.baidu.hi.entity.ContactsSelectSort;
import com.baidu.hi.entity.Topic;
import com.baidu.hi.entity.MessageChat;
import com.baidu.hi.entity.Friend;
import com.baidu.hi.file.view.FileListActivity;
import com.baidu.hi.logic.ConversationLogic;
import com.baidu.hi.logic.TopicLogic;
import com.baidu.hi.logic.DialogManager;
import com.baidu.hi.logic.FollowLogic;
import com.baidu.hi.logic.PopupMenuLogic;
import com.baidu.hi.logic.FriendLogic;
import com.baidu.hi.logic.TopicMemberLogic;
import com.baidu.hi.menu.TopicMenu;
import com.baidu.hi.utils.LogUtil;
import com.baidu.hi.utils.StringCheckUtils;
import com.baidu.hi.utils.ScreenUtil;
import com.baidu.hi.utils.NetworkUtil2;
import com.baidu.hi.utils.Utils;
import com.baidu.hi.utils.IntentUtil;
import com.baidu.hi.utils.ProgressDialogUtil;
import com.baidu.hi.voice.logic.VoiceManager;
import com.baidu.hi.voice.entities.Call;
import com.baidu.hi.widget.ContactsSelectedHeaderContainer;
import com.baidu.hi.widget.NaviBar;
import com.baidu.hi.widget.Switch;

import java.util.ArrayList;

public class TopicData extends BaseActivity {

    public static final String TAG = "TopicData";
    public static final String IMID = "im_id";
    public static final String FROM = "from";
    /**
     * True when the topic's ownerId equals the signed-in user id. initTopicInfo and the
     * owner-change and info-refresh messages set it, and it decides whether one or two reserved
     * cells start the grid and whether the delete-mode toggle cell responds.
     */
    public boolean isTopicOwner;
    public long ownerId;
    /**
     * 每页显示成员数的初始化状态
     */
    public int first_show_member_num = 15;//最初显示15个成员
    /**
     * Column count of the member grid. initParam fixes it at 4, and both the spacing formula and
     * the row size in prepareAdapterData depend on it.
     */
    public int numColumns;

    private ListView list_member_headers;
    /**
     * Rows of the member grid, each an array of numColumns entries in which null marks an empty or
     * reserved cell. The cell click handler indexes it by the container's position (row) and index
     * (column).
     */
    private ArrayList<ContactsSelectSort[]> mContactsSelectSortArray;
    private TopicDataAdapter mTopicDataAdapter;

    private NaviBar naviBar;
    private LinearLayout chatBtn;
    private LinearLayout callBtn;

    /**
     * Stored topic record. It is null until TopicLogic has one, so most paths check it, and
     * handler messages replace it with a freshly read copy.
     */
    private Topic topic;
    /**
     * Topic id from the im_id extra, or 0 when the extra is missing. Every id-matching handler
     * case compares incoming ids with it.
     */
    private long imid = 0;

    /**
     * 成员数
     */
    public int mMemberNum = 0;

    private RelativeLayout watermarkRelativeLayout;
    private Switch watermarkSwitch;
    private Switch followSwitch;
    private TextView txtTopicName;
    private View topConversationLayout;
    private Switch aSwitch;
    private View schemeLayout;
    private TextView schemeIcon;
    /**
     * Kept so that a second tap dismisses the old scheme dialog before a new one is shown, and so
     * that the dialog's item listener can close it.
     */
    private Dialog mSchmeDialog;

    /**
     * 列表条目是否可以点击
     */
    private boolean listItemClickable = false;
    /**
     * 头像大小
     */
    private int mHeaderImageSize;
    /**
     * 头像间距
     */
    private int mHeaderImageSpaceing;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Needs imid and mHeaderImageSpaceing, which initParam fills, so it must run after them.
        initMemberHeaderView();
        // Type 6 is the same conversation type this screen passes for chat, search, calls and
        // deletion. The result reaches the adapter through refreshIsTopAdapter.
        setConversationIsTopStatus(imid, 6);
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        // PopupMenuLogic is a shared instance, so its menu is dismissed here to keep it from
        // outliving this screen.
        super.onDestroy();
        //dismiss popup window
        PopupMenuLogic.getInstance().dismissMenu();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.topic_data;
    }

    @Override
    protected void initView(Context context) {
        // Only the two action buttons and the navigation bar are looked up here. The member list
        // is found in initMemberHeaderView.
        chatBtn = (LinearLayout) findViewById(R.id.chat_btn);
        callBtn = (LinearLayout) findViewById(R.id.voice_btn);
        naviBar = (NaviBar) findViewById(R.id.navibar_layout);
    }

    @Override
    protected void initParam(Context context) {
        imid = getIntent().getLongExtra(IMID, 0);
        mHeaderImageSize = getResources().getDimensionPixelSize(R.dimen.px_90);
        int screenWidth = ScreenUtil.getScreenWidth();
        numColumns = 4;//固定4列
        // Spreads the leftover width evenly over the five gaps around four avatars. For example, a
        // 1080 px screen with 90 px avatars gives (1080 - 360) / 5 = 144 px per gap, and integer
        // division drops any remainder.
        mHeaderImageSpaceing = (screenWidth - mHeaderImageSize * numColumns) / (numColumns + 1);
        // initTopicInfo accepts null and then leaves the owner flag and the display cap unchanged.
        topic = TopicLogic.getInstance().getTopic(imid);
        initTopicInfo(topic);
        if (topic != null) {
            // A stored topic is refreshed only while unreadCount is 0. With any other value, no
            // request is sent from here.
            if (topic.unreadCount == 0) {
                LogUtil.I(TAG, "[Local Topic][Validated][Refresh Topic Info]");
                TopicLogic.getInstance().refreshTopicInfo(imid, topic.timestamp, 0);
                // Members are then requested according to flags: 1 asks for member infos directly,
                // 0 asks for member ids with the topic type, and any other value requests nothing.
                if (topic.flags == 1) {
                    LogUtil.I(TAG, "[Local Topic][Validated][Refresh Member Infos]");
                    TopicLogic.getInstance().fetchMemberInfos(imid);
                } else if (topic.flags == 0) {
                    TopicLogic.getInstance().fetchMemberIds(imid, topic.topicType);
                    LogUtil.I(TAG, "[Local Topic][Validated][Refresh Member Ids][Refresh Member Infos]");
                }
            }
        } else {
            // Without a stored record, topic info and member ids are both requested with zero
            // arguments. The handler picks up the results when messages for this imid arrive.
            LogUtil.I(TAG, "[Remote Topic][Get Topic Info]");
            TopicLogic.getInstance().fetchTopicInfo(imid, 0, 0);
            LogUtil.I(TAG, "[Remote Topic][Get Member Ids][Get Member Infos]");
            TopicLogic.getInstance().fetchMemberIds(imid, 0);
        }
    }

    @Override
    protected Handler initHandler() {
        return topicDataHandler;
    }

    @Override
    protected void initListener(final Context context) {
        // The chat button shares onClickListener, so the exited-topic check there applies to it as
        // well.
        chatBtn.setOnClickListener(onClickListener);
        naviBar.setForwardListener(new ForwardMenuClickListener(context));

        callBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Without a network nothing happens and no message is shown. The call uses type 6
                // like the rest of this screen.
                if (NetworkUtil2.isNetworkAvailable()) {
                    VoiceManager.getInstance().startCall(imid, 6);
                }
            }
        });
    }

    @Override
    public void onBackPressed() {
        // A first back press only leaves member delete mode, and the screen closes on the next
        // press.
        if (mTopicDataAdapter != null && mTopicDataAdapter.deleteMode) {
            mTopicDataAdapter.deleteMode = false;
            mTopicDataAdapter.notifyDataSetChanged();
        } else {
            finish();
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        return dispatchTouchProcess(event);
    }

    @Override
    protected void checkFling(int fling_direction) {
        // Only a rightward fling closes the screen; other directions are ignored.
        if (fling_direction == GESTURE_FLING_RIGHT)
            finish();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    private void initMemberHeaderView() {
        // The list is looked up once. A repeat call reuses it but replaces its click listener, the
        // backing list and the adapter settings.
        if (list_member_headers == null) {
            list_member_headers = (ListView) findViewById(R.id.list_topic_member_header);
        }
        // Tapping a row outside a header cell only leaves delete mode.
        list_member_headers.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (mTopicDataAdapter != null && mTopicDataAdapter.deleteMode) {
                    mTopicDataAdapter.deleteMode = false;
                    mTopicDataAdapter.notifyDataSetChanged();
                }
            }
        });
        // The adapter is built over this list object, while later loads pass new lists through
        // setData.
        mContactsSelectSortArray = new ArrayList<>();
        if (mTopicDataAdapter == null) {
            mTopicDataAdapter = new TopicDataAdapter(this, mContactsSelectSortArray, this);
        }
        // Spacing and imid come from fields that initParam fills.
        mTopicDataAdapter.setHeaderSpacing(mHeaderImageSpaceing);
        mTopicDataAdapter.setItemClickListener(onClickListener);
        mTopicDataAdapter.setImid(imid);
        list_member_headers.setAdapter(mTopicDataAdapter);

        initEmptyTopicMemberView();
        // Posting runs the name update on a later pass of the main loop, after the current setup
        // finishes. A name view handed in meanwhile through setTopicNameTextView can then be
        // filled; if it is still null, this does nothing.
        list_member_headers.post(new Runnable() {
            @Override
            public void run() {
                if (topic != null && txtTopicName != null) {
                    if (StringCheckUtils.isNotEmpty(topic.displayName)) {
                        txtTopicName.setText(topic.displayName);
                    } else {
                        txtTopicName.setText(getResources().getString(R.string.topic_data_no_title));
                    }
                }
            }
        });
    }

    /**
     * Passes the top status to the adapter and redraws. It does nothing before the adapter exists.
     */
    private void refreshIsTopAdapter(int istop) {
        if (mTopicDataAdapter != null) {
            mTopicDataAdapter.setTopStatus(istop);
            mTopicDataAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Reads the top flag from ConversationDao on a worker thread and applies it on the UI thread
     * through refreshIsTopAdapter.
     */
    private void setConversationIsTopStatus(final long chat_id, final int chat_type) {
        AsyncTask<Void, Void, Integer> is_top_task = new AsyncTask<Void, Void, Integer>() {
            @Override
            protected Integer doInBackground(Void... params) {
                return ConversationDao.getInstance().getTopStatus(chat_id, chat_type);
            }

            @Override
            protected void onPostExecute(Integer istop) {
                refreshIsTopAdapter(istop);
            }
        };

        if (is_top_task.getStatus() != AsyncTask.Status.RUNNING) {
            // On Honeycomb and later, the task goes to the shared thread pool instead of the
            // default serial executor, so it does not wait behind LoadMembersTask runs.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
                is_top_task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
            } else {
                is_top_task.execute(new Void[]{null, null});
            }
        }
    }

    /**
     * Member list before grid flattening. The click and delete handlers treat a size of exactly 1
     * as leaving nothing to delete, and then clear delete mode.
     */
    private ArrayList<ContactsSelectSort> mContactsSelectSortArrayRaw;

    /**
     * 监听用户点击item消息
     */
    private View.OnClickListener onClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            // Header cells carry their grid row and column. They are ignored until real members
            // have been loaded.
            if (v instanceof ContactsSelectedHeaderContainer) {
                if (!listItemClickable)
                    return;
                final ContactsSelectedHeaderContainer container = (ContactsSelectedHeaderContainer) v;
                final int position = container.getPosition();
                final int index = container.getIndex();
                // Row 0 column 0 is the cell prepareAdapterData leaves empty for every viewer. A
                // tap there is refused when topic.unreadCount is 1 and closes delete mode when it
                // is active. Otherwise it launches IntentUtil's builder with this topic id,
                // topic.createTime as the member count and request code 100.
                if (position == 0 && index == 0) {
                    if (topic.unreadCount == 1) {
                        Utils.showToast(R.string.topic_has_been_exit);
                    } else if (mTopicDataAdapter.deleteMode) {
                        mTopicDataAdapter.deleteMode = false;
                        mTopicDataAdapter.notifyDataSetChanged();
                    } else {
                        if (topic.unreadCount == 1) {
                            Utils.showToast(R.string.topic_has_been_exit);
                        } else {
                            new IntentUtil.Builder(TopicData.this)
                                    .setStartFrom("start_from_value_topic")
                                    .setTopicId(imid)
                                    .setMemberCount(topic == null ? 1 : topic.createTime)
                                    .setRequestCode(100)
                                    .start();
                        }
                    }
                } else if (isTopicOwner && position == 0 && index == 1) {//群主才能删群成员
                    // Row 0 column 1 is the second reserved cell, which exists only for owners. It
                    // toggles delete mode unless the raw list has exactly one entry or
                    // topic.unreadCount is 1.
                    if ((mContactsSelectSortArrayRaw != null) && (mContactsSelectSortArrayRaw.size() == 1)) {
                        mTopicDataAdapter.deleteMode = false;
                        Utils.showToast(R.string.topic_del_member_self_only);
                    } else if (topic.unreadCount == 1) {
                        Utils.showToast(R.string.topic_has_been_exit);
                    } else {
                        mTopicDataAdapter.deleteMode = !mTopicDataAdapter.deleteMode;
                        mTopicDataAdapter.notifyDataSetChanged();
                    }
                } else {
                    // Any other cell maps to a member, and padding cells hold null and are
                    // ignored. For example, in the owner row [null, null, m0, m1] a tap at row 0
                    // column 3 picks m1.
                    ContactsSelectSort contactsSelectSort = mContactsSelectSortArray.get(position)[index];
                    if (contactsSelectSort != null) {
                        // In delete mode a tap removes that one member through TopicLogic, except
                        // the current user, who is refused with a toast. The grid updates when the
                        // handler later receives the member change.
                        if (mTopicDataAdapter.deleteMode) {
                            ArrayList<ContactsSelectSort> sortList = new ArrayList();
                            if (contactsSelectSort.getFriendId() == AccountManager2.getInstance().getUserIdValue()) {
                                Utils.showToast(R.string.topic_del_member_self_fail);
                            } else {
                                sortList.add(contactsSelectSort);
                                //删成员
                                TopicLogic.getInstance().deleteMembers(imid, sortList);
                            }
                        } else {
                            // Outside delete mode, the current user opens SelfData with info_type
                            // 0, and anyone else opens FriendData with info_type 1 and the friend
                            // id under im_id.
                            if (contactsSelectSort.getFriendId() == AccountManager2.getInstance().getUserIdValue()) {
                                Intent intent = new Intent(HiApplication.context, SelfData.class);
                                intent.putExtra("info_type", 0);
                                startActivity(intent);
                            } else {
                                Intent intent = new Intent();
                                intent.setClass(TopicData.this, FriendData.class);
                                intent.putExtra("info_type", 1);
                                intent.putExtra(IMID, contactsSelectSort.getFriendId());
                                startActivity(intent);
                            }
                        }

                    }
                }

                return;
            } else {
                // Once topic.unreadCount is 1, every button except view-all is refused with a
                // toast.
                if (topic != null && (topic.unreadCount == 1) && (v.getId() != R.id.btn_view_all_member)) {
                    Utils.showToast(R.string.topic_has_been_exit);
                    return;
                }

                switch (v.getId()) {
                    case R.id.chat_btn:
                        // 关闭已打开的聊天界面
                        for (Activity act : activities) {
                            if (act instanceof Chat) {
                                act.finish();
                            }
                        }
                        // Any open Chat was finished above, so the one started here with type 6 is
                        // the only chat screen left in activities.
                        IntentUtil.startActivityWithLongAndInt(TopicData.this, Chat.class,
                                "chatUserImid", imid,
                                "chat_intent_type", 6);
                        break;
                    case R.id.search_chat_info_layout:
                        IntentUtil.startActivityWithLongAndInt(TopicData.this, ChatSearchActivity.class,
                                "chat_intent_chatId", imid,
                                "chat_intent_type", 6);
                        break;
                    case R.id.btn_view_all_member:
                        // Turns off the display cap, so the next load flattens the full list
                        // through the one-argument prepareAdapterData.
                        mTopicDataAdapter.setShowAll(true);
                        updateTopicMember();
                        break;
                    case R.id.topic_change_title:
                        editTopicName();
                        break;
                    case R.id.topic_data_file_list:
                        // FileListActivity receives target_type 6 and the topic id as gid.
                        Intent intent = new Intent(TopicData.this, FileListActivity.class);
                        intent.putExtra("target_type", 6);
                        intent.putExtra("gid", imid);
                        startActivity(intent);
                        break;
                    case R.id.topic_data_conv_delete:
                        deleteConvForSure();
                        break;
                    case R.id.topic_scheme_layout:
                        if (topic != null) {
                            if (mSchmeDialog != null) {
                                mSchmeDialog.dismiss();
                            }
                            // The dialog needs a nonzero imid and scheme. Otherwise any previous
                            // dialog is only dismissed.
                            if (imid != 0 && topic.scheme != 0) {
                                int index = 0;
                                // Maps the stored scheme to a row of topic_scheme_strs2: 5 to row
                                // 1, 3 to row 2, and 2 or 4 to row 0. Any other value also selects
                                // row 0.
                                switch (topic.scheme) {

                                    case 5: {
                                        index = 1;
                                        break;
                                    }
                                    case 3: {
                                        index = 2;
                                        break;
                                    }
                                    case 2:
                                    case 4: {
                                        index = 0;
                                        break;
                                    }
                                }
                                mSchmeDialog = DialogManager.getInstance().showListDialog(TopicData.this,
                                        getString(R.string.msg_scheme_setting_title_general),
                                        new SchemeAdapter(TopicData.this, R.array.topic_scheme_strs2, index),
                                        new AdapterView.OnItemClickListener() {
                                            @Override
                                            public void onItemClick(AdapterView<?> adapterView,
                                                                    View view, int index, long id) {
                                                int selectIndex;
                                                // Reverses the mapping: row 1 to 5, row 2 to 3, row
                                                // 0 to 4, and anything else to 1. For example, a
                                                // stored scheme 2 opens on row 0; picking row 0
                                                // yields 4, which differs from 2, so setScheme(imid,
                                                // 4) is sent.
                                                switch (index) {

                                                    case 1: {
                                                        selectIndex = 5;
                                                        break;
                                                    }
                                                    case 2: {
                                                        selectIndex = 3;
                                                        break;
                                                    }
                                                    case 0: {
                                                        selectIndex = 4;
                                                        break;
                                                    }
                                                    default: {
                                                        selectIndex = 1;
                                                    }
                                                }
                                                // Picking the value already stored only closes the
                                                // dialog. A new scheme reaches topic.scheme later
                                                // through a scheme message to the handler, not here.
                                                if (topic.scheme == selectIndex) {
                                                    if (mSchmeDialog.isShowing()) {
                                                        mSchmeDialog.dismiss();
                                                    }
                                                } else {
                                                    TopicLogic.getInstance().setScheme(imid, selectIndex);
                                                    if (mSchmeDialog.isShowing()) {
                                                        mSchmeDialog.dismiss();
                                                    }
                                                }
                                            }
                                        }, null);
                            }
                        }
                        break;
                }
            }
        }
    };

    /**
     * Dispatches notifications by msg.what. Most cases act only when msg.obj is a Long equal to
     * imid, so events for other topics are dropped.
     */
    private Handler topicDataHandler = new Handler() {

        @Override
        public void handleMessage(android.os.Message msg) {
            switch (msg.what) {
                case 12364:
                    // Rereads the record, recomputes the owner flag and the cap, and redraws the
                    // name.
                    if (msg.obj != null && ((Long) msg.obj == imid)) {
                        topic = TopicLogic.getInstance().getTopic(imid);
                        initTopicInfo(topic);
                        updateTopicName();
                        LogUtil.I(TAG, "[Topic Info Refreshed]");
                    }
                    break;
                case 12369:
                    // Member id updates, member info updates and the later member case all rebuild
                    // the grid through LoadMembersTask.
                    if (msg.obj != null && ((Long) msg.obj == imid)) {
                        updateTopicMember();
                        LogUtil.I(TAG, "[Member Ids Refreshed]");
                    }
                    break;
                case 12375:
                    if (msg.obj != null && ((Long) msg.obj == imid)) {
                        updateTopicMember();
                        LogUtil.I(TAG, "[Member Infos Refreshed]");
                    }
                    break;
                case 12368:
                    // A bundle takes priority: its topic_id replaces the one from msg.obj, and
                    // only a nonempty topic_name for this imid renames the topic in place. Without
                    // a bundle, a positive id equal to imid rereads the record and the watermark
                    // state.
                    Bundle bundle = msg.peekData();
                    long topic_id = 0;
                    if (msg.obj != null) {
                        topic_id = (Long) msg.obj;
                    }
                    //更新群名称
                    if (bundle != null) {
                        topic_id = bundle.getLong("topic_id");
                        String topic_name = bundle.getString("topic_name");
                        if (topic_id != 0 && topic_id == imid && topic != null && StringCheckUtils.isNotEmpty(topic_name)) {
                            topic.displayName = topic_name;
                            updateTopicName();
                        }
                    } else if (topic_id > 0 && topic_id == imid) {
                        topic = TopicLogic.getInstance().getTopic(topic_id);
                        updateWatermarkSet();
                    }
                    break;
                case 12367:
                    Utils.showToast(R.string.op_failed);
                    break;
                case 12365:
                    Utils.showToast(R.string.topic_get_info_fail);
                    break;
                case 12387:
                    if (msg.obj != null && ((Long) msg.obj == imid)) {
                        updateTopicMember();
                    }
                    break;
                case 12388:
                    //更新群信息 成功
                    if (msg.obj != null && ((Long) msg.obj == imid)) {
                        // Ownership is recomputed from the fresh record before the grid is
                        // rebuilt, because prepareAdapterData reads isTopicOwner to reserve one or
                        // two cells.
                        topic = TopicLogic.getInstance().getTopic(imid);
                        if (topic != null) {
                            ownerId = topic.ownerId;
                            isTopicOwner = (ownerId == AccountManager2.getInstance().getUserIdValue());
                            updateWatermarkSet();
                            updateTopicMember();
                        }
                    }
                    break;
                case 12419:
                    //更新群主
                    if (msg != null && msg.getData() != null) {
                        long ownerid = msg.getData().getLong("ownerid");
                        long tid = msg.getData().getLong("tid");
                        if (topic != null && topic.tid == tid) {
                            topic.ownerId = ownerid;
                            ownerId = ownerid;
                            isTopicOwner = (ownerId == AccountManager2.getInstance().getUserIdValue());
                            topic = TopicLogic.getInstance().getTopic(topic.tid);
                            updateTopicMember();
                            updateWatermarkSet();
                        }
                    }
                    // 继续执行下面的重新读取群信息
                case 65540:
                    // Reached directly or by fall-through from the owner change. getTopic may
                    // return null, and updateWatermarkSet accepts that.
                    topic = TopicLogic.getInstance().getTopic(imid);
                    updateWatermarkSet();
                    break;
                case 12360:
                    Bundle data = msg.peekData();
                    // Successful member deletion is ignored unless both ids are nonzero and
                    // topic_id equals imid. The return leaves handleMessage at once, and the grid
                    // itself is not reloaded here.
                    if (data != null) {
                        long topicId = data.getLong("topic_id");
                        long friendId = data.getLong("friend_id");
                        if (topicId == 0 || friendId == 0 || (topicId != imid)) {
                            return;
                        } else {
                            //更新界面
                            Friend friend = FriendLogic.getInstance().getCachedFriendSync(friendId);
                            if (friend != null) {
                                Utils.showFormatToast(R.string.topic_del_member_success, friend.getShowName());
                            }
                            // With a single raw entry left, delete mode is cleared without
                            // notifying the adapter, so it shows on the next redraw.
                            if ((mContactsSelectSortArrayRaw != null) && (mContactsSelectSortArrayRaw.size() == 1)) {
                                mTopicDataAdapter.deleteMode = false;
                            }
                        }
                    }
                    break;
                case 12361:
                    Utils.showToast(R.string.topic_del_member_fail);
                    break;
                case 12378:
                    if (msg.obj != null && ((Long) msg.obj == imid)) {
                        Utils.showToast(R.string.topic_quit_success);
                    }
                    break;
                case 12379:
                    Utils.showToast(R.string.topic_quit_failed);
                    break;
                case 12380:
                case 12382:
                case 12393: {
                    // Three scheme results share this path. A nonzero arg1 for this imid becomes
                    // topic.scheme, and the scheme views are refreshed in every case, even for
                    // other topics.
                    if (msg.obj != null && ((Long) msg.obj == imid)) {
                        if (msg.arg1 != 0) {
                            if (topic != null) {
                                topic.scheme = msg.arg1;
                            }
                        }
                    }
                    updateTopicSchemeStatus();
                    break;
                }
                case 12381: {
                    Utils.showToast(R.string.topic_scheme_setting_failed);
                    break;
                }
                case 131091: {
                    //通知置顶状态
                    MessageChat notify_info = (MessageChat) msg.obj;
                    if (notify_info != null) {
                        if (notify_info.getPeerId() == imid &&
                                notify_info.getMsgType() == 6) {
                            //该通知是当前聊天页面的群通知
                            refreshIsTopAdapter(notify_info.getTopStatus());
                        }
                    }
                    break;
                }
                case 12386: {
                    Bundle memberData = msg.peekData();
                    // When the removed member is the current user, by_self 0 shows the exit toast,
                    // sets topic.unreadCount to 1 so that further taps are refused, and finishes.
                    // by_self 1 just finishes. The grid reload still runs after finish is
                    // requested.
                    if (memberData != null) {
                        long topicId = memberData.getLong("topic_id");
                        long friendId = memberData.getLong("friend_id");
                        int by_self = memberData.getInt("by_self");
                        if (topicId == 0 || friendId == 0 || (topicId != imid)) {
                            return;
                        } else {
                            //更新界面
                            if (friendId == AccountManager2.getInstance().getUserIdValue()) {
                                if (by_self == 0) {
                                    Utils.showToast(R.string.topic_has_been_exit);//踢人
                                    if (topic != null) {
                                        topic.unreadCount = 1;
                                    }
                                    //退出当前页面
                                    finish();
                                } else if (by_self == 1) {
                                    //自己退群
                                    finish();
                                }
                            }
                            updateTopicMember();
                        }
                    }
                    break;
                }
                case 12392: {
                    long chatId = (Long) msg.obj;
                    // Resets topic.unreadCount to 0 for this imid, which re-enables the actions
                    // guarded by the value 1.
                    if (chatId != 0 && chatId == imid) {
                        topic.unreadCount = 0;
                    }
                    break;
                }
                case 10498: {
                    long tid = (Long) msg.obj;
                    // An id of 0 also refreshes the follow switch, so a message without a topic id
                    // still resyncs it from FollowLogic.
                    if (tid == 0 || tid == imid) {
                        if (followSwitch != null) {
                            followSwitch.setCheckedFast(FollowLogic.getInstance().isFollowed(imid));
                        }
                    }
                    break;
                }
            }
        }
    };

    private void editTopicName() {
        // Opens PersonalDataEdit with type 15, the topic id and the current name. The record is
        // reread through loadTopic into the topic field first, and an empty string is sent when it
        // has no name.
        Intent intent = new Intent(this, PersonalDataEdit.class);
        intent.putExtra("type", 15);
        intent.putExtra("im_id", imid);
        topic = TopicLogic.getInstance().loadTopic(imid);
        String value = "";

        if (topic != null && StringCheckUtils.isNotEmpty(topic.displayName)) {
            value = topic.displayName;
        }
        intent.putExtra("topic_name", value);
        startActivity(intent);
    }

    private void initTopicInfo(Topic topic) {
        // Null leaves the owner flag, ownerId and the cap untouched. The cap keeps the capped grid
        // at whole rows: an owner's 14 members plus 2 reserved cells, or 15 plus 1 for others,
        // fill 16 cells, which is four rows of four.
        if (topic != null) {
            isTopicOwner = (topic.ownerId == AccountManager2.getInstance().getUserIdValue());
            ownerId = topic.ownerId;
            if (isTopicOwner) {
                first_show_member_num = 14;
            } else {
                first_show_member_num = 15;
            }
        }
    }

    /**
     * 数据源展开
     *
     * @param contactsSelectSorts
     */
    private ArrayList<ContactsSelectSort[]> prepareAdapterData(ArrayList<ContactsSelectSort> contactsSelectSorts) {
        // A cap of -1 means no limit. It is used when the adapter shows all members.
        return prepareAdapterData(contactsSelectSorts, -1);
    }

    //转化数据源填充到4列
    private ArrayList<ContactsSelectSort[]> prepareAdapterData(ArrayList<ContactsSelectSort> contactsSelectSorts,
                                                               int firstShowMemberNum) {
        // extra is the number of reserved leading cells: 1 by default and 2 for the owner. It
        // decides at the end whether a partly filled last row is added.
        int extra = 1;
        ArrayList<ContactsSelectSort[]> sortArrayArrayList = new ArrayList<>();

        // The uncapped size goes to mMemberNum, also when this runs on the worker thread. An empty
        // list returns no rows, and only a cap other than -1 that is smaller than the size trims
        // memberNum.
        int memberNum = contactsSelectSorts.size();
        mMemberNum = memberNum;
        if (memberNum < 1) {
            return sortArrayArrayList;
        } else {
            if ((firstShowMemberNum != -1) && (memberNum > firstShowMemberNum)) {
                memberNum = firstShowMemberNum;
            }
        }

        int index = 0;
        ContactsSelectSort[] sortItem = null;
        int i = memberNum;
        if (isTopicOwner) {
            extra = 2;
        }

        // i counts the members still to place, and memberNum - i is the next one to read. On the
        // first member, index skips one or two cells. Trace for a non-owner with 3 members: index
        // skips to 1, the members fill cells 1, 2 and 3, the row is added, and i reaches 0, giving
        // [null, m0, m1, m2].
        do {
            sortItem = new ContactsSelectSort[numColumns];
            while (i > 0) {
                if ((i != memberNum) && (i + 1 != memberNum)) {
                    sortItem[index] = contactsSelectSorts.get(memberNum - i);
                    index++;
                } else {
                    if (!isTopicOwner && i == memberNum) {//去掉预留位,往后移动一位
                        index++;
                    } else if (isTopicOwner && i == memberNum) {
                        //去掉预留位, 群主预留两位
                        index++;
                        index++;
                    }
                    sortItem[index] = contactsSelectSorts.get(memberNum - i);
                    index++;
                }
                if (index != 0) {
                    // A row closes when index reaches a multiple of numColumns. i is decremented
                    // here because break skips the i-- below, and the next pass starts a fresh
                    // array.
                    if ((index % numColumns) == 0) {
                        sortArrayArrayList.add(sortItem);
                        i = i - 1;
                        index = 0;
                        break;
                    }
                }
                i--;
            }
        } while (i != 0);

        //添加不够4位的item
        if ((memberNum + extra) % numColumns != 0) {
            sortArrayArrayList.add(sortItem);
        }
        return sortArrayArrayList;
    }

    /**
     * 初始视图
     */
    private void initEmptyTopicMemberView() {
        // Cell taps stay disabled until LoadMembersTask applies real data, so the click handler
        // never indexes placeholder rows.
        listItemClickable = false;
        // This local shadows the field, so the placeholders reach only the adapter. The field
        // keeps its empty list until a load succeeds.
        ArrayList<ContactsSelectSort[]> mContactsSelectSortArray = null;
        if (topic != null && topic.createTime != 0) {
            ArrayList<ContactsSelectSort> mContactsSelectSortArrayEmpty = new ArrayList<>();
            // Uses topic.createTime, which LoadMembersTask sets to the member count, capped by
            // first_show_member_num. For example, a count of 20 for a non-owner gives 15 blank
            // entries, which flatten into four rows.
            int num = topic.createTime < first_show_member_num ? topic.createTime : first_show_member_num;
            LogUtil.I(TAG, "Init topic data member num " + num);
            for (int i = 0; i < num; i++) {
                mContactsSelectSortArrayEmpty.add(new ContactsSelectSort());
            }
            mContactsSelectSortArray = prepareAdapterData(mContactsSelectSortArrayEmpty, first_show_member_num);
        }
        if (mContactsSelectSortArray != null) {
            mTopicDataAdapter.setData(mContactsSelectSortArray);
        }
        updateTopicMember();
    }

    /**
     * 聊天群管理更新成员
     */
    private synchronized void updateTopicMember() {
        // Each call starts a new LoadMembersTask with execute. synchronized covers only the task
        // creation, not the load itself.
        new LoadMembersTask().execute();
    }

    private class LoadMembersTask extends AsyncTask<Void, Void, ArrayList<ContactsSelectSort[]>> {
        @Override
        protected ArrayList<ContactsSelectSort[]> doInBackground(Void... params) {
            // Runs on a worker thread: reads members from TopicMemberLogic, writes their count
            // into topic.createTime, and flattens them with or without the cap depending on the
            // adapter's showAll flag.
            ArrayList<ContactsSelectSort> topicMembers = TopicMemberLogic.getInstance().getMemberSorts(imid);
            if (topic != null) {
                topic.createTime = topicMembers.size();
            }
            if (mTopicDataAdapter != null && mTopicDataAdapter.showAll) {
                return prepareAdapterData(topicMembers);
            } else {
                return prepareAdapterData(topicMembers, first_show_member_num);
            }
        }

        @Override
        protected void onPostExecute(ArrayList<ContactsSelectSort[]> result) {
            // An empty result, a zero count or a missing topic leaves the current grid and the
            // click block as they are. Otherwise the rows replace both the field and the adapter
            // data, and cell taps are enabled.
            if ((topic != null) && (topic.createTime > 0) && (result.size() > 0)) {
                mContactsSelectSortArray = result;
                mTopicDataAdapter.setData(mContactsSelectSortArray);
                listItemClickable = true;
            }
        }
    }


    public void setTopicNameTextView(TextView txtTopicName) {
        // The name view is handed in by a caller after setup. It is filled at once, and the
        // handler updates it afterwards.
        this.txtTopicName = txtTopicName;
        updateTopicName();
    }

    private void updateTopicName() {
        if (txtTopicName != null) {
            if (topic != null && StringCheckUtils.isNotEmpty(topic.displayName)) {
                txtTopicName.setText(topic.displayName);
            } else {
                txtTopicName.setText(getResources().getString(R.string.topic_data_no_title));
            }
        }
    }

    public void setTopicSchemeStatus(TextView schemeIcon, View schemeLayout, Switch aSwitch,
                                     View topConversationLayout) {
        // The four scheme views are stored together because updateTopicSchemeStatus uses all of
        // them once schemeIcon is set. They are then synced with the record.
        this.schemeIcon = schemeIcon;
        this.schemeLayout = schemeLayout;
        this.aSwitch = aSwitch;
        this.topConversationLayout = topConversationLayout;
        updateTopicSchemeStatus();
    }

    /**
     * 设置关注开关
     */
    public void setTopicFollowSwitch(Switch mv) {
        // The switch reflects FollowLogic for topic.tid. With no record yet, it keeps its state
        // until a follow message arrives.
        followSwitch = mv;
        if (topic != null) {
            followSwitch.setCheckedFast(FollowLogic.getInstance().isFollowed(topic.tid));
        }
    }


    /**
     * 设置水印开关
     */
    public void setWatermarkSwitch(RelativeLayout mv, Switch mv2) {
        // Stores both views and syncs them. updateWatermarkSet does nothing while either one is
        // null.
        watermarkRelativeLayout = mv;
        watermarkSwitch = mv2;
        updateWatermarkSet();
    }

    /**
     * 更新水印状态
     */
    private void updateWatermarkSet() {
        if (watermarkRelativeLayout != null && watermarkSwitch != null && topic != null) {
            // The row is shown only for a topic with a positive corpId, owned by the current user,
            // while the wm preference is positive. The switch is on when topic.watermark is 1.
            if (topic.corpId > 0 && (topic.ownerId == AccountManager2.getInstance().getUserIdValue())
                    && (PreferenceUtil.getInt("wm") > 0)) {
                watermarkRelativeLayout.setVisibility(View.VISIBLE);
                watermarkSwitch.setCheckedFast(topic.watermark == 1);
            } else {
                watermarkRelativeLayout.setVisibility(View.GONE);
            }
        }
    }

    /**
     * 群开关操作
     */
    public void setScheme(int scheme) {
        // Sends the scheme for topic.tid. For values other than 1, the member list selection is
        // also moved. Nothing happens without a record.
        if (topic != null) {
            if (scheme == 1) {
                TopicLogic.getInstance().setScheme(topic.tid, scheme);
            } else {
                TopicLogic.getInstance().setScheme(topic.tid, scheme);
                if (list_member_headers != null) {
                    list_member_headers.setSelection(list_member_headers.getBottom());
                }
            }
        }
    }

    private void updateTopicSchemeStatus() {
        // Needs the views from setTopicSchemeStatus. Without schemeIcon nothing changes, and
        // without a topic the icon is hidden.
        if (schemeIcon != null) {
            if (topic != null) {
                // Scheme 5 hides the top-conversation row. Scheme 1 hides the scheme row and turns
                // the switch off; any other value shows the row with the switch on.
                if (topic.scheme == 5 && topConversationLayout != null) {
                    topConversationLayout.setVisibility(View.GONE);
                } else {
                    topConversationLayout.setVisibility(View.VISIBLE);
                }
                if (topic.scheme == 1) {
                    schemeLayout.setVisibility(View.GONE);
                    aSwitch.setCheckedFast(false);
                } else {
                    schemeLayout.setVisibility(View.VISIBLE);
                    aSwitch.setCheckedFast(true);
                }
                // Each known scheme picks a tip, and 2 and 4 share one. An unknown value sets the
                // enabled tip but leaves the icon's visibility as it was.
                switch (topic.scheme) {
                    case 3: {
                        schemeIcon.setVisibility(View.VISIBLE);
                        schemeIcon.setText(R.string.msg_scheme_disable_tip);
                        break;
                    }
                    case 5: {
                        schemeIcon.setVisibility(View.VISIBLE);
                        schemeIcon.setText(R.string.msg_scheme_assistant_tip);
                        break;
                    }
                    case 1: {
                        schemeIcon.setVisibility(View.VISIBLE);
                        schemeIcon.setText(R.string.msg_scheme_enable_tip);
                        break;
                    }
                    case 2:
                    case 4: {
                        schemeIcon.setVisibility(View.VISIBLE);
                        schemeIcon.setText(R.string.msg_scheme_shownum_tip);
                        break;
                    }
                    default: {
                        schemeIcon.setText(R.string.msg_scheme_enable_tip);
                        break;
                    }
                }
            } else {
                schemeIcon.setVisibility(View.GONE);
            }
        }
    }

    /**
     * 删除会话确认框
     */
    private void deleteConvForSure() {
        // Resources are captured as final for the callback. The left button only closes the
        // dialog; the right one shows a progress dialog and asks ConversationLogic to delete the
        // type 6 conversation for imid.
        final Resources resources = getResources();
        final Dialog confirm = DialogManager.getInstance().showConfirmDialog(this,
                resources.getString(R.string.title_dialog_title),
                resources.getString(R.string.conv_delete_dialog_hint),
                resources.getString(R.string.cancel),
                resources.getString(R.string.ok),
                new DialogManager.ConfirmCallback() {

                    @Override
                    public boolean leftLogic() {
                        return true;
                    }

                    @Override
                    public boolean rightLogic() {
                        ProgressDialogUtil.show(TopicData.this, resources.getString(R.string.deleteing));
                        ConversationLogic.getInstance().deleteConversation(6, imid);
                        return true;
                    }
                });

        if (confirm != null) {
            // Outside taps do not dismiss the confirm dialog.
            confirm.setCanceledOnTouchOutside(false);
            confirm.show();
        }
    }

    /**
     * Builds the navigation bar's forward menu on every tap, so owner-only items follow the
     * current ownerId.
     */
    private class ForwardMenuClickListener implements View.OnClickListener {

        Context context;

        ForwardMenuClickListener(Context context) {
            this.context = context;
        }

        @Override
        public void onClick(View v) {

            TopicMenu menu = new TopicMenu(context);
            if (topic != null && topic.ownerId == AccountManager2.getInstance().getUserIdValue()) {
                menu.addOwnerItems();
            }
            // Owner items are added before the common ones, and types is read from the same menu,
            // so a position in the popup indexes types directly.
            menu.addCommonItems();
            final Integer[] types = menu.getTypes();

            PopupMenuLogic.getInstance().show(R.id.root, v, TopicData.this, menu.getTitles(), menu.getIcons(), new AdapterView
                    .OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, final View view, int position, long id) {
                    // Menu actions are refused once topic.unreadCount is 1, and while an
                    // unfinished voice call has this imid as its id.
                    if (topic != null && topic.unreadCount == 1) {
                        Utils.showToast(R.string.topic_has_been_exit);
                        return;
                    }
                    Call voiceCall = VoiceManager.getInstance().getCurrentCall();
                    if (voiceCall != null && !voiceCall.isFinished() && voiceCall.getId() == imid) {
                        Utils.showToast(HiApplication.context
                                .getString(R.string.error_send_audio_msg));
                        return;
                    }
                    // Type 6 opens TopicMembers for topic.tid, and type 2 quits the topic using
                    // its display name. Other types do nothing here.
                    int type = types[position];
                    switch (type) {
                        case 6:
                            if (topic != null) {
                                Intent intent = new Intent(TopicData.this, TopicMembers.class);
                                intent.putExtra("topic_id", topic.tid);
                                startActivity(intent);
                            }
                            break;
                        case 2:
                            if (topic != null) {
                                String displayName = topic.getDisplayName();
                                TopicLogic.getInstance().quitTopic(imid, displayName);
                            }
                            break;
                    }

                }
            });
        }
    }

}
