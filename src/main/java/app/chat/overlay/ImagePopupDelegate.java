/*
 * Shows a bitmap over the chat in a popup made of a background layer and an image layer, inflated
 * from two ViewStubs on first use. showPopupImage inflates, shows and then binds taps: a
 * background tap recycles the bitmap and hides the popup, an image tap does the same and opens the
 * preview for the file path.
 */
package app.chat.overlay;

import android.app.Activity;
import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewStub;
import android.widget.ImageView;

import com.baidu.hi.R;
import com.baidu.hi.utils.BitmapLoader;
import com.baidu.hi.utils.ImageUtil;

public class ImagePopupDelegate implements ImageSaveCallback {
    public ViewStub bgStub;
    public ViewStub imageStub;
    public View bgLayout;
    public View imageLayout;
    public ImageView imageView;

    /**
     * After recycling, the same bitmap cannot be shown again; showImage would reject it.
     */
    private void saveAndDismiss(Bitmap bitmap, View view) {
        BitmapLoader.recycleBitmap(bitmap);
        hidePopup();
    }

    private void openImageDetail(Bitmap bitmap, Activity activity, String filePath, View view) {
        BitmapLoader.recycleBitmap(bitmap);
        hidePopup();
        // Passes the calling activity's class name and the value 5 to the preview.
        ImageUtil.previewImageForSendRaw(activity, filePath, activity.getClass().getName(), 5);
    }

    /**
     * 初始化视图并显示图片弹窗
     */
    @Override
    public void showPopupImage(Activity activity, String filePath, Bitmap bitmap) {
        inflateViews(activity); // 确保视图已初始化
        showImage(bitmap);
        // Rebound on every show so the taps capture this call's bitmap and path.
        bindClicks(activity, filePath, bitmap);
    }

    /**
     * 隐藏图片弹窗
     */
    public void hidePopup() {
        if (bgLayout != null) {
            bgLayout.setVisibility(View.GONE);
        }
        if (imageLayout != null) {
            imageLayout.setVisibility(View.GONE);
        }
        if (imageView != null) {
            // Drops the view's reference to the bitmap, which a tap has just recycled.
            imageView.setImageBitmap(null);
        }
    }

    /**
     * 绑定点击事件
     */
    public final void bindClicks(Activity activity, String filePath, Bitmap bitmap) {
        if (bgLayout != null) {
            bgLayout.setOnClickListener(v -> saveAndDismiss(bitmap, v));
        }

        if (imageLayout != null) {
            imageLayout.setOnClickListener(v -> openImageDetail(bitmap, activity, filePath, v));
        }
    }

    /**
     * 显示图片弹窗
     */
    public final void showImage(Bitmap bitmap) {
        // A null or already recycled bitmap hides the popup instead; taps are still bound
        // afterwards.
        if (bitmap == null || bitmap.isRecycled()) {
            hidePopup();
            return;
        }

        if (imageView != null) {
            imageView.setImageBitmap(bitmap);
        }
        if (bgLayout != null) {
            bgLayout.setVisibility(View.VISIBLE);
        }
        if (imageLayout != null) {
            imageLayout.setVisibility(View.VISIBLE);
        }
    }

    /**
     * 初始化视图
     */
    public final void inflateViews(Activity activity) {
        // When the background stub is absent the views are taken from the activity directly; the
        // image stub must exist whenever the background stub does.
        if (bgStub == null || imageStub == null) {
            bgStub = activity.findViewById(R.id.image_popup_bg_stub);
            if (bgStub != null) {
                bgLayout = bgStub.inflate();

                imageStub = activity.findViewById(R.id.image_popup_stub);
                imageLayout = imageStub.inflate();

                imageView = imageLayout.findViewById((R.id.chat_popup_image));
            } else {
                bgLayout = activity.findViewById(R.id.chat_popup_image_bg_layout);
                imageLayout = activity.findViewById(R.id.chat_popup_image_layout);
                imageView = activity.findViewById(R.id.chat_popup_image);
            }
        }
    }
}
