/*
 * Builds a RecyclerView list of forward-menu rows, each inflated from one layout and filled from
 * the ForwardMenuItem at its position. Binding resets the row and text heights, picks the icon
 * from a local resource, a remote thumbnail or none, sets the notification icon, and shows the new
 * badge on the first row only. A click hands the bind-time position, the row view and the item to
 * the listener given at construction.
 */
package com.baidu.hi.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.baidu.hi.R;
import com.baidu.hi.entity.ForwardMenuItem;
import com.baidu.hi.utils.DrawableUtils;
import com.baidu.hi.utils.FrescoImageLoader;
import com.baidu.hi.utils.Utils;
import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.imagepipeline.common.ResizeOptions;

import java.util.List;

import listener.ItemClickListener2;

public class ForwardMenuAdapter extends RecyclerView.Adapter<ForwardMenuAdapter.MenuItemViewHolder> {

    public final Context context;
    /**
     * The caller's list is kept by reference, not copied, so its size and order drive getItemCount
     * and onBindViewHolder directly.
     */
    public final List<ForwardMenuItem> items;
    public final ItemClickListener2<ForwardMenuItem> itemListener;
    /**
     * Stays false when the three-argument constructor is used, so in that case no row shows the
     * badge.
     */
    public boolean showNewBadge ;

    public ForwardMenuAdapter(final Context context,
                              final List<ForwardMenuItem> items,
                              final ItemClickListener2<ForwardMenuItem> itemListener) {
        this.context = context;
        this.items = items;
        this.itemListener = itemListener;
    }
    public ForwardMenuAdapter(final Context context,
                              final List<ForwardMenuItem> items,
                              boolean showNewBadge ,
                              final ItemClickListener2<ForwardMenuItem> itemListener) {
        this.context = context;
        this.items = items;
        this.showNewBadge = showNewBadge ;
        this.itemListener = itemListener;
    }

    @Override
    public void onBindViewHolder(@NonNull final MenuItemViewHolder holder, final int position) {
        ForwardMenuItem item = items.get(position);
        holder.bind(position, item);
    }

    @NonNull
    @Override
    public MenuItemViewHolder onCreateViewHolder(@NonNull final ViewGroup parent,
                                                 final int viewType) {
        // Every view type uses this one layout; inflating against the parent without attaching
        // gives the root the layout params that bind later resizes.
        return new MenuItemViewHolder(LayoutInflater.from(context)
                .inflate(R.layout.general_navibar_forward_menu_item, parent, false));
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    public class MenuItemViewHolder extends RecyclerView.ViewHolder {
        public final SimpleDraweeView icon;
        public final TextView text;
        public final ImageView newBadge;
        public final ImageView notificationIcon;
        public MenuItemViewHolder(@NonNull View itemView) {
            super(itemView);
            icon = itemView.findViewById(R.ViewIds.menu_item_image);
            text = itemView.findViewById(R.ViewIds.menu_item_text);
            newBadge = itemView.findViewById(R.ViewIds.forward_btn_two_new_img);
            notificationIcon = itemView.findViewById(R.ViewIds.menu_item_notification_icon);
        }

        public void bind(int position, ForwardMenuItem item) {
            // Heights are rewritten on every bind, so a recycled row always ends at the px_66
            // dimension; the cast truncates the float that getDimension returns.
            ViewGroup.LayoutParams params = itemView.getLayoutParams();
            params.height = (int) context.getResources().getDimension(R.dimen.px_66);
            itemView.setLayoutParams(params);

            // The text's parent must be a RelativeLayout for this cast to hold; the 30 left margin
            // is in raw pixels, not dp.
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) text.getLayoutParams();
            layoutParams.height = (int) context.getResources().getDimension(R.dimen.px_66);
            layoutParams.setMargins(30,0,0,0);
            text.setLayoutParams(layoutParams);
            text.setTextAppearance(context, R.style.f_2_L_15);

            // Style 0 needs a positive resource id and style 1 needs a non-empty URL; any other
            // combination, such as style 0 with id 0, hides the icon.
            if (item.getItemStyle() == 0 && item.getDrawable() > 0) {
                int drawable = item.getDrawable();
                icon.setImageResource(drawable);
                icon.setVisibility(View.VISIBLE);
            } else if (item.getItemStyle() == 1 && !TextUtils.isEmpty(item.getIconUrl())) {
                // A name that contains the localized main_title_pop_wireless text gets a fixed
                // local drawable instead of its URL.
                boolean erisPc = item.getItemName().contains(
                        context.getResources().getString(R.string.main_title_pop_wireless));
                if (erisPc) {
                    icon.setImageResource(R.drawable.menu_start_project_ab);
                } else {
                    // The remote image is requested at a square of 22 dp converted to pixels.
                    int thumbwidth = Utils.dpToPx(22.0F);
                    int thumbheight = thumbwidth;
                    ResizeOptions resizeOptions = new ResizeOptions(thumbwidth, thumbheight);
                    String iconUrl = item.getIconUrl();
                    FrescoImageLoader.getInstance().loadThumbnailSized(
                            iconUrl, R.drawable.hi_app_menu_icon_add, resizeOptions, icon);
                }
                icon.setVisibility(View.VISIBLE);
            } else {
                icon.setVisibility(View.GONE);
            }

            String name = item.getItemName();
            text.setText(name);

            int drawableInt = item.getNotificationIcon();
            // Only a positive id sets a drawable. Zero or a negative value clears the view's
            // current image.
            if (drawableInt > 0) {
                Drawable drawable = DrawableUtils.getDrawable(context,drawableInt);
                notificationIcon.setImageDrawable(drawable);
            } else {
                notificationIcon.setImageDrawable(null);
            }

            // Only position 0 can show the badge, and every other position sets it to GONE so a
            // recycled view never carries it over.
            switch (position){
                case 0:
                    if(showNewBadge ){
                        newBadge.setVisibility(View.VISIBLE);
                    }else {
                        newBadge.setVisibility(View.GONE);
                    }
                    break;
                default:
                    newBadge.setVisibility(View.GONE);
                    break;
            }
            // The lambda captures the position given to bind, so if rows move without a rebind the
            // listener still receives the old index.
            itemView.setOnClickListener(v -> handleClick(position, item, v));
        }

        private void handleClick(int position, ForwardMenuItem item, View view) {
            itemListener.onItemClick(position, itemView, item);
        }
    }
}
