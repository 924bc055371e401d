/*
 * Subclass of the debug activity that binds its view fields and launches it through an intent
 * builder. In onCreate it installs its own notifier while registering itself as listener and
 * running the superclass onCreate, then restores the previous notifier and sets the debug layout.
 * Every setContentView overload then fires the notifier, whose callback onViewChanged looks up
 * each view field by id and calls initViews. The static intent factories return an IntentBuilder
 * that starts this activity from a Context, a platform Fragment or a support Fragment. A
 * class-keyed map holds beans for the BeanHolder contract.
 */
package com.baidu.hi.webapp.debug;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;

import androidx.core.app.ActivityCompat;

import com.baidu.hi.R;

import java.util.HashMap;
import java.util.Map;

import org.androidannotations.api.bean.BeanHolder;
import org.androidannotations.api.builder.ActivityIntentBuilder;
import org.androidannotations.api.builder.PostActivityStarter;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

@SuppressLint({"Registered", "NonConstantResourceId"})
public final class HiAppDebugActivity_ extends HiAppDebugActivity
    implements BeanHolder, HasViews, OnViewChangedListener {

    // Collects the listeners registered while it is the current notifier in onCreate; the
    // setContentView overloads fire it.
    public final OnViewChangedNotifier notifier = new OnViewChangedNotifier();
    // One object per class key; putBean with an existing key replaces the earlier value.
    public final Map<Class<?>, Object> beans = new HashMap<>();

    public static IntentBuilder intent(Context context) {
        return new IntentBuilder(context);
    }

    public static IntentBuilder intent(Fragment fragment) {
        return new IntentBuilder(fragment);
    }

    public static IntentBuilder intent(androidx.fragment.app.Fragment supportFragment) {
        return new IntentBuilder(supportFragment);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The notifier is swapped in so the static registration below, and any made during
        // super.onCreate, land in this activity's notifier; the earlier one is restored afterwards
        // so later registrations are not caught here.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(notifier);
        registerViewChangedListener(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        // Runs after the restore; the overridden setContentView notifies, which calls
        // onViewChanged and so initViews.
        setContentView(R.layout.hi_app_debug);
    }

    // savedInstanceState is not read here; only this activity is registered.
    public final void registerViewChangedListener(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // All fields are assigned before initViews runs, so initViews can use every one of them;
        // an id missing from the layout leaves its field null.
        inputUrlEdit = hasViews.internalFindViewById(R.id.input_url_edit);
        downloadBtn = hasViews.internalFindViewById(R.id.download_btn);
        replaceBtn = hasViews.internalFindViewById(R.id.replace_btn);
        defaultDevBtn = hasViews.internalFindViewById(R.id.default_dev_btn);
        busRadio = hasViews.internalFindViewById(R.id.debug_radio_bus);
        newsRadio = hasViews.internalFindViewById(R.id.debug_radio_news);
        webviewVersionText = hasViews.internalFindViewById(R.id.webview_ersion);
        agentIdEdit = hasViews.internalFindViewById(R.id.et_agentid);
        titleBar = hasViews.internalFindViewById(R.id.navibar_layout);
        useT7WebviewCheck = hasViews.internalFindViewById(R.id.cb_use_t7_webview);
        zensaLioSwitch = hasViews.internalFindViewById(R.id.switch_offline_package_enable);
        zensaLioViewerSwitch = hasViews.internalFindViewById(R.id.switch_offline_package_viewer_enable);
        schemeEdit = hasViews.internalFindViewById(R.id.et_scheme);
        schemeBtn = hasViews.internalFindViewById(R.id.scheme_btn);

        initViews();
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        notifier.notifyViewChanged(this);
    }

    @Override
    public void setContentView(View view, ViewGroup.LayoutParams params) {
        super.setContentView(view, params);
        notifier.notifyViewChanged(this);
    }

    @Override
    public void setContentView(View view) {
        super.setContentView(view);
        notifier.notifyViewChanged(this);
    }

    @Override
    public <T> T getBean(Class<T> key) {
        // Unchecked cast of the stored value; a class that was never put gives null.
        return (T) beans.get(key);
    }

    @Override
    public <T> void putBean(Class<T> key, T value) {
        beans.put(key, value);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        // The cast is unchecked here, so a view of the wrong type fails with ClassCastException
        // where the caller assigns it.
        return (T) findViewById(id);
    }

    public static class IntentBuilder extends ActivityIntentBuilder<IntentBuilder> {

        /**
         * At most one of these is set, by the constructor used, and it picks the launch path in
         * startForResult.
         */
        public Fragment fragment;
        public androidx.fragment.app.Fragment supportFragment;

        public IntentBuilder(Context context) {
            super(context, HiAppDebugActivity_.class);
        }

        public IntentBuilder(Fragment fragment) {
            // The fragment's host activity becomes the builder's context.
            super(fragment.getActivity(), HiAppDebugActivity_.class);
            this.fragment = fragment;
        }

        public IntentBuilder(androidx.fragment.app.Fragment fragment) {
            super(fragment.getActivity(), HiAppDebugActivity_.class);
            supportFragment = fragment;
        }

        @Override
        public PostActivityStarter startForResult(int requestCode) {
            // Launch order: support fragment first, then platform fragment, then the context; the
            // support fragment path passes no options bundle.
            if (supportFragment != null) {
                supportFragment.startActivityForResult(intent, requestCode);
            } else if (fragment != null) {
                fragment.startActivityForResult(intent, requestCode, lastOptions);
            } else {
                if (context instanceof Activity) {
                    ActivityCompat.startActivityForResult(((Activity) context), intent, requestCode,
                        lastOptions);
                } else {
                    // A context that is not an Activity cannot receive a result, so requestCode is
                    // not used on this path.
                    context.startActivity(intent, lastOptions);
                }
            }
            return new PostActivityStarter(context);
        }

    }

}
