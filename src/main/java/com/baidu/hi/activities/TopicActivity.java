/*
 * Shows a list of topics under a navigation bar whose back button closes the screen. onCreate sets
 * up the bar and then calls initTopicView. The first run of initTopicView finds the views,
 * attaches the adapter and wires the scroll, click and long-click listeners. Later runs, started
 * by the handler's message codes, only refresh the adapter. Scrolling pauses the shared image
 * loader until the list goes idle, a tap opens a chat for the id stored on the row view, and a
 * long press offers a dialog that changes that topic's scheme through TopicLogic.
 */
package com.baidu.hi.activities;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ListView;

import com.baidu.hi.BaseActivity;
import com.baidu.hi.R;
import com.baidu.hi.adapter.TopicAdapter;
import com.baidu.hi.entity.Topic;
import com.baidu.hi.logic.TopicLogic;
import com.baidu.hi.logic.DialogManager;
import com.baidu.hi.utils.LogUtil;
import imageloader.ImageLoader;
import com.baidu.hi.utils.IntentUtil;
import com.baidu.hi.widget.NaviBar;

/**
 * 话题
 */
public class TopicActivity extends BaseActivity {
    /**
     * log标志位
     */
    private static final String TAG = "TopicActivity";
    
    /**
     * Only initView assigns this, so onCreate configures the bar only when that has already run.
     */
    private NaviBar naviBar;
    /**
     * The list, empty view and adapter are created lazily by initTopicView and then kept; a
     * non-null value shows that their one-time setup is done.
     */
    private ListView topicListView;
    private TopicAdapter topicAdapter;
    private View topicIsEmptyToastView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // naviBar is assigned only in initView, so this check skips the bar setup if that has not
        // happened by this point.
        if (naviBar != null) {
            naviBar.setTitle(getResources().getString(R.string.tab_topic));
            naviBar.setBackListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    finish();
                }
            });
            naviBar.setForwardListener(new NavibarForwardListener(this, 0,R.id.navibar_layout));
        }
        // Builds the list on first entry; the handler calls the same method again later to refresh
        // it.
        initTopicView();
        
    }

    @Override
    protected int getLayoutId() {
        // Layout for this screen; code below looks up navibar_layout, topic_list and no_topic in
        // it by id.
        return R.layout.activity_topic;
    }

    @Override
    protected void initView(Context context) {
        naviBar = (NaviBar) findViewById(R.id.navibar_layout);
    }

    @Override
    protected void initParam(Context context ) {
    }

    @Override
    protected Handler initHandler() {
        // Gives the base class the handler below so that these message codes reach this screen.
        return this.topicHandler;
    }
    
    /**
     * A Handler built with the no-argument constructor binds to the looper of the thread that
     * creates it, so handleMessage runs on that thread.
     */
    private Handler topicHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                // connection and topic state changes that require a list refresh
                case 0:
                case 17:
                case 12364:
                case 12371:
                case 12378:
                case 12380:
                case 12383:
                case 12384:
                case 12385:
                case 12389:
                case 12390:
                case 12391:
                case 12393:
                case 36885:
                case 36889:
                    // Every listed code re-enters initTopicView, which only calls refresh once the
                    // adapter exists; codes not listed are ignored.
                    initTopicView();
                    break;
            }
        }
    };
    
    /**
     * Sets up the list lazily and then reuses it; whether topicAdapter is null decides between
     * full setup and a plain refresh.
     */
    private void initTopicView() {
        if(topicListView == null){
            topicListView = (ListView) findViewById(R.id.topic_list);
        }
        // The empty view is attached once, together with its lookup, so the list shows no_topic
        // whenever the adapter has no rows.
        if(topicIsEmptyToastView == null){
            topicIsEmptyToastView = findViewById(R.id.no_topic);
            topicListView.setEmptyView(topicIsEmptyToastView);
        }
        
        if (topicAdapter == null) {
            topicAdapter = new TopicAdapter(this);
            topicListView.setAdapter(topicAdapter);
            topicListView.setOnScrollListener(new AbsListView.OnScrollListener() {
                @Override
                public void onScroll(final AbsListView view, final int firstVisibleItem, final int visibleItemCount,
                        final int totalItemCount) {
                }
                @Override
                public void onScrollStateChanged(final AbsListView view, final int scrollState) {
                    switch (scrollState) {
                        // Flings and touch scrolls both pause image loading and flag the adapter
                        // as scrolling; only the idle state resumes them, so loading stays paused
                        // for the whole gesture.
                        case AbsListView.OnScrollListener.SCROLL_STATE_FLING:
                            ImageLoader.getInstance().pause();
                            if (topicAdapter != null) {
                                topicAdapter.setScrolling(true);
                            }
                            break;
                        case AbsListView.OnScrollListener.SCROLL_STATE_IDLE:
                            ImageLoader.getInstance().resume();
                            if (topicAdapter != null) {
                                topicAdapter.setScrolling(false);
                            }
                            break;
                        case AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL:
                            ImageLoader.getInstance().pause();
                            if (topicAdapter != null) {
                                topicAdapter.setScrolling(true);
                            }
                            break;
                        default:
                            break;
                    }
                }
            });
            topicListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(final AdapterView<?> parent, final View view, final int position, final long id) {
                    // The topic id comes from the row view's tag, not from position or the row id.
                    long imid = (Long) view.getTag(R.id.tag_imageview_id);
                    // An id of zero or below opens nothing.
                    if (imid > 0) {
                        // Opens Chat with the id passed as chatUserImid and chat_intent_type set
                        // to 6.
                        IntentUtil.startActivityWithLongAndInt(TopicActivity.this, Chat.class,
                                "chatUserImid", imid,
                                "chat_intent_type", 6);
                    }
                }
            });
            topicListView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
                @Override
                public boolean onItemLongClick(final AdapterView<?> parent, final View view, final int position, final long id) {
                    // Final, so the dialog listener below can still use this id after the method
                    // has returned.
                    final long imid = (Long) view.getTag(R.id.tag_imageview_id);
                    boolean hasLongClicked = false;
                    // A topic that is not found counts as scheme 0, so no dialog appears and the
                    // long press is left unconsumed.
                    Topic topic = TopicLogic.getInstance().getTopic(imid);
                    // scheme: 0 none, 1 notify, 3 block, 4 show number
                    int scheme = topic == null ? 0 : topic.scheme;
                    if (scheme != 0) {
                        hasLongClicked = true;
                        String[] items;
                        // Each of schemes 1, 4 and 3 has its own string array; any other nonzero
                        // value gets the general array.
                        switch (scheme) {
                            case 1:
                                items = getResources().getStringArray(R.array.topic_scheme_notify_strs);
                                break;
                            case 4:
                                items = getResources().getStringArray(R.array.topic_scheme_shownum_strs);                                
                                break;
                            case 3:
                                items = getResources().getStringArray(R.array.topic_scheme_block_strs);
                                break;
                            default:
                                items = getResources().getStringArray(R.array.topic_scheme_strs);
                                break;
                        }
                        
                        // Copied into a final local so that the anonymous listener below can
                        // capture it.
                        final int finalScheme = scheme;
                        AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {
                            @Override
                            public void onItemClick(final AdapterView<?> parent, final View view, 
                                    final int which, final long id) {
                                // Maps the tapped row to a new scheme according to the current
                                // scheme. For example, current 4 with row 1 calls setScheme(imid,
                                // 3), and current 2, which takes the default branch, with row 2
                                // also sets 3. A row index not listed in its branch changes
                                // nothing.
                                switch (finalScheme) {
                                    case 1:
                                        switch (which) {
                                            case 0:
                                                TopicLogic.getInstance().setScheme(imid, 4);
                                                break;
                                            case 1:
                                                TopicLogic.getInstance().setScheme(imid, 3);
                                                break;
                                        }
                                        break;
                                    case 4:
                                        switch (which) {
                                            case 0:
                                                TopicLogic.getInstance().setScheme(imid, 1);
                                                break;
                                            case 1:
                                                TopicLogic.getInstance().setScheme(imid, 3);
                                                break;
                                        }
                                        break;
                                    case 3:
                                        switch (which) {
                                            case 0:
                                                TopicLogic.getInstance().setScheme(imid, 1);
                                                break;
                                            case 1:
                                                TopicLogic.getInstance().setScheme(imid, 4);
                                                break;
                                        }
                                        break;
                                    default:
                                        switch (which) {
                                            case 0:
                                                TopicLogic.getInstance().setScheme(imid, 1);
                                                break;
                                            case 1:
                                                TopicLogic.getInstance().setScheme(imid, 4);
                                                break;
                                            case 2:
                                                TopicLogic.getInstance().setScheme(imid, 3);
                                                break;
                                        }
                                }
                            }
                        };
                        // The list dialog calls itemClickListener with the chosen row index as
                        // which, which the switch above maps to a scheme.
                        DialogManager.getInstance().showListDialog(TopicActivity.this, 
                                getString(R.string.topic_scheme_setting_title), items, itemClickListener);
                    }
                    // True only when a dialog was shown; false reports the long press as not
                    // handled.
                    return hasLongClicked;
                }
            });
            // Logged on first setup only, since later calls take the refresh branch.
            LogUtil.I(TAG, "[Topic List Init]");
        } else {
            // Later calls keep the existing adapter and listeners and only reload the adapter's
            // data.
            topicAdapter.refresh();
        }
    }
    
    @Override
    protected void checkFling(int fling_direction) {
        // Only a right fling closes the screen; other flings are ignored.
        if(fling_direction == GESTURE_FLING_RIGHT){
            // Closes the screen the same way the navigation bar's back button does.
            finish();
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Sends every touch event through the base class's dispatchTouchProcess and returns its
        // result.
        return dispatchTouchProcess(ev);
    }
    
}
