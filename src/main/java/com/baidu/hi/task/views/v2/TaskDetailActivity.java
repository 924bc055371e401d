/*
 * Shows one task's title, memo, remind time, deadline and participants, and either edits an
 * existing task or prepares a new one from a chat. initParam resolves the task from the "task"
 * intent extra, and fillView binds it to the views and builds the participant header. Edits are
 * staged in a ChangeableTask and sent through the presenter: time changes go at once for existing
 * tasks, and title and memo go on exit. fillView uses views found in initView, and initListener
 * finishes when mOATask is still null, so views must be bound before params, and params before
 * listeners.
 */
package com.baidu.hi.task.views.v2;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.baidu.hi.R;
import com.baidu.hi.entity.ContactsSelectSort;
import com.baidu.hi.entity.Friend;
import com.baidu.hi.entity.User;
import com.baidu.hi.logic.ContactLogic;
import com.baidu.hi.logic.ContactsSelectGroupLogic;
import com.baidu.hi.logic.FriendLogic;
import com.baidu.hi.task.TaskBaseActivity;
import com.baidu.hi.task.logics.TaskLogic;
import com.baidu.hi.task.models.OATask;
import com.baidu.hi.utils.CharacterParser;
import com.baidu.hi.utils.ContactsSortComparator;
import com.baidu.hi.utils.FrescoImageLoader;
import com.baidu.hi.utils.IntentUtil;
import com.baidu.hi.utils.LogUtil;
import com.baidu.hi.utils.NetworkUtil2;
import com.baidu.hi.utils.StringCheckUtils;
import com.baidu.hi.utils.Utils;
import com.baidu.hi.widget.ContactsSelectHeaderContainer;
import com.baidu.hi.widget.ContactsSelectHeaderWapper;
import com.baidu.hi.widget.HiActionBar;
import com.facebook.imagepipeline.common.ResizeOptions;

import keyboard.KeyboardUtil;
import account2.AccountManager2;
import app.db.OATaskAttendeeDBUtil;
import task.presenter.TaskCreator;
import task.presenter.TaskDetailPresenter;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.Objects;

/**
 * 任务详情
 */
public class TaskDetailActivity extends TaskBaseActivity {
    private static final String TAG = "TaskDetailActivity";

    /**
     * Participants as currently shown, with the creator first when known. showTaskContact rebuilds
     * it and may swap in a new list from the attendee store; it is also handed to the contact
     * picker.
     */
    public ArrayList<ContactsSelectSort> contacts = new ArrayList<>();

    /**
     * The task being shown; when it is null, fillView and initListener finish the activity.
     */
    public OATask mOATask;

    public TaskDetailPresenter mPresenter;

    public DateTimeWheelView mDateView;

    /**
     * Pending edits measured against mOATask. It is recreated on every fillView, so a refresh
     * drops any staged edit not yet sent.
     */
    public ChangeableTask mChangeable;

    /**
     * Copied from mOATask in fillView; used to match refresh events and to refetch after contact
     * picking.
     */
    private long mTaskId;

    private HiActionBar mNaviBar;
    private EditText mEditTitle;
    private TextView mTextTimeRemind;
    private TextView mTextTimeDead;
    private EditText mEditMemo;

    private ContactsSelectHeaderContainer contactsSelectHeaderContainer;
    private TextView mTextContactCount;

    //收集陌生人的列表
    private final List<Friend> unkownFriendsList = new ArrayList<>();

    @Override
    public int getLayoutId() {
        return R.layout.activity_task_detail;
    }

    @Override
    public void initView(Context context) {
        mNaviBar = (HiActionBar) findViewById(R.id.navibar_layout);
        mNaviBar.setTitle(getString(R.string.task_detail_title));

        mEditTitle = (EditText) findViewById(R.id.edit_title);
        mTextTimeRemind = (TextView) findViewById(R.id.text_remind_time);
        mTextTimeDead = (TextView) findViewById(R.id.text_dead_time);
        mEditMemo = (EditText) findViewById(R.id.edit_memo);

        contactsSelectHeaderContainer = (ContactsSelectHeaderContainer) findViewById(R.id.contacts_select_header_container);

        mTextContactCount = (TextView) findViewById(R.id.text_contact_count);

        mDateView = new DateTimeWheelView();
    }

