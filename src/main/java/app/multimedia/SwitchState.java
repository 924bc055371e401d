package app.multimedia;

/**
 * Outcome of a simple request such as leave: enabled when the server answered 200.
 */
public class SwitchState {
    public boolean enabled;

    public boolean isEnabled() {
        return enabled;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }
}
