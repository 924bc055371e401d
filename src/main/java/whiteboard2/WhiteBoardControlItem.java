/*
 * One whiteboard tool entry. It has a fixed icon, description string resource and draw mode, plus
 * a pen size and color that setters can replace. equals and hashCode depend on the draw mode alone
 * and ignore icon, desc, size and color. As a result, an item still matches the same item after
 * its size or color changes, and a set keeps only one item per mode.
 */
package whiteboard2;

import androidx.annotation.DrawableRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.StringRes;

import com.baidu.hi.voice.whiteboard.IWhiteBoardControl;
import com.baidu.hi.voice.whiteboard.bean.DrawColor;

/**
 * 白板工具条目
 */
public class WhiteBoardControlItem {
    @DrawableRes
    public final int icon;

    @StringRes
    public final int desc;

    public final IWhiteBoardControl.DrawMode drawMode;

    /**
     * 笔的尺寸
     */
    public ToolbarItem size;


    /**
     * 笔的颜色
     */
    public DrawColor color;

    /**
     * size may be null, and getSize returns that null unchanged.
     */
    public WhiteBoardControlItem(int icon, int desc, IWhiteBoardControl.DrawMode drawMode, 
                                 @Nullable ToolbarItem size, DrawColor color) {
        this.icon = icon;
        this.desc = desc;
        this.drawMode = drawMode;
        this.size = size;
        this.color = color;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (obj == null || getClass() != obj.getClass()) {
            return false;
        }

        // This local variable has the same name as the field. this.drawMode is the field, and
        // drawMode.drawMode is the other item's mode.
        WhiteBoardControlItem drawMode = (WhiteBoardControlItem) obj;

        return this.drawMode == drawMode.drawMode;

    }

    public int getDesc() {
        return desc;
    }

    public DrawColor getColor() {
        return color;
    }

    public IWhiteBoardControl.DrawMode getDrawMode() {
        return drawMode;
    }

    public int getIcon() {
        return icon;
    }

    @Nullable
    public ToolbarItem getSize() {
        return size;
    }

    public void setColor(DrawColor color) {
        this.color = color;
    }

    public void setSize(ToolbarItem config) {
        this.size = config;
    }

    @Override
    public int hashCode() {
        // drawMode must not be null for hashing, even though the == test in equals would accept
        // null.
        return drawMode.hashCode();
    }


    @NonNull
    @Override
    public String toString() {
        // size and color are printed through their own toString, wrapped in single quotes.
        return "WhiteBoardControlItem{" +
                "icon=" + icon +
                ", desc=" + desc +
                ", mDrawMode=" + drawMode +
                ", size='" + size + '\'' +
                ", color='" + color + '\'' +
                '}';
    }
}
