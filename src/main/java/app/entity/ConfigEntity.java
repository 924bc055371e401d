/*
 * Plain holder for a setting's title, summary, enabled flag and hidden flag.
 */
package app.entity;

public class ConfigEntity {
    public boolean enabled;
    public String summary;
    public String title;
    public boolean hidden;

    /**
     * Visibility is derived rather than stored: it is the inverse of hidden, so a new instance
     * starts visible.
     */
    public boolean isVisible() {
        return !hidden;
    }

    public void setHidden(boolean hidden) {
        this.hidden = hidden;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getSummary() {
        return this.summary;
    }

    public void setSummary(String summary) {
        this.summary = summary;
    }

    public boolean isEnabled() {
        return this.enabled;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }
}
