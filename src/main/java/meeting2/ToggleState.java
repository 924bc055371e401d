/*
 * Lazily created process-wide holder for a single on/off flag, which is false until setEnabled
 * changes it. Double-checked locking guards creation only; the flag itself is a plain field.
 */
package meeting2;

public class ToggleState {
    public static volatile ToggleState instance;

    public static ToggleState getInstance() {
        if (instance == null) {
            synchronized (ToggleState.class) {
                if (instance == null) {
                    instance = new ToggleState();
                }
            }
        }
        return instance;
    }

    public boolean enabled = false;

    public boolean isEnabled() {
        return enabled;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }
}
