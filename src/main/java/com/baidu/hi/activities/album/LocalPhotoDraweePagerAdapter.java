/*
 * Shows local photos in a ViewPager. It splits the page-change work into showPage, loadImage and
 * updateCounter. setPrimaryItem first stores the page's first child as currentImageView, and
 * showPage then stores currentPhoto before loadImage reads both, so this order must hold.
 * currentPhoto is kept so that reset can evict that file's image from ImageLoader's cache and
 * clear currentPosition, which makes the next setPrimaryItem load the page again, even at the same
 * position. Photo pages use only the shared tap and click listeners; videos get no special
 * handling.
 */
package com.baidu.hi.activities.album;

import android.net.Uri;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.PagerAdapter;

import com.baidu.hi.imageloader.entity.Photo;
import com.davemorrissey.labs.subscaleview.SubsamplingScaleImageView;
import com.baidu.hi.utils.FrescoImageLoader;
import com.baidu.hi.utils.ImageUtil;
import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.imagepipeline.common.ResizeOptions;

import app.config10.DisplayConfig;
import app.imageloader.ImageLoader;

import java.io.File;
import java.util.List;

import me.relex.photodraweeview.PhotoDraweeView;

import me.relex.photodraweeview.OnPhotoTapListener;
import me.relex.photodraweeview.OnViewTapListener;

/**
 * This is for drawee pager adapter
 */
public class LocalPhotoDraweePagerAdapter extends PagerAdapter {

    public List<Photo> photos;
    public TextView counterView;

    public View currentImageView;

    public SubsamplingScaleImageView scaleImageView;
    public View.OnClickListener photoClickListener;

    /**
     * all image listener
     */
    public OnPhotoTapListener photoTapListener;
    public OnViewTapListener viewTapListener;

    /**
     * -1 matches no real page, so the first setPrimaryItem always loads.
     */
    public int currentPosition = -1;
    public ResizeOptions resizeOptions;
    public Photo currentPhoto;


    /**
     * 重置当前位置并清理当前图片
     *
     */
    public void reset() {
        // Clearing the position defeats the guard in showPage, so the current page reloads on the
        // next setPrimaryItem.
        currentPosition = -1;
        // 重置时 清理 currentPhoto
        if(currentPhoto != null && !TextUtils.isEmpty(currentPhoto.photoPath)) {
            // The cache entry is evicted by the file: URI built from the local path. Without this,
            // the reload after reset could show the cached image.
            Uri uri = Uri.fromFile(new File(currentPhoto.photoPath));
            ImageLoader.getInstance().evictFromCache(uri);
        }
        currentPhoto = null;
        // Needs currentImageView to be set, so reset is only usable after setPrimaryItem has run
        // at least once.
        currentImageView.setTag(null);
    }

    /**
     * show current position photo
     */
    public final void showPage(int position) {
        // Skips repeat setPrimaryItem calls for the page that is already shown.
        if (currentPosition == position) {
            return;
        }
        currentPosition = position;

        //加载图片
        currentPhoto = photos.get(position);
        // loadImage reads currentPhoto, so currentPhoto must be assigned just before this call.
        loadImage();

        // Reads currentPosition, which was set above.
        updateCounter();
    }

    public final void loadImage() {
        // A square bound from the screen height, created once and reused for every page.
        if (resizeOptions == null) {
            int screenHeight = DisplayConfig.getInstance().getScreenHeight();
            resizeOptions = new ResizeOptions(screenHeight, screenHeight);
        }

        // The view type decides the loader. The subsampling view gets the plain click listener,
        // and the drawee view gets the shared tap listeners.
        if (currentImageView instanceof SubsamplingScaleImageView) {
            // load long image
            SubsamplingScaleImageView scaleView = (SubsamplingScaleImageView) currentImageView;
            FrescoImageLoader.getInstance().loadSubsamplingBlack(currentPhoto.photoPath, resizeOptions, scaleView);
            currentImageView.setOnClickListener(photoClickListener);
        } else {
            // load normal image
            final PhotoDraweeView photoDraweeView = (PhotoDraweeView) currentImageView;
            FrescoImageLoader.getInstance().loadPhotoBlack(currentPhoto.photoPath, resizeOptions, photoDraweeView);
            photoDraweeView.setOnViewTapListener(viewTapListener);
            photoDraweeView.setOnPhotoTapListener(photoTapListener);
        }
    }

    public final void updateCounter() {
        if (counterView != null) {
            // Zero-based position to a one-based label: index 2 of 7 photos shows "3/7".
            String text = (currentPosition + 1) + "/" + photos.size();
            counterView.setText(text);
        }
    }

    @Override
    public void setPrimaryItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
        if (object instanceof ViewGroup) {
            // Only a ViewGroup page updates currentImageView; otherwise the previous page's view
            // stays.
            currentImageView = ((ViewGroup) object).getChildAt(0);
        }
        // Called for every setPrimaryItem, but showPage returns early when the position has not
        // changed.
        showPage(position);
    }

    @Override
    public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
        container.removeView((View) object);
    }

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
        // Returns the inflated page view, which is the key that isViewFromObject and destroyItem
        // use.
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

}
