/*
 * Subclass that does the runtime wiring for DebugConfigActivity: it binds the annotated view
 * fields, attaches click and checked-change listeners, and dispatches @Background and @UiThread
 * methods. onCreate registers this instance with its own view-change notifier, and every
 * setContentView call then triggers onViewChanged. onViewChanged binds the fields, sets the
 * listeners and finally calls init(). Each overridden threaded method wraps the parent's body in a
 * task for BackgroundExecutor or UiThreadExecutor, and worker exceptions go to the default
 * uncaught exception handler. A nested builder starts this screen from a Context, a platform
 * Fragment or an AndroidX Fragment.
 */
package com.baidu.hi.activities;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;

import androidx.core.app.ActivityCompat;

import com.baidu.hi.R;

import java.util.HashMap;
import java.util.Map;

import org.androidannotations.api.BackgroundExecutor;
import org.androidannotations.api.UiThreadExecutor;
import org.androidannotations.api.bean.BeanHolder;
import org.androidannotations.api.builder.ActivityIntentBuilder;
import org.androidannotations.api.builder.PostActivityStarter;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

/**
 * debug配置界面
 */
@SuppressLint({"Registered", "NonConstantResourceId"})
public final class DebugConfigActivity_ extends DebugConfigActivity
        implements BeanHolder, HasViews, OnViewChangedListener {

    // Notifier owned by this instance; setContentView calls use it to tell this activity to rebind
    // its views.
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    // Bean storage for the BeanHolder interface, keyed by class; one entry is kept per class.
    private final Map<Class<?>, Object> beans_ = new HashMap<Class<?>, Object>();

    // Order matters here. The listener must be registered while this instance's notifier is the
    // current one, and the previous notifier must be restored before the layout is set.
    @Override
    public void onCreate(Bundle savedInstanceState) {
        // replaceNotifier swaps in this instance's notifier and returns the one that was current,
        // so it can be put back afterwards.
        OnViewChangedNotifier previousNotifier =
            OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        // Registers this activity on the notifier that was just made current, so
        // onViewChangedNotifier_ will call onViewChanged.
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        // Puts the previous notifier back, so later registrations elsewhere do not land on this
        // activity's notifier.
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        // Inflates the layout and triggers onViewChanged through the override below; the fields
        // are therefore still null while super.onCreate runs.
        setContentView(R.layout.activity_debug_config);
    }

    // Each setContentView variant notifies after inflating. Any later content change rebinds every
    // field, reattaches the listeners and calls init() again.
    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    @Override
    public void setContentView(View view, ViewGroup.LayoutParams params) {
        super.setContentView(view, params);
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    @Override
    public void setContentView(View view) {
        super.setContentView(view);
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
    }

    // Binds each field by ID. A view missing from the layout leaves its field null, and the null
    // checks below then skip its listener.
    @Override
    public void onViewChanged(HasViews hasViews) {
        connectCb = hasViews.internalFindViewById(R.id.debug_config_connect_cb);
        ipEdit = hasViews.internalFindViewById(R.id.debug_config_ip_edit);
        portEdit = hasViews.internalFindViewById(R.id.debug_config_port_edit);
        confirmBtn = hasViews.internalFindViewById(R.id.debug_config_connect_btn);
        passportDomain = hasViews.internalFindViewById(R.id.debug_config_passport_domain_rg);
        onlineDomain = hasViews.internalFindViewById(R.id.debug_config_passport_online_domain_rb);
        rdDomain = hasViews.internalFindViewById(R.id.debug_config_passport_rd_domain_rb);
        qaDomain = hasViews.internalFindViewById(R.id.debug_config_passport_qa_domain_rb);
        replacementCb = hasViews.internalFindViewById(R.id.debug_config_host_replacement_cb);
        urlEdit = hasViews.internalFindViewById(R.id.host_replacement_url_edit);
        // The click handler is looked up at click time through the outer instance, so an override
        // of onConnectBtnClicked is the one that runs.
        View view_confirmBtn = confirmBtn;
        if (view_confirmBtn != null) {
            view_confirmBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    DebugConfigActivity_.this.onConnectBtnClicked();
                }
            });
        }
        CompoundButton view_connectCb = connectCb;
        if (view_connectCb != null) {
            view_connectCb.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    DebugConfigActivity_.this.onConnectCheckBoxChanged(buttonView);
                }
            });
        }

        CompoundButton view_replacementCb = replacementCb;
        if (view_replacementCb != null) {
            view_replacementCb.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    DebugConfigActivity_.this.onHostReplacementCheckBoxChanged(buttonView);
                }
            });
        }
        // Called last, so the checkbox listeners are in place before initViews sets a box. Setting
        // the box fires the listener that fills the fields.
        init();
    }

    // Runs the parent's clearDebugSet on a background executor thread instead of the caller's
    // thread.
    @Override
    public void clearDebugSet() {
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0L, "") {
            /**
             * 后台的处理
             */
            @Override
            public void execute() {
                try {
                    DebugConfigActivity_.super.clearDebugSet();
                } catch (Throwable e) {
                    // A throwable from the task goes to the process-wide default handler, so a
                    // failing background call surfaces like an uncaught crash rather than being
                    // swallowed by the executor.
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }
        });
    }

    @Override
    public void clearReplacement() {
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0L, "") {
            /**
             * 后台的处理
             */
            @Override
            public void execute() {
                try {
                    DebugConfigActivity_.super.clearReplacement();
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }
        });
    }

    // Returns null when no bean was put for that class; the cast is unchecked because the map
    // stores Object values.
    @Override
    @SuppressWarnings("unchecked")
    public <T> T getBean(Class<T> clazz) {
        return (T) beans_.get(clazz);
    }

    // Moves the store reads off the main thread; their result comes back through initViews, which
    // is switched to the UI thread.
    @Override
    public void initDebugSetConfig() {
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0L, "") {
            /**
             * 后台的处理
             */
            @Override
            public void execute() {
                try {
                    DebugConfigActivity_.super.initDebugSetConfig();
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }
        });
    }

    // Parameters are final so the Runnable can capture them; the parent's body runs on the main
    // thread, where touching the checkboxes is allowed.
    @Override
    public void initViews(final boolean isConnectSet, final boolean isReplacementSet) {
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                DebugConfigActivity_.super.initViews(isConnectSet, isReplacementSet);
            }
        }, 0L);
    }

    @Override
    public void setDebugConfigFile(final String ip, final String port, final String domain) {
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0L, "") {
            /**
             * 后台的处理
             */
            @Override
            public void execute() {
                try {
                    DebugConfigActivity_.super.setDebugConfigFile(ip, port, domain);
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }
        });
    }

    @Override
    public void setReplacementFile(final String url) {
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0L, "") {
            /**
             * 后台的处理
             */
            @Override
            public void execute() {
                try {
                    DebugConfigActivity_.super.setReplacementFile(url);
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }
        });
    }

    // Lets background methods show a toast: the parent's Toast call is posted to the main thread
    // with no delay.
    @Override
    public void showSetDebugConfigFileResult(final int stringId) {
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                DebugConfigActivity_.super.showSetDebugConfigFileResult(stringId);
            }
        }, 0L);
    }

    // Unchecked cast to the caller's view type; a mismatch throws ClassCastException where the
    // result is assigned.
    @Override
    public <T extends View> T internalFindViewById(int id) {
        return (T) findViewById(id);
    }

    // Stores the bean under its class, replacing any earlier bean for the same class.
    @Override
    public <T> void putBean(Class<T> clazz, T bean) {
        beans_.put(clazz, bean);
    }

    // Factory entry points; each returns a builder targeting DebugConfigActivity_ so the wired
    // subclass is the one that starts.
    public static DebugConfigActivityIntentBuilder intent(android.content.Context context) {
        return new DebugConfigActivityIntentBuilder(context);
    }

    public static DebugConfigActivityIntentBuilder intent(android.app.Fragment fragment) {
        return new DebugConfigActivityIntentBuilder(fragment);
    }

    public static DebugConfigActivityIntentBuilder intent(androidx.fragment.app.Fragment fragment) {
        return new DebugConfigActivityIntentBuilder(fragment);
    }

    // Remembers which kind of fragment it was built from, so that startForResult can route the
    // result back to it.
    public static class DebugConfigActivityIntentBuilder
            extends ActivityIntentBuilder<DebugConfigActivityIntentBuilder> {

        public androidx.fragment.app.Fragment supportFragment;
        public Fragment fragment;

        public DebugConfigActivityIntentBuilder(Context context) {
            super(context, DebugConfigActivity_.class);
        }

        public DebugConfigActivityIntentBuilder(Fragment fragment) {
            super(fragment.getActivity(), DebugConfigActivity_.class);
            this.fragment = fragment;
        }

        public DebugConfigActivityIntentBuilder(androidx.fragment.app.Fragment fragment) {
            super(fragment.getActivity(), DebugConfigActivity_.class);
            supportFragment = fragment;
        }

        /**
         * Picks the launcher in priority order: the AndroidX fragment, then the platform fragment,
         * then an Activity context.
         */
        @Override
        public PostActivityStarter startForResult(int requestCode) {
            // The AndroidX path passes no launch options; the other paths pass lastOptions.
            if (supportFragment != null) {
                supportFragment.startActivityForResult(intent, requestCode);
            } else if (fragment != null) {
                fragment.startActivityForResult(intent, requestCode, lastOptions);
            } else {
                // Only an Activity can receive a result, so ActivityCompat is used there.
                if (context instanceof Activity) {
                    ActivityCompat.startActivityForResult((Activity) context, intent, requestCode, lastOptions);
                } else {
                    // A non-Activity context cannot get a result back; the intent is started
                    // plainly and requestCode is dropped.
                    context.startActivity(intent, lastOptions);
                }
            }
            return new PostActivityStarter(context);
        }
    }
}