    @Override
    public void initListener(Context context) {
        if (mOATask == null) {
            finish();
            return;
        }


        mNaviBar.setBackListener(v->{onExit();});

        findViewById(R.id.layout_remind).setOnClickListener(v->{
            removeFocus();

            // The picker opens at the task's current remind time; a commit stages the value,
            // redraws the row, and only outside create mode pushes it with code 3, so in create
            // mode it waits for exit.
            final View container = findViewById(R.id.timer_layout);
            mDateView.showTimeDialog(container, R.id.sub_panel_1,
                    getString(R.string.remind_time), mOATask.remindTime,
                    new DateTimeWheelView.PickerCallback() {
                @Override
                public void onCommit(long newTime) {
                    if (!NetworkUtil2.isNetworkActuallyConnected()) {
                        Utils.showErrorToastRes(R.string.alert_network_error);
                        return;
                    }
                    mChangeable.setRemindTime(newTime);
                    updateRemindTime(newTime);

                    if (!isCreateMode()) {
                        mPresenter.updateFromForm(mChangeable, 3);
                    }
                }

                @Override
                public void onSelect(long newTime) {}

                @Override
                public boolean isValid(long newTime) {
                    return mDateView.validateDeadline(newTime, mOATask.deadline);
                }
                @Override
                public void onCancel() {
                    removeRemind();
                 }
            });
        });

        findViewById(R.id.layout_dead).setOnClickListener(v->{
            removeFocus();

            // Mirrors the remind picker, but a commit is pushed with code 1.
            final View container = findViewById(R.id.timer_layout);
            mDateView.showTimeDialog(container, R.id.sub_panel_1,
                    getString(R.string.task_end_time_label), mOATask.deadline,
                    new DateTimeWheelView.PickerCallback() {
                @Override
                public void onCommit(long newTime) {
                    if (!NetworkUtil2.isNetworkActuallyConnected()) {
                        Utils.showErrorToastRes(R.string.alert_network_error);
                        return;
                    }
                    updateDeadTime(newTime);
                    mChangeable.setDeadTime(newTime);

                    if (!isCreateMode()) {
                        mPresenter.updateFromForm(mChangeable, 1);
                    }
                }

                @Override
                public void onSelect(long newTime) {}

                @Override
                public boolean isValid(long newTime) {
                    return mDateView.validateReminderTime(newTime, mOATask.remindTime);
                }

                @Override
                public void onCancel() {
                    removeDead();
                }
            });
        });

        findViewById(R.id.layout_contact).setOnClickListener(v->{
            if (!NetworkUtil2.isNetworkActuallyConnected()) {
                Utils.showErrorToastRes(R.string.alert_network_error);
                return;
            }

            // A creator friend id of 0 is replaced by -1 before the picker gets it, the same
            // marker showTaskContact uses for an unknown creator; the mode argument is 1 in create
            // mode and 0 otherwise.
            ContactsSelectSort creatorContact = OATaskAttendeeDBUtil.getInstance().getContact(mOATask.creatorName);
            if (creatorContact.getFriendId() == 0) {
                creatorContact.setFriendId(-1);
            }
            IntentUtil.startTaskContactsSelect(this, 0L, 0, isCreateMode() ? 1 : 0, mOATask.taskDbId, contacts, creatorContact);
        });


        // Forwarding shares the current mOATask through the task logic's select flow.
        findViewById(R.id.forward_btn).setOnClickListener(v->TaskLogic.getInstance().shareTaskViaSelect(this, mOATask));
    }

