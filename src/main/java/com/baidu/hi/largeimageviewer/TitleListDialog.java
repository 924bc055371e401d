/*
 * Builds a cancelable dialog with a title and a tappable list of strings. The constructor runs
 * initViews first because bindData and bindListener use the views it looks up. bindListener then
 * replaces the item listener set in bindData, so each tap goes through handleItemClick. That runs
 * the caller's listener and dismisses the dialog. Showing the dialog is left to the caller.
 */
package com.baidu.hi.largeimageviewer;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class TitleListDialog {
    public final Context context;
    public final Dialog dialog;
    public final CharSequence title;
    public final String[] items;
    public final AdapterView.OnItemClickListener itemClickListener;
    public ListView listView;
    public TextView titleView;
    public View middleView;

    public TitleListDialog(Context context,
                           CharSequence title,
                           String[] items,
                           AdapterView.OnItemClickListener itemClickListener) {
        this.context = context;
        this.title = title;
        this.items = items;
        this.itemClickListener = itemClickListener;
        dialog = new Dialog(context, R.style.liv_hi_dialog_style);
        initViews();
        bindData();
        bindListener();
        configureDialog();
    }

    /**
     * Dismissal follows the caller's listener, and happens only when a listener was given.
     */
    private void handleItemClick(AdapterView parentView, View view, int position, long id) {
        if (itemClickListener != null) {
            itemClickListener.onItemClick(parentView, view, position, id);
            dialog.dismiss();
        }
    }

    public final void configureDialog() {
        dialog.setCancelable(true);
        dialog.setCanceledOnTouchOutside(true);
    }

    public final void bindData() {
        // A null or empty title leaves the layout's title text unchanged.
        if (title != null && title.length() > 0) {
            titleView.setText(title);
        }
        // Without items or a listener no adapter is set, so the list stays empty.
        if (!(items == null || items.length == 0 || itemClickListener == null)) {
            List<String> listStrings;
            // Copied into an ArrayList so the adapter holds a modifiable list rather than the
            // fixed-size view that Arrays.asList returns.
            listStrings = new ArrayList<>(Arrays.asList(items));

            ArrayAdapter<String> arrayAdapter = new ArrayAdapter<>(context,
                                R.layout.imgviewer_context_menu_list_item, R.id.context_menu_list_item, listStrings);
            listView.setAdapter(arrayAdapter);
            listView.setOnItemClickListener(itemClickListener);
        } 
        middleView.setBackgroundResource(R.drawable.imgviewer_white_bottom_selector);
    }

    public final void initViews() {
        dialog.setContentView(R.layout.imgviewer_custom_dialog);
        dialog.setCancelable(true);
        dialog.closeOptionsMenu();
        this.titleView = (TextView)dialog.findViewById(R.id.dialog_title);
        this.listView = (ListView)dialog.findViewById(R.id.dialog_list);
        this.middleView = dialog.findViewById(R.id.dialog_middle);
    }

    public final void bindListener() {
        listView.setOnItemClickListener((parent, view, position, id) -> handleItemClick(parent, view, position, id));
    }
}
