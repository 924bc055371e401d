/*
 * Embeds the global search Flutter page in a fragment and keeps a FlutterSearchAllTabChannel in
 * step with the native filters and keyword. setTabId must run before onCreate, because it creates
 * the channel and receiver; when state is restored, the saved tab id rebuilds them. onCreate
 * starts an engine from the shared engine group, with a locale-based Dart entry point and a route
 * that carries the tab id. initView attaches that engine under a tab-specific id and adds a
 * texture-backed Flutter view. UI events reach the fragment through a weakly held handler and are
 * forwarded to the channel.
 */
package com.baidu.hi.search.flutterfragment;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import com.baidu.hi.HiApplication;
import com.baidu.hi.R;
import com.baidu.hi.entity.Friend;
import com.baidu.hi.entity.Group;
import com.baidu.hi.flutter.base.Flutter2HostApi;
import com.baidu.hi.flutter.base.FlutterBaseView;
import com.baidu.hi.flutter.base.FlutterHandlerMessagePresenter;
import com.baidu.hi.flutter.base.HostToFlutterRouter;
import com.baidu.hi.search.activity.GlobalSearchBaseFragment;
import com.baidu.hi.search.flutterchannel.FlutterSearchAllTabChannel;
import com.baidu.hi.search.flutterchannel.FlutterSearchChannel;
import com.baidu.hi.search.flutterchannel.FlutterSearchReceiver;
import com.baidu.hi.utils.LogUtil;
import com.baidu.hi.utils.LocaleUtil;
import com.baidu.hi.utils.UIEvent;

import io.flutter.embedding.android.FlutterTextureView;
import io.flutter.embedding.engine.FlutterEngine;

import java.lang.ref.WeakReference;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

import io.flutter.FlutterInjector;
import io.flutter.embedding.engine.dart.DartExecutor;
import search.callback.SearchViewCallback;

/**
 * 基于flutter实现的Fragment
 */
public class GlobalSearchFlutterFragment extends GlobalSearchBaseFragment {

    /**
     * Bundle key under which the tab id is saved in onSaveInstanceState and read back in onCreate.
     */
    public static final String FLUTTER_TAB_ID = "flutter_tab_id";
    public static final String ROUTER_GLOBAL_SEARCH = "SearchGlobalTabPage";

    /**
     * Also forms the engine id and the initial Dart route, so it must be set before onCreate runs.
     */
    public int tabId;
    public FlutterEngine flutterEngine;
    public FrameLayout flutterContainer;
    public FlutterSearchAllTabChannel channel;
    public FlutterSearchReceiver flutterSearchReceiver;
    /**
     * Never null, because setSearchType stores "" in place of null.
     */
    @NonNull
    public String searchType = "";
    /**
     * Holds the search type used by the most recent keyword switch.
     */
    public String previousSearchType = null;
    public final FlutterHandlerMessagePresenter handlerMessagePresenter = new FlutterHandlerMessagePresenter();
    /**
     * Holds the fragment only weakly, so its registration with UIEvent does not keep a destroyed
     * fragment reachable; onDestroy unregisters it.
     */
    public final FragmentWeakHandler eventHandler = new FragmentWeakHandler(this);

    @Override
    public void afterTextChanged(String nowKeywords) {
        // An empty keyword hides the filter bar and the Flutter container; a non-empty one shows
        // the container, and shows the filter bar only when a filter adapter exists.
        if (TextUtils.isEmpty(nowKeywords) && searchFilter != null) {
            searchFilter.setVisibility(View.GONE);
        }
        if (TextUtils.isEmpty(nowKeywords) && flutterContainer != null) {
            flutterContainer.setVisibility(View.GONE);
        }
        this.nowKeywords = nowKeywords;
        if (nowKeywords.length() > 0 && searchFilterAdapter != null) {
            if (searchFilter != null) {
                searchFilter.setVisibility(View.VISIBLE);
            }
        }
        if (nowKeywords.length() > 0 && flutterContainer != null) {
            flutterContainer.setVisibility(View.VISIBLE);
        }
        // The channel gets every change, including an empty keyword, together with the current
        // view, tab and search type.
        if (channel != null) {
            channel.switchKeyword(getView(), nowKeywords, tabId, searchType);
        }
        previousSearchType = searchType;
    }

    @Override
    public void initFilterTitles() {
        // Tabs 0, 6 and 4 skip the base filter titles, so no filter titles are set up for them.
        if (tabId == 0 || tabId == 6 || tabId == 4) {
            return;
        }
        super.initFilterTitles();
    }

