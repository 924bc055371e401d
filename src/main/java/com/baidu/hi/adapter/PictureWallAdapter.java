/*
 * Backs a grid of picture and video thumbnails in a RecyclerView. The entities live in one list
 * that the grid decoration also reads for its section header labels. The mutators add, append,
 * insertBefore, delete and removeAll each pass the new item count to the decoration before
 * notifying the adapter, which keeps headers and rows in step. A select mode shows checkboxes and
 * caps the checked items at MAX_SELECT_COUNT, and the checked state is stored on the entities
 * themselves. Tapping a tile opens either a video or file preview, or an image pager built from
 * every entity not flagged isFromBos, with the tapped position remapped into that pager.
 */
package com.baidu.hi.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Point;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import com.baidu.hi.BaseActivity;
import com.baidu.hi.HiApplication;
import com.baidu.hi.R;
import com.baidu.hi.activities.album.BasePreviewImageDetails;
import com.baidu.hi.activities.album.PreviewImageDetails;
import com.baidu.hi.activities.album.PreviewVideoDetails;
import com.baidu.hi.entity.ChatInformation;
import com.baidu.hi.entity.PictureWallEntity;
import com.baidu.hi.utils.Utils;
import com.baidu.hi.utils.FrescoImageLoader;
import com.baidu.hi.widget.GridDecoration;
import com.baidu.hi.widget.HiCheckBox;
import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.imagepipeline.common.ResizeOptions;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import chat.message.TransactionManager;

import app.chat.click.LeftFShareMessageOnClick;

