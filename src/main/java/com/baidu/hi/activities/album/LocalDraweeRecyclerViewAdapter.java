/*
 * Holds the checked photos to show as thumbnails in a RecyclerView, draws a highlight border on
 * the one whose id matches selectedPhoto, and reports taps as photo ids. update rebuilds the list
 * from an array, onCreateViewHolder sets a default decode size on first use if none was given, and
 * each bound holder loads its image, sets its border and attaches a click wrapper carrying that
 * photo's id.
 */
package com.baidu.hi.activities.album;

import android.annotation.SuppressLint;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.baidu.hi.R;
import com.baidu.hi.imageloader.entity.Photo;
import com.baidu.hi.utils.FrescoImageLoader;
import com.facebook.drawee.generic.GenericDraweeHierarchy;
import com.facebook.drawee.generic.RoundingParams;
import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.imagepipeline.common.ResizeOptions;

import java.util.ArrayList;
import java.util.List;

/**
 * 相册预览列表
 */
public class LocalDraweeRecyclerViewAdapter extends RecyclerView.Adapter<LocalDraweeRecyclerViewAdapter.PhotoViewHolder> {
    public final List<Photo> photos = new ArrayList<>();
    public OnItemClickListener clickListener;
    public ResizeOptions imageSize;
    public Photo selectedPhoto;

    /**
     * Sets the highlight target without notifying, so the border changes only when items are bound
     * again.
     */
    public void setSelectedPhoto(Photo selectedPhoto) {
        this.selectedPhoto = selectedPhoto;
    }

    public List<Photo> getPhotos() {
        return photos;
    }

    @SuppressLint("NotifyDataSetChanged")
    public void update(Photo[] photos) {
        // A null array leaves the current list unchanged.
        if (photos == null) {
            return;
        }
        this.photos.clear();
        for (Photo photo : photos) {
            // Keeps only checked photos with a positive id; for example, an array of 5 with 2
            // unchecked yields 3 items.
            if (photo.isChecked && photo.photoId > 0) {
                this.photos.add(photo);
            }
        }
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public PhotoViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Used only when no size was set before the first holder is created; it is a square of the
        // px_81 dimension.
        if (imageSize == null) {
            int px_81 = parent.getResources().getDimensionPixelSize(R.dimen.px_81);
            imageSize = new ResizeOptions(px_81, px_81);
        }
        return PhotoViewHolder.create(parent);
    }

    @Override
    public void onBindViewHolder(@NonNull PhotoViewHolder holder, int position) {
        Photo photo = photos.get(position);
        // Selection is matched by photoId, so a different Photo object with the same id is also
        // highlighted.
        holder.bind(photo.photoPath, photo.photoId, imageSize, clickListener, selectedPhoto != null && selectedPhoto.photoId == photo.photoId);
    }

    @Override
    public int getItemCount() {
        return photos.size();
    }

    public void setOnClickListener(OnItemClickListener clickListener) {
        this.clickListener = clickListener;
    }

    public interface OnItemClickListener {
        void onClick(View view, long id);
    }

    /**
     * Captures the id at bind time and does nothing when no listener was set.
     */
    public static class ItemClickWrapper implements View.OnClickListener {
        public final OnItemClickListener listener;
        public final long photoId;

        public ItemClickWrapper(OnItemClickListener listener, long photoId) {
            this.listener = listener;
            this.photoId = photoId;
        }

        @Override
        public void onClick(View v) {
            if (listener != null) {
                listener.onClick(v, photoId);
            }
        }
    }

    public static class PhotoViewHolder extends RecyclerView.ViewHolder {
        public final SimpleDraweeView imageView;

        public PhotoViewHolder(View itemView) {
            super(itemView);
            imageView = itemView.findViewById(R.id.preview_image);
        }

        public static PhotoViewHolder create(ViewGroup parent) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.preview_image_item, parent, false);
            return new PhotoViewHolder(view);
        }

        public void bind(String uri, long id, ResizeOptions imageSize, OnItemClickListener clickListener, boolean isSelected) {
            FrescoImageLoader.getInstance().loadMediaImage(uri, imageSize, imageView);
            GenericDraweeHierarchy hierarchy = imageView.getHierarchy();
            // 选中项使用高亮边框
            RoundingParams overlayColor = new RoundingParams();
            // The border width is the px_3 dimension; the border is set on every bind, so a
            // recycled view does not keep an earlier highlight.
            overlayColor.setBorder(
                    isSelected ? 0xFF59A6FF : Color.WHITE,
                    imageView.getResources().getDimension(R.dimen.px_3));
            hierarchy.setRoundingParams(overlayColor);
            imageView.setOnClickListener(new ItemClickWrapper(clickListener, id));
        }
    }
}
