/*
 * Provides the full-screen task-creation screen. The title typed into the editor drives a progress
 * ring capped at a resource maximum, and every edit is saved as a preference draft that is
 * restored on the next open if it still fits. Two wheel pickers in switchable panels set the
 * deadline and the reminder. Each picker validates against the other's current value, and a check
 * box shows whether a time is set, with 0 meaning unset. Attendees come back from a separate
 * selection screen through onActivityResult, without the current user. Tapping the ring submits
 * through the presenter, while tapping the background, pressing back or flinging downward all end
 * in cleanFinish.
 */
package com.baidu.hi.task.views.v2;

import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.CheckBox;
import android.widget.EditText;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.StringRes;

import com.baidu.hi.BaseActivity;
import com.baidu.hi.R;
import com.baidu.hi.common.PreferenceUtil;
import com.baidu.hi.entity.ContactsSelectSort;
import com.baidu.hi.entity.User;
import cn.dreamtobe.kpswitch.widget.KPSwitchPanelLinearLayout;
import com.baidu.hi.task.logics.TaskLogic;
import com.baidu.hi.task.views.widget.ProgressRingLayout;
import com.baidu.hi.utils.IntentUtil;
import com.baidu.hi.utils.NetworkUtil2;
import com.baidu.hi.utils.Utils;

import account2.AccountManager2;

import app.db.OATaskAttendeeDBUtil;

import keyboard.InputKeyboardHelper;
import keyboard.KeyboardUtil;

import app.widget.StatusBarTinter;

import task.presenter.TaskCreator;

import java.util.ArrayList;

public class TaskEditActivity extends BaseActivity {

    /**
     * Created in onCreate and fed every touch by dispatchTouchEvent, so it must exist before the
     * first touch arrives.
     */
    private GestureDetector mDetector;

    private EditText mEditText;

    /**
     * Acts as both the character counter and the submit button.
     */
    public ProgressRingLayout mProgressRingLayout;

    /**
     * Read from resources in initView before restoreDraft runs, which compares the saved draft
     * against it.
     */
    private int mTitleMaxLen;

    /**
     * Stays null until the first text change; saveDraft stores null as an empty string.
     */
    @Nullable
    public String mTaskTitle;

    /**
     * 0 means no reminder; set by the reminder picker's commit and reset to 0 by its cancel.
     */
    public long remindTime;

    /**
     * 0 means no deadline; set by the deadline picker's commit and reset to 0 by its cancel.
     */
    public long deadTime;

    /**
     * Final list that is cleared and refilled from selection results, so the presenter-facing
     * getter always returns the same instance.
     */
    public final ArrayList<ContactsSelectSort> mFriendsList = new ArrayList<>();

    public DateTimeWheelView mDateView;

    public TaskCreator mPresenter;

    public ArrayList<ContactsSelectSort> getFriends() {
        return mFriendsList;
    }

    public long getDeadTime() {
        return deadTime;
    }

    public long getRemindTime() {
        return remindTime;
    }

    @Nullable
    public String getTaskTitle() {
        return mTaskTitle;
    }

    public static Intent buildIntent(final Context context, final long chatId, final int chatType, final int ctype) {
        final Intent intent = new Intent(context, TaskEditActivity.class);
        intent.putExtra("chatid", chatId);
        intent.putExtra("chattype", chatType);
        intent.putExtra("ctype", ctype);

        return intent;
    }

