// Stand-in for com.baidu.ufosdk.ui.SuggestionAdapter (feedback SDK: list adapter of the suggested answers).
package com.baidu.ufosdk.ui;

public class SuggestionAdapter extends android.widget.ArrayAdapter<Object> {
    public SuggestionAdapter(android.app.Activity activity, android.content.Context context, java.util.List<?> items) {
        super(context, android.R.layout.simple_list_item_1, new java.util.ArrayList<Object>(items == null ? java.util.Collections.emptyList() : items));
    }
}
