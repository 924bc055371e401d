/*
 * Shows a status image with a hint text below it for loading, no-network, failure and empty-list
 * states, chosen by an int type. initView inflates the layout and takes the image size, text size,
 * text color and margin from the GifView styleable attributes. It stores the image size as
 * ResizeOptions and then shows the type read from XML. Both changeImageByType overloads map a type
 * to a drawable and load it through FrescoImageLoader with those ResizeOptions: one takes the hint
 * from a caller's string resource, the other picks a built-in string for each type. currentType
 * holds the last type shown.
 */
package com.baidu.hi.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.text.method.LinkMovementMethod;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.baidu.hi.utils.FrescoImageLoader;
import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.imagepipeline.common.ResizeOptions;

public class GifView extends LinearLayout {

    public TextView hintText = null;
    public SimpleDraweeView image = null;
    /**
     * Decode size for images, equal to the image view's width and height as set in initView; it is
     * null until initView runs.
     */
    public ResizeOptions resizeOptions = null;

    public static final int LOADING_ANIMATION = 0; //正在加载动画
    public static final int NO_NETWORK_CONNECT_IMG = 1; //无网络连接图
    public static final int LOADING_FAIL_IMG = 2; //加载失败图
    public static final int NO_NETWORK_TIP = 3; //无网络提示
    public static final int NO_NETWORK = 4; //无网络提示
    public static final int NO_RESULT = 5; //无结果
    public static final int ROAM_MSG_SEARCH_ERROR = 6; //漫游消息搜索失败
    public static final int NO_EAPP_HIDED = 7;
    public static final int ALL_EAPP_HIDED = 8;
    public static final int LOADING_NO_DATA = 9;
    public static final int TODO_LIST_EMPTY = 10;
    public static final int NO_EMAIL = 11;
    public static final int NO_EAPP = 12;
    public static final int RECEIPT_MSG_ALL_READED = 13;//已读回执全部已读
    public static final int BASECHATER_LIST_EMPTY = 14;//空的群组列表(创建群组)
    public static final int PUBLIC_ACCOUNT_LIST_EMPTY = 15;
    public static final int EXP_REPLY_ALL_USER_CANCEL = 16;
    public static final int LOADING_ANIMATION_2 = 20; //旋转动画

    /**
     * Starts from the XML value read in initView, which defaults to 0, LOADING_ANIMATION.
     */
    public int currentType = 0;
    /**
     * Created on the first LOADING_ANIMATION_2 and reused on later calls.
     */
    public RotateAnimation rotateAnimation;

