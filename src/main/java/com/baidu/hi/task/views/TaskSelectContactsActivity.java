/*
 * Shows a task's organizer and attendee list, lets the user add or remove attendees, and then
 * either returns the edited list to the caller or sends an update for a stored task. init runs
 * once the views are bound. initNaviBar wires the buttons and reads the organizer, then
 * initSelectViews loads attendees from the intent, fills in missing names from the local database,
 * takes the organizer out of the list and decides whether editing is allowed. deleteItem and
 * onResult edit mContactsSelectSort and keep addedAccounts and deletedAccounts as the net
 * difference from initialAccounts. With selectType 0, the done button sends that difference
 * through presenter and onUpdateResult closes the page on success; otherwise the lists go back
 * through setResult.
 */
package com.baidu.hi.task.views;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;

import com.baidu.hi.R;
import com.baidu.hi.adapter.ContactsSelectAdapter2;
import com.baidu.hi.entity.ContactsSelectSort;
import com.baidu.hi.entity.User;
import com.baidu.hi.logic.DialogLogic;
import com.baidu.hi.task.TaskBaseActivity;
import com.baidu.hi.task.logics.TaskLogic;
import com.baidu.hi.task.models.OATask;
import com.baidu.hi.utils.Utils;
import com.baidu.hi.utils.IntentUtil;
import com.baidu.hi.utils.CharacterParser;
import com.baidu.hi.utils.StringCheckUtils;
import com.baidu.hi.utils.FrescoImageLoader;
import com.baidu.hi.widget.HiActionBar;
import com.facebook.drawee.view.SimpleDraweeView;

import app.db.OATaskAttendeeDBUtil;

import task.presenter.TaskUpdater;
import task.presenter.TaskUpdatePresenter;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Locale;

import app.update.ResultListener;

import account2.AccountManager2;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.OnActivityResult;
import org.androidannotations.annotations.ViewById;

/**
 * 群组待办选中联系人页面
 */
@EActivity(R.layout.todo_select_contacts)
@SuppressLint({"Registered", "NonConstantResourceId"})
public class TaskSelectContactsActivity extends TaskBaseActivity implements ContactsSelectAdapter2.ItemDeleteListener, ResultListener {

    // Sends task updates; it is built in initParam with this activity as its listener, so outcomes
    // come back through onUpdateResult.
    public TaskUpdater presenter;

    @ViewById
    public ListView listContacts;

    @ViewById
    public HiActionBar naviBar;

    // Organizer read from the "orgnizer" intent extra; it is shown in the header and kept out of
    // mContactsSelectSort.
    public ContactsSelectSort orgnizer;

    // Attendees currently listed, organizer excluded; the adapter is built on this same list, so
    // each change to it is followed by notifyDataSetChanged.
    public ArrayList<ContactsSelectSort> mContactsSelectSort = new ArrayList<>();

    private ContactsSelectAdapter2 mContactsSelectAdapter;

    public long taskId;

    @ViewById
    public TextView tvCName;

    @ViewById
    public SimpleDraweeView ivCHeader;

    @ViewById
    public Button btAdd;

    @ViewById
    public LinearLayout alay;

    // Attendees as first loaded, organizer removed; used to tell removing an original attendee
    // from undoing an addition, and to check whether anything changed.
    private final ArrayList<ContactsSelectSort> initialAccounts = new ArrayList<>();

    // Attendees picked in this session that were not among the originally loaded ones.
    public final ArrayList<ContactsSelectSort> addedAccounts = new ArrayList<>();

    // Original attendees removed in this session; onResult moves one back into the list if it is
    // picked again.
    public final ArrayList<ContactsSelectSort> deletedAccounts = new ArrayList<>();

    // Read from the "select" extra; 0 makes the done button update the stored task, and any other
    // value returns the lists to the caller.
    public int selectType = -1;

    // Reaches the activity only through a weak reference, so pending messages do not keep a
    // finished page in memory.
    private final Handler handler = new ActivityHandler(this);

