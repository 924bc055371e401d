/*
 * Topic version of the group settings screen: it loads all topics in the background, shows them
 * through a TopicSettingAdapter and lets the user change a topic's scheme from a list dialog.
 * initListener, and messages 12380 and 12382 while the adapter exists, queue a background load
 * through AsyncDataLoader. loadData fetches the topics and loadFinish hands them to the adapter.
 * Choosing a different dialog row maps the position to a scheme value and calls
 * TopicLogic.setTopicScheme.
 */
package com.baidu.hi.activities;

import android.app.Dialog;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;

import com.baidu.hi.R;
import com.baidu.hi.adapter.GroupSettingAdapter;
import com.baidu.hi.adapter.SchemeAdapter;
import com.baidu.hi.entity.Topic;
import com.baidu.hi.logic.DialogManager;
import com.baidu.hi.logic.TopicLogic;
import app.async.AsyncDataLoader;

import java.util.ArrayList;
import java.util.List;

public class TopicSettingFragment extends GroupSettingFragment {

    public static final int TASK_GET_TOPIC_ALL_SCHEME = 4098;
    /**
     * Shared instance, created on the first getInstance call.
     */
    private static TopicSettingFragment instance;
    private List<Topic> topicList;
    private Dialog mSchmeDialog;

    public static TopicSettingFragment getInstance() {
        if (instance == null) {
            synchronized (TopicSettingFragment.class) {
                if (instance == null) {
                    instance = new TopicSettingFragment();
                }
            }
        }
        return instance;
    }

    /**
     * Codes 12380 and 12382 trigger a reload of all topics once the adapter exists. Every message,
     * handled here or not, is then passed on to the parent's handler.
     */
    private Handler handler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 12380:
                case 12382:
                    if (groupSettingAdapter != null) {
                        AsyncDataLoader.getInstance().loadWithoutArgs(getActivity(), TASK_GET_TOPIC_ALL_SCHEME, TopicSettingFragment.this);
                    }
                    break;
                default:
                    break;
            }
            TopicSettingFragment.super.getHandler().handleMessage(msg);
        }

    };

    @Override
    protected Handler getHandler() {
        return handler;
    }

    @Override
    protected GroupSettingAdapter createAdapter(Context context) {
        // Starts with an empty topic list, which loadFinish fills.
        return new GroupSettingAdapter.TopicSettingAdapter(context, groupSettingList, new ArrayList<Topic>(), mOnSchemeChangeListener);
    }

    @Override
    protected void initListener(Context context) {
        AsyncDataLoader.getInstance().loadWithoutArgs(getActivity(), TASK_GET_TOPIC_ALL_SCHEME, TopicSettingFragment.this);
    }

    @Override
    protected void showSchemeDialog(long id) {
        final Topic topic  = TopicLogic.getInstance().getTopic(id);
        int currentIndex = 0;
        if (mSchmeDialog != null) {
            mSchmeDialog.dismiss();
        }
        if (topic.tid == 0 || topic.scheme == 0) {
            return;
        }
        switch (topic.scheme) {
            case 0x01:
                currentIndex = 0;
                break;
            case 0x02:
                currentIndex = 1;
                break;

            case 0x03:
                currentIndex = 3;
                break;

            case 0x04:
                currentIndex = 1;
                break;

            case 0x05:
                currentIndex = 2;
                break;
            default:
                currentIndex = 0;
                break;
        }
        mSchmeDialog = DialogManager.getInstance().showListDialog(getActivity(), getString(R.string.msg_scheme_setting_title_general),
                new SchemeAdapter(getActivity(), R.array.group_scheme_strs, currentIndex),
                new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                            // Maps the row back to a scheme: row 0 gives 1, row 1 gives 4, row 2
                            // gives 5, row 3 gives 3. For example, a topic with scheme 2 shows row
                            // 1 selected, and choosing row 1 changes its scheme to 4.
                            int scheme = 0x01;
                            switch (position) {
                                case 0:
                                    scheme = 0x01;
                                    break;
                                case 1:
                                    scheme = 0x04;
                                    break;
                                case 2:
                                    scheme = 0x05;
                                    break;
                                case 3:
                                    scheme = 0x03;
                                    break;
                                default:
                                    break;
                            }
                            // Picking the current scheme only closes the dialog, without calling
                            // TopicLogic.
                            if (topic.scheme == scheme) {
                                if (mSchmeDialog.isShowing()) {
                                    mSchmeDialog.dismiss();
                                }
                                return;
                            }
                            TopicLogic.getInstance().setTopicScheme(topic.tid, scheme);
                            if (mSchmeDialog.isShowing()) {
                                mSchmeDialog.dismiss();
                            }

                    }
                }, null);

    }

    @Override
    public void loadData(int taskId) {
        if (taskId == TASK_GET_TOPIC_ALL_SCHEME) {
            topicList = TopicLogic.getInstance().getAllTopics();
        }
    }

    @Override
    public void loadFinish(int taskId) {
        if (taskId == TASK_GET_TOPIC_ALL_SCHEME && topicList != null) {
            if (groupSettingAdapter != null) {
                groupSettingAdapter.updateData(topicList);
            }
        }
    }
}
