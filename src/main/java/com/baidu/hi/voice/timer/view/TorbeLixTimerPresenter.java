/*
 * Presenter that ties a timer view to the RenriRelManager singleton for the single timer named by
 * timerId. attachView registers it as a manager listener and onDetachView removes it; in between,
 * the manager's onTimerChanged, endingStrongRemind and onTick callbacks are passed to the attached
 * view when one is present. User actions (start, pause, stop, next, switch) become manager calls,
 * and each also fires a TimerReport call. Switching between timers is held behind a confirmation
 * dialog and only happens on its confirm button. setTimerId must run before any action, because
 * every manager call uses timerId.
 */
package com.baidu.hi.voice.timer.view;

import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.Window;
import android.view.WindowManager;

import com.baidu.hi.R;
import com.baidu.hi.logic.DialogLogic;
import com.baidu.hi.voice.entities.Call;
import com.baidu.hi.voice.persenter.BasePresenter;
import com.baidu.hi.voice.persenter.InCallPresenter;
import com.baidu.hi.voice.timer.RenriRelManager;
import com.baidu.hi.voice.timer.entity.TimerBean;
import com.baidu.hi.voice.timer.entity.TimerStateInfo;
import com.baidu.hi.voice.view.VoiceUi;

import renrirel.TimerReport;

import reminder.ReminderListener;

import app.messaging.VoipFacade;

/**
 * 会议计时器的弹窗中View需要是VoiceUi的实现类
 */