    @Override
    public void initParam(Context context) {
        presenter = new TaskUpdatePresenter(this);
        // Defaults to 0 when the intent carries no task id.
        taskId = getIntent().getLongExtra("taskId", 0L);
    }

    @Override
    public Handler initHandler() {
        return handler;
    }

    @Override
    public void initListener(Context context) {
    }

    @Override
    public void initView(Context context) {
    }

    private void initCreatorInfo() {
        // The intent must carry an organizer, because its name and avatar are read below without a
        // null check.
        orgnizer = getIntent().getParcelableExtra("orgnizer");
        selectType = getIntent().getIntExtra("select", -1);
        tvCName.setText(orgnizer.getDisplayName());
        FrescoImageLoader.getInstance().loadDefaultAvatar(orgnizer.getHeadMd5(), orgnizer.getFriendId(), ivCHeader);
    }

    private void initNaviBar() {
        naviBar.setForwardVisibility(View.VISIBLE);
        naviBar.setForwardImg(R.drawable.txt_button_selector);
        naviBar.setForwardTitle(getString(R.string.done));
        naviBar.setForwardListener(v -> {
            //修改待办
            if (selectType == 0) {
                //一样就什么都不做，只关闭界面。
                if (isPreviousAttendents()) {
                    finish();
                } else {
                    // Title, content and deadline are resent from the stored copy along with the
                    // two difference lists; the deadline is divided by 1000, e.g. 90000 ms becomes
                    // 90.
                    OATask localTask = TaskLogic.getInstance().getLocalTask(taskId);
                    // Without a local copy nothing is sent and the page stays open.
                    if (localTask != null) {
                        presenter.updateTask(localTask.taskId, localTask.title, localTask.content, addedAccounts, deletedAccounts,
                                localTask.deadline / 1000, 0, 2);
                    }
                }
            } else {
                // More than 99 attendees besides the organizer blocks the result: 99 passes, 100
                // shows the error.
                if (mContactsSelectSort.size() > 99) {
                    Utils.showErrorToastRes(R.string.max_attendent);
                    return;
                }
                // The organizer gets sort key "#" and is put at index 0, ahead of the other
                // attendees, in the list returned to the caller.
                orgnizer.setSortKey("#");
                ArrayList<ContactsSelectSort> result = new ArrayList<>();
                result.add(0, orgnizer);
                result.addAll(mContactsSelectSort);
                setResult(RESULT_OK, getIntent().putParcelableArrayListExtra("contacts", result)
                        .putParcelableArrayListExtra("added", addedAccounts)
                        .putParcelableArrayListExtra("deleted", deletedAccounts));
                finish();
            }
        });
        naviBar.setBackListener(v -> {
            modifyHint();
        });

        btAdd.setOnClickListener(v -> {

            // At 99 listed attendees the add button only shows the error and does not open the
            // picker.
            if (mContactsSelectSort.size() >= 99) {
                Utils.showErrorToastRes(R.string.max_attendent);
                return;
            }
            // The picker is given the current selection with the organizer first.
            ArrayList<ContactsSelectSort> contacts = new ArrayList<>();
            contacts.add(orgnizer);
            contacts.addAll(mContactsSelectSort);
            IntentUtil.startCreateTodoSelect(this, contacts);
        });
        // Must run before initSelectViews, which compares each attendee against orgnizer.
        initCreatorInfo();
    }

