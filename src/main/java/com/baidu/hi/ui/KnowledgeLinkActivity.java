package com.baidu.hi.ui;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import com.baidu.hi.HiApplication;
import com.baidu.hi.R;
import com.baidu.hi.activities.BaseTranslucentActivity;
import com.baidu.hi.business.setting.activity.GeneralSettingsActivity;
import com.baidu.hi.common.chainfinger.AddChatFragmentEvent;
import com.baidu.hi.common.chainfinger.ExploreWebView;
import com.baidu.hi.common.chainfinger.KnowledgeLinkLog;
import com.baidu.hi.eapp.logic.EmployeeGateLogic;
import com.baidu.hi.search.activity.GlobalSearchActivity;
import com.baidu.hi.utils.LogUtil;
import com.baidu.hi.utils.Utils;
import com.baidu.hi.voice.widget.ExtendScrollableViewHelper;
import com.baidu.hi.voice.widget.SlidingUpPanelLayout;
import com.baidu.hi.webapp.core.webview.HiWebView;
import com.baidu.hi.webapp.core.webview.presenters.HiEntityFastJson;
import com.baidu.hi.webapp.core.webview.presenters.WebAbilityImp;
import com.baidu.hi.webapp.msg.MsgChannel;

public class KnowledgeLinkActivity extends BaseTranslucentActivity implements
        SlidingUpPanelLayout.PanelSlideListener, MsgChannel.MessageListener {

    /**
     * Intent extra holding the page URL, read in initView.
     */
    public static final String INTENT_KEY_KNOWLEDGE_LINK_URL = "knowledge_link_url";

    public static final String TAG = "KnowledgeLinkActivity";

    public SlidingUpPanelLayout panelLayout;

    public String mLoadUrl;

    public ExploreWebView mWebView;

    /**
     * 缩小
     */
    public void collapseAndFinish() {
        // Asks the panel to collapse and posts finish 100 ms later on the panel's handler.
        // Reaching COLLAPSED also finishes the activity in onPanelStateChanged.
        panelLayout.setPanelState(SlidingUpPanelLayout.PanelState.COLLAPSED);
        panelLayout.postDelayed(KnowledgeLinkActivity.this::finish, 100L);
    }


    @Override
    public int getLayoutId() {
        return R.layout.activity_knowledge_link;
    }

    @Override
    public void initParam() {
        // Relies on initView having already set mWebView and mLoadUrl.
        mWebView.loadURL(mLoadUrl);
        LogUtil.d(TAG, "mLoadUrl->" + mLoadUrl);

    }

    @Override
    public void initView() {
        mLoadUrl = getIntent().getStringExtra(INTENT_KEY_KNOWLEDGE_LINK_URL);
        // uniqueKey ties together this URL's timing segments. createTime runs from initView to
        // page start, loadurlTime from start to finish, and changesizeTime from finish to resize.
        final String uniqueKey = KnowledgeLinkLog.buildKey(mLoadUrl);
        KnowledgeLinkLog.recordStart(uniqueKey, "createTime");
        panelLayout = findViewById(R.id.sliding_up_panel_layout);
        mWebView = findViewById(R.id.chain_finger_view);
        findViewById(R.id.close_area).setOnClickListener((v) -> collapseAndFinish());
        mWebView.initWebView(this, new WebAbilityImp(this) {
            @Override
            public void onPageFinished(HiWebView view, String url) {
                super.onPageFinished(view, url);
                KnowledgeLinkLog.recordEnd(uniqueKey, "loadurlTime");
                KnowledgeLinkLog.recordStart(uniqueKey, "changesizeTime");
                KnowledgeLinkLog.reportLinkShow(mLoadUrl);
            }

            @Override
            public void onPageStarted(HiWebView view, String url, Bitmap favicon) {
                KnowledgeLinkLog.recordEnd(uniqueKey, "createTime");
                KnowledgeLinkLog.recordStart(uniqueKey, "loadurlTime");
                super.onPageStarted(view, url, favicon);
            }


            @Override
            public void onReceivedError(HiWebView view,
                                        int errorCode, String description, String failingUrl) {
                super.onReceivedError(view, errorCode, description, failingUrl);
                collapseAndFinish();
            }

            @Override
            public boolean openChat(HiEntityFastJson fastJson) {
                HiApplication.getInstance().ottoEventPost(
                        new AddChatFragmentEvent(fastJson.getId(), fastJson.getType()));
                collapseAndFinish();
                return true;
            }

            @Override
            public void resize(int width, int height) {
                // The height scales the screen width by the content's aspect ratio, adds 20dp, and
                // is capped at 2/3 of the screen height. For a 1080x2340 screen at density 3 with
                // 360x300 content: 1080*300/360=900, plus 60 gives 960, which is under the cap of
                // 1560. Multiplying before dividing keeps integer precision, and width must be
                // nonzero.
                int scrollViewHeight = KnowledgeLinkActivity.this.getScreenWidth() * height / width + Utils.dpToPx(20);
                int maxViewHeightOffset = KnowledgeLinkActivity.this.getScreenHeight() * 2 / 3;
                if (scrollViewHeight > maxViewHeightOffset) {
                    scrollViewHeight = maxViewHeightOffset;
                }
                SlidingUpPanelLayout.LayoutParams layoutParams = (
                        SlidingUpPanelLayout.LayoutParams) mWebView.getLayoutParams();
                layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
                layoutParams.height = scrollViewHeight;
                // The top margin puts the view's bottom edge at the bottom of the screen. In the
                // example above it is 2340-960=1380.
                layoutParams.topMargin = KnowledgeLinkActivity.this.getScreenHeight() - scrollViewHeight;
                mWebView.setLayoutParams(layoutParams);
                // Expanding is posted, so it runs after this callback returns and the new size has
                // been applied.
                panelLayout.post(() -> panelLayout.setPanelState(SlidingUpPanelLayout.
                        PanelState.EXPANDED));
                // The clickTotalTime segment is closed under its own fixed key rather than under
                // uniqueKey.
                KnowledgeLinkLog.recordEnd("clickTotalTime", "clickTotalTime");
                KnowledgeLinkLog.reportClickTotal(mLoadUrl);
                KnowledgeLinkLog.recordEnd(uniqueKey, "changesizeTime");
                KnowledgeLinkLog.reportLinkShow(mLoadUrl);
                LogUtil.d("WebAbilityImp", "resize::width->" + width + "height->" + height);
            }

            @Override
            public void searchConfig(String keyWord, int currentTab) {
                Intent intent = new Intent(KnowledgeLinkActivity.this, GlobalSearchActivity.class);
                intent.putExtra("current_fragment", currentTab);
                intent.putExtra("search_key_word", keyWord);
                KnowledgeLinkActivity.this.startActivity(intent);
                // After the search screen is launched, this activity collapses and finishes.
                quitApp();
            }

            @Override
            public void quitApp() {
                collapseAndFinish();
            }

        });


        // Registers the inner web view as the panel's scrollable child, so scrolling the page and
        // dragging the panel are told apart.
        panelLayout.setScrollableViewHelper(new ExtendScrollableViewHelper());
        panelLayout.setScrollableView(mWebView.getWebView());
        // Tapping the faded area outside the panel collapses it and finishes the activity.
        panelLayout.setFadeOnClickListener(v -> collapseAndFinish());
        panelLayout.addPanelSlideListener(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (mWebView != null) {
            mWebView.onDestroy();
        }
    }

    @Override
    public void onPanelSlide(View panel, float slideOffset) {

    }


    @Override
    public void onPanelStateChanged(View panel, SlidingUpPanelLayout.PanelState previousState,
                                    SlidingUpPanelLayout.PanelState newState) {

        // Callbacks that report no real change are ignored.
        if (newState == previousState) {
            return;
        }
        LogUtil.d(TAG, "onPanelStateChanged" + newState);

        // An ANCHORED panel is forced back to COLLAPSED, which triggers this callback again and
        // finishes. So a drag that stops at the anchor closes the activity.
        if (newState == SlidingUpPanelLayout.PanelState.COLLAPSED) {
            finish();
        } else if (newState == SlidingUpPanelLayout.PanelState.ANCHORED) {
            // 禁止SlidingUpPanel停丄
            panelLayout.setPanelState(SlidingUpPanelLayout.PanelState.COLLAPSED);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        if (mWebView != null) {
            mWebView.onPause();
        }
    }

    @Override
    public void onReceive(String message) {
        LogUtil.d(TAG, "MsgChannel::onReceive->" + message);
        if (TextUtils.isEmpty(message)) {
            return;
        }

        Uri uri = Uri.parse(message);

        String module = uri.getScheme();
        String event = uri.getHost();
        LogUtil.d(TAG, "MsgChannel::module->" + module + " event->" + event);

        if ("settings".equals(module) && "general".equals(event)) {
            // The panel collapses before settings opens and this activity finishes.
            panelLayout.setPanelState(SlidingUpPanelLayout.PanelState.COLLAPSED);
            startActivity(new Intent(this, GeneralSettingsActivity.class));
            finish();
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        if (null != mWebView) {
            mWebView.onResume();
            // The cookie is refreshed only when the eapp layer reports it is ready.
            if (EmployeeGateLogic.isEappReady()) {
                mWebView.getWebAbilityImp().refreshCookie(mLoadUrl);
            }
        }
        // The listener key is the instance hash plus the class name. onStop builds the same string
        // to unregister, so both places must compute it identically.
        MsgChannel.registerListener(hashCode() + this.getClass().getSimpleName(), this);

    }

    @Override
    public void onStop() {
        super.onStop();
        MsgChannel.unregisterListener(hashCode() + this.getClass().getSimpleName());

    }

}
