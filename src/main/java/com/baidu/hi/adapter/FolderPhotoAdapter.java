/*
 * Backs a photo and video picker grid: it binds each Photo to a recycled cell and tracks which
 * items the user has checked. Clicks go through PhotoCheckListener, which flips the photo's
 * isChecked flag, applies the selection limits, renumbers selectedPosition through
 * updateSelectionOrder and keeps selectedPhotos and selectedCount in step. Every change to the
 * count is broadcast with UIEvent code 12340. restorePhotos and updateSelectedPhotos rebuild the
 * selection from each photo's isChecked flag. getSortedPhotos and the two comparators give callers
 * copies of the lists sorted by id or by click order.
 */
package com.baidu.hi.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Parcelable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.baidu.hi.R;
import com.baidu.hi.activities.album.FolderPhotos;
import com.baidu.hi.entity.VideoEntity;
import com.baidu.hi.imageloader.entity.Photo;
import com.baidu.hi.utils.FrescoImageLoader;
import com.baidu.hi.utils.LogUtil;
import com.baidu.hi.utils.UIEvent;
import com.baidu.hi.utils.Utils;
import com.baidu.hi.widget.NumberCheckBox;
import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.imagepipeline.common.ResizeOptions;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.LinkedList;
import java.util.List;

/**
 * 图片界面的适配器
 *
 */
public class FolderPhotoAdapter extends BaseAdapter implements AbsListView.OnScrollListener, AbsListView.RecyclerListener {

    public final Context context;

    /**
     * A value of 1 hides the check box and removes the click listener in getView; the count limit
     * and the 400 cap in onClick apply only when this is above 1.
     */
    public final int maxSelectCount;

    /**
     * Added to the current selection size and compared with 400 in onClick, so a baseCount of 390
     * lets the user pick ten more photos.
     */
    public final int baseCount;

    public LayoutInflater inflater;

    /**
     * The full list shown in the grid; restorePhotos swaps in a new list rather than mutating this
     * one.
     */
    public List<Photo> photos;

    /**
     * Checked photos in the order they were clicked; onClick appends and removes entries, while
     * updateSelectedPhotos and restorePhotos rebuild it from isChecked flags.
     */
    public List<Photo> selectedPhotos;

    /**
     * 当前所选择的图片数量.
     */
    public int selectedCount;

    /**
     * 选择图片时，生成缩略图的大小.
     */
    @Nullable
    public ResizeOptions resizeOptions;

    /**
     * 构造函数
     *
     * @param context 上下文.
     * @param photos photos.
     */
    public FolderPhotoAdapter(final Context context, final List<Photo> photos,
                              final int maxSelectCount, final int baseCount) {
        this.context = context;
        this.photos = photos;

        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        selectedPhotos = new LinkedList<>();
        selectedCount = 0;

        this.maxSelectCount = maxSelectCount;
        this.baseCount = baseCount;
    }

    /**
     * 获取排序后的图片.
     *
     * @param condition 排序条件.
     * @return 排序后的图片.
     */
    public Photo[] getSortedPhotos(final String condition) {
        Photo[] sortedArray;

        // Any unknown condition falls to the default, which copies photos in list order without
        // sorting; both selected cases sort a copy, so selectedPhotos itself is never reordered.
        switch (condition) {
            case "flag_image_selected": {
                sortedArray = new Photo[selectedPhotos.size()];
                selectedPhotos.toArray(sortedArray);
                // Largest photoId first.
                Arrays.sort(sortedArray, new PhotoIdDescComparator());
                break;
            }
            case "flag_image_selected_order": {
                sortedArray = new Photo[selectedPhotos.size()];
                selectedPhotos.toArray(sortedArray);
                // Click order first, with unselected photos ordered by descending id.
                Arrays.sort(sortedArray, new PhotoOrderComparator());
                break;
            }
            default: {
                sortedArray = new Photo[photos.size()];
                int i = 0;
                for (Photo eachPhoto : photos) {
                    sortedArray[i++] = eachPhoto;
                }
            }
        }
        return sortedArray;
    }

