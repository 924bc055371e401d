/*
 * Toolbar entry that pairs a drawable icon with a DrawConfig.
 */
package whiteboard2;

import androidx.annotation.DrawableRes;

public class ToolbarItem {
    public final DrawConfig config;

    @DrawableRes
    public final int iconRes;

    public ToolbarItem(@DrawableRes int iconRes, DrawConfig config) {
        this.iconRes = iconRes;
        this.config = config;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (obj == null || getClass() != obj.getClass()) {
            return false;
        }

        ToolbarItem that = (ToolbarItem) obj;

        // Equality and hashing use only config, so two items with different icons but equal
        // configs count as equal. config must not be null.
        return config.equals(that.config);
    }

    public DrawConfig getConfig() {
        return config;
    }

    @DrawableRes
    public int getIconRes() {
        return iconRes;
    }

    @Override
    public int hashCode() {
        return config.hashCode();
    }
}
