/*
 * Shows the emotion market list from a database cursor and keeps it in step with a remote emotion
 * configuration. Startup runs initParam, which loads the cursor in the background as
 * GET_LIST_DATA. Its loadFinish sends GET_CONFIG to the handler, which then parses the local
 * config only, downloads a fresh one, or shows a retry animation when offline. Download status
 * arrives on DownloadHandler and goes to handleDownloadMessage; a finished download reloads the
 * cursor as GET_CONFIG_FINISH, which clears the progress overlays. currentCount and isFirstStart
 * are shared by the handler, the loader callbacks and the connectivity receiver, and they gate
 * which of these may start another load.
 */
package com.baidu.hi.expression.market;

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

import androidx.annotation.NonNull;

import com.baidu.hi.BaseActivity;
import com.baidu.hi.R;
import com.baidu.hi.common.PreferenceUtil;
import com.baidu.hi.utils.ExpressionHelper;
import com.baidu.hi.utils.LoadCallback;
import com.baidu.hi.utils.DataLoaderBridge;
import com.baidu.hi.utils.LogUtil;
import com.baidu.hi.utils.NetworkUtil2;
import com.baidu.hi.widget.GifView;
import com.baidu.hi.widget.HiActionBar;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.Set;

import account2.NotificationsLogic;

import app.async.AsyncDataLoader;

import app.store.ExpressionLogic;

import download.DownloadProcessor;
import download.EmotionListCallback;

import adapter.ExpressionAdapter;

/**
 * 表情商城
 */
public class ExpressionMarket extends BaseActivity implements AdapterView.OnItemClickListener, LoadCallback {

    private static final String TAG = "ExpressionMarket";
    private HiActionBar naviBar;
    /**
     * 获取表情配置
     */
    private static final int GET_CONFIG = 0;

    /**
     * 获取列表数据
     */
    private static final int GET_LIST_DATA = 100;

    /**
     * 获取表情列表成功
     */
    private static final int GET_CONFIG_FINISH = 101;
    /**
     * Last cursor handed to the adapter; onDestroy closes it through ExpressionLogic.
     */
    private Cursor mCursor;
    /**
     * Read once in initParam; passed both to the adapter and to each loadEmotionList call.
     */
    private Set<Long> newEmotionSet;
    private ListView mListView;
    private ExpressionAdapter mAdapter;
    private View mEmptyView;
    private RelativeLayout mLoadingProgressView;
    /**
     * Row count of the last non-null cursor from loadData. Zero or less means the list is empty,
     * which decides whether the loading and error animations appear.
     */
    public int currentCount;
    private ViewStub mAnimationViewStub = null;
    private View mAnimationView = null;
    /**
     * Stays true until a GET_CONFIG pass starts a config load. Once it is false, neither the
     * connectivity receiver nor GET_CONFIG starts a config download again.
     */
    public boolean isFirstStart = true;
    /**
     * Also returned by initHandler; onDestroy clears its queue so no pending GET_CONFIG starts a
     * load after teardown.
     */
    public final Handler mHandler = new MarketHandler(this);
    private final EmotionListCallback mDownloadHandler = new DownloadHandler(this);
    /**
     * Forwards each message to the activity while it is still reachable. Once the activity is
     * collected, the WeakReference returns null and the message is ignored, so a queued message
     * never keeps the activity alive.
     */
    public static class MarketHandler extends Handler {
        public final WeakReference<ExpressionMarket> marketRef;
        public  MarketHandler(ExpressionMarket market) {
            marketRef = new WeakReference<>(market);
        }
        @Override
        public void handleMessage(@NonNull Message msg) {
            ExpressionMarket market = marketRef.get();
            if (market == null) {
                return;
            }
            market.handleMessage(msg);
        }
    }
    /**
     * Receives the download status from loadEmotionList. Any code that handleDownloadMessage does
     * not claim falls through to the default EmotionListCallback handling.
     */
    public static class  DownloadHandler extends EmotionListCallback {
        public final WeakReference<ExpressionMarket> marketRef;
        public DownloadHandler(ExpressionMarket market) {
            marketRef = new WeakReference<>(market);
        }
        @Override
        public void handleMessage(Message msg) {
            ExpressionMarket market = marketRef.get();
            if (market == null) {
                return;
            }
            if (!market.handleDownloadMessage(msg)) {
                super.handleMessage(msg);
            }
        }
    }

