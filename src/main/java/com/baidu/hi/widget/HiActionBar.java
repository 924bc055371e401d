/*
 * Custom navigation bar that inflates a fixed layout of back, forward, title, center menu,
 * progress and avatar views into itself and exposes setters for them. When built from XML,
 * readAttributes calls initViews to inflate the layout and hide the optional views, then applies
 * custom attributes, a styleable block and a page type preset that reveals the views that preset
 * needs. The forward checkbox and the self avatar sit in ViewStubs and are inflated only on
 * demand. Setters that change a side view's content or visibility re-arm setTitleMaxWidth, which
 * after the next layout caps the title width so the title stays centered between the two sides.
 * The static changeEnable flag switches sizes and styles, and it only affects bars initialized
 * after it is set.
 */
package com.baidu.hi.widget;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.view.ViewTreeObserver;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.ColorInt;
import androidx.annotation.ColorRes;
import androidx.annotation.DrawableRes;
import androidx.annotation.IdRes;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.baidu.hi.utils.DrawableUtils;
import com.baidu.hi.utils.LogUtil;
import com.facebook.drawee.view.SimpleDraweeView;

public class HiActionBar extends RelativeLayout {

    public static final String TAG = "HiActionBar";
    /**
     * Shared by every instance. It is read during initViews and initSelfAvatar, so it must be set
     * before a bar is inflated. Changing it later does not restyle bars that are already built.
     */
    public static boolean changeEnable;

    public View rootLayout = null;

    /**
     * Stays null until initSelfAvatar runs. After the stub inflates, it leaves the hierarchy, so a
     * later lookup by its id returns null.
     */
    public ViewStub selfAvatarStub = null;
    public SimpleDraweeView selfAvatar = null;
    public SimpleDraweeView selfAvatarHonor = null;
    public ImageView avatarNotification = null;
    public Button backBtn = null;
    public Button backBtn2 = null;
    public Button forwardBtn = null;
    public ImageView notificationImg = null;
    public Button forwardBtn2 = null;
    public TextView forwardBtn2Num = null;
    public Button forwardBtn3 = null;
    /**
     * Null until initForwardCheckbox inflates its stub, which is why every checkbox setter checks
     * it first.
     */
    @Nullable
    public CheckBox forwardCheckbox = null;
    public TextView titleText = null;
    public ImageView redIcon = null;
    public DelayedRefreshProgressBar progressBar = null;
    public CheckableImageView shelveBtn = null;
    public RadioGroup centerMenu = null;
    public RadioButton centerLeftBtn = null;
    public RadioButton centerRightBtn = null;
    public ImageView centerIcon = null;

    /**
     * Display width in pixels, captured once in initViews. It is the total from which
     * setTitleMaxWidth subtracts twice the wider side.
     */
    public int screenWidth;
    /**
     * Fallback title width used when the centering formula gives zero or less.
     */
    public int minTitleWidth;

    /**
     * This constructor never calls initViews, so the layout is not inflated and every view field
     * stays null. The null-checking helpers then do nothing.
     */
    public HiActionBar(Context context) {
        super(context);

    }

    public HiActionBar(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        // In the layout editor, inflation and attribute reading are skipped so the preview does
        // not run the runtime setup.
        if (isInEditMode()) {
            return;
        }
        readAttributes(attrs, context);
    }

    public HiActionBar(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        if (isInEditMode()) {
            return;
        }
        readAttributes(attrs, context);
    }

    /**
     * The view's context is only finished when it is an Activity itself. A view whose context
     * wraps an Activity, such as a themed ContextWrapper, is left alone.
     */
    public static void finishContextActivity(View v) {
        Context context = v.getContext();
        if (context instanceof Activity) {
            ((Activity) context).finish();
        }
    }

    public static void finishHostActivity(View v) {
        Context context = v.getContext();
        if (context instanceof Activity) {
            ((Activity) context).finish();
        }
    }

    /**
     * Target of the cover's click listener. With a listener attached, the cover takes taps that
     * would otherwise reach the views beneath it, and nothing else happens.
     */
    public static void onCoverClick(View v) {

    }

    public static void setChangeEnable(boolean changeEnable) {
        HiActionBar.changeEnable = changeEnable;
    }