    private void initSelectViews() {
        ArrayList<ContactsSelectSort> contactsExtra = getIntent().getParcelableArrayListExtra("contacts");
        // Without a "contacts" extra, the list, adapter and edit rules are left as they were.
        if (contactsExtra == null) {
            return;
        }
        mContactsSelectSort = contactsExtra;
        for (ContactsSelectSort item : mContactsSelectSort) {
            // Only entries with a null or empty name are filled in: by string id from the attendee
            // table, else by a positive friend id from message records, else blanked.
            if (item.getDisplayName() == null || item.getDisplayName().length() == 0) {
                if (item.getBaiduId() != null) {
                    ContactsSelectSort contact = OATaskAttendeeDBUtil.getInstance().getContact(item.getBaiduId());
                    // Falls back to the string id as the name when the stored contact has none.
                    item.setDisplayName(contact.getDisplayName() == null ? item.getBaiduId() : contact.getDisplayName());
                    item.setHeadMd5(contact.getHeadMd5());
                } else if (item.getFriendId() > 0) {
                    ContactsSelectSort contactByUid = OATaskAttendeeDBUtil.getInstance().getContactFromMsg(item.getFriendId());
                    item.setDisplayName(contactByUid.getDisplayName() == null ? item.getBaiduId() : contactByUid.getDisplayName());
                    item.setHeadMd5(contactByUid.getHeadMd5());

                } else {
                    item.setDisplayName("");
                    item.setHeadMd5(null);
                }
            }
        }
        // The snapshot is taken while the organizer is still present, so the organizer is removed
        // from both lists below.
        initialAccounts.clear();
        initialAccounts.addAll(mContactsSelectSort);
        User nowUser = AccountManager2.getInstance().getNowUser();
        // True when the signed-in user's account is among the attendees, organizer included at
        // this point; anyone else gets a read-only view further down.
        boolean isProcessor = nowUser != null && mContactsSelectSort.stream().anyMatch(attendent ->
                attendent.getBaiduId() != null && attendent.getBaiduId().equals(nowUser.account));
        // Only the first entry matching the organizer is taken out of the list
        for (ContactsSelectSort attendent : mContactsSelectSort) {
            if (attendent.getBaiduId() != null && attendent.getBaiduId().equals(orgnizer.getBaiduId())) {
                ContactsSelectSort removedOne = attendent;
                // The for-each loop is left with break right after the removal, so the iterator
                // never advances over the changed list.
                mContactsSelectSort.remove(removedOne);
                initialAccounts.remove(removedOne);
                break;
            }
        }
        // The attendee section is hidden when no one but the organizer is listed.
        if (mContactsSelectSort.size() > 0) {
            alay.setVisibility(View.VISIBLE);
        } else {
            alay.setVisibility(View.GONE);
        }
        // Sort keys are set before the adapter is built on the list.
        filledDataByContacts(mContactsSelectSort);
        mContactsSelectAdapter = new ContactsSelectAdapter2(this, mContactsSelectSort, listContacts, false, false);
        // Editing is turned off by several independent checks, and none of them turns it back on,
        // so any single one leaves the page read-only.
        OATask task = TaskLogic.getInstance().getLocalTask(taskId);
        if (task != null) {
            // Tasks in status 4, 5 or 6 cannot be edited: no deleting, no add button, no done
            // button.
            if (task.status == 4 || task.status == 5 || task.status == 6) {
                mContactsSelectAdapter.setDeletable(false);
                btAdd.setVisibility(View.GONE);
                naviBar.setForwardVisibility(View.GONE);
            } else {
                // A deadline of 0 or less never locks the page; a deadline earlier than the
                // current time in milliseconds does.
                if (task.deadline > 0) {
                    //以前的待办只看不能改。
                    if (task.deadline < System.currentTimeMillis()) {
                        mContactsSelectAdapter.setDeletable(false);
                        btAdd.setVisibility(View.GONE);
                        naviBar.setForwardVisibility(View.GONE);
                    }
                }
            }
        }
        if (!isProcessor) {
            mContactsSelectAdapter.setDeletable(false);
            btAdd.setVisibility(View.GONE);
            naviBar.setForwardVisibility(View.GONE);
        }
        // Only deletion is turned off here; the add and done buttons keep whatever the checks
        // above set.
        if (!isOrgnizer()) {
            mContactsSelectAdapter.setDeletable(false);
        }
        // Tasks not created by the current user are fully read-only; with no local task this check
        // is skipped.
        if (task != null && !task.isCreatedByCurrentUser()) {
            mContactsSelectAdapter.setDeletable(false);
            naviBar.setForwardVisibility(View.GONE);
            btAdd.setVisibility(View.GONE);
        }
        mContactsSelectAdapter.setShowSectionHeaders(false);
        mContactsSelectAdapter.hideSearchBar();
        mContactsSelectAdapter.setItemDeleteListener(this);
        listContacts.setAdapter(mContactsSelectAdapter);
    }

