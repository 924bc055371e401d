/*
 * Binds an operations banner row. When the row has an image URL, the image is shown alone. When it
 * has none, a text block with the title is shown instead. The view visibility toggles between
 * these two modes on each bind. If the image fails to load, the listener switches the row back to
 * the text mode.
 */
package com.baidu.hi.search.viewholder;

import android.graphics.drawable.Animatable;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.baidu.hi.R;
import com.baidu.hi.utils.FrescoImageLoader;
import com.baidu.hi.utils.LogUtil;
import com.baidu.hi.utils.Utils;
import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.imagepipeline.common.ResizeOptions;

import java.util.HashMap;

import com.facebook.imagepipeline.image.ImageInfo;
import app.config10.ImageResult;

/**
 * 运营位绑定处理
 */
public class ViewHolderOperate extends ViewHolder {

    public final ConstraintLayout typeContainer;

    public final TextView titleText;

    public final SimpleDraweeView contentImage;

    public ViewHolderOperate(@NonNull View itemView) {
        super(itemView);
        typeContainer = itemView.findViewById(R.id.operate_type_1);
        titleText = itemView.findViewById(R.id.operate_title);
        contentImage = itemView.findViewById(R.id.operate_content_img);
    }

    @Override
    public void onBind(int position) {
        HashMap<String, String> map = matchResult.valueAt(position);
        // Both values may be null. Only img is tested; title is passed to setText as it is.
        String title = map.get("title");
        String img = map.get("img");

        // 判断图标是否为空
        if (TextUtils.isEmpty(img)) {
            // Text mode: the title container is shown and the image view is collapsed.
            typeContainer.setVisibility(View.VISIBLE);
            contentImage.setVisibility(View.GONE);
            titleText.setText(title);
        } else {
            typeContainer.setVisibility(View.GONE);
            contentImage.setVisibility(View.VISIBLE);

            // The decode is capped at 334 by 84 dp, converted to pixels, to match the banner's
            // display size.
            ResizeOptions resizeOptions = new ResizeOptions(Utils.dpToPx(334),
                    Utils.dpToPx(84));

            // The listener acts only on final failure; every other callback is empty.
            FrescoImageLoader.getInstance().loadImageLite(img, resizeOptions, contentImage, new com.facebook.drawee.controller.ControllerListener<ImageInfo>() {
                @Override
                public void onSubmit(String id, Object callerContext) {

                }

                @Override
                public void onFinalImageSet(String id, @Nullable ImageInfo imageInfo, @Nullable Animatable anim) {

                }

                @Override
                public void onIntermediateImageSet(String id, @Nullable ImageInfo imageInfo) {

                }

                @Override
                public void onFailure(String id, Throwable throwable) {
                    // The fallback uses the title captured from this bind, so it shows the same
                    // text that the text mode would have shown.
                    LogUtil.d("GlobalSearchAdapter", "ViewHolderOperate failed show normal");
                    typeContainer.setVisibility(View.VISIBLE);
                    contentImage.setVisibility(View.GONE);
                    titleText.setText(title);
                }

                @Override
                public void onIntermediateImageFailed(String id, Throwable throwable) {

                }

                @Override
                public void onRelease(String id) {

                }
            });

        }

    }
}
