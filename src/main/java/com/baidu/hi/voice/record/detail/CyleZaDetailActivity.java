/*
 * Shows the detail screen for one voice-call record: a grid of participant avatars, a list of call
 * events and a bar of call, chat and add-contact actions. A caller builds the launching intent
 * with createEnterIntent, and loadData reads its five member strings back and passes them to
 * CyleZaDetailPresenter.loadRecordsAsync. The presenter then drives the screen through the public
 * callbacks: onLoadData fills the event list, updateHeadPanel fills the avatar grid and title, and
 * the update*Tab methods show or hide the actions. Entering a chat from here ends the screen with
 * RESULT_OK.
 */
package com.baidu.hi.voice.record.detail;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.baidu.hi.BaseActivity;
import com.baidu.hi.R;
import com.baidu.hi.eapp.logic.CorpLogic;
import com.baidu.hi.utils.ChatLauncher;
import com.baidu.hi.voice.record.entity.MeetingEntity;
import com.baidu.hi.voice.record.list.Member;
import com.baidu.hi.widget.HiActionBar;

import java.util.List;

import recorddetail.ConferenceRecordItem;
import recorddetail.CyleZaDetailPresenter;

import app.recordlist.MeetingRecordInfo;

/**
 * 类名 CyleZaDetailActivity.java
 * <pre>
 * 功能说明:  语音记录详情
 * </pre>
 *
 */
