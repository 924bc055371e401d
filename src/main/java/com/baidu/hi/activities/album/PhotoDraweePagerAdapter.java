/*
 * Shows chat-message images in a ViewPager. Each Photo carries a MessageChat and a mediaType that
 * selects that message's MCImgInfo. When the primary page changes, showPhoto records the current
 * photo, message and image info. loadCurrentImage then picks the URLs and loader types from the
 * prefix of the local path and loads through FrescoImageLoader with a PhotoLoadCallback. After
 * that, the counter, the original-size label, the action button and the progress bar are
 * refreshed. The shared views come from bindViews, setTextView and setProgressBar; progressBar
 * must be set before the first page is shown, because updateProgress uses it directly. Each
 * callback remembers its own Photo. On success it points photoPath at the downloaded original or
 * thumbnail file, and it changes the shared UI only while that photo is still current.
 */
package com.baidu.hi.activities.album;

import android.graphics.drawable.Animatable;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewpager.widget.PagerAdapter;

import com.baidu.hi.R;
import com.baidu.hi.adapter.ChatListAdapter;
import com.baidu.hi.entity.MCImgInfo;
import com.baidu.hi.entity.MessageChat;
import com.baidu.hi.imageloader.entity.Photo;
import com.davemorrissey.labs.subscaleview.SubsamplingScaleImageView;
import com.baidu.hi.logic.HolyCardLogic;
import com.baidu.hi.logic.ServerTimeSync;
import com.baidu.hi.utils.FileUtil2;
import com.baidu.hi.utils.FrescoImageLoader;
import com.baidu.hi.utils.ImageUtil;
import com.baidu.hi.utils.UnifiedSearchReport;
import com.baidu.hi.widget.TextProgressBar;
import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.imagepipeline.common.ResizeOptions;
import com.facebook.imagepipeline.image.ImageInfo;

import app.config10.DisplayConfig;
import app.config10.StoragePaths;
import app.imaging.ControllerListener;

import java.io.File;
import java.util.Collections;
import java.util.List;

import me.relex.photodraweeview.PhotoDraweeView;

import me.relex.photodraweeview.OnPhotoTapListener;
import me.relex.photodraweeview.OnViewTapListener;

import com.facebook.imagepipeline.image.CloseableImage;

/**
 * This is for drawee pager adapter
 */
public class PhotoDraweePagerAdapter extends PagerAdapter {

    /**
     * photo collection list
     */
    @NonNull
    public List<Photo> photos = Collections.emptyList();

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
     * progress bar
     * which progress status is or not
     */
    public TextProgressBar progressBar;

    /**
     * photo image click listener
     */
    public View.OnClickListener clickListener;

    /**
     * photo image long click listener
     */
    public View.OnLongClickListener longClickListener;

    /**
     * Indicating whether image edit is enabled.
     */
    public boolean imageEditable;

    /**
     * current position
     * current viewpager page index
     */
    public int currentPosition = -1;

    /**
     * query start from
     */
    public String startFrom;

    /**
     * current image message
     */
    public MessageChat currentMessage;


    /**
     * current image info
     */
    public MCImgInfo currentImageInfo;

    /**
     * Label showing the original image's size. Tapping it loads the original image, wired up in
     * bindViews.
     */
    public TextView originalSizeView;

    public TextView originalImageHintView;

    public Button actionButton;

    /**
     * drawee request resize options
     * this info means that image `width` and `height`
     */
    public ResizeOptions resizeOptions;

    /**
     * current photo
     */
    public Photo currentPhoto;

    /**
     * all image listener
     */
    public OnPhotoTapListener photoTapListener;
    public OnViewTapListener viewTapListener;
    public ImageEditListener imageEditListener;

    /**
     * construct function
     *
     * @param newPhotos new photos
     */
    public PhotoDraweePagerAdapter(@NonNull List<Photo> newPhotos, boolean positionTrackingEnabled) {
        // Stores an unmodifiable view of the list. The final positionTrackingEnabled decides
        // whether getItemPosition looks pages up by their tagged Photo.
        setPhotos(newPhotos);
        this.positionTrackingEnabled = positionTrackingEnabled;
    }

    public final boolean positionTrackingEnabled;