    @CallSuper
    @Override
    public void finishChooseConversation(String chooseSenderStr) {
        // After a conversation is chosen, the filter values held in base fields are copied into
        // the channel.
        syncChannelParams();
    }

    @CallSuper
    @Override
    public void finishChooseSender(String chooseSenderStr) {
        // Same sync as for a conversation choice, so the sender choice reaches the channel.
        syncChannelParams();
    }

    @Override
    public void setFilterClickListener(int position, Object gorupOrFriend) {

    }

    @CallSuper
    @Override
    public void clearSearchFilter() {
        // The base clears the filter fields first, so the sync then pushes the cleared values to
        // the channel.
        super.clearSearchFilter();
        syncChannelParams();
    }

    @Override
    public void noNetworkRetry() {

    }

    @Override
    public int getChooseConversationCount() {
        return 0;
    }

    @Override
    public int getChooseSenderCount() {
        return 0;
    }

    @Override
    public void onCreate(@Nullable @org.jetbrains.annotations.Nullable Bundle savedInstanceState) {
        // The tab id is restored before super.onCreate, which rebuilds the channel and receiver
        // for the saved tab.
        if (savedInstanceState != null) {
            setTabId(savedInstanceState.getInt(FLUTTER_TAB_ID));
        }
        super.onCreate(savedInstanceState);
        // The entry point is the language code followed by "Main"; for example "en" gives
        // "enMain".
        final String entrypointName =
                LocaleUtil.getCurrentLocale().getLanguage() + "Main";
        final DartExecutor.DartEntrypoint dartEntrypoint = new DartExecutor.DartEntrypoint(
                FlutterInjector.instance().flutterLoader().findAppBundlePath(), entrypointName);
        // For tab 2 the initial route is "SearchGlobalTabPage?tab_id=2".
        flutterEngine = HiApplication.getInstance().engineGroup.createAndRunEngine(context, dartEntrypoint,
                ROUTER_GLOBAL_SEARCH + "?tab_id=" + tabId);
        UIEvent.getInstance().register(eventHandler);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        final View view = inflater.inflate(R.layout.fragment_global_search_flutter, container,
                false);
        initView(view);
        return view;
    }

    @Override
    public void initView(View view) {
        // Without a channel, setTabId was never called, so no views are bound and no Flutter view
        // is created.
        if (channel == null) {
            LogUtil.w("GlobalSearchBaseFragment", "initView::channel is null");
            return;
        }
        root = view.findViewById(R.id.global_search_root);
        flutterContainer = (FrameLayout) view.findViewById(R.id.global_search_flutter_view);
        // The engine is attached to both routers under the tab-specific engine id, so messages are
        // keyed per tab.
        Flutter2HostApi.getInstance().attachEngine(getEngineId(), flutterEngine);
        HostToFlutterRouter.getInstance().attachEngine(getEngineId(), flutterEngine);
        // The receiver is unregistered here and then handed to the lifecycle observer, together
        // with the engine and its id.
        Flutter2HostApi.getInstance().unregisterReceiver(flutterSearchReceiver);
        final FlutterBaseView flutterView = new FlutterBaseView(context,
                new FlutterTextureView(context), getEngineId(), flutterEngine, new AtomicInteger());
        flutterContainer.addView(flutterView);
        final FlutterBaseView.LifecycleObserver lifecycleObserver = new FlutterBaseView.LifecycleObserver(
                getLifecycle(), getEngineId(), flutterEngine, flutterSearchReceiver);
        getLifecycle().addObserver(lifecycleObserver);

        searchFilter = (ConstraintLayout) view.findViewById(R.id.search_filter);
        searchFilterClear = (TextView) view.findViewById(R.id.search_filter_reset);
        searchFilterRecycle = (RecyclerView) view.findViewById(R.id.search_filter_recycle);
        initFilterTitles();
        // Both callbacks point at this fragment, so the channel reports results back through its
        // overridden methods.
        channel.setEntityCallback(this);
        channel.setIntelligentCallback(this);
    }

