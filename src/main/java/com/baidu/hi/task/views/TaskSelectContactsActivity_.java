/*
 * Subclass that IntentBuilder starts in place of TaskSelectContactsActivity. It binds the
 * annotated view fields, calls init once they are bound, sends request-code-12 results to onResult
 * and offers builders for starting the page. onCreate installs its own notifier around
 * super.onCreate and then sets the layout. Each setContentView fires onViewChanged, which looks up
 * every view by id and then runs init, so init always sees the fields filled.
 */
package com.baidu.hi.task.views;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.core.app.ActivityCompat;

import com.baidu.hi.R;
import com.baidu.hi.widget.HiActionBar;
import com.facebook.drawee.view.SimpleDraweeView;

import java.util.HashMap;
import java.util.Map;

import org.androidannotations.api.bean.BeanHolder;
import org.androidannotations.api.builder.ActivityIntentBuilder;
import org.androidannotations.api.builder.PostActivityStarter;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

/**
 * 群组待办选中联系人页面
 */

@SuppressLint({"Registered", "NonConstantResourceId"})
public final class TaskSelectContactsActivity_ extends TaskSelectContactsActivity
        implements BeanHolder, HasViews, OnViewChangedListener {

    // Receives the listener registered in init_; each setContentView override fires it so the view
    // fields are looked up again.
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    // Beans stored by class; getBean returns null for a class that was never put.
    private final Map<Class<?>, Object> beans_ = new HashMap<Class<?>, Object>();

    public static TaskSelectContactsActivity_.IntentBuilder intent(Context context) {
        return new TaskSelectContactsActivity_.IntentBuilder(context);
    }

    public static TaskSelectContactsActivity_.IntentBuilder intent(android.app.Fragment fragment) {
        return new TaskSelectContactsActivity_.IntentBuilder(fragment);
    }

    public static TaskSelectContactsActivity_.IntentBuilder intent(androidx.fragment.app.Fragment supportFragment) {
        return new TaskSelectContactsActivity_.IntentBuilder(supportFragment);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The notifier is swapped in only while super.onCreate runs, so listeners registered in
        // that window, this activity included, attach to this instance; the previous notifier is
        // restored afterwards.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        // Setting the layout here fires onViewChanged, and therefore init, after super.onCreate
        // has returned.
        setContentView(R.layout.todo_select_contacts);
    }

    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
    }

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

    @Override
    public <T> void putBean(Class<T> beanClass, T bean) {
        beans_.put(beanClass, bean);
    }

    @Override
    public <T> T getBean(Class<T> beanClass) {
        return (T) beans_.get(beanClass);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // Fields are filled before init so that initNaviBar and initSelectViews find the views; an
        // id missing from the layout leaves its field null.
        naviBar = (HiActionBar) hasViews.internalFindViewById(R.id.naviBar);
        listContacts = (ListView) hasViews.internalFindViewById(R.id.list_contacts);
        tvCName = (TextView) hasViews.internalFindViewById(R.id.tvCName);
        ivCHeader = (SimpleDraweeView) hasViews.internalFindViewById(R.id.ivCHeader);
        btAdd = (Button) hasViews.internalFindViewById(R.id.btAdd);
        alay = (LinearLayout) hasViews.internalFindViewById(R.id.alay);
        init();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only request code 12 reaches onResult; the result code is passed on unchecked.
        if (requestCode == 12) {
            onResult(resultCode, data);
        }
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        return (T) findViewById(id);
    }

    public static class IntentBuilder
            extends ActivityIntentBuilder<TaskSelectContactsActivity_.IntentBuilder> {

        public Fragment fragment;
        public androidx.fragment.app.Fragment supportFragment;

        public IntentBuilder(Context context) {
            super(context, TaskSelectContactsActivity_.class);
        }

        public IntentBuilder(Fragment fragment) {
            super(fragment.getActivity(), TaskSelectContactsActivity_.class);
            this.fragment = fragment;
        }

        public IntentBuilder(androidx.fragment.app.Fragment supportFragment) {
            super(supportFragment.getActivity(), TaskSelectContactsActivity_.class);
            this.supportFragment = supportFragment;
        }

        @Override
        public PostActivityStarter startForResult(int requestCode) {
            // A support fragment comes first, then a platform fragment, then the context; a
            // context that is not an Activity can only start the page without a result.
            if (supportFragment != null) {
                supportFragment.startActivityForResult(intent, requestCode);
            } else if (fragment != null) {
                fragment.startActivityForResult(intent, requestCode, lastOptions);
            } else {
                if (context instanceof Activity) {
                    ActivityCompat.startActivityForResult(((Activity) context), intent, requestCode, lastOptions);
                } else {
                    context.startActivity(intent, lastOptions);
                }

            }
            // Lets the caller chain follow-up steps on the same context.
            return new PostActivityStarter(context);
        }

    }
}