    @Override
    public void initParam(Context context) {
        OATask intentTask = (OATask) getIntent().getParcelableExtra("task");

        //避免传入tid时，tid的任务被删除了
        if (intentTask != null && intentTask.taskId != 0) {
            mOATask = TaskLogic.getInstance().getTaskByTdid(intentTask.taskId);
            if (mOATask == null) {
                TaskLogic.getInstance().insertTask(intentTask);
                mOATask = intentTask;
            }
        } else {
            mOATask = intentTask;
        }

        fillView();
    }

    /**
     * Binds mOATask to every view and resets mChangeable. Title, memo and deadline are editable
     * only by the creator of an unfinished task, while the remind row needs only an unfinished
     * task.
     */
    private void fillView() {
        if (mOATask == null) {
            finish();
            return;
        }

        mTaskId = mOATask.taskId;
        mChangeable = new ChangeableTask(mOATask);

        final boolean editable = mOATask.isCreatedByCurrentUser() && !mOATask.isFinished();
        mEditTitle.setFocusable(editable);
        mEditMemo.setFocusable(editable);

        // Read-only fields use task_c_6 instead of task_c_2 so that locked text looks different.
        mEditTitle.setTextColor(editable ? getResources().getColor(R.color.task_c_2, null) : getResources().getColor(R.color.task_c_6, null));
        mEditMemo.setTextColor(editable ? getResources().getColor(R.color.task_c_2, null) : getResources().getColor(R.color.task_c_6, null));

        // Enabled state must be set before updateDeadTime and updateRemindTime run, because they
        // read isEnabled to decide whether to show the clear arrow.
        findViewById(R.id.layout_dead).setEnabled(mOATask.isCreatedByCurrentUser() && !mOATask.isFinished());

        findViewById(R.id.layout_remind).setEnabled(!mOATask.isFinished());

        if (!TextUtils.isEmpty(mOATask.title)) {
            mEditTitle.setText(mOATask.title);
        }

        long remindTime = mOATask.remindTime;
        // Times of 0 or below mean unset and leave the row untouched.
        if (remindTime > 0 ) {
            updateRemindTime(remindTime);
        }

        long deadTime = mOATask.deadline;
        if (deadTime > 0) {
            updateDeadTime(deadTime);
        }

        if (!TextUtils.isEmpty(mOATask.content)) {
            mEditMemo.setText(mOATask.content);
        }

        showTaskContact(mOATask);

        // A task with no task id cannot be forwarded, so the forward control is hidden.
        if (mOATask.taskId == 0) {
            mNaviBar.setForwardVisibility(View.INVISIBLE);
        }
    }

