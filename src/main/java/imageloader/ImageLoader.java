/*
 * Declares the image operations the app calls. Most of them take an ImageRequest2 carrying URL,
 * context, target view or container and a LoadCallback, and they report their outcome through that
 * callback.
 */
package imageloader;

import android.content.Context;

import androidx.annotation.NonNull;

import newhome.LoadCallback;
import app.image.ImageRequest2;

public interface ImageLoader {
    /**
     * 初始化方法
     */
    void init(@NonNull Context context);

    /**
     * 加载图片 -> 动态创建ImageView对象到ViewGroup中， 放入展示图片
     */
    void showImageWithContainer(@NonNull ImageRequest2 request);

    /**
     * 展示图片到指定ImageView中
     */
    void showImage(ImageRequest2 request);

    /**
     * 展示图片到指定ImageView中，gif图片会播放
     */
    void showImage2(ImageRequest2 request);

    /**
     * 加载图片到View中
     */
    void loadImage(@NonNull ImageRequest2 request);

    /**
     * 加载缩略图
     */
    void loadThumbnail(@NonNull ImageRequest2 request);

    /**
     * 加载gif图片
     */
    void loadGifImage(@NonNull ImageRequest2 request);

    /**
     * 加载gif的缩略图（静态图）
     */
    void loadGifThumbnail(@NonNull ImageRequest2 request);

    /**
     * 动态创建ImageView对象并加载gif到ViewGroup中
     */
    void loadGifWithContainer(@NonNull ImageRequest2 request);

    /**
     * 加载图片完成后动态创建ImageView对象放入ViewGroup中展示
     */
    void loadGifIntoView(@NonNull ImageRequest2 request);

    /**
     * 图片加载暂停/恢复
     */
    void pause(@NonNull ImageRequest2 request);
    /**
     * Resumes loads held by pause for the request's context.
     */
    void resume(@NonNull ImageRequest2 request);

    /**
     * Releases loader-wide resources; it takes no request, and the Glide loader has nothing to
     * release.
     */
    void destroy();

    /**
     * 清空内存占用
     */
    void cleanMemory(@NonNull ImageRequest2 request);

    /**
     * 下载
     */
    void download(ImageRequest2 request);

    /**
     * 以Bitmap形式下载图片，结果通过loadCallback返回
     */
    void downloadImage(@NonNull Context context, @NonNull String uri, LoadCallback loadCallback);
}
