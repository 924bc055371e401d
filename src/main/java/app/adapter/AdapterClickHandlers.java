/*
 * Offers two static entry points for item click and long-click on an ExpandedAdapter listener;
 * both bodies are empty, so calling them has no effect.
 */
package app.adapter;

import android.view.View;

import com.baidu.hi.voice.view.video.ExpandedAdapter;

/**
 *  ExpandedAdapter 条目点击的空实现
 **/
public final class AdapterClickHandlers {

    public static void onItemClick(ExpandedAdapter.OnItemClickListener listener, int position, View view) {
    }

    public static void onItemLongClick(ExpandedAdapter.OnItemClickListener listener, int position, View view) {
    }
}
