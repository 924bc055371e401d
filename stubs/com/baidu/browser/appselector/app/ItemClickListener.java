// Stand-in for com.baidu.browser.appselector.app.ItemClickListener (browser kit: click on an app row of the app-chooser screen).
package com.baidu.browser.appselector.app;

public class ItemClickListener implements android.widget.AdapterView.OnItemClickListener {
    public ItemClickListener(android.app.Activity activity) {
    }

    @Override
    public void onItemClick(android.widget.AdapterView<?> parent, android.view.View view, int position, long id) {
    }
}