public class CyleZaDetailActivity
        extends BaseActivity {

    private HiActionBar mNaviBar;
    /**
     * Five-column avatar grid whose adapter is replaced each time updateHeadPanel runs with a
     * non-empty record list.
     */
    private RecyclerView mVoipMemberGridFlatView;
    private TextView mTvCannotRecall;
    private LinearLayout mBottom;

    /**
     * Set in onCreate before super.onCreate; the click handlers, initHandler and onDestroy all
     * read it.
     */
    public CyleZaDetailPresenter mPresenter;
    private RecordEventAdapter mAdapter;

    /**
     * Reports RESULT_OK to the launching activity and closes this page; called right after a chat
     * is started, so the detail page does not stay beneath the chat.
     */
    private void closeAllRecordPage() {
        setResult(Activity.RESULT_OK);
        finish();
    }

    /**
     * The extra keys written here must match the ones loadData reads; all five values come from
     * the item's record.
     */
    public static Intent createEnterIntent(Context context, app.recordlist.ConferenceRecordItem item) {
        Intent intent = new Intent(context, CyleZaDetailActivity.class);
        intent.putExtra("member_string", item.getRecord().getImidMemberString());
        intent.putExtra("member_phone", item.getRecord().getPhoneMemberString());
        intent.putExtra("member_roomId", item.getRecord().getRoomIdString());
        intent.putExtra("member_webId", item.getRecord().getWebIdString());
        intent.putExtra("member_anonymousId", item.getRecord().getAnonymousIdsString());
        return intent;
    }

    private void initList() {
        RecyclerView list = findViewById(R.id.list);
        list.setLayoutManager(new LinearLayoutManager(this));
        list.setHasFixedSize(true);
        // All three callbacks are empty, so tapping or long-pressing an event row does nothing on
        // this screen.
        mAdapter = new RecordEventAdapter(new RecordEventAdapter.RecordActionListener() {
            @Override
            public void onItemClick(ConferenceRecordItem item, RecyclerView.ViewHolder holder) {

            }

            @Override
            public void onItemLongClick(ConferenceRecordItem item, RecyclerView.ViewHolder holder) {

            }

            @Override
            public void onItemAction(ConferenceRecordItem item, int actionId) {

            }
        });
        list.setAdapter(mAdapter);
    }

    /**
     * Opens a one-to-one chat with the given id, tagged with the source label voip_record_detail,
     * then closes this page.
     */
    public void enterDoubleAIO(long id) {
        ChatLauncher.startChatFrom(this, id, 1, "voip_record_detail", false);
        closeAllRecordPage();
    }

    /**
     * Opens the chat thread at the given message id, then closes this page.
     */
    public void enterTopicAio(long threadId, int msgId) {
        ChatLauncher.startChatBasic(this, threadId, msgId, false);
        closeAllRecordPage();
    }

    @Override
    public void initView(Context context) {
        mNaviBar = findViewById(R.id.navibar_layout);
        mNaviBar.setTitle(getString(R.string.void_record_detail_title));
        mNaviBar.setForwardVisibility(View.GONE);
        mVoipMemberGridFlatView = findViewById(R.id.member_avatars);
        mVoipMemberGridFlatView.setLayoutManager(new GridLayoutManager(this, 5));
        mTvCannotRecall = findViewById(R.id.cannot_recall);
        mBottom = findViewById(R.id.friend_data_button_container);
        initList();
        // These lambdas read mPresenter only when tapped, so it must be set before any click;
        // onCreate sets it first.
        findViewById(R.id.layout_call).setOnClickListener(v -> mPresenter.bindRecordDetail());
        findViewById(R.id.layout_chat).setOnClickListener(v -> mPresenter.enterTopicOrAio(this));
        findViewById(R.id.layout_add_hi_phone_contact).setOnClickListener(v -> mPresenter.addPhoneContact());
    }

    public void loadData() {

        // Reads back the five strings stored by createEnterIntent; an extra that was never put
        // arrives as null.
        mPresenter.loadRecordsAsync(
                getIntent().getStringExtra("member_string"),
                getIntent().getStringExtra("member_phone"),
                getIntent().getStringExtra("member_roomId"),
                getIntent().getStringExtra("member_webId"),
                getIntent().getStringExtra("member_anonymousId")
        );
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_voip_record_detail;
    }

    @Override
    public void initParam(Context context) {

    }

    @Override
    public void initListener(Context context) {

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Built before super.onCreate so it already exists if the base class's setup calls
        // initHandler or initView, both of which use it.
        mPresenter = new CyleZaDetailPresenter(this);
        super.onCreate(savedInstanceState);
        // Starts the asynchronous load only after super.onCreate has run.
        loadData();
    }

    public void onLoadData(List<ConferenceRecordItem> records) {
        mAdapter.update(records);
    }

    @Override
    public Handler initHandler() {
        return mPresenter.getHandler();
    }

    @Override
    public void onDestroy() {
        mPresenter.unregisterCallback();
        super.onDestroy();
    }

    public void updateHeadPanel(List<ConferenceRecordItem> records, List<MeetingEntity> meetingList,
                                List<MeetingEntity> anonymousMeetingList) {
        // Only the first record drives the header, and it must be a MeetingRecordInfo or the cast
        // throws ClassCastException; an empty list leaves the header unchanged.
        if (records.size() > 0) {
            MeetingRecordInfo meeting = (MeetingRecordInfo) records.get(0);
            List<Member> rangeData;
            // Multi-party calls show every member, sorted, and put the member count in the title;
            // one-to-one calls show only the other members and keep the plain title.
            if (meeting.isMultiParty()) {

                // 返回多方通话人数和成员列表
                rangeData = meeting.getMembersSorted();
                mNaviBar.setTitle(getString(R.string.void_record_detail_title_with_number, rangeData.size()));
            } else {
                rangeData = meeting.getOtherMembers();
            }
            mVoipMemberGridFlatView.setAdapter(
                    new CyleZaDetailMemberAdapter(
                            this,
                            rangeData,
                            meetingList,
                            anonymousMeetingList
                    )
            );
            // For a one-to-one call whose member list holds a single web or anonymous participant,
            // the action bar is hidden and a notice says calling back is not supported.
            if (!meeting.isMultiParty()) {
                if (meeting.getMembersList().size() == 1
                        && meeting.getMembersList().get(0).isWeb()) {
                    mTvCannotRecall.setText(getString(R.string.no_support_anonymous_recall));
                    mTvCannotRecall.setVisibility(View.VISIBLE);
                    mBottom.setVisibility(View.GONE);
                } else if (meeting.getMembersList().size() == 1
                        && meeting.getMembersList().get(0).isAnonymousMember()) {
                    mTvCannotRecall.setText(getString(R.string.no_support_web_recall));
                    mTvCannotRecall.setVisibility(View.VISIBLE);
                    mBottom.setVisibility(View.GONE);
                }
            }

        }
    }

    public void updateCallTab(boolean display) {
        if (display) {
            findViewById(R.id.layout_call).setVisibility(View.VISIBLE);
        } else {
            findViewById(R.id.layout_call).setVisibility(View.GONE);
        }
    }

    public void updateChatTab(boolean display) {
        if (display) {
            findViewById(R.id.layout_chat).setVisibility(View.VISIBLE);
        } else {
            findViewById(R.id.layout_chat).setVisibility(View.GONE);
        }
    }

    public void updateAddHiPhoneContactTab(boolean display) {
        // The add-contact action needs both the presenter's flag and the current user being a
        // corporate manager; if either is false it is hidden.
        if (display && CorpLogic.getInstance().isCorpManager()) {
            findViewById(R.id.layout_add_hi_phone_contact).setVisibility(View.VISIBLE);
        } else {
            findViewById(R.id.layout_add_hi_phone_contact).setVisibility(View.GONE);
        }
    }

    public void showTopicCreateFailed() {
        Toast.makeText(this, R.string.topic_create_fail, Toast.LENGTH_SHORT).show();
    }
}