    public void handleMessage(Message msg) {
        switch (msg.what) {
            case GET_CONFIG:
                // Offline, only an empty list gets the type 1 animation, whose tap retries
                // GET_CONFIG. A list that already has rows stays as it is, and no load starts.
                if (!NetworkUtil2.isNetworkConnected()) {
                    if (currentCount <= 0) {
                        showLoadingAnimation(1);
                    }
                    return;
                }
                // An empty list first parses the local config (second argument true) and shows the
                // type 0 animation. Clearing isFirstStart here means the download branch below
                // does not run in this same pass.
                if (0 == currentCount) {
                    LogUtil.d(TAG, "Express::GET_CONFIG only parse");
                    ExpressionLogic.getInstance().loadEmotionList(this, true, mDownloadHandler, // 只做读取配置操作
                            newEmotionSet);
                    showLoadingAnimation(0);
                    isFirstStart = false;
                }

                // Runs only while isFirstStart is still set. isNeedDownloadConfig reports whether
                // the config is missing or at least a day old, and if so the config is fetched
                // (second argument false) behind the touch-blocking progress overlay.
                if (isFirstStart && isNeedDownloadConfig()) { // 没有配置,需要访问后台,获取配置
                    LogUtil.d(TAG, "Express::GET_CONFIG download directly");
                    ExpressionLogic.getInstance().loadEmotionList(this, false, mDownloadHandler, newEmotionSet);
                    showProgress();
                    isFirstStart = false;
                }
                break;
            case 458753:
                // 下载失败提示后重新读取列表
                Object obj = msg.obj;
                // The toast appears only when obj is a String; the list is reloaded in every case.
                if (obj instanceof String) {
                    Toast.makeText(this, getString(R.string.download_fail, (String) obj), Toast.LENGTH_SHORT).show();
                }
                AsyncDataLoader.getInstance().loadWithoutArgs(this, GET_LIST_DATA, this);
                break;
            default:
                break;
        }
    }

    /**
     * Returns true when the code was handled here and false so DownloadHandler passes it on to its
     * superclass. Codes 0 and 1 are claimed but do nothing.
     */
    public boolean handleDownloadMessage(Message msg) {
        boolean isHandleMsg = true;
        switch (msg.what) {
            case 0:
            case 1:
                // 其余下载状态不做处理
                break;
            case 3:
            case 4:
            case 5:
                LogUtil.d(TAG, "Express::MSG_ERROR MSG_ABORTED MSG_TIMEOUT");
                // Error, abort and timeout first tear down both overlays, then show the type 2
                // animation only if the list is still empty. msg.obj is cast to String, and a null
                // or empty text gives no toast.
                dismissProgress();
                hideLoadingAnimation();
                if (null != mEmptyView && currentCount <= 0) {
                    showLoadingAnimation(2);
                }
                String msgString = (String) msg.obj;
                if (!TextUtils.isEmpty(msgString)) {
                    Toast.makeText(this, msgString, Toast.LENGTH_LONG).show();
                }
                break;
            case 2:
                LogUtil.d(TAG, "Express::MSG_FINISHED");
                // The fetch time is stored only while DownloadProcessor.connecting is set, so the
                // one-day window in isNeedDownloadConfig starts from here. The cursor is then
                // reloaded as GET_CONFIG_FINISH.
                if (DownloadProcessor.connecting) {
                    setTimeStamp();
                }
                AsyncDataLoader.getInstance().loadWithoutArgs(this, GET_CONFIG_FINISH, this);
                break;
            default:
                isHandleMsg = false;
                break;
        }
        return isHandleMsg;
    }