    // 设置标题最大宽度
    private void setTitleMaxWidth(View lastView) {
        // Without a title there is nothing to size, and without an anchor view there is no
        // observer to wait on.
        if (titleText == null || lastView == null) {
            return;
        }
        // Widths are only known after layout, so the calculation is deferred to the next global
        // layout of the anchor view. The listener removes itself on its first call, so each call
        // to this method measures exactly once.
        lastView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                lastView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                // The wider side decides the cap because the title is centered, so the narrower
                // side gets the same spare margin. For example, with screenWidth 1080, a right
                // side of 120 + 96 = 216 and a left side of 150, the cap is 1080 - 2 * 216 = 648.
                int rightWidth = sumVisibleWidths(forwardBtn, forwardBtn2, centerIcon, shelveBtn);
                int leftWidth = sumVisibleWidths(backBtn, backBtn2, progressBar, shelveBtn);
                int maxWidth = screenWidth - Math.max(rightWidth, leftWidth) * 2; // 用来控制居中
                // A crowded bar can drive the formula to zero or below. In that case the title
                // falls back to the minimum dimension instead of collapsing.
                titleText.setMaxWidth(maxWidth > 0 ? maxWidth : minTitleWidth);
            }
        });
    }

    public final int getVisibleWidth(View view) {
        // Only GONE views count as zero. INVISIBLE views still take their space, so their width is
        // counted. A null view reports GONE through getViewVisibility and also adds zero, so
        // callers may pass fields that were never inflated.
        return getViewVisibility(view) == GONE ? 0 : view.getWidth();
    }

    public int sumVisibleWidths(View... views) {
        int totalWidth = 0;
        for (View view : views) {
            totalWidth += getVisibleWidth(view);
        }
        return totalWidth;
    }

    public final void initViews(Context context, boolean isBlueNavibar, boolean hasCenterMenu) {
        // Attaches the layout directly to this RelativeLayout, so every findViewById below
        // searches this bar's own children.
        LayoutInflater.from(context).inflate(R.layout.hi_action_bar, this, true);
        int colorTextBlue = context.getResources().getColor(R.color.actionbar_text_color_blue, null);
        int colorText = context.getResources().getColor(R.color.actionbar_text_color, null);
        screenWidth = getResources().getDisplayMetrics().widthPixels;
        minTitleWidth = getResources().getDimensionPixelSize(R.dimen.m_7); // titleText最小时的宽度

        // Each optional view is hidden right after lookup. A fresh bar shows only the title until
        // a page type or setter reveals more.
        progressBar = (DelayedRefreshProgressBar) findViewById(R.id.navibar_progressbar);
        setProgressBarVisibility(GONE);
        shelveBtn = (CheckableImageView) findViewById(R.id.shelve_as_task_btn);
        centerIcon = (ImageView) findViewById(R.id.navibar_center_icon);
        setCenterIconVisibility(GONE);
        backBtn = (Button) findViewById(R.id.back_btn);
        setBackVisibility(GONE);
        backBtn2 = (Button) findViewById(R.id.back_btn2);
        setBackButton2Visibility(GONE);
        forwardBtn = (Button) findViewById(R.id.forward_btn);
        setForwardVisibility(GONE);
        notificationImg = (ImageView) findViewById(R.id.notification_img);
        setNotificationVisibility(GONE);
        forwardBtn2 = (Button) findViewById(R.id.forward_btn2);
        setForwardBtn2Visibility(GONE);
        forwardBtn2Num = (TextView) findViewById(R.id.forward_btn2_num);
        // A count of zero hides the badge and clears its text.
        setForwardBtn2Num(0);
        // The alternate style gives the badge a background image, a small top margin and
        // horizontal padding. These fit the smaller text size chosen at the end of this method.
        if (changeEnable) {
            forwardBtn2Num.setBackgroundResource(R.drawable.conversation_message_prompts_img);
            RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) forwardBtn2Num.getLayoutParams();
            lp.setMargins(0, (int) context.getResources().getDimension(R.dimen.px_5), 0, 0);
            forwardBtn2Num.setPadding((int) context.getResources().getDimension(R.dimen.px_8), 0,
                    (int) context.getResources().getDimension(R.dimen.px_8), 0);
        }
        forwardBtn3 = (Button) findViewById(R.id.forward_btn3);
        setForwardBtn3Visibility(GONE);
        titleText = (TextView) findViewById(R.id.title_text);
        redIcon = (ImageView) findViewById(R.id.red_icon);
        centerMenu = (RadioGroup) findViewById(R.id.center_menu);
        centerLeftBtn = (RadioButton) findViewById(R.id.center_left_btn);
        centerRightBtn = (RadioButton) findViewById(R.id.center_right_btn);
        setCenterMenuVisibility(GONE);
        rootLayout = findViewById(R.id.navibar_layout_root);

        // The blue and default branches apply the same text sizes and differ only in the
        // background color and the text color.
        if (isBlueNavibar) {
            setViewBackground(rootLayout, R.color.actionbar_background_blue);
            setTextColorValue(backBtn, colorTextBlue);
            setTextSizePx(backBtn, context.getResources().getDimension(R.dimen.f_2));
            setTextColorValue(backBtn2, colorTextBlue);
            setTextSizePx(backBtn2, context.getResources().getDimension(R.dimen.f_2));
            setTextColorValue(titleText, colorTextBlue);
            setTextSizePx(titleText, context.getResources().getDimension(R.dimen.f_1));
            setTextColorValue(forwardBtn, colorTextBlue);
            setTextSizePx(forwardBtn, context.getResources().getDimension(R.dimen.f_2));
            setTextColorValue(forwardBtn2Num, colorTextBlue);

        } else {
            setViewBackground(rootLayout, R.color.actionbar_background);
            setTextColorValue(backBtn, colorText);
            setTextSizePx(backBtn, context.getResources().getDimension(R.dimen.f_2));
            setTextColorValue(backBtn2, colorText);
            setTextSizePx(backBtn2, context.getResources().getDimension(R.dimen.f_2));
            setTextColorValue(titleText, colorText);
            setTextSizePx(titleText, context.getResources().getDimension(R.dimen.f_1));
            setTextColorValue(forwardBtn, colorText);
            setTextSizePx(forwardBtn, context.getResources().getDimension(R.dimen.f_2));
            setTextColorValue(forwardBtn2Num, colorText);
        }
        // The badge text size depends only on changeEnable: f_5 when set, f_4 otherwise. It is
        // applied after the color branch so both palettes share it.
        setTextSizePx(forwardBtn2Num, changeEnable ? context.getResources().getDimension(R.dimen.f_5) :
                context.getResources().getDimension(R.dimen.f_4));
    }


    /**
     * Idempotent inflation: once the stub has inflated it is gone from the hierarchy, so the null
     * check on forwardCheckbox keeps a second call from searching again. A null listener is
     * accepted and simply leaves the checkbox without a callback.
     */
    public void initForwardCheckbox(CompoundButton.OnCheckedChangeListener listener) {
        if (forwardCheckbox == null) {
            ViewStub viewStub = (ViewStub) findViewById(R.id.action_bar_forward_checkbox_stub);
            if (viewStub != null) {
                viewStub.inflate();
                forwardCheckbox = (CheckBox) findViewById(R.id.action_bar_forward_checkbox);
            }
        }
        if (forwardCheckbox != null) {
            forwardCheckbox.setOnCheckedChangeListener(listener);
        }
        // The three forward buttons are hidden on every call, even when the stub could not be
        // found.
        setForwardVisibility(View.GONE);
        setForwardBtn2Visibility(View.GONE);
        setForwardBtn3Visibility(View.GONE);
    }

    /**
     * The parent check guards against inflating twice, because an inflated stub is detached from
     * its parent. On a repeat call, the stub lookup returns null, the block is skipped and only
     * the layout changes below run again.
     */
    public final void initSelfAvatar() {
        selfAvatarStub = (ViewStub) findViewById(R.id.action_bar_self_avatar_stub);
        if (selfAvatarStub != null && selfAvatarStub.getParent() != null) {
            selfAvatarStub.inflate();
            selfAvatar = (SimpleDraweeView) findViewById(R.id.navi_bar_self_avatar);
            selfAvatarHonor = (SimpleDraweeView) findViewById(R.id.navi_bar_self_avatar_honor);
            avatarNotification = (ImageView) findViewById(R.id.navi_bar_self_avatar_notification);
            // The alternate style resizes the stub's slot and both avatar images to the same
            // square dimension.
            if (changeEnable) {
                ViewGroup.LayoutParams params = selfAvatarStub.getLayoutParams();
                params.width = (int) getResources().getDimension(R.dimen.px_44);
                selfAvatarStub.setLayoutParams(params);

                ViewGroup.LayoutParams selfAvatarParames = selfAvatar.getLayoutParams();
                selfAvatarParames.width = (int) getResources().getDimension(R.dimen.px_44);
                selfAvatarParames.height = (int) getResources().getDimension(R.dimen.px_44);
                selfAvatar.setLayoutParams(selfAvatarParames);

                ViewGroup.LayoutParams avatarHonorParams = selfAvatarHonor.getLayoutParams();
                avatarHonorParams.width = (int) getResources().getDimension(R.dimen.px_44);
                avatarHonorParams.height = (int) getResources().getDimension(R.dimen.px_44);
                selfAvatarHonor.setLayoutParams(avatarHonorParams);
            }
        }

        // 调整居中位置相对于自己的头像的位置
        LayoutParams lp = (LayoutParams) findViewById(R.id.center_btns).getLayoutParams();
        // Passing 0 as the subject clears the centering rule, so the center group can anchor to
        // the left instead.
        lp.addRule(CENTER_HORIZONTAL, 0);
        // With no avatar, the center group sits against the left edge. With an avatar, it follows
        // the avatar container with a smaller margin.
        if (selfAvatar == null) {
            lp.addRule(ALIGN_PARENT_LEFT);
            lp.leftMargin = getResources().getDimensionPixelSize(R.dimen.px_21);
        } else {
            lp.addRule(RelativeLayout.RIGHT_OF, R.id.action_bar_self_avatar_container);
            lp.leftMargin = getResources().getDimensionPixelSize(R.dimen.px_13);
        }
        if (changeEnable) {
            titleText.setTextAppearance(getContext(), R.style.f_1_L_15);
        } else {
            titleText.setTextAppearance(getContext(), R.style.f_1_L_1);
        }

        // 其他相关界面元素调整
        setViewVisibility(findViewById(R.id.back_btn_container), View.GONE);
        // Hiding the back container and the divider, and showing forward, forward2 and the center
        // icon, turns the bar into the avatar style header used by page type 8.
        setViewVisibility(findViewById(R.id.bottom_divider), View.GONE);
        setViewVisibility(forwardBtn, View.VISIBLE);
        setViewVisibility(forwardBtn2, View.VISIBLE);
        setViewVisibility(centerIcon, View.VISIBLE);
    }

    public final void applyPageType(int pageType) {
        // Maps the page_type attribute to a visibility preset. Cases 0 and default both show back
        // and hide forward. Cases 2 and 9 also make back finish the Activity. Cases 3 and 4 show
        // both buttons, and cases 5 and 6 show forward only. Case 7 adds forward2 and the center
        // icon, case 8 switches to the avatar header, and case 9 also inflates the forward
        // checkbox with no listener.
        switch (pageType) {
            case 0:
                setViewVisibility(backBtn, View.VISIBLE);
                setViewVisibility(forwardBtn, View.GONE);
                break;
            case 1:
                setViewVisibility(backBtn, View.GONE);
                setViewVisibility(forwardBtn, View.GONE);
                break;
            case 2:
                setViewVisibility(backBtn, View.VISIBLE);
                setViewVisibility(forwardBtn, View.GONE);
                setBackFinishListener();
                break;
            case 3:
                setViewVisibility(backBtn, View.VISIBLE);
                setViewVisibility(forwardBtn, View.VISIBLE);
                break;
            case 4:
                setViewVisibility(backBtn, View.VISIBLE);
                setViewVisibility(forwardBtn, View.VISIBLE);
                break;
            case 5:
                setViewVisibility(backBtn, View.GONE);
                setViewVisibility(forwardBtn, View.VISIBLE);
                break;
            case 6:
                setViewVisibility(backBtn, View.GONE);
                setViewVisibility(forwardBtn, View.VISIBLE);
                break;
            case 7:
                setViewVisibility(backBtn, View.VISIBLE);
                setViewVisibility(forwardBtn, View.VISIBLE);
                setViewVisibility(forwardBtn2, View.VISIBLE);
                setViewVisibility(centerIcon, View.VISIBLE);
                break;
            case 8:
                initSelfAvatar();
                break;
            case 9:
                setViewVisibility(backBtn, View.VISIBLE);
                setViewVisibility(forwardBtn, View.GONE);
                setBackFinishListener();
                initForwardCheckbox(null);
                break;
            default:
                setViewVisibility(backBtn, View.VISIBLE);
                setViewVisibility(forwardBtn, View.GONE);
        }
    }

    @SuppressLint("ResourceType")
    public final void readAttributes(AttributeSet attrs, Context context) {
        // Without attributes, the bar still inflates using the default palette and no preset. The
        // title cap is registered on both paths by the last line of this method.
        if (attrs != null) {
            Resources resources = getResources();
            boolean isBlueNavibar = attrs.getAttributeBooleanValue(
                    AttributeSetTag.NAMESPACE,
                    AttributeSetTag.BLUE_NAVIBAR, false);
            boolean hasCenterMenu = attrs.getAttributeBooleanValue(
                    AttributeSetTag.NAMESPACE,
                    AttributeSetTag.CENTER_MENU, false);

            // Views must be inflated before any attribute is applied, because every setter below
            // acts on the fields initViews fills.
            initViews(context, isBlueNavibar, hasCenterMenu);

            // getAttributeResourceValue returns the given default 0 when an attribute is absent,
            // so 0 throughout means the attribute was not set.
            int navibarRootBgId = attrs.getAttributeResourceValue(
                    AttributeSetTag.NAMESPACE,
                    AttributeSetTag.NAVI_BACKGROUND, 0);
            int titleId = attrs.getAttributeResourceValue(
                    AttributeSetTag.NAMESPACE,
                    AttributeSetTag.TEXT, 0);
            int backTitleId = attrs.getAttributeResourceValue(
                    AttributeSetTag.NAMESPACE,
                    AttributeSetTag.BACK_TEXT, 0);
            int forwardTitleId = attrs.getAttributeResourceValue(
                    AttributeSetTag.NAMESPACE,
                    AttributeSetTag.FORWARD_TEXT, 0);
            int backImageId = attrs.getAttributeResourceValue(
                    AttributeSetTag.NAMESPACE,
                    AttributeSetTag.BACK_IMG, 0);
            int forwardImageId = attrs.getAttributeResourceValue(
                    AttributeSetTag.NAMESPACE,
                    AttributeSetTag.FORWARD_IMG, 0);
            int forward2ImageId = attrs.getAttributeResourceValue(
                    AttributeSetTag.NAMESPACE,
                    AttributeSetTag.FORWARD2_IMG, 0);
            int centerIconId = attrs.getAttributeResourceValue(
                    AttributeSetTag.NAMESPACE,
                    AttributeSetTag.CENTER_ICON_IMG, 0);
            int pageType = attrs.getAttributeIntValue(
                    AttributeSetTag.NAMESPACE,
                    AttributeSetTag.PAGE_TYPE, 0);

            boolean isBackDefault = attrs.getAttributeBooleanValue(
                    AttributeSetTag.NAMESPACE,
                    AttributeSetTag.BACK_DEFAULT, false);
            boolean isForwardDefault = attrs.getAttributeBooleanValue(
                    AttributeSetTag.NAMESPACE,
                    AttributeSetTag.FORWARD_DEFAULT, false);
            // The divider defaults to shown. Only an explicit false hides it.
            boolean showBottomDivider = attrs.getAttributeBooleanValue(
                    AttributeSetTag.NAMESPACE,
                    AttributeSetTag.BOTTOM_DIVIDER, true);
            TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.HiActionBar);

            // 返回标题文字颜色
            if (typedArray.hasValue(R.styleable.HiActionBar_back_text_color)) {
                ColorStateList color = typedArray
                        .getColorStateList(R.styleable.HiActionBar_back_text_color);
                if (color != null) {
                    ColorStateList.valueOf(0x6f);
                    setBackTitleColor(color);
                }
            }

            // 返回标题文字大小
            if (typedArray.hasValue(R.styleable.HiActionBar_back_text_size)) {
                int textSize = typedArray
                        .getDimensionPixelSize(R.styleable.HiActionBar_back_text_size, 0);
                if (textSize != 0) {
                    setBackTitleSize(textSize);
                }
            }

            // 导航栏背景
            if (typedArray.hasValue(R.styleable.HiActionBar_background_color)) {
                int defaultColor = context.getResources().getColor(R.color.L_12, null);
                int color = typedArray
                        .getColor(R.styleable.HiActionBar_background_color, defaultColor);
                setViewBackgroundColor(rootLayout, color);
            }

            // The TypedArray is recycled once its three values are read, and nothing after this
            // point reads from it.
            typedArray.recycle();

            if (!showBottomDivider) {
                // INVISIBLE rather than GONE keeps the divider's space in the layout.
                findViewById(R.id.bottom_divider).setVisibility(View.INVISIBLE);
            }

            if (navibarRootBgId != 0) {
                setRootBackground(navibarRootBgId);
            }
            if (titleId != 0) {
                setTitle(resources.getString(titleId));
            }
            // The back image is applied before the back text. setBackImg clears the text and sets
            // the image background. The text set next keeps that image, because the text selector
            // background is only used when no image was given.
            if (backImageId != 0) {
                setBackImg(backImageId);
            }
            if (backTitleId != 0) {
                setTextValue(backBtn, resources.getString(backTitleId));
                if (backImageId == 0) {
                    setViewBackground(backBtn, R.drawable.general_tx_selector);
                }
            }
            if (forwardTitleId != 0) {
                setTextValue(forwardBtn, resources.getString(forwardTitleId));
                setViewBackground(forwardBtn, R.drawable.general_tx_selector);
            }
            if (forwardImageId != 0) {
                setForwardImg(forwardImageId);
            }
            if (forward2ImageId != 0) {
                setForward2BtnImg(forward2ImageId);
            }
            if (centerIconId != 0) {
                setCenterIconDrawable(centerIconId);
            }
            if (isBackDefault) {
                setBackFinishListener();
            }
            if (isForwardDefault) {
                setForwardFinishListener();
            }
            // The page type preset runs last, so its visibility choices override the visibility
            // set by initViews.
            applyPageType(pageType);

        } else {
            initViews(context, false, false);
        }
        setTitleMaxWidth(titleText);
    }

    private void setRootBackground(int resId) {
        setViewBackground(rootLayout, resId);
    }

    /**
     * The SuppressLint annotations on these setters silence resource type lint checks on the
     * resource ids they pass.
     */
    @SuppressLint("ResourceType")
    public void setBackButton2Img(@DrawableRes int imgId) {
        setViewBackground(backBtn2, imgId);
        setTitleMaxWidth(backBtn2);
    }

    @SuppressLint("ResourceType")
    public void setBackButton2Title(String title) {
        setTextValue(backBtn2, title);
        setViewBackground(backBtn2, R.drawable.general_tx_selector);
        setTitleMaxWidth(backBtn2);
    }

    public void setBackButton2Visibility(int visibility) {
        setViewVisibility(backBtn2, visibility);
        setTitleMaxWidth(backBtn2);
    }

    /**
     * Clearing the title first also installs the text selector background, which the image then
     * replaces. Both inner steps register a title width pass.
     */
    public void setBackImg(int imgId) {
        setBackTitle(null);
        setViewBackground(backBtn, imgId);
        setTitleMaxWidth(backBtn);
    }

    @SuppressLint("ResourceType")
    public void setBackTitle(String title) {
        setTextValue(backBtn, title);
        setViewBackground(backBtn, R.drawable.general_tx_selector);
        setTitleMaxWidth(backBtn);
    }

    public void setBackVisibility(int visibility) {
        setViewVisibility(backBtn, visibility);
        setTitleMaxWidth(backBtn);
    }

    public void setCenterBtnsCheckedChangeListener
            (RadioGroup.OnCheckedChangeListener listener) {
        // The RadioGroup reports changes by the checked button's id.
        if (centerMenu != null) {
            centerMenu.setOnCheckedChangeListener(listener);
        }
    }

    public void setCenterIconDrawable(int iconId) {
        setImageViewResource(centerIcon, iconId);
        setTitleMaxWidth(centerIcon);
    }

    public void setCenterIconVisibility(int visibility) {
        setViewVisibility(centerIcon, visibility);
        setTitleMaxWidth(centerIcon);
    }

    public void setCenterMenuChecked(boolean isLeft) {
        // Both buttons are set explicitly, so the other one is cleared even when the RadioGroup
        // does not enforce exclusivity for these ids.
        if (isLeft) {
            if (centerLeftBtn != null) {
                centerLeftBtn.setChecked(true);
            }
            if (centerRightBtn != null) {
                centerRightBtn.setChecked(false);
            }
        } else {
            if (centerLeftBtn != null) {
                centerLeftBtn.setChecked(false);
            }
            if (centerRightBtn != null) {
                centerRightBtn.setChecked(true);
            }
        }
    }

    public void setCenterMenuVisibility(int visibility) {
        // The center menu and the title are mutually exclusive. Any value other than GONE,
        // including INVISIBLE, shows the menu as VISIBLE and hides the title.
        if (visibility == GONE) {
            setViewVisibility(centerMenu, GONE);
            setViewVisibility(titleText, VISIBLE);
        } else {
            setViewVisibility(centerMenu, VISIBLE);
            setViewVisibility(titleText, GONE);
        }
    }


    public void setCoverVisibility(int visibility, int imgShow, String bgcolor) {
        ConstraintLayout coverParent = (ConstraintLayout) findViewById(R.id.main_guide_cover);
        // Color.parseColor accepts forms such as #RRGGBB or #AARRGGBB and a set of color names,
        // and throws IllegalArgumentException for anything else. A null string also fails here
        // before any visibility changes.
        coverParent.setBackgroundColor(Color.parseColor(bgcolor));
        coverParent.setVisibility(visibility);
        LinearLayout guideImg = (LinearLayout) findViewById(R.id.main_guide_img);
        // Only the value 1 shows the guide image. Every other value hides it.
        if (imgShow == 1) {
            guideImg.setVisibility(View.VISIBLE);
        } else {
            guideImg.setVisibility(View.GONE);
        }

        // The click listener is attached only while the cover is visible and detached otherwise.
        if (visibility == View.VISIBLE) {
            coverParent.setOnClickListener(v -> onCoverClick(v));
        } else {
            coverParent.setOnClickListener(null);
        }
    }

    public void setForward2BtnImg(int imgId) {
        setViewBackground(forwardBtn2, imgId);
        setTitleMaxWidth(forwardBtn2);
    }

    public void setForward3BtnImg(int imgId) {
        setViewBackground(forwardBtn3, imgId);
        setTitleMaxWidth(forwardBtn3);
    }

    public void setForwardBtn2LongListener
            (OnClickListener listener, OnLongClickListener longClickListener) {
        setViewClickListener(forwardBtn2, listener);
        setViewLongClickListener(forwardBtn2, longClickListener);
    }

    public void setForwardBtn2Num(int num) {
        // The badge caps at two digits: 150 shows "99+", 5 shows "5", and 0 or any negative value
        // hides the badge and clears its text.
        if (num > 0) {
            setViewVisibility(forwardBtn2Num, VISIBLE);
            if (num > 99) {
                setTextValue(forwardBtn2Num, "99+");
            } else {
                setTextValue(forwardBtn2Num, String.valueOf(num));
            }
        } else {
            setViewVisibility(forwardBtn2Num, GONE);
            setTextValue(forwardBtn2Num, null);
        }
    }

    public void setForwardBtn2Visibility(int visibility) {
        setViewVisibility(forwardBtn2, visibility);
        setTitleMaxWidth(forwardBtn2);
    }

    public void setForwardBtn3Visibility(int visibility) {
        setViewVisibility(forwardBtn3, visibility);
        setTitleMaxWidth(forwardBtn3);
    }

    public void setForwardCheckboxChecked(boolean checked) {
        if (forwardCheckbox != null) {
            forwardCheckbox.setChecked(checked);
        }
    }

    public void setForwardCheckboxVisibility(boolean visibility) {
        if (forwardCheckbox != null) {
            // true maps to VISIBLE and false to GONE, so a hidden checkbox gives up its width.
            int visible = visibility ? View.VISIBLE : View.GONE;
            forwardCheckbox.setVisibility(visible);
        }
    }

    public void setForwardEnable(boolean enable) {
        setViewEnabled(forwardBtn, enable);
        // Enabling also recolors the forward text: L_1 when enabled and L_5 when disabled. The
        // color is set directly, so it replaces any color state list the button had.
        if (enable) {
            setForwardTextColor(getResources().getColor(R.color.L_1, null));
        } else {
            setForwardTextColor(getResources().getColor(R.color.L_5, null));
        }

    }

    public void setForwardImg(int imgId) {
        setViewBackground(forwardBtn, imgId);
        setTitleMaxWidth(forwardBtn);
    }

    @SuppressLint("ResourceType")
    public void setForwardTitle(String title) {
        setTextValue(forwardBtn, title);
        setViewBackground(forwardBtn, R.drawable.general_tx_selector);
        setTitleMaxWidth(forwardBtn);
    }

    public void setForwardVisibility(int visibility) {
        setViewVisibility(forwardBtn, visibility);
        setTitleMaxWidth(forwardBtn);
    }

    public void setProgressBarVisibility(int visibility) {
        setViewVisibility(progressBar, visibility);
        setTitleMaxWidth(progressBar);
        // Each visibility change of the progress bar is written to the debug log.
        LogUtil.d("progressBar", "setVisibility -> " + visibility);
    }

    public void setSelfAvatarImgOnClickListener(View.OnClickListener listener) {
        if (selfAvatar != null) {
            selfAvatar.setOnClickListener(listener);
        }
    }

    public void setShelveBtnVisibility(int visibility) {
        shelveBtn.setVisibility(visibility);
        setTitleMaxWidth(centerIcon);
    }

    public final void setTitleDrawable(TextView textView, int drawableId) {
        if (textView != null) {
            // Only positive ids load a drawable. Zero or negative clears all four compound
            // drawables.
            if (drawableId > 0) {
                Drawable drawable = DrawableUtils.getDrawable(getContext(), drawableId);
                // setCompoundDrawables draws nothing without bounds, so the drawable's intrinsic
                // size is used. It is placed in the right slot only.
                drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
                textView.setCompoundDrawables(null, null, drawable, null);
            } else {
                textView.setCompoundDrawables(null, null, null, null);
            }
        }
    }

    private void notifyShelveChecked(CompoundButton.OnCheckedChangeListener listener, View buttonView) {
        // Reports the shelve button's checked state as read at click time, and passes null as the
        // button argument.
        listener.onCheckedChanged(null, shelveBtn.isChecked());
    }

    private void setBackTitleColor(ColorStateList colorStateList) {
        TextView textView = backBtn;
        setTextColorStates(textView, colorStateList);
    }

    private void setBackTitleSize(float textSize) {
        TextView textView = backBtn;
        setTextSizePx(textView, textSize);
    }

    private void setForwardTextColor(@ColorInt int color) {
        setTextColorValue(forwardBtn, color);
    }

    /**
     * setBackgroundResource takes drawable and color resource ids alike. Callers here pass both
     * kinds.
     */
    public final void setViewBackground(View view,@ColorRes int resId) {
        if (view != null) {
            view.setBackgroundResource(resId);
        }
    }

    /**
     * Unlike setViewBackground, this takes a resolved ARGB value rather than a resource id.
     */
    public final void setViewBackgroundColor(View view,@ColorInt int color) {
        if (view != null) {
            view.setBackgroundColor(color);
        }
    }

    public final void setViewEnabled(View view, boolean enable) {
        if (view != null) {
            view.setEnabled(enable);
        }
    }

    public final void setViewId(View view,int id) {
        if (view != null) {
            view.setId(id);
        }
    }

    public final void setViewClickListener(View view,View.OnClickListener listener) {
        if (view != null) {
            view.setOnClickListener(listener);
        }
    }

    public final void setViewLongClickListener(View view,View.OnLongClickListener listener) {
        if (view != null) {
            view.setOnLongClickListener(listener);
        }
    }

    /**
     * This guard lets presets and setters touch views that a given layout or stub state did not
     * create.
     */
    public final void setViewVisibility(View view, int visibility) {
        if (view != null) {
            view.setVisibility(visibility);
        }
    }

    public Button getForwardBtn() {
        return forwardBtn;
    }

    public View getForwardBtn2() {
        return forwardBtn2;
    }

    public TextView getForwardBtn2Txt() {
        return forwardBtn2Num;
    }

    public ImageView getNotificationIcon() {
        return notificationImg;
    }

    public DelayedRefreshProgressBar getProgressBar() {
        return progressBar;
    }

    public SimpleDraweeView getSelfAvatar() {
        return selfAvatar;
    }

    public SimpleDraweeView getSelfAvatarHonor() {
        return selfAvatarHonor;
    }

    public CheckableImageView getShelveCheckBtn() {
        return shelveBtn;
    }

    public TextView getTextView() {
        return titleText;
    }

    public final int getViewVisibility(View view) {
        // Null is reported as GONE, so a view that is absent counts as taking no space in width
        // sums.
        return view != null ? view.getVisibility() : View.GONE;
    }

    public final void setBackFinishListener() {
        // Once set, pressing back closes the hosting Activity. A later setBackListener call
        // replaces this behavior.
        setViewClickListener(backBtn, v -> finishContextActivity(v));
    }

    public final void setForwardFinishListener() {
        setViewClickListener(forwardBtn, v -> finishHostActivity(v));
    }

    public void setAvatarNotificationVisibility(int visibility) {
        setViewVisibility(avatarNotification, visibility);
    }

    public void setBackButton2Listener(View.OnClickListener listener) {
        setViewClickListener(backBtn2, listener);
    }

    public void setBackButtonId(@IdRes int id) {
        setViewId(backBtn, id);
    }

    public void setBackEnable(boolean enable) {
        setViewEnabled(backBtn, enable);
    }

    public void setBackListener(View.OnClickListener listener) {
        setViewClickListener(backBtn, listener);
    }

    public void setCenterIconListener(View.OnClickListener listener) {
        setViewClickListener(centerIcon, listener);
    }

    /**
     * 设置中间布局的点击监听器
     *
     * @param listener 点击监听器
     */
    public void setCenterLayoutListener(View.OnClickListener listener) {
        setViewClickListener(findViewById(R.id.center_btns), listener);
    }

    public void setCenterLeftBtnText(String text) {
        setTextValue(centerLeftBtn, text);
    }

    public void setCenterRightBtnText(String text) {
        setTextValue(centerRightBtn, text);
    }

    public void setForwardBtn2Listener(View.OnClickListener listener) {
        setViewClickListener(forwardBtn2, listener);
    }

    public void setForwardBtn3Listener(View.OnClickListener listener) {
        setViewClickListener(forwardBtn3, listener);
    }

    public void setForwardButtonId(@IdRes int id) {
        setViewId(forwardBtn, id);
    }

    public void setForwardListener(View.OnClickListener listener) {
        setViewClickListener(forwardBtn, listener);
    }

    public void setNotificationVisibility(int visibility) {
        setViewVisibility(notificationImg, visibility);
    }

    public void setProgressBarListener(View.OnClickListener listener) {
        setViewClickListener(progressBar, listener);
    }

    public void setRedIconVisibility(int visibility) {
        setViewVisibility(redIcon, visibility);
    }

    public void setShelveBtnOnClick(final CompoundButton.OnCheckedChangeListener listener) {
        // Uses a click listener instead of a checked change listener, so the callback fires on
        // every tap and receives the state as it is when clicked.
        shelveBtn.setOnClickListener(
                v -> notifyShelveChecked(listener, v)
        );
    }

    public void setTitle(String title) {
        setTextValue(titleText, title);
    }

    public void setTitleClickListener(View.OnClickListener listener) {
        setTextClickListener(titleText, listener);
    }

    public void setTitleDrawablePadding(int padding) {
        setTitleDrawable(titleText, padding);
    }
    public final void setImageViewResource(ImageView imageView,int resId) {
        if (imageView != null) {
            imageView.setImageResource(resId);
        }
    }

    public final void setTextClickListener(TextView textView,View.OnClickListener listener) {
        if (textView != null) {
            textView.setOnClickListener(listener);
        }
    }

    public final void setTextValue(TextView textView,CharSequence text) {
        if (textView != null) {
            textView.setText(text);
        }
    }

    public final void setTextColorValue(TextView textView,@ColorInt int color) {
        if (textView != null) {
            textView.setTextColor(color);
        }
    }

    public final void setTextColorStates(TextView textView,ColorStateList colorStateList) {
        if (textView != null) {
            textView.setTextColor(colorStateList);
        }
    }

    public final void setTextSizePx(TextView textView,float sizePx) {
        if (textView != null) {
            // Sizes are applied in raw pixels, matching getDimension and getDimensionPixelSize,
            // which return pixels that are already scaled.
            textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, sizePx);
        }
    }

    /**
     * Attribute names read by name from the app's auto resource namespace. They must match the
     * attribute names used in layout XML.
     */
    private static class AttributeSetTag {

        static final String NAMESPACE = "http://schemas.android.com/apk/res-auto";
        static final String BACK_DEFAULT = "back_default";
        static final String BACK_IMG = "back_img";
        static final String BACK_TEXT = "back_text";
        static final String BLUE_NAVIBAR = "blue_navibar";
        static final String BOTTOM_DIVIDER = "bottom_divider";
        static final String CENTER_MENU = "center_menu";
        static final String CENTER_ICON_IMG = "center_icon_img";
        static final String FORWARD2_IMG = "forward2_img";
        static final String FORWARD_DEFAULT = "forward_default";
        static final String FORWARD_IMG = "forward_img";
        static final String FORWARD_TEXT = "forward_text";
        static final String NAVI_BACKGROUND = "navi_background";
        static final String PAGE_TYPE = "page_type";
        static final String TEXT = "text";

        /**
         * The private constructor keeps this constants holder from being instantiated.
         */
        private AttributeSetTag() {

        }
    }

}