    /**
     * Rebuilds contacts and the avatar header. Stored attendees are used when taskDbId is
     * positive; otherwise each recipient is resolved by friend id and null results are skipped.
     * After sorting, a known creator is moved to the front, the first four entries become avatars,
     * and the count text is chosen from the list size.
     */
    private void showTaskContact(OATask taskInfo) {
        contacts.clear();
        contactsSelectHeaderContainer.removeAllViews();

        if (unkownFriendsList.size() > 0) {
            unkownFriendsList.clear();
        }

        if (taskInfo.taskDbId > 0) {
            contacts = OATaskAttendeeDBUtil.getInstance().getTaskContacts(taskInfo.taskDbId);
        } else {
            for (ContactsSelectSort recipient : taskInfo.recipients) {
                ContactsSelectSort contact = OATaskAttendeeDBUtil.getInstance().getContactFromMsg(recipient.getFriendId());
                if (contact != null) {
                    contacts.add(contact);
                }
            }
        }

        //发起人排在第一位
        ContactsSelectSort creatorContact = OATaskAttendeeDBUtil.getInstance().getContact(taskInfo.creatorName);
        // Sort keys must be filled before sorting, because the comparator orders by them.
        filledDataByContacts(contacts);
        Collections.sort(contacts, new ContactsSortComparator());
        // A non-zero creator friend id means the creator is known. Any duplicate matched by
        // baiduId is removed, and the creator is reinserted at index 0 with key "#".
        if(creatorContact.getFriendId() != 0) {
            Iterator<ContactsSelectSort> iterator = contacts.iterator();
            while (iterator.hasNext()) {
                if (iterator.next().getBaiduId().equals(creatorContact.getBaiduId())) {
                    iterator.remove();
                    break;
                }
            }

            creatorContact.setSortKey("#");
            contacts.add(0, creatorContact);
        } else {
            // An unknown creator is queued for fetching by account name but is not added to the
            // shown list.
            final Friend friend = new Friend();
            friend.baiduId = taskInfo.creatorName;
            unkownFriendsList.add(friend);
            creatorContact.setFriendId(-1);
        }

        for(int i = 0; i < contacts.size(); i++) {
            // Only four avatars are drawn, at positions 1 to 4; for example, seven contacts give
            // four avatars and the total_friends text with "7".
            if (i < 4) {
                addContactsToHeaderWrapper(contacts.get(i), i + 1);
            }

            // Friend ids of 0 or -1 mark contacts not yet resolved; each is queued with its
            // baiduId when one exists.
            if (contacts.get(i).getFriendId() <= 0) {
                final Friend friend = new Friend();
                if (contacts.get(i).getBaiduId() != null) {
                   friend.baiduId = contacts.get(i).getBaiduId();
                }
                unkownFriendsList.add(friend);
            }
        }

        if (contacts.size() == 1) {
            // A single entry that is not the current user triggers fetchTask for the full task; a
            // single entry that is the current user shows the non_exist text.
            if (contacts.get(0).getFriendId() != AccountManager2.getInstance().getUserIdValue()) {//补齐任务被接收联系人时，数量先为空，再显示【无】
                mTextContactCount.setText("");
                mPresenter.fetchTask(mOATask.taskId);
            } else {
                mTextContactCount.setText(getString(R.string.non_exist));
            }
        } else if (contacts.size() > 4) {
            mTextContactCount.setText(getString(R.string.total_friends, String.valueOf(contacts.size())));
        } else {
            mTextContactCount.setText(getString(R.string.all_friends, String.valueOf(contacts.size())));
        }

        //拉取收到陌生人列表
        if (unkownFriendsList.size() > 0) {
            ContactLogic.getInstance().fetchContactsInBatches(unkownFriendsList);
        }
    }

    /**
     * Sets each contact's sort key to the uppercased first pinyin letter of its display name. For
     * example, a name whose pinyin starts with "zhang" gets "Z", while a blank name or any first
     * character outside A to Z gets "#". substring(0, 1) assumes getPinyin returns a non-empty
     * string for a non-blank name.
     */
    private void filledDataByContacts(ArrayList<ContactsSelectSort> contacts) {
        int size = contacts.size();
        for (int index = 0; index < size; index++) {
            ContactsSelectSort contact = contacts.get(index);
            String displayName = contact.getDisplayName();

            if (StringCheckUtils.isNonBlankString(displayName)) {
                String pinyin = CharacterParser.getInstance().getPinyin(displayName);
                String sortString = pinyin.substring(0, 1).toUpperCase();

                if (sortString.matches("[A-Z]")) {
                    contacts.get(index).setSortKey(sortString);
                } else {
                    contacts.get(index).setSortKey("#");
                }
            } else {
                contacts.get(index).setSortKey("#");
            }
        }
    }

    /**
     * Appends one non-clickable avatar to the header container. The image is requested at the
     * square hw_5 size to match the small avatar, and index is the 1-based position given by
     * showTaskContact.
     */
    private void addContactsToHeaderWrapper(ContactsSelectSort contactsSelectSort, int index) {
        final ContactsSelectHeaderWapper contactsSelectHeaderWapper =
                new ContactsSelectHeaderWapper(getApplicationContext(), contactsSelectHeaderContainer);
        contactsSelectHeaderWapper.setClickable(false);

        int headWidth = getResources().getDimensionPixelSize(R.dimen.hw_5);
        final ResizeOptions options = new ResizeOptions(headWidth, headWidth);//头像缩小需要设置宽高
        FrescoImageLoader.getInstance()
                .loadAvatar(contactsSelectSort.getHeadMd5(),
                        contactsSelectSort.getFriendId(), options, contactsSelectHeaderWapper.getHead());
        contactsSelectHeaderWapper.setPosition(index);
        contactsSelectHeaderWapper.setContactsSelectSort(contactsSelectSort);
        contactsSelectHeaderContainer.addView(contactsSelectHeaderWapper);
    }

