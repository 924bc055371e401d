/*
 * Runs the waiting screen for a face-to-face temporary group. It shows the entered code one
 * character per box, and while a code is present it asks for the group's members every 3 seconds.
 * Results come back as messages through a weakly held handler, and handleMessage picks an action
 * by message code; several codes stop the polling and close the screen. The create button joins
 * the group with the fixed type "hchat". The join button appears only after a members message
 * carries a positive group id and a non-blank type, and it joins with that type. Leaving the
 * screen stops polling and quits the temporary group when one was given.
 */
package com.baidu.hi.activities;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.baidu.hi.BaseActivity;
import com.baidu.hi.R;
import com.baidu.hi.adapter.FaceToFaceMembersAdapter;
import com.baidu.hi.entity.F2FMembersEntity;
import com.baidu.hi.logic.FaceToFaceGroupLogic;
import com.baidu.hi.utils.LogUtil;
import com.baidu.hi.utils.NetworkUtil2;
import com.baidu.hi.utils.StringCheckUtils;
import com.baidu.hi.utils.Utils;
import com.baidu.hi.widget.HiActionBar;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class FaceToFaceWaitActivity extends BaseActivity {
    /**
     * Poll interval in milliseconds for the member refresh task.
     */
    private static final int SCHEDULE_PERIOD_TIME = 3000;

    private static final String TAG = "FaceToFaceWaitActivity";

    private Context context;

    private HiActionBar naviBar;

    //类型
    public String type;
    //四个显示编码的TextView
    private TextView[] tvCodes;
    //加群成员列表
    private GridView membersGridView;
    //等待成员加入时显示的提示
    private TextView waitFirstTips;
    //“创建”按钮所在根布局
    private LinearLayout btCreateroot;
    //“创建”按钮
    private Button createGroup;
    //“加入”按钮
    private Button joinGroupOrTopic;
    //成员头像列表数据
    private List<F2FMembersEntity> membersData;
    //成员头像icon列表adapter
    private FaceToFaceMembersAdapter adapter;
    //临时群组id
    public int tempGroupId;
    //定时器
    private Timer timer;
    //定时任务，每隔3s刷新临时群组信息
    private final TimerTask timerTask = new TimerTask() {
        @Override
        public void run() {
            // Runs on the Timer's own background thread. Without a positive temporary group id
            // (the intent default is 0) it only logs and requests nothing.
            if (tempGroupId > 0) {
                FaceToFaceGroupLogic.getInstance().getTempGroupMembers(tempGroupId);
            } else {
                LogUtil.d(TAG, "tempGroupId为空");
            }
        }
    };

    /**
     * The handler holds the activity only weakly, so queued messages don't keep a finished screen
     * alive; initHandler hands this instance to the base class.
     */
    private final Handler mHandler = new ActivityWeakHandler(this);

    @Override
    public int getLayoutId() {
        return R.layout.activity_face_to_face_wait;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Kept so handleMessage can build an adapter later without a Context parameter.
        context = this;
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Polling is cancelled before the quit request, so no member request is scheduled after
        // quitting; quitTempGroup is sent only for a positive group id from the intent.
        cancelTimerTask();
        if (tempGroupId > 0) {
            FaceToFaceGroupLogic.getInstance().quitTempGroup(tempGroupId);
        }
    }

    public void cancelTimerTask() {
        // timer is created in initParam, and the null check covers a destroy that happens before
        // that. Cancelling drops any pending runs of the member task.
        if (null != timer) {
            timer.cancel();
        }
    }

    @Override
    public Handler initHandler() {
        return mHandler;
    }

    public void handleMessage(final Message msg) {
        // Each case matches a message code; any code not listed is ignored.
        switch (msg.what) {
            case 4124:
            case 12354:
            case 12403:
                // Polling stops before finishing, so the timer doesn't keep requesting members for
                // a closing screen.
                cancelTimerTask();
                finish();
                break;
            case 16419:
                Utils.postToastText(getString(R.string.face_to_face_create_expired));
                finish();
                cancelTimerTask();
                break;
            case 16402:
                // These two codes only show a toast; the screen stays open and polling goes on.
                Utils.showErrorToastRes(R.string.face_to_face_create_group_over_num);
                break;
            case 16403:
                Utils.showErrorToastRes(R.string.face_to_face_create_join_group_over_num);
                break;
            //临时群组成员信息
            case 16392:
                if (null != msg.getData()) {
                    Bundle bundle = msg.getData();
                    long groupId = bundle.getLong("groupId");
                    type = bundle.getString("type");
                    ArrayList<F2FMembersEntity> groupMembers = bundle.getParcelableArrayList("members");

                    // The old members are dropped and the new ones copied in, so the grid shows
                    // only the latest message's list. The same list object stays bound to the
                    // adapter.
                    membersData.clear();
                    membersData.addAll(groupMembers);

                    if (null == adapter) {
                        adapter = new FaceToFaceMembersAdapter(context);
                    }
                    adapter.setMembers(membersData);
                    adapter.notifyDataSetChanged();
                    // The waiting tip and create button are swapped for the join button only when
                    // the message has a positive group id and a non-blank type. type is stored
                    // either way, for the join click.
                    if (groupId > 0 && StringCheckUtils.isNonBlankString(type)) {
                        waitFirstTips.setVisibility(View.GONE);
                        btCreateroot.setVisibility(View.GONE);
                        joinGroupOrTopic.setVisibility(View.VISIBLE);
                    }
                }
                break;
            case 16401:
                cancelTimerTask();
                finish();
                break;
            case 16393:
                finish();
                break;
            case 16404:
                // arg1 picks the toast: 201 and 481 each have their own message, and any other
                // value shows the generic creation-failed text. Every branch then closes the
                // screen and stops polling.
                switch (msg.arg1) {
                    case 201:
                        Utils.showErrorToastRes(R.string.join_group_response_waitagree);
                        break;
                    case 481:
                        Utils.showErrorToastRes(R.string.join_group_response_rejected);
                        break;
                    default:
                        Utils.postToastText(getString(R.string.face_to_face_create_failed));
                        break;
                }
                finish();
                cancelTimerTask();
                break;
            default:
                break;
        }
    }

    @Override
    public void initView(Context context) {
        naviBar = (HiActionBar) findViewById(R.id.navibar_layout);

        // One box per code character, filled by index in initParam.
        tvCodes = new TextView[]{
                (TextView) findViewById(R.id.tv_show_code1),
                (TextView) findViewById(R.id.tv_show_code2),
                (TextView) findViewById(R.id.tv_show_code3),
                (TextView) findViewById(R.id.tv_show_code4)
        };

        membersGridView = (GridView) findViewById(R.id.wait_join_member_gridview);
        waitFirstTips = (TextView) findViewById(R.id.wait_join_first_tips);
        btCreateroot = (LinearLayout) findViewById(R.id.bt_create_group_root);

        createGroup = (Button) findViewById(R.id.bt_create_group);
        joinGroupOrTopic = (Button) findViewById(R.id.bt_join_group);
    }

    @SuppressLint("SetTextI18n")
    @Override
    public void initParam(final Context context) {
        // Uses membersGridView, so initView must already have run.
        timer = new Timer();
        membersData = new ArrayList<>();
        if (null == adapter) {
            adapter = new FaceToFaceMembersAdapter(context);
        }
        membersGridView.setAdapter(adapter);
        //适配小分辨率设备
        if (Utils.getScreenWidth(this) <= 480) {
            membersGridView.setNumColumns(4);
        }
        String code = getIntent().getStringExtra("code");
        // A missing extra gives 0, which makes the timer task and onDestroy skip their group
        // calls.
        tempGroupId = getIntent().getIntExtra("tmpGroupId", 0);
        if (StringCheckUtils.isNotBlank(code)) {
            // Character i goes into box i; for example, code "1234" puts '1', '2', '3', '4' into
            // the four boxes.
            for (int i = 0; i < code.length(); i++) {
                if (tvCodes[i] != null) {
                    tvCodes[i].setVisibility(View.VISIBLE);
                    tvCodes[i].setText(String.valueOf(code.charAt(i)));
                }
            }

            // Polling starts at once (delay 0) and repeats every 3000 ms, but only when a code was
            // passed; without one, no member refresh runs.
            timer.schedule(timerTask, 0, SCHEDULE_PERIOD_TIME);
        }

    }

    @Override
    public void initListener(Context context) {
        naviBar.setBackListener(view -> finish());

        createGroup.setOnClickListener(view -> {
            if (NetworkUtil2.checkNetworkAvailable()) {
                // Creating always joins with the type "hchat"; nothing is sent if the network
                // check fails.
                FaceToFaceGroupLogic.getInstance().joinGroup(tempGroupId, "hchat");
            }
        });

        joinGroupOrTopic.setOnClickListener(view -> {
            // Needs the type saved from a members message; before one arrives, the click does
            // nothing.
            if (StringCheckUtils.isNonBlankString(type) && NetworkUtil2.checkNetworkAvailable()) {
                FaceToFaceGroupLogic.getInstance().joinGroup(tempGroupId, type);
            }
        });

    }

    /**
     * Passes each message to the activity if it is still reachable; messages that arrive after it
     * has been collected are dropped.
     */
    public static class ActivityWeakHandler extends Handler {
        public final WeakReference<FaceToFaceWaitActivity> activityRef;

        public ActivityWeakHandler(final FaceToFaceWaitActivity faceToFaceWaitActivity) {
            activityRef = new WeakReference<>(faceToFaceWaitActivity);
        }

        @Override
        public void handleMessage(@NonNull final Message msg) {
            final FaceToFaceWaitActivity faceToFaceWaitActivity = activityRef.get();
            if (faceToFaceWaitActivity == null) {
                return;
            }
            faceToFaceWaitActivity.handleMessage(msg);
        }
    }
}
