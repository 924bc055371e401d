/*
 * Shows a cloud document entry by running the parent's view setup and then giving the thumbnail a
 * fixed document icon.
 */
package com.baidu.hi.common.chat.listitem;

import android.content.Context;

import com.baidu.hi.R;
import com.baidu.hi.entity.CloudFile;
import com.baidu.hi.utils.LogUtil;

/**
 * 云Doc文件Item
 */
public class CloudDocFileListItem extends CloudFileItemView {

    public static final String TAG = "CloudDocFile";

    /**
     * 初始化View
     */
    @Override
    public void initViews(CloudFile node){
        LogUtil.d(TAG, "=============>CloudDocFile.initViews()");
        super.initViews(node);
        // Set after super.initViews so this icon is the last image assigned to thumbView.
        thumbView.setImageResource(R.drawable.cloud_icon_doc);
    }

    public CloudDocFileListItem(Context context, float textScale) {
        super(context, textScale);
    }
}
