/*
 * Shows a two-tab screen of message-center lists, one tab for each kind of at-message. Each tab is
 * a MessageCenterFragment page in a ViewPager2, and the user changes pages only by tapping the tab
 * labels. initView reads the intent extras, the tab titles and the views. initParam then builds
 * both fragments, wires the shared item and mode listeners into them, hands them the extras and
 * links page changes to tab styling. curIndex is the state shared between the page callback and
 * the click handler, and tapping a list entry closes this screen and opens that chat at the
 * entry's message.
 */
package com.baidu.hi.labelmsgs.view;

import android.content.Context;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.TextView;

import androidx.viewpager2.widget.ViewPager2;

import com.baidu.hi.BaseActivity;
import com.baidu.hi.HiApplication;
import com.baidu.hi.R;
import com.baidu.hi.logic.FeatureGatesLogic;
import com.baidu.hi.messagecenter.activity.MessageCenterFragment;
import com.baidu.hi.messagecenter.adapter.MessageCenterFragmentAdapter;
import com.baidu.hi.messagecenter.entity.MessageCenterEntity;
import com.baidu.hi.receipt.MsgLocationInfo;
import com.baidu.hi.utils.LogUtil;
import com.baidu.hi.utils.report.SoBigDataReport;

import java.util.ArrayList;
import java.util.List;

import com.baidu.hi.utils.ChatLauncher;
import newhome.ItemEventListener;
import app.messagecenter2.MessageCenterManager;

public class AtMsgActivity extends BaseActivity {
    public static final String TAG = "AtMsgActivity";

    /**
     * Tab labels in pager order, so index i styles the tab for page i.
     */
    TextView[] tabItems;
    ViewPager2 mcFunctionViewPager;
    private TextView tabAtMe;
    private TextView tabAtAll;
    private Bundle bundle;

    //标题
    String[] titles;
    /**
     * Position of the last selected page, written by the page-change callback and read when an
     * entry is clicked.
     */
    int curIndex;
    /**
     * The order here sets the pager positions: at-me is added first (position 0), at-all second
     * (position 1).
     */
    final List<MessageCenterFragment> fragmentList = new ArrayList<>();

    MessageCenterFragment atMeFragment;
    MessageCenterFragment atAllFragment;

    /**
     * 点击条目后关闭当前页面并打开对应会话
     */
    private final ItemEventListener<MessageCenterEntity> onItemEvent = new ItemEventListener<MessageCenterEntity>() {
        @Override
        public void onItemClick(int position, View view, MessageCenterEntity entity) {
            // Reports the tab as a 1-based number: the first tab reports 1, the second reports 2.
            SoBigDataReport.reportSourceOnly(curIndex + 1);
            AtMsgActivity.this.finish();
            MsgLocationInfo locationInfo = new MsgLocationInfo();
            // The chat opens at the entry's base message id, not at its latest message.
            locationInfo.setLastMsgIds(entity.getsBaseMsgId());
            ChatLauncher.startChatAtLocation(AtMsgActivity.this, entity.getTargetId(), entity.getChatType(), locationInfo, false);
        }

        @Override
        public void onItemLongClick(int position, View view, MessageCenterEntity entity) {

        }
    };


    public static final int MESSAGE_CENTER_INDEX_AT_ME = 0;
    public static final int MESSAGE_CENTER_INDEX_AT_ALL = 1;

    /**
     * Gives fixed answers for fragments hosted here: no group id (0), never in edit, search or
     * multi-select mode, and always marked as opened from the function bar.
     */
    private final MessageCenterFragment.McListener mcListener =
            new MessageCenterFragment.McListener() {
                @Override
                public long getGroupId() {
                    return 0;
                }

                @Override
                public boolean isEditMode() {
                    return false;
                }

                @Override
                public boolean isSearchMode() {
                    return false;
                }

                @Override
                public boolean isMultiSelectMode() {
                    return false;
                }

                @Override
                public boolean isFromFunctionBar() {
                    return true;
                }
            };

