/*
 * Clickable span over an image in message text that opens the image's preview after a single tap
 * and ignores a double tap. Each tap flips pending. The first tap also posts a check that runs
 * after the double-tap timeout, and that check opens the image only if pending is still set. The
 * span draws its text transparent and without underline.
 */
package app.elrilor;

import android.content.Context;
import android.graphics.Rect;
import android.os.SystemClock;
import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

import androidx.annotation.NonNull;

import com.baidu.hi.BaseActivity;
import com.baidu.hi.entity.CIImgInfo;
import com.baidu.hi.entity.ChatInformation;
import com.baidu.hi.utils.LogUtil;

import chatitem.ExpressionTouchListener;
import chatitem.ImageTouchListener;

/**
 * 消息文本中图片的点击 span，单击时打开对应图片
 */
public class MsgImgClickSpan extends ClickableSpan {
    public static final String TAG = "MsgImgClickSpan";

    public final Context context;
    public final ChatInformation chatInfo;
    public final int imgIndex;
    /**
     * True while one tap waits for the double-tap timeout. Each onClick flips it, and
     * handleDelayedClick clears it.
     */
    public boolean pending;

    public MsgImgClickSpan(Context context, ChatInformation chatInfo, int imgIndex) {
        this.context = context;
        this.chatInfo = chatInfo;
        this.imgIndex = imgIndex;
    }

    private void handleDelayedClick(View v) {
        // 等待期间没有第二次点击时才打开，双击会把 pending 复位
        if (pending) {
            pending = false;
            openImage(v);
        }
    }

    public void openImage(@NonNull View v) {
        // Stops when the message's image list is missing or no longer reaches imgIndex, for
        // example when the list shrank after the span was built.
        if (chatInfo.getImgInfoList() == null
                || imgIndex >= chatInfo.getImgInfoList().size()) {
            LogUtil.w(TAG, "something goes wrong. Has message bean deleted?");
            return;
        }

        long now = SystemClock.uptimeMillis();
        Rect rect = new Rect();
        v.getGlobalVisibleRect(rect);
        // A cancel event placed at the center of the view's visible area on screen, given to the
        // preview opener as the touch position. It is recycled at the end of every path.
        MotionEvent e = MotionEvent.obtain(
                now, now, MotionEvent.ACTION_CANCEL, rect.centerX(), rect.centerY(), 0);

        CIImgInfo imgInfo = chatInfo.getImgInfoList().get(imgIndex);
        // Display types 6 and 9 use the expression preview and type 2 the image preview. Any other
        // type only creates and recycles the event.
        switch (imgInfo.getDisplayImgType()) {
            case 6:
            case 9:
                new ExpressionTouchListener(BaseActivity.getTopActivity(), chatInfo, imgIndex).openPreview(e);
                break;
            case 2:
                new ImageTouchListener(BaseActivity.getTopActivity(), chatInfo, imgIndex).openPreview(e, null);
                break;
            default:
                break;
        }
        e.recycle();
    }

    @Override
    public void onClick(@NonNull View widget) {
        // Trace: tap one posts a check and sets pending true. A second tap inside the timeout
        // posts nothing and sets pending false, so the check does nothing. A third tap posts
        // another check and sets pending true, so the first check opens the image and the second
        // finds pending false.
        if (!pending) {
            widget.postDelayed(() -> handleDelayedClick(widget),
                    ViewConfiguration.getDoubleTapTimeout());
        }
        pending = !pending;
    }

    @Override
    public void updateDrawState(@NonNull TextPaint ds) {
        // 文字颜色设为透明
        ds.setColor(context.getResources().getColor(android.R.color.transparent, null));
        // 禁止文本下划线
        ds.setUnderlineText(false);
    }

}
