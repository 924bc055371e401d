/*
 * Lists the places where the employee card can be used, one row per IconInfo showing its icon
 * resource and its name. The list passed in is kept by reference, so changes to it show only after
 * the caller notifies the adapter.
 */
package com.baidu.hi.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.baidu.hi.R;
import com.baidu.hi.entity.IconInfo;

import java.util.List;

/**
 * The places where the employee card can be used over NFC: one row per scene, its icon and its
 * name. The list is kept by reference.
 */
public class CardSceneAdapter extends RecyclerView.Adapter<CardSceneAdapter.SceneViewHolder> {

    public final Context context;
    public final List<IconInfo> scenes;

    public CardSceneAdapter(final Context context, final List<IconInfo> scenes) {
        this.context = context;
        this.scenes = scenes;
    }

    @NonNull
    @Override
    public SceneViewHolder onCreateViewHolder(@NonNull final ViewGroup parent, final int viewType) {
        return new SceneViewHolder(LayoutInflater.from(context)
                .inflate(R.layout.card_scene_item, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull final SceneViewHolder holder, final int position) {
        // The position indexes the list directly; with a null list the count is 0, so this is
        // never reached.
        IconInfo scene = scenes.get(position);
        holder.icon.setImageResource(scene.getIconRes());
        holder.name.setText(scene.getIconName());
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty.
        return scenes == null ? 0 : scenes.size();
    }

    /**
     * Looks up the icon and name views once per inflated row, so binding only sets their content.
     */
    public static class SceneViewHolder extends RecyclerView.ViewHolder {
        public final ImageView icon;
        public final TextView name;

        public SceneViewHolder(@NonNull View itemView) {
            super(itemView);
            icon = itemView.findViewById(R.id.scene_icon);
            name = itemView.findViewById(R.id.scene_name);
        }
    }
}
