/*
 * A loading indicator that inflates the loading layout into itself, holding an image and a
 * description text. When built from XML, it reads an image resource, a description string and a
 * rotate flag from the app's own attribute namespace. startRotate spins the image endlessly until
 * cancelRotation or detaching from the window stops it.
 */
package com.baidu.hi.luckymoney;

import android.content.Context;
import android.content.res.Resources;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.baidu.hi.R;

public class Loading extends RelativeLayout {

    public ImageView imageView = null;
    public TextView descView = null;

    public Loading(Context context) {
        super(context);
        initView(context);
    }

    public final void initView(Context context) {
        LayoutInflater.from(context).inflate(R.layout.loading, this, true);
        imageView = (ImageView) findViewById(R.ViewIds.img_loading);
        descView = (TextView) findViewById(R.ViewIds.desc);
        // The description colour comes from the L_11 colour resource, applied after each inflate.
        descView.setTextColor(context.getResources().getColor(R.color.L_11, null));
    }

    /**
     * A resource id of 0, the default when an attribute is absent, leaves the layout's own image
     * or text in place. initView runs even without attributes, so the child views exist after this
     * call.
     */
    public final void parseAttributes(AttributeSet attributeSet, Context context) {
        initView(context);
        if (attributeSet == null) {
            return;
        }
        Resources resource = getResources();
        int img = attributeSet.getAttributeResourceValue("http://schemas.android.com/apk/res-auto", "loadingImage", 0);
        int desc = attributeSet.getAttributeResourceValue("http://schemas.android.com/apk/res-auto", "desc", 0);
        boolean rotate = attributeSet.getAttributeBooleanValue("http://schemas.android.com/apk/res-auto", "isRotate", false);
        if (img > 0) {
            imageView.setImageResource(img);
        }
        if (desc > 0) {
            descView.setText(resource.getString(desc));
        }
        if (rotate) {
            startRotate();
        }
    }

    public Loading(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
        // In the layout editor nothing is inflated, so imageView and descView stay null.
        if (this.isInEditMode()) {
            return;
        }
        parseAttributes(attributeSet, context);
    }

    public Loading(Context context, AttributeSet attributeSet, int arg) {
        super(context, attributeSet, arg);
        if (this.isInEditMode()) {
            return;
        }
        parseAttributes(attributeSet, context);
    }

    public final void cancelRotation() {
        Animation animation = imageView.getAnimation();
        if (animation != null) {
            animation.cancel();
        }
    }

    @Override
    public void onDetachedFromWindow() {
        // imageView is null when the view was built in edit mode, and this check avoids touching
        // it then.
        if (imageView != null) {
            cancelRotation();
        }
        super.onDetachedFromWindow();
    }

    /**
     * desc must be a string resource id, which is resolved through the view's context.
     */
    public void setDesc(int desc) {
        descView.setText(getContext().getString(desc));
    }

    /**
     * Any running spin is cancelled first, so calling this twice does not stack animations. The
     * new spin turns from 0 to 360 degrees every 2000 ms at constant speed, repeating forever
     * about the image's centre.
     */
    public void startRotate() {
        Animation animation = imageView.getAnimation();
        if (animation != null) {
            animation.cancel();
        }
        animation = new RotateAnimation(0.0f, 360.0f,Animation.RELATIVE_TO_SELF,0.5f,Animation.RELATIVE_TO_SELF,0.5f);//参数顺序及意义 起始角度，结束角度，x轴的参考点类型，x轴的具体参考值，y轴的参考点类型，y的具体值
        animation.setDuration(2000);
        animation.setRepeatMode(Animation.RESTART);
        animation.setRepeatCount(Animation.INFINITE);
        LinearInterpolator lin = new LinearInterpolator();
        animation.setInterpolator(lin);
        imageView.setAnimation(animation);
        animation.start();
    }

    public void setDesc(String desc) {
        descView.setText(desc);
    }

    public TextView getTxtDesc() {
        return descView;
    }

    public void setImage(int id) {
        imageView.setImageResource(id);
    }
}
