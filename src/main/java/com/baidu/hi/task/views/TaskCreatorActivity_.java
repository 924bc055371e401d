package com.baidu.hi.task.views;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import androidx.core.app.ActivityCompat;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.baidu.hi.R;
import com.baidu.hi.widget.ContactsSelectHeaderContainer;
import com.baidu.hi.widget.NaviBar;

import org.androidannotations.api.builder.ActivityIntentBuilder;
import org.androidannotations.api.builder.PostActivityStarter;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class TaskCreatorActivity_
    extends TaskCreatorActivity
    implements HasViews, OnViewChangedListener
{

    /**
     * Per-instance notifier; the listener registered during init_ lands here because this is the
     * current notifier at that moment.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The previous notifier is restored once the parent's onCreate returns, so later
        // registrations go to it rather than to this activity's notifier.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        // Set after super.onCreate; this override fires onViewChanged, which binds the views and
        // runs init.
        setContentView(R.layout.todo_add);
    }

    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        // Each content change runs onViewChanged again, so the views are looked up again and init
        // runs again.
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

    public static TaskCreatorActivity_.IntentBuilder intent(Context context) {
        return new TaskCreatorActivity_.IntentBuilder(context);
    }

    public static TaskCreatorActivity_.IntentBuilder intent(Fragment fragment) {
        return new TaskCreatorActivity_.IntentBuilder(fragment);
    }

    public static TaskCreatorActivity_.IntentBuilder intent(androidx.fragment.app.Fragment fragment) {
        return new TaskCreatorActivity_.IntentBuilder(fragment);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        // Unchecked cast to whatever type the caller asks for; a wrong type fails only where the
        // result is used.
        return ((T) findViewById(id));
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // The view fields stay null until this point, and the lookups come before init because
        // init reads them. An id missing from the layout leaves its field null.
        todoTitle = ((EditText) hasViews.internalFindViewById(R.id.todoTitle));
        tvContactCnt = ((TextView) hasViews.internalFindViewById(R.id.tvContactCnt));
        titleCnt = ((TextView) hasViews.internalFindViewById(R.id.titleCnt));
        desCnt = ((TextView) hasViews.internalFindViewById(R.id.desCnt));
        todoSum = ((EditText) hasViews.internalFindViewById(R.id.todoSum));
        edtDeadTime = ((TextView) hasViews.internalFindViewById(R.id.edtDeadTime));
        selectContactView = ((RelativeLayout) hasViews.internalFindViewById(R.id.selectContactView));
        dateView = ((RelativeLayout) hasViews.internalFindViewById(R.id.dateView));
        naviBar = ((NaviBar) hasViews.internalFindViewById(R.id.naviBar));
        contacts_select_header_container = ((ContactsSelectHeaderContainer) hasViews.internalFindViewById(R.id.contacts_select_header_container));
        init();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Parent handling runs first; only request code 12 reaches onResult, with the result code
        // passed through.
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case 12:
                onResult(resultCode, ((Intent) data));
                break;
            default:
                break;
        }
    }

    public static class IntentBuilder
        extends ActivityIntentBuilder<TaskCreatorActivity_.IntentBuilder>
    {

        /**
         * At most one of these two is set, depending on the constructor; both stay null when the
         * builder is made from a Context.
         */
        private androidx.fragment.app.Fragment supportFragment;
        private Fragment fragment;

        public IntentBuilder(Context context) {
            super(context, TaskCreatorActivity_.class);
        }

        public IntentBuilder(Fragment fragment) {
            super(fragment.getActivity(), TaskCreatorActivity_.class);
            this.fragment = fragment;
        }

        public IntentBuilder(androidx.fragment.app.Fragment fragment) {
            super(fragment.getActivity(), TaskCreatorActivity_.class);
            supportFragment = fragment;
        }

        @Override
        public PostActivityStarter startForResult(int requestCode) {
            // The start source is chosen in priority order: support fragment (without options),
            // then platform fragment (with options only from SDK 16), then an Activity context
            // through ActivityCompat.
            if (supportFragment!= null) {
                supportFragment.startActivityForResult(intent, requestCode);
            } else {
                if (fragment!= null) {
                    if (Build.VERSION.SDK_INT >= 16) {
                        fragment.startActivityForResult(intent, requestCode, lastOptions);
                    } else {
                        fragment.startActivityForResult(intent, requestCode);
                    }
                } else {
                    if (context instanceof Activity) {
                        ActivityCompat.startActivityForResult(((Activity) context), intent, requestCode, lastOptions);
                    } else {
                        // A non-Activity context can only call startActivity, so requestCode is
                        // dropped and no result comes back.
                        if (Build.VERSION.SDK_INT >= 16) {
                            context.startActivity(intent, lastOptions);
                        } else {
                            context.startActivity(intent);
                        }
                    }
                }
            }
            // Returned for chaining and holds the builder's context.
            return new PostActivityStarter(context);
        }

    }

}
