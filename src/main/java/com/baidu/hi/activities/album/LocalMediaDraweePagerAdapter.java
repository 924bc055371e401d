/*
 * Shows local photos and videos in a ViewPager, one page per Photo. instantiateItem inflates each
 * page through ImageUtil. When the pager calls setPrimaryItem, the page's first child becomes
 * currentImageView, and showPhoto loads the photo path into it with FrescoImageLoader. The loader
 * is either the subsampling one or the PhotoDraweeView one, and showPhoto also updates the page
 * counter. currentPosition makes the load happen once per page change. Video items get a centered
 * play-icon overlay and tap listeners that open the file in another app through a FileProvider
 * content URI.
 */
package com.baidu.hi.activities.album;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.core.content.FileProvider;
import androidx.viewpager.widget.PagerAdapter;

import com.baidu.hi.R;
import com.baidu.hi.imageloader.entity.Photo;
import com.davemorrissey.labs.subscaleview.SubsamplingScaleImageView;
import com.baidu.hi.utils.FrescoImageLoader;
import com.baidu.hi.utils.ImageUtil;
import com.facebook.drawee.drawable.ScaleTypeDrawable;
import com.facebook.drawee.generic.GenericDraweeHierarchy;
import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.imagepipeline.common.ResizeOptions;

import app.config10.DisplayConfig;

import com.facebook.drawee.drawable.ScalingUtils;

import java.io.File;
import java.util.List;

import me.relex.photodraweeview.PhotoDraweeView;

import me.relex.photodraweeview.OnPhotoTapListener;
import me.relex.photodraweeview.OnViewTapListener;

/**
 * This is for drawee pager adapter
 */
public class LocalMediaDraweePagerAdapter extends PagerAdapter {

    /**
     * photo collection list in local path
     */
    public List<Photo> photos;

    /**
     * page counter text view
     */
    public TextView counterView;

    /**
     * you can scale and translate the image view
     * also, you can scale youself
     */
    public View currentImageView;

    /**
     * photo image click listener
     */
    public View.OnClickListener photoClickListener;

    /**
     * current position
     * current viewpager page index
     */
    public int currentPosition = -1;

    /**
     * drawee request resize options
     * this info means that image `width` and `height`
     */
    public ResizeOptions resizeOptions;

    /**
     * all image listener
     */
    public OnPhotoTapListener photoTapListener;
    /**
     * Shared by every non-video PhotoDraweeView page; either listener may still be null when a
     * page is shown.
     */
    public OnViewTapListener viewTapListener;

    /**
     * show current position photo
     *
     * @param position position
     */
    public final void showPhoto(ViewGroup container, int position) {
        // ViewPager calls setPrimaryItem again during scrolls and layouts, so this check keeps the
        // same page from reloading. currentImageView has already been refreshed by then.
        if (currentPosition == position) {
            return;
        }

        // Set before loading, so a repeat call for this position returns early even while the load
        // is still running.
        currentPosition = position;

        // get current item photo info
        Photo photo = photos.get(position);

        // bind listener and image url
        if (resizeOptions == null) {
            // Built lazily once and reused for every later page as a square bound from the screen
            // height. For example, a height of 2340 gives a 2340x2340 resize request.
            int screenHeight = DisplayConfig.getInstance().getScreenHeight();
            resizeOptions = new ResizeOptions(screenHeight, screenHeight);
        }

        // The page's view type picks the loader: a SubsamplingScaleImageView takes the long-image
        // path, and any other view is cast to PhotoDraweeView.
        if (currentImageView instanceof SubsamplingScaleImageView) {
            // load long image
            SubsamplingScaleImageView scaleView = (SubsamplingScaleImageView) currentImageView;
            FrescoImageLoader.getInstance().loadSubsamplingBlack(photo.photoPath, resizeOptions, scaleView);
            currentImageView.setOnClickListener(photoClickListener);
        } else {
            // load normal image
            final PhotoDraweeView photoDraweeView = (PhotoDraweeView) currentImageView;
            // load common image
            FrescoImageLoader.getInstance().loadPhotoBlack(photo.photoPath, resizeOptions, photoDraweeView);

            // Only videos get an overlay and per-item listeners. The cast to SimpleDraweeView
            // holds because PhotoDraweeView is a Drawee view.
            if (photo.isVideo) {
                GenericDraweeHierarchy hierarchy = ((SimpleDraweeView) currentImageView).getHierarchy();
                Context context = container.getContext();
                Drawable decodedModeIcon = ContextCompat.getDrawable(context, R.drawable.preview_video_playicon);
                // If the icon cannot be resolved, the overlay is set to null, which shows no icon.
                // CENTER_INSIDE keeps the icon at its own size unless it is larger than the view.
                ScaleTypeDrawable scaleDrawable = decodedModeIcon != null ? new ScaleTypeDrawable(decodedModeIcon,
                        ScalingUtils.ScaleType.CENTER_INSIDE) : null;
                hierarchy.setOverlayImage(scaleDrawable);
                // Each listener captures this item's path at bind time, so a tap plays the video
                // of the page that was current when it was bound.
                VideoPhotoTapListener videoPhotoTapListener = new VideoPhotoTapListener(photo.photoPath);
                VideoViewTapListener videoViewTapListener = new VideoViewTapListener(photo.photoPath);
                photoDraweeView.setOnPhotoTapListener(videoPhotoTapListener);
                photoDraweeView.setOnViewTapListener(videoViewTapListener);
            } else {
                // Photo pages fall back to the listeners set through setOnPhotoTapListener and
                // setOnViewTapListener.
                photoDraweeView.setOnPhotoTapListener(photoTapListener);
                photoDraweeView.setOnViewTapListener(viewTapListener);
            }
        }

        // show current page number
        if (counterView != null) {
            // Positions are zero-based, so the first of five items shows "1/5".
            String text = (position + 1) + "/" + getCount();
            counterView.setText(text);
        }
    }

