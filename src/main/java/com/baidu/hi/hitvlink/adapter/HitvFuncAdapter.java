/*
 * Renders TV-link function tiles, with item type 2 as joining a conference, 1 as creating a call
 * and 3 as wireless screen. Type 4 items become a combined row with separate normal-call and
 * encrypted-call buttons, but only once normalConf has been set; before that they fall back to a
 * plain function row. The enabled flag chooses a tinted background and colour icon, or grey and
 * the disabled icon. Taps go to HitvFuncListener: plain tiles report through onFuncItemClick, and
 * encrypted-call taps through onEncryptCallClick. setDatas and setNormalConfEntity do not notify
 * the adapter, so the caller must refresh it.
 */
package com.baidu.hi.hitvlink.adapter;

import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.StringRes;
import androidx.recyclerview.widget.RecyclerView;

import com.baidu.hi.HiApplication;
import com.baidu.hi.R;
import com.facebook.drawee.view.SimpleDraweeView;

import java.util.List;

import hitvfunc.HitvFuncItem;

public class HitvFuncAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    public static final int TYPE_FUNCTION = 0;
    public static final int TYPE_ENCRYPT_CONF = 1;
    /**
     * Held by reference, not copied; changes only show up after the caller notifies the adapter.
     */
    public List<HitvFuncItem> items;
    public HitvFuncListener listener;
    /**
     * Reported as the item when the normal-call half of a combined row is tapped. Whether it is
     * null also decides which view type type 4 items get.
     */
    public HitvFuncItem normalConf;

    public HitvFuncAdapter(List<HitvFuncItem> datas) {
        this.items = datas;
    }

    /**
     * Resolves strings through the application context rather than a view's context.
     */
    public final String getStringById(@StringRes int id) {
        return HiApplication.getInstance().getString(id);
    }

    @Override
    public int getItemViewType(int position) {
        // With an empty list getItemCount returns 0, so this value is not normally requested.
        if (items == null || items.size() == 0) {
            return -1;
        }
        // Type 4 items use the combined normal/encrypted call row once a normal conference entity is set
        if (items.get(position).type == 4 && normalConf != null) {
            return TYPE_ENCRYPT_CONF;
        }
        return TYPE_FUNCTION;
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // The holder class follows getItemViewType, so a type 4 item is bound as a combined row
        // only while normalConf is non-null.
        HitvFuncItem hitvFuncItem = items.get(position);
        if (holder instanceof FuncViewHolder) {
            bindFuncItem((FuncViewHolder) holder, hitvFuncItem);
        } else {
            bindEncryptItem((EncryptConfViewHolder) holder, hitvFuncItem);
        }
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Any view type other than TYPE_FUNCTION, including -1, inflates the combined
        // normal/encrypted call row.
        if (viewType == TYPE_FUNCTION) {
            View inflate = LayoutInflater.from(HiApplication.context).inflate(R.layout.item_hitv_func_layout, parent, false);
            return new FuncViewHolder(inflate);
        } else {
            View inflate = LayoutInflater.from(HiApplication.context).inflate(R.layout.item_hitv_encrypt_conf_layout, parent, false);
            return new EncryptConfViewHolder(inflate);
        }
    }

    public void setDatas(List<HitvFuncItem> datas) {
        this.items = datas;
    }

    /**
     * A non-null value changes type 4 items from plain rows to combined rows, but only for rows
     * bound after the adapter is notified.
     */
    public void setNormalConfEntity(HitvFuncItem item) {
        this.normalConf = item;
    }

    public void setOnItemClickListener(HitvFuncListener listener) {
        this.listener = listener;
    }

    /**
     * The row background is cast to GradientDrawable, so the item layout's background must be one
     * or the cast throws. Every branch writes the text colour and background colour, because
     * holders are recycled.
     */
    public final void bindFuncItem(FuncViewHolder holder, HitvFuncItem item) {
        if (item.enabled) {
            holder.nameText.setTextColor(0xff1c1d1f);
            switch (item.type) {
                case 2:
                    holder.icon.setActualImageResource(R.drawable.hitv_into_conf_new);
                    holder.nameText.setText(getStringById(R.string.hitv_func_into_conf));
                    holder.hintText.setText(getStringById(R.string.hitv_func_into_conf_tips));
                    ((GradientDrawable) holder.itemView.getBackground()).setColor(Color.parseColor("#F4F2FF"));
                    break;
                case 1:
                    holder.icon.setActualImageResource(R.drawable.hitv_start_video_new);
                    holder.nameText.setText(getStringById(R.string.hitv_func_create_call));
                    holder.hintText.setText(getStringById(R.string.hitv_func_create_call_tips));
                    ((GradientDrawable) holder.itemView.getBackground()).setColor(Color.parseColor("#F1F6FF"));
                    break;
                case 3:
                    holder.icon.setActualImageResource(R.drawable.hitv_projection_new);
                    holder.nameText.setText(getStringById(R.string.hitv_func_wireless_screen));
                    holder.hintText.setText(getStringById(R.string.hitv_func_wireless_screen_tips));
                    ((GradientDrawable) holder.itemView.getBackground()).setColor(Color.parseColor("#EDFAFA"));
                    break;
                // Any type outside 1 to 3, including a type 4 item shown before normalConf is set,
                // sets no icon or text. It keeps whatever a recycled holder showed last.
                default:
                    break;
            }
        } else {
            // getColor with a null theme reads the colour resource without theme attributes.
            holder.nameText.setTextColor(holder.nameText.getContext().getResources().getColor(R.color.L_5,null));
            ((GradientDrawable) holder.itemView.getBackground()).setColor(Color.parseColor("#F7F8FA"));
            switch (item.type) {
                case 2:
                    holder.icon.setActualImageResource(R.drawable.hitv_into_conf_disable_new);
                    holder.nameText.setText(getStringById(R.string.hitv_func_into_conf));
                    holder.hintText.setText(getStringById(R.string.hitv_func_into_conf_tips));
                    break;
                case 1:
                    holder.icon.setActualImageResource(R.drawable.hitv_start_video_disable_new);
                    holder.nameText.setText(getStringById(R.string.hitv_func_create_call));
                    holder.hintText.setText(getStringById(R.string.hitv_func_create_call_tips));
                    break;
                case 3:
                    holder.icon.setActualImageResource(R.drawable.hitv_projection_disable_new);
                    holder.nameText.setText(getStringById(R.string.hitv_func_wireless_screen));
                    holder.hintText.setText(getStringById(R.string.hitv_func_wireless_screen_tips));
                    break;
                default:
                    break;
            }
        }
        // The listener is attached whether or not the item is enabled, so disabled tiles still
        // report taps and the listener has to check enabled.
        holder.itemView.setOnClickListener(v -> {
            dispatchItemClick(item, holder, v);
        });
    }

    /**
     * Both labels are fixed; only the colours, icon and background depend on enabled.
     */
    public final void bindEncryptItem(EncryptConfViewHolder holder, HitvFuncItem item) {
        holder.normalConfText.setText(getStringById(R.string.hitv_func_create_call));
        holder.encryptConfText.setText(getStringById(R.string.hitv_func_create_encrypt_call));
        if (item.enabled) {
            holder.normalConfText.setTextColor(0xff1c1d1f);
            holder.encryptConfText.setTextColor(0xff1c1d1f);
            holder.icon.setActualImageResource(R.drawable.hitv_start_video_new);
            ((GradientDrawable) holder.itemView.getBackground()).setColor(Color.parseColor("#F1F6FF"));
        } else {
            holder.normalConfText.setTextColor(holder.normalConfText.getContext().getResources().getColor(R.color.L_5,null));
            holder.encryptConfText.setTextColor(holder.normalConfText.getContext().getResources().getColor(R.color.L_5,null));
            holder.icon.setActualImageResource(R.drawable.hitv_start_video_disable_new);
            ((GradientDrawable) holder.itemView.getBackground()).setColor(Color.parseColor("#F7F8FA"));
        }
        // The two halves report different items: the normal-call half reports normalConf, and the
        // encrypted half reports this row's item.
        holder.normalConfText.setOnClickListener(v -> onCreateCallClick(holder, v));
        holder.encryptConfText.setOnClickListener(v -> onEncryptConfClick(item, v));
    }

    /**
     * A type 4 item shown as a plain row reports through onEncryptCallClick. All other types
     * report through onFuncItemClick with the row's itemView.
     */
    private void dispatchItemClick(HitvFuncItem item, FuncViewHolder holder, View view) {
        if (listener == null) {
            return;
        }
        if (item.type != 4) {
            listener.onFuncItemClick(holder.itemView, item);
        } else {
            listener.onEncryptCallClick(item);
        }
    }

    /**
     * normalConf is read when the tap happens, not when the row is bound, so it reflects the
     * latest setNormalConfEntity call.
     */
    private void onCreateCallClick(EncryptConfViewHolder holder, View view) {
        if (listener != null) {
            listener.onFuncItemClick(holder.itemView, normalConf);
        }
    }

    private void onEncryptConfClick(HitvFuncItem item, View view) {
        if (listener != null) {
            listener.onEncryptCallClick(item);
        }
    }

    /**
     * Implemented by the host screen to react to the two kinds of taps.
     */
    public interface HitvFuncListener {
        void onEncryptCallClick(HitvFuncItem item);

        void onFuncItemClick(View view, HitvFuncItem item);
    }

    public static class FuncViewHolder extends RecyclerView.ViewHolder {

        public final SimpleDraweeView icon;
        public final TextView nameText;
        public final TextView hintText;

        public FuncViewHolder(@NonNull View itemView) {
            super(itemView);
            icon = itemView.findViewById(R.id.func_image);
            nameText = itemView.findViewById(R.id.func_name);
            hintText = itemView.findViewById(R.id.func_hint);
        }
    }

    /**
     * Shares the func_image id with the plain row layout for its icon.
     */
    public static class EncryptConfViewHolder extends RecyclerView.ViewHolder {

        public final TextView normalConfText;
        public final TextView encryptConfText;
        public final SimpleDraweeView icon;

        public EncryptConfViewHolder(@NonNull View itemView) {
            super(itemView);
            icon = itemView.findViewById(R.id.func_image);
            normalConfText = itemView.findViewById(R.id.view_noraml_conf);
            encryptConfText = itemView.findViewById(R.id.view_encrypt_conf);
        }
    }
}
