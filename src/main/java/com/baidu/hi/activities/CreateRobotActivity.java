/*
 * Runs a two-state screen for creating a robot in a group. The group, agent and robot ids from the
 * intent configure a GroupAppViewModel, whose LiveData drives the UI: the edit-mode flag switches
 * between the edit form and the success view, the name enables the forward button, and the
 * description updates a counter. Text edits are written into the view model. The forward button
 * either asks the view model to create the robot or, once creation is done, closes the screen.
 * Results and group events arrive as Handler messages, which RobotHandler passes to handlerMessage
 * while the activity is still reachable.
 */
package com.baidu.hi.activities;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextWatcher;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProvider;

import com.baidu.hi.BaseActivity;
import com.baidu.hi.R;
import com.baidu.hi.group.viewmodel.GroupAppViewModel;
import com.baidu.hi.utils.FrescoImageLoader;
import com.baidu.hi.utils.NetworkUtil2;
import com.baidu.hi.utils.StringCheckUtils;
import com.baidu.hi.utils.UIEvent;
import com.baidu.hi.utils.Utils;
import com.facebook.drawee.view.SimpleDraweeView;


import java.lang.ref.WeakReference;

public class CreateRobotActivity extends BaseActivity {

    /**
     * Built at construction and returned from initHandler, so it exists before any view-model work
     * can post to it.
     */
    private final RobotHandler myHandler = new RobotHandler(this);
    public ConstraintLayout successContainer;
    public SimpleDraweeView robotHead;
    public TextView robotName;
    public ConstraintLayout editContainer;
    public EditText nameEdit;
    public Button forwardBtn;
    public GroupAppViewModel viewModel;
    private Button backBtn;
    private EditText desEdit;
    public TextView desContentCount;
    public TextView createTips;

    /**
     * Each id from the intent defaults to 0 when its extra is missing. gid is also what incoming
     * group events are matched against.
     */
    private long gid;
    private long agentId;
    private long robotImid;

    @Override
    public int getLayoutId() {
        return R.layout.activity_create_robot;
    }

    @Override
    public Handler initHandler() {
        return myHandler;
    }

    @Override
    public void initView(Context context) {
        backBtn = findViewById(R.id.back_btn);
        forwardBtn = findViewById(R.id.forward_btn);
        // The forward button starts disabled. Only nameObserver enables it, once a non-blank name
        // exists.
        forwardBtn.setClickable(false);
        forwardBtn.setSelected(false);
        robotHead = findViewById(R.id.group_robot_head);
        robotName = findViewById(R.id.group_robot_name);
        editContainer = findViewById(R.id.create_robot_edit_container);
        nameEdit = findViewById(R.id.create_robot_name);
        InputFilter[] inputFilter = new InputFilter[1];
        // Each edit box gets a single length filter: 10 for the name and 36 for the description.
        inputFilter[0] = new PersonalDataEdit.LengthLimitFilter(10);
        nameEdit.setFilters(inputFilter);
        desEdit = findViewById(R.id.create_robot_des_content);
        inputFilter = new InputFilter[1];
        inputFilter[0] = new PersonalDataEdit.LengthLimitFilter(36);
        desEdit.setFilters(inputFilter);
        desContentCount = findViewById(R.id.create_robot_des_count);
        desContentCount.setText(getString(R.string.group_app_create_robot_des_count, 0));
        createTips = findViewById(R.id.create_robot_tips);
        successContainer = findViewById(R.id.create_robot_success_container);
    }

    @Override
    public void onPostCreate(Bundle savedInstanceState) {
        // The custom bar and the transparent status-bar color are set before the superclass's
        // onPostCreate runs.
        setCustomizeNaviBar(R.id.navibar_layout);
        setCustomizeColor(Color.TRANSPARENT, R.bool.statubar_is_light);
        super.onPostCreate(savedInstanceState);
    }

    @Override
    public void initParam(Context context) {
        gid = getIntent().getLongExtra("group_id", 0L);
        agentId = getIntent().getLongExtra("agent_id", 0);
        robotImid = getIntent().getLongExtra("robot_imid", 0);
        // initShow needs the ids read just above, because it passes them to the view model.
        initShow();
    }