public class PictureWallAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * Upper bound on checked items, enforced in onCheckedChanged and also passed into the
     * over-limit toast text.
     */
    public static final int MAX_SELECT_COUNT = 9;
    /**
     * The only view type: getItemViewType always returns it, and onBindViewHolder binds only this
     * case.
     */
    public static final int VIEW_TYPE_ITEM = 1;

    /**
     * Mutated in place and read by the decoration's getHeaderName through the anonymous subclass
     * below, so changes go through the adapter's mutators, which call decoration.update with the
     * new size.
     */
    public final List<PictureWallEntity> entities = new ArrayList<>();

    @NonNull
    public final GridDecoration decoration;

    /**
     * A single params object is shared by every tile, so all tiles share one square size computed
     * once in the constructor.
     */
    public final RelativeLayout.LayoutParams layoutParams;

    public final long chatId;

    public final int groupFlag;

    public final ResizeOptions resizeOptions;

    /**
     * When true, onBindViewHolder shows the checkbox on every tile that is not a placeholder.
     */
    public boolean selectMode = false;

    /**
     * Measures the default display width, replaced by overrideWidth when that is positive, and
     * derives the tile side from it. If the window service is unavailable the point stays at 0,
     * and the tiles get zero size unless overrideWidth is given.
     */
    public PictureWallAdapter(int spanCount, long chatId, int groupFlag, @NonNull ResizeOptions resizeOptions, int overrideWidth) {
        // The decoration starts with size 0, because the list is still empty at this point, and it
        // asks for header labels by position.
        decoration = new GridDecoration(entities.size(), spanCount) {
            @Override
            public String getHeaderName(int pos) {
                // A negative position yields an empty label. Other positions are used unchecked,
                // so the decoration must pass positions within the current list.
                if (pos < 0) {
                    return "";
                }
                return entities.get(pos).getLabel();
            }
        };
        Point point = new Point();
        WindowManager wm = (WindowManager) HiApplication.getInstance().getSystemService(Context.WINDOW_SERVICE);
        if (wm != null) {
            wm.getDefaultDisplay().getSize(point);
        }
        if (overrideWidth > 0) {
            point.x = overrideWidth;
        }
        layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT);
        // Integer division gives a square side, e.g. a width of 1080 with spanCount 4 gives 270 by
        // 270, and a width of 1000 with spanCount 3 gives 333, which drops the remainder.
        layoutParams.width = point.x / spanCount;
        layoutParams.height = point.x / spanCount;
        this.chatId = chatId;
        this.groupFlag = groupFlag;
        this.resizeOptions = resizeOptions;
    }

    /**
     * Placeholder tiles ignore taps. Other tiles open a preview anchored on the tile's root view.
     */
    private void onItemClick(PictureWallEntity entity, PictureWallViewHolder holder, View view) {
        if (entity.isPlaceholder()) {
            return;
        }
        openPreview(holder, entity, holder.itemView);
    }

    /**
     * Refuses checks on placeholders. When checking, it refuses once the limit is already reached
     * by reverting the checkbox and showing a toast. The count is taken before this entity is
     * marked, so an attempt to check a tenth item sees size 9 and is undone.
     */
    private void onCheckedChanged(PictureWallEntity entity, RecyclerView.ViewHolder holder, CompoundButton view, boolean checked) {
        if (entity.isPlaceholder()) {
            view.setChecked(false);
            return;
        }
        if (checked) {
            List<PictureWallEntity> selectedList = getSelectedList();
            if (selectedList.size() >= MAX_SELECT_COUNT) {
                view.setChecked(false);
                Utils.showToast(HiApplication.context.getString(R.string.photo_select_overnum_toast, MAX_SELECT_COUNT));
                return;
            }
        }
        // Writes through the holder's current binding position rather than the captured entity, so
        // the stored state follows the row the holder is bound to now.
        entities.get(holder.getBindingAdapterPosition()).setChecked(checked);
    }

    @SuppressLint("NotifyDataSetChanged")
    public void add(@NonNull PictureWallEntity entity) {
        entities.add(entity);
        decoration.update(getItemCount());
        notifyDataSetChanged();
    }

    @UiThread
    public void append(List<PictureWallEntity> list) {
        // The old size is recorded first so that the insertion notice covers exactly the appended
        // range, e.g. 20 existing items plus 5 new ones notifies positions 20 to 24.
        int size = entities.size();
        entities.addAll(list);
        decoration.update(getItemCount());
        notifyItemRangeInserted(size, list.size());
    }

    @UiThread
    public boolean changeSelectMode() {
        selectMode = !selectMode;
        cleanCheckedStatus(true);
        return selectMode;
    }

    @SuppressLint("NotifyDataSetChanged")
    @UiThread
    public void cleanCheckedStatus(boolean needRefresh) {
        for (PictureWallEntity entity : entities) {
            entity.setChecked(false);
        }
        if (needRefresh) {
            notifyDataSetChanged();
        }
    }

    @SuppressLint("NotifyDataSetChanged")
    @UiThread
    public boolean delete(long baseMsgId, long msgId) {
        boolean changed = false;
        Iterator<PictureWallEntity> it = entities.iterator();
        while (it.hasNext()) {
            PictureWallEntity item = it.next();
            if (item.getsBaseMsgId() == baseMsgId) {
                changed = true;
                it.remove();
            }
        }
        if (changed) {
            decoration.update(getItemCount());
            notifyDataSetChanged();
        }
        return changed;
    }

    /**
     * Entities flagged isFromBos go through their chat information, and nothing happens if none
     * can be built. Those not shown by file open the video preview, and those shown by file reuse
     * the shared-file click handler.
     */
    public void openPreview(@NonNull PictureWallViewHolder holder, @NonNull PictureWallEntity entity, @NonNull View view) {
        if (entity.isFromBos()) {
            ChatInformation info = entity.toChatInformation();
            if (info == null) {
                return;
            }
            if (!entity.showByFile()) {
                // The intent carries only a self flag, and the message information reaches the
                // video preview through the manager set just before the activity starts.
                TransactionManager.getInstance().setCurrentInformation(info);
                Intent intent = new Intent(holder.getContext(), PreviewVideoDetails.class);
                intent.putExtra("self", false);
                holder.getContext().startActivity(intent);
            } else {
                new LeftFShareMessageOnClick(holder.getContext(), info).onClick(view);
            }
        } else {
            // The image pager receives only entities not flagged isFromBos, so the adapter
            // position is remapped into that filtered list, e.g. with entries image, bos, image,
            // tapping position 2 becomes index 1.
            int position = holder.getBindingAdapterPosition();
            Intent intent = new Intent(holder.getContext(), PreviewImageDetails.class);
            intent.putExtra("start_activity_from", "start_activity_from_picture_wall");
            List<PictureWallEntity> imgs = new ArrayList<>();
            for (int i = 0; i < entities.size(); i++) {
                PictureWallEntity entity1 = entities.get(i);
                if (!entity1.isFromBos()) {
                    imgs.add(entity1);
                    if (i == position) {
                        position = imgs.size() - 1;
                    }
                }
            }
            intent.putExtra("key_image_position", position);
            // The filtered list is handed over through a static setter, while the intent carries
            // only the position, the chat id and the group flag.
            PreviewImageDetails.setPictureWallEntity(imgs);
            intent.putExtra("chat_intent_chatId", chatId);
            intent.putExtra("key_images_is_group", groupFlag);
            // The cast requires the holder's context to be a BaseActivity.
            BasePreviewImageDetails.startActivity((BaseActivity) holder.getContext(), intent);
        }
    }

    @SuppressLint("NotifyDataSetChanged")
    @UiThread
    public void removeAll(List<PictureWallEntity> list) {
        entities.removeAll(list);
        decoration.update(getItemCount());
        notifyDataSetChanged();
    }

    @SuppressLint("NotifyDataSetChanged")
    @UiThread
    public void setMsgExpired(long baseMsgId, long msgId) {
        boolean changed = false;
        for (PictureWallEntity entity : entities) {
            if (entity.getsBaseMsgId() == baseMsgId && entity.getsMsgId2() == msgId) {
                entity.setExpired(true);
                changed = true;
            }
        }
        if (changed) {
            notifyDataSetChanged();
        }
    }

    @Nullable
    public PictureWallEntity getFirst() {
        if (isEmpty()) {
            return null;
        }
        for (int i = 0; i < entities.size(); i++) {
            if (!entities.get(i).isPlaceholder()) {
                return entities.get(i);
            }
        }
        return null;
    }

    @Nullable
    public PictureWallEntity getLast() {
        if (isEmpty()) {
            return null;
        }
        return entities.get(entities.size() - 1);
    }

    @NonNull
    public List<PictureWallEntity> getSelectedList() {
        List<PictureWallEntity> list = new ArrayList<>();
        for (PictureWallEntity entity : entities) {
            if (entity.isChecked()) {
                list.add(entity);
            }
        }
        return list;
    }

    @UiThread
    public void insertBefore(List<PictureWallEntity> list) {
        entities.addAll(0, list);
        decoration.update(getItemCount());
        notifyItemRangeInserted(0, list.size());
    }

    public boolean contains(PictureWallEntity entity) {
        return entities.contains(entity);
    }

    @NonNull
    public GridDecoration getDecoration() {
        return decoration;
    }

    @Override
    public int getItemCount() {
        return entities.size();
    }

    @Override
    public int getItemViewType(int position) {
        return VIEW_TYPE_ITEM;
    }

    public boolean isEmpty() {
        return entities.isEmpty();
    }

    public boolean isSelectMode() {
        return selectMode;
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        holder.itemView.setTag(position);
        switch (holder.getItemViewType()) {
            case VIEW_TYPE_ITEM:
                PictureWallEntity entity = entities.get(position);
                PictureWallViewHolder viewHolder = (PictureWallViewHolder) holder;
                // Every tile gets the same square params computed in the constructor.
                viewHolder.itemView.setLayoutParams(layoutParams);

                viewHolder.checkBox.setVisibility(selectMode && !entity.isPlaceholder() ? View.VISIBLE : View.GONE);
                viewHolder.checkBox.setChecked(entity.isChecked());
                if (entity.isExpired()) {
                    viewHolder.invalidFlag.setVisibility(View.VISIBLE);
                } else {
                    viewHolder.invalidFlag.setVisibility(View.GONE);
                }
                // Entities shown by file display their file name and a type badge over a fixed
                // drawable instead of a real thumbnail, with different badges for images and
                // videos.
                if (entity.showByFile()) {
                    viewHolder.fileNameView.setText(entity.getRealFileName());
                    viewHolder.videoIcon.setVisibility(View.VISIBLE);
                    viewHolder.maskLayer.setVisibility(View.GONE);
                    if (entity.isImage()) {
                        FrescoImageLoader.getInstance().loadResourceSized(R.drawable.ic_default_headicon2, resizeOptions, viewHolder.thumbnail);
                        viewHolder.videoIcon.setImageResource(R.drawable.ic_picwall_img);
                    } else if (entity.isVideo()){
                        FrescoImageLoader.getInstance().loadResourceSized(R.drawable.ic_default_headicon7, resizeOptions, viewHolder.thumbnail);
                        viewHolder.videoIcon.setImageResource(R.drawable.ic_picwall_video);
                    }
                } else {
                    // The name is cleared so recycled views lose any earlier file name. The badge
                    // and mask appear only for videos, and the thumbnail loads from the file name,
                    // with null passed for placeholders.
                    viewHolder.fileNameView.setText("");
                    viewHolder.videoIcon.setVisibility(entity.isVideo() ? View.VISIBLE : View.GONE);
                    viewHolder.maskLayer.setVisibility(entity.isVideo() ? View.VISIBLE : View.GONE);
                    FrescoImageLoader.getInstance().loadVideoImage(
                            entity.isPlaceholder() ? null : entity.getFileName(),
                            entity.getFromUser(), resizeOptions,
                            R.drawable.ic_default_headicon9,
                            viewHolder.thumbnail,
                            !entity.isExpired());
                }
                // Both listeners capture this bind's entity, so they are set again on every bind
                // so that recycled views follow their new row.
                viewHolder.itemView.setOnClickListener(
                        view -> PictureWallAdapter.this.onItemClick(entity, viewHolder, view));

                viewHolder.checkBox.setOnCheckedChangeListenerExt(
                        (v, c) -> onCheckedChanged(entity, holder, v, c));
                break;
        }
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Inflates against the parent for its layout params without attaching, which RecyclerView
        // requires of created views.
        return new PictureWallViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.adapter_picturewall, parent, false));
    }

    /**
     * Looks up each child view once at creation so that binding does not search the view tree
     * again.
     */
    public static class PictureWallViewHolder extends RecyclerView.ViewHolder {
        public final SimpleDraweeView thumbnail;

        public final HiCheckBox checkBox;

        public final ImageView videoIcon;

        public final TextView invalidFlag;

        public final TextView fileNameView;

        public final View maskLayer;

        public PictureWallViewHolder(View view) {
            super(view);
            thumbnail = view.findViewById(R.id.iv_thumb);
            checkBox = view.findViewById(R.id.image_selected_checkbox);
            videoIcon = view.findViewById(R.id.iv_video);
            invalidFlag = view.findViewById(R.id.invalid_flag);
            fileNameView = view.findViewById(R.id.fileName);
            maskLayer = view.findViewById(R.id.mask_layer);
        }

        public Context getContext() {
            return itemView.getContext();
        }
    }
}
