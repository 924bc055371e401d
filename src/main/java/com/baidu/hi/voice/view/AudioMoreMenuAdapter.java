/*
 * Menu adapter for audio calls whose item count and item lookup read the inherited menuList
 * directly, so positions must lie within that list's size.
 */
package com.baidu.hi.voice.view;

import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.baidu.hi.voice.entities.MoreMenuItem;
import com.baidu.hi.voice.view.video.MoreMenuAdapter;

public class AudioMoreMenuAdapter extends MoreMenuAdapter {

    @Override
    public RecyclerView.ViewHolder getViewHolder(@NonNull ViewGroup viewGroup, int viewType) {
        return null;
    }

    @Override
    public int getItemCount() {
        return menuList.size();
    }

    @Override
    public MoreMenuItem getMenuItem(int position) {
        return menuList.get(position);
    }
}