    private void onHintClick(final View v) {
        // Requests the xlarge original with the thumbnail as a fallback, using the same type pair
        // (8 and 3) as loadCurrentImage's downloading-thumbnail branch. It needs a page to have
        // been shown first, so currentImageInfo and currentMessage are set.
        String requestUrl = currentImageInfo.getXlargeUrl();
        String thumbnailUrl = currentImageInfo.getThumbnailUrl();
        loadImage(requestUrl, 8,
                thumbnailUrl, 3,
                currentMessage.getMsgId());
    }

    public interface ImageEditListener {
        void onImageEdit(String filePath);
    }

    public void disableCurrentImage() {
        if (currentImageView != null) {
            // Only the current page's view is disabled; other pages are not touched.
            currentImageView.setEnabled(false);
        }
    }

    public void bindViews(TextView originalSizeView, TextView originalImageHintView, Button actionButton) {
        this.originalSizeView = originalSizeView;
        // The hint click listener is attached once here, so originalSizeView must not be null.
        this.originalSizeView.setOnClickListener(this::onHintClick);
        this.originalImageHintView = originalImageHintView;
        this.actionButton = actionButton;
    }


    /**
     * show current position photo
     *
     * @param position position
     */
    public final void showPhoto(int position) {
        // ViewPager calls setPrimaryItem repeatedly, and this check limits loading and reporting
        // to real page changes.
        if (currentPosition == position) {
            return;
        }
        currentPosition = position;

        // get current item photo info
        currentPhoto = photos.get(position);
        // The cast assumes every Photo in this adapter was built from a MessageChat. mediaType
        // picks the matching entry from the message's image infos.
        currentMessage = (MessageChat) currentPhoto.messageChat;
        currentImageInfo = currentMessage.getImgInfos().get(currentPhoto.mediaType);

        // 加载当前图片
        loadCurrentImage();
        // These updates read the current fields that loadCurrentImage also uses, so all three must
        // be assigned first, as above.
        updateCounter();
        updateOriginalButton();
        updateActionButton();
        // 重置进度条
        updateProgress(false, 0);

        // 从全局搜索进入时上报翻页
        if ("start_activity_from_global_search_roam_msg"
                .equalsIgnoreCase(startFrom)) {
            // Page flips are reported only when the viewer was opened from a global search of
            // roaming messages, with the message id as the content id.
            UnifiedSearchReport.QueryProcess currentProcess = UnifiedSearchReport.getInstance().getCurrentProcess();
            if (currentProcess != null) {
                currentProcess.newPictureFlip().setContentId(String.valueOf(currentMessage.getMsgId()));
            }
        }
    }

    public void loadImage(String largeUrl, int loadTypeSearchUI, String thumbnailUrl, int loadTypeSearchUI1,
            long msgidLong) {

        // bind listener and image url
        if (resizeOptions == null) {
            // A square resize bound from the screen height, built on the first load and then
            // reused.
            int screenHeight = DisplayConfig.getInstance().getScreenHeight();
            resizeOptions = new ResizeOptions(screenHeight, screenHeight);
        }

        // The message id text is parsed as a millisecond time. If server time is that value plus
        // PIC_DUE_MILLIS plus 1, exceeded is true and the loaders get false as their last
        // argument.
        long msgTime = Long.parseLong(currentMessage.getMsgIdText());
        long gapMills = ServerTimeSync.getInstance().getServerTime() - msgTime;
        boolean exceeded = gapMills > ChatListAdapter.PIC_DUE_MILLIS;

        // Each load gets a PhotoLoadCallback tied to currentPhoto as it is now. A late callback
        // from an earlier page can then tell that it is no longer current.
        if (currentImageView instanceof SubsamplingScaleImageView) {// load long image
            SubsamplingScaleImageView scaleView = (SubsamplingScaleImageView) currentImageView;

            FrescoImageLoader.getInstance().loadSubsamplingImage(largeUrl, loadTypeSearchUI, thumbnailUrl,
                    loadTypeSearchUI1, msgidLong, resizeOptions, scaleView, R.drawable.black_bg,
                    new PhotoLoadCallback(currentPhoto), !exceeded);

            // The subsampling view uses plain click and long-click listeners. The drawee branch
            // below uses the photo and view tap listeners plus long click.
            scaleView.setOnClickListener(clickListener);
            scaleView.setOnLongClickListener(longClickListener);
        } else {
            // load common image
            FrescoImageLoader.getInstance().loadChatImage(largeUrl, loadTypeSearchUI, thumbnailUrl,
                    loadTypeSearchUI1, msgidLong, resizeOptions, (SimpleDraweeView) currentImageView,
                    R.drawable.black_bg, new PhotoLoadCallback(currentPhoto), !exceeded);

            final PhotoDraweeView photoDraweeView = (PhotoDraweeView) currentImageView;
            photoDraweeView.setOnPhotoTapListener(photoTapListener);
            photoDraweeView.setOnViewTapListener(viewTapListener);
            currentImageView.setOnLongClickListener(longClickListener);
        }
    }

