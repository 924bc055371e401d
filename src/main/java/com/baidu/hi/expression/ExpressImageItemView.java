/*
 * A RelativeLayout cell that shows one expression image and keeps its escape text, drawable and
 * resource id. Each SetValue call creates a new ImageView with id 1 and the selector background,
 * then adds it to this layout. The three-argument form also stores the escape text and resource id
 * and center-crops the image. clone builds a fresh view through that same three-argument form. The
 * getters and setters touch only the stored fields.
 */
package com.baidu.hi.expression;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.baidu.hi.R;

/**
 * 表情展示控件，显示表情，对应的转移字符
 */
public class ExpressImageItemView extends RelativeLayout implements Cloneable {
    /**
     * 上下文
     */
    private Context mContext;
    /**
     * 返回的表情图片
     */
    public Drawable express_drawable;
    /**
     * 返回的表情转义
     */
    public String express_translated;
    /**
     * Set only by the three-argument SetValue, so it stays 0 when only the two-argument form was
     * used.
     */
    public int express_ResouseID;
    /**
     * 图像控件
     */
    private ImageView imageView;
    /**
     * Set only by the two-argument SetValue; clone uses it as the escape text when
     * express_translated is null.
     */
    String title;


    /**
     * The context is kept so that SetValue and clone can create child views after construction.
     */
    public ExpressImageItemView(Context context) {
        super(context);
        mContext = context;
    }

    public ExpressImageItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
    }

    /**
     * 为表情控件赋值
     * 
     * @param pinit
     *            标题
     * @param pdrawable
     *            图标
     */
    public void SetValue(String pinit, Drawable pdrawable) {
        // Each call adds a new ImageView child without removing earlier ones, so calling it twice
        // leaves two images in the layout.
        title = pinit;
        express_drawable = pdrawable;
        imageView = new ImageView(mContext);
        imageView.setImageDrawable(pdrawable);
        imageView.setId(1);
        imageView.setBackgroundResource(R.drawable.dialog_bt_selector);
        RelativeLayout.LayoutParams imageView_params = new RelativeLayout.LayoutParams(
                LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        addView(imageView, imageView_params);
    }

    /**
     * 为表情控件赋值
     * 
     * @param express_String
     *            表情文字转义
     * @param pdrawable
     *            表情图标
     * @param express_ResouseID
     *            资源ID
     */
    public void SetValue(String express_String, Drawable pdrawable,
            int express_ResouseID) {
        express_translated = express_String;
        express_drawable = pdrawable;
        this.express_ResouseID = express_ResouseID;
        imageView = new ImageView(mContext);
        imageView.setImageDrawable(pdrawable);
        imageView.setId(1);
        imageView.setBackgroundResource(R.drawable.dialog_bt_selector);
        // Only this form applies CENTER_CROP; the two-argument form leaves the ImageView's default
        // scale type.
        imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);

        RelativeLayout.LayoutParams imageView_params = new RelativeLayout.LayoutParams(
                LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        addView(imageView, imageView_params);
    }

    @Override
    public Object clone() {
        // The copy shares the same Drawable instance and takes express_translated as its escape
        // text, or title when express_translated is null.
        ExpressImageItemView tempView = new ExpressImageItemView(mContext);
        tempView.SetValue(express_translated != null ? express_translated : title ,express_drawable, express_ResouseID);

        return tempView;
    }

    public Drawable getExpress_drawable() {
        return express_drawable;
    }

    /**
     * Replaces only the stored field; the ImageView keeps showing the drawable it was given in
     * SetValue.
     */
    public void setExpress_drawable(Drawable express_drawable) {
        this.express_drawable = express_drawable;
    }

    public String getExpress_translated() {
        return express_translated;
    }

    public void setExpress_translated(String express_translated) {
        this.express_translated = express_translated;
    }

    public int getExpress_ResouseID() {
        return express_ResouseID;
    }

    public void setExpress_ResouseID(int express_ResouseID) {
        this.express_ResouseID = express_ResouseID;
    }
}
