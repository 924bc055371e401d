package com.baidu.hi.task.views;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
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

public final class TaskEditorActivity_ extends TaskEditorActivity implements HasViews, OnViewChangedListener {

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The registration done in init_ goes to this instance's notifier; the prior notifier is
        // restored as soon as the parent onCreate returns.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        // Inflating after super.onCreate means the editor's fields and listeners are set up only
        // once the parent's setup is complete.
        setContentView(R.layout.
                todo_edit);
    }

    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
    }

    @Override
    public void setContentView(int layoutResID) {
        // Notifying after the parent call lets onViewChanged look up views in the layout just
        // installed; each overload does the same.
        super.setContentView(layoutResID);
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    @Override
    public void setContentView(android.view.View view, android.view.ViewGroup.LayoutParams params) {
        super.setContentView(view, params);
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    @Override
    public void setContentView(android.view.View view) {
        super.setContentView(view);
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    /**
     * The editor reads its task id from the "tid" long extra, so a launch without it loads the
     * task for id 0.
     */
    public static TaskEditorActivity_.IntentBuilder_ intent(Context context) {
        return new TaskEditorActivity_.IntentBuilder_(context);
    }

    public static TaskEditorActivity_.IntentBuilder_ intent(Fragment fragment) {
        return new TaskEditorActivity_.IntentBuilder_(fragment);
    }

    public static TaskEditorActivity_.IntentBuilder_ intent(androidx.fragment.app.Fragment fragment) {
        return new TaskEditorActivity_.IntentBuilder_(fragment);
    }

    @Override
    public <T extends android.view.View> T internalFindViewById(int id) {
        // T is taken from the assignment target without a check, so a type mismatch surfaces as a
        // ClassCastException in onViewChanged.
        return ((T) findViewById(id));
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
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
        // init() runs last, after all ten fields are assigned, because it attaches listeners to
        // them.
        init();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The parent sees the result first; only request code 12 reaches onResult, and other codes
        // are ignored.
        switch (requestCode) {
            case 12:
                onResult(resultCode, data);
                break;
            default:
                break;
        }
    }

    /**
     * Holds the launch Intent for TaskEditorActivity_ and remembers which kind of fragment, if
     * any, should start it.
     */
    public static class IntentBuilder_
            extends ActivityIntentBuilder<TaskEditorActivity_.IntentBuilder_> {

        private Fragment fragment_;

        private androidx.fragment.app.Fragment supportFragment_;

        public IntentBuilder_(Context context) {
            super(context, TaskEditorActivity_.class);
        }

        public IntentBuilder_(Fragment fragment) {
            super(fragment.getActivity(), TaskEditorActivity_.class);
            fragment_ = fragment;
        }

        public IntentBuilder_(androidx.fragment.app.Fragment fragment) {
            super(fragment.getActivity(), TaskEditorActivity_.class);
            supportFragment_ = fragment;
        }

        @Override
        public PostActivityStarter startForResult(int requestCode) {
            // Precedence is androidx fragment, then platform fragment, then an Activity context,
            // and otherwise a plain start that cannot return a result. lastOptions is dropped for
            // the androidx fragment and below JELLY_BEAN.
            if (supportFragment_!= null) {
                supportFragment_.startActivityForResult(intent, requestCode);
            } else {
                if (fragment_!= null) {
                    if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.JELLY_BEAN) {
                        fragment_.startActivityForResult(intent, requestCode, lastOptions);
                    } else {
                        fragment_.startActivityForResult(intent, requestCode);
                    }
                } else {
                    if (context instanceof Activity) {
                        androidx.core.app.ActivityCompat.startActivityForResult(((Activity) context), intent, requestCode, lastOptions);
                    } else {
                        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.JELLY_BEAN) {
                            context.startActivity(intent, lastOptions);
                        } else {
                            context.startActivity(intent);
                        }
                    }
                }
            }
            // The starter receives the builder's context, which is the fragment's activity for the
            // fragment constructors.
            return new PostActivityStarter(context);
        }

    }

}
