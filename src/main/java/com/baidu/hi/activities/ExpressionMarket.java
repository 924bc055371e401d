/*
 * Shows the locally stored emotion packages in a list and keeps their config current. initParam
 * queues an async GET_LIST_DATA load. loadData reads a cursor from EmotionLogic, stores its row
 * count in currentCount and posts refreshListView to the UI thread. loadFinish then sends
 * GET_CONFIG, and handleMessage chooses between a parse-only config load, a download, or an
 * offline error view. Results come back through DownloadMessageHandler into handleDownloadMessage.
 * A finished download stamps the time and triggers a GET_CONFIG_FINISH reload, which hides the
 * progress and animation views. A connectivity receiver, registered while resumed, retries
 * GET_CONFIG when the network returns and nothing has loaded yet.
 */
package com.baidu.hi.activities;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewStub;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.baidu.hi.BaseActivity;
import com.baidu.hi.R;
import com.baidu.hi.adapter.ExpressionMarketAdapter;
import com.baidu.hi.common.PreferenceUtil;
import com.baidu.hi.common.ExpressionUtil;
import com.baidu.hi.download.DownloadHandler;
import com.baidu.hi.download.DownloadState;
import com.baidu.hi.logic.EmotionLogic;
import app.async.AsyncDataLoader;
import com.baidu.hi.utils.DataLoadCallback;
import com.baidu.hi.utils.LogUtil;
import com.baidu.hi.utils.NetworkUtil2;
import com.baidu.hi.widget.GifView;
import com.baidu.hi.widget.NaviBar;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.Set;

/**
 * 表情包界面
 *
 */
public class ExpressionMarket extends BaseActivity implements AdapterView.OnItemClickListener, DataLoadCallback {

    private static final String TAG = "ExpressionMarket";

    private NaviBar naviBar;
    private ListView mListView;
    private View mEmptyView;
    private RelativeLayout mLoadingProgressView;
    private ExpressionMarketAdapter mAdapter;

    /**
     * The cursor currently bound to the adapter; onDestroy passes it to EmotionLogic.closeCursor.
     */
    private Cursor mCursor;
    /**
     * Row count of the last non-null cursor from loadData. Zero or less means no local packages,
     * which selects the parse-only config path, the empty view and the error animations.
     */
    int currentCount;

    /**<p>动画的ViewStub</p>  */
    private ViewStub mAnimationViewStub = null;
    /**<p>显示动画后生成的View</p>  */
    private View mAnimationView = null;
    /**<p>第一次打开</p>  */
    boolean isFirstStart = true;
    /**<p>本地列表已计数</p>  */
    boolean isListCounted = false;
    /**<p>注册的广播监听网络变化</p>  */
    private ConnectivityReceiver mReceiver;
    /**<p>新表情组</p>  */
    private Set<Long> newEmotionSet;

    /**
     * Returned from initHandler. It holds the activity only weakly, so messages that arrive after
     * the activity is collected are dropped.
     */
    final Handler mHandler = new MarketHandler(this);

    /**
     * GET_LIST_DATA and GET_CONFIG_FINISH are ids passed to AsyncDataLoader, while GET_CONFIG is a
     * message code for mHandler.
     */
    private static final int GET_LIST_DATA = 100;
    private static final int GET_CONFIG = 0;
    private static final int GET_CONFIG_FINISH = 101;

