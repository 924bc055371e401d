/*
 * Turns one TimerBean into a displayable countdown and ticks it once a second for listeners.
 * loadTimer copies and shortens the fields, derives a state code from the status and remaining
 * time, then starts or releases the RepeatingTimer. Each tick runs notifyCallbacks, which calls
 * refreshState to recompute the state and four digits and then pushes them to every live
 * StateListener held by weak reference. The state codes used are 1 initial, 2 more than a minute
 * left, 3 under a minute, 4 overtime and 5 finished; reset returns to 1 and stops ticking.
 */
package com.baidu.hi.voice.timer.entity;

import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.baidu.hi.R;
import com.baidu.hi.voice.timer.RenriRelManager;
import com.baidu.hi.voice.timer.TimerConstant;

import app.messaging.RepeatingTimer;
import app.messaging.VoipFacade;

import timerdata.EventEmitter;

import java.lang.ref.WeakReference;
import java.util.HashSet;
import java.util.Set;

/**
 * 计时器对象Bean
 */

public class TimerStateInfo {
    public static final String LOG_TAG = "ConfTimerStateInfo";

    public String topic = ""; // 主题名
    public String opUserName = "";    // 操作人
    public @TimerConstant.TimerState int state = 1;  // 计时器状态
    /**
     * Order is minute tens, minute ones, second tens, second ones, filled by updateDigits.
     */
    public int[] digits = new int[4];     //计时数字
    public boolean running = false;   //是否进行中
    /**
     * Set when a running timer in state 3 has under 6 s left; cleared only by reset.
     */
    public boolean endingRemindShown = false;    // 强提醒是否显示

    public String timerId;    // 计时器id
    /**
     * Milliseconds: the remaining time while paused, otherwise the amount counted down from
     * opTimestamp.
     */
    public long reserveTime;  // 预约包括时间
    public long opTimestamp;  // 开始时间戳
    public RepeatingTimer timer;    // 计时器（频率1s）

    public String nextTimerId = "";  // 下一个计时器id

    /**
     * WeakReference does not override equals, so removeCallback only works with the same reference
     * instance that was added; TorbeLixTimerView keeps one selfRef for this.
     */
    public final Set<WeakReference<StateListener>> callbacks = new HashSet<>();
    public interface StateListener {
        void periodCallback(@TimerConstant.TimerState int state, int[] digits);
    }

    /**
     * Runs after the 1 s delay from startTicking and does nothing if releaseTimer cleared the
     * timer in the meantime.
     */
    private void startTimer(){
        if (timer != null) {
            VoipFacade.logCallNotice(LOG_TAG, "start timer");
            timer.start(1000L);
        }
    }

    /**
     * Pushes the current state at once so a new listener does not show stale digits until the next
     * tick.
     */
    public void addCallback(@NonNull WeakReference<StateListener> weakCallback) {
        callbacks.add(weakCallback);
        StateListener fragment = weakCallback.get();
        if (fragment != null) {
            fragment.periodCallback(state, digits);
        }
    }

    /**
     * 一位数时十位显示0
     * @param num 分钟或秒数
     * @param idx 1:十位 2:个位
     */
    public final int digitAt(int num, int idx) {
        // Values 0 to 9 get a leading zero, for example 7 gives 0 and 7; larger values split
        // normally, so 42 gives 4 and 2.
        if (num < 0 || num > 9) {
            return idx == 2 ? num % 10 : num / 10;
        }
        return idx == 1 ? 0 : num;
    }

    /**
     * 计算数字
     * @param time time
     */
    public final void updateDigits(long time) {
        int duration;
        // Floor before negating makes overtime count up, for example -61500 ms becomes -62, then
        // 62 s, which is shown as 01:02.
        duration = (int) Math.floor(time / 1000.0);   // 秒数
        if (duration < 0) {
            duration = -duration;
        }
        //最多只处理到99分59秒
        int mTens;  // 分钟
        int mUnits; // 秒钟
        // 5999 s is the largest value two-digit minutes can show; beyond it the display stays at
        // 99:59. Example: 125000 ms gives 125 s, which is 2 min 5 s and the digits 0,2,0,5.
        if (duration > 99 * 60 + 59) {
            mTens = 99;
            mUnits = 59;
        } else {
            mTens = duration / 60;
            mUnits = duration % 60;
        }

        digits[0] = digitAt(mTens, 1);
        digits[1] = digitAt(mTens, 2);
        digits[2] = digitAt(mUnits, 1);
        digits[3] = digitAt(mUnits, 2);
    }

    public void reset() {
        VoipFacade.logCallNotice(LOG_TAG, "clear");
        timerId = "";
        topic = "";
        opUserName = "";
        state = 1;
        digits = new int[4];
        running = false;
        endingRemindShown = false;
        reserveTime = 0;
        opTimestamp = 0;
        nextTimerId = "";
        // Stops and drops the tick timer, so no listener receives further callbacks until
        // startTicking runs again.
        releaseTimer();
    }

    public void releaseTimer() {
        if (timer != null) {
            VoipFacade.logCallNotice(LOG_TAG, "release timer");
            timer.stop();
            timer = null;
        }
    }

