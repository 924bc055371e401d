/*
 * Shows one task in detail and lets the user edit it, delete it, archive it, change its reminder
 * time and add it to or remove it from the calendar. initParam takes the task from the intent
 * "task" extra and swaps in the copy held by com.baidu.hi.task.logics.a when one is found, which
 * sets isReady. After the views are injected, init fills the screen through showTask and wires the
 * listeners, and every listener does nothing until isReady is true. onResume asks the presenter to
 * reload the task, and its callbacks (refreshTask, onTaskFinished, onTaskArchived, onTaskDeleted,
 * setDate) redraw the screen or close it. The calendar switch depends on checkStatusSet,
 * lastReminderTime and readyForUpdateCalender, which are shared across init, showTask, setDate and
 * onResume.
 */
package com.baidu.hi.task.views;

import android.content.Context;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.os.Bundle;
import android.os.Handler;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.hi.HiApplication;
import com.baidu.hi.R;
import com.baidu.hi.common.PreferenceUtil;
import com.baidu.hi.common.a_2;
import com.baidu.hi.database.t;
import com.baidu.hi.entity.ContactsSelectSort;
import com.baidu.hi.entity.o;
import com.baidu.hi.logic.g;
import com.baidu.hi.logic.l;
import com.baidu.hi.task.TaskBaseActivity;
import com.baidu.hi.task.b.e;
import com.baidu.hi.task.b.f;
import com.baidu.hi.task.models.OATask;
import com.baidu.hi.utils.UIEvent;
import com.baidu.hi.utils.ah;
import com.baidu.hi.utils.am;
import com.baidu.hi.utils.an;
import com.baidu.hi.utils.be;
import com.baidu.hi.utils.bp;
import com.baidu.hi.utils.h;
import com.baidu.hi.utils.n;
import com.baidu.hi.widget.ContactsSelectHeaderContainer;
import com.baidu.hi.widget.ContactsSelectHeaderWapper;
import com.baidu.hi.widget.NaviBar;
import com.baidu.hi.widget.Switch;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.OnActivityResult;
import org.androidannotations.annotations.ViewById;

@EActivity(R.layout.todo_detail)
public class TaskDataActivity extends TaskBaseActivity implements com.baidu.hi.task.logics.b.a, b {

    @ViewById
    protected NaviBar naviBar;

    @ViewById
    protected Button btDelete;

    @ViewById
    protected Button btArchive;

    @ViewById
    protected TextView tvTitle;

    @ViewById
    protected TextView tvOrgnizer;

    @ViewById
    protected TextView tvSummary;

    @ViewById
    protected TextView tvDeadTime;

    @ViewById
    protected TextView tvRemindTime;

    @ViewById
    protected TextView tvContactCnt;

    @ViewById
    protected TextView tvStatus;

    @ViewById
    protected TextView tvStatusTime;

    @ViewById
    protected LinearLayout dateView;

    @ViewById
    protected Switch addToCalendar;

    @ViewById
    protected LinearLayout selectContactView;

    @ViewById
    protected ContactsSelectHeaderContainer contacts_select_header_container;

    @ViewById
    protected ImageView ivEdit;

    @ViewById
    protected LinearLayout switchLay;

    @ViewById
    protected LinearLayout statusLay;

    @ViewById
    protected ImageView ivStatus;

    @ViewById
    protected TextView tvNoFinish;

    @ViewById
    protected TextView tvNoFinishCnt;

    /**
     * Created in onCreate and used by every action listener, by onResume and by initHandler.
     */
    private e presenter;

    /**
     * Replaced by the stored copy in initParam and refreshTask; initToDoStatus and the listeners
     * read this field, not the parameter given to showTask.
     */
    private OATask task;

    /**
     * Gates every click, toggle and touch handler; it is true only once a stored copy of the task
     * has been found in initParam or a successful refreshTask has arrived.
     */
    private boolean isReady = false;

    private ArrayList<ContactsSelectSort> contacts = new ArrayList();

    /**
     * Filled only by onResult from the picked list; showTask never reads it.
     */
    private List<ContactsSelectSort> selectedAccounts = new ArrayList();