    /**
     * Handles GET_CONFIG and message code 458753; every other code is ignored.
     */
    void handleMessage(Message msg) {
        switch (msg.what) {
        case GET_CONFIG: {
            if (NetworkUtil2.isConnected()) {
                // Trace with no local rows: the config is loaded with flag true (logged as only
                // parse) and animation type 0 is shown. isFirstStart is then cleared, so the
                // download block below is skipped.
                if(currentCount == 0){
                    LogUtil.d(TAG, "Express::GET_CONFIG only parse");
                    EmotionLogic.getInstance().loadConfig(this, true, mDownloadHandler, newEmotionSet);
                    showLoadingAnimation(0);
                    isFirstStart = false;
                }
                // With local rows, a download runs only on the first GET_CONFIG and only when
                // isNeedDownloadConfig finds the file missing or stale.
                if (isFirstStart && isNeedDownloadConfig()) {
                    LogUtil.d(TAG, "Express::GET_CONFIG download directly");
                    EmotionLogic.getInstance().loadConfig(this, false, mDownloadHandler, newEmotionSet);
                    showProgress();
                    isFirstStart = false;
                }
            } else {
                // 没有网络的情况，本地没有数据时，显示错误图片
                if (currentCount <= 0) {
                    // Animation type 1 is the only type whose touch listener retries, so an
                    // offline start with no data can be retried by tapping.
                    showLoadingAnimation(1);
                }
            }
            break;
        }
        // Message code 458753 shows a download_fail toast only when obj is a String. The list is
        // reloaded either way, and that reload's loadFinish sends GET_CONFIG again.
        case 458753:{
            if (msg.obj instanceof String) {
                String error = getString(com.baidu.hi.R.string.download_fail, (String) msg.obj);
                Toast.makeText(ExpressionMarket.this, error, Toast.LENGTH_SHORT).show();
            }
            AsyncDataLoader.getInstance().loadWithoutArgs(this, GET_LIST_DATA, this);
            break;
        }
        default:
            break;
        }
    }