    @Override
    public void setPrimaryItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
        // The object is the page view returned by instantiateItem. If it is not a ViewGroup,
        // currentImageView keeps the view from the previous page.
        if (object instanceof ViewGroup) {
            currentImageView = ((ViewGroup) object).getChildAt(0);
        }
        showPhoto(container, position);
    }

    @Override
    public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
        // Removes the same view that instantiateItem added to the container.
        container.removeView((View) object);
    }

    /**
     * get viewpager item counts
     *
     * @return int
     */
    @Override
    public int getCount() {
        return photos.size();
    }

    public List<Photo> getPhotos() {
        return photos;
    }

    @Override
    @NonNull
    public Object instantiateItem(@NonNull ViewGroup container, int position) {
        // The inflated view itself is the page key, which is what isViewFromObject and destroyItem
        // expect.
        return ImageUtil.inflateImageLayout(
                container, container.getContext(), position, photos, null, 6);
    }

    @Override
    public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
        return view == object;
    }

    public void setOnPhotoTapListener(OnPhotoTapListener photoTapListener) {
        this.photoTapListener = photoTapListener;
    }

    public void setOnViewTapListener(OnViewTapListener viewTapListener) {
        this.viewTapListener = viewTapListener;
    }

    public void setPhotoOnClickListener(View.OnClickListener photoClickListener) {
        this.photoClickListener = photoClickListener;
    }

    public void setPhotos(List<Photo> photos) {
        this.photos = photos;
    }

    public void setTextView(TextView textView) {
        this.counterView = textView;
    }

    /**
     * Bound per video page in showPhoto and holds only the path. A view tap and a photo tap both
     * start playback.
     */
    public static class VideoViewTapListener extends BaseVideoTapListener implements OnViewTapListener {
        public final String photoPath;

        public VideoViewTapListener(String photoPath) {
            this.photoPath = photoPath;
        }

        @Override
        public void onViewTap(View view, float x, float y) {
            playVideo(view, photoPath);
        }
    }

    public static class VideoPhotoTapListener extends BaseVideoTapListener implements OnPhotoTapListener {
        public final String photoPath;

        public VideoPhotoTapListener(String photoPath) {
            this.photoPath = photoPath;
        }

        @Override
        public void onPhotoTap(View view, float x, float y) {
            playVideo(view, photoPath);
        }
    }

    /**
     * The shared playback step for both video tap listeners.
     */
    public abstract static class BaseVideoTapListener {

        public void playVideo(View view, String photoPath) {
            // A null or empty path, or a file that does not exist, makes the tap do nothing.
            if (!TextUtils.isEmpty(photoPath)) {
                File videoFile = new File(photoPath);
                if (videoFile.exists()) {
                    //打开本地其他应用播放
                    Intent videoIntent = new Intent(Intent.ACTION_VIEW);
                    // FLAG_GRANT_READ_URI_PERMISSION lets the receiving player read the content
                    // URI. FLAG_ACTIVITY_NEW_DOCUMENT opens the player as a separate document
                    // task.
                    videoIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_DOCUMENT | Intent.FLAG_GRANT_READ_URI_PERMISSION);
                    // The authority is the package name plus ".fileprovider", and it must match a
                    // provider declared for this app. getUriForFile throws
                    // IllegalArgumentException for a file outside that provider's configured
                    // paths.
                    Uri contentUri = FileProvider.getUriForFile(view.getContext(),
                            view.getContext().getPackageName() + ".fileprovider", videoFile);
                    // A generic video type lets any installed video player offer to handle the
                    // content URI.
                    videoIntent.setDataAndType(contentUri, "video/*");
                    view.getContext().startActivity(videoIntent);
                }
            }
        }
    }
}
