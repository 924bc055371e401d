/*
 * Builds the screen for creating a to-do item: a title capped at 50 characters, a summary capped
 * at 100, a row of participant avatars and a deadline. initParam reads the chat id, chat type and
 * creation type from the intent and creates the presenter; init runs once the views are bound and
 * wires the touch, click and text listeners, then fills the participant list. contactsTask is the
 * shared participant list: initAttendentsHeader, onTopicGet and onResult rebuild it together with
 * the avatar header, and the Done button passes it to the presenter with the title, summary,
 * originalNum and deadTime. setDate stores the picked deadline, and after a submit onCreatResult
 * closes the keyboard and finishes the screen.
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
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.baidu.hi.HiApplication;
import com.baidu.hi.R;
import com.baidu.hi.common.a_2;
import com.baidu.hi.database.t;
import com.baidu.hi.entity.ContactsSelectSort;
import com.baidu.hi.entity.o;
import com.baidu.hi.logic.h;
import com.baidu.hi.logic.s;
import com.baidu.hi.task.TaskBaseActivity;
import com.baidu.hi.utils.ah;
import com.baidu.hi.utils.am;
import com.baidu.hi.utils.ca;
import com.baidu.hi.widget.ContactsSelectHeaderContainer;
import com.baidu.hi.widget.ContactsSelectHeaderWapper;
import com.baidu.hi.widget.NaviBar;

import java.util.ArrayList;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.OnActivityResult;
import org.androidannotations.annotations.ViewById;

/**
 * 创建待办事项界面
 */