    public void setImageEditing(boolean imageEditable, ImageEditListener listener) {
        this.imageEditable = imageEditable;
        imageEditListener = listener;
    }

    @Override
    public int getItemPosition(@NonNull Object object) {
        // With tracking on, a page tagged with a Photo reports that photo's index in the current
        // list. For example, a photo that moves from index 3 to 1 after setPhotos and
        // notifyDataSetChanged returns 1. The lookup uses Photo.equals through indexOf, and a
        // photo that is not found falls back to the default POSITION_UNCHANGED.
        if (positionTrackingEnabled && object instanceof View) {
            View view = (View) object;
            Object tag = view.getTag(R.ViewIds.tag_preview_img);
            if (tag instanceof Photo) {
                Photo photo = (Photo) tag;
                int index = photos.indexOf(photo);
                if (index >= 0) {
                    return index;
                }
            }
        }
        return super.getItemPosition(object);
    }

    @Override
    @NonNull
    public Object instantiateItem(@NonNull ViewGroup container, int position) {
        View view = ImageUtil.inflateImageLayout(container, container.getContext(), position,
                photos, null, 6);
        // This tag is what getItemPosition reads back to track the page across list changes.
        view.setTag(R.ViewIds.tag_preview_img, getPhotoAt(position));
        return view;
    }

    public void updateOriginalButton() {

        // Does nothing until bindViews has supplied both views.
        if (originalSizeView == null || originalImageHintView == null) {
            return;
        }
        // Hidden unless a page is current and its local file is a thumbnail, since only then is
        // there a larger original to offer.
        if (currentPhoto == null || currentMessage == null || currentImageInfo == null
                || (currentPhoto.photoPath == null || !currentPhoto.photoPath.startsWith(StoragePaths.THUMBNAIL_PREFIX))) {
            originalSizeView.setVisibility(View.GONE);
            originalImageHintView.setVisibility(View.GONE);
            return;
        }
        String originUrl = currentImageInfo.getXlargeUrl();
        long fileSize = currentImageInfo.getXlargeSize();
        long msgTime = Long.parseLong(currentMessage.getMsgIdText());
        long gapMills = ServerTimeSync.getInstance().getServerTime() - msgTime;
        boolean exceeded = gapMills > ChatListAdapter.PIC_DUE_MILLIS;
        // The label shows only when an original URL exists, the message has not passed
        // PIC_DUE_MILLIS, and the original differs from the thumbnail. The size text comes from
        // FileUtil2.formatFileSize of the xlarge size.
        if (!TextUtils.isEmpty(originUrl) && !exceeded && !originUrl.equals(currentImageInfo.getThumbnailUrl())) {
            String text = originalSizeView.getResources().getString(
                    R.string.button_view_originalimage, FileUtil2.formatFileSize(fileSize));
            originalSizeView.setText(text);
            originalSizeView.setVisibility(View.VISIBLE);
            // The hint under the label follows HolyCardLogic's isFree state.
            originalImageHintView.setVisibility(HolyCardLogic.getInstance().isFree() ? View.VISIBLE : View.GONE);
        } else {
            originalSizeView.setVisibility(View.GONE);
            originalImageHintView.setVisibility(View.GONE);
        }
    }