    //标题或内容有变时确认是否提交
    public void onExit() {
        // Title and memo are only read here, so they are staged into mChangeable just before
        // deciding what to send.
        KeyboardUtil.hideSoftInput(mEditTitle);

        final String title = mEditTitle.getText().toString();
        final String memo = mEditMemo.getText().toString();
        mChangeable.setTitle2(title);
        mChangeable.setMemo(memo);
        mChangeable.setDeadTime(mChangeable.task.deadline);

        // In create mode an empty title closes the page without saving. Otherwise title and memo
        // are copied into the intent task, and that object is submitted together with the staged
        // changes.
        if (isCreateMode()) {
            if(title.length() != 0) {
                OATask intentTask = (OATask) getIntent().getParcelableExtra("task");
                if (intentTask != null) {
                    intentTask.title = title;
                    intentTask.content = memo;
                    TaskLogic.reportBusiness(1,-1);
                    mPresenter.submitEdit(mChangeable, intentTask);
                }
            }
        } else if (title.trim().length() == 0) {
            Utils.showErrorToastRes(R.string.no_title_hint);
            return;
        } else {
            mPresenter.updateFromForm(mChangeable, 1);
        }

        finish();
    }

    /**
     * Clears focus from both fields and hides the keyboard before a picker opens.
     */
    public void removeFocus() {
        mEditTitle.clearFocus();
        mEditMemo.clearFocus();
        KeyboardUtil.hideSoftInput(mEditTitle);
    }

    /**
     * A time of 0 empties the row and hides its clear arrow. A non-zero time is formatted, and the
     * arrow, which clears the deadline when tapped, is shown only when the row is enabled, so a
     * non-creator sees the time without a clear control.
     */
    public void updateDeadTime(long time) {
        if (time == 0) {
            mTextTimeDead.setText("");
            findViewById(R.id.layout_dead).setActivated(false);
            findViewById(R.id.arrow_right_dead).setVisibility(View.GONE);
        } else {
            mTextTimeDead.setText(getTimeString(time));
            if (findViewById(R.id.layout_dead).isEnabled()) {
                findViewById(R.id.layout_dead).setActivated(true);
                findViewById(R.id.arrow_right_dead).setVisibility(View.VISIBLE);
                findViewById(R.id.arrow_right_dead).setOnClickListener(view -> removeDead());
            } else {
                findViewById(R.id.layout_dead).setActivated(false);
                findViewById(R.id.arrow_right_dead).setVisibility(View.GONE);
            }
        }
    }

    /**
     * Same rules as updateDeadTime, applied to the remind row; its arrow calls removeRemind.
     */
    public void updateRemindTime(long time) {
        if (time == 0) {
            mTextTimeRemind.setText("");
            findViewById(R.id.layout_remind).setActivated(false);
            findViewById(R.id.arrow_right_remind).setVisibility(View.GONE);
        } else {
            mTextTimeRemind.setText(getTimeString(time));
            if(findViewById(R.id.layout_remind).isEnabled()) {
                findViewById(R.id.layout_remind).setActivated(true);
                findViewById(R.id.arrow_right_remind).setVisibility(View.VISIBLE);
                findViewById(R.id.arrow_right_remind).setOnClickListener(view -> removeRemind());
            } else {
                findViewById(R.id.layout_remind).setActivated(false);
                findViewById(R.id.arrow_right_remind).setVisibility(View.GONE);
            }
        }
    }

