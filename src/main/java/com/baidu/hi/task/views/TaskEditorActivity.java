/*
 * Edits a stored task's title, description, deadline and recipients, then sends the changes
 * through a presenter. initParam loads the task by the "tid" extra and onCreate creates the
 * presenter. init() wires the length counters and the buttons. The first onResume copies the task
 * into the views. Picked recipients arrive in onResult and a picked date in setDate, both updating
 * shared state that the done button validates and submits. onUpdateResult finishes on success. The
 * back key and the back arrow both go through modifyHint, which compares every field with the
 * stored task before leaving.
 */
package com.baidu.hi.task.views;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.hi.HiApplication;
import com.baidu.hi.R;
import com.baidu.hi.database.t;
import com.baidu.hi.entity.ContactsSelectSort;
import com.baidu.hi.logic.l;
import com.baidu.hi.task.TaskBaseActivity;
import com.baidu.hi.task.b.h;
import com.baidu.hi.task.b.i;
import com.baidu.hi.task.models.OATask;
import com.baidu.hi.utils.ah;
import com.baidu.hi.utils.am;
import com.baidu.hi.utils.ca;
import com.baidu.hi.widget.ContactsSelectHeaderContainer;
import com.baidu.hi.widget.ContactsSelectHeaderWapper;
import com.baidu.hi.widget.NaviBar;

import java.util.ArrayList;
import java.util.List;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.OnActivityResult;
import org.androidannotations.annotations.ViewById;

@EActivity(R.layout.todo_edit)
public class TaskEditorActivity extends TaskBaseActivity implements com.baidu.hi.task.logics.b.a, c {

    @ViewById
    protected EditText todoTitle;

    @ViewById
    protected TextView tvContactCnt;

    @ViewById
    protected TextView titleCnt;

    @ViewById
    protected TextView desCnt;

    @ViewById
    protected EditText todoSum;

    @ViewById
    protected TextView edtDeadTime;

    @ViewById
    protected RelativeLayout selectContactView;

    @ViewById
    protected RelativeLayout dateView;

    @ViewById
    protected NaviBar naviBar;

    @ViewById
    protected ContactsSelectHeaderContainer contacts_select_header_container;

    /**
     * The recipients as loaded by showTask. onResult works on a local list of the same name and
     * never reassigns this field, so it stays the baseline for isPreviousAttendents and the list
     * handed to am.a.
     */
    private ArrayList<ContactsSelectSort> contacts = new ArrayList<>();

    private long taskId;

    /**
     * Held in seconds, while task.endTime is in milliseconds. showTask and modifyHint divide
     * task.endTime by 1000.
     */
    private long deadTime = 0;

    /**
     * Set only in initParam; every later read of title, description, endTime and recipient data
     * comes from this object.
     */
    private OATask task;

    /**
     * Guards showTask so it runs on the first onResume only.
     */
    private boolean taskShown = false;

    private h presenter;

    /**
     * The recipients currently shown. The done button requires it to be non-empty, and
     * isPreviousAttendents compares it with contacts.
     */
    private List<ContactsSelectSort> selectedAccounts = new ArrayList<ContactsSelectSort>();
    /**
     * Empty until a recipient pick returns; onResult then replaces both lists with the result's
     * "added" and "deleted" extras, and the done button passes them to the presenter.
     */
    private List<ContactsSelectSort> addedAccounts = new ArrayList<ContactsSelectSort>();
    private List<ContactsSelectSort> deletedAccounts = new ArrayList<ContactsSelectSort>();

