package timerdata;

import android.text.TextUtils;

import androidx.annotation.Nullable;

import com.baidu.hi.voice.timer.entity.TimerBean;
import com.baidu.hi.voice.timer.entity.TimerListBean;

import java.util.ArrayList;
import java.util.List;

/**
 * The topic timers of a meeting as last sent by the server: the list with its version, the active
 * timer and the topic order. Version -1 means no list has arrived yet.
 */
public class EventEmitter {
    @Nullable
    public TimerListBean timerList;

    public synchronized void setTimerList(@Nullable TimerListBean timerList) {
        this.timerList = timerList;
    }

    public synchronized long getVersion() {
        return timerList == null ? -1L : timerList.getVersion();
    }

    public synchronized boolean hasTimerList() {
        return timerList != null && timerList.getTimerList() != null && !timerList.getTimerList().isEmpty();
    }

    @Nullable
    public synchronized TimerBean getTimer(@Nullable String timerId) {
        if (timerList == null || timerList.getTimerList() == null || TextUtils.isEmpty(timerId)) {
            return null;
        }
        for (TimerBean bean : timerList.getTimerList()) {
            if (bean != null && timerId.equals(bean.getTimerId())) {
                return bean;
            }
        }
        return null;
    }

    /** The active timer of the meeting, or null when none is running or paused. */
    @Nullable
    public synchronized TimerBean getCurrentTimer() {
        return timerList == null ? null : getTimer(timerList.getActiveTimerId());
    }

    /** The most recently created timer. */
    @Nullable
    public synchronized TimerBean getLatestTimer() {
        TimerBean latest = null;
        if (timerList != null && timerList.getTimerList() != null) {
            for (TimerBean bean : timerList.getTimerList()) {
                if (bean != null && (latest == null || bean.getCreateTimestamp() > latest.getCreateTimestamp())) {
                    latest = bean;
                }
            }
        }
        return latest;
    }

    /** The timer that follows timerId in the meeting's topic order. */
    @Nullable
    public synchronized TimerBean getNextTimer(@Nullable String timerId) {
        if (timerList == null || timerList.getTimerOrder() == null) {
            return null;
        }
        List<String> order = timerList.getTimerOrder();
        int index = order.indexOf(timerId);
        return index < 0 || index + 1 >= order.size() ? null : getTimer(order.get(index + 1));
    }

    /** Puts a changed timer in place of the one with its id, or adds it. */
    public synchronized void updateTimer(TimerBean timer) {
        if (timerList == null) {
            timerList = new TimerListBean();
        }
        List<TimerBean> timers = timerList.getTimerList() == null ? new ArrayList<>() : new ArrayList<>(timerList.getTimerList());
        boolean replaced = false;
        for (int i = 0; i < timers.size(); i++) {
            if (timers.get(i) != null && TextUtils.equals(timers.get(i).getTimerId(), timer.getTimerId())) {
                timers.set(i, timer);
                replaced = true;
                break;
            }
        }
        if (!replaced) {
            timers.add(timer);
        }
        timerList.setTimerList(timers);
    }
}
