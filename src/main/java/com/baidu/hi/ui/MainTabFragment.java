package com.baidu.hi.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.LayoutRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.baidu.hi.common.PreferenceUtil;

import java.util.HashMap;
import java.util.Map;

import app.conversation.ScrollStateListener;

/**
 * A tab of the main screen. The tab is known by its menu key; its host (the activity) is the
 * MainTabListener. Subclasses give the layout and fill it in initView; onFirstUserVisible runs
 * once per created view, the first time the tab is shown. Red-dot flags bound with updateFlagView follow their
 * preference keys.
 *
 * @param <T> what the host offers this tab
 */
public abstract class MainTabFragment<T extends MainTabFragment.MainTabListener> extends BaseFragment
        implements ScrollStateListener {
    public static final String ARG_KEY = "main_tab_key";

    /**
     * Implemented by the host of the tabs.
     */
    public interface MainTabListener {
    }

    /**
     * The host of a tab that takes no more than what every host offers.
     */
    public interface Presenter extends MainTabListener {
    }

    @Nullable
    public T mainTabListener;
    public String key;
    public boolean firstVisibleDone;
    public int scrollState;
    public final Map<String, View> flagViews = new HashMap<>();

    @LayoutRes
    public abstract int getLayout();

    public abstract void initView(View view);

    public void setKey(String key) {
        this.key = key;
        Bundle args = getArguments();
        if (args == null) {
            args = new Bundle();
            if (!isStateSaved()) {
                setArguments(args);
            }
        }
        args.putString(ARG_KEY, key);
    }

    public String getKey() {
        return key;
    }

    /**
     * The name of the tab in logs.
     */
    public String getRealName() {
        return getClass().getSimpleName() + ":" + key;
    }

    @SuppressWarnings("unchecked")
    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        if (context instanceof MainTabListener) {
            mainTabListener = (T) context;
        }
    }

    @Override
    public void onDetach() {
        mainTabListener = null;
        super.onDetach();
    }

    /**
     * Called by subclasses from onCreate: the key comes back from the arguments when the tab was
     * recreated.
     */
    public void onTabCreate() {
        Bundle args = getArguments();
        if (key == null && args != null) {
            key = args.getString(ARG_KEY);
        }
    }

    /**
     * Called by subclasses from onStart: the flags are brought up to date.
     */
    public void onTabStart() {
        refreshNotification();
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        return inflater.inflate(getLayout(), container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        firstVisibleDone = false;
        initView(view);
        onViewPrepared();
        onRegisterListeners();
    }

    /**
     * The view is created and initView has run.
     */
    public void onViewPrepared() {
        refreshNotification();
    }

    /**
     * After onViewPrepared: subclasses register their listeners here.
     */
    public void onRegisterListeners() {
        // A hook: the base tab has no listeners of its own.
    }

    @Override
    public void onResume() {
        super.onResume();
        if (!firstVisibleDone && isViewPrepared()) {
            firstVisibleDone = true;
            onFirstUserVisible();
        }
    }

    /**
     * The tab is shown for the first time since its view was created.
     */
    public void onFirstUserVisible() {
        refreshNotification();
    }

    @Override
    public void onViewPagerScrollStateChanged(int state) {
        scrollState = state;
    }

    /**
     * The view where the tab shows its notification bars.
     */
    @Nullable
    public View getNotificationContainer() {
        return getView();
    }

    /**
     * Starts the activity through the host activity, so the host's transitions apply.
     */
    public void startActivityUseActivityMethod(Intent intent) {
        Activity activity = getActivity();
        if (activity != null) {
            activity.startActivity(intent);
        }
    }

    /**
     * Shows flagView while the preference key holds a positive count, and keeps following it.
     */
    public void updateFlagView(String flagKey, @Nullable View flagView) {
        if (flagView == null) {
            flagViews.remove(flagKey);
            return;
        }
        flagViews.put(flagKey, flagView);
        flagView.setVisibility(PreferenceUtil.getInt(flagKey, 0) > 0 ? View.VISIBLE : View.GONE);
    }

    /**
     * Shows every flag bound with updateFlagView as its key now says.
     */
    public void refreshNotification() {
        for (Map.Entry<String, View> entry : new HashMap<>(flagViews).entrySet()) {
            updateFlagView(entry.getKey(), entry.getValue());
        }
    }
}