    @Override
    public int getLayoutId() {
        return R.layout.activity_at_msg;
    }

    @Override
    public Handler initHandler() {
        return null;
    }

    /**
     * Needs initView to have run to its end first, because it reads titles, tabItems and the pager
     * set there. Both fragments are built only while still null and differ only in the second
     * constructor argument.
     */
    @Override
    public void initParam(final Context context) {
        // 初始化fragment
        if (atMeFragment == null) {
            atMeFragment = new MessageCenterFragment(1, 101);
            atMeFragment.setOnItemEvent(onItemEvent);
            atMeFragment.setMcListener(mcListener);
        }

        if (atAllFragment == null) {
            atAllFragment = new MessageCenterFragment(1, 102);
            atAllFragment.setOnItemEvent(onItemEvent);
            atAllFragment.setMcListener(mcListener);
        }

        fragmentList.add(atMeFragment);
        fragmentList.add(atAllFragment);

        //绑定适配器
        MessageCenterFragmentAdapter adapter = new MessageCenterFragmentAdapter(getSupportFragmentManager(), getLifecycle(), fragmentList);

        //fragment生命周期
        mcFunctionViewPager.setOffscreenPageLimit(titles.length);
        // Swiping is turned off, so pages change only through the tab click listeners below. The
        // offscreen limit above uses the title count, so with two titles both pages stay alive.
        mcFunctionViewPager.setUserInputEnabled(false);
        mcFunctionViewPager.setAdapter(adapter);
        for (MessageCenterFragment fragment : fragmentList) {
            // Both fragments receive the same extras bundle from the launching intent.
            fragment.setArguments(bundle);
        }

        mcFunctionViewPager.registerOnPageChangeCallback(new ViewPager2.OnPageChangeCallback() {
            @Override
            public void onPageSelected(final int position) {
                super.onPageSelected(position);
                curIndex = position;

                // Example: selecting position 1 marks tabItems[1] selected and bold, and resets
                // tabItems[0] to unselected and normal weight.
                for (int i = 0; i < tabItems.length; i++) {
                    if (position == i) {
                        tabItems[i].setSelected(true);
                        tabItems[i].setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
                    } else {
                        tabItems[i].setSelected(false);
                        tabItems[i].setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
                    }
                }
            }
        });

        tabAtMe.setOnClickListener(view -> mcFunctionViewPager.setCurrentItem(MESSAGE_CENTER_INDEX_AT_ME));
        tabAtAll.setOnClickListener(view -> mcFunctionViewPager.setCurrentItem(MESSAGE_CENTER_INDEX_AT_ALL));

        HiApplication.getInstance().ottoEventRegister(this);
    }

    @Override
    public void initView(Context context) {
        // Without extras the method stops here and leaves the titles, tabs and pager unset.
        bundle = getIntent().getExtras();
        if (bundle == null) {
            return;
        }

        if (context == null) {
            return;
        }

        //初始化数据
        titles = context.getResources().getStringArray(R.array.message_center_function_bar_titles);

        tabAtMe = findViewById(R.id.message_center_tab_at_me);
        // The titles array must hold at least two entries, because it is read at the index
        // constants 0 and 1.
        tabAtMe.setText(titles[MESSAGE_CENTER_INDEX_AT_ME]);
        tabAtAll = findViewById(R.id.message_center_tab_at_all);
        tabAtAll.setText(titles[MESSAGE_CENTER_INDEX_AT_ALL]);

        tabItems = new TextView[]{tabAtMe, tabAtAll};

        mcFunctionViewPager = findViewById(R.id.mc_function_viewpager);
    }

    @Override
    public void initListener(Context context) {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // 拉取重要消息数据
        if (FeatureGatesLogic.importantMsgEnabled) {
            LogUtil.d(TAG, "刷新重要消息数据");
            MessageCenterManager.getInstance().refreshImportantMsg(true);

        }
    }
}
