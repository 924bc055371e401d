/*
 * Builds a login screen entirely in code: a banner anchored to the bottom and a centered,
 * scrollable column with a logo, username and password fields, a hidden error line, a login button
 * and a hidden footer. Every constructor calls initView, which first reads the shared SplashTheme
 * instance into config so that createContentView can take its logo, background and button colors
 * from it. Images come through loadDrawable, which tries a PNG packaged beside the class, then an
 * app drawable of the same name, then a plain grey drawable. Views that callers must reach later
 * get an "id:"-prefixed tag from tagView.
 */
package com.baidu.eap.lib.ui;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.text.InputType;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.baidu.bpit.android.utils.ViewConfigurationHelper;
import com.baidu.eap.lib.R;

import app.eap.SplashTheme;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;

import graphics.RoundedButtonDrawable;

public class LoginLayout extends RelativeLayout {
    /**
     * Assigned in initView before createContentView runs; createContentView reads it without a
     * null check, so it must be set first.
     */
    public SplashTheme config;

    public LoginLayout(Context context) {
        super(context);
        initView(context);
    }

    public LoginLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public LoginLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initView(context);
    }

    public static int matchParent = LayoutParams.MATCH_PARENT, wrapContent = LayoutParams.WRAP_CONTENT;

    /**
     * Plain grey drawable returned in the layout editor and whenever no image of the requested
     * name can be found.
     */
    private Drawable getResDefaultDrawable() {
        ColorDrawable ret = new ColorDrawable(Color.parseColor("#aaaaaa"));
        ret.setBounds(dpToPx(48), dpToPx(48), dpToPx(48), dpToPx(48));
        return ret;
    }

    /**
     * The "id:" prefix is the form that LoginUiActivity's findViewByName builds and ID_PATTERN
     * parses, so a tag such as "id:error" can be found with findViewWithTag.
     */
    public void tagView(String viewId, View view) {
        view.setTag("id:" + viewId);
    }

    /**
     * Children are added top to bottom in a vertical LinearLayout, which is then wrapped in the
     * returned ScrollView so the column can scroll when it is taller than the space it gets.
     */
    public final ViewGroup createContentView() {
        LinearLayout linearLayout = new LinearLayout(getContext());
        linearLayout.setOrientation(LinearLayout.VERTICAL);

        //Logo ---
        ImageView logo = new ImageView(getContext());
        logo.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
        logo.setPadding(dpToPx(8), dpToPx(8), dpToPx(8), dpToPx(8));
        LinearLayout.LayoutParams logoLp = new LinearLayout.LayoutParams(matchParent,
                dpToPx(100));
        logoLp.setMargins(0, 0, 0, dpToPx(30));
        logo.setLayoutParams(logoLp);
        // The bundled logo is the default; a configured logoUri replaces it, and if loading that
        // URI throws, the default stays. A null result from loadDrawableFromUri (unknown scheme or
        // missing file) also replaces it, leaving the logo empty.
        Drawable logoDrawable = loadDrawable("ic_uuap_logo");
        Uri logoUri = config.logoUri;
        if (logoUri != null) {
            try {
                logoDrawable = loadDrawableFromUri(logoUri);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        logo.setImageDrawable(logoDrawable);
        linearLayout.addView(logo);

        addDivider(linearLayout);


        //------------------输入框--------------
        LinearLayout textInputContainer = new LinearLayout(getContext());        //包裹输入框的linearLayout
        textInputContainer.setOrientation(LinearLayout.VERTICAL);
        textInputContainer.setPadding(dpToPx(16), 0, dpToPx(16), 0);
        textInputContainer.setBackgroundColor(Color.WHITE);
        LinearLayout.LayoutParams textInputContainerLp = new LinearLayout.LayoutParams(matchParent, wrapContent);
        textInputContainer.setLayoutParams(textInputContainerLp);

        // One full-width, 48dp-tall LayoutParams instance is shared by both input rows.
        LinearLayout.LayoutParams inputFiledLp = new LinearLayout.LayoutParams(matchParent, dpToPx(48));
        // The fixed ids text1 and text2 let each reset icon's RelativeLayout rules align to its
        // field; the name argument yields tags such as "id:editTextUsername" and
        // "id:imageViewResetUsername".
        textInputContainer.addView(createInputField("Username", getString2(R.string.login_username_hint),
                "ic_username", inputFiledLp, InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS, android.R.id.text1));
        addDivider(textInputContainer);
        textInputContainer.addView(createInputField("Password", getString2(R.string.password_hint),
                "ic_password", inputFiledLp, InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD, android.R.id.text2));

        linearLayout.addView(textInputContainer);

        addDivider(linearLayout);

        //------------------错误信息--------------
        TextView textViewError = new TextView(getContext());
        textViewError.setId(android.R.id.message);
        textViewError.setText(R.string.login_error_wrong_password);
        textViewError.setCompoundDrawablePadding(dpToPx(4));
        textViewError.setCompoundDrawablesWithIntrinsicBounds(loadDrawable("ic_error_red"), null, null, null);
        textViewError.setTextColor(Color.parseColor("#FD0505"));
        textViewError.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL);
        // INVISIBLE rather than GONE keeps the line's height reserved, so showing the error later
        // does not shift the button below it.
        textViewError.setVisibility(View.INVISIBLE);
        LinearLayout.LayoutParams textViewErrorLp = new LinearLayout.LayoutParams(wrapContent, wrapContent);
        textViewErrorLp.setMargins(dpToPx(26), dpToPx(6), dpToPx(26), dpToPx(6));
        textViewError.setLayoutParams(textViewErrorLp);
        tagView("error", textViewError);

        linearLayout.addView(textViewError);


        //------------------登录按钮--------------
        Integer buttonBgColor = null, buttonBgPressedColor = null, buttonTextColor = Color.WHITE;
        // Background colors are used only as a pair: if either is missing, both stay null when
        // passed to RoundedButtonDrawable, while the text color falls back to white on its own.
        if (config.btnBgColor != null && config.btnBgPressedColor != null) {
            buttonBgColor = config.btnBgColor;
            buttonBgPressedColor = config.btnBgPressedColor;
        }
        if (config.btnTextColor != null) {
            buttonTextColor = config.btnTextColor;
        }
        Button buttonLogin = new Button(getContext());
        buttonLogin.setId(android.R.id.button1);
        buttonLogin.setText(R.string.login_login_wide);
        buttonLogin.setTextColor(buttonTextColor);
        buttonLogin.setBackgroundDrawable(new RoundedButtonDrawable(this.getContext(),
                buttonBgColor, buttonBgPressedColor, null, null));
        // Sized in dip rather than sp, so the label does not follow the user's font scale.
        buttonLogin.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 20);
        buttonLogin.setPadding(0, 0, 0, 0);
        buttonLogin.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL);
        LinearLayout.LayoutParams buttonLoginLp = new LinearLayout.LayoutParams(matchParent, dpToPx(40));
        buttonLoginLp.setMargins(dpToPx(26), 0, dpToPx(26), dpToPx(22));
        buttonLogin.setLayoutParams(buttonLoginLp);
        tagView("imageButtonLogin", buttonLogin);

        linearLayout.addView(buttonLogin);

        //------------------footer--------------
        TextView textViewFooter = new TextView(getContext());
        textViewFooter.setId(android.R.id.hint);
        textViewFooter.setGravity(Gravity.CENTER);
        textViewFooter.setSingleLine();
        textViewFooter.setTextSize(16);
        textViewFooter.setTextColor(Color.parseColor("#999999"));
        textViewFooter.setEllipsize(TextUtils.TruncateAt.END);
        textViewFooter.setText("");
        // Starts empty and hidden; it is reachable later through the "textViewNotice" tag.
        textViewFooter.setVisibility(View.INVISIBLE);
        LinearLayout.LayoutParams textViewFooterLp = new LinearLayout.LayoutParams(matchParent, wrapContent);
        textViewFooterLp.setMargins(dpToPx(26), 0, dpToPx(26), 0);
        textViewFooter.setLayoutParams(textViewFooterLp);
        tagView("textViewNotice", textViewFooter);

        linearLayout.addView(textViewFooter);

        ScrollView scrollView = new ScrollView(getContext());
        scrollView.setBackgroundColor(Color.parseColor("#f0f0f0"));
        scrollView.addView(linearLayout);

        return scrollView;
    }


    /**
     * Builds one row: an EditText filling the row with its icon on the left, and a hidden icon
     * pinned to the right edge over the EditText's 32dp right padding, aligned top and bottom to
     * the field. The id argument must be a real view id, because the icon's ALIGN_TOP and
     * ALIGN_BOTTOM rules refer to editText.getId(); the returned row takes the given layoutParams.
     */
    public final RelativeLayout createInputField(String name, String hint, String image, ViewGroup.LayoutParams layoutParams, int inputType, int id) {
        EditText editText = new EditText(getContext());
        editText.setId(id);
        editText.setSelectAllOnFocus(true);
        editText.setHint(hint);
        // Color 0 is fully transparent, which removes the EditText's default background; the
        // caller's dividers separate the rows instead.
        editText.setBackgroundColor(0);
        editText.setCompoundDrawablePadding(dpToPx(22));
        editText.setCompoundDrawablesWithIntrinsicBounds(loadDrawable(image), null, null, null);
        editText.setPadding(dpToPx(16), 0, dpToPx(32), 0);
        editText.setTextColor(Color.BLACK);       //18sp,#000000
        editText.setTextSize(18);
        editText.setHintTextColor(Color.parseColor("#c8c8c8"));
        editText.setEllipsize(TextUtils.TruncateAt.END);
        editText.setInputType(inputType);
        editText.setTypeface(Typeface.MONOSPACE);     //monospace
        LayoutParams editTextLp = new RelativeLayout.LayoutParams(matchParent, matchParent);
        editTextLp.addRule(RelativeLayout.CENTER_VERTICAL);
        editTextLp.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        editTextLp.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
        editText.setLayoutParams(editTextLp);


        ImageView imageView = new ImageView(getContext());
        imageView.setImageDrawable(loadDrawable("ic_error_grey"));
        imageView.setPadding(dpToPx(12), 0, dpToPx(12), 0);
        imageView.setVisibility(View.INVISIBLE);
        LayoutParams imageViewLp = new RelativeLayout.LayoutParams(wrapContent, wrapContent);
        imageViewLp.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        imageViewLp.addRule(RelativeLayout.ALIGN_TOP, editText.getId());
        imageViewLp.addRule(RelativeLayout.ALIGN_BOTTOM, editText.getId());
        imageView.setLayoutParams(imageViewLp);

        
        RelativeLayout relativeLayout = new RelativeLayout(getContext());
        tagView("editText" + name, editText);
        relativeLayout.addView(editText);

        tagView("imageViewReset" + name, imageView);
        relativeLayout.addView(imageView);

        relativeLayout.setLayoutParams(layoutParams);

        return relativeLayout;
    }

    public final void addDivider(LinearLayout linearLayout) {
        View divider = new View(getContext());
        divider.setBackgroundColor(Color.parseColor("#c8c8c8"));
        divider.setLayoutParams(new LinearLayout.LayoutParams(matchParent, dpToPx(1)));
        linearLayout.addView(divider);
    }

    public final Drawable loadDrawableFromUri(Uri uri) {
        if (uri == null)
            return null;
        String scheme = uri.getScheme();
        if ("file".equals(scheme) || "files".equals(scheme)) {
            String path = uri.getPath();
            File file = new File(path);
            if (file.exists()) {
                // decodeFile returns null for content it cannot decode, and the BitmapDrawable is
                // then built around a null bitmap.
                Bitmap bitmap = BitmapFactory.decodeFile(path);
                return new BitmapDrawable(getResources(), bitmap);
            }
        } else if ("res".equals(scheme)) {
            return loadDrawable(uri.getSchemeSpecificPart());
        } else if ("drawable".equals(scheme)) {
            Resources res = getContext().getResources();
            String name = uri.getSchemeSpecificPart();
            // getIdentifier returns 0 for an unknown name, and getDrawable(0) then throws
            // Resources.NotFoundException; for the logo, createContentView's try block catches it.
            int id = res.getIdentifier(name, "drawable", getContext().getPackageName());
            return res.getDrawable(id);
        }

        return null;
    }


    /**
     * The banner is added before the content, so where they overlap the content draws on top of
     * it.
     */
    public final void initView(Context context) {
        config = SplashTheme.getInstance();
        Integer bgColor = Color.parseColor("#f0f0f0");
        if (config.bgColor != null) {
            bgColor = config.bgColor;
        }
        this.setBackgroundColor(bgColor);

        TextView uuapBanner = new TextView(context);
        uuapBanner.setText(getString2(R.string.uuap_name));
        uuapBanner.setTextColor(Color.parseColor("#999999"));
        uuapBanner.setTextSize(12);
        uuapBanner.setPadding(0, 0, 0, dpToPx(24));
        uuapBanner.setGravity(Gravity.CENTER);
        RelativeLayout.LayoutParams uuapBannerLp = new RelativeLayout.LayoutParams(matchParent, wrapContent);
        uuapBannerLp.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        uuapBanner.setLayoutParams(uuapBannerLp);
        tagView("uuapBanner", uuapBanner);
        this.addView(uuapBanner);


        ViewGroup contentView = createContentView();
        // On tablets the column gets the helper's standard width instead of full width; either way
        // it is centered in this layout and only as tall as its content.
        if (ViewConfigurationHelper.isTablet(context)) {
            int standardWidthInPx = ViewConfigurationHelper.getStandardWidthInPx(context);
            RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(standardWidthInPx,
                    RelativeLayout.LayoutParams.WRAP_CONTENT);
            layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);
            contentView.setLayoutParams(layoutParams);
            this.addView(contentView);
        } else {
            RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(matchParent, wrapContent);
            layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);
            contentView.setLayoutParams(layoutParams);
            this.addView(contentView);
        }
    }


    /**
     * Lookup order: the grey drawable in the layout editor, then "res/<name>.png" on the
     * classpath, resolved relative to the package of the runtime class, then an app drawable of
     * that name, else the grey drawable after printing a stack trace. It never returns null.
     */
    public final Drawable loadDrawable(String name) {
        if (isInEditMode()) {
            return getResDefaultDrawable();
        }

        InputStream inputStream = getClass().getResourceAsStream("res/" + name + ".png");
        if (inputStream != null) {
            Bitmap bitmap;
            try {
                bitmap = BitmapFactory.decodeStream(inputStream);
            } finally {
                try {
                    inputStream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            if (bitmap != null) {
                // Marking the bitmap as xxhdpi (480 dpi) makes BitmapDrawable scale it to the
                // screen: a 144px image becomes 48dp, that is 96px on a 320 dpi screen.
                bitmap.setDensity(DisplayMetrics.DENSITY_XXHIGH);
            }
            return new BitmapDrawable(getResources(), bitmap);
        }

        int id = getContext().getResources().getIdentifier(name, "drawable", getContext().getPackageName());
        if (id != 0) {
            return getContext().getResources().getDrawable(id);
        }

        new IllegalStateException("res file " + ("res/" + name + ".png") + " in class " + getClass().getName() + " does not exist").printStackTrace();

        return getResDefaultDrawable();
    }

    /**
     * Converts with the screen density and truncates toward zero: at density 1.5, 1dp gives 1.5
     * and becomes 1px, while 48dp gives 72px.
     */
    public final int dpToPx(int dp) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, getResources().getDisplayMetrics());
    }

    public final String getString2(int resId) {
        return getContext().getString(resId);
    }

}