    @AfterViews
    public void init() {
        // The text watchers are attached here, before onResume runs showTask, so the setText calls
        // in showTask already update both counters.
        initTitleAndSummaryViews();
        naviBar.setForwardVisibility(View.VISIBLE);
        naviBar.setForwardTitle(getString(R.string.done));
        naviBar.setForwardListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Saving needs a non-empty title and at least one recipient; otherwise a hint
                // string id is passed to ca.gY and nothing is sent.
                if (todoTitle.getText().length() == 0) {
                    ca.gY(R.string.no_title_hint);
                    return;
                }
                if (selectedAccounts.size() == 0) {
                    ca.gY(R.string.no_recipient_hint);
                    return;
                }

                // The description goes out untrimmed, while isPreviousDescription compares a
                // trimmed copy.
                presenter.a(taskId, todoTitle.getText().toString(), todoSum.getText()
                        .toString(), addedAccounts, deletedAccounts, deadTime, 0, 1);
            }
        });
        naviBar.setBackListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                modifyHint();
            }
        });

        dateView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // This activity is passed in first, then the task's stored endTime in
                // milliseconds; setDate is the callback that stores the chosen date.
                com.baidu.hi.task.logics.b.Uj().a(TaskEditorActivity.this);
                com.baidu.hi.task.logics.b.Uj().f(TaskEditorActivity.this, task.endTime);
            }

        });

        selectContactView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Returning true for ACTION_DOWN is what lets the view receive the later ACTION_UP
                // under Android's touch rules; the action itself runs only on ACTION_UP.
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                } else if (MotionEvent.ACTION_UP == event.getAction()) {
                    // The value derived from task.bvG and the baseline contacts list are both
                    // handed to am.a.
                    ContactsSelectSort selectedAccountIdList = t.uG().da(task.bvG);
                    am.a(
                            TaskEditorActivity.this, 0, 0, 0, task.buZ,
                            contacts, selectedAccountIdList
                    );
                }
                return true;
            }
        });

    }

    @Override
    public void onBackPressed() {
        modifyHint();
    }

    public void modifyHint() {
        // The editor closes without asking only when title, description, deadline and recipients
        // all match the stored task. The deadline is compared in whole seconds, so endTime 1500999
        // matches deadTime 1500.
        if (task.title.equals(todoTitle.getText().toString()) && (isPreviousDescription())
                && (task.endTime / 1000 == deadTime) && (isPreviousAttendents())) {
            finish();
        } else {
            // The dialog callbacks decide the outcome: the right one finishes the activity, and
            // the left one leaves the editor open with the edits kept.
            l.Kq().a(this, "", getString(R.string.cancel_modify),
                    getString(R.string.button_cancel),
                    getString(R.string.button_confirm),
                    new l.c() {
                        @Override
                        public boolean leftLogic() {
                            return true;
                        }

                        @Override
                        public boolean rightLogic() {
                            finish();
                            return true;
                        }
                    }).show();
        }
    }

    /**
     * 初始化标题和内容
     */
    private void initTitleAndSummaryViews() {
        todoTitle.setInputType(InputType.TYPE_TEXT_FLAG_MULTI_LINE);
        todoTitle.setGravity(Gravity.TOP);
        todoTitle.setSingleLine(false);
        todoTitle.setHorizontallyScrolling(false);
        // The length filter caps the title at 50 characters, so the remaining-count text stays
        // between 0 and 50.
        todoTitle.setFilters(new InputFilter[]{new InputFilter.LengthFilter(50)});
        todoTitle.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                // Shows the characters left. For example, "hello" gives 50 - 5 = 45.
                titleCnt.setText((50 - editable.length()) + "");
            }

        });

        // Tapping the counter clears the title, which in turn fires afterTextChanged and resets
        // the count to 50.
        titleCnt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                todoTitle.setText("");
            }
        });

        todoSum.setInputType(InputType.TYPE_TEXT_FLAG_MULTI_LINE);
        todoSum.setGravity(Gravity.TOP);
        todoSum.setSingleLine(false);
        todoSum.setHorizontallyScrolling(false);
        todoSum.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                // With the 100-character filter below, "abc" shows 97 and the value never goes
                // negative. The filter only takes effect after the watcher is attached, but the
                // order makes no difference to the count.
                desCnt.setText((100 - editable.length()) + "");
            }

        });
        desCnt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                todoSum.setText("");
            }
        });
        todoSum.setFilters(new InputFilter[]{new InputFilter.LengthFilter(100)});

    }

    /**
     * 显示任务内容
     */
    private void showTask(OATask task) {
        todoTitle.setText(task.title);
        // Puts the cursor after the last character, or at 0 when the title is null.
        todoTitle.setSelection(task.title != null ? task.title.length() : 0);
        todoSum.setText(task.description);
        // An endTime of 0 shows the non_end text; any other value is formatted from the
        // millisecond timestamp.
        edtDeadTime.setText(task.endTime == 0 ? HiApplication.context.getResources()
                .getString(R.string.non_end)
                : com.baidu.hi.task.logics.a.TV().a(task.endTime, this));

        deadTime = task.endTime / 1000;
        // selectedAccounts gets its own copy of the entries, so later changes to the selection
        // leave the contacts baseline intact.
        contacts = t.uG().aX(task.buZ);
        selectedAccounts.clear();
        selectedAccounts.addAll(contacts);
        // Two or more recipients show the all_friends text with the count; one or none shows
        // non_exist.
        if (contacts.size() > 1) {
            tvContactCnt.setText(HiApplication.context.getResources().getString(R.string.all_friends,
                    contacts.size() + ""));
        } else {
            tvContactCnt.setText(HiApplication.context.getResources().getString(R.string.non_exist));
        }
        for (int i = 0; i < contacts.size(); i++) {
            // Head positions are 1-based, so the first contact gets 1.
            addContactsToHeaderWrapper(contacts.get(i), i + 1);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The presenter is created here, before the after-views init() wires the done button that
        // uses it.
        presenter = new i(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Later resumes, such as returning from the recipient pick, would otherwise reset the
        // edited fields from the task and append a second set of heads, because showTask never
        // removes views.
        if (!taskShown) {
            taskShown = true;
            showTask(task);
        }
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
    protected void initView(Context context) {
    }

    @Override
    protected void initParam(Context context) {

        // A missing extra gives 0, and the task is then looked up with that id.
        taskId = getIntent().getLongExtra("tid", 0);
        task = com.baidu.hi.task.logics.a.TV().fV(taskId);
    }

    @Override
    protected Handler initHandler() {
        return null;
    }

    @Override
    protected void initListener(Context context) {

    }

    public h getPresenter() {
        return presenter;
    }

    public void setPresenter(h presenter) {
        this.presenter = presenter;
    }

    @OnActivityResult(12)
    void onResult(int result, Intent data) {
        // A null result leaves the selection, the heads and both change lists untouched.
        if (data != null) {
            final ArrayList<ContactsSelectSort> contacts = data
                    .getParcelableArrayListExtra("contacts");
            addedAccounts = data.getParcelableArrayListExtra("added");
            deletedAccounts = data.getParcelableArrayListExtra("deleted");

            // The old heads and selection are cleared only when the baseline list is non-empty,
            // and the new ones are then rebuilt from the result.
            if (this.contacts != null && this.contacts.size() > 0) {
                selectedAccounts.clear();

                contacts_select_header_container.removeAllViews();
            }
            // This path uses the total_friends text, whereas showTask uses all_friends.
            if (contacts.size() > 1) {
                tvContactCnt.setText(HiApplication.context.getResources().getString(R.string.total_friends,
                        contacts.size() + ""));
            } else {
                tvContactCnt.setText(HiApplication.context.getResources().getString(R.string.non_exist));
            }
            for (int i = 0; i < contacts.size(); i++) {
                addContactsToHeaderWrapper(contacts.get(i), i + 1);
                selectedAccounts.add(contacts.get(i));
            }
        }
    }

    private void addContactsToHeaderWrapper(ContactsSelectSort contact, int pos) {
        ContactsSelectHeaderWapper container = new ContactsSelectHeaderWapper(
                this,
                contacts_select_header_container);
        container.setClickable(false);
        // The head is square, with chat_head used for both width and height, and px_15 spacing on
        // its left.
        int radius = getResources().getDimensionPixelSize(R.dimen.chat_head);
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(radius,
                radius);
        layoutParams.leftMargin = getResources().getDimensionPixelSize(R.dimen.px_15);
        container.setLayoutParams(layoutParams);
        ah.XH().a(
                contact.getHeadMd5(),
                R.drawable.default_headicon_online,
                container,
                contact.Bn().longValue(), false, "TaskDataActivity");
        container.setPosition(pos);
        container.setContainer(contacts_select_header_container);
        container.setContactsSelectSort(contact);
        contacts_select_header_container.addView(container);
    }

    @Override
    public void setDate(String date, long deadTime) {
        edtDeadTime.setText(date);
        this.deadTime = deadTime;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Every touch is routed through dispatchTouchProcess instead of the default dispatch.
        return dispatchTouchProcess(ev);
    }

    @Override
    public void onUpdateResult(final String taskId, final boolean result, final String errorMsg) {
        // On success the activity closes. On failure a non-empty server message is shown as the
        // toast; otherwise the generic task_update_failed text is shown.
        if (result) {
            ca.showToast(getString(R.string.modify_success));
            finish();
        } else if (errorMsg != null && errorMsg.length() > 0) {
            Toast.makeText(TaskEditorActivity.this, errorMsg, Toast.LENGTH_SHORT).show();
        } else {
            Toast.makeText(TaskEditorActivity.this, R.string.task_update_failed, Toast.LENGTH_SHORT).show();
        }
    }

    private boolean isPreviousAttendents() {
        boolean previous = false;
        // Different sizes mean a change. With equal sizes, every selected-and-original pair whose
        // Br() values are equal is counted, and the lists match when the count equals the size.
        // For example, original [A, B] and selected [B, A] give a count of 2, which is true.
        if (contacts.size() == selectedAccounts.size()) {
            int count = 0;
            for (ContactsSelectSort selected : selectedAccounts) {
                for (ContactsSelectSort original : contacts) {
                    if (original.Br().equals(selected.Br())) {
                        count++;
                    }
                }
            }
            if (count == contacts.size()) {
                previous = true;
            }
        }
        return previous;
    }

    private boolean isPreviousDescription() {
        boolean previous = true;
        // The field is trimmed before comparing. For example, stored "abc" and typed "abc " match.
        // A null or empty stored description matches only a field that is blank after trimming.
        String description = todoSum.getText().toString().trim();
        if (task.description != null && task.description.length() != 0) {
            if (!task.description.equals(description)) {
                previous = false;
            }
        } else {
            if (description.length() != 0) {
                previous = false;
            }
        }

        return previous;
    }
}