    /**
     * Builds the deadline panel and the reminder panel with their current field values as starting
     * times. Each isValid check reads the other field at call time, so a later commit on one
     * picker constrains the other.
     */
    private void iniKey(View dateOption, View alertOption, EditText editText) {
        final KPSwitchPanelLinearLayout panelRoot = findViewById(R.id.panel_root);
        panelRoot.setIgnoreRecommendHeight(false);
        mDateView = new DateTimeWheelView();
        final View subPanel1 = panelRoot.findViewById(R.id.sub_panel_1);
        final View subPanel2 = panelRoot.findViewById(R.id.sub_panel_2);
        mDateView.showReminderPicker(subPanel1, getString(R.string.task_end_time_label), new DateTimeWheelView.PickerCallback() {

            @Override
            public void onSelect(final long time) {
            }

            @Override
            public void onCommit(long time) {
                // Committing hands the keyboard back to the editor, ticks the date box and stores
                // the chosen time.
                InputKeyboardHelper.showKeyboard(subPanel1, editText);
                ((CheckBox) findViewById(R.id.check_date)).setChecked(true);
                deadTime = time;
            }

            @Override
            public void onCancel() {
                // Cancelling unticks the box and clears the deadline back to 0.
                InputKeyboardHelper.showKeyboard(subPanel1, editText);
                ((CheckBox) findViewById(R.id.check_date)).setChecked(false);
                deadTime = 0;
            }

            @Override
            public boolean isValid(final long time) {
                return mDateView.validateReminderTime(time, remindTime);
            }
        }, deadTime);

        mDateView.showReminderPicker(subPanel2, getString(R.string.set_remind_time), new DateTimeWheelView.PickerCallback() {

            @Override
            public void onSelect(final long time) {

            }

            @Override
            public void onCommit(long time) {
                // Same flow as the deadline picker, but it ticks the alert box and stores the
                // reminder time.
                InputKeyboardHelper.showKeyboard(subPanel2, editText);
                ((CheckBox) findViewById(R.id.check_alert)).setChecked(true);
                remindTime = time;
            }

            @Override
            public void onCancel() {
                InputKeyboardHelper.showKeyboard(subPanel2, editText);
                ((CheckBox) findViewById(R.id.check_alert)).setChecked(false);
                remindTime = 0;
            }

            @Override
            public boolean isValid(final long time) {
                return mDateView.validateDeadline(time, deadTime);
            }
        }, remindTime);

        KeyboardUtil.attach(this, panelRoot);
        // Showing a panel hides the soft keyboard; closing it gives focus back to the editor
        InputKeyboardHelper.attach(panelRoot, editText, (hasFocus, index) -> {
            if (hasFocus) {
                editText.clearFocus();
                InputMethodManager imm =
                        (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                if (imm != null) {
                    imm.hideSoftInputFromWindow(editText.getWindowToken(), 0);
                }
            } else {
                editText.requestFocus();
            }

        }, new InputKeyboardHelper.ExpressionPanelHelper(subPanel1, dateOption),
                new InputKeyboardHelper.ExpressionPanelHelper(subPanel2, alertOption));
    }

    private void restoreDraft() {
        String draft = PreferenceUtil.getString("todo_task_draft");
        // A draft longer than the current limit is dropped, not truncated. For example, with a
        // limit of 50, a saved 60-character draft leaves the editor empty.
        if (!TextUtils.isEmpty(draft) && draft.length() <= mTitleMaxLen) {
            EditText editText = findViewById(R.id.edit);
            editText.setText(draft);
            // Puts the cursor after the restored text.
            editText.setSelection(draft.length());
        }
    }

    /**
     * Toggles rather than shows, so the keyboard's final state depends on whether it was open; it
     * runs after every activity result.
     */
    private void toggleSoftInput() {
        InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        if (imm != null) {
            imm.toggleSoftInput(InputMethodManager.SHOW_IMPLICIT,
                    InputMethodManager.SHOW_IMPLICIT);
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // The detector's result is ignored and the event still goes to super, so child views get
        // every touch as usual.
        mDetector.onTouchEvent(ev);
        return super.dispatchTouchEvent(ev);
    }

    @Override
    public Handler initHandler() {
        return null;
    }

    @Override
    public void initListener(Context mContext) {
    }

    @Override
    public void initParam(Context mContext) {

    }

    @Override
    public void initView(Context mContext) {
        // Tapping outside the card closes without submitting; the draft saved on each edit is
        // kept.
        findViewById(R.id.content_ryv).setOnClickListener(v -> cleanFinish());
        mEditText = findViewById(R.id.edit);
        new StatusBarTinter(this).tint(Integer.MIN_VALUE);
        mProgressRingLayout = findViewById(R.id.counter);
        // The limit must be set on the ring before any text arrives, including the restored draft.
        mTitleMaxLen = getResources().getInteger(R.integer.title_max_length);
        mProgressRingLayout.setTotal(mTitleMaxLen);
        mProgressRingLayout.setOnClickListener(v -> {
            // When offline, a toast is shown and nothing is submitted; the screen and draft stay
            // as they are.
            if (!NetworkUtil2.isNetworkActuallyConnected()) {
                Utils.showErrorToastRes(R.string.network_error);
                return;
            }

            TaskLogic.reportBusiness(1, -1);

            // The draft is cleared only after submit has been called, then the screen closes.
            mPresenter.submit();
            clearDraft();
            finish();
        });
        mEditText.addTextChangedListener(new TextWatcher() {

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Also fires when restoreDraft sets the text, so a restored draft updates the
                // title field and the counter immediately.
                mTaskTitle = s.toString();
                mProgressRingLayout.setCurrent(s.toString().length());
                saveDraft();
            }
        });
        iniKey(findViewById(R.id.option_date), findViewById(R.id.option_alert), mEditText);
        findViewById(R.id.option_contact).setOnClickListener(v -> {
            if (mFriendsList.size() > 0) {
                ArrayList<ContactsSelectSort> small = new ArrayList<>(mFriendsList);
                small.add(TaskCreator.buildCreatorSort());
                User user = AccountManager2.getInstance().getNowUser();
                String account = user == null ? "" : user.account;
                IntentUtil.startTaskContactsSelect(this, 0L, 0,
                        1,
                        0L, small, OATaskAttendeeDBUtil.getInstance().getContact(account));
            } else {
                IntentUtil.startCreateTodoSelect(this, new ArrayList<>());
            }

        });

        restoreDraft();
        Handler handler = new Handler();
        // Posted so the keyboard is requested after initView has returned rather than during view
        // setup.
        handler.postDelayed(() -> {
            KeyboardUtil.showKeyboard(mEditText);
        }, 1);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only results with request code 12 and non-null data are handled. A null or empty list
        // leaves the previous selection untouched.
        if (requestCode == 12
                && data != null) {
            ArrayList<ContactsSelectSort> tmp = data.getParcelableArrayListExtra("contacts");
            if (tmp != null && tmp.size() > 0) {
                // The list is cleared before the user check, so with no current user a non-empty
                // result leaves no attendees at all.
                mFriendsList.clear();
                User user = AccountManager2.getInstance().getNowUser();
                if (user != null) {
                    // The current user is not kept among the selected attendees
                    for (ContactsSelectSort contact : tmp) {
                        if (!user.account.equals(contact.getBaiduId())) {
                            mFriendsList.add(contact);
                        }
                    }
                }
            }
            ((CheckBox) findViewById(R.id.check_contact)).setChecked(mFriendsList.size() > 0);
        }

        // Runs for every result, whatever its request code.
        toggleSoftInput();
    }

    @Override
    public void onBackPressed() {
        // Back goes through finish and so through cleanFinish, keeping the draft.
        finish();
    }

    @Override
    public void onConfigurationChanged(@NonNull Configuration newConfig) {
        updateVersionOOrientation(newConfig);
        super.onConfigurationChanged(newConfig);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Must be set before super.onCreate runs so the base class sees it during creation.
        isTransActivity = true;
        super.onCreate(savedInstanceState);
        mPresenter = new TaskCreator(this);

        mDetector = new GestureDetector(this, new GestureDetector.OnGestureListener() {
            public static final int FLING_THRESHOLD = 500;
            public static final int ZERO = 0;

            @Override
            public boolean onDown(MotionEvent e) {
                return false;
            }

            // A downward swipe closes the screen
            @Override
            public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,
                                   float velocityY) {
                // Closes only when the finger ends more than 500 px below where it started and the
                // horizontal velocity is nonzero. For example, a 600 px drop with velocityX 0 does
                // not close. Both branches return false, so the fling is never consumed.
                if (e2.getY() - e1.getY() > FLING_THRESHOLD && Math.abs(velocityX) > ZERO) {
                    finish();
                    return false;
                }
                return false;
            }

            @Override
            public void onLongPress(MotionEvent e) {

            }

            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX,
                                    float distanceY) {
                return false;
            }

            @Override
            public void onShowPress(MotionEvent e) {

            }

            @Override
            public boolean onSingleTapUp(MotionEvent e) {
                return false;
            }
        });
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_task_edit;
    }

    @Override
    public void onPostCreate(Bundle savedInstanceState) {
        setStatusBarColor();
        super.onPostCreate(savedInstanceState);
    }

    public void showToast(String s) {
        // Toasts are posted to the UI thread, so these can be called from background work such as
        // the presenter's.
        runOnUiThread(() -> Utils.postToastText(s));
    }

    public void showToast(@StringRes int id) {
        runOnUiThread(() -> Utils.showErrorToastRes(id));
    }

    public void clearDraft() {
        PreferenceUtil.putString("todo_task_draft", "");
    }

    public void saveDraft() {
        PreferenceUtil.putString("todo_task_draft", mTaskTitle == null ? "" : mTaskTitle);
    }

    @Override
    public void finish() {
        // Every close path, including the fling and back, ends in cleanFinish.
        cleanFinish();
    }

}
