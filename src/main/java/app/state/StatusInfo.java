/*
 * Mutable holder for one UI element's state, passed around to refresh the screen: whether it is
 * enabled, whether it is selected, and the text it shows. The no-argument constructor leaves both
 * flags false and the text null.
 */
package app.state;

/**
 * 用于刷新界面状态的内容封装类
 **/
public class StatusInfo {

    public boolean enabled;

    public boolean selected;

    public String text;

    public StatusInfo() {
    }

    public StatusInfo(boolean enabled, boolean selected, String text) {
        this.enabled = enabled;
        this.selected = selected;
        this.text = text;
    }

    public String getText () {
        return text;
    }

    public boolean isEnabled() {
        return enabled;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    public void setText(String text) {
        this.text = text;
    }
}
