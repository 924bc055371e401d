/*
 * Loads a chat video's thumbnail into a drawee view. The decode size comes from the view's layout
 * params when both are positive, and otherwise is a square of the minimum video height. The
 * default video drawable is used when the thumb MD5 is blank or the display image type is not 11.
 * Otherwise MD5 plus ".jpg" is loaded, keyed by the owner in group or topic chats and by the
 * opposite uid in direct chats.
 */
package com.baidu.hi.common.chat.listitem;

import android.view.ViewGroup;

import com.baidu.hi.R;
import com.baidu.hi.entity.ChatInformation;
import com.baidu.hi.entity.VideoEntity;
import com.baidu.hi.utils.FrescoImageLoader;
import com.baidu.hi.utils.StringCheckUtils;
import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.imagepipeline.common.ResizeOptions;

/**
 * desc   :视频缩略图加载器
 */

public class VideoThumbLoader {

    /**
     * 加载视频缩略图
     * 若缩略图不可用则使用默认图
     * @param info 聊天消息信息
     * @param thumb 预览图展示视图
     */
    public void loadVideoThumb(ChatInformation info, SimpleDraweeView thumb) {
        VideoEntity videoEntity = info.getVideoEntity();
        int defaultSize = thumb.getResources()
                .getDimensionPixelSize(R.dimen.chat_list_item_video_min_height);
        ResizeOptions options;
        ViewGroup.LayoutParams params = thumb.getLayoutParams();
        // WRAP_CONTENT and MATCH_PARENT are negative, so those layouts fall back to the default
        // square.
        if (params != null && params.height > 0 && params.width > 0) {
            options = new ResizeOptions(params.width, params.height);
        } else {
            options = new ResizeOptions(defaultSize, defaultSize);
        }

        if (StringCheckUtils.isNullOrBlankText(videoEntity.thumbMD5)
                || info.getDisplayImageTypeDefault() != 11) {
            // The default drawable is set directly first and then loaded again through Fresco at
            // the chosen size.
            thumb.setImageResource(R.drawable.chat_item_video_default);
            FrescoImageLoader.getInstance()
                    .loadResourceSized(R.drawable.chat_item_video_default, options, thumb);
        } else {
            String thumbMD5 = videoEntity.thumbMD5;
            FrescoImageLoader.getInstance().loadVideoThumb(thumbMD5 + ".jpg",
                    info.isGroupOrTopicChat() ? info.getOppositeOwner() : info.getOppositeUid(),
                    options, thumb, true);
        }
    }
}