    private boolean isOrgnizer() {
        User nowU = AccountManager2.getInstance().getNowUser();
        // Matches by numeric id, the organizer's friend id against the user's imid, whereas
        // isProcessor matches by string account.
        return nowU != null && orgnizer.getFriendId() == nowU.imid;
    }

    @Override
    public void deleteItem(final int position) {
        // Removing an original attendee records it as deleted, while removing one added this
        // session just drops it from addedAccounts. Example: deleting original A gives deleted
        // [A]; adding B and then deleting it leaves added empty.
        if (initialAccounts.contains(mContactsSelectSort.get(position))) {
            deletedAccounts.add(mContactsSelectSort.get(position));
        } else {
            addedAccounts.remove(mContactsSelectSort.get(position));
        }
        mContactsSelectSort.remove(position);
        // The section hides once the last attendee is removed.
        if (mContactsSelectSort.size() == 0) {
            alay.setVisibility(View.GONE);
        }
        mContactsSelectAdapter.notifyDataSetChanged();
    }

    // initNaviBar must come first because it loads orgnizer, which initSelectViews relies on.
    @AfterViews
    public void init() {
        initNaviBar();
        initSelectViews();
    }

    public void handleMessage(Message msg) {
        // Each of the three message codes reloads the organizer and the list from the current
        // intent.
        switch (msg.what) {
            case 12369: {
                initCreatorInfo();
                initSelectViews();
                break;
            }
            case 12375: {
                initCreatorInfo();
                initSelectViews();
                break;
            }
            case 524290: {
                initCreatorInfo();
                initSelectViews();
                break;
            }
            default:
                break;
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        return dispatchTouchProcess(ev);
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    /**
     * 接受选中的帐号
     */
    @OnActivityResult(12)
    public void onResult(int resultCode, Intent data) {
        // A reply with no data changes nothing.
        if (data == null) return;
        ArrayList<ContactsSelectSort> cl = data.getParcelableArrayListExtra("contacts");
        if (cl != null) {
            for (ContactsSelectSort cc : cl) {
                // A picked contact is skipped if its string id equals the organizer's or a listed
                // attendee's; contacts without a string id always pass this check.
                boolean enable = cc.getBaiduId() == null || !cc.getBaiduId().equals(orgnizer.getBaiduId());
                for (ContactsSelectSort c : mContactsSelectSort) {
                    if (cc.getBaiduId() != null && c.getBaiduId() != null
                            && c.getBaiduId().equals(cc.getBaiduId())) {
                        enable = false;
                    }
                }
                if (enable) {
                    ContactsSelectSort restored = null;
                    // A contact deleted earlier in this session is restored from deletedAccounts
                    // instead of being counted as new, so deleting A and picking it again leaves
                    // both difference lists empty; matching uses string id or a nonzero friend id.
                    for (ContactsSelectSort d : deletedAccounts) {
                        if ((d.getBaiduId() != null && d.getBaiduId().equals(cc.getBaiduId()))
                                || (d.getFriendId() != 0 && d.getFriendId() == cc.getFriendId())) {
                            restored = d;
                            break;
                        }
                    }
                    if (restored != null) {
                        deletedAccounts.remove(restored);
                        mContactsSelectSort.add(restored);
                    } else {
                        mContactsSelectSort.add(cc);
                        addedAccounts.add(cc);
                    }
                    mContactsSelectAdapter.notifyDataSetChanged();
                }
            }
        }
        // The list only grows here, so the section may be shown but is never hidden.
        if (mContactsSelectSort.size() > 0) {
            alay.setVisibility(View.VISIBLE);
        }
        // Gives the newly added entries their sort keys.
        filledDataByContacts(mContactsSelectSort);
    }

    public void modifyHint() {
        // Asks for confirmation only when editing is possible (add button visible), the list
        // differs from the original and the page edits a stored task; otherwise it closes at once.
        if (btAdd.getVisibility() == View.VISIBLE &&
                !isPreviousAttendents() && selectType == 0) {
            DialogLogic.getInstance().showSimpleDialog(this, "", getString(R.string.cancel_attendents),
                    getString(R.string.button_cancel),
                    getString(R.string.button_confirm), new DialogLogic.DialogListener() {
                        @Override
                        public boolean leftLogic() {
                            return true;
                        }

                        @Override
                        public boolean rightLogic() {
                            // Confirming closes the page and drops the unsent edits.
                            TaskSelectContactsActivity.this.finish();
                            return true;
                        }
                    }).show();
        } else {
            finish();
        }
    }

    @Override
    public void onBackPressed() {
        modifyHint();
    }

    public boolean isPreviousAttendents() {
        // Different sizes always count as a change. Otherwise each current entry is checked
        // against every original by string id or nonzero friend id, and the matches are counted.
        // Example: originals [A, B] and current [A, C] give 1 match out of 2, so the result is
        // false.
        if (initialAccounts.size() != mContactsSelectSort.size()) {
            return false;
        }
        int counts = 0;
        for (ContactsSelectSort item : mContactsSelectSort) {
            for (ContactsSelectSort x : initialAccounts) {
                if ((x.getBaiduId() != null && item.getBaiduId() != null
                        && x.getBaiduId().equals(item.getBaiduId()))
                        || (x.getFriendId() != 0 && x.getFriendId() == item.getFriendId())) {
                    counts++;
                }
            }
        }
        return counts == initialAccounts.size();
    }

    @Override
    public void onDestroy() {
        // The adapter is still null if initSelectViews returned early.
        if (mContactsSelectAdapter != null) {
            mContactsSelectAdapter.cancelLoading();
        }
        super.onDestroy();
    }

    @Override
    public void onUpdateResult(String requestId, boolean success, String errorMesg) {
        if (success) {
            Utils.postToastText(getString(R.string.modify_success));
            finish();
        } else if (errorMesg != null && errorMesg.length() > 0) {
            Toast.makeText(this, errorMesg, Toast.LENGTH_SHORT).show();
        } else {
            Toast.makeText(this, R.string.task_update_failed, Toast.LENGTH_SHORT).show();
        }
    }

    // Static, so it holds no implicit reference to the activity and forwards messages to
    // handleMessage only while the activity is alive.
    public static class ActivityHandler extends Handler {

        public final WeakReference<TaskSelectContactsActivity> activityRef;

        public ActivityHandler(TaskSelectContactsActivity activity) {
            activityRef = new WeakReference<>(activity);
        }

        @Override
        public void handleMessage(@NonNull Message msg) {
            super.handleMessage(msg);
            final TaskSelectContactsActivity activity = activityRef.get();
            // The activity may already have been collected; the message is then dropped.
            if (activity == null) {
                return;
            }
            activity.handleMessage(msg);
        }
    }

    private void filledDataByContacts(ArrayList<ContactsSelectSort> contacts) {
        // Each sort key is the first letter of the name's pinyin, upper-cased in the default
        // locale, if it is A to Z, and "#" otherwise. Example: pinyin starting with "z" gives "Z";
        // a blank name or a leading digit gives "#". Every contact is also passed
        // setReadyForTodo(true).
        final int len = contacts.size();
        for (int i = 0; i < len; i++) {

            String name = contacts.get(i).getDisplayName();
            if (StringCheckUtils.isNonBlankString(name)) {
                String pinyin = CharacterParser.getInstance().getPinyin(name);
                String sortString = pinyin.substring(0, 1).toUpperCase(Locale.getDefault());
                if (sortString.matches("[A-Z]")) {
                    contacts.get(i).setSortKey(sortString);
                } else {
                    contacts.get(i).setSortKey("#");
                }
            } else {
                contacts.get(i).setSortKey("#");
            }
            contacts.get(i).setReadyForTodo(true);
        }
    }


}
