/*
 * Draws an image inline in message rich text as a replacement span. attachToView creates an
 * off-screen drawee view and asks the chat list item to load an emoji, a custom face or an image,
 * depending on the display type. The image pipeline then calls onInfo to record the decoded
 * target, followed by onIntermediateImageSet or onFinalImageSet. Those handlers turn the target
 * into a Drawable sized from the drawee's layout params. They skip duplicates by comparing against
 * a weakly held bitmap or an animatable hash, store the new drawable and invalidate the host. draw
 * and getSize render and measure that stored drawable. Drawable callbacks are forwarded to a host
 * found through a weak reference, or else through the chat list item.
 */
package app.elrilor;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.Animatable;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.text.style.ReplacementSpan;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.UiThread;

import com.baidu.hi.common.chat.listitem.ChatItemBase;
import com.baidu.hi.entity.CIImgInfo;
import com.baidu.hi.entity.ChatInformation;
import com.baidu.hi.imgtext.SimpleDraweeViewSub;
import com.baidu.hi.utils.LogUtil;

import java.lang.ref.WeakReference;

import download.DownloadItem;
import download.DownloadListener;

import app.imaging.ControllerListener;

import com.facebook.imagepipeline.image.CloseableImage;
import com.facebook.imagepipeline.image.CloseableStaticBitmap;
import com.facebook.imagepipeline.image.ImageInfo;
import app.config10.ImageResult;

import span.RangedSpan;

/**
 * 富文本中的图片占位Span
 */
