/*
 * Builds a standalone view for one cloud-disk file. initViews inflates the item, fills the title,
 * a type-and-size line and a generic icon, and sizes both texts as fixed dp values plus textScale.
 * initListener then attaches the click handler, so it must run after initViews, which creates
 * itemView.
 */
package com.baidu.hi.common.chat.listitem;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.hi.R;
import com.baidu.hi.entity.CloudFile;
import com.baidu.hi.utils.LogUtil;
import com.baidu.hi.utils.OpenFileUtil;

import java.util.Locale;

/**
 * 云盘的文件.
 */

public class CloudFileItemView {

    public static final String TAG = "CloudFileDisplay";
    /**
     * Base dp sizes for the title and the size line; textScale is added to each, so a scale of 1.5
     * gives 16.5 and 11.5.
     */
    public static final float[] TEXT_SIZES_DP = new float[]{15f, 10f};
    public final Context context;
    public final float textScale;
    public RelativeLayout itemView;
    public ImageView thumbView;

    public CloudFileItemView(Context context, float textScale) {
        this.context = context;
        this.textScale = textScale;
    }

    public void initListener(CloudFile cloudFile) {
        LogUtil.d(TAG, "=============>CloudFileLayout.initListener()");
        // Every click shows the cloud_file_error toast; the cloudFile argument is not read.
        itemView.setOnClickListener(v -> {
            showError(v);
        });
    }

    private void showError(View v) {
        Toast.makeText(context, R.string.cloud_file_error, Toast.LENGTH_SHORT).show();
    }
    @SuppressLint({"InflateParams", "SetTextI18n"})
    public void initViews(CloudFile cloudFile) {
        LogUtil.d(TAG, "=============>CloudFileLayout.initViews()");
        itemView = (RelativeLayout) LayoutInflater.from(context).inflate(R.layout.cloud_file_item, null);
        TextView title = (TextView) itemView.findViewById(R.ViewIds.cloud_file_item_title);
        TextView size = (TextView) itemView.findViewById(R.ViewIds.cloud_file_item_size);
        thumbView = (ImageView) itemView.findViewById(R.ViewIds.cloud_file_item_thumb);
        // fileName and fileType are joined directly, e.g. "report" and ".pdf" give "report.pdf".
        title.setText(cloudFile.fileName + cloudFile.fileType);
        // The text after the last dot is upper-cased, so ".pdf" gives "PDF"; without a dot the
        // whole fileType is used. A null size shows as 0, and any other value must parse as a
        // long.
        size.setText(cloudFile.fileType.substring(cloudFile.fileType.lastIndexOf(".") + 1).toUpperCase(Locale.US) + "  "
                + OpenFileUtil.formatFileSize(cloudFile.fileSize == null ? 0 : Long.parseLong(cloudFile.fileSize)));
        thumbView.setImageResource(R.drawable.cloud_icon_other);
        title.setTextSize(TypedValue.COMPLEX_UNIT_DIP, TEXT_SIZES_DP[0] + textScale);
        size.setTextSize(TypedValue.COMPLEX_UNIT_DIP, TEXT_SIZES_DP[1] + textScale);
    }
}
