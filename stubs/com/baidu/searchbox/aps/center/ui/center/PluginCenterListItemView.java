// Stand-in for com.baidu.searchbox.aps.center.ui.center.PluginCenterListItemView (plugin centre): one row
// of the plugin list: the plugin's icon and name, and a button that follows the row's state. Open and
// Enter run the row's open and enter actions; Install, Update, Continue and Retry run the install action
// the host gave the row, else the plugin's install with the plugin framework; Downloading pauses it. A
// tap on the row runs its enter action.
package com.baidu.searchbox.aps.center.ui.center;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.baidu.searchbox.aps.base.utils.ResourceUtils;
import com.baidu.searchbox.aps.center.install.api.PluginInstallManager;

import java.util.Locale;

public class PluginCenterListItemView extends LinearLayout {
    private final String key;
    private Object group;
    private ListItemState state = ListItemState.NET;
    private int progress;
    private final ImageView iconView;
    private final TextView titleView;
    private final Button button;
    private View.OnClickListener enterClickListener;
    private View.OnClickListener openClickListener;
    private View.OnClickListener installClickListener;

    public PluginCenterListItemView(Context context, String key) {
        super(context);
        this.key = key;
        int pad = (int) (12 * getResources().getDisplayMetrics().density);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        setPadding(pad, pad / 2, pad, pad / 2);
        iconView = new ImageView(context);
        addView(iconView, new LayoutParams(pad * 4, pad * 4));
        titleView = new TextView(context);
        titleView.setTextSize(16);
        titleView.setPadding(pad, 0, pad, 0);
        addView(titleView, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        button = new Button(context);
        addView(button, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        button.setOnClickListener(this::onAction);
        setOnClickListener(v -> {
            if (enterClickListener != null) {
                enterClickListener.onClick(v);
            }
        });
        setState(state);
    }

    private void onAction(View v) {
        if (state == ListItemState.OPEN || state == ListItemState.ENTER) {
            View.OnClickListener l = state == ListItemState.OPEN ? openClickListener : enterClickListener;
            if (l != null) {
                l.onClick(v);
            }
        } else if (state == ListItemState.DOWNLOADING) {
            PluginInstallManager.getInstance(getContext()).pauseInstall(key, true);
        } else if (state != ListItemState.INSTALLING) {
            if (installClickListener != null) {
                installClickListener.onClick(v);
            } else {
                PluginInstallManager.getInstance(getContext()).startInstall(key, true, null);
            }
        }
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
        int label = ResourceUtils.getHostStringId("aps_center_plugin_state_" + state.name().toLowerCase(Locale.ROOT));
        button.setText(getResources().getString(label, progress));
        button.setEnabled(state != ListItemState.INSTALLING);
    }

    public ListItemState getState() {
        return state;
    }

    public void setProgress(int progress, int downloadSize) {
        this.progress = progress;
        setState(state);
    }

    public void setTitle(CharSequence title) {
        titleView.setText(title);
    }

    public CharSequence getTitle() {
        return titleView.getText();
    }

    public void setIcon(Drawable icon) {
        iconView.setImageDrawable(icon);
    }

    public void updateIcon(Drawable icon) {
        iconView.setImageDrawable(icon);
    }

    /** Installed plugins' names in dark text, the others' in grey. */
    public void setColor(boolean installed) {
        titleView.setTextColor(installed ? 0xFF222222 : 0xFF777777);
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

    public void setEnterClickListener(View.OnClickListener l) {
        enterClickListener = l;
    }

    public void setOpenClickListener(View.OnClickListener l) {
        openClickListener = l;
    }

    public void setInstallClickListener(View.OnClickListener l) {
        installClickListener = l;
    }
}
