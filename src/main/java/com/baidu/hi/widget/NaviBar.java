/*
 * Builds a title bar by inflating one of two bar layouts into this RelativeLayout and keeping
 * references to its back and forward buttons, title text, progress view, two-button center menu,
 * center icon, badge image and guide image. The attribute constructors read custom attributes and
 * call setters to apply the title, button texts, images, colors, default finish-on-click listeners
 * and a page type that decides which side buttons show. Every setter that changes a button's text
 * or background re-runs setTextTitleSync, which measures both buttons and gives the title area
 * equal side margins so the title stays centered. Views are looked up only in initViews, which
 * only the attribute constructors reach, so most setters need one of those constructors.
 */
package com.baidu.hi.widget;

import android.app.Activity;
import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import androidx.annotation.ColorInt;
import androidx.annotation.IdRes;
import androidx.core.content.res.ResourcesCompat;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.RotateAnimation;
import android.view.animation.ScaleAnimation;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.baidu.hi.R;
import com.baidu.hi.activities.NavibarForwardListener;

/**
 * 标题栏
 * 
 * @format:
 *              <com.baidu.hi.widget.NaviBar
 *              android:id="@+id/naviBar"
 *              android:layout_alignParentTop="true"
 *              android:layout_width="fill_parent"
 *              android:layout_height="wrap_content"
 *              hi:text="@string/title"
 *              hi:back_text="@string/back"
 *              hi:forward_text="@string/forward">
 *              </com.baidu.hi.widget.NaviBar>
 */
public class NaviBar extends RelativeLayout {

    /**
     * Side buttons: their measured widths drive the title margins in setTextTitleSync, and the
     * page type decides their visibility.
     */
    private Button backButton = null;

    private Button forwardButton = null;

    private TextView titleText = null;

    /**
     * Held as a plain View and hidden right after inflation; only setProgressBarVisibility shows
     * it.
     */
    private View progressBar = null;

    /**
     * Shown in place of titleText by setCenterMenuVisibility, and hidden right after inflation.
     */
    private RadioGroup centerMenu = null;

    private RadioButton centerLeftButton = null;

    private RadioButton centerRightButton = null;

    private ImageView centerIcon = null;

    /**
     * setTextTitleSync replaces its layout params to set the side margins; it stays null until
     * initViews runs.
     */
    private ViewGroup titleLayout;

    /** 消息提醒 */
    private ImageView notificationImage = null;

    /* 创建活动按钮的引导 */
    private ImageView f2fGuidImage = null;

    /**
     * Inflates no layout, so every view field stays null; only methods that check for null, such
     * as the center icon setters and setTextTitleSync, tolerate a bar built this way.
     */
    public NaviBar(Context context) {
        super(context);
    }