    public GifView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context, attrs);
    }

    public GifView(Context context) {
        // Does not inflate, so hintText and image stay null, and changeImageByType and setHintText
        // do nothing until initView is called.
        super(context);
    }

    public final void initView(Context context, AttributeSet attrs) {
        LayoutInflater.from(context).inflate(com.baidu.hi.R.layout.hi_loading_animation, this, true);
        hintText = (TextView) findViewById(com.baidu.hi.R.ViewIds.loading_animation_text);
        image = (SimpleDraweeView) findViewById(com.baidu.hi.R.ViewIds.loading_animation_img);

        LayoutParams hintLayoutParams = (LayoutParams) hintText.getLayoutParams();
        LayoutParams imgLayoutParams = (LayoutParams) image.getLayoutParams();
        // Fallback for both width and height, so an image with no size set comes out square.
        int defaultImgwidth = getResources().getDimensionPixelSize(R.dimen.px_211);

        TypedArray array = context.obtainStyledAttributes(attrs, com.baidu.hi.R.styleable.GifView);
        // Styleable indices as used here: 6 is the initial type, 5 and 4 the image width and
        // height, 3 the text size, 1 the text color and 2 the hint's top margin.
        currentType = array.getInt(6, 0);
        imgLayoutParams.width = array.getDimensionPixelSize(5, defaultImgwidth);
        imgLayoutParams.height = array.getDimensionPixelSize(4, defaultImgwidth);
        // The unit is pixels, because the size was already read in pixels.
        hintText.setTextSize(TypedValue.COMPLEX_UNIT_PX, array.getDimensionPixelSize(3,
                (int)(getResources().getDimension(R.dimen.f_3))));
        hintText.setTextColor(array.getColor(1,
                getResources().getColor(com.baidu.hi.R.color.L_5, null)));
        hintLayoutParams.topMargin = array.getDimensionPixelSize(2,
                getResources().getDimensionPixelSize(R.dimen.general_margin));
        // Recycled once every value has been read; the layout params are applied afterwards from
        // the local copies.
        array.recycle();
        hintText.setLayoutParams(hintLayoutParams);
        // Lets links in the hint text respond to taps.
        hintText.setMovementMethod(LinkMovementMethod.getInstance());
        image.setLayoutParams(imgLayoutParams);
        // Built after the final width and height are known, so images are decoded at their
        // displayed size.
        resizeOptions = new ResizeOptions(imgLayoutParams.width, imgLayoutParams.height);
        // Shows the initial state right away.
        changeImageByType(currentType);
    }

    /**
     * Maps a type to an image like the one-argument overload, but takes the hint from the given
     * string resource id. Types without an image here, including NO_EMAIL and the higher codes,
     * load with res 0. Unlike the other overload, it does not clear a running animation.
     */
    public void changeImageByType(int type, int description) {
        if (image != null) {
            currentType = type;

            int imgRes = 0;
            switch (type) {
                case LOADING_ANIMATION:
                    imgRes = R.drawable.loading_animation;
                    break;

                case NO_NETWORK_CONNECT_IMG:
                case NO_NETWORK:
                    imgRes = R.drawable.no_network;
                    break;
                case LOADING_FAIL_IMG:
                    imgRes = R.drawable.loading_fail;
                    break;
                case NO_RESULT:
                case NO_EAPP_HIDED:
                case ALL_EAPP_HIDED:
                case LOADING_NO_DATA:
                case TODO_LIST_EMPTY:
                    imgRes = R.drawable.no_result;
                    break;
                case ROAM_MSG_SEARCH_ERROR:
                    imgRes = R.drawable.no_search_result;
                    break;
                default:
                    break;
            }
            FrescoImageLoader.getInstance().loadResourceSized(imgRes, resizeOptions, image);
            hintText.setText(description);
        }
    }

    public int getCurrentType() {
        return currentType;
    }

    /**
     * 根据类型切换图片跟文字
     *
     * @param type type
     */
    public void changeImageByType(int type) {
        if (image != null) {
            ResizeOptions option = resizeOptions;
            currentType = type;
            int res = 0;
            String desc = null;
            // Stops any rotation left over from LOADING_ANIMATION_2 before switching to another
            // state.
            image.clearAnimation();
            switch (type) {
                case LOADING_ANIMATION:
                    //正在加载的图片
                    res = R.drawable.loading_animation;
                    desc = getResources().getString(R.string.updating);
                    break;
                case NO_NETWORK_CONNECT_IMG:
                    //没有网络的图片
                    res = R.drawable.no_network;
                    desc = getResources().getString(R.string.no_network_connect);
                    break;
                case LOADING_FAIL_IMG:
                    //加载失败的图片
                    res = R.drawable.loading_fail;
                    desc = getResources().getString(R.string.loading_fail);
                    break;
                case NO_NETWORK:
                    //没有网络
                    res = R.drawable.no_network;
                    desc = getResources().getString(R.string.no_network);
                    break;
                case NO_RESULT:
                    //没有结果
                    res = R.drawable.no_result;
                    desc = getResources().getString(R.string.eapp_search_empty);
                    break;
                case ROAM_MSG_SEARCH_ERROR:
                    //漫游消息搜索失败
                    res = R.drawable.no_search_result;
                    desc = getResources().getString(R.string.roam_msg_search_server_error);
                    break;
                case NO_EAPP_HIDED:
                    res = R.drawable.no_result;
                    desc = getResources().getString(R.string.no_eapp_hided);
                    break;
                case ALL_EAPP_HIDED:
                    res = R.drawable.no_result;
                    desc = getResources().getString(R.string.all_eapp_hided);
                    break;
                case LOADING_NO_DATA:
                    res = R.drawable.no_result;
                    desc = getResources().getString(R.string.loading_no_data);
                    break;
                case TODO_LIST_EMPTY:
                    res = R.drawable.no_result;
                    desc = getResources().getString(R.string.task_unfinished_list_emptyview);
                    break;
                case NO_EMAIL:
                    res = R.drawable.no_email;
                    desc = getResources().getString(R.string.task_unfinished_list_emptyview);
                    break;
                case NO_EAPP:
                    res = R.drawable.no_result;
                    desc = getResources().getString(R.string.eapp_no_common_tips);
                    break;
                case RECEIPT_MSG_ALL_READED:
                    //全部已读文案
                    res = R.drawable.no_result;
                    desc = getResources().getString(R.string.receipt_msg_all_readed);
                    break;
                //没有结果
                case BASECHATER_LIST_EMPTY:
                    res = R.drawable.no_result;
                    desc = getResources().getString(R.string.no_group_title);
                    break;
                case EXP_REPLY_ALL_USER_CANCEL:
                    res = R.drawable.no_result;
                    desc = getResources().getString(R.string.exp_reply_detail_all_user_cancel);
                    break;
                // Spins a fixed image one turn per second around its center.
                case LOADING_ANIMATION_2:
                    res = com.baidu.hi.R.mipmap.loading_wireless_screen;
                    if (rotateAnimation == null) {
                        rotateAnimation = new RotateAnimation(0, 360, Animation.RELATIVE_TO_SELF, 0.5f,
                                Animation.RELATIVE_TO_SELF, 0.5f);
                        rotateAnimation.setDuration(1000);
                        rotateAnimation.setRepeatMode(Animation.RESTART);
                        rotateAnimation.setInterpolator(new LinearInterpolator());
                        rotateAnimation.setRepeatCount(Animation.INFINITE);
                    }
                    image.setAnimation(rotateAnimation);
                    // A null option skips resizing for this image only; resizeOptions itself is
                    // unchanged.
                    option = null;
                    break;
                // NO_NETWORK_TIP, PUBLIC_ACCOUNT_LIST_EMPTY and any unknown type end up here,
                // leaving res at 0 and the hint text null.
                default:
                    break;
            }
            FrescoImageLoader.getInstance().loadResourceSized(res, option, image);
            hintText.setText(desc);
        }
    }


    /**
     * Does nothing when the layout was never inflated.
     */
    public void setHintText(CharSequence text) {
        if (hintText != null) {
            hintText.setText(text);
        }
    }

}
