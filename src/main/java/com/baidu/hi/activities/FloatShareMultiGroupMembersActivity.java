/*
 * Shows a group's members in a five-column grid inside a sliding-up panel, with a header that
 * reads a hint plus the member count. On create it asks GroupMemberSyncManager to fetch the
 * members. If no request is started, the local database is read at once; otherwise a delayed
 * message opens a progress dialog. Every handler message goes to handleMessage, which re-runs the
 * background query, closes the dialog or shows a failure toast, and then always refreshes the
 * title. The query runs in FloatShareMultiGroupMembersTask, whose result replaces the adapter data
 * and groupMembersList. Collapsing or hiding the panel, the close view, the back button and the
 * back key all end the activity through cleanFinish.
 */
package com.baidu.hi.activities;

import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Outline;
import android.graphics.Rect;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewOutlineProvider;
import android.view.Window;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.baidu.hi.BaseActivity;
import com.baidu.hi.R;
import com.baidu.hi.adapter.FloatShareMultiGroupDetailAdapter;
import com.baidu.hi.adapter.ShareMultiGroupDetailAdapter;
import com.baidu.hi.entity.Group;
import com.baidu.hi.entity.GroupMember;
import com.baidu.hi.logic.GroupLogic;
import com.baidu.hi.logic.GroupMemberSyncManager;
import com.baidu.hi.logic.FeatureGatesLogic;
import com.baidu.hi.utils.LogUtil;
import com.baidu.hi.utils.Utils;
import com.baidu.hi.voice.widget.SlidingUpPanelLayout;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

import app.db.GroupMemberDao;
import com.baidu.hi.utils.IntentUtil;
import com.baidu.hi.utils.StatusBarUtil;
import newhome.StringUtil;

public class FloatShareMultiGroupMembersActivity extends BaseActivity implements SlidingUpPanelLayout.PanelSlideListener {
    private static final String TAG = "FloatShareMultiGroupMembers";
    /**
     * Span count of the member grid; the item decoration also uses it to work out row numbers.
     */
    private static final int CHILD_SIZE = 5;
    /**
     * Local message code for opening the progress dialog; it equals -4097, so it cannot collide
     * with the positive codes handleMessage also handles.
     */
    private static final int CONSTANT_OPEN_DIALOG = -4098 + 1;

    private ImageButton back;
    private ProgressDialog dialog;
    private SlidingUpPanelLayout slidingUpPanelLayout;

    TextView dialogName;

    /**
     * Holds the activity only through a WeakReference, so a query still running after the activity
     * is gone does not keep it alive, and its result is then ignored.
     */
    public static class FloatShareMultiGroupMembersTask extends AsyncTask<Void, Void, List<GroupMember>> {

        public final WeakReference<FloatShareMultiGroupMembersActivity> activityRef;
        public final Group group;

        public FloatShareMultiGroupMembersTask(Group group, FloatShareMultiGroupMembersActivity activity) {
            this.activityRef = new WeakReference<>(activity);
            this.group = group;
        }

        @Override
        public List<GroupMember> doInBackground(Void... params) {
            // Passed to the DAO as its second argument; nothing here reads it afterwards.
            final ArrayList<Long> changelist = new ArrayList<>();
            List<GroupMember> queryResults;
            // The feature gate picks between the deduplicating query and the plain one; both
            // results then go through the same sort.
            if (FeatureGatesLogic.flutterEnabled) {
                queryResults = GroupMemberDao.getInstance().getMembersDeduplicated(group.id, changelist, 0);
            } else {
                queryResults = GroupMemberDao.getInstance().getGroupMembers(group.id, changelist);
            }
            ShareMultiGroupDetailAdapter.groupMemberSort(queryResults);
            return queryResults;
        }

        @Override
        public void onPostExecute(List<GroupMember> queryResults) {
            FloatShareMultiGroupMembersActivity activity = activityRef.get();
            // Nothing is applied when the activity has been collected or the query returned no
            // rows, so an empty result leaves the previous list and title as they were.
            if (activity == null || group == null || queryResults.size() <= 0) {
                return;
            }
            activity.onUpdateGroupMemberTaskPostExecute(queryResults);
        }
    }

    /**
     * Forwards messages to the activity's handleMessage, again through a weak reference, so
     * pending delayed messages do not hold the activity.
     */
    public static class FloatShareMultiGroupMembersHandler extends Handler {
        public final WeakReference<FloatShareMultiGroupMembersActivity> activityRef;

        public FloatShareMultiGroupMembersHandler(FloatShareMultiGroupMembersActivity activity) {
            this.activityRef = new WeakReference<>(activity);
        }

        @Override
        public void handleMessage(@NonNull Message msg) {
            super.handleMessage(msg);
            FloatShareMultiGroupMembersActivity activity = activityRef.get();
            if (activity == null) {
                return;
            }

            activity.handleMessage(msg);
        }
    }

    /**
     * 群成员列表
     */
    List<GroupMember> groupMembersList;

