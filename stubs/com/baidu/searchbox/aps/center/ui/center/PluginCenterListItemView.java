// Stand-in for com.baidu.searchbox.aps.center.ui.center.PluginCenterListItemView (plugin centre internal helper).
package com.baidu.searchbox.aps.center.ui.center;

public class PluginCenterListItemView extends android.widget.LinearLayout {
    private final String key;
    private Object group;
    private ListItemState state = ListItemState.NET;
    private CharSequence title;
    private android.graphics.drawable.Drawable icon;
    private int progress;
    private int downloadSize;
    private boolean installedColor;
    private android.view.View.OnClickListener enterClickListener;
    private android.view.View.OnClickListener openClickListener;
    private android.view.View.OnClickListener installClickListener;

    public PluginCenterListItemView(android.content.Context context, String key) {
        super(context);
        this.key = key;
    }

    public void init() {
    }

    public void release() {
        enterClickListener = null;
        openClickListener = null;
        installClickListener = null;
    }

    public String getKey() {
        return key;
    }

    public void setState(ListItemState state) {
        this.state = state;
    }

    public ListItemState getState() {
        return state;
    }

    public void setProgress(int progress, int downloadSize) {
        this.progress = progress;
        this.downloadSize = downloadSize;
    }

    public int getProgress() {
        return progress;
    }

    public int getDownloadSize() {
        return downloadSize;
    }

    public void setTitle(CharSequence title) {
        this.title = title;
    }

    public CharSequence getTitle() {
        return title;
    }

    public void setIcon(android.graphics.drawable.Drawable icon) {
        this.icon = icon;
    }

    public void updateIcon(android.graphics.drawable.Drawable icon) {
        this.icon = icon;
    }

    public android.graphics.drawable.Drawable getIcon() {
        return icon;
    }

    public void setColor(boolean installed) {
        this.installedColor = installed;
    }

    /** The plugin group shown in this row (a base.manager.PluginGroupManager.PluginGroup). */
    @SuppressWarnings("unchecked")
    public <T> T getGroup() {
        return (T) group;
    }

    public void setGroup(Object group) {
        this.group = group;
    }

    /** A row can open its plugin only when it has an open action. */
    public boolean isOpenable() {
        return openClickListener != null;
    }

    public void setEnterClickListener(android.view.View.OnClickListener l) {
        enterClickListener = l;
    }

    public void setOpenClickListener(android.view.View.OnClickListener l) {
        openClickListener = l;
    }

    public void setInstallClickListener(android.view.View.OnClickListener l) {
        installClickListener = l;
    }
}
