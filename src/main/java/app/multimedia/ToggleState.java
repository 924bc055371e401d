/*
 * Holds one mutable boolean flag, which is false until setEnabled changes it.
 */
package app.multimedia;

public class ToggleState {
    public boolean enabled;

    public boolean getEnabled() {
        return enabled;
    }

    public void setEnabled(boolean flag) {
        enabled = flag;
    }
}
