package com.baidu.hi.share;

import android.graphics.Bitmap;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

/**
 * All setters return the same Sharer for chaining. onDestroy releases what the instance
 * registered.
 */
public interface Sharer {
    /**
     * Codes passed to ShareCallback.onError, all negative, one per failure kind.
     */
    int ERROR_USER_CANCEL = -1;
    int ERROR_SEND_FAILED = -2;
    int ERROR_AUTH_DENIED = -3;
    int ERROR_UNSUPPORTED = -4;
    int ERROR_NOT_SUPPORTED = -5;
    int ERROR_UNKNOWN = -6;


// 分享单个webpage
    /**
     * 分享webpage，链接，标题，描述，缩略图
     * @param link 链接
     * @param title 标题
     * @param desc 描述
     * @param thumb 缩略图
     * @return self
     */
    Sharer shareWebpage(@NonNull String link, @NonNull String title, @NonNull String desc, @Nullable Object thumb);



// 单个分享设置
    /**
     * 设置分享回调
     * @param callback 分享回调
     * @return self
     */
    Sharer setCallback(@Nullable ShareCallback callback);

    /**
     * 设置分享图标
     * @param bitmap 图标
     * @return self
     */
    Sharer setThumbnail(@NonNull Bitmap bitmap);

    /**
     * 设置标题
     * @param title 标题
     * @return self
     */
    Sharer setTitle(@NonNull String title);

    // 资源释放
    void onDestroy();
}