    public void updateActionButton() {
        if (actionButton == null) {
            return;
        }
        // Hidden when no source was set or the viewer came from global search. Otherwise it shows
        // only for local thumbnail or original files.
        if (TextUtils.isEmpty(startFrom) || "start_activity_from_global_search_roam_msg".equalsIgnoreCase(startFrom)) {
            actionButton.setVisibility(View.GONE);
        } else if (currentPhoto != null && (currentPhoto.photoPath.startsWith(StoragePaths.THUMBNAIL_PREFIX)
                || currentPhoto.photoPath.startsWith(StoragePaths.ORIGINAL_PREFIX))) {
            actionButton.setVisibility(View.VISIBLE);
        } else {
            actionButton.setVisibility(View.GONE);
        }
    }

    public final void loadCurrentImage() {
        MessageChat  messageChat = currentMessage;
        MCImgInfo imgInfo = currentImageInfo;
        String path = currentPhoto.photoPath;
        String largeUrl;
        String thumbnailUrl = null;
        // Default loader types. The branches below override them by path prefix and by whether a
        // full download is in progress.
        int loaderTypeLarge = 3;
        int loaderTypeThumb = 5;
        // Original file: xlarge with type 8, and the thumbnail with type 5. Thumbnail file while
        // downloading: xlarge 8 with thumbnail 3. Thumbnail file otherwise: the thumbnail URL as
        // the large image with type 3, no thumbnail, and thumbnail type 0.
        if (path.startsWith(StoragePaths.ORIGINAL_PREFIX)) {
            largeUrl = imgInfo.getXlargeUrl();
            thumbnailUrl = imgInfo.getThumbnailUrl();
            loaderTypeLarge = 8;
        } else if(path.startsWith(StoragePaths.THUMBNAIL_PREFIX)){
            if (currentPhoto.isFullImageDownloading) {
                largeUrl = imgInfo.getXlargeUrl();
                thumbnailUrl = imgInfo.getThumbnailUrl();
                loaderTypeLarge = 8;
                loaderTypeThumb = 3;
            } else {
                largeUrl = imgInfo.getThumbnailUrl();
                loaderTypeThumb = 0;
            }
        } else if (path.startsWith(StoragePaths.OTHER_PREFIX)) {
            if (currentPhoto.isFullImageDownloading) {
                largeUrl = imgInfo.getXlargeUrl();
                loaderTypeLarge = 8;
            } else {
                largeUrl = imgInfo.getThumbnailUrl();
            }
            thumbnailUrl = imgInfo.getThumbnailUrl();
        } else {
            // Any other path follows the OTHER rules, except that the thumbnail loader type is 1.
            if (currentPhoto.isFullImageDownloading) {
                largeUrl = imgInfo.getXlargeUrl();
                loaderTypeLarge = 8;
            } else {
                largeUrl = imgInfo.getThumbnailUrl();
            }
            thumbnailUrl = imgInfo.getThumbnailUrl();
            loaderTypeThumb = 1;
        }
        loadImage(largeUrl, loaderTypeLarge,
                thumbnailUrl, loaderTypeThumb, messageChat.getMsgId());
    }

    public void updateProgress(boolean visible, int progress) {
        if (visible) {
            // Values above 99 hide the bar and pin it at 100: onSuccess sends 100, which hides it,
            // while 50 shows it half full. Hiding it always resets it to 0.
            if (progress > 99) {
                progressBar.setVisibility(View.GONE);
                progressBar.setProgress(100);
            } else {
                progressBar.setVisibility(View.VISIBLE);
                progressBar.setProgress(progress);
            }
        } else {
            progressBar.setVisibility(View.GONE);
            progressBar.setProgress(0);
        }
    }

    public final void updateCounter() {
        if (counterView != null) {
            String text = (currentPosition + 1) + "/" + photos.size();
            counterView.setText(text);
        }
    }

    /**
     * An inner class, so it reads and updates the adapter's current state and shared views.
     */
    public class PhotoLoadCallback implements ControllerListener {
        public final Photo photo;

        public PhotoLoadCallback(Photo photo) {
            this.photo = photo;
        }


        public final void notifyImageEdit(String filePath) {
            if (imageEditable && imageEditListener != null) {
                imageEditListener.onImageEdit(filePath);
            }
        }

