/*
 * Static hooks that take a ReminderListener to notify, attach or detach it; each body is empty.
 */
package reminder;

public final class ReminderCallbacks {

    public static void notifyReminder(ReminderListener callback) {
    }

    public static void attachReminder(ReminderListener callback) {
    }

    public static void detachReminder(ReminderListener callback) {
    }
}