public class MsgImageSpan extends ReplacementSpan
        implements Drawable.Callback, RangedSpan, ControllerListener, com.facebook.drawee.controller.ControllerListener<ImageInfo>, DownloadListener {

    public static final String TAG = "MsgImgSpan";

    @NonNull
    public final Context context;

    /**
     * start and end hold the span's character range for RangedSpan, and length() is their
     * difference.
     */
    public int start;

    public int end;

    //聊天信息实体
    public ChatInformation chatInfo;

    //图片信息
    @NonNull
    public final CIImgInfo imgInfo;

    //展示此图片的ImageView
    public SimpleDraweeViewSub draweeView;

    //当前的Drawable
    public Drawable drawable;
    //当前目标
    public CloseableImage target;
    //静态图Bitmap弱引用
    public WeakReference<Bitmap> bitmapRef;
    //动图Animate的Hash
    public int animatableHash;

    /**
     * Held weakly so the span does not keep the host view alive. findCallbackView falls back to
     * the chat list item once it is cleared.
     */
    public WeakReference<ImgTextHost> callbackRef;

    /**
     * index must be valid in the chat's image list.
     */
    public MsgImageSpan(@NonNull Context context, ChatInformation chatInformation, int index) {
        this.context = context;
        this.chatInfo = chatInformation;
        // chatInformation must be non-null and index must be within its image list, or get throws.
        this.imgInfo = chatInformation.getImgInfoList().get(index);
    }

    public MsgImageSpan(@NonNull Context context, ChatInformation chatInformation, CIImgInfo imgInfo) {
        this.context = context;
        this.chatInfo = chatInformation;
        this.imgInfo = imgInfo;
    }

    public void setChatInformation(ChatInformation chatInformation) {
        this.chatInfo = chatInformation;
    }

    @Override
    public void setStart(int start) {
        this.start = start;
    }

    @Override
    public void setEnd(int end) {
        this.end = end;
    }

    @Override
    public int getStart() {
        return start;
    }

    @Override
    public int getEnd() {
        return end;
    }

    @Override
    public int length() {
        return end - start;
    }

    @Override
    public void draw(@NonNull Canvas canvas, CharSequence text, int start, int end, float x, int top, int y, int bottom, @NonNull Paint paint) {
        // Until an image arrives nothing is drawn, although getSize may still reserve space.
        if (drawable == null) {
            return;
        }
        if (drawable instanceof BitmapDrawable) {
            final Bitmap bitmap = ((BitmapDrawable) drawable).getBitmap();
            // A recycled bitmap cannot be drawn (Canvas throws on it), so the span is skipped for
            // that frame.
            if (bitmap == null || bitmap.isRecycled()) {
                return;
            }
        }
        canvas.save();
        // Centres the image vertically, using integer division and assuming bounds start at 0. For
        // example, with top 0, bottom 60 and a drawable bottom of 40, the offset is (0+60-40)/2 =
        // 10.
        canvas.translate(x, (top + bottom - drawable.getBounds().bottom) / 2);
        drawable.draw(canvas);
        canvas.restore();
        return;
    }

    @Override
    public int getSize(@NonNull Paint paint, CharSequence text, int start, int end, @Nullable Paint.FontMetricsInt fm) {
        int width = 0;
        int height = 0;
        // attachToView sets WRAP_CONTENT (-2) layout params, so these values are usually negative
        // and the drawable bounds below take over.
        if (draweeView != null) {
            width = draweeView.getLayoutParams().width;
            height = draweeView.getLayoutParams().height;
        }
        //控件尺寸无效时使用Drawable的边界
        if (width <= 0 || height <= 0) {
            Drawable d = drawable;
            if (d != null) {
                Rect rect = d.getBounds();
                // Bounds are set from (0,0), so right and bottom equal the width and height.
                width = rect.right;
                height = rect.bottom;
            }
        }
        if (fm != null) {
            // Raises the ascent so the line is tall enough for the image. For example, descent 10
            // and height 60 give ascent -50, top -50 and bottom 10.
            fm.ascent = fm.descent - height;
            fm.top = fm.ascent;
            fm.bottom = fm.descent;
        }
        // Returns 0 when neither the view nor a drawable gives a positive width, so the span takes
        // no horizontal space.
        return width;
    }

    @UiThread
    @Override
    public void onFinalImageSet(String id, @Nullable ImageInfo result, @Nullable Animatable anim) {
        if (result == null) {
            return;
        }
        // The static branch relies on target having been set earlier by onInfo. Otherwise only an
        // animatable Drawable is handled.
        if (target instanceof CloseableStaticBitmap) {// 静图
            LogUtil.w(TAG, "onFinalImageSet static " + result + imgInfo.getThumbnailUrl());
            CloseableStaticBitmap bitmapTarget = (CloseableStaticBitmap) target;
            if (!hasStaticBitmapChanged(bitmapTarget)) {
                return;
            }
            Drawable newDrawable = new BitmapDrawable(context.getResources(), bitmapTarget.getUnderlyingBitmap());
            // draweeView must already exist, which means attachToView ran first. The bounds take
            // its layout params as they stand.
            newDrawable.setBounds(0, 0, draweeView.getLayoutParams().width, draweeView.getLayoutParams().height);
            updateDrawable(newDrawable, true);
        } else if (anim instanceof Drawable) {// 动图
            LogUtil.w(TAG, "onFinalImageSet animated " + result + imgInfo.getThumbnailUrl());
            if (!hasAnimatableChanged(anim)) {
                return;
            }
            if (!anim.isRunning()) {
                // Starts the animation only if it is not already running, so a repeated callback
                // does not restart it.
                anim.start();
            }
            Drawable newDrawable = (Drawable) anim;
            newDrawable.setBounds(0, 0, draweeView.getLayoutParams().width, draweeView.getLayoutParams().height);
            // Marks the drawable visible without restarting it (restart is false).
            newDrawable.setVisible(true, false);
            updateDrawable(newDrawable, true);
        }
    }

    /**
     * Compares the animatable's hashCode with the last one recorded, and records the new hash when
     * it differs. The first call differs unless the hash happens to be 0, the field's initial
     * value.
     */
    public final boolean hasAnimatableChanged(@NonNull Animatable animatable) {
        final int otherHash = animatable.hashCode();
        final boolean differed = (animatableHash != otherHash);
        LogUtil.w(TAG, "animatable changed? " + differed + imgInfo.getThumbnailUrl());
        if (differed) {
            animatableHash = otherHash;
        }
        return differed;
    }

    @Override
    public void onRelease(String id) {
    }

    /**
     * 绑定到视图
     *
     * @param callback 显示此图的控件
     */
    @UiThread
    public void attachToView(ImgTextHost callback) {
        LogUtil.i(TAG, "attachToView");
        // The host is replaced on every attach, so the most recent caller receives invalidations.
        callbackRef = new WeakReference<>(callback);
        // The drawee view is created only once and then reused on later attaches. It is not added
        // to any hierarchy here, so it is told directly that it is attached. WRAP_CONTENT makes
        // getSize rely on the drawable's bounds.
        if (draweeView == null) {
            draweeView = new SimpleDraweeViewSub(context, this);
            draweeView.setVisibility(View.VISIBLE);
            draweeView.onAttachedToWindow();
            draweeView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        }
        // Only display types 12, 6, 9 and 2 start a load. Any other type attaches without loading
        // an image.
        switch (imgInfo.getDisplayImgType()) {
            case 12: //表情
                processEmoji();
                break;
            case 6: //自定义表情
            case 9:
                processCustomFace();
                break;
            case 2: //图片
                processImage();
                break;
        }
    }

    /**
     * 找到显示此图片的控件
     *
     * @return 未找到时为null
     */
    @Nullable
    @UiThread
    public final ImgTextHost findCallbackView() {
        ImgTextHost callbackView = null;
        // The weak reference is tried first, and the chat list item is used only if it is missing
        // or cleared and implements ImgTextHost.
        if (callbackRef != null) {
            callbackView = callbackRef.get();
        }
        if (callbackView == null) {
            ChatItemBase chatItemBase = chatInfo.getChatListItem();
            if (chatItemBase instanceof ImgTextHost) {
                callbackView = (ImgTextHost) chatItemBase;
            }
        }
        return callbackView;
    }

    /**
     * 使能更新视图
     * 此会引发UI刷新
     *
     * @param newDrawable 新的Drawable
     */
    public final void updateDrawable(@NonNull Drawable newDrawable, boolean setValue) {
        // invalidateDrawable passes false, so animation frame invalidations redraw the host
        // without replacing the stored drawable.
        if (setValue) {
            drawable = newDrawable;
        }
        ImgTextHost callbackView = findCallbackView();
        if (callbackView != null) {
            callbackView.invalidateDrawable(newDrawable);
        }
    }

    /**
     * 处理表情
     */
    public final void processEmoji() {
        LogUtil.d(TAG, "processBemoji " + imgInfo.getThumbnailUrl());
        ChatItemBase chatItemBase = chatInfo.getChatListItem();
        // Without a chat list item nothing is loaded and draw keeps returning early. The two load
        // methods below follow the same rule.
        if (chatItemBase != null) {
            chatItemBase.loadAssetImage(imgInfo.getThumbnailUrl(), draweeView, this);
        }
    }

    /**
     * 处理自定义表情
     */
    public final void processCustomFace() {
        LogUtil.d(TAG, "processCustomFace " + imgInfo.getThumbnailUrl());
        ChatItemBase chatItemBase = chatInfo.getChatListItem();
        if (chatItemBase != null) {
            chatItemBase.loadThumbnail(chatInfo, imgInfo, draweeView, this);
        }
    }

    /**
     * 处理图片
     */
    public final void processImage() {
        LogUtil.d(TAG, "processImage " + imgInfo.getThumbnailUrl());
        ChatItemBase chatItemBase = chatInfo.getChatListItem();
        if (chatItemBase != null) {
            chatItemBase.loadImage(chatInfo, imgInfo, draweeView, this, this);
        }
    }

    /**
     * 判断静态Bitmap是否改变
     *
     * @param sameObj 对比对象
     * @return true:改变
     */
    public final boolean hasStaticBitmapChanged(@NonNull CloseableStaticBitmap sameObj) {
        final Bitmap newBitmap = sameObj.getUnderlyingBitmap();
        boolean changed = true;
        if (bitmapRef != null) {
            final Bitmap oldBitmap = bitmapRef.get();
            // The bitmap counts as changed when there is no earlier one, the weak reference was
            // cleared, either bitmap is recycled, or sameAs reports different size, config or
            // pixels.
            changed = oldBitmap == null || oldBitmap.isRecycled() || newBitmap.isRecycled() || !oldBitmap.sameAs(newBitmap);
        }
        LogUtil.w(TAG, "static bitmap changed? " + changed + imgInfo.getThumbnailUrl());
        if (changed) {
            // The bitmap is stored weakly so this check does not keep it from being collected.
            bitmapRef = new WeakReference<>(sameObj.getUnderlyingBitmap());
        }
        return changed;
    }

    /**
     * 获取图片信息实体
     *
     * @return CIImgInfo
     */
    public CIImgInfo getImgInfo() {
        return imgInfo;
    }

    @Override
    public void onSuccess() {
        LogUtil.d(TAG, "download onSuccess");
    }

    @Override
    public void onFailure(String id, Throwable throwable) {
    }

    @Override
    public void onSubmit(String id, Object callerContext) {
    }

    @Override
    public void onStart(DownloadItem item) {
        LogUtil.d(TAG, "download onStart");
    }

    @Override
    public void onProgress(DownloadItem item, int progress) {
        LogUtil.d(TAG, "download onProgress " + progress);
    }

    @Override
    public void onComplete(DownloadItem item) {
        // Download completion reuses onSuccess, which only logs. Errors route to onFail, which
        // does nothing.
        onSuccess();
    }

    @Override
    public void onError(DownloadItem item) {
        onFail();
    }

    @Override
    public void onFail() {
    }

    @Override
    public void onProgress(int e) {
    }

    @Override
    public void onInfo(CloseableImage info) {
        // Must come before the image-set callbacks, because they use target to recognise static
        // bitmaps.
        this.target = info;
    }

    @UiThread
    @Override
    public void onIntermediateImageSet(String id, @Nullable ImageInfo imageInfo) {
        if (imageInfo == null) {
            return;
        }
        // Intermediate results update only static bitmaps. Animated images wait for
        // onFinalImageSet.
        if (target instanceof CloseableStaticBitmap) {// 静图
            LogUtil.w(TAG, "onIntermediateImageSet " + imageInfo + imgInfo.getThumbnailUrl());
            CloseableStaticBitmap bitmapTarget = (CloseableStaticBitmap) target;
            if (!hasStaticBitmapChanged(bitmapTarget)) {
                return;
            }
            Drawable newDrawable = new BitmapDrawable(context.getResources(), bitmapTarget.getUnderlyingBitmap());
            newDrawable.setBounds(0, 0, draweeView.getLayoutParams().width, draweeView.getLayoutParams().height);
            updateDrawable(newDrawable, true);
        }
    }

    @Override
    public void onIntermediateImageFailed(String id, Throwable throwable) {
    }

    @Override
    public void scheduleDrawable(@NonNull Drawable who, @NonNull Runnable what, long when) {
        // Forwards frame scheduling to the host so animated drawables advance. With no host found,
        // the frame is dropped.
        ImgTextHost callbackView = findCallbackView();
        if (callbackView != null) {
            callbackView.scheduleDrawable(who, what, when);
        }
    }

    @Override
    public void unscheduleDrawable(@NonNull Drawable who, @NonNull Runnable what) {
        ImgTextHost callbackView = findCallbackView();
        if (callbackView != null) {
            callbackView.unscheduleDrawable(who, what);
        }
    }

    @Override
    public void invalidateDrawable(@NonNull Drawable who) {
        // The drawable is only redrawn here and not stored, so the current drawable stays as it
        // is.
        updateDrawable(who, false);
    }
}