    /**
     * 判断选择列表中是否有图片.
     *
     * @return 是否有图片.
     */
    public boolean hasImagePhoto() {
        // Returns on the first non-video entry; an empty or all-video selection gives false.
        for (Photo photo : selectedPhotos) {
            if (!photo.isVideo) {
                return true;
            }
        }
        return false;
    }

    /**
     * 删除特定的相片ID.
     *
     * @param id 相片的ID.
     * @return 是否删除成功.
     */
    public final boolean removeSelectedById(final long id) {
        for (Photo photo : selectedPhotos) {
            if (photo.photoId == id) {
                // Returns straight after removing, so the for-each loop never advances over the
                // changed list; only the first photo with that id is removed.
                return selectedPhotos.remove(photo);
            }
        }

        return false;
    }

    /**
     * 更新选择照片列表.
     *
     * @param newSelectedPhotos 新选择照片.
     */
    public void updateSelectedPhotos(final Photo[] newSelectedPhotos) {
        PhotoIdDescComparator comparator = new PhotoIdDescComparator();
        Arrays.sort(newSelectedPhotos, comparator);

        Photo[] originalPhotos = new Photo[photos.size()];
        photos.toArray(originalPhotos);
        Arrays.sort(originalPhotos, comparator);

        /*
         * 通知更新全选后的UI界面.
         */
        notifyDataSetChanged();

        // The selection is rebuilt from the isChecked flags in the order of photos, not from the
        // argument, so the flags must already be set and the result follows grid order rather than
        // click order.
        selectedPhotos.clear();
        for (Photo photo : photos) {
            if (photo.isChecked) {
                selectedPhotos.add(photo);
            }
        }

        selectedCount = selectedPhotos.size();
        // Same event code that onClick and restorePhotos send, so listeners see one count stream.
        UIEvent.getInstance().sendArg1(12340, selectedCount);
    }

    /**
     * 回复之前保存的状态.
     *
     * @param photos 相片.
     */
    public void restorePhotos(final Parcelable[] photos) {
        final List<Photo> optionPhotos = new ArrayList<>();
        final List<Photo> optionSelectedPhotos = new LinkedList<>();
        for (Parcelable parcelable : photos) {
            // Each element must be a Photo, or the cast throws ClassCastException.
            Photo optionPhoto = (Photo) parcelable;
            optionPhotos.add(optionPhoto);

            if (optionPhoto.isChecked) {
                optionSelectedPhotos.add(optionPhoto);
            }
        }

        // Both lists are replaced with fresh instances instead of cleared, and the count is
        // recomputed from the checked photos.
        this.photos = optionPhotos;
        this.selectedPhotos = optionSelectedPhotos;
        this.selectedCount = selectedPhotos.size();

        UIEvent.getInstance().sendArg1(12340, selectedCount);

        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return (photos == null) ? 0 : photos.size();
    }

    @Override
    public Object getItem(final int pos) {

        // Positions past the end are clamped to the last photo; negative positions, a null list or
        // an empty list give null. With 5 photos, pos 7 returns photos.get(4).
        if (pos >= 0 && photos != null) {

            final int size = photos.size();

            if (size > pos) {
                return photos.get(pos);

            } else if (size == 0) {
                return null;

            } else {
                return photos.get(size - 1);
            }
        }

        return null;
    }

    @Override
    public long getItemId(final int pos) {
        return photos != null ? photos.get(pos).photoId : 0;
    }