        /**
         * Prefers an existing original file and falls back to an existing thumbnail file. If
         * neither exists, photoPath is left as it was.
         */
        public final void resolveLocalPath() {

            MCImgInfo imgInfo = ((MessageChat) photo.messageChat).getImgInfos().get(photo.mediaType);

            String originUrl = imgInfo.getXlargeUrl();
            if (!TextUtils.isEmpty(originUrl)) {
                String originPath = StoragePaths.ORIGINAL_PREFIX + originUrl;
                File originFile = new File(originPath);
                if (originFile.exists()) {
                    photo.photoPath = originPath;
                    return;
                }
            }

            String thumbUrl = imgInfo.getThumbnailUrl();
            if (!TextUtils.isEmpty(thumbUrl)) {
                String thumbPath = StoragePaths.THUMBNAIL_PREFIX + thumbUrl;
                File thumbFile = new File(thumbPath);
                if (thumbFile.exists()) {
                    photo.photoPath = thumbPath;
                }
            }
        }

        /**
         * Compares by identity, so a callback for a page the user has left changes no shared UI.
         */
        public final boolean isCurrentPhoto() {
            return currentPhoto == photo;
        }

        @Override
        public void onIntermediateImageSet(String id, @NonNull ImageInfo imageInfo) {

        }

        @Override
        public void onProgress(int progress) {
            if (isCurrentPhoto()) {
                updateProgress(true, progress);
            }
        }



        @Override
        public void onSuccess() {
            // 图片加载成功，更新本地路径
            resolveLocalPath();
            notifyImageEdit(photo.photoPath);
            // The progress and buttons belong to the visible page, so they are changed only while
            // this photo is still current.
            if (isCurrentPhoto()) {
                updateProgress(true, 100);
                updateOriginalButton();
                updateActionButton();
            }
        }

        @Override
        public void onFail() {
            // Hides and clears the progress bar for the current photo only.
            if (isCurrentPhoto()) {
                updateProgress(false, 0);
            }
        }

        @Override
        public void onFinalImageSet(String id, @NonNull ImageInfo imageInfo, @Nullable Animatable animatable) {
        }

        @Override
        public void onInfo(CloseableImage info){

        }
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

    public MCImgInfo getCurrentMCImgInfo() {
        return currentImageInfo;
    }

    /**
     * Get the photos list, wrapped in Collections.unmodifiableList.
     *
     * @return photos list
     */
    @NonNull
    public List<Photo> getUnmodifiedPhotos() {
        // Returns the unmodifiable view that setPhotos stored, so callers cannot change it.
        return photos;
    }

    @Nullable
    public Photo getPhotoAt(int index) {
        // Throws IndexOutOfBoundsException for an index outside the list.
        return photos.get(index);
    }

    @Nullable
    public Photo getCurrentPhoto() {
        return currentPhoto;
    }

    @Override
    public void setPrimaryItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
        if (object instanceof ViewGroup) {
            // The page view is the first child of the inflated ViewGroup. Otherwise the previous
            // currentImageView is kept.
            currentImageView = ((ViewGroup) object).getChildAt(0);
        }
        showPhoto(position);
    }

    @Override
    public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
        // Removes the page view that instantiateItem added and tagged.
        container.removeView((View) object);
    }

    public void setOnPhotoLongClickListener(View.OnLongClickListener onPhotoLongClickListener) {
        this.longClickListener = onPhotoLongClickListener;
    }

    public void setOnPhotoTapListener(OnPhotoTapListener photoTapListener) {
        this.photoTapListener = photoTapListener;
    }

    @Override
    public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
        return view == object;
    }

    public void setOnViewTapListener(OnViewTapListener viewTapListener) {
        this.viewTapListener = viewTapListener;
    }

    public void setPhotoOnClickListener(View.OnClickListener photoClickListener) {
        this.clickListener = photoClickListener;
    }

    public void setPhotos(@NonNull List<Photo> newPhotos) {
        // Collections.unmodifiableList wraps newPhotos without copying it, so later changes to
        // newPhotos show through this view.
        photos = Collections.unmodifiableList(newPhotos);
    }

    /**
     * set the progress bar
     *
     * @param progressBar bar
     */
    public void setProgressBar(TextProgressBar progressBar) {
        this.progressBar = progressBar;
    }

    public void setStartFrom(String startFrom) {
        this.startFrom = startFrom;
    }

    public void setTextView(TextView textView) {
        this.counterView = textView;
    }

}