    /**
     * Created by the field initializer so it exists before onCreate runs; initHandler hands this
     * same instance to the base class.
     */
    private final FloatShareMultiGroupMembersHandler groupMemberHandler = new FloatShareMultiGroupMembersHandler(this);
    FloatShareMultiGroupDetailAdapter membersAdapter;
    /**
     * Starts as a placeholder; initView fills in its id from the intent, and initParam replaces it
     * with the stored group, which may come back null.
     */
    Group group = new Group();
    Context context;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        context = this;
        super.onCreate(savedInstanceState);
        if (group != null) {
            // A false return means no sync request was started, so the locally stored members are
            // loaded at once. Otherwise the dialog is only scheduled 200 ms later, which lets
            // message 4122 cancel it before it ever appears.
            if (!GroupMemberSyncManager.getInstance().requestGroupMembersFrom(TAG, group.id, 0,group.lastMsgTime)) {
                if (dialog != null && dialog.isShowing()) {
                    dialog.dismiss();
                }
                updateGroupMember();
            } else {
                groupMemberHandler.sendEmptyMessageDelayed(CONSTANT_OPEN_DIALOG, 200);
            }
        }
    }

    /**
     * 关闭加载对话框
     */
    private void closeDialogAndAnimation() {
        if (null != dialog && dialog.isShowing()) {
            dialog.dismiss();
        }
    }

    private void openDialog() {
        // The dialog is built once and reused, so later calls only show it again; it is
        // cancelable, so the user can dismiss it while members load.
        if (dialog == null) {
            String message = getResources().getString(R.string.group_member_searching);
            dialog = new ProgressDialog(context, ProgressDialog.THEME_HOLO_LIGHT);
            dialog.setMessage(message);
            dialog.setIndeterminate(true);
            dialog.setCancelable(true);
        }
        dialog.show();
    }

    @Override
    public void setStatusBarColor() {
        StatusBarUtil.setColor(this, Color.parseColor("#00000000"), true);
    }

    /**
     * Each call launches a new task, so several messages in a row queue several queries, and each
     * completed one overwrites the adapter data.
     */
    private synchronized void updateGroupMember() {
        if (group == null) {
            return;
        }
        new FloatShareMultiGroupMembersTask(group, this).execute();
    }

    /**
     * Runs for every message whatever its code and ends with initTitle, so the header count
     * follows groupMembersList.
     */
    public void handleMessage(Message msg) {
        LogUtil.i(TAG, "msg.what:" + msg.what);
        switch (msg.what) {
            case CONSTANT_OPEN_DIALOG:
                openDialog();
                break;
            case 4113:
            case 4114:
                updateGroupMember();
                break;
            // Besides reloading, this cancels a still-pending dialog-open message and closes a
            // shown dialog, so the dialog neither stays up nor pops up after loading.
            case 4122:
                updateGroupMember();
                groupMemberHandler.removeMessages(CONSTANT_OPEN_DIALOG);
                closeDialogAndAnimation();
                break;
            case 66045:
                updateGroupMember();
                break;
            // Failure only informs the user and closes the dialog; the list keeps whatever was
            // loaded before.
            case 4115:
                LogUtil.i(TAG, "data::GROUP_MEMBER_FAILED");
                Utils.showToast(R.string.group_member_get_failed);
                closeDialogAndAnimation();
                break;
            default:
                break;
        }
        initTitle();
    }

    @Override
    public Handler initHandler() {
        return groupMemberHandler;
    }

    @Override
    public void initListener(Context context) {
        back.setOnClickListener(v -> cleanFinish());
    }

    @Override
    public void initParam(Context context) {
        // When an id is present, the stored group replaces the placeholder; if that lookup returns
        // null, group stays null and both initTitle and updateGroupMember return early from then
        // on.
        if (group != null) {
            if (group.id != 0) {
                LogUtil.i(TAG, "获取群成员::" + group.id);
                group = GroupLogic.getInstance().getGroup(group.id);
            }
            if (group != null) {
                LogUtil.i(TAG, "group::" + group);
                if (!StringUtil.isEmpty(group.name)) {
                    initTitle();
                }
            }
        }
    }

    public void initTitle() {
        if (group == null) {
            return;
        }
        // The count is 0 until the first non-empty query result arrives, so before loading the
        // title shows the hint followed by a count of 0.
        final int size = (groupMembersList != null) ? groupMembersList.size() : 0;


        String selectHint = context.getResources().getString(R.string.group_member_title_hint);
        String memberCount = context.getResources().getString(R.string.topic_member_num, size);

        // The hint and the formatted count are joined with no separator between them.
        dialogName.setText(selectHint + memberCount);
    }

    @Override
    public void initView(Context context) {
        back = findViewById(R.id.back);
        dialogName = findViewById(R.id.share_dialog_name);

        // Fills the placeholder group's id from the group_id extra; initParam reads this id to
        // load the full group.
        group.id = IntentUtil.readLongExtra(this, "group_id");

        RecyclerView rvHeader = findViewById(R.id.list_topic_member_header);

        // The adapter starts empty; onUpdateGroupMemberTaskPostExecute later supplies the members
        // through setDataChanged.
        List<GroupMember> headerList = new ArrayList<>();

        if (membersAdapter == null) {
            // Only created when absent, so running initView again keeps the existing adapter and
            // its data.
            membersAdapter = new FloatShareMultiGroupDetailAdapter(headerList);
        }

        rvHeader.setLayoutManager(new GridLayoutManager(this, CHILD_SIZE));
        rvHeader.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent,
                                       @NonNull RecyclerView.State state) {
                //获取item所在位置
                int position = parent.getChildAdapterPosition(view);
                RecyclerView.Adapter<?> adapter = parent.getAdapter();
                if (adapter == null) {
                    return;
                }
                int totalCount = adapter.getItemCount();
                final GridLayoutManager layoutManager = (GridLayoutManager) parent.getLayoutManager();
                if (layoutManager == null) {
                    return;
                }
                // Rows are counted from 1. With 12 items and 5 columns, totalLine is ceil(12/5)=3,
                // and position 10 gives currentLine ceil(11/5)=3, so that item sits in the last
                // row and gets 16dp below it.
                double totalLine = Math.ceil((double) totalCount / layoutManager.getSpanCount());
                double currentLine = Math.ceil((double) (position + 1) / layoutManager.getSpanCount());

                //如果是最后一行，底部距离为16dp
                if (currentLine == totalLine) {
                    outRect.bottom = Utils.dp2px(16f);
                } else {
                    outRect.bottom = 0;
                }
                if (currentLine == 0) {
                    outRect.top = Utils.dp2px(16f);
                } else {
                    outRect.top = Utils.dp2px(20f);
                }

            }
        });
        rvHeader.setAdapter(membersAdapter);
        // The listener reads slidingUpPanelLayout only when clicked, and by then the next line has
        // assigned it; collapsing then triggers onPanelStateChanged, which finishes the activity.
        findViewById(R.id.close_view).setOnClickListener(view ->
                slidingUpPanelLayout.setPanelState(SlidingUpPanelLayout.PanelState.COLLAPSED));
        slidingUpPanelLayout = findViewById(R.id.sliding_up_panel_layout);
        // With touch disabled, this code moves the panel only through setPanelState.
        slidingUpPanelLayout.setTouchEnabled(false);
        slidingUpPanelLayout.addPanelSlideListener(this);
        View rootLayout = findViewById(R.id.root_view);
        ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) rootLayout.getLayoutParams();
        // Pushes the rounded sheet 47dp down from the top of its parent.
        layoutParams.topMargin = Utils.dp2px(47f);
        rootLayout.setLayoutParams(layoutParams);
        rootLayout.setOutlineProvider(new ViewOutlineProvider() {
            @Override
            public void getOutline(View view, Outline outline) {
                // 底部多出圆角半径的高度，只让顶部显示圆角
                outline.setRoundRect(0, 0, view.getWidth(), view.getHeight() + Utils.dp2px(15f), Utils.dp2px(15f));
            }
        });
        // Clipping to the outline is what actually rounds the children's drawing at the top
        // corners.
        rootLayout.setClipToOutline(true);
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_view_group_member;
    }

    @Override
    public void onPanelSlide(View panel, float slideOffset) {
        // On every slide step, the status bar is reset to fully transparent, matching
        // setStatusBarColor.
        final Window window = this.getWindow();
        if (window != null) {
            final int newStatusBarColor = Color.parseColor("#00000000");
            window.setStatusBarColor(newStatusBarColor);
        }
    }

    @Override
    public void onPanelStateChanged(View panel, SlidingUpPanelLayout.PanelState previousState,
                                    SlidingUpPanelLayout.PanelState newState) {
        // Anchored is not kept as a resting state: it is turned into collapsed, which in turn
        // finishes the activity.
        if (newState != previousState) {
            LogUtil.d(TAG, "onPanelStateChanged" + newState);
            if (newState == SlidingUpPanelLayout.PanelState.COLLAPSED
                    || newState == SlidingUpPanelLayout.PanelState.HIDDEN) {
                cleanFinish();
            }else if (newState == SlidingUpPanelLayout.PanelState.ANCHORED) {
                slidingUpPanelLayout.setPanelState(SlidingUpPanelLayout.PanelState.COLLAPSED);
            }
        }
    }

    @Override
    public void onPostCreate(Bundle savedInstanceState) {
        // The status bar color is set before super.onPostCreate runs.
        setStatusBarColor();
        super.onPostCreate(savedInstanceState);
    }

    /**
     * Called on the main thread from onPostExecute, only with a non-empty list; the adapter and
     * groupMembersList both take the new list before initTitle recounts.
     */
    public void onUpdateGroupMemberTaskPostExecute(List<GroupMember> queryResults){
        membersAdapter.setDataChanged(queryResults);
        groupMembersList = queryResults;
        initTitle();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key is consumed here and ends the activity through cleanFinish instead of the
        // default back handling.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            cleanFinish();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }
}
