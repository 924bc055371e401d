// Stand-in for com.baidu.browser.appselector.ui.AppListAdapter (browser kit: the apps that can open an intent, as asked of the PackageManager).
package com.baidu.browser.appselector.ui;

public class AppListAdapter extends android.widget.BaseAdapter {
    private final android.content.Context context;
    private final java.util.List<android.content.pm.ResolveInfo> apps;
    private int selected = -1;

    public AppListAdapter(android.app.Activity activity, android.content.Intent intent) {
        this.context = activity;
        java.util.List<android.content.pm.ResolveInfo> found = intent == null ? null
                : activity.getPackageManager().queryIntentActivities(intent, 0);
        this.apps = found == null ? new java.util.ArrayList<>() : found;
    }

    public boolean hasApps() {
        return !apps.isEmpty();
    }

    public void selectItem(int position) {
        selected = position;
        notifyDataSetChanged();
    }

    public int getSelectedItem() {
        return selected;
    }

    @Override
    public int getCount() {
        return apps.size();
    }

    @Override
    public android.content.pm.ResolveInfo getItem(int position) {
        return apps.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public android.view.View getView(int position, android.view.View convertView, android.view.ViewGroup parent) {
        android.widget.TextView v = convertView instanceof android.widget.TextView
                ? (android.widget.TextView) convertView : new android.widget.TextView(context);
        v.setText(apps.get(position).loadLabel(context.getPackageManager()));
        v.setSelected(position == selected);
        return v;
    }
}