    @Override
    public void initListener() {
        searchFilterClear.setOnClickListener(this::onFilterClearClick);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The handler is unregistered so UI events stop being dispatched to this fragment.
        UIEvent.getInstance().unregister(eventHandler);
        HiApplication.getInstance().ottoEventUnregister(channel);
        if (channel != null) {
            // The channel is released and nulled, so every later call guarded by a channel null
            // check becomes a no-op.
            channel.release();
            channel = null;
        }
    }

    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);
        // Saved so that onCreate can rebuild the channel for the same tab after recreation.
        outState.putInt(FLUTTER_TAB_ID, tabId);
    }

    @Override
    public void queryRecResults(List<String> results, int requestId) {
        Activity activity = getActivity();
        // With no activity attached, the results are dropped; otherwise the listener is called on
        // the UI thread.
        if (activity == null) {
            return;
        }
        activity.runOnUiThread(() -> notifyRecResults(results, requestId));
    }

    @Override
    public void setGlobalActivityListener(SearchViewCallback listener) {
        super.setGlobalActivityListener(listener);
        // The same listener also becomes the channel's scroll listener.
        if (channel != null) {
            channel.setScrollListener(listener);
        }
    }

    @Override
    public void searchIntelligentStr(int requestId, String intelligentStr) {
        Activity activity = getActivity();
        // With no activity attached, the link result is dropped; otherwise the listener is called
        // on the UI thread.
        if (activity == null) {
            return;
        }
        activity.runOnUiThread(() -> notifyLinkResults(intelligentStr, requestId));
    }

    private void notifyRecResults(List<String> results, int requestId) {
        if (globalActivityListener != null) {
            globalActivityListener.onQueryRecResults(results, requestId);
        }
    }

    private void notifyLinkResults(String intelligentStr, int requestId) {
        if (globalActivityListener != null) {
            globalActivityListener.onQueryLinkResults(intelligentStr, requestId);
        }
    }

    public void setChangeFragmentCallback(FragmentSwitchListener changeFragmentCallback) {
        // Does nothing until setTabId has created a channel.
        if (channel != null) {
            channel.setChangeFragmentCallback(changeFragmentCallback);
        }
    }

    private void onFilterClearClick(View view) {
        clearSearchFilter();
    }

    /**
     * Pushes the base fragment's current filter selection to the channel; it does nothing before
     * setTabId has run.
     */
    public final void syncChannelParams() {
        if (channel != null) {
            channel.setQueryKey(imid);
            channel.setFilterKey(uuap);
            channel.setChatName(uuapEmail);
            channel.setSelectedIds(contacts);
            channel.setSelectedIdsByType(selectedChats);
        }
    }

    /**
     * Each call builds a new channel with recommendations on and a receiver bound to it, replacing
     * any earlier pair.
     */
    public void setTabId(int tabId1) {
        tabId = tabId1;
        channel = new FlutterSearchAllTabChannel(tabId1);
        channel.setRecEnabled(true);
        flutterSearchReceiver = new FlutterSearchReceiver(channel);
    }

    public final String getEngineId() {
        // For tab 3 the engine id is "SearchGlobalTabPage3"; it has no "?tab_id=" part, unlike the
        // route.
        return ROUTER_GLOBAL_SEARCH + tabId;
    }

    public void setSearchType(@Nullable String searchType) {
        this.searchType = searchType == null ? "" : searchType;
    }

    public void dispatchMessage(Message message) {
        LogUtil.d("GlobalSearchBaseFragment", "handleMessage() called with: msg = [" + Integer.toHexString(message.what) + "]");
        // The presenter handles each message first, and then friend or group refreshes are
        // forwarded to the channel when one exists.
        handlerMessagePresenter.handleMessage(message);
        switch (message.what) {
            case 131080: // single friend info refreshed
                Friend friend = (Friend) message.obj;
                if (channel != null) {
                    channel.updateFriendInfo(friend);
                }
                LogUtil.i("GlobalSearchBaseFragment", "handleMessage::friends->" + friend);
                break;
            case 131078: // single group info refreshed
                Group group = (Group) message.obj;
                if (channel != null) {
                    channel.updateGroupInfo(group);
                }
                LogUtil.i("GlobalSearchBaseFragment", "handleMessage::group->" + group);
                break;
            default:
                break;
        }
    }

    public static class FragmentWeakHandler extends Handler {
        public final WeakReference<GlobalSearchFlutterFragment> fragmentRef;
        public FragmentWeakHandler(GlobalSearchFlutterFragment fragment) {
            this.fragmentRef = new WeakReference<>(fragment);
        }

        @Override
        public void handleMessage(@NonNull Message msg) {
            GlobalSearchFlutterFragment fragment = fragmentRef.get();
            // If the fragment has been collected, the message is dropped.
            if (fragment == null) {
                return;
            }
            fragment.dispatchMessage(msg);
        }
    }
}