public class TorbeLixTimerPresenter extends BasePresenter<TorbeLixTimerPresenter.TimerPresenterView>
        implements ReminderListener {
    public static final String TAG = "TorbeLixTimerPresenter";
    /**
     * Empty until setTimerId runs; actions taken before then reach the manager with an empty id.
     */
    public String timerId = "";
    /**
     * Read only by onTick, where the value 1 makes the view's oncCallDisConnect run on every tick.
     */
    public int callStatus;

    @Override
    public void attachView(final TimerPresenterView view) {
        super.attachView(view);
        // The listener is registered only while a view is attached; onDetachView removes it, so
        // detached presenters get no more callbacks.
        RenriRelManager.getInstance().addListener(this);
    }

    @Override
    public void endingStrongRemind() {
        // Manager callbacks can arrive when no view is attached, so each forward checks getView
        // first.
        if (getView() != null) {
            getView().onTimerEndingStrongRemind();
        }
    }

    @Override
    public void onDetachView(final TimerPresenterView view) {
        super.onDetachView(view);
        RenriRelManager.getInstance().removeListener(this);
    }

    public void startTimerPage(final Context context) {
        RenriRelManager.getInstance().openTimerPage(context, timerId);
        TimerReport.reportStart();
    }

    public void setTimerId(String timerId) {
        VoipFacade.logCallNotice(TAG, "Current timer's id in this page is " + timerId);
        this.timerId = timerId;
    }

    public void startNextTimer() {
        final Call call = InCallPresenter.getInstance().getCall();
        if (call == null) {
            return;
        }
        // The bean found for the current timerId supplies the id to start, so switchTimer stops
        // timerId and starts nextTimer.getTimerId().
        final TimerBean nextTimer = call.timerData.getTimer(timerId);
        if (nextTimer == null) {
            VoipFacade.logCallNotice(TAG, "This is no next timer, current timerId = " + timerId);
            return;
        }
        // Status 30 only shows a one-button notice whose handlers just return true, so no switch
        // happens in that case.
        if (nextTimer.getStatus() == 30) {
            final String title = getString(R.string.meeting_template_next_timer_stopped_tips);
            final String confirmText = getString(R.string.common_sure);
            final Dialog dialog = DialogLogic.getInstance().showTopDialogNoCheck(null, title, confirmText,
                    new DialogLogic.DialogListener() {
                        @Override
                        public boolean leftLogic() {
                            return true;
                        }

                        @Override
                        public boolean rightLogic() {
                            return true;
                        }
                    });
            // A null dialog means nothing was created, so the method returns without showing
            // anything.
            if (dialog == null) {
                return;
            }
            final Window dialogWin = dialog.getWindow();
            final WindowManager.LayoutParams lp = dialogWin.getAttributes();
            lp.gravity = Gravity.CENTER;
            dialog.show();
            return;
        }
        switchTimer(timerId, nextTimer.getTimerId(), true);
    }

    /**
     * For example, if timer "A" is running and this page holds "B", a start asks to switch from
     * "A" to "B". If nothing else is running, or "B" itself is the running timer, it posts "start"
     * directly.
     */
    public void toggleTimer(final boolean isStart) {
        if (isStart) {
            final Call call = InCallPresenter.getInstance().getCall();
            if (call == null) {
                return;
            }
            String runningTimerId = "";
            final TimerBean runningTimerBean = call.timerData.getCurrentTimer();
            // A current timer whose status is 5 counts as not running, which leaves runningTimerId
            // empty.
            if (runningTimerBean != null && runningTimerBean.getStatus() != 5) {
                runningTimerId = runningTimerBean.getTimerId();
            }
            if (!TextUtils.isEmpty(runningTimerId) && !TextUtils.equals(runningTimerId, timerId)) {
                switchTimer(runningTimerId, timerId, false);
            } else {
                RenriRelManager.getInstance().postTimerAction(timerId, "start");
                TimerReport.reportLeave();
            }
        } else {
            // isStart false always posts "pause" for timerId, with no dialog.
            RenriRelManager.getInstance().postTimerAction(timerId, "pause");
            TimerReport.reportEnd();
        }
    }

    /**
     * Only the confirm (right) button calls switchTimerAsync and reportJoin; cancel just closes
     * the dialog. isNext only chooses the tip text.
     */
    public final void switchTimer(final String stopTimerId, final String startTimerId, final boolean isNext) {
        final String tips = getString(isNext ? R.string.meeting_template_start_next_timer_tips
                : R.string.meeting_template_start_new_timer_tips);
        final String cancel = getString(R.string.common_cancel);
        final String join = getString(R.string.common_sure);
        final Dialog dialog = DialogLogic.getInstance().showTopActivityDialog(null, tips, cancel, join,
                new DialogLogic.DialogListener() {
                    @Override
                    public boolean rightLogic() {
                        // The log records both ids before the async switch starts.
                        VoipFacade.logCallNotice(TAG, "stopAndStartTimerTips:: " + "start timer = " + startTimerId
                                + ", stop timer = " + stopTimerId);
                        RenriRelManager.getInstance().switchTimerAsync(stopTimerId, startTimerId);
                        TimerReport.reportJoin();
                        return true;
                    }

                    @Override
                    public boolean leftLogic() {
                        return true;
                    }
                }, true);
        if (dialog == null) {
            return;
        }
        final Window window = dialog.getWindow();
        final WindowManager.LayoutParams lp = window.getAttributes();
        lp.gravity = Gravity.CENTER;
        dialog.show();
    }

    public void stopTimer() {
        RenriRelManager.getInstance().postTimerAction(timerId, "stop");
        TimerReport.reportMute();
    }

    @Override
    public void onTimerChanged() {
        // The state is read from the manager fresh on each change for this timerId and handed to
        // the view as is.
        final TimerStateInfo stateInfo = getCurrentTimerInfo();
        if (getView() == null) {
            return;
        }
        getView().onTimerStateChanged(stateInfo);
    }

    @Override
    public void onTick() {
        // Ticks only act when callStatus is 1 and a view is attached; other values ignore them.
        if (callStatus == 1 && getView() != null) {
            getView().oncCallDisConnect();
        }
    }

    /**
     * Reads from the manager on each call; the presenter keeps no copy of the timer's state.
     */
    public TimerStateInfo getCurrentTimerInfo() {
        return RenriRelManager.getInstance().getTimerEntity(timerId);
    }

    public void setCallStatus(int callStatus) {
        this.callStatus = callStatus;
    }

    /**
     * The view contract the presenter drives; it extends VoiceUi so it can be attached to
     * BasePresenter.
     */
    public interface TimerPresenterView extends VoiceUi {
        /**
         * 计时器状态改变
         * @param stateInfo 计时器信息
         */
        void onTimerStateChanged(final TimerStateInfo stateInfo);

        /**
         * 计时结束强提醒
         */
        void onTimerEndingStrongRemind();

        /**
         * 音视频通话断开
         */
        void oncCallDisConnect();
    }
}