    @Override
    public void initListener(Context context) {
        backBtn.setOnClickListener(v -> finish());
        nameEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // The name uses postValue, so nameObserver runs on a later main-thread pass. The
                // description uses setValue and notifies at once.
                viewModel.getName().postValue(s.toString());
            }
        });
        desEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                viewModel.getUseDes().setValue(s.toString());
            }
        });
        // Tapping either the avatar or the name label asks the view model to change the avatar.
        robotHead.setOnClickListener(v -> {
            viewModel.changeRobotHead();
        });
        robotName.setOnClickListener(v -> {
            viewModel.changeRobotHead();
        });
    }

    private void initShow() {
        // ViewModelProvider returns the instance scoped to this activity, so the view model
        // survives configuration changes and the observers below attach to the same instance.
        viewModel = new ViewModelProvider(this).get(GroupAppViewModel.class);
        viewModel.initCreateRobotParams(gid, agentId, robotImid);
        viewModel.setActivity(this);
        Observer<Boolean> stringObserver = aBoolean -> {
            // A null or false edit flag means creation is finished: the keyboard is hidden, the
            // entered name is shown on the label and the button becomes Done. True shows the form
            // again and focuses the name field.
            if (aBoolean == null || !aBoolean) {
                hideInputMethod();
                robotName.setText((CharSequence) viewModel.getName().getValue());
                editContainer.setVisibility(View.GONE);
                createTips.setVisibility(View.GONE);
                successContainer.setVisibility(View.VISIBLE);
                forwardBtn.setText(R.string.done);
            } else {
                robotName.setText(R.string.userinfo_head_photo_edit_title);
                editContainer.setVisibility(View.VISIBLE);
                createTips.setVisibility(View.VISIBLE);
                successContainer.setVisibility(View.GONE);
                forwardBtn.setText(R.string.next);
                nameEdit.setFocusable(true);
                nameEdit.setFocusableInTouchMode(true);
                nameEdit.requestFocus();

            }
        };
        viewModel.getIsEditRobot().observe(this, stringObserver);

        Observer<String> headObserver = s -> FrescoImageLoader.getInstance().loadRobotHead(s, robotHead);

        viewModel.getRobotHead().observe(this, headObserver);

        // A non-blank name enables the button with nextClickListener. A blank one also resets the
        // label text and removes the listener, so the button does nothing.
        Observer<String> nameObserver = s -> {
            if (StringCheckUtils.isNotBlank(s)) {
                forwardBtn.setSelected(true);
                forwardBtn.setClickable(true);
                forwardBtn.setOnClickListener(nextClickListener);
            } else {
                robotName.setText(R.string.userinfo_head_photo_edit_title);
                forwardBtn.setSelected(false);
                forwardBtn.setClickable(false);
                forwardBtn.setOnClickListener(null);
            }
        };

        viewModel.getName().observe(this, nameObserver);

        Observer<String> desObserver = s -> {
            // A blank description counts as 0, so whitespace-only text shows 0 rather than its
            // length.
            int num = StringCheckUtils.isNotBlank(s) ? s.length() : 0;
            desContentCount.setText(getString(R.string.group_app_create_robot_des_count, num));
        };
        viewModel.getUseDes().observe(this, desObserver);
        Observer<String> groupNameObserver = s -> {
            createTips.setText(getString(R.string.group_app_create_robot_tips, s));
        };
        viewModel.getGroupName().observe(this, groupNameObserver);
    }

    /**
     * Initialized along with the object, before initParam calls initShow, so the name observer
     * never attaches a null listener.
     */
    public final View.OnClickListener nextClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Reads the same edit flag as the observer. True means the form is showing and this is
            // the Next action. Otherwise the screen is in its success state and Done closes it.
            if (viewModel.getIsEditRobot().getValue() != null && viewModel.getIsEditRobot().getValue()) {
                // With no network the tap is dropped and nothing is created.
                if (!NetworkUtil2.checkNetworkAvailable()) {
                    return;
                }
                viewModel.createRobot();
            } else {
                finish();
            }
        }
    };

    public void handlerMessage(Message message) {
        // Dispatches on message.what. Unknown codes fall through to the empty default.
        switch (message.what) {
            case 33:
                Utils.showErrorToastRes(R.string.group_app_create_robot_head_failed);
                break;
            case 16426:
                // The 16426 message carries a bundle. Its url becomes the displayed avatar through
                // the head observer, and its file_id is stored alongside it. A missing bundle is
                // ignored.
                Bundle bundle = message.getData();
                if (bundle != null) {
                    String url = bundle.getString("url");
                    String fileId = bundle.getString("file_id");
                    viewModel.getRobotHead().setValue(url);
                    viewModel.getRobotHeadFileId().setValue(fileId);
                }
                break;
            case 16424:
                Utils.showErrorToastRes(R.string.group_app_create_robot_success);
                break;
            case 16425:
                // For 16425 the sub-result is in arg1. 303 hands off to processMultiName, 304 and
                // 305 format message.obj into the toast text, and every other value shows the
                // generic failure toast.
                int resultCode = message.arg1;
                switch (resultCode) {
                    case 303:
                        viewModel.processMultiName();
                        break;
                    case 305:
                        Object o = message.obj;
                        Utils.postToastText(getString(R.string.group_app_add_robot_add_into_group_ovenum, o));
                        break;
                    case 304:
                        Object msg = message.obj;
                        Utils.postToastText(getString(R.string.group_app_add_robot_ovenum, msg));
                        break;
                    case 404:
                        Utils.showErrorToastRes(R.string.group_app_add_robot_no_manager);
                        break;
                    default:
                        Utils.showErrorToastRes(R.string.group_app_create_robot_failed);
                        break;
                }
                break;
            case 16409:
                // Group events close the screen only when their id equals this screen's gid.
                if (UIEvent.getInstance().getFriendId(message) == gid) {
                    Utils.showErrorToastRes(R.string.chat_group_disband);
                    finish();
                }
                break;
            case 4105:
                long quitId = UIEvent.getInstance().getFriendId(message);
                // quitId must be positive, so a missing group id of 0 can never match here.
                if (quitId > 0 && quitId == gid) {
                    Utils.showErrorToastRes(R.string.group_info_quit_success);
                    finish();
                }
                break;
            case 99:
                if (UIEvent.getInstance().getFriendId(message) == gid) {
                    Utils.showErrorToastRes(R.string.chat_group_removed);
                    finish();
                }
                break;
            default:
                break;
        }
    }

    public void hideInputMethod() {
        // Hides the keyboard for whichever view holds focus. With no focused view, nothing
        // happens.
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        View v = getCurrentFocus();
        if (imm != null && v != null) {
            imm.hideSoftInputFromWindow(v.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }

    /**
     * Static nested class holding a weak reference, so queued messages do not keep a closed
     * activity in memory. Messages that arrive after the activity is collected are dropped.
     */
    public static class RobotHandler extends Handler {

        public final WeakReference<CreateRobotActivity> activityRef;

        public RobotHandler(CreateRobotActivity activity) {
            this.activityRef = new WeakReference<>(activity);
        }

        @Override
        public void handleMessage(@NonNull Message msg) {
            CreateRobotActivity activity = activityRef.get();
            if (activity != null) {
                activity.handlerMessage(msg);
            }
        }
    }
}
