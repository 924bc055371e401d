package com.baidu.hi.task.views;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.baidu.hi.R;
import com.baidu.hi.widget.ContactsSelectHeaderContainer;
import com.baidu.hi.widget.NaviBar;
import com.baidu.hi.widget.Switch;

import org.androidannotations.api.builder.ActivityIntentBuilder;
import org.androidannotations.api.builder.PostActivityStarter;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class TaskDataActivity_ extends TaskDataActivity implements HasViews, OnViewChangedListener {

    /**
     * Each activity instance has its own notifier, and every setContentView overload below fires
     * it, so the view fields are looked up again whenever the content view is replaced.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The swap makes the registration done in init_ land on this instance's notifier. The
        // previous notifier is put back right after the parent onCreate, so whatever was current
        // before is restored.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        // The layout is set only after super.onCreate returns, so onViewChanged, and through it
        // init(), runs after the parent's onCreate has finished.
        setContentView(R.layout.
                todo_detail);
    }

    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
    }

    @Override
    public void setContentView(int layoutResID) {
        // The parent installs the view first; notifying afterwards lets the lookups in
        // onViewChanged find views in the new hierarchy.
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

    public static TaskDataActivity_.IntentBuilder_ intent(Context context) {
        return new TaskDataActivity_.IntentBuilder_(context);
    }

    public static TaskDataActivity_.IntentBuilder_ intent(Fragment fragment) {
        return new TaskDataActivity_.IntentBuilder_(fragment);
    }

    public static TaskDataActivity_.IntentBuilder_ intent(androidx.fragment.app.Fragment fragment) {
        return new TaskDataActivity_.IntentBuilder_(fragment);
    }

    /**
     * The cast is unchecked and the caller's target type decides T, so a view whose class differs
     * from the field type fails with ClassCastException at the assignment.
     */
    @Override
    public <T extends android.view.View> T internalFindViewById(int id) {
        return ((T) findViewById(id));
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // Each id must exist in the current layout with the cast type: a missing id leaves the
        // field null, and a wrong type throws.
        tvTitle = ((TextView) hasViews.internalFindViewById(R.id.tvTitle));
        tvSummary = ((TextView) hasViews.internalFindViewById(R.id.tvSummary));
        tvDeadTime = ((TextView) hasViews.internalFindViewById(R.id.tvDeadTime));
        tvOrgnizer = ((TextView) hasViews.internalFindViewById(R.id.tvOrgnizer));
        ivEdit = ((ImageView) hasViews.internalFindViewById(R.id.ivEdit));
        ivStatus = ((ImageView) hasViews.internalFindViewById(R.id.iv_status));
        tvRemindTime = ((TextView) hasViews.internalFindViewById(R.id.tvRemindTime));
        naviBar = ((NaviBar) hasViews.internalFindViewById(R.id.naviBar));
        tvContactCnt = ((TextView) hasViews.internalFindViewById(R.id.tvContactCnt));
        statusLay = ((LinearLayout) hasViews.internalFindViewById(R.id.statusLay));
        tvStatus = ((TextView) hasViews.internalFindViewById(R.id.tvStatus));
        tvStatusTime = ((TextView) hasViews.internalFindViewById(R.id.tvStatusTime));
        tvNoFinish = ((TextView) hasViews.internalFindViewById(R.id.tvNoFinish));
        tvNoFinishCnt = ((TextView) hasViews.internalFindViewById(R.id.tvNoFinishCnt));
        contacts_select_header_container = ((ContactsSelectHeaderContainer) hasViews.internalFindViewById(R.id.contacts_select_header_container));
        btDelete = ((Button) hasViews.internalFindViewById(R.id.btDelete));
        btArchive = ((Button) hasViews.internalFindViewById(R.id.btArchive));
        addToCalendar = ((Switch) hasViews.internalFindViewById(R.id.addToCalendar));
        dateView = ((LinearLayout) hasViews.internalFindViewById(R.id.dateView));
        switchLay = ((LinearLayout) hasViews.internalFindViewById(R.id.switchLay));
        selectContactView = ((LinearLayout) hasViews.internalFindViewById(R.id.selectContactView));
        // init() is called only after every field above has been assigned, so it can rely on all
        // of them.
        init();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The parent handles the result first. Only request code 12 is then passed to onResult,
        // with the result code and data unchanged; any other code stops here.
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case 12:
                onResult(resultCode, data);
                break;
            default:
                break;
        }
    }

    /**
     * Builds the launch Intent for TaskDataActivity_; the start path chosen by startForResult
     * depends on which constructor was used.
     */
    public static class IntentBuilder_
            extends ActivityIntentBuilder<TaskDataActivity_.IntentBuilder_> {

        /**
         * At most one of these two fields is set, by the matching constructor; both stay null when
         * the builder is made from a Context.
         */
        private Fragment fragment_;

        private androidx.fragment.app.Fragment supportFragment_;

        public IntentBuilder_(Context context) {
            super(context, TaskDataActivity_.class);
        }

        public IntentBuilder_(Fragment fragment) {
            // The fragment's host activity becomes the builder's context, which is also handed to
            // the returned PostActivityStarter.
            super(fragment.getActivity(), TaskDataActivity_.class);
            fragment_ = fragment;
        }

        public IntentBuilder_(androidx.fragment.app.Fragment fragment) {
            super(fragment.getActivity(), TaskDataActivity_.class);
            supportFragment_ = fragment;
        }

        @Override
        public PostActivityStarter startForResult(int requestCode) {
            // The checks run in this order: androidx fragment, platform fragment, Activity
            // context, any other context. Only the last path starts without a result, so
            // requestCode is dropped there. lastOptions is not passed on the androidx fragment
            // path or below JELLY_BEAN. Example: a builder made from an Application context on API
            // 16+ ends in context.startActivity(intent, lastOptions).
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
            // The returned starter wraps the same context the intent was built with.
            return new PostActivityStarter(context);
        }

    }

}
