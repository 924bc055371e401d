/*
 * Callback contract for reminder timer changes, ticks and the end of a strong reminder.
 */
package reminder;

public interface ReminderListener {

    void onTimerChanged();

    /**
     * 强提醒结束
     */
    void endingStrongRemind();

    void onTick();
}
