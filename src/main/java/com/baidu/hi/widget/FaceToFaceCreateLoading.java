/*
 * Loading panel made of an icon and a description, where the icon can spin without end. The
 * constructors that take attributes call parseAttributes, which first inflates the layout and then
 * applies the custom loadingImage, desc and isRotate attributes from the app namespace.
 * startRotate and stopRotate manage one RotateAnimation on the icon, and detaching from the window
 * stops it.
 */
package com.baidu.hi.widget;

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

public class FaceToFaceCreateLoading extends RelativeLayout{

    public ImageView icon = null;
    public TextView descText = null;

    public FaceToFaceCreateLoading(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Edit-mode previews skip inflation, leaving icon and descText null.
        if (isInEditMode())
            return;
        parseAttributes(attrs,context);
    }

    public FaceToFaceCreateLoading(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        if (isInEditMode())
            return;
        parseAttributes(attrs,context);
    }

    public FaceToFaceCreateLoading(Context context) {
        super(context);
    }

    public final void initView(Context context) {
        LayoutInflater mInflater = LayoutInflater.from(context);
        mInflater.inflate(com.baidu.hi.R.layout.face_to_face_loading, this, true);
        icon = (ImageView) findViewById(com.baidu.hi.R.ViewIds.img_loading);
        descText = (TextView) findViewById(com.baidu.hi.R.ViewIds.desc);
        descText.setTextColor(context.getResources().getColor(R.color.L_11, null));
    }

    public final void parseAttributes(AttributeSet attrs,Context context) {

        // Inflation has to come before the attributes are read, because applying them writes to
        // icon and descText.
        initView(context);

        if (attrs == null) {
            return;
        }

        Resources res = getResources();

        // A value of 0 means the attribute was absent, so the layout's defaults stay in place.
        int animImgId = attrs.getAttributeResourceValue("http://schemas.android.com/apk/res-auto", "loadingImage", 0);
        int descTextId = attrs.getAttributeResourceValue("http://schemas.android.com/apk/res-auto", "desc", 0);
        boolean needToRotate = attrs.getAttributeBooleanValue("http://schemas.android.com/apk/res-auto", "isRotate", false);
        if(animImgId > 0){
            icon.setImageResource(animImgId);
        }
        if(descTextId > 0){
            descText.setText(res.getString(descTextId));
        }
        if (needToRotate) {
            startRotate();
        }
    }

    @Override
    public void onDetachedFromWindow() {
        // The null check covers instances built without attributes, where initView never ran.
        if (icon != null) {
            stopRotate();
        }
        super.onDetachedFromWindow();
    }

    public void startRotate() {
        // Cancels any running animation first, so repeated calls do not stack rotations.
        Animation animation = icon.getAnimation();
        if (animation != null) {
            animation.cancel();
        }
        // One full turn every 2000 ms around the icon's center, at linear speed and repeating
        // until stopRotate runs or the view is detached.
        RotateAnimation rotate = new RotateAnimation(0f, 360f, Animation.RELATIVE_TO_SELF, 0.5f,
                Animation.RELATIVE_TO_SELF, 0.5f);
        rotate.setDuration(2000);
        rotate.setRepeatMode(Animation.RESTART);
        rotate.setRepeatCount(Animation.INFINITE);
        rotate.setInterpolator(new LinearInterpolator());
        icon.setAnimation(rotate);
        rotate.start();
    }

    public void stopRotate() {
        Animation animation = icon.getAnimation();
        if (animation != null) {
            animation.cancel();
        }
    }

    public void setImage(int resId) {
        icon.setImageResource(resId);
    }

    public void setDesc(int id) {
        descText.setText(getContext().getString(id));
    }

    public void setDesc(String desc) {
        descText.setText(desc);
    }
}
