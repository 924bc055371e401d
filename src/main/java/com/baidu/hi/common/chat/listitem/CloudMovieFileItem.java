/*
 * Cloud file list item for movie files: keeps the parent's view setup and then replaces the
 * thumbnail with the fixed movie icon.
 */
package com.baidu.hi.common.chat.listitem;

import android.content.Context;

import com.baidu.hi.R;
import com.baidu.hi.entity.CloudFile;
import com.baidu.hi.utils.LogUtil;

public class CloudMovieFileItem extends CloudFileItemView {
    public static final String TAG = "CloudMovieFile";

    public CloudMovieFileItem(Context context, float scale) {
        super(context, scale);
    }

	@Override
	public void initViews(CloudFile cloudFile) {
		LogUtil.d(TAG, "=============>CloudMovieFile.initViews()");
		super.initViews(cloudFile);
		// Set after super.initViews, so the movie icon is what ends up on thumbView.
		thumbView.setImageResource(R.drawable.cloud_icon_movie);
	}
}