    /**
     * Accounts that have no usable imid, collected in showTask and handed to g.Jm().bp for lookup.
     */
    private List<o> unkownFriendsList = new ArrayList();

    /**
     * The reminder time as it was before the latest edit; showTask compares it with task.bvz to
     * decide whether an enabled calendar entry must be updated.
     */
    private long lastReminderTime = 0;

    private boolean checkStatusSet = false;

    /**
     * Set by setDate when a positive reminder is picked and cleared on every onResume, so the
     * automatic switch-on in showTask only happens after a date was chosen in this visit.
     */
    private boolean readyForUpdateCalender = false;

    @AfterViews
    public void init() {
        if (task != null) {
            showTask(this.task);
            ivEdit.setOnClickListener(
                new View.OnClickListener() {
                    public void onClick(View arg0) {
                        //start edit
                        if(isReady){
                            // A but of -1 blocks edit, delete and archive alike and shows the
                            // sending error toast instead.
                            if(task.but != -1){
                                am.a(TaskDataActivity.this, TaskEditorActivity_.class,
                                    "tid", task.taskId);
                            }else{
                                Toast.makeText(TaskDataActivity.this,
                                       R.string.task_status_sending_error, Toast.LENGTH_SHORT).show();
                            }
                        }
                    }
                });

            //delete todo
            btDelete.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if(isReady){
                        if(task.but != -1){
                            List<Long> ids = new ArrayList<>();
                            ids.add(task.taskId);
                            // A task with but 4, which initToDoStatus shows as done, goes to cC;
                            // every other state goes to cD.
                            if(task.but == 4){
                                presenter.cC(ids);
                            }else{
                                presenter.cD(ids);
                            }
                        }else{
                            Toast.makeText(TaskDataActivity.this,
                                   R.string.task_status_sending_error, Toast.LENGTH_SHORT).show();
                        }
                    }
                }
            });

            //update todo as archive
            btArchive.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if(isReady){
                        if(task.but != -1){
                            List<Long> ids = new ArrayList<>();
                            ids.add(task.taskId);
                            // On success the presenter answers through onTaskArchived, which
                            // closes the screen.
                            presenter.cE(ids);
                        }else{
                            Toast.makeText(TaskDataActivity.this,
                                   R.string.task_status_sending_error, Toast.LENGTH_SHORT).show();
                        }
                    }
                }
            });

            //update reminderDate
            dateView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if(isReady){
                        // Saves the old reminder so showTask can later tell whether the dialog
                        // changed it and update the calendar entry.
                        lastReminderTime = task.bvz;
                        // Registers this activity with the helper so that setDate receives the
                        // picked time.
                        com.baidu.hi.task.logics.b.Uj().a(TaskDataActivity.this);
                        //show the date dialog
                        com.baidu.hi.task.logics.b.Uj().b(task);
                        com.baidu.hi.task.logics.b.Uj().f(
                                TaskDataActivity.this, task.bvz);
                    }
                }
            });

            //set addCalender
            addToCalendar.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

                @Override
                public void onCheckedChanged(CompoundButton buttonView,
                                             boolean isChecked) {
                    if(isReady){
                        // The first check change after init is taken to come from init's own
                        // setChecked call and is swallowed, so opening a task never adds or
                        // removes a calendar entry by itself. The branches at the end of init that
                        // leave the switch off set the flag directly, so the user's first toggle
                        // there is honoured.
                        if(!checkStatusSet){
                            checkStatusSet = true;
                            return;
                        }
                        // Turning on creates or updates the calendar entry at once, whatever the
                        // preference dialog is later answered; turning off removes it.
                        if(isChecked){
                            //show preference window
                            if (PreferenceUtil.getTaskPreferenceState() == 0) {
                                // rightLogic stores 1 and leftLogic stores -1, so once either
                                // button is pressed the state is no longer 0 and the dialog is not
                                // shown again; state 1 also enables the automatic switch-on at the
                                // end of showTask.
                                l.c aLtener
                                    = new l.c() {

                                        @Override
                                        public boolean rightLogic() {
                                            PreferenceUtil.setTaskPreferenceState(1);
                                            return true;
                                        }

                                        @Override
                                        public boolean leftLogic() {
                                            PreferenceUtil.setTaskPreferenceState(-1);
                                            return true;
                                        }
                                    };
                                l.Kq().a(TaskDataActivity.this,
                                    "",
                                    TaskDataActivity.this.getString(R.string.do_all),
                                    TaskDataActivity.this.getString(R.string.no),
                                    TaskDataActivity.this.getString(R.string.yes),
                                    aLtener).show();

                            }
                            //update calendar
                            com.baidu.hi.c.a.om().b(TaskDataActivity.this, task);
                        }else{
                            //delete calendar
                            com.baidu.hi.c.a.om().a(TaskDataActivity.this, task);
                        }
                    }
                }
            });

            //update contactlist
            selectContactView.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    // Together the two tests let only ACTION_UP through, and returning true
                    // consumes every event, including the DOWN, so the view gets no other touch
                    // handling.
                    if (((event.getAction() != MotionEvent.ACTION_DOWN)
                            && (MotionEvent.ACTION_UP == event.getAction()))) {
                        if(isReady){
                            // Looks up the task owner; when its Bn() is null, c(-1L) is applied
                            // before it is passed to am.a with the task's buZ and the current
                            // contact list.
                            ContactsSelectSort sortcontact = t.uG().da(task.bvG);
                            if (sortcontact.Bn() == null) {
                                sortcontact.c(-1L);
                            }
                            am.a(TaskDataActivity.this, 0L,
                                    0, 0, task.buZ, contacts, sortcontact);
                        }
                    }
                    return true;
                }
            });

            // Chooses the switch's first state: a reminder still in the future with a positive bvE
            // turns it on, while a past reminder or a missing one turns it off.
            if(task.bvz != 0 && task.bvE > 0){
                // bvz is compared with currentTimeMillis, so it is in milliseconds; a past
                // reminder is also shown as non_end.
                if(task.bvz < System.currentTimeMillis()){
                    //开关关掉
                    addToCalendar.setChecked(false);
                    checkStatusSet = true;
                    tvRemindTime.setText(R.string.non_end);
                }else{
                    // checkStatusSet stays false here, so the check change this call causes is
                    // swallowed by the listener above.
                    addToCalendar.setChecked(true);
                }
            }else{
                addToCalendar.setChecked(false);
                checkStatusSet = true;
            }

            // With no reminder at all (bvz 0) the switch cannot be toggled; showTask already
            // disabled it, and this repeats that after the setChecked calls.
            if(task.bvz == 0){
                addToCalendar.setEnabled(false);
            }
        }
    }

    /**
     * The parameter shadows the field, so the texts and the contact list come from the object
     * passed in, while initToDoStatus reads the field.
     */
    private void showTask(OATask task) {
        tvTitle.setText(task.title);
        tvOrgnizer.setText(HiApplication.context.getResources().getString(R.string.from) + ":" + OATask.jx(task.bvG));

        //set Summary
        if(task.description == null || task.description.length() == 0 || task.description.equals("null")){
            // A description of null, empty or the literal text "null" hides the summary line.
            tvSummary.setVisibility(View.GONE);
        }else{
            tvSummary.setText(HiApplication.context.getResources()
                    .getString(R.string.todo_summary) + ":" +
                    (task.description != null && task.description.length() > 0 ?
                            task.description : HiApplication.context.getResources().getString(R.string.non_end)));
        }

        tvDeadTime.setText(HiApplication.context.getResources()
                .getString(R.string.end_time) + ":" + (task.endTime == 0 ?
                        HiApplication.context.getResources().getString(R.string.non_end)
                        : com.baidu.hi.task.logics.a.TV().a(task.endTime, TaskDataActivity.this)));
        // A reminder of 0 is shown as non_end; otherwise com.baidu.hi.task.logics.a formats the
        // millisecond value.
        tvRemindTime.setText(task.bvz == 0 ?
                HiApplication.context.getResources().getString(R.string.non_end)
                : com.baidu.hi.task.logics.a.TV().a(task.bvz, TaskDataActivity.this));

        if(task.bvz != 0){
            addToCalendar.setEnabled(true);
        }else{
            addToCalendar.setEnabled(false);
        }

        // Header icons are rebuilt on every call, so old avatars must be removed first.
        contacts_select_header_container.removeAllViews();

        //get contacts
        if(task.buZ > 0){
            // A positive buZ loads the member list with aX; otherwise each entry of task.aNu is
            // resolved by its Bn() with aY, and entries that are not found are skipped.
            contacts = t.uG()
                    .aX(task.buZ);
        }else{
            contacts = new ArrayList<>();
            for (ContactsSelectSort accountItem : task.aNu) {
                ContactsSelectSort contact
                    = t.uG().aY(accountItem.Bn());
                if(contact != null){
                    contacts.add(contact);
                }
            }
        }
        //非好友
        if(unkownFriendsList != null && unkownFriendsList.size() > 0){
            unkownFriendsList.clear();
        }
        // Fetched before sorting so that the owner can be moved to the top afterwards.
        ContactsSelectSort sortcontact = t.uG().da(task.bvG);
        // The sort letters have to be set before the comparator below runs.
        filledDataByContacts(contacts);
        be comparator
                = new be();
        Collections.sort(contacts, comparator);
        // An owner with a known imid is removed from its sorted place (first match on Br) and put
        // at index 0 with the "#" letter, so it always heads the list; an owner without one is not
        // listed and is queued for lookup instead.
        if (sortcontact.Bn() != null) {
            //find owner in
            for (ContactsSelectSort contact : contacts) {
                if (contact.Br().equals(sortcontact.Br())) {
                    contacts.remove(contact);
                    break;
                }
            }

            sortcontact.ex("#");
            contacts.add(0, sortcontact);
        } else {
            o friend
                    = new o();
            friend.baiduId = task.bvG;
            unkownFriendsList.add(friend);
            sortcontact.c(-1L);
        }

        //check current imid is in contacts or not.
        boolean isAttendee = false;
        // The current user counts as an attendee when either the account or the imid matches.
        for (ContactsSelectSort attendee : contacts) {
            if(attendee.Br() != null && attendee.Br().equals(a_2.oS().oZ().account)){
                isAttendee = true;
                break;
            }
            if(attendee.Bn() != null && attendee.Bn().equals(a_2.oS().oZ().imid)){
                isAttendee = true;
                break;
            }
        }

        // Example: a list holding only the current user shows non_exist, while three contacts show
        // all_friends with "3".
        if(contacts.size() <= 1 && isAttendee){
            tvContactCnt.setText(HiApplication.context.getResources().getString(R.string.non_exist));
        }else{
            tvContactCnt.setText(HiApplication.context.getResources().
                    getString(R.string.all_friends, ""+contacts.size()));
        }

        // Only the first four contacts get an avatar, at positions 1 to 4; every contact with a
        // Bn() of 0 or less is queued for lookup by its Br().
        for(int i = 0; i < contacts.size(); i++){
            if(i < 4){
                addContactsToHeaderWrapper(contacts.get(i), i + 1);
            }

            if(contacts.get(i).Bn() != null && contacts.get(i).Bn() <= 0){
                o friend
                        = new o();
                if(contacts.get(i).Br() != null){
                    friend.baiduId = contacts.get(i).Br();
                }
                unkownFriendsList.add(friend);
            }

            if(contacts.get(i).Bn() != null && contacts.get(i).Bn().equals(a_2.oS().oZ().imid)){
                isAttendee = true;
            }

            if(contacts.get(i).Br() != null && contacts.get(i).Br().equals(a_2.oS().oZ().account)){
                isAttendee = true;
            }
        }

        // hide the actions when the current user is not an attendee
        if(!isAttendee && contacts.size() > 0){
            // A non-attendee sees no actions, but an empty contact list still shows them.
            ivEdit.setVisibility(View.GONE);
            btArchive.setVisibility(View.GONE);
            btDelete.setVisibility(View.GONE);
            dateView.setVisibility(View.GONE);
            switchLay.setVisibility(View.GONE);
        }else{
            ivEdit.setVisibility(View.VISIBLE);
            btArchive.setVisibility(View.VISIBLE);
            btDelete.setVisibility(View.VISIBLE);
            dateView.setVisibility(View.VISIBLE);
            switchLay.setVisibility(View.VISIBLE);
        }

        //搜索非好友
        if (unkownFriendsList.size() > 0) {
            // Runs only when there is something to look up, after both the owner and the member
            // checks have added their entries.
            g.Jm()
                    .bp(unkownFriendsList);

        }

        // This runs after the attendee check, so it alone sets switchLay's visibility from bvz,
        // before initToDoStatus may hide it again.
        if(task.bvz == 0){
            switchLay.setVisibility(View.GONE);
        }else{
            switchLay.setVisibility(View.VISIBLE);
        }

        // Runs last so that hiding for finished, deleted, expired or but 5 tasks overrides the
        // visibility set above.
        initToDoStatus();
        //set addToCalendar
        if(addToCalendar.getChecked() && task.bvz != lastReminderTime){
            // With the switch on, a reminder that differs from the one saved before the dialog
            // updates the existing calendar entry.
            com.baidu.hi.c.a.om().c(TaskDataActivity.this, task);
        }else if(readyForUpdateCalender && !addToCalendar.getChecked() && task.bvz > 0 &&
                         PreferenceUtil.getTaskPreferenceState() == 1){
            // Turns the switch on for a newly picked reminder when the preference state is 1; the
            // method name suggests this path skips the normal check animation.
            addToCalendar.setCheckedFast(true);
        }
    }

    /**
     * Does nothing for a but of -1. Otherwise but 4 and but 6 each take a branch; any other task
     * whose endTime has passed is shown as expired; and but 5 is tested on its own afterwards, so
     * it can hide statusLay even after the expired branch has shown it.
     */
    private void initToDoStatus(){
        if (task.but != -1) {
            if (task.but == 4) {
                btArchive.setVisibility(View.GONE);
                ivEdit.setVisibility(View.GONE);
                dateView.setVisibility(View.GONE);
                switchLay.setVisibility(View.GONE);
                btDelete.setText(getString(R.string.task_delete_btn));
                //已完成
                statusLay.setVisibility(View.VISIBLE);
                statusLay.setBackgroundResource(R.drawable.circle_green);

                ColorStateList colorStateList = getResources().getColorStateList(R.color.s_12);
                tvStatus.setTextColor(colorStateList);
                tvStatusTime.setTextColor(colorStateList);

                tvStatus.setText(getResources().getString(R.string.todo_done));
                // substring(2) drops the first two characters of the text n.w returns for the
                // pattern yyyy-MM-dd, leaving a two-digit year.
                tvStatusTime.setText(n.w(task.finishTime, "yyyy-MM-dd")
                        .substring(2));
            } else if (task.but == 6) {
                // A deleted task (but 6) keeps no action at all and shows bvA as its status date.
                btArchive.setVisibility(View.GONE);
                btDelete.setVisibility(View.GONE);
                ivEdit.setVisibility(View.GONE);
                dateView.setVisibility(View.GONE);
                switchLay.setVisibility(View.GONE);
                //已删除
                statusLay.setVisibility(View.VISIBLE);
                statusLay.setBackgroundResource(R.drawable.circle_grey);

                ColorStateList colorStateList = getResources().getColorStateList(R.color.c_6);
                tvStatus.setTextColor(colorStateList);
                tvStatusTime.setTextColor(colorStateList);

                tvStatus.setText(getResources().getString(R.string.todo_deleted));
                tvStatusTime.setText(n.w(task.bvA, "yyyy-MM-dd").substring(2));
            } else if (task.endTime > 0 && System.currentTimeMillis() > task.endTime) {
                // Expired tasks keep delete and archive but lose edit and reminder changes.
                ivEdit.setVisibility(View.GONE);
                dateView.setVisibility(View.GONE);
                switchLay.setVisibility(View.GONE);
                //超时
                statusLay.setVisibility(View.VISIBLE);
                statusLay.setBackgroundResource(R.drawable.circle_red);

                ColorStateList colorStateList = getResources().getColorStateList(R.color.s_5);
                tvStatus.setTextColor(colorStateList);
                tvStatusTime.setTextColor(colorStateList);

                tvStatus.setText(getResources().getString(R.string.todo_expired));
                tvStatusTime.setText(n.w(task.endTime, "yyyy-MM-dd").substring(2));

                // Sends UI event 524292 with the task's buZ each time an expired task is drawn.
                UIEvent.aaP().d(524292, task.buZ);
            }
            // A task with but 5 hides every action and the status badge.
            if (task.but == 5) {
                btArchive.setVisibility(View.GONE);
                btDelete.setVisibility(View.GONE);
                ivEdit.setVisibility(View.GONE);
                dateView.setVisibility(View.GONE);
                switchLay.setVisibility(View.GONE);
                statusLay.setVisibility(View.GONE);
            }
        }

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The presenter is set before super.onCreate because initHandler reads it, so it has to
        // exist before any call to initHandler.
        this.presenter = new f(this);
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Cleared before the reload so that refreshTask, coming back from the presenter, does not
        // switch the calendar on unless a new date is picked.
        readyForUpdateCalender = false;
        // Reloads the task on every resume, for example after coming back from the editor; the
        // answer arrives in refreshTask.
        presenter.ga(task.taskId);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    protected int getLayoutId() {
        return 0;
    }

    @Override
    protected void initView(Context baseContext) {
    }

    /**
     * A stored copy is looked up by taskId first and by buZ only when taskId is 0; when both are
     * 0, or nothing is found, the parceled task is kept and isReady stays false, so every action
     * stays inactive.
     */
    @Override
    protected void initParam(Context baseContext) {
        task = getIntent().getParcelableExtra("task");
        if (task == null) {
            finish();
        }else if(0 != task.taskId) {
            OATask temp = com.baidu.hi.task.logics.a.TV().fV(task.taskId);
            if (temp != null){
                lastReminderTime = temp.bvz;
                task = temp;
                isReady = true;
            }else{
                isReady = false;
            }
        } else if(0 != task.buZ) {
            OATask temp = com.baidu.hi.task.logics.a.TV().fW(task.buZ);
            if (temp != null){
                lastReminderTime = temp.bvz;
                task = temp;
                isReady = true;
            }else{
                isReady = false;
            }
        }

        // A task_card extra of 1 calls bp.ZP and 2 calls bp.ZQ; any other value, including a
        // missing extra, calls neither.
        switch (getIntent().getIntExtra("task_card", 0)) {
            case 1:
                bp.ZP();
                break;
            case 2:
                bp.ZQ();
                break;
            default:
                break;
        }
    }

    @Override
    protected Handler initHandler() {
        // The handler comes from the presenter, which must already be set when this runs.
        return presenter.initHandler();
    }

    @Override
    protected void initListener(Context datactx) {
    }

    /**
     * Handles the result for request code 12; a null intent leaves the screen as it was.
     */
    @OnActivityResult(12)
    void onResult(int resultCode, Intent data) {
        if (null != data) {
            ArrayList<ContactsSelectSort> contactsSelectList
                    = data.getParcelableArrayListExtra("contacts");
            // Old avatars and selections are cleared only when the field contacts is non-empty;
            // the picked list itself is not checked for null.
            if(contacts != null && contacts.size() > 0){
                selectedAccounts.clear();
                contacts_select_header_container.removeAllViews();
            }

            // More than one pick shows total_friends with the count, and zero or one shows
            // non_exist.
            if(contactsSelectList.size() > 1){
                tvContactCnt.setText(HiApplication.context.getResources()
                        .getString(R.string.total_friends,"" + contactsSelectList.size()));
            }else{
                tvContactCnt.setText(HiApplication.context.getResources().
                        getString(R.string.non_exist));
            }

            // Every picked entry goes into selectedAccounts, but only the first four get an
            // avatar.
            for (int i = 0; i < contactsSelectList.size(); i++) {
                if(i < 4){
                    addContactsToHeaderWrapper(contactsSelectList.get(i), i + 1);
                }
                selectedAccounts.add(contactsSelectList.get(i));
            }
        }
    }

    /**
     * contact.Bn() must not be null, because it is unboxed for the avatar request; position is
     * 1-based, as the callers pass i + 1.
     */
    private void addContactsToHeaderWrapper(ContactsSelectSort contact, int position) {
        ContactsSelectHeaderWapper headerWapper = new ContactsSelectHeaderWapper(this,
                contacts_select_header_container);
        headerWapper.setClickable(false);
        // Each avatar is a square of hw_5 pixels with a left margin of px_15.
        int mDefaultSidelength = this.getResources().getDimensionPixelSize(R.dimen.hw_5);
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(mDefaultSidelength,
                mDefaultSidelength);
        int headPaddingRight = this.getResources().getDimensionPixelSize(R.dimen.px_15);
        layoutParams.leftMargin = headPaddingRight;
        headerWapper.setLayoutParams(layoutParams);
        ah.XH()
                .a(contact.getHeadMd5(), R.drawable.default_headicon_online, headerWapper,
                        contact.Bn().longValue(), false, "TaskDataActivity");
        headerWapper.setPosition(position);
        headerWapper.setContainer(contacts_select_header_container);
        headerWapper.setContactsSelectSort(contact);
        contacts_select_header_container.addView(headerWapper);
    }

    /**
     * Fills in missing names and avatar hashes in place for contacts that have a Br(); it does not
     * redraw the header views.
     */
    @Override
    public void refreshAttendents() {
        for (ContactsSelectSort contact : contacts) {
            if ( contact.getDisplayName() == null || contact.getDisplayName().length() == 0) {
                if(contact.Br() != null){
                    ContactsSelectSort ss = t.uG().da(contact.Br());
                    // Falls back to looking up by imid when the account lookup has no name, and
                    // finally to the raw Br() itself.
                    if (ss.getDisplayName() == null) {
                        ss = t.uG().aY(contact.Bn());
                    }
                    contact.setDisplayName(ss == null || ss.getDisplayName() == null ?
                            contact.Br() : ss.getDisplayName());
                    contact.setHeadMd5(ss == null ? contact.getHeadMd5() : ss.getHeadMd5());
                }
            }
        }
    }

    /**
     * Only a successful reply for the shown task's taskId is applied; on failure the server
     * message is shown, or task_finish_failed when it is empty.
     */
    @Override
    public void refreshTask(OATask refreshTask, boolean isSucess, String moreInfo) {
        if (isSucess) {
            //refresh the shown task
            if(null != refreshTask
                    && null != task
                    && task.taskId == refreshTask.taskId){
                // The field takes the stored copy while showTask gets the object passed in, so the
                // texts come from refreshTask and the status from the stored copy.
                task = com.baidu.hi.task.logics.a.TV().fV(refreshTask.taskId);
                isReady = true;
                if(refreshTask != null){
                    showTask(refreshTask);
                }
            }

        } else {
            if (null != moreInfo
                    && moreInfo.length() > 0) {
                Toast.makeText(this, moreInfo, Toast.LENGTH_SHORT)
                        .show();
            } else {
                Toast.makeText(this, R.string.task_finish_failed, Toast.LENGTH_SHORT)
                        .show();
            }
        }
    }

    /**
     * Each of the three result callbacks works the same way: on success it shows a toast and
     * closes the screen, and on failure it shows moreInfo when that is non-empty, or else a fixed
     * message.
     */
    @Override
    public void onTaskFinished(List<Long> ids, boolean isSucess, String moreInfo) {
        if(isSucess){
            Toast.makeText(this, R.string.task_finish_successful, Toast.LENGTH_SHORT).show();
            finish();
        }else{
            if (null != moreInfo
                    && moreInfo.length() > 0) {
                Toast.makeText(this, moreInfo, Toast.LENGTH_SHORT)
                        .show();
            } else {
                Toast.makeText(this, R.string.task_finish_failed, Toast.LENGTH_SHORT)
                        .show();
            }
        }
    }

    @Override
    public void onTaskArchived(List<Long> ids, boolean isSucess, String moreInfo) {
        if(isSucess){
            Toast.makeText(this, R.string.task_archieve_successful, Toast.LENGTH_SHORT).show();
            finish();
        }else{
            if (null != moreInfo
                    && moreInfo.length() > 0) {
                Toast.makeText(this, moreInfo, Toast.LENGTH_SHORT)
                        .show();
            } else {
                Toast.makeText(this, R.string.task_archieve_failed, Toast.LENGTH_SHORT)
                        .show();
            }
        }
    }

    @Override
    public void onTaskDeleted(List<Long> ids, boolean isSucess, String moreInfo) {
        if(isSucess){
            Toast.makeText(this, R.string.task_delete_successful, Toast.LENGTH_SHORT).show();
            finish();
        }else{
            if (null != moreInfo
                    && moreInfo.length() > 0) {
                Toast.makeText(this, moreInfo, Toast.LENGTH_SHORT)
                        .show();
            } else {
                Toast.makeText(this, R.string.task_delete_failed, Toast.LENGTH_SHORT)
                        .show();
            }
        }
    }

    /**
     * timeSec is in seconds, and a value of 0 or less means the reminder was turned off, which
     * switches the calendar off and disables it.
     */
    @Override
    public void setDate(String date, long timeSec) {
        if(timeSec > 0){
            readyForUpdateCalender = true;
            addToCalendar.setEnabled(true);
        }else{
            //消息提醒关闭
            tvRemindTime.setText(R.string.non_end);
            addToCalendar.setChecked(false);
            addToCalendar.setEnabled(false);
        }

        //update remind time
        if(timeSec *1000 != task.bvz){
            // Example: timeSec 90 is compared as 90000 ms with bvz; only a changed time is sent,
            // with endTime also converted from milliseconds to seconds and both lists left empty.
            presenter.a(task.taskId, task.title,
                task.description, new ArrayList<>(),
                    new ArrayList<>(), task.endTime/1000, timeSec, 3);
        }
    }

    /**
     * Each readable name is followed by "、 " and the separator is stripped at the end, while the
     * heading count uses accounts.size(), so names that resolve to empty are still counted.
     */
    @Override
    public void showUnFinished(List<String> accounts) {
        StringBuilder nameStringBuilder = new StringBuilder();
        for(String account: accounts){
            String name = OATask.jx(account);
            if(name != null && name.length() > 0){
                nameStringBuilder.append(name).append("、 ");
            }
        }
        if(nameStringBuilder.length() > 0){
            // Together with the second deleteCharAt below, this removes the trailing "、 ": for
            // names A and B, "A、 B、 " becomes "A、 B、" and then "A、 B".
            nameStringBuilder.deleteCharAt(nameStringBuilder.length() -1);
        }

        tvNoFinish.setVisibility(View.VISIBLE);
        tvNoFinish.setText(getResources().getString(R.string.todo_unfinish_count, accounts.size()));
        tvNoFinishCnt.setVisibility(View.VISIBLE);
        //去除最后的顿号
        if(nameStringBuilder != null && nameStringBuilder.length() > 0){
            nameStringBuilder.deleteCharAt(nameStringBuilder.length() -1);
        }
        tvNoFinishCnt.setText(nameStringBuilder);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        return dispatchTouchProcess(ev);
    }

    /**
     * 为好友选排好序。
     *
     */
    private void filledDataByContacts(ArrayList<ContactsSelectSort> contactList) {
        // Sets each contact's sort letter with ex(); the list order itself is left to the
        // comparator in showTask.
        int listSize = contactList.size();
        String name;
        for (int index = 0; index < listSize; index++) {
            name = contactList.get(index).getDisplayName();
            // When an.kR rejects the name, the contact gets "#".
            if (an.kR(name)) {
                String filledName = h.VR().jE(name);
                // The first character of the text from jE is upper-cased, so "zhang" gives "Z"
                // while a leading digit or symbol fails the [A-Z] test and gives "#".
                String sortString = filledName.substring(0, 1).toUpperCase();
                if (sortString.matches("[A-Z]")) {
                    contactList.get(index).ex(sortString);
                } else {
                    contactList.get(index).ex("#");
                }
            } else {
                contactList.get(index).ex("#");
            }
        }
    }
}