    @SuppressLint("InflateParams")
    @Override
    public View getView(final int pos, View convertView, final ViewGroup viewGroup) {
        FolderPhotoViewHolder vh;
        if (convertView == null) {
            vh = new FolderPhotoViewHolder();

            if (inflater == null) {
                inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            }

            convertView = inflater.inflate(R.layout.folder_photo_item_new, null);
            vh.imageView = (SimpleDraweeView) convertView.findViewById(R.ViewIds.folder_photo_image);
            vh.selectedContainer = convertView.findViewById(R.ViewIds.folder_photo_image_selected_container);
            vh.checkBox = (NumberCheckBox) convertView.findViewById(R.ViewIds.folder_photo_image_selected);
            vh.videoIcon = (ImageView) convertView.findViewById(R.ViewIds.video_icon);
            vh.durationView = (TextView) convertView.findViewById(R.ViewIds.duration_txt);
            convertView.setTag(vh);
        } else {
            vh = (FolderPhotoViewHolder) convertView.getTag();
        }

        // A null entry leaves the cell without new binding.
        Photo photo = photos.get(pos);
        if (photo == null) {
            return convertView;
        }
        // Video cells never show a check box, and their thumbnail is loaded by photoId instead of
        // by path.
        if (photo.isVideo) {
            vh.checkBox.setVisibility(View.GONE);
            vh.videoIcon.setVisibility(View.VISIBLE);
            vh.durationView.setVisibility(View.VISIBLE);

            FrescoImageLoader.getInstance().loadVideoMedia(photo.photoId, resizeOptions, vh.imageView);
            if (!TextUtils.isEmpty(photo.photoPath)) {
                // The duration is divided by 1000 before formatting, so 65000 is passed on as 65.
                vh.durationView.setText(VideoEntity.getDurationStr(photo.photoDuration / 1000L));
            }
        } else {
            vh.checkBox.setVisibility(View.VISIBLE);
            vh.videoIcon.setVisibility(View.GONE);
            vh.durationView.setVisibility(View.GONE);
            FrescoImageLoader.getInstance().loadMediaImage(photo.photoPath, resizeOptions, vh.imageView);

            // With single selection the check box and its container are hidden, and the listener
            // is cleared so a recycled cell cannot toggle a photo.
            if (maxSelectCount == 1) {
                vh.checkBox.setVisibility(View.GONE);
                vh.selectedContainer.setVisibility(View.GONE);
                vh.selectedContainer.setOnClickListener(null);
            } else {
                vh.checkBox.setChecked(photo.isChecked);
                int selectedPosition = photo.selectedPosition;
                // selectedPosition is 1-based and 0 means unselected, so the text is cleared
                // instead of showing 0.
                if (selectedPosition >= 1) {
                    vh.checkBox.setNumber(selectedPosition);
                } else {
                    vh.checkBox.setText("");
                }

                // A new listener on every bind ties the click to this position's photo rather than
                // to whatever the recycled cell showed before.
                vh.selectedContainer.setOnClickListener(new PhotoCheckListener(photo, vh.checkBox));
            }
        }

        return convertView;
    }

    /**
     * 图片按id降序比较器.
     */
    public static class PhotoIdDescComparator implements Comparator<Photo> {

        @Override
        public int compare(final Photo lp, final Photo rp) {

            // The arguments are swapped so larger ids sort first; ids 3, 9 and 5 come out as 9, 5,
            // 3.
            return Utils.compareLongs(rp.photoId, lp.photoId);
        }
    }

    /**
     * 图片按选择次序比较器.
     */
    public static class PhotoOrderComparator implements Comparator<Photo> {

        @Override
        public int compare(final Photo lp, final Photo rp) {
            /*
             * 如果图片都未选中，按id降序.
             */
            if (lp.selectedPosition == 0 && rp.selectedPosition == 0) {
                return Utils.compareLongs(rp.photoId, lp.photoId);
            }

            // Ascending by selectedPosition, so an unselected photo (0) sorts ahead of any
            // selected one, and selected photos follow the click order 1, 2, 3.
            return Utils.compareInts(lp.selectedPosition, rp.selectedPosition);
        }
    }

    /**
     * 图片视图检查监听器.
     *
     */
    public class PhotoCheckListener implements View.OnClickListener {

        public final Photo photo;

        public final NumberCheckBox checkBox;

        /**
         * 构造函数.
         *
         * @param photo photo.
         * @param checkBox checkBox.
         */
        public PhotoCheckListener(final Photo photo, final NumberCheckBox checkBox) {
            this.photo = photo;
            this.checkBox = checkBox;
        }