    /**
     * Without network nothing changes. Otherwise the deadline is staged as 0, the row is cleared,
     * and the change is pushed with code 1 outside create mode.
     */
    public void removeDead(){
        if (!NetworkUtil2.isNetworkActuallyConnected()) {
            Utils.showErrorToastRes(R.string.alert_network_error);
            return;
        }

        mChangeable.setDeadTime(0);
        updateDeadTime(0);
        if (!isCreateMode()) {
            mPresenter.updateFromForm(mChangeable, 1);
        }
    }

    /**
     * Same as removeDead for the remind time, pushed with code 3.
     */
    public void removeRemind(){
        if (!NetworkUtil2.isNetworkActuallyConnected()) {
            Utils.showErrorToastRes(R.string.alert_network_error);
            return;
        }

        mChangeable.setRemindTime(0);
        updateRemindTime(0);
        if (!isCreateMode()) {
            mPresenter.updateFromForm(mChangeable, 3);
        }
    }

    private String getTimeString(long time) {
        return TaskLogic.getInstance().formatTaskTime(time, getApplicationContext());
    }

    /**
     * Create mode is decided only by the presence of the "chatType" extra, whatever its value;
     * buildIntentGroup adds it and buildIntent does not.
     */
    public boolean isCreateMode() {
        return getIntent() != null && getIntent().hasExtra("chatType");
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // For request code 12 an existing task ignores the returned data and refetches by mTaskId.
        // In create mode the picked contacts replace the intent task's recipients, the header is
        // redrawn, and the task is written back so later reads of the extra, such as onExit's, see
        // the new recipients.
        switch (requestCode) {
            case 12: {
                //非新建模式时重新拉取任务
                if (!isCreateMode()) {
                    mPresenter.fetchTask(mTaskId);
                    break;
                }

                if (data == null) {
                    return;
                }
                final ArrayList<ContactsSelectSort> newSelection = data.getParcelableArrayListExtra("contacts");
                if (newSelection == null) {
                    return;
                }

                //会话模式, 更新前端数据
                final ArrayList<ContactsSelectSort> filCont = data.getParcelableArrayListExtra("contacts");
                final OATask intentTask = (OATask) getIntent().getParcelableExtra("task");
                if (intentTask != null) {
                    intentTask.recipients.clear();
                    if (filCont != null) {
                        intentTask.recipients.addAll(filCont);
                    }

                    showTaskContact(intentTask);
                    getIntent().putExtra("task", intentTask);
                }
            }

            break;
        }
    }