    private ConnectivityReceiver mReceiver;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = getIntent().getExtras();
        // A needUpdate extra zeroes the stored fetch time, so isNeedDownloadConfig treats the
        // config as never fetched.
        if (bundle != null && bundle.getBoolean("needUpdate")) {
            resetTimeStamp(); // 强制更新
        }
        PreferenceUtil.putBoolean("express_flag", true);
    }

    @Override
    public void onResume() {
        super.onResume();
        // The receiver exists only between onResume and onPause, so connectivity changes are not
        // seen while the screen is paused.
        registerReceiver();
    }

    @Override
    public void onPause() {
        super.onPause();
        unregisterReceiver();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Clears the queue before the adapter, cursor and store are released, so no queued message
        // starts work afterward.
        mHandler.removeCallbacksAndMessages(null);
        if (mAdapter != null) {
            mAdapter.recycle();
        }
        ExpressionLogic.getInstance().closeCursor(mCursor);
        // A second call after onPause does nothing, because unregisterReceiver nulls mReceiver the
        // first time.
        unregisterReceiver();
        ExpressionLogic.getInstance().release();
    }

    private void registerReceiver() {
        IntentFilter filter = new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION);
        // A receiver is created only when none is held. onPause nulls it, so each resume normally
        // builds a fresh one.
        if (mReceiver == null) {
            mReceiver = new ConnectivityReceiver();
        }
        registerReceiver(mReceiver, filter);
    }

    /**
     * 清楚界面的广播
     */
    private void unregisterReceiver() {
        // Nulling mReceiver after unregistering prevents a second unregister of the same receiver,
        // which Android rejects with IllegalArgumentException.
        if (null != mReceiver) {
            unregisterReceiver(mReceiver);
            mReceiver = null;
        }
    }

    /**
     * Re-sends GET_CONFIG when a mobile or Wi-Fi network reports connected, but only while the
     * list is empty and no config load has started.
     */
    public class ConnectivityReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Ignores null intents and every action other than the connectivity change.
            if (null == intent || !ConnectivityManager.CONNECTIVITY_ACTION.equals(intent.getAction())) {
                return;
            }
            LogUtil.d(TAG, "Express::ConnectionChangeReceiver action: " + intent.getAction());

            ConnectivityManager connectivityManager = NetworkUtil2.getConnectivityManager();
            if (null == connectivityManager) {
                LogUtil.e(TAG, "Express::ConnectionChangeReceiver connectivityManager is null");
                return;
            }

            NetworkInfo mobNetInfo = connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
            NetworkInfo wifiNetInfo = connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
            if ((null != mobNetInfo && mobNetInfo.isConnected())
                    || (null != wifiNetInfo && wifiNetInfo.isConnected())) {
                if (currentCount <= 0 && isFirstStart) {
                    mHandler.sendEmptyMessage(GET_CONFIG);
                }
            }
        }
    }

    private void setTimeStamp() {
        // Stores the current wall-clock time under the key that getTimeStamp reads. resetTimeStamp
        // writes 0, which isNeedDownloadConfig treats as never fetched.
        PreferenceUtil.putLong("emojtimestamp", System.currentTimeMillis());
    }

    private long getTimeStamp() {
        return PreferenceUtil.getLong("emojtimestamp", 0L);
    }

    private void resetTimeStamp() {
        PreferenceUtil.putLong("emojtimestamp", 0L);
    }

    /**
     * A download is needed when emojconfig.json is missing from the emoji directory, when the
     * stored time is 0, or when the last fetch is a day or more old (86400000 ms is 24 hours).
     * Example: a fetch 3 hours ago gives 10800000 < 86400000, so no download; one 25 hours ago
     * gives 90000000, so a download.
     */
    private boolean isNeedDownloadConfig() {
        boolean isNeed = true;
        // 配置文件不存在时需要下载
        boolean hasConfigFile = new File(ExpressionHelper.EMOJI_DIR, "emojconfig.json").exists();
        if (!hasConfigFile) {
            return isNeed;
        }
        long timeStamp = getTimeStamp();
        long currentTimeMillis = System.currentTimeMillis();
        // 已经访问过，需要判断是否过期
        if (0 != timeStamp && (currentTimeMillis - timeStamp) < 86400000L) {
            isNeed = false;
        }
        return isNeed;
    }

    @SuppressLint("ClickableViewAccessibility")
    private void showLoadingAnimation(int imageType) {
        LogUtil.d(TAG, "Express::showLoadingAnimation");
        if (null == mAnimationViewStub) {
            mAnimationViewStub = (ViewStub) findViewById(R.id.hi_loading_animation_stub);
            if (mAnimationViewStub != null) {
                mAnimationView = mAnimationViewStub.inflate();
            }
        }

        mAnimationView = findViewById(R.id.hi_loading_animation_layout);
        mAnimationView.setVisibility(View.VISIBLE);
        final GifView gifView = (GifView) mAnimationView.findViewById(R.id.gif_view);
        if (gifView != null) {
            gifView.changeImageByType(imageType);
        }

        if (null != mAnimationView) {
            // Consumes every touch on the overlay, so the list underneath gets none. On release or
            // cancel with the type 1 image, it retries GET_CONFIG when online and otherwise shows
            // a no-network toast.
            mAnimationView.setOnTouchListener((v, event) -> {
                final int action = event.getAction();
                switch (action) {
                    case MotionEvent.ACTION_UP:
                    case MotionEvent.ACTION_CANCEL: {
                        // 点击重新获取配置
                        if (gifView != null && gifView.getCurrentType() == 1) {
                            if (NetworkUtil2.isNetworkConnected()) {
                                hideLoadingAnimation();
                                mHandler.sendEmptyMessage(GET_CONFIG);
                            } else {
                                Toast.makeText(ExpressionMarket.this, R.string.alert_no_network, Toast.LENGTH_SHORT)
                                        .show();
                            }
                        }
                    }
                        break;
                    default:
                        break;
                }
                return true;
            });
        }
    }

    /**
     * Removing the listener stops the hidden overlay from swallowing touches. Before the first
     * showLoadingAnimation, this does nothing.
     */
    public void hideLoadingAnimation() {
        if (null != mAnimationView) {
            LogUtil.d(TAG, "Express::hideLoadingAnimation");
            mAnimationView.setVisibility(View.GONE);
            mAnimationView.setOnTouchListener(null);
        }
    }

    @SuppressLint("ClickableViewAccessibility")
    private void showProgress() {
        LogUtil.d(TAG, "Express::showProgress");
        if (mLoadingProgressView != null) {
            mLoadingProgressView.setVisibility(View.VISIBLE);
            mEmptyView.setVisibility(View.GONE);
            mLoadingProgressView.setOnTouchListener((v, event) -> true);
        }

    }

    @SuppressLint("ClickableViewAccessibility")
    private void dismissProgress() {
        if (mLoadingProgressView != null) {
            LogUtil.d(TAG, "Express::hideLoadingProgress");
            mLoadingProgressView.setVisibility(View.GONE);
            mLoadingProgressView.setOnTouchListener(null);
        }
    }
    @Override
    public void initParam(Context context) {
        newEmotionSet = NotificationsLogic.getNewItemIds(1000001L);
        PreferenceUtil.putString("new_emotion_list", ""); // 清空缓存
        AsyncDataLoader.getInstance().loadWithoutArgs(this, GET_LIST_DATA, this);
    }

    @Override
    public int getLayoutId() {
        return R.layout.expression_market;
    }

    @Override
    public void initView(Context context) {
        naviBar = (HiActionBar) findViewById(R.id.navibar_layout);
        naviBar.setForwardVisibility(View.VISIBLE);
        mListView = (ListView) findViewById(R.id.express_list);
        mEmptyView = findViewById(R.id.no_express);
        mLoadingProgressView = (RelativeLayout) findViewById(R.id.progress_loading_frame);
    }

    @Override
    public void initListener(Context context) {
        // The forward button opens the my-emotions screen.
        naviBar.setForwardListener(
                v -> startActivity(new Intent(ExpressionMarket.this, ExpressionMineUI.class)));
    }

    @Override
    public void onLoadResult(int which, Void param) {
        // This and the other LoadCallback entry points below delegate to DataLoaderBridge, which
        // calls back into loadData and loadFinish.
        DataLoaderBridge.onLoadResult(this, which, param);
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {

    }

    @Override
    public void loadData(int which) {
        // Only the two cursor loads are served, and both query the same cursor. A null cursor
        // leaves currentCount and the list unchanged. The adapter update is posted with
        // runOnUiThread, so the list view changes on the UI thread.
        if (which != GET_LIST_DATA && which != GET_CONFIG_FINISH) {
            return;
        }
        Cursor cursor = ExpressionLogic.getInstance().getEmotionCursor();
        if (cursor != null) {
            // 记录当前表情数量
            currentCount = cursor.getCount();
            runOnUiThread(() -> refreshListView(cursor));
        }
    }

    @Override
    public void loadFinish(int which) {
        // GET_CONFIG_FINISH ends the download overlays and sets the empty view from the new count.
        // GET_LIST_DATA hands off to the handler's GET_CONFIG step.
        switch (which) {
            case GET_CONFIG_FINISH:
                dismissProgress();
                hideLoadingAnimation();
                if (null != mEmptyView) {
                    mEmptyView.setVisibility(currentCount > 0 ? View.GONE : View.VISIBLE);
                }
                break;
            case GET_LIST_DATA:
                mHandler.sendEmptyMessage(GET_CONFIG);
                break;
            default:
                break;
        }
    }

    /**
     * Keeps one adapter for the activity's life. The first cursor creates it, and later cursors
     * are swapped in with changeCursor after the new-id set is refreshed.
     */
    public void refreshListView(Cursor cursor) {
        if (null == mListView) {
            return;
        }
        mCursor = cursor;
        if (mAdapter != null) {
            // 已经有列表的话
            mAdapter.setNewEmotionSet(newEmotionSet);
            mAdapter.changeCursor(mCursor);
        } else {
            mAdapter = new ExpressionAdapter(this, mCursor, mListView, newEmotionSet);
            mListView.setAdapter(mAdapter);
        }
        if (null != mEmptyView) {
            mEmptyView.setVisibility(currentCount > 0 ? View.GONE : View.VISIBLE);
        }
    }

    @Override
    public void checkFling(int flingValue) {
        // Only fling value 4 closes the screen; other values are ignored.
        if (flingValue == 4) {
            this.finish();
        }
    }

    @Override
    public Handler initHandler() {
        return mHandler;
    }

    @Override
    public Object loadDataCompat_2(int which, Object[] objects) {
        return DataLoaderBridge.loadCompat(this, which, objects);
    }

    @Override
    public void loadFinish(int which, Object data) {
        DataLoaderBridge.loadFinish(this, which, data);
    }

    @Override
    public Void loadDataCompat(int which, Object... objects) {
        return DataLoaderBridge.loadDataCompat(this, which, objects);
    }
    /**
     * 屏幕触发系统，分发触发事件
     *
     * @param ev
     *            触发事件
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        return dispatchTouchProcess(ev);
    }
}