@EActivity(R.layout.todo_add)
public class TaskCreatorActivity extends TaskBaseActivity implements com.baidu.hi.task.logics.b.a,
        com.baidu.hi.task.views.a, ContactsSelectHeaderContainer.ChildChangeListener {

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

    //创建待办通道类型 单聊还是群聊 or 本人
    private int createType;

    /**
     * Chat id from the "chatid" extra, 0 when absent; it is passed to am.a, to the member lookups
     * in initAttendentsHeader and to the presenter.
     */
    private long chatId;

    /**
     * Chat type from the "chattype" extra, 0 when absent; 1 and 6 choose which member list
     * initAttendentsHeader loads, and any other value loads none.
     */
    private int chatType;

    /**
     * Participants sent on Done. After initAttendentsHeader or onResult it starts with the current
     * user, unless the picked list already holds them; when it is empty, Done shows
     * no_recipient_hint.
     */
    private ArrayList<ContactsSelectSort> contactsTask = new ArrayList<ContactsSelectSort>();

    @ViewById
    protected ContactsSelectHeaderContainer contacts_select_header_container;

    private com.baidu.hi.task.b.b presenter;

    /**
     * Size of the member list loaded for chat type 6, passed unchanged to the presenter; it stays
     * 0 for other chat types.
     */
    private int originalNum = 0;

    /**
     * Deadline from setDate; it stays 0 if no date was picked and is then sent as 0.
     */
    private long deadTime = 0;


    @AfterViews
    public void init() {

        initNaviBar();

        // Only the up event of a tap acts; the listener returns true for every event, so the whole
        // gesture is consumed here.
        selectContactView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() != MotionEvent.ACTION_DOWN) {
                    if (MotionEvent.ACTION_UP == event.getAction()) {
                        switch (createType) {
                            // Case 1 has no break, so creation types 1 and 2 both make the same
                            // am.a call with the chat's id and type and the current list.
                            case 1:
                                //跳转选人界面
                            case 2:
                                am.a(TaskCreatorActivity.this, chatId, chatType, 1, 0, contactsTask, t.uG().da(a_2.oS().oZ().account));
                                break;
                            // Without a chat, the current list is passed on only when it holds
                            // more than the current user; with a single entry, an empty list is
                            // passed instead.
                            default:
                                if (contactsTask.size() > 1) {
                                    am.a(TaskCreatorActivity.this, 0, 0, 1, 0, contactsTask, t.uG().da(a_2.oS().oZ().account));
                                } else {
                                    am.a(TaskCreatorActivity.this, new ArrayList<ContactsSelectSort>());
                                }
                                break;
                        }
                    }
                }
                return true;
            }
        });

        //点击时间
        dateView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The activity is handed to the shared Uj() instance before f is called on that
                // instance.
                com.baidu.hi.task.logics.b.Uj().a(TaskCreatorActivity.this);
                com.baidu.hi.task.logics.b.Uj().f(TaskCreatorActivity.this, 0);
            }
        });

        //初始化title和summary
        initTitleAndSummaryViews();

        // 初始化参与者Header，默认添加自己
        initAttendentsHeader();
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    protected void initView(Context context) {

    }

    /**
     * Reads the launch extras with the defaults chatid 0, chattype 0 and ctype 4, then creates the
     * presenter.
     */
    @Override
    protected void initParam(Context context) {
        chatId = getIntent().getLongExtra("chatid", 0);

        chatType = getIntent().getIntExtra("chattype", 0);

        createType = getIntent().getIntExtra("ctype", 4);

        //控制类
        presenter = new com.baidu.hi.task.b.c(this);

    }

    @Override
    protected Handler initHandler() {
        // presenter is null until initParam or setPresenter runs, so this relies on initParam
        // being called first.
        return presenter.initHandler();
    }

    @Override
    protected void initListener(Context context) {

    }

    public com.baidu.hi.task.b.b getPresenter() {
        return presenter;
    }

    public void setPresenter(com.baidu.hi.task.b.b presenter) {
        this.presenter = presenter;
    }


    /**
     * Finishes the screen after a submit; only creation type 4, the default when no ctype extra is
     * given, also passes TaskListActivity to am.a.
     */
    public void onCreatResult(String id) {
        closeInputMethod();
        cleanFinish();
        if (createType == 4) {
            am.a(this, TaskListActivity.class);
        }
    }


    private void initTitleAndSummaryViews() {

        todoTitle.setInputType(InputType.TYPE_TEXT_FLAG_MULTI_LINE);
        todoTitle.setGravity(Gravity.TOP);
        todoTitle.setSingleLine(false);
        todoTitle.setHorizontallyScrolling(false);
        // LengthFilter rejects input past 50 characters, so the counter below never goes negative.
        todoTitle.setFilters(new InputFilter[]{new InputFilter.LengthFilter(50)});

        todoTitle.addTextChangedListener(new TextWatcher() {
            public void onTextChanged(CharSequence s, int arg1, int arg2, int arg3) {
            }

            public void beforeTextChanged(CharSequence s, int arg1, int arg2, int arg3) {
            }

            public void afterTextChanged(Editable s) {
                // Shows the characters left: with 12 typed it reads 38. It updates only on a
                // change, so before the first edit it keeps whatever text it already had.
                titleCnt.setText("" + (50 - s.length()));
            }
        });

        titleCnt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clearing the field fires afterTextChanged, which resets the counter to 50.
                todoTitle.setText("");
            }
        });

        todoSum.setInputType(InputType.TYPE_TEXT_FLAG_MULTI_LINE);
        todoSum.setGravity(Gravity.TOP);
        todoSum.setSingleLine(false);
        todoSum.setHorizontallyScrolling(false);


        todoSum.addTextChangedListener(new TextWatcher() {
            public void onTextChanged(CharSequence s, int arg1, int arg2, int arg3) {
            }

            public void beforeTextChanged(CharSequence s, int arg1, int arg2, int arg3) {
            }

            public void afterTextChanged(Editable s) {
                // Same countdown as the title, with a limit of 100: 40 typed shows 60.
                desCnt.setText("" + (100 - s.length()));
            }
        });
        // Setting the filter after the watcher is fine, because the watcher only sees text that
        // has already passed the filter.
        todoSum.setFilters(new InputFilter[]{new InputFilter.LengthFilter(100)});

        desCnt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clearing also resets desCnt to 100 through the watcher.
                todoSum.setText("");
            }
        });
    }


    private void initNaviBar() {
        naviBar.setForwardVisibility(View.VISIBLE);
        naviBar.setForwardTitle(getString(R.string.done));
        naviBar.setForwardListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //待办名称为空就不让创建
                if (todoTitle.getText().toString().trim().length() == 0) {
                    ca.gY(R.string.no_title_hint);
                } else if (contactsTask == null || contactsTask.size() == 0) {
                    ca.gY(R.string.no_recipient_hint);
                } else {
                    String chatIdentify = null;
                    // A chat identity is looked up only for creation type 1; if dK finds nothing,
                    // null is passed.
                    if (createType == 1) {
                        o base = s.KU().dK(chatId);
                        if (base != null) {
                            chatIdentify = base.baiduId;
                        }
                    }
                    // deadTime is 0 when no date was chosen, and the final argument is always 0.
                    presenter.a(todoTitle.getText().toString(), todoSum.getText().toString(), contactsTask,
                            originalNum, createType, chatId, chatIdentify, deadTime, 0);
                    // onCreatResult runs straight after presenter.a returns, not from a later
                    // callback, so the screen closes as soon as the request is handed off.
                    onCreatResult("");
                }
            }
        });
    }

    /**
     * 初始化上边自己或者的头像
     */
    @SuppressWarnings("unchecked")
    private void initAttendentsHeader() {
        // The current user always takes header position 0 and the first list slot; the header and
        // the list each get their own object from getNowUserSelectInfo.
        addContactsToHeaderWrapper(getNowUserSelectInfo(), 0);
        contactsTask.add(getNowUserSelectInfo());
        ArrayList<ContactsSelectSort> contacts = new ArrayList<ContactsSelectSort>();
        // Other chat types leave contacts empty, so only the current user is shown.
        switch (chatType) {
            case 1:
                contacts = h.Jt().dt(chatId);
                break;
            case 6:
                contacts = h.Jt().dv(chatId);
                originalNum = contacts.size();
                break;
        }


        for(int i = 0;i < contacts.size();i++){
            // Entries whose Bn() equals oX(), the value getNowUserSelectInfo gives to c(), are
            // skipped so the current user is not added twice.
            if(contacts.get(i).Bn().equals(a_2.oS().oX())){
                continue;
            }else{
                // The test uses the raw index, so a skipped entry still uses up a header slot:
                // with the current user at index 0, only indexes 1 and 2 get avatars, at positions
                // 2 and 3. Every entry that is not skipped still joins contactsTask.
                if(i < 3){
                    addContactsToHeaderWrapper(contacts.get(i), i + 1);
                }
                contactsTask.add(contacts.get(i));
            }

        }
        // The count text uses all_friends here with the full size, current user included; a list
        // of one shows non_exist.
        if (contactsTask.size() > 1) {
            tvContactCnt.setText(HiApplication.context.getResources().getString(R.string.all_friends, contactsTask.size()+""));
        } else {
            tvContactCnt.setText(HiApplication.context.getResources().getString(R.string.non_exist));
        }

    }

    /**
     * 关闭键盘事件
     */
    public void closeInputMethod() {
        InputMethodManager m = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        // hideSoftInputFromWindow uses the window token of the focused view and runs only when the
        // input method reports itself active.
        if (m.isActive()) {
            m.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }

    @Override
    public void onChildAdded() {
    }

    @Override
    public void onChildNumChanged() {
    }

    @Override
    public void onChildRemoved(View view) {
    }

    @Override
    public void onChildAdded(View view) {
    }


    /**
     * 表明已经获取到topic id
     */
    @Override
    public void onTopicGet() {
        // Clearing first keeps initAttendentsHeader, which always adds the current user, from
        // adding them and the chat members a second time.
        if(contactsTask!=null && contactsTask.size()>0){
            contactsTask.clear();
            contacts_select_header_container.removeAllViews();
        }
        initAttendentsHeader();
    }

    @OnActivityResult(12)
    void onResult(int resultCode, Intent data) {
        // A null result leaves the list and the header untouched; resultCode is not checked, so
        // any returned data replaces the selection.
        if (data != null) {
            ArrayList<ContactsSelectSort> sort = data.getParcelableArrayListExtra("contacts");
            //remove all
            if (contactsTask != null && contactsTask.size() > 0) {
                contactsTask.clear();
                contacts_select_header_container.removeAllViews();
            }
            //add user info

            boolean needAddSelf = true;
            // The current user counts as already picked if any entry's Br() equals the account or
            // its Bn() equals imid as a Long; once the flag is false it stays false.
            for(ContactsSelectSort c : sort){
                if(c.Br()!=null&&c.Br().equals(a_2.oS().oZ().account)){
                    needAddSelf = false;
                }
                needAddSelf = c.Bn() != null && c.Bn().equals(Long.valueOf(a_2.oS().oZ().imid)) ? false : needAddSelf;
            }
            if (needAddSelf) {
                addContactsToHeaderWrapper(getNowUserSelectInfo(), 0);
                contactsTask.add(getNowUserSelectInfo());
            }

            //add contacts
            for (int i = 0; i < sort.size(); i++) {
                // The header holds at most four avatars. With self added at position 0, picked
                // entries 0 to 2 go to positions 1 to 3; without self, entries 0 to 3 go to
                // positions 1 to 4. Every picked entry joins contactsTask.
                if (needAddSelf && i < 3) {
                    addContactsToHeaderWrapper(sort.get(i), i + 1);
                } else if (!needAddSelf && i < 4) {
                    addContactsToHeaderWrapper(sort.get(i), i + 1);
                }
                contactsTask.add(sort.get(i));
            }
            if (contactsTask.size() > 1) {
                // Uses total_friends, not the all_friends string that initAttendentsHeader uses.
                tvContactCnt.setText(HiApplication.context.getResources().getString(R.string.total_friends,contactsTask.size()+""));
            } else {
                tvContactCnt.setText(HiApplication.context.getResources().getString(R.string.non_exist));
            }
        }
    }


    /**
     * Appends a square, non-clickable avatar sized by hw_5 with a px_15 left margin; pos is stored
     * on the wrapper, while the view itself is added at the end of the container.
     */
    private void addContactsToHeaderWrapper(ContactsSelectSort sort, int pos) {
        ContactsSelectHeaderWapper contactsSelectHeaderWapper = new ContactsSelectHeaderWapper(this, contacts_select_header_container);
        contactsSelectHeaderWapper.setClickable(false);
        int wh = getResources().getDimensionPixelSize(R.dimen.hw_5);
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(wh, wh);
        layoutParams.leftMargin = getResources().getDimensionPixelSize(R.dimen.px_15);
        contactsSelectHeaderWapper.setLayoutParams(layoutParams);
        ah.XH().a(sort.getHeadMd5(), R.drawable.default_headicon_online, contactsSelectHeaderWapper, sort.Bn(), false, "TaskCreatorActivity");
        contactsSelectHeaderWapper.setPosition(pos);
        contactsSelectHeaderWapper.setContainer(contacts_select_header_container);
        contactsSelectHeaderWapper.setContactsSelectSort(sort);
        contacts_select_header_container.addView(contactsSelectHeaderWapper);
    }

    /**
     * Builds a fresh entry from the current session's account, oX() and head md5 on each call, so
     * callers get distinct objects.
     */
    private ContactsSelectSort getNowUserSelectInfo() {
        ContactsSelectSort sort = new ContactsSelectSort();
        sort.ey(a_2.oS().oZ().account);
        sort.c(a_2.oS().oX());
        sort.setHeadMd5(a_2.oS().oZ().ayJ);
        return sort;
    }

    @Override
    public void setDate(String date, long time) {
        edtDeadTime.setText(date);
        // Kept for the Done handler, which sends it to the presenter.
        deadTime = time;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // All touch dispatch goes through dispatchTouchProcess, which this class does not declare.
        return dispatchTouchProcess(ev);
    }
}