        @Override
        public void onClick(final View view) {
            // The flag is flipped first and set back to false if a limit blocks the pick.
            photo.isChecked = (!photo.isChecked);
            checkBox.setChecked(photo.isChecked);

            if (photo.isChecked) {
                // With maxSelectCount 9 and nine photos already picked, the tenth click is undone
                // and a toast names the limit.
                if (maxSelectCount > 1 && selectedPhotos.size() >= maxSelectCount) {
                    Utils.showFormattedToast(R.string.photo_select_overnum_toast, maxSelectCount);

                    photo.isChecked = false;
                    checkBox.setChecked(photo.isChecked);

                    return;
                }

                // Blocks the pick once earlier items plus the current selection reach 400.
                if (maxSelectCount > 1 && baseCount + selectedPhotos.size() >= 400) {
                    Utils.showErrorToastRes(R.string.cface_max_add_limit);

                    photo.isChecked = false;
                    checkBox.setChecked(photo.isChecked);

                    return;
                }

                // The order is assigned before adding because updateSelectionOrder uses size()+1;
                // with two already picked, the new photo gets 3.
                updateSelectionOrder(false, photo);
                selectedPhotos.add(photo);
                LogUtil.i("ImageProgressUtil", "add " + photo.photoId);
                selectedCount++;
            } else {
                // Removed from the list before renumbering, so only the remaining photos ranked
                // above it shift down.
                selectedPhotos.remove(photo);
                updateSelectionOrder(true, photo);
                LogUtil.i("ImageProgressUtil", "remove " + photo.photoId);
                selectedCount--;
            }

            /*
             * 通知其他的界面更新已选数量.
             */
            notifyDataSetChanged();

            UIEvent.getInstance().sendArg1(12340, selectedCount);

            // A FolderPhotos host is also told which photo changed.
            if (context instanceof FolderPhotos) {
                ((FolderPhotos) context).photoItemSelected(photo);
            }
        }
    }

    @Override
    public void onScrollStateChanged(final AbsListView view, final int scrollState) {
    }

    @Override
    public void onScroll(final AbsListView view, final int firstVisibleItem,
                         final int visibleItemCount, final int totalItemCount) {
        // nothing
    }

    @Override
    public void onMovedToScrapHeap(final View view) {
    }

    /**
     * 图片列表的列表项视图持有者.
     *
     */
    public static class FolderPhotoViewHolder {

        /**
         * The tap target for toggling selection; hidden and given no listener in single-select
         * mode.
         */
        public View selectedContainer;

        /**
         * 图片视图.
         */
        public SimpleDraweeView imageView;

        /**
         * 图片检查按钮.
         */
        public NumberCheckBox checkBox;

        public ImageView videoIcon;

        public TextView durationView;
    }

    /**
     * 已加入某些位置，从而更新对应图片的选择次序，有利于保持原来单选多选时的相对次序不变.
     *
     * @param removed 是否将该图片从选择列表中删除.
     * @param selected 新选击的图片或试图删除的图片.
     */
    public void updateSelectionOrder(final boolean removed, final Photo selected) {
        if (null == selected) {
            return;
        }

        // Closes the gap left by a removed photo: with A=1, B=2 and C=3, removing B leaves C at 2
        // and resets B to 0.
        if (removed) {
            for (Photo ePhoto : selectedPhotos) {
                if (ePhoto.selectedPosition > selected.selectedPosition) {
                    ePhoto.selectedPosition -= 1;
                }
            }

            selected.selectedPosition = 0;
        } else {
            // Callers must call this before adding the photo to selectedPhotos, or its number is
            // one too high.
            selected.selectedPosition = (selectedPhotos.size() + 1);
        }

    }

    /**
     * 设置缩略图参数.
     *
     * @param resizeOptions 缩略图参数.
     */
    public void setResizeOptions(@Nullable final ResizeOptions resizeOptions) {
        this.resizeOptions = resizeOptions;
    }
}
