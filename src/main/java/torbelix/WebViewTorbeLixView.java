/*
 * Places a timer fragment in an activity. inflateStub inflates the container stub once.
 * showTimerFragment either re-shows the fragment already registered under its tag with an updated
 * timerId or adds the held timerFragment, and closeTemplateFragment removes it by tag. The
 * activity field must be set before these run, the add path also needs timerFragment, and close
 * does nothing while timerFragment is null.
 */
package torbelix;

import android.content.Context;
import android.os.Bundle;
import android.view.ViewStub;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

import com.baidu.hi.R;
import com.baidu.hi.utils.StatusBarUtil;
import com.baidu.hi.voice.timer.view.TorbeLixTimerFragment;

import app.messaging.VoipFacade;

//页面设置、展示、关闭
public class WebViewTorbeLixView implements TorbeLixView{

    public static final String TAG = "WebViewTorbeLixV";
    public FragmentActivity activity;
    public ViewStub stubView;
    public TorbeLixTimerFragment timerFragment;

    @Override
    public void show2(@NonNull Context context, String templateId) {
    }

    @Override
    public boolean isShowing() {
        return false;
    }

    @Override
    public void close() {
        if (timerFragment == null) {
            return;
        }
        timerFragment.closeWithAnim();
    }

    public final void inflateStub() {
        if (stubView == null) {
            // If the stub is not found, stubView stays null and the next call looks it up again;
            // once it is found, it is never inflated a second time.
            stubView = activity.findViewById(R.id.meeting_template_timer_container);
            if (stubView != null) {
                stubView.inflate();
            }
        }
    }

    public final void showTimerFragment(String templateId) {
        FragmentManager fm = activity.getSupportFragmentManager();
        Fragment fragment = fm.findFragmentByTag("TorbeLixTimerFragment");
        // The existing fragment's own arguments are reused, so keys other than timerId survive and
        // only timerId is replaced.
        Bundle args = (fragment != null ? fragment.getArguments() : null);
        if (args == null) {
            args = new Bundle();
        }
        args.putString("timerId", templateId);
        if (fragment != null) {
            fragment.setArguments(args);
            fm.beginTransaction().show(fragment).commit();
        } else {
            timerFragment.setArguments(args);
            fm.beginTransaction()
                    .add(R.id.webview_meeting_template_container, timerFragment,
                            "TorbeLixTimerFragment").commit();
        }
    }

    public void closeTemplateFragment() {
        try {
            FragmentManager fm = activity.getSupportFragmentManager();
            Fragment fragment = fm.findFragmentByTag("TorbeLixTimerFragment");
            if (fragment != null) {
                // commitAllowingStateLoss lets the removal go through even after the activity has
                // saved its state.
                fm.beginTransaction()
                        .remove(fragment)
                        .commitAllowingStateLoss();
            }
        } catch (Exception e) {
            VoipFacade.logCallError(TAG, "closeTorbeLixFragment error", e);
        } finally {
            // In finally so the status bar is reset to a transparent colour even when the lookup
            // or removal throws.
            StatusBarUtil.setStatusBarColorAndStyle(activity, ContextCompat.getColor(activity, android.R.color.transparent), true);
        }
    }
}
