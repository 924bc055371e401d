/*
 * Shows the from, to and cc address arrays of an email as one list. onCreate finds the views,
 * reads the three arrays from the launching intent's extras and starts MemberLoadTask on the
 * thread pool. The task parses each address into MemberInfo entries in mMemberList off the main
 * thread, then on the main thread binds that list to the ListView through EmailMemberAdapter. The
 * back button and a fling value of 4 close the screen, and every touch event goes through the base
 * class helper.
 */
package com.baidu.hi.email.ui;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.baidu.hi.BaseActivity;
import com.baidu.hi.email.R;
import com.baidu.hi.email.R.ViewIds;
import com.baidu.hi.mail.eas.providers.Address;
import com.baidu.hi.utils.LogUtil;
import app.email.member.EmailMemberAdapter;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

/**
 * Define the email member detail view activity
 */
public class EmailMemberDetailActivity extends BaseActivity {

    public static final String TAG = "EmailMemberDetail";

    private Button mBackBtn;
    private ListView mListView;

    private String[] mFrom;
    private String[] mTo;
    private String[] mCc;

    /**
     * Filled on the task's background thread by fillAddressLists and read on the main thread by
     * the adapter in setData2List. It is cleared at the start of each fill, so a rerun replaces
     * entries rather than appending them.
     */
    private final ArrayList<MemberInfo> mMemberList = new ArrayList<>();

    private void initMemberData() {
        AsyncTask<String, Integer, Integer> task = new MemberLoadTask(this);
        if (task.getStatus() != AsyncTask.Status.RUNNING) {
            // The shared thread pool executor is used, so this load does not wait behind other
            // AsyncTasks queued on the default serial executor.
            executeAsyncTask(task);
        }
    }

    /**
     * The Context-taking hooks are left empty; the setup is done by the private no-argument
     * overloads that onCreate calls.
     */
    @Override
    public void initParam(Context context) {

    }

    @Override
    public void initView(Context context) {

    }

    private void initParam() {
        // A missing key leaves its array null, and a missing bundle leaves all three null;
        // renderMemberList skips null arrays, so the list then ends up empty.
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            mFrom = bundle.getStringArray("from");
            mTo = bundle.getStringArray("to");
            mCc = bundle.getStringArray("cc");
        }
        // The load starts only after the arrays are assigned, because the task reads them.
        initMemberData();
    }

    private void initView() {
        mBackBtn = findViewById(ViewIds.back_btn);

        TextView titleTV = findViewById(ViewIds.title_text);
        if (titleTV != null) {
            titleTV.setText(R.string.member_detail);
            titleTV.setVisibility(View.VISIBLE);
        }

        mListView = findViewById(ViewIds.member_list);
    }

    /**
     * Appends one MemberInfo per address, tagged with recipientType; addresses for which
     * Address.getEmailAddress returns null are dropped. For example, two strings with one
     * unparseable one add a single entry.
     */
    private void renderMemberList(ArrayList<MemberInfo> memberList, String[] addresses, int recipientType) {
        if (addresses == null || addresses.length == 0) {
            return;
        }
        LogUtil.d(TAG, "NotifyMail::Member " + recipientType + " size is " + addresses.length);
        for (String address : addresses) {
            Address emailAddress = Address.getEmailAddress(address);
            if (emailAddress != null) {
                String memberName = emailAddress.getName();
                String memberAddress = emailAddress.getAddress();
                MemberInfo item = new MemberInfo(memberName, memberAddress, recipientType);
                memberList.add(item);
            }
        }
    }

    @Override
    public Handler initHandler() {
        return null;
    }

    @Override
    public void initListener(Context context) {

    }

    @Override
    public int getLayoutId() {
        return R.layout.hi_member_detail;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // initView runs first because initListener dereferences mBackBtn and the task's result is
        // later bound to mListView.
        initView();
        initParam();
        initListener();
    }

    @Override
    public void onPostCreate(Bundle savedInstanceState) {
        super.setCustomizeNaviBar(ViewIds.member_title_layout);
        super.onPostCreate(savedInstanceState);
    }


    public static class MemberLoadTask extends AsyncTask<String, Integer, Integer> {

        public final WeakReference<EmailMemberDetailActivity> activityRef;

        public MemberLoadTask(EmailMemberDetailActivity activity) {
            activityRef = new WeakReference<>(activity);
        }

        @Override
        public Integer doInBackground(String... message) {
            EmailMemberDetailActivity activity = activityRef.get();
            // If the activity has been collected or is finishing, nothing is loaded and null is
            // returned.
            if (activity != null && !activity.isFinishing()) {
                return activity.fillAddressLists();
            }
            return null;
        }

        @Override
        public void onPostExecute(Integer memberSize) {
            EmailMemberDetailActivity activity = activityRef.get();
            // Runs on the main thread; the same check skips binding when the screen went away
            // during the load.
            if (activity != null && !activity.isFinishing()) {
                activity.setData2List(memberSize);
            }
        }

    }

    public int fillAddressLists() {
        // The call order fixes both list order and type codes: from entries get 0, then to entries
        // get 1, then cc entries get 2. Example: one from, two to and a null cc give a size of 3.
        mMemberList.clear();
        renderMemberList(mMemberList, mFrom, 0);
        renderMemberList(mMemberList, mTo, 1);
        renderMemberList(mMemberList, mCc, 2);
        return mMemberList.size();
    }

    public void setData2List(int memberSize) {
        LogUtil.d(TAG, "NotifyMail::Member size is " + memberSize);
        // A count of zero leaves the ListView without an adapter and only logs an error.
        if (memberSize > 0) {
            EmailMemberAdapter adapter = new EmailMemberAdapter(this, mMemberList);
            mListView.setAdapter(adapter);
        } else {
            LogUtil.e(TAG, "NotifyMail::Member size is Zero!");
        }
    }

    private void executeAsyncTask(AsyncTask<String, Integer, Integer> task) {
        task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    private void initListener() {
        mBackBtn.setOnClickListener(v -> {
            LogUtil.d(TAG, "NotifyMail::Click back");
            finish();
        });
    }

    @Override
    public void checkFling(int slideFinish) {
        // Only a slideFinish value of 4 closes the screen; any other value is ignored.
        if (slideFinish == 4) {
            finish();
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        return dispatchTouchProcess(ev);
    }

    /**
     * Immutable row data: the name and the address parsed by Address, plus the recipient type code
     * assigned in fillAddressLists.
     */
    public static class MemberInfo {

        public final String memberName;
        public final String memberAddress;
        public final int recipientType;

        public MemberInfo(String memberName, String memberAddress, int recipientType) {
            this.memberName = memberName;
            this.memberAddress = memberAddress;
            this.recipientType = recipientType;
        }
    }
}