    public void loadTimer(String timerId, @NonNull EventEmitter event) {
        final TimerBean timer = event.getTimer(timerId);
        // An unknown id returns before any field changes, so the previous timer's values stay in
        // place.
        if (timer == null) {
            VoipFacade.logCallNotice(LOG_TAG, "There is no timer info match timerId = " + timerId);
            return;
        }
        this.timerId = timerId;    // 计时器id

        // 主题名字，限制长度14个字
        this.topic = timer.getTopic();
        if (TextUtils.isEmpty(this.topic)) {
            this.topic = RenriRelManager.getInstance().getString(R.string.meeting_template_timer_no_title);
        }

        //主题名过长截取
        if (!TextUtils.isEmpty(this.topic) && this.topic.length() > 14) {
            this.topic = this.topic.substring(0, 14) + "…";
        }

        //开始者名字, 限制最长6个字
        final TimerBean.OpUser opUser = timer.getOpUser();
        // With no operator, opUserName keeps whatever value it held before.
        if (opUser != null) {
            this.opUserName = RenriRelManager.getInstance().getMemberName(opUser.uid);
        }

        //开始者过长
        if (!TextUtils.isEmpty(this.opUserName) && this.opUserName.length() > 6) {
            this.opUserName = this.opUserName.substring(0, 6) + "…";
        }

        // Must be set before computeState, which reads these two fields.
        this.reserveTime = timer.getReserveTime();
        this.opTimestamp = timer.getOpTimestamp();

        //状态
        if (timer.getStatus() == 10) {
            //开始，获取timestamp时间判断快开始or快结束
            this.state = computeState(this.reserveTime, this.opTimestamp, false);
        } else if (timer.getStatus() == 20) {
            //暂停
            this.state = computeState(this.reserveTime, this.opTimestamp, true);
        } else if (timer.getStatus() == 30) {
            //结束
            this.state = 5;
        }

        // Only status 10 ticks; paused and finished timers show fixed digits.
        this.running = timer.getStatus() == 10;

        // 下一个计时器id
        final TimerBean nextTimer = event.getNextTimer(timerId);
        // An empty id means there is no next topic, which disables the fragment's next button.
        this.nextTimerId = nextTimer == null ? "" : nextTimer.getTimerId();

        // Computes the digits before ticking starts so the first listener callback is already
        // correct.
        refreshState();
        if (isRunning()) {
            startTicking();
        } else {
            releaseTimer();
        }
    }

    /**
     * Creates the timer only once; a repeated call stops the current ticking and reschedules it,
     * so two loops never run together.
     */
    public void startTicking() {
        if(timer == null) {
            timer = new RepeatingTimer(this::notifyCallbacks);
        }else{
            timer.stop();
        }
        timer.postDelayed(this::startTimer, 1000L);
    }

    /**
     * Listeners whose reference has been cleared are skipped but stay in the set.
     */
    public final void notifyCallbacks() {
        refreshState();
        for (WeakReference<StateListener> weakCallback : callbacks) {
            final StateListener callback = weakCallback.get();
            if (callback != null) {
                callback.periodCallback(state, digits);
            }
        }
    }

    //刷新数据
    public void refreshState() {
        // When not running, the digits show reserveTime unchanged.
        long time = this.reserveTime;   // 总时间
        if (isRunning()) {
            time = remainingTime(this.reserveTime, this.opTimestamp);
            // Only the moves into 3 and 4 happen here; a running timer never returns to 2 unless
            // loadTimer recomputes its state.
            if (time < 0 && state != 4) {
                state = 4;  //超时
                VoipFacade.logCallNotice(LOG_TAG , "Topic timer enter overtime state");
            } else if (time >= 0 && time < 60000L && state != 3) {
                state = 3;  //进行中（快结束）
                VoipFacade.logCallNotice(LOG_TAG , "Topic timer enter ending state");
            }
        }
        updateDigits(time);
        // In the last 6 s of state 3 this runs on every tick with the seconds ones digit, for
        // example 4500 ms left gives 4 s and digits[3] = 4; endingRemindShown is always true by
        // then.
        if (running && state == 3) {
            if (time >= 0 && time < 6000L) {
                if (!endingRemindShown) {
                    endingRemindShown = true;
                }
                RenriRelManager.getInstance().handleTimerEnded(endingRemindShown, digits[3]);
            }
        }
    }

    // 根据剩余时间判断状态
    public int computeState(long reserTime, long opTime, boolean isPause) {
        // Example: 90000 ms reserved and 40000 ms elapsed leaves 50000, which is under 60000, so
        // the state is 3.
        long rt = reserTime;
        if (!isPause) {
            rt = remainingTime(reserTime, opTime);
        }
        if (rt >= 60000L) {
            return 2;
        } else if (rt < 0) {
            return 4; // 超时
        } else {
            return 3; // 快结束
        }
    }

    //剩余时间
    public long remainingTime(long reserTime, long opTime) {
        // Clamping a negative difference means a server time before opTimestamp never yields more
        // than reserTime.
        long diff = RenriRelManager.getInstance().getServerTime() - opTime;  // 时间差
        if (diff < 0) {
            diff = 0;
        }
        return reserTime - diff; //剩余时间
    }

    public boolean isRunning() {
        return this.running;
    }

    public boolean isFinished() {
        return state == 5;
    }

    /**
     * Needs the same WeakReference instance that was passed to addCallback.
     */
    public void removeCallback(@NonNull WeakReference<StateListener> weakCallback) {
        callbacks.remove(weakCallback);
    }
}