    /**
     * 显示动画
     */
    private void showLoadingAnimation(int loadType) {
        LogUtil.d(TAG, "Express::showLoadingAnimation");
        // A ViewStub can be inflated only once, so it is looked up and inflated on the first call
        // only. Every call then finds the inflated layout by its own id.
        if (mAnimationViewStub == null) {
            mAnimationViewStub = (ViewStub) findViewById(R.id.hi_loading_animation_stub);
            if (mAnimationViewStub != null) {
                mAnimationView = mAnimationViewStub.inflate();
            }
        }
        mAnimationView = findViewById(R.id.hi_loading_animation_layout);
        mAnimationView.setVisibility(View.VISIBLE);
        final GifView gifView = (GifView) mAnimationView.findViewById(R.id.gif_view);
        if(gifView != null){
            // Callers pass type 0 for a parse-only load with no data, 1 when offline with no data,
            // and 2 after a failed download.
            gifView.changeImageByType(loadType);
        }

        if (mAnimationView != null) {
            // 拦截触摸事件，无网络状态下点击后重新获取配置
            mAnimationView.setOnTouchListener(new View.OnTouchListener() {

                @SuppressLint("ClickableViewAccessibility")
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    switch (event.getAction()) {
                    case MotionEvent.ACTION_UP:
                    case MotionEvent.ACTION_CANCEL:
                        if(gifView!=null && gifView.getCurrentType() == 1) {
                            if(NetworkUtil2.isConnected()) {
                                hideLoadingAnimation();
                                mHandler.sendEmptyMessage(GET_CONFIG);
                            } else {
                                Toast.makeText(ExpressionMarket.this, R.string.alert_no_network, Toast.LENGTH_SHORT).show();
                            }
                        }
                        break;
                    }
                    return true;
                }
            });
        }
    }

    /**
     * 隐藏动画
     */
    void hideLoadingAnimation() {
        // 隐藏动画
        if (mAnimationView != null) {
            LogUtil.d(TAG, "Express::hideLoadingAnimation");
            final GifView gifView = (GifView) mAnimationView.findViewById(R.id.gif_view);
            if (gifView != null) {
                gifView.image.clearAnimation();
            }
            mAnimationView.setVisibility(View.GONE);
            mAnimationView.setOnTouchListener(null);
        }
    }

    /**
     * show progress
     */
    @SuppressLint("ClickableViewAccessibility")
    private void showProgress() {
        LogUtil.d(TAG, "Express::showProgress");
        if (mLoadingProgressView != null) {
            // The progress frame swallows every touch while a config download runs, and the empty
            // view is hidden so the two never show together.
            mLoadingProgressView.setVisibility(View.VISIBLE);
            mEmptyView.setVisibility(View.GONE);
            mLoadingProgressView.setOnTouchListener(new View.OnTouchListener() {

                @SuppressLint("ClickableViewAccessibility")
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    return true;
                }
            });
        }
    }

    /**
     * hide progress
     */
    @SuppressLint("ClickableViewAccessibility")
    private void dismissProgress() {
        if (mLoadingProgressView != null) {
            LogUtil.d(TAG, "Express::hideLoadingProgress");
            mLoadingProgressView.setVisibility(View.GONE);
            mLoadingProgressView.setOnTouchListener(null);
        }
    }

    /**
     * whether the config file is missing or older than one day
     *
     * @return true if the config needs to be downloaded
     */
    private boolean isNeedDownloadConfig() {
        // Returns true unless the config file exists and the stored stamp is non-zero and under
        // 86,400,000 ms (24 hours) old. Example: a stamp set three hours ago gives 10,800,000,
        // which is less than 86,400,000, so no download is needed. A stamp of 0 from
        // resetTimeStamp always forces a download.
        boolean needDownload = true;
        // 判断是否存在配置文件
        File configFile = new File("/data/data/com.baidu.hi/files/", "emojconfig.json");
        if (configFile.exists()) {
            long timeStamp = getTimeStamp();
            long currentTime = System.currentTimeMillis();

            if (timeStamp != 0 && (currentTime - timeStamp) < 86400000L) {
                needDownload = false;
            }
        }
        return needDownload;
    }

    /**
     * 设定timestamp
     */
    private void setTimeStamp( ) {
        // Called only after a finished download that set DownloadState.configUpdated, so the
        // 24-hour window starts from the last real update.
        PreferenceUtil.putLong("emojtimestamp", System.currentTimeMillis());
    }

    /**
     * 重置timestamp
     */
    private void resetTimeStamp(){
        PreferenceUtil.putLong("emojtimestamp", 0L);
    }

    /**
     * get the timestamp
     *
     * @return  timestamp
     */
    private long getTimeStamp( ) {
        return PreferenceUtil.getLong("emojtimestamp", 0l);
    }

    /**
     * Returns true for codes 0 to 5. Any other code returns false, and DownloadMessageHandler then
     * passes it to the base DownloadHandler. Codes 0 and 1 are accepted and ignored.
     */
    boolean handleDownloadMessage(Message msg) {
        switch (msg.what) {
        case 0:
        case 1:
            break;
        case 2:
            LogUtil.d(TAG,"Express::MSG_FINISHED");
            if (DownloadState.configUpdated){
                setTimeStamp();
            }
            // The refresh runs as GET_CONFIG_FINISH, so its loadFinish hides the progress and
            // animation and sets the empty view from the new count.
            AsyncDataLoader.getInstance().loadWithoutArgs(this, GET_CONFIG_FINISH, this);
            break;
        case 3:
        case 4:
        case 5:
            LogUtil.d(TAG,"Express::MSG_ERROR MSG_ABORTED MSG_TIMEOUT");
            // For codes 3 to 5 (logged as error, aborted and timeout), both indicators are cleared
            // first. Animation type 2 is shown only when there are no local rows, and any
            // non-empty String in obj is toasted.
            dismissProgress();
            hideLoadingAnimation();
            if(mEmptyView != null && currentCount <= 0){
                showLoadingAnimation(2);
            }
            String errorMsg = (String) msg.obj;
            if (!TextUtils.isEmpty(errorMsg)) {
                Toast.makeText(ExpressionMarket.this, errorMsg, Toast.LENGTH_LONG).show();
            }
            break;
        default:
            return false;
        }
        return true;
    }

    @Override
    public void loadData(int dataId) {

        // Both ids query the same cursor. currentCount is set before the UI refresh is posted, and
        // a null cursor leaves the count and the list as they were.
        switch (dataId) {
        case GET_LIST_DATA:
        case GET_CONFIG_FINISH:
            Cursor cursor = EmotionLogic.getInstance().getEmotionCursor();
            if (cursor != null) {
                currentCount = cursor.getCount();
                runOnUiThread(new Runnable() {

                    @Override
                    public void run() {
                        refreshListView(cursor);
                    }
                });

            }
            break;
        default:
            break;
        }
    }

    @Override
    public void loadFinish(int dataId) {
        switch (dataId) {
        case GET_LIST_DATA:
            // isListCounted gates the connectivity retry. GET_CONFIG is sent only after the load
            // has finished, so handleMessage sees the current count.
            isListCounted = true;
            mHandler.sendEmptyMessage(GET_CONFIG);
            break;
        case GET_CONFIG_FINISH:
            dismissProgress();
            hideLoadingAnimation();
            if (mEmptyView != null) {
               mEmptyView.setVisibility(currentCount > 0 ? View.GONE : View.VISIBLE);
            }
            break;
        default:
            break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Bundle extras = getIntent().getExtras();
        // The needUpdate extra clears the stamp so isNeedDownloadConfig returns true on this
        // start. That only matters on the path with local rows, because an empty list always takes
        // the parse-only load.
        if (extras != null && extras.getBoolean("needUpdate")) {
            resetTimeStamp();
        }
        PreferenceUtil.putBoolean("express_flag", true);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The receiver is registered on every resume and unregistered on every pause.
        // unregisterReceiver nulls the field, so the extra call in onDestroy does nothing after a
        // pause.
        registerReceiver();
    }

    @Override
    protected void onPause() {
        super.onPause();
        unregisterReceiver();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pending messages are removed before the cursor is closed and EmotionLogic is released,
        // so no queued GET_CONFIG runs against released state.
        mHandler.removeCallbacksAndMessages(null);
        EmotionLogic.getInstance().closeCursor(mCursor);
        unregisterReceiver();
        EmotionLogic.getInstance().release();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.expression_market;
    }

    @Override
    protected void initView(Context context) {
        naviBar = (NaviBar) findViewById(R.id.navibar_layout);
        naviBar.setForwardVisibility(View.VISIBLE);
        mListView = (ListView) this.findViewById(R.id.express_list);
        mEmptyView = this.findViewById(R.id.no_express);
        mLoadingProgressView = (RelativeLayout) findViewById(R.id.progress_loading_frame);
    }

    @Override
    protected void initParam(Context context) {
        // The new-emotion set is read with the argument 1000001L before the new_emotion_list
        // preference is emptied. The field is later handed to the adapter on each refresh.
        newEmotionSet = ExpressionUtil.getNewEmotionSet(1000001L);
        PreferenceUtil.putString("new_emotion_list", "");
        AsyncDataLoader.getInstance().loadWithoutArgs(this, GET_LIST_DATA, this);
    }

    @Override
    protected Handler initHandler() {
        return mHandler;
    }

    @Override
    protected void initListener(Context context) {
        naviBar.setForwardListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent intent = new Intent(ExpressionMarket.this, ExpressionMineUI.class);
                startActivity(intent);
            }
        });
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        return super.dispatchTouchProcess(ev);
    }

    @Override
    protected void checkFling(int flingFlag) {

        // Only a right fling closes the screen. Other directions are ignored.
        if (flingFlag == GESTURE_FLING_RIGHT) {
            finish();
        }
    }

    /**
     * Passed to every loadConfig call. It holds the activity weakly, so download results that
     * arrive after the activity is collected are dropped.
     */
    private final DownloadHandler mDownloadHandler = new DownloadMessageHandler(this);

    /**
     * Static nested class with a weak reference, so queued download messages do not keep the
     * activity reachable.
     */
    private static class DownloadMessageHandler extends DownloadHandler{

        private final WeakReference<ExpressionMarket> marketRef;

        DownloadMessageHandler(ExpressionMarket market){
            this.marketRef = new WeakReference<>(market);
        }

        @Override
        public void handleMessage(Message msg) {
            final ExpressionMarket market = marketRef.get();
            if (null != market) {
                if (!market.handleDownloadMessage(msg)) {
                    super.handleMessage(msg);
                }
            }
        }
    }

    /**
     * Forwards every message to the activity's handleMessage while the activity is still
     * reachable.
     */
    private static class MarketHandler extends Handler {
        private final WeakReference<ExpressionMarket> marketRef;
        MarketHandler(ExpressionMarket market) {
            this.marketRef = new WeakReference<>(market);
        }
        @Override
        public void handleMessage(Message msg) {
            final ExpressionMarket market = marketRef.get();
            if(null != market) {
                market.handleMessage(msg);
            }
        }
    }

    @Override
    public void onItemClick(AdapterView<?> itemView, View view, int position, long id) {

    }

    void refreshListView(Cursor fileCursor) {
        if (mListView != null) {
            // On the first call the adapter is created and attached. Later calls update the
            // new-emotion set before changeCursor, so rows rebinding from the new cursor see the
            // current set.
            mCursor = fileCursor;
            if (mAdapter != null) {
                mAdapter.setNewEmotionSet(newEmotionSet);
                mAdapter.changeCursor(mCursor);
            } else {
                mAdapter = new ExpressionMarketAdapter(this, mCursor, mListView, newEmotionSet);
                mListView.setAdapter(mAdapter);
            }
            if(mEmptyView != null){
                mEmptyView.setVisibility(currentCount > 0 ? View.GONE : View.VISIBLE);
            }
        }
    }

    /**
     * 注册广播用于监听网络变化
     */
    private void registerReceiver() {
        // The literal action string matches ConnectivityManager.CONNECTIVITY_ACTION, which
        // onReceive checks again.
        IntentFilter inst = new IntentFilter("android.net.conn.CONNECTIVITY_CHANGE");
        if (mReceiver == null) {
            // A new receiver is created whenever unregisterReceiver has cleared the field, so each
            // resume registers a fresh instance.
            mReceiver = new ConnectivityReceiver();
        }
        registerReceiver(mReceiver, inst);
    }

    /**
     * 取消监听网络变化
     */
    private void unregisterReceiver() {
        if (mReceiver != null) {
            unregisterReceiver(mReceiver);
            mReceiver = null;
        }
    }

    class ConnectivityReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent == null) {
                return;
            }
            boolean connected = false;
            String action = intent.getAction();
            if (ConnectivityManager.CONNECTIVITY_ACTION.equals(action)) {
                LogUtil.d(TAG, "Express::ConnectionChangeReceiver action: " + action);

                ConnectivityManager cm = (ConnectivityManager) context.getSystemService(
                        Context.CONNECTIVITY_SERVICE);
                if (cm != null) {
                    NetworkInfo mobileInfo = cm.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
                    NetworkInfo wifiInfo = cm.getNetworkInfo(ConnectivityManager.TYPE_WIFI);

                    // Connected means the mobile or the wifi network reports connected. A null
                    // ConnectivityManager leaves it false.
                    if ((mobileInfo != null && mobileInfo.isConnected()) ||
                            (wifiInfo != null && wifiInfo.isConnected())) {
                        connected = true;
                    } else {
                        connected = false;
                    }
                }
                // 活跃链接正常，并且没有数据缓存并且是首次进入
                if (connected && isListCounted && currentCount <= 0 && isFirstStart) {
                    mHandler.sendEmptyMessage(GET_CONFIG);
                }
            }
        }
    }

}
