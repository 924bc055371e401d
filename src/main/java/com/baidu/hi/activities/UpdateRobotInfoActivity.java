/*
 * Lets a group robot's name and description be edited and submitted through a GroupAppViewModel.
 * initParam reads the group, agent and robot ids from the intent. initShow then seeds the view
 * model with them and observes its head URL, name, description and added-group count to fill the
 * views. Typing pushes text back into the view model, and the name value also decides whether the
 * forward button is enabled. Results of the update, of an avatar upload and of group membership
 * changes come back as Handler messages, which show a toast and often close the screen.
 */
package com.baidu.hi.activities;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.Html;
import android.text.InputFilter;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProvider;

import com.baidu.hi.BaseActivity;
import com.baidu.hi.R;
import com.baidu.hi.group.viewmodel.GroupAppViewModel;
import com.baidu.hi.logic.DialogLogic;
import com.baidu.hi.utils.FrescoImageLoader;
import com.baidu.hi.utils.NetworkUtil2;
import com.baidu.hi.utils.StringCheckUtils;
import com.baidu.hi.utils.UIEvent;
import com.baidu.hi.utils.Utils;
import com.facebook.drawee.view.SimpleDraweeView;


import java.lang.ref.WeakReference;

/**
 *   群机器人的名称和作用介绍修改文件
 */
public class UpdateRobotInfoActivity extends BaseActivity {

    public TextView robotName;
    private Button backBtn;
    public Button forwardBtn;
    public EditText nameEdit;
    public EditText desEdit;
    public SimpleDraweeView robotHead;
    public TextView desContentCount;
    public GroupAppViewModel viewModel;
    public TextView createTips;
    /**
     * These flags let an observer copy the view model's first value into the edit fields once.
     * After that the fields own the text, so observer calls caused by typing do not call setText
     * again, which would fire the TextWatcher once more and move the cursor.
     */
    public boolean isFirstName = true;
    public boolean isFirstDes = true;

    /**
     * Each id defaults to 0 when the intent lacks it; the membership cases in handlerMessage
     * compare incoming ids against gid.
     */
    private long gid;
    private long agentId;
    private long robotImid;
    /**
     * One handler per activity, returned from initHandler; it holds the activity only weakly.
     */
    private final ActivityHandler myHandler = new ActivityHandler(this);
    @Override
    public int getLayoutId() {
        return R.layout.activity_update_robot_info;
    }

    @Override
    public void onPostCreate(Bundle savedInstanceState) {
        setCustomizeNaviBar(R.ViewIds.navibar_layout);
        setCustomizeColor(0, R.bool.statubar_is_light);
        super.onPostCreate(savedInstanceState);
    }

    @Override
    public void initParam(Context context) {
        gid = this.getIntent().getLongExtra("group_id", 0);
        agentId = this.getIntent().getLongExtra("agent_id", 0);
        robotImid = this.getIntent().getLongExtra("robot_imid", 0);
        initShow();
    }

    private void initShow(){
        // ViewModelProvider(this) returns the same instance for this activity on later calls, so
        // onNewIntent re-seeds the existing view model rather than creating a new one.
        viewModel = new ViewModelProvider(this).get(GroupAppViewModel.class);
        viewModel.initCreateRobotParams(gid, agentId, robotImid);
        viewModel.setActivity(this);

        // Every new head URL, whether from loading or from an upload message, reloads the avatar
        // image.
        final Observer<String> robotHeadObserver = s -> FrescoImageLoader.getInstance().loadRobotHead(s,robotHead);
        viewModel.getRobotHead().observe(this,robotHeadObserver);

        // A non-blank name enables the forward button and attaches its listener; a blank one
        // disables it and removes the listener, so an empty name cannot be submitted. isFirstName
        // is cleared after the first value even when that value is blank, and a later value then
        // never fills the fields.
        final Observer<String> nameObserver = s -> {
            if (StringCheckUtils.isNotBlank(s)){
                if (isFirstName){
                    robotName.setText(s);
                    nameEdit.setText(s);
                }
                forwardBtn.setSelected(true);
                forwardBtn.setClickable(true);
                forwardBtn.setOnClickListener(nextClickListener);
            }else{
                forwardBtn.setSelected(false);
                forwardBtn.setClickable(false);
                forwardBtn.setOnClickListener(null);
            }
            isFirstName = false;
        };
        viewModel.getName().observe(this,nameObserver);

        // Unlike the name flag, isFirstDes is cleared only by a non-blank value, so after a blank
        // first description a later one can still fill the field. The counter shows the string's
        // length, for example "hello" gives 5, and 0 for null or blank text. setSelection puts the
        // cursor at the end of the filled text.
        Observer<String> desObserver = s -> {
          int desCount = 0;
          if (StringCheckUtils.isNotBlank(s)){
              if (isFirstDes){
                  desEdit.setText(s);
                  desEdit.setSelection(s.length());
                  isFirstDes = false;
              }
              desCount = s.length();
          }
          desContentCount.setText(getString(R.string.group_app_create_robot_des_count,desCount));
        };
        viewModel.getUseDes().observe(this,desObserver);

        // The count is formatted into a suffix string, which is nested into the tip text.
        // Html.fromHtml then renders the tip as styled markup, and tapping the tip opens the
        // added-group list.
        final Observer<Integer> groupNumObserver = integer -> {
            String addGroupTips = getString(R.string.group_app_update_info,getString(R.string.group_app_update_info_suffix,integer));
            createTips.setText(Html.fromHtml(addGroupTips));
            createTips.setOnClickListener(startGroupListListener);
        };
        viewModel.getAddedGroupNum().observe(this,groupNumObserver);

    }