    /**
     * Reacts only to the task shown here. It reloads the stored copy and rebinds, which also
     * resets mChangeable; if the stored copy is gone, fillView finishes the page.
     */
    public void onRefreshTasks(OATask task){
        if (mTaskId == task.taskId) {
            mOATask = TaskLogic.getInstance().getTaskByTdid(task.taskId);
            fillView();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The presenter is created before super.onCreate so that it already exists for initHandler
        // and the setup callbacks.
        mPresenter = new TaskDetailPresenter(this, getApplicationContext());
        super.onCreate(savedInstanceState);
    }

    @Override
    public Handler initHandler() {
        return mPresenter.getHandler();
    }

    @Override
    public void onBackPressed() {
        // Back goes through onExit, so it saves the same way the bar's back button does and is
        // blocked by a blank title on an existing task.
        onExit();
    }

    /**
     * Carries only the "task" extra, so the page opens outside create mode.
     */
    public static Intent buildIntent(Context from, OATask task) {
        final Intent intent = new Intent(from, TaskDetailActivity.class);
        intent.putExtra("task", task);

        return intent;
    }

    //参与人默认为群或群成员+群主
    public static Intent buildIntentGroup(Context from, long tid, int chatType) {
        final ArrayList<ContactsSelectSort> recipients = new ArrayList<>();

        final ContactsSelectSort creator = TaskCreator.buildCreatorSort();
        recipients.add(creator);

        int attendeeCount = 0;
        ArrayList<ContactsSelectSort> groupMembers = null;
        switch (chatType) {
            case 1:
                groupMembers = ContactsSelectGroupLogic.getInstance().getContactSortsById(tid);
                break;

            case 6:
                groupMembers = ContactsSelectGroupLogic.getInstance().getGroupMemberSorts(tid);
                // The count includes the creator when the creator is a member; for example, ten
                // members including the creator give extraInt7 10 and ten recipients.
                attendeeCount = groupMembers.size();
                break;
        }

        if(groupMembers != null && groupMembers.size() > 0) {
            for ( ContactsSelectSort contact : groupMembers) {
                if (contact.getFriendId() != creator.getFriendId()) {
                    recipients.add(contact);
                }
            }
        }

        String contentBdTarget = null;
        if (chatType == 1) {
            final Friend friend = FriendLogic.getInstance().getCachedFriendSync(tid);
            if (friend != null) {
                contentBdTarget = friend.baiduId;
            }
        }

        final User user = AccountManager2.getInstance().getNowUser();
        if (user == null) {
            LogUtil.e(TAG, "buildIntentGroup user is null");
            return null;
        }

        // The new task starts with empty text, no times and status -1, and its creatorName is the
        // current account.
        final OATask task = new OATask();
        task.extraInt7 = attendeeCount;
        task.title = "";
        task.content = "";
        task.recipients = recipients;
        task.deadline = 0L;
        task.remindTime = 0L;
        task.creatorName = user.account;
        task.src = 1;
        //当前的发起人是自己,所以设置为 1
        task.target = 1;

        // contentType is 2 for chatType 6, 1 for chatType 1, and 3 for any other value, which also
        // leaves the member list empty.
        switch (chatType) {
            case 6: {
                task.contentType = 2;
                break;
            }

            case 1:{
                task.contentType = 1;
                break;
            }

            default:
                task.contentType = 3;
                break;
        }

        task.contentTarget = tid;
        task.contentBdTarget = contentBdTarget;
        task.createTime = System.currentTimeMillis();
        task.status = -1;

        final Intent intent = buildIntent(from, task);
        // The chatType extra is what switches the page into create mode.
        intent.putExtra("chatType", chatType);

        return intent;
    }

    //记录任务详情页中待提交的修改
    public static class ChangeableTask {
        /**
         * The task the staged values are compared against.
         */
        public final OATask task;
        public String title;
        public String memo;
        public long deadTime;
        public long remindTime;
        public final List<ContactsSelectSort> addedContacts = new ArrayList<>();
        public final List<ContactsSelectSort> removedContacts = new ArrayList<>();
        public boolean changed;

        public ChangeableTask(OATask task) {
            this.task = task;
            title = task.title;
            memo = task.content;
            remindTime = task.remindTime;
            deadTime = task.deadline;
        }

        public void setDeadTime(long deadTime) {
            if (task.deadline != deadTime) {
                this.deadTime = deadTime;
                changed = true;
            }
        }

        public void setMemo(String memo) {
            if (!Objects.equals(task.content, memo)) {
                this.memo = memo;
                changed = true;
            }
        }

        public void setRemindTime(long remindTime) {
            this.remindTime = remindTime;
            if (task.remindTime != remindTime) {
                changed = true;
            }
        }

        public void setTitle2(String title) {
            if (!Objects.equals(task.title, title)) {
                this.title = title;
                changed = true;
            }
        }

        public List<ContactsSelectSort> getAddedContacts() {
            return addedContacts;
        }

        public List<ContactsSelectSort> getRemovedContacts() {
            return removedContacts;
        }

        public String getMemo() {
            return memo;
        }

        public long getTaskId() {
            return task.taskId;
        }

        public long getDeadTime() {
            return deadTime;
        }

        public long getRemindTime() {
            return remindTime;
        }

        public String getTitle() {
            return title;
        }

        public boolean isChanged() {
            return changed;
        }

        public void setChanged(boolean changed) {
            this.changed = changed;
        }
    }
}
