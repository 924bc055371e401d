/*
 * Feeds a list of photo albums, binding each PhotoFolder to a row with a cover thumbnail, the
 * folder name and a formatted media count. Views are recycled through FolderViewHolder. All covers
 * are decoded at one square size taken from a dimension resource in the constructor.
 */
package com.baidu.hi.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.baidu.hi.R;
import com.baidu.hi.entity.PhotoFolder;
import com.baidu.hi.utils.FrescoImageLoader;
import com.baidu.hi.utils.StringCheckUtils;
import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.imagepipeline.common.ResizeOptions;

import java.util.List;

/**
 * 相册适配器.
 *
 */
@SuppressLint("InflateParams")
public class PhotoFolderAdapter extends BaseAdapter {

    /**
     * 日志输出TAG.
     */
    public static final String TAG = "PhotoFolderAdapter";

    /**
     * 上下文.
     */
    public final Context context;

    /**
     * Square size read once from the px_105 dimension and reused for every cover request.
     */
    public final ResizeOptions thumbnailOptions;

    /**
     * 相册列表.
     */
    public final List<PhotoFolder> folders;

    /**
     * LayoutInflater.
     */
    public LayoutInflater inflater;

    /**
     * 构造方法.
     *
     * @param context 上下文.
     * @param folders 相册列表.
     */
    public PhotoFolderAdapter(final Context context, final List<PhotoFolder> folders) {
        this.context = context;
        this.folders = folders;

        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        int thumbnailSize = context.getResources().getDimensionPixelSize(R.dimen.px_105);
        thumbnailOptions = new ResizeOptions(thumbnailSize, thumbnailSize);
    }

    @Override
    public int getCount() {
        return (folders == null) ? 0 : folders.size();
    }

    @Override
    public Object getItem(final int pos) {

        // Positions past the end return the last folder; negative positions, a null list or an
        // empty list give null.
        if (pos >= 0 && folders != null) {

            final int size = folders.size();

            if (size > pos) {
                return folders.get(pos);

            } else if (size == 0) {
                return null;

            } else {
                return folders.get(size - 1);
            }
        }

        return null;
    }

    @Override
    public long getItemId(final int pos) {
        // A null list gives id 0; otherwise the folder's own folderId is the row id.
        return folders != null ? folders.get(pos).folderId : 0;
    }

    @Override
    public View getView(final int pos, View convertView, final ViewGroup viewGroup) {
        FolderViewHolder vh;
        if (convertView == null) {
            vh = new FolderViewHolder();

            if (inflater == null) {
                inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            }
            convertView = inflater.inflate(R.layout.photo_folder_item, null);
            vh.coverView = (SimpleDraweeView) convertView.findViewById(R.ViewIds.photo_folder_cover);
            vh.nameView = (TextView) convertView.findViewById(R.ViewIds.photo_folder_name);
            vh.countView = (TextView) convertView.findViewById(R.ViewIds.photo_folder_count);
            convertView.setTag(vh);
        } else {
            vh = (FolderViewHolder) convertView.getTag();
        }

        PhotoFolder folder = folders.get(pos);
        if (folder == null) {
            return convertView;
        }

        // When selected is set the cover goes through loadVideoMedia keyed by createTime;
        // otherwise coverPath is loaded as an image.
        if (folder.selected) {
            FrescoImageLoader.getInstance().loadVideoMedia(folder.createTime, thumbnailOptions, vh.coverView);
        } else {
            FrescoImageLoader.getInstance().loadMediaImage(folder.coverPath, thumbnailOptions, vh.coverView);
        }

        // Blank names are cleared explicitly so a recycled row does not keep an earlier folder's
        // name.
        if (StringCheckUtils.isNonBlankString(folder.folderName)) {
            vh.nameView.setText(folder.folderName);
        } else {
            vh.nameView.setText("");
        }
        // The count is inserted into the photo_folders_num format string.
        vh.countView.setText(String.format(context.getString(R.string.photo_folders_num), folder.mediaCount));

        return convertView;
    }

    /**
     * 相册列表的列表项视图持有者.
     *
     */
    public static class FolderViewHolder {

        /**
         * 封面视图.
         */
        public SimpleDraweeView coverView;

        /**
         * 相册名称视图.
         */
        public TextView nameView;

        /**
         * 相册数量视图.
         */
        public TextView countView;
    }
}