    @Override
    public void initView(Context context) {
        backBtn = findViewById(R.ViewIds.back_btn);
        forwardBtn = findViewById(R.ViewIds.forward_btn);
        robotHead = findViewById(R.ViewIds.group_robot_head);
        robotName = findViewById(R.ViewIds.group_robot_name);
        nameEdit = findViewById(R.ViewIds.create_robot_name);
        // The name is capped at 10 and the description at 36, as counted by LengthLimitFilter.
        nameEdit.setFilters(new InputFilter[]{new PersonalDataEdit.LengthLimitFilter(10)});
        desEdit = findViewById(R.ViewIds.create_robot_des_content);
        desEdit.setFilters(new InputFilter[]{new PersonalDataEdit.LengthLimitFilter(36)});
        desContentCount = findViewById(R.ViewIds.create_robot_des_count);
        // Starts at 0 so the counter shows a value before the view model emits any description.
        desContentCount.setText(getString(R.string.group_app_create_robot_des_count,0));
        createTips = findViewById(R.ViewIds.create_robot_tips);
    }

    public final View.OnClickListener nextClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Without a network, nothing is sent and this listener does nothing else.
            if (!NetworkUtil2.checkNetworkAvailable()){
                return;
            }
            viewModel.updateRobotInfo();
        }
    };


    public final View.OnClickListener startGroupListListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            viewModel.startAddedGroupList(false);
        }
    };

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
                // Name edits use postValue, which hands the value to the main thread later.
                // Description edits use setValue, so their observer runs before afterTextChanged
                // returns.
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

        robotHead.setOnClickListener(v -> viewModel.changeRobotHead());
    }

    @Override
    public Handler initHandler() {
        return myHandler;
    }

    /**
     * The class is static so it holds no implicit reference to the activity. Because it keeps only
     * a weak reference, a message that arrives after the activity has been collected is dropped
     * and does not keep the activity alive.
     */
    public static class ActivityHandler extends Handler {

        public final WeakReference<UpdateRobotInfoActivity> activityRef;
        public ActivityHandler(UpdateRobotInfoActivity activity) {
            activityRef = new WeakReference<>(activity);
        }

        @Override
        public void handleMessage(@NonNull Message msg) {
            UpdateRobotInfoActivity activity = this.activityRef.get();
            if (activity != null) {
                activity.handlerMessage(msg);
            }
        }
    }

    /**
     * Dispatches on message.what; any code not listed here is ignored.
     */
    public void handlerMessage(Message message){
        switch (message.what){
            case 16427:     // 修改成功
                Utils.showErrorToastRes(R.string.group_app_update_info_success);
                finish();
                break;
            case 16428:     // 修改失败
                // arg1 carries the server's error code: 306 opens the duplicate-name dialog, 404
                // shows the no-manager toast and any other code shows the generic failure toast.
                int errCode = message.arg1;
                if (errCode == 306) {           // 名称重复
                    processUpdateMultiName();
                } else if (errCode == 404) {    // 无管理权限
                    Utils.showErrorToastRes(R.string.group_app_add_robot_no_manager);
                } else {
                    Utils.showErrorToastRes(R.string.group_app_update_info_failed);
                }
                break;
            case 16426:     // 头像上传完成
                // The uploaded head's url drives the avatar observer, and file_id is stored for
                // the next update call. A message without data changes nothing.
                Bundle bundle = message.getData();
                if (bundle != null){
                    String fileId = bundle.getString("file_id");
                    String url = bundle.getString("url");
                    viewModel.getRobotHead().setValue(url);
                    viewModel.getRobotHeadFileId().setValue(fileId);
                }
                break;
            case 16409:       // 解散
                // 界面退出
                if (UIEvent.getInstance().getFriendId(message) == gid) {
                    Utils.showErrorToastRes(R.string.chat_group_disband);
                    finish();
                }
                break;
            case 4105:     // 退出群
                long imId = UIEvent.getInstance().getFriendId(message);
                // Unlike the other two membership cases, this one also requires a positive id, so
                // a missing id of 0 cannot match a gid that defaulted to 0.
                if (imId > 0 && imId == gid) {
                    Utils.showErrorToastRes(R.string.group_info_quit_success);
                    finish();
                }
                break;
            case 99:       // 被移出群
                // 界面退出
                if (UIEvent.getInstance().getFriendId(message) == gid) {
                    Utils.showErrorToastRes(R.string.chat_group_removed);
                    finish();
                }
                break;

        }
    }

    /**
     * Shows the current name in a confirmation dialog. The left button only closes it, and the
     * right one resubmits through updateRobotInfo(true).
     */
    private void processUpdateMultiName() {
        DialogLogic.getInstance().showDeleteDialogWith(getString(R.string.group_app_update_robot_some_name, nameEdit.getText()),
        getString(R.string.cancel), getString(R.string.ok),
        new DialogLogic.DialogListener() {
            @Override
            public boolean leftLogic() {
                return true;
            }

            @Override
            public boolean rightLogic() {
                viewModel.updateRobotInfo(true);
                return true;
            }

        });
    }

    /**
     * Reuses this activity for a new robot. The ids are read again, and every observer this
     * activity added is removed before initShow adds them again; otherwise each LiveData would
     * call two observers per change.
     */
    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        setIntent(intent);
        gid = this.getIntent().getLongExtra("group_id", 0);
        agentId = this.getIntent().getLongExtra("agent_id", 0);
        robotImid = this.getIntent().getLongExtra("robot_imid", 0);
        viewModel.getRobotHead().removeObservers(this);
        viewModel.getName().removeObservers(this);
        viewModel.getUseDes().removeObservers(this);
        viewModel.getAddedGroupNum().removeObservers(this);
        initShow();
    }
}