    public NaviBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        // In the layout editor preview nothing is inflated or parsed, so the bar shows empty
        // there.
        if (!isInEditMode()) {
            parseAttributes(attrs, context);
        }
    }

    public NaviBar(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        if (!isInEditMode()) {
            parseAttributes(attrs, context);
        }
    }

    public TextView getTextView() {
        return titleText;
    }

    public View getProgressBar() {
        return progressBar;
    }

    /**
     * 加载属性布局
     */
    private void initViews(Context context,boolean isBlack, boolean isCenterMenu) {
        // isBlack picks the dark layout; either layout must contain every id looked up below,
        // because the casts and setVisibility calls that follow depend on them.
        if (isBlack) {
            LayoutInflater.from(context).inflate(R.layout.black_common_navibar, this, true);
        } else {
            LayoutInflater.from(context).inflate(R.layout.common_navibar, this, true);
        }

        backButton = (Button) findViewById(R.id.back_btn);
        forwardButton = (Button) findViewById(R.id.forward_btn);
        titleText = (TextView) findViewById(R.id.title_text);
        progressBar = findViewById(R.id.navibar_progressbar);
        // The progress view and the center menu start GONE whatever the layout file says; callers
        // must show them explicitly.
        progressBar.setVisibility(View.GONE);

        centerMenu = (RadioGroup) findViewById(R.id.center_menu);
        centerLeftButton = (RadioButton) findViewById(R.id.center_left_btn);
        centerRightButton = (RadioButton) findViewById(R.id.center_right_btn);
        centerMenu.setVisibility(View.GONE);

        centerIcon = (ImageView) findViewById(R.id.navibar_center_icon);
        notificationImage = (ImageView) findViewById(R.id.notification_img);
        f2fGuidImage = (ImageView) findViewById(R.id.face_to_face_guid);
        titleLayout = (ViewGroup) findViewById(R.id.title_layout);
    }

    /**
     * 设置中间按钮对应的频道
     * 
     * @param isLeftChecked
     *            true表示左边选中，否则表示右边选中
     */
    public void setCenterMenuChecked(boolean isLeftChecked) {
        // Checks one button and unchecks the other by hand, skipping each step when that button is
        // null.
        if (isLeftChecked) {
            if (centerLeftButton != null) {
                centerLeftButton.setChecked(true);
            }
            if (centerRightButton != null) {
                centerRightButton.setChecked(false);
            }
        } else {
            if (centerLeftButton != null) {
                centerLeftButton.setChecked(false);
            }
            if (centerRightButton != null) {
                centerRightButton.setChecked(true);
            }
        }
    }

    /**
     * 判断是不是左边的频道选中（右边未选中时也视为左边选中）
     * 
     * @return
     */
    public boolean isLeftChecked() {
        // Left counts as checked when it is checked, or else when the right button is missing or
        // unchecked, so with both unchecked the result is true.
        if (centerLeftButton != null && centerLeftButton.isChecked()) {
            return true;
        }
        return centerRightButton == null || !centerRightButton.isChecked();
    }

    /**
     * 解析xml属性
     */
    private void parseAttributes(AttributeSet attrs, Context context) {
        // With no AttributeSet the light layout is inflated and no attributes are applied.
        if (attrs != null) {
            Resources res = getResources();
            // The views must be inflated before the setters below run, since they all dereference
            // the view fields.
            initViews(context,
        			attrs.getAttributeBooleanValue("http://schemas.android.com/apk/res-auto",
        					"black_navibar", false),
            		attrs.getAttributeBooleanValue("http://schemas.android.com/apk/res-auto",
        					"center_menu", false));

            // 获取属性值
            int title = attrs.getAttributeResourceValue("http://schemas.android.com/apk/res-auto", "text", -1);
            // getAttributeResourceValue returns the -1 default when the attribute is absent or is
            // not a resource reference, so -1 marks each id as unset and the later checks use >
            // -1.
            int backTitle = attrs.getAttributeResourceValue("http://schemas.android.com/apk/res-auto", "back_text", -1);
            int forwardTitle = attrs.getAttributeResourceValue(
                    "http://schemas.android.com/apk/res-auto", "forward_text", -1);
            int backImg = attrs.getAttributeResourceValue("http://schemas.android.com/apk/res-auto", "back_img", -1);
            int forwardImg = attrs.getAttributeResourceValue("http://schemas.android.com/apk/res-auto", "forward_img",
                    -1);
            // page_type defaults to 0, which shows back and hides forward.
            int type = attrs.getAttributeIntValue("http://schemas.android.com/apk/res-auto", "page_type", 0);
            boolean isBackDefault = attrs.getAttributeBooleanValue("http://schemas.android.com/apk/res-auto",
                    "back_default", false);
            boolean isForwardDefault = attrs.getAttributeBooleanValue("http://schemas.android.com/apk/res-auto",
                    "forward_default", false);
            

            // get color and font size
            final TypedArray navibarAttributeArray = context.obtainStyledAttributes(attrs, R.styleable.NaviBar);
            // Indexes 3 and 4 follow the order of the NaviBar styleable array; only the back
            // button's color and text size are read from it.
            if (navibarAttributeArray != null) {
                // get color (styleable index 3)
                if (navibarAttributeArray.hasValue(3)) {
                    final ColorStateList backTextColors = navibarAttributeArray
                            .getColorStateList(3);
                    if (backTextColors != null) {
                        setBackTitleColor(backTextColors);
                    }
                }
                // get text size (styleable index 4)
                if (navibarAttributeArray.hasValue(4)) {
                    // The value is already in pixels; 0 counts as unset, and setBackTitleSize
                    // applies it in pixel units so it is not scaled a second time.
                    final int backTextSize = navibarAttributeArray
                            .getDimensionPixelSize(4, 0);
                    if (backTextSize != 0) {
                        setBackTitleSize(backTextSize);
                    }
                }
            }
            navibarAttributeArray.recycle();

            // Order matters: setBackTitle swaps the back background for the selector drawable,
            // then setBackImg, if back_img is given, replaces it, so back_img wins over the
            // background that back_text brings.
            if (title > -1) {
                setTitle(res.getString(title));
            }
            if (backTitle > -1) {
                setBackTitle(res.getString(backTitle));
            }
            if (forwardTitle > -1) {
                setForwardTitle(res.getString(forwardTitle));
            }
            if (backImg > -1) {
                setBackImg(backImg);
            }
            if (forwardImg > -1) {
                setForwardImg(forwardImg);
            }
            // These default listeners finish the host activity; a later setBackListener(listener)
            // or setForwardListener call replaces them, since a view keeps only one click
            // listener.
            if (isBackDefault) {
                setBackListener();
            }
            if (isForwardDefault) {
                setForwardFinishOnClick();
            }

            // Applied last, so its visibility settings override whatever the earlier setters left;
            // type 2 also installs the finishing back listener even when back_default is false.
            applyPageType(type);
        } else {
            // 没有属性时加载默认布局
            initViews(context,false, false);
        }
    }

    private void applyPageType(int type) {
        // Values 0 and 2 and any unknown value show back only; 1 hides both; 3 and 4 show both; 5
        // and 6 show forward only.
        switch (type) {
            case 0:
                setBackVisibility(View.VISIBLE);
                setForwardVisibility(View.GONE);
                break;
            case 1:
                setBackVisibility(View.GONE);
                setForwardVisibility(View.GONE);
                break;
            case 2:
                setBackVisibility(View.VISIBLE);
                setForwardVisibility(View.GONE);
                setBackListener();
                break;
            case 3:
                setBackVisibility(View.VISIBLE);
                setForwardVisibility(View.VISIBLE);
                break;
            case 4:
                setBackVisibility(View.VISIBLE);
                setForwardVisibility(View.VISIBLE);
                break;
            case 5:
                setBackVisibility(View.GONE);
                setForwardVisibility(View.VISIBLE);
                break;
            case 6:
                setBackVisibility(View.GONE);
                setForwardVisibility(View.VISIBLE);
                break;
            default:
                setBackVisibility(View.VISIBLE);
                setForwardVisibility(View.GONE);
        }
    }

    /**
     * 设置默认的返回事件
     */
    private void setBackListener() {
        // Finishes only when the clicked view's context is an Activity; with any other context the
        // click does nothing.
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Context context = v.getContext();
                if (context instanceof Activity) {
                    ((Activity) context).finish();
                }
            }
        });
    }

    private void setForwardFinishOnClick() {
        forwardButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Context context = v.getContext();
                if (context instanceof Activity) {
                    ((Activity) context).finish();
                }
            }
        });
    }

    /**
     * 更改返回监听
     */
    public void setBackListener(View.OnClickListener listener) {
        backButton.setOnClickListener(listener);
    }

    /**
     * 更改右侧功能监听
     */
    public void setForwardListener(View.OnClickListener listener) {
        // A NavibarForwardListener receives the badge image before it is registered, so it can
        // drive notificationImage itself.
        if (listener instanceof NavibarForwardListener) {
            NavibarForwardListener forwardClickListener = (NavibarForwardListener) listener;
            forwardClickListener.setBadgeView(notificationImage);
            forwardButton.setOnClickListener(listener);
        }
        forwardButton.setOnClickListener(listener);
    }

    public void setForwardLongClickListener(View.OnLongClickListener listener) {
        forwardButton.setOnLongClickListener(listener);
    }

    /**
     * 设置标题文字
     */
    public void setTitle(String title) {
        titleText.setText(title);
        setTextTitleSync(title);
    }

    /* 设置进度条的可见性 */
    public void setProgressBarVisibility(int visibility) {
        progressBar.setVisibility(visibility);
    }

    public void setCenterMenuVisibility(int visibility) {
        if (visibility == GONE) {
            // Title text and center menu exclude each other: GONE restores the title, while any
            // other value, INVISIBLE included, shows the menu and hides the title.
            centerMenu.setVisibility(GONE);
            titleText.setVisibility(VISIBLE);
        } else {
            centerMenu.setVisibility(VISIBLE);
            titleText.setVisibility(GONE);
        }
    }

    public void setCenterLeftBtnText(String textStr) {
        centerLeftButton.setText(textStr);
    }

    public void setCenterRightBtnText(String textStr) {
        centerRightButton.setText(textStr);
    }

    public void setCenterBtnsCheckedChangeListener(final RadioGroup.OnCheckedChangeListener listener) {
        centerMenu.setOnCheckedChangeListener(listener);
    }

    /**
     * 设置左上角图标的标题
     */
    public void setBackTitle(String title) {
        backButton.setText(title);
        // Setting a title also switches the back button to the selector background, which replaces
        // any image set earlier.
        backButton.setBackgroundResource(R.drawable.navbar_select_btn_bg);
        // New button text changes the button's measured width, so the title margins are recomputed
        // with the current title.
        setTextTitleSync(titleText.getText().toString());
    }

    public void setBackTitleColor(ColorStateList backTitleColor) {
        backButton.setTextColor(backTitleColor);
    }

    public void setBackTitleSize(float size) {
            // The size is taken as raw pixels, matching the pixel value that parseAttributes reads
            // from the styled attributes.
            backButton.setTextSize(TypedValue.COMPLEX_UNIT_PX, size);
    }

    /**
     * 设置右侧图标的标题
     */
    public void setForwardTitle(String title) {
        forwardButton.setText(title);
        setTextTitleSync(titleText.getText().toString());
    }

    public void setBackImg(int resId) {
        setButtonBackground(backButton, resId);
        setTextTitleSync(titleText.getText().toString());
    }

    public void setForwardImg(int resId) {
        setButtonBackground(forwardButton, resId);
        setTextTitleSync(titleText.getText().toString());
    }

    /**
     * 设置右侧按钮的id
     * 
     * @param id
     */
    public void setForwardButtonId(@IdRes int id) {
        // After this call findViewById(R.id.forward_btn) no longer finds the button, but this
        // class keeps working through its field reference.
        forwardButton.setId(id);
    }
    
    public void setBackButtonId(@IdRes int id){
    	backButton.setId(id);
    }

    /**
     * 设置参加活动按钮的引导动画
     */
    public void setF2fGuidAnimation() {

        // Cancels any running guide animations first, so a repeated call restarts them instead of
        // stacking them.
        cleanF2fGuidAniamtion();

        // Rotates the forward button half a turn about its center after a 1 s delay, then reverses
        // once: a 1 s offset plus two 1 s passes, about 3 s in all.
        RotateAnimation animation = new RotateAnimation(0, 180, RotateAnimation.RELATIVE_TO_SELF, 0.5f,
                RotateAnimation.RELATIVE_TO_SELF, 0.5f);
        animation.setDuration(1 * 1000);
        animation.setRepeatMode(Animation.REVERSE);
        animation.setRepeatCount(1);
        animation.setStartOffset(1000);
        forwardButton.startAnimation(animation);

        // The guide image grows from zero with its pivot at its right edge and vertical center,
        // then shrinks back on the reversed repeat.
        ScaleAnimation scaleAnimation = new ScaleAnimation(0, 1, 0, 1, RotateAnimation.RELATIVE_TO_SELF, 1,
                RotateAnimation.RELATIVE_TO_SELF, 0.5f);
        scaleAnimation.setDuration(1 * 1000);
        scaleAnimation.setRepeatMode(Animation.REVERSE);
        scaleAnimation.setRepeatCount(1);
        scaleAnimation.setStartOffset(1000);
        f2fGuidImage.startAnimation(scaleAnimation);

        scaleAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationEnd(Animation animation) {

                // Hides the guide image when the grow-and-shrink ends; without fillAfter the view
                // would snap back to full size.
                f2fGuidImage.setVisibility(View.GONE);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }

            @Override
            public void onAnimationStart(Animation animation) {
            }
        });
    }

    /**
     * 取消引导动画
     */
    public void cleanF2fGuidAniamtion() {
        // cancel stops each animation and clearAnimation then detaches it from its view; both
        // views are handled even if only one was animating.
        Animation animation1 = forwardButton.getAnimation();
        if (animation1 != null) {
            animation1.cancel();
        }
        Animation animation2 = f2fGuidImage.getAnimation();
        if (animation2 != null) {
            animation2.cancel();
        }
        forwardButton.clearAnimation();
        f2fGuidImage.clearAnimation();
    }

    public void setBackVisibility(int visibility) {
        backButton.setVisibility(visibility);
    }

    public void setForwardVisibility(int visibility) {
        forwardButton.setVisibility(visibility);
    }

    public void setBackEnable(boolean enable) {
        backButton.setEnabled(enable);
    }

    public void setForwardEnable(boolean enable) {
        forwardButton.setEnabled(enable);
        // Enabling or disabling also overwrites any color set earlier through setForwardTextColor.
        if (enable) {
            setForwardTextColor(getResources().getColor(R.color.c_7));
        } else {
            setForwardTextColor(getResources().getColor(R.color.c_12));
        }
    }

    /*
     * 设置右侧按钮的文字颜色
     */
    public void setForwardTextColor(@ColorInt int color) {
        forwardButton.setTextColor(color);
    }

    /**
     * 设置按钮背景
     * 
     * @param btn
     * @param resId
     */
    private void setButtonBackground(View btn, int resId) {
        // Looks the drawable up through Resources, so resId must name a drawable or getDrawable
        // throws.
        btn.setBackgroundDrawable(getResources().getDrawable(resId));
    }

    public void setCenterIconVisibility(int visiblity) {
        if (centerIcon != null) {
            centerIcon.setVisibility(visiblity);
        }
    }

    public void setCenterIconDrawable(int drawableId) {
        if (centerIcon != null) {
            centerIcon.setImageResource(drawableId);
        }
    }

    public void setCenterIconDrawable(Drawable drawable) {
        if (centerIcon != null) {
            centerIcon.setImageDrawable(drawable);
        }
    }

    public void setNotificationVisibility(int visiblity) {
        notificationImage.setVisibility(visiblity);
    }

    public void setF2fCreateGuidVisibility(int visiblity) {
        f2fGuidImage.setVisibility(visiblity);
    }

    /**
     * 更改返回按钮
     */
    public void changeBackButton(int stringId) {
        // Drops the background so the button shows only its text; recoverBackButton reverses this
        // by clearing the text and restoring a drawable.
        backButton.setBackground(null);
        backButton.setText(stringId);
        setTextTitleSync(titleText.getText().toString());
    }

    /**
     * 恢复返回按钮
     */
    public void recoverBackButton(int resBackground) {
        backButton.setText("");
        backButton.setBackground(ResourcesCompat.getDrawable(getResources(), resBackground, null));
        setTextTitleSync(titleText.getText().toString());
    }
    
    /**
     * 更改右侧按钮
     */
    public void changeForwardButton(int stringId) {
        forwardButton.setBackground(null);
        forwardButton.setText(stringId);
        setTextTitleSync(titleText.getText().toString());
    }

    /**
     * 恢复右侧按钮
     */
    public void recoverForwardButton(int resBackground) {
        forwardButton.setText("");
        forwardButton.setBackground(ResourcesCompat.getDrawable(getResources(), resBackground, null));
        setTextTitleSync(titleText.getText().toString());
    }
    

    /**
     * 根据设置title
     * @param title 需要设置的文字
     */
    public void setTextTitleSync(String title) {
        // A null or empty title, or a missing view, skips the whole update, so neither the text
        // nor the margins change.
        if (titleLayout != null && titleText != null && !TextUtils.isEmpty(title)) {
            int greaterPadding;
            RelativeLayout.LayoutParams param;
            // 根据两侧按钮的宽度动态设置title的margin
            final float scale = getResources().getDisplayMetrics().density;
            // 10 dp rounded to pixels: at density 2.0 this gives 20.5, which the cast turns into
            // 20 px.
            final int paddingSpace = (int) (10 * scale + 0.5f);
            // measure(0, 0) passes UNSPECIFIED specs, so each button reports its natural width
            // from its current text and background, even before layout.
            backButton.measure(0, 0);
            forwardButton.measure(0, 0);
            // Each side is at least the h_6 dimension plus the padding; with h_6 at 80 px, a 120
            // px back button and a 60 px forward button give 140 and 100.
            final int backWidth = (int) (Math.max(backButton.getMeasuredWidth(),
                    getResources().getDimension(R.dimen.h_6)) + paddingSpace);
            final int forwardWidth = (int) (Math.max(forwardButton
                    .getMeasuredWidth(), getResources().getDimension(R.dimen.h_6)) + paddingSpace);

            // The new params replace any RelativeLayout rules the layout file gave title_layout.
            param = new RelativeLayout.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT);
            // The larger width goes on both sides so the title stays centered; the example above
            // yields 140 px margins left and right.
            if (backWidth > forwardWidth) {
                greaterPadding = backWidth;
            } else {
                greaterPadding = forwardWidth;
            }
            param.setMargins(greaterPadding, 0, greaterPadding, 0);
            titleLayout.setLayoutParams(param);
            titleText.setText(title);
        }
    }
}
