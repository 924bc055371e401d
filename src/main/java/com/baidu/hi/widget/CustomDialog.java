/*
 * Builds and shows an Android Dialog from a DialogConfig: dialogType picks a layout and what its
 * middle part shows, and buttonType picks which buttons appear and what their clicks do. The
 * constructor runs initViews, applyLayoutByType, bindListeners and applyCancelable in that order,
 * because each step reads views or adapters the step before it filled in. The public view and
 * adapter fields are that shared state, and the refresh methods later edit the shown items list in
 * place. Nested adapters render single-choice rows, checkbox multi-select rows and text-with-tip
 * rows, and a decoration spaces grid cells. A switch case that matches no type sets dialog to
 * null.
 */
package com.baidu.hi.widget;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Rect;
import android.net.Uri;
import android.text.InputFilter;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.method.ScrollingMovementMethod;
import android.text.style.AbsoluteSizeSpan;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ArrayAdapter;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.airbnb.lottie.LottieAnimationView;
import com.baidu.hi.BaseActivity;
import com.baidu.hi.HiApplication;
import com.baidu.hi.adapter.BottomDialogRecyclerViewAdapter;
import com.baidu.hi.common.Constant;
import com.baidu.hi.entity.Group;
import com.baidu.hi.logic.HolyCardLogic;
import com.baidu.hi.logic.DialogHelper;
import com.baidu.hi.utils.Utils;
import com.facebook.drawee.view.SimpleDraweeView;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import newhome.DialogConfig;
import newhome.HeadImageLoader;
import newhome.InputUtil;
import newhome.SelectDialogHelper;
import newhome.StringUtil;

/**
 * 自定义弹出框
 */
public class CustomDialog {
    // 布局控件
    // 标题
    public TextView titleView;

    // 子标题
    public TextView subtitleView;

    // 信息
    public TextView msgView;

    // 带有图片和文字的布局
    public LinearLayout middleImgTextLayout;

    // 中间的图片
    public SimpleDraweeView middleImage;

    // 中间的文字
    public TextView middleText;

    // 列表
    public ListView listView;

    // 图片
    public ImageView imageView;

    /**
     * Found only in the bottom layouts of types 15 and 16; it plays config.animationName on a loop
     * when that name is non-empty.
     */
    public LottieAnimationView animationView;

    /**
     * Looked up only for types 15 and 16; type 16 gives it a two-column grid when items, icons and
     * a recycler click listener are all present.
     */
    public RecyclerView recyclerView;

    // 左边按钮
    public Button leftButton;

    // 右边按钮
    public Button rightButton;

    /**
     * Only the type 20 layout has this button, and only button type 9 gives it a click handler,
     * which dismisses the dialog.
     */
    public Button cancelButton;

    // 输入框
    public EditText editText;

    //顶部view
    public View topView;

    //中间view
    public View middleView;

    //按钮view
    public View bottomView;

    //取消按钮区域
    public View cancelBottomView;

    /**
     * Only the default layout has this box; its parent is shown and its listener bound only when
     * config.showNotRemind is set.
     */
    public CheckBox notRemindCheckBox;

    //验证码内容view
    public View verifyCodeLayout;

    //验证码输入提示
    public TextView inputChangeMsg;

    //验证码图片
    public ImageView verifyCodeImage;

    //验证码错误提示
    public TextView dialogVCodeError;

    /**
     * Looked up only for dialog types 6, 7, 8 and 14 by initVerifyCodeLayout, so it stays null for
     * every other type.
     */
    public EditText dialogVCodeInput;

    //msg 下分割线
    public View msgDivideLine;

    //整个list布局容器
    public View listContainer;

    public View selectListContainer;

    //recycleview的标题
    public TextView listTitle;

    //头部的一条线
    public View topLine;

    public ListView itemListView;

    /**
     * Stays null when config or a context is missing, and is set back to null when a type switch
     * falls into its default case; showDialog, dialogIsShowing and dismiss all check it before
     * use.
     */
    public Dialog dialog;
    public DialogConfig config;
    /**
     * Read only by the button type 5 item click handler: while true, each list item tap dismisses
     * the dialog after the config listener runs, and callers can set it to false to keep the
     * dialog open across taps.
     */
    public boolean isDismiss = true;
    /**
     * Used as a set of checked row positions for the type 11 check list, keyed by the position as
     * a string with an empty value; the button type 6 handlers parse the keys back into an int
     * array.
     */
    public final Map<String, String> selectedItems = new HashMap<>();
    //for DCSelectList
    public List<DCSelectListEnter> selectEnters = null;
    public SelectBoxAdapter selectAdapter = null;
    /**
     * The items actually shown by the ArrayAdapter lists; it is one shorter than config.items when
     * hideLastItem is set, and refreshDialog and refreshOcrDialog edit it in place before
     * notifying the adapter.
     */
    public List<CharSequence> items = null;
    /**
     * Holds the ArrayAdapter, TextIconAdapter or SelectListAdapter made by a list setup method;
     * refreshDialog and refreshOcrDialog cast it to ArrayAdapter, refreshPhoneDialog to
     * TextIconAdapter.
     */
    public ListAdapter listAdapter = null;
    /**
     * Created only by setupRecyclerList, and button type 8 binds its item click handler, so that
     * button type relies on dialog type 16 with items, icons and a recycler listener.
     */
    public BottomDialogRecyclerViewAdapter recyclerAdapter = null;

    /**
     * A null config leaves both config and dialog null and nothing else runs. With no context in
     * config it borrows the top activity and writes it back into config, so later steps and
     * callers see the same context; with no top activity either, dialog stays null and the dialog
     * can never show.
     */
    public CustomDialog(DialogConfig config) {
        if (config == null) {
            dialog = null;
            return;
        } else {
            this.config = config;
        }

        if (config.context == null) {
            config.context = BaseActivity.getTopActivity();
            if (config.context == null) {
                return;
            }
        }

        // The window starts centered; the type 20 branch of initViews moves it to the bottom.
        dialog = new Dialog(config.context, R.style.hi_dialog_style);
        Window window = dialog.getWindow();
        window.setGravity(Gravity.CENTER);

        // Order matters: applyLayoutByType uses views found by initViews, bindListeners uses
        // adapters made by applyLayoutByType (recyclerAdapter for button type 8, selectAdapter for
        // button type 9) and replaces some list click handlers set there, and applyCancelable must
        // come last to override the setCancelable(true) every initViews branch applies.
        initViews();
        applyLayoutByType();
        bindListeners();
        applyCancelable();
    }

    // 初始化控件
    public final void initViews() {
        // Each case sets the content view for its layout and looks up only the views that layout
        // has; views from other layouts stay null, so later steps may touch only the views valid
        // for the chosen type.
        if (config == null) {
            return;
        }
        switch (config.dialogType) {
            case 15:
                dialog.setContentView(com.baidu.hi.R.layout.custom_bottom_dialog);
                dialog.setCancelable(true);
                dialog.closeOptionsMenu();

                titleView = (TextView) dialog.findViewById(R.id.dialog_title);
                msgView = (TextView) dialog.findViewById(R.id.dialog_msg);
                recyclerView = dialog.findViewById(com.baidu.hi.R.id.dialog_recycler);
                animationView = dialog.findViewById(com.baidu.hi.R.id.dialog_ani_view);
                imageView = (ImageView) dialog.findViewById(com.baidu.hi.R.id.dialog_img);
                bottomView = dialog.findViewById(com.baidu.hi.R.id.dialog_bottom);

                leftButton = (Button) dialog.findViewById(com.baidu.hi.R.id.dialog_left_bt);
                rightButton = (Button) dialog.findViewById(com.baidu.hi.R.id.dialog_right_bt);
                break;
            case 16:
                dialog.setContentView(com.baidu.hi.R.layout.custom_bottom_list_dialog);
                dialog.setCancelable(true);
                dialog.closeOptionsMenu();

                titleView = (TextView) dialog.findViewById(R.id.dialog_title);
                msgView = (TextView) dialog.findViewById(R.id.dialog_msg);
                listContainer = dialog.findViewById(com.baidu.hi.R.id.dialog_list_container);
                listTitle = dialog.findViewById(com.baidu.hi.R.id.dialog_list_title);
                recyclerView = dialog.findViewById(com.baidu.hi.R.id.dialog_recycler);
                animationView = dialog.findViewById(com.baidu.hi.R.id.dialog_ani_view);
                imageView = (ImageView) dialog.findViewById(com.baidu.hi.R.id.dialog_img);
                bottomView = dialog.findViewById(com.baidu.hi.R.id.dialog_bottom);

                leftButton = (Button) dialog.findViewById(com.baidu.hi.R.id.dialog_left_bt);
                rightButton = (Button) dialog.findViewById(com.baidu.hi.R.id.dialog_right_bt);
                break;
            case 20:
                dialog.setContentView(com.baidu.hi.R.layout.custom_select_bottom_list_dialog);
                dialog.setCancelable(true);
                dialog.closeOptionsMenu();
                // Type 20 appears as a full-width sheet at the bottom of the screen with its own
                // window animation.
                dialog.getWindow().setGravity(Gravity.BOTTOM);
                dialog.getWindow().setWindowAnimations(R.style.select_dialog_anim_style);
                WindowManager wm = (WindowManager) config.context.getSystemService(Context.WINDOW_SERVICE);
                // With more than six items the sheet is capped at 70% of the display height so the
                // list scrolls inside it, e.g. a 2400 px display gives 1680 px; with six or fewer
                // it wraps its content. config.items must be non-null for this type.
                int height = (int) (wm.getDefaultDisplay().getHeight() * 0.70);
                int listLength = config.items.length;
                if (listLength > 6) {
                    dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, height);
                } else {
                    dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT,
                            ViewGroup.LayoutParams.WRAP_CONTENT);
                }
                selectListContainer = dialog.findViewById(com.baidu.hi.R.id.dialog_select_list_container);
                listView = (ListView) dialog.findViewById(com.baidu.hi.R.id.dialog_list);
                bottomView = dialog.findViewById(com.baidu.hi.R.id.dialog_bottom);
                cancelBottomView = dialog.findViewById(com.baidu.hi.R.id.dialog_cancel_bottom);
                leftButton = (Button) dialog.findViewById(com.baidu.hi.R.id.dialog_left_bt);
                rightButton = (Button) dialog.findViewById(com.baidu.hi.R.id.dialog_right_bt);
                cancelButton = dialog.findViewById(com.baidu.hi.R.id.dialog_cancel_bt);
                break;
            case 21:
                dialog.setContentView(com.baidu.hi.R.layout.custom_share_summary_multi_dialog);
                dialog.setCancelable(true);
                dialog.closeOptionsMenu();

                titleView = (TextView) dialog.findViewById(R.id.dialog_title);
                leftButton = (Button) dialog.findViewById(com.baidu.hi.R.id.dialog_left_bt);
                rightButton = (Button) dialog.findViewById(com.baidu.hi.R.id.dialog_right_bt);

                //内部view组
                topView = dialog.findViewById(com.baidu.hi.R.id.dialog_top);
                middleView = dialog.findViewById(com.baidu.hi.R.id.dialog_middle);
                bottomView = dialog.findViewById(com.baidu.hi.R.id.dialog_bottom);
                break;
            // Every type without its own case here, such as 1 to 14 and 17 to 19, uses the full
            // default layout that holds all the generic views.
            default:
                dialog.setContentView(R.layout.custom_dialog);
                dialog.setCancelable(true);
                dialog.closeOptionsMenu();

                titleView = (TextView) dialog.findViewById(R.id.dialog_title);
                subtitleView = (TextView) dialog.findViewById(com.baidu.hi.R.id.dialog_subtitle);
                msgView = (TextView) dialog.findViewById(R.id.dialog_msg);
                // 开启滚动
                msgView.setMovementMethod(ScrollingMovementMethod.getInstance());
                middleImgTextLayout = dialog.findViewById(com.baidu.hi.R.id.middle_img_text_layout);
                middleImage = (SimpleDraweeView) dialog.findViewById(com.baidu.hi.R.id.middle_img);
                middleText = (TextView) dialog.findViewById(com.baidu.hi.R.id.middle_text);
                listView = (ListView) dialog.findViewById(com.baidu.hi.R.id.dialog_list);
                imageView = (ImageView) dialog.findViewById(com.baidu.hi.R.id.dialog_img);
                leftButton = (Button) dialog.findViewById(com.baidu.hi.R.id.dialog_left_bt);
                rightButton = (Button) dialog.findViewById(com.baidu.hi.R.id.dialog_right_bt);
                notRemindCheckBox = dialog.findViewById(com.baidu.hi.R.id.not_remind);
                editText = (EditText) dialog.findViewById(com.baidu.hi.R.id.dialog_edit);
                //内部view组
                topView = dialog.findViewById(com.baidu.hi.R.id.dialog_top);
                middleView = dialog.findViewById(com.baidu.hi.R.id.dialog_middle);
                bottomView = dialog.findViewById(com.baidu.hi.R.id.dialog_bottom);

                verifyCodeLayout = dialog.findViewById(com.baidu.hi.R.id.dialog_verifycode);
                msgDivideLine = dialog.findViewById(com.baidu.hi.R.id.msg_divide_line);
                topLine = dialog.findViewById(com.baidu.hi.R.id.custom_template_top_line);
                break;
        }

        // Runs after the switch so the verify-code views are looked up in whichever layout was
        // just set.
        initVerifyCodeLayout();
    }

    /**
     * Only dialog types 6, 7, 8 and 14 get these fields; for others they stay null, which is why
     * showVerifyDialog and showVerifyErrorMsg check for null before touching them.
     */
    private void initVerifyCodeLayout() {
        if (config.dialogType == 6 || config.dialogType == 7
                || config.dialogType == 8 ||
                config.dialogType == 14) {
            inputChangeMsg = (TextView) dialog.findViewById(com.baidu.hi.R.id.dialog_input_change_msg);
            verifyCodeImage = (ImageView) dialog.findViewById(com.baidu.hi.R.id.dialog_verifycode_img);
            dialogVCodeError = (TextView) dialog.findViewById(com.baidu.hi.R.id.dialog_input_error_msg);
            dialogVCodeInput = (EditText) dialog.findViewById(com.baidu.hi.R.id.dialog_verifycode_edit);
        }
    }

    /**
     * 显示对话框
     */
    public final void showDialog() {
        // Does nothing when construction bailed out early or a switch default cleared dialog.
        if (dialog != null) {
            dialog.show();
        }
    }

    public boolean dialogIsShowing() {
        return dialog != null && dialog.isShowing();
    }

    // 隐藏弹出框
    public void dismiss() {
        // Checking isShowing first lets several handlers call this in turn, such as a list handler
        // followed by a button handler, without dismissing twice.
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
    }

    public String getVCode() {
        return null;
    }


    // 设置按钮的点击动作
    public void setClickLogic(final DialogHelper.ButtonCallback callback) {
        // 设置左边按钮的点击动作
        leftButton.setOnClickListener(view -> {
            // Replaces the button handlers bindListeners set. Unlike those, a null callback here
            // never closes the dialog; only a callback returning true does.
            if (callback != null && callback.leftLogic()) {
                CustomDialog.this.dialog.dismiss();
            }
        });
        // 设置右边按钮的点击动作
        rightButton.setOnClickListener(view -> {
            if (callback != null && callback.rightLogic()) {
                CustomDialog.this.dialog.dismiss();
            }
        });
    }

    /**
     * 设置列表中的文字颜色.
     *
     * @param indexArray 需要改变文字颜色的Item的索引
     * @param colorArray 对应前一个参数的文字颜色值
     */
    public void setItemColor(final int[] indexArray, final int[] colorArray) {
        // Arrays of different lengths are ignored as a whole rather than partly applied.
        if (indexArray == null || colorArray == null || indexArray.length != colorArray.length) {
            return;
        }

        // Posted so it runs after the list has laid out its rows; before layout getChildCount is
        // zero and nothing would change.
        listView.post(() -> {
            for(int index = 0; index < indexArray.length; ++index) {
                int visibleCount = listView.getChildCount();
                // Child indexes count on-screen rows from the first visible one, so index 2 needs
                // at least three visible children and larger indexes are skipped. Only rows whose
                // root view is a TextView change color.
                if (visibleCount >= indexArray[index] + 1) {
                    View view = listView.getChildAt(indexArray[index]);
                    if (view instanceof TextView) {
                        ((TextView) view).setTextColor(colorArray[index]);
                    }
                }
            }
        });
    }

    /**
     * Lets callers reuse the dialog for a new code image: the earlier error text is hidden, the
     * new bitmap set, then the dialog shown.
     */
    public void showVerifyDialog(Bitmap bitmap) {
        //关闭验证码的提示
        if (dialogVCodeError != null) {
            if (dialogVCodeError.isShown()) {
                dialogVCodeError.setVisibility(View.GONE);
            }
        }

        //设置验证码图片
        if (verifyCodeImage != null) {
            verifyCodeImage.setImageBitmap(bitmap);
        }

        showDialog();
    }

    /**
     * Does not show or hide the dialog itself; it only reveals the fixed error text under the code
     * field, for the types that have it.
     */
    public void showVerifyErrorMsg() {
        if (dialogVCodeError != null) {
            dialogVCodeError.setVisibility(View.VISIBLE);
            dialogVCodeError.setText(R.string.dialog_verifycode_lasttime_error);
        }
    }

    // 根据类型设置布局
    public final void applyLayoutByType() {
        // Each case decides which of the top and middle sections and which middle child (message,
        // list, verify-code block, image) are visible, filling text from config only when it has
        // content so layout defaults stay otherwise. Types 4, 11, 13, 16, 18, 19 and 20 hand off
        // to setup methods.
        switch (config.dialogType) {
            case 1:
                topView.setVisibility(View.VISIBLE);
                middleView.setVisibility(View.VISIBLE);

                if (StringUtil.hasContent(config.title)) {
                    titleView.setText(config.title);
                }

                if (StringUtil.hasContent(config.message)) {
                    // Spannable messages get a link movement method so clickable spans respond to
                    // taps, plus a transparent highlight so a tapped span isn't painted with the
                    // selection color.
                    if (config.message instanceof Spannable) {
                        msgView.setMovementMethod(LinkMovementMethod.getInstance());
                        msgView.setHighlightColor(Color.TRANSPARENT);
                    }
                    msgView.setText(config.message);
                }

                msgView.setVisibility(View.VISIBLE);
                listView.setVisibility(View.GONE);
                verifyCodeLayout.setVisibility(View.GONE);
                imageView.setVisibility(View.GONE);
                break;

            case 2:
                topView.setVisibility(View.VISIBLE);
                middleView.setVisibility(View.GONE);

                if (StringUtil.hasContent(config.title)) {
                    titleView.setText(config.title);
                }
                break;

            case 3:
                topView.setVisibility(View.GONE);
                middleView.setVisibility(View.VISIBLE);
                // With the title section hidden, the message takes the top-edge background so the
                // card still starts with it.
                msgView.setBackgroundResource(R.drawable.white_top_selector);

                if (StringUtil.hasContent(config.message)) {
                    if (config.message instanceof Spannable) {
                        msgView.setMovementMethod(LinkMovementMethod.getInstance());
                        msgView.setHighlightColor(Color.TRANSPARENT);
                    }
                    msgView.setText(config.message);
                }

                msgView.setVisibility(View.VISIBLE);
                listView.setVisibility(View.GONE);
                verifyCodeLayout.setVisibility(View.GONE);
                imageView.setVisibility(View.GONE);
                break;

            case 4:
            case 19:
                setupMessageList(config.dialogType);
                break;

            case 5:
                topView.setVisibility(View.GONE);
                middleView.setVisibility(View.VISIBLE);
                listView.setBackgroundResource(R.drawable.white_top_selector);

                listView.setVisibility(View.VISIBLE);
                msgView.setVisibility(View.GONE);
                verifyCodeLayout.setVisibility(View.GONE);
                imageView.setVisibility(View.GONE);
                break;

            case 6:
                topView.setVisibility(View.VISIBLE);
                middleView.setVisibility(View.VISIBLE);

                if (StringUtil.hasContent(config.title)) {
                    titleView.setText(config.title);
                }

                inputChangeMsg.setVisibility(View.VISIBLE);

                // Clearing the drawable first resets the ImageView's remembered URI, so
                // setImageURI reloads the file even when its path equals the last one shown; a
                // missing file shows the error image instead.
                String vcodePath = Constant.VCODE_IMAGE_PATH;
                boolean bitmapFound = new File(vcodePath).exists();
                if (bitmapFound) {
                    verifyCodeImage.setImageDrawable(null);
                    verifyCodeImage.setImageURI(Uri.parse(vcodePath));
                } else {
                    verifyCodeImage.setImageResource(R.drawable.vcode_error);
                }
                verifyCodeImage.invalidate();
                // Made clickable so the click handler bindListeners attaches for types 6 to 8 can
                // fire.
                verifyCodeImage.setClickable(true);

                listView.setVisibility(View.GONE);
                msgView.setVisibility(View.GONE);
                verifyCodeLayout.setVisibility(View.VISIBLE);
                imageView.setVisibility(View.GONE);
                break;

            case 7:
                topView.setVisibility(View.GONE);
                middleView.setVisibility(View.VISIBLE);
                verifyCodeLayout.setBackgroundResource(R.drawable.white_top_selector);

                if (StringUtil.hasContent(config.title)) {
                    titleView.setText(config.title);
                }

                // Type 7 shows the input hint and the bitmap from config without a title section;
                // type 8 below does the same but keeps the title section and hides the hint.
                inputChangeMsg.setVisibility(View.VISIBLE);
                if (config.bitmap != null) {
                    verifyCodeImage.setImageBitmap(config.bitmap);
                }
                verifyCodeImage.setClickable(true);

                listView.setVisibility(View.GONE);
                msgView.setVisibility(View.GONE);
                verifyCodeLayout.setVisibility(View.VISIBLE);
                imageView.setVisibility(View.GONE);
                break;

            case 8:
                topView.setVisibility(View.VISIBLE);
                middleView.setVisibility(View.VISIBLE);

                if (StringUtil.hasContent(config.title)) {
                    titleView.setText(config.title);
                }

                inputChangeMsg.setVisibility(View.GONE);
                if (config.bitmap != null) {
                    verifyCodeImage.setImageBitmap(config.bitmap);
                }
                verifyCodeImage.setClickable(true);

                listView.setVisibility(View.GONE);
                msgView.setVisibility(View.GONE);
                verifyCodeLayout.setVisibility(View.VISIBLE);
                imageView.setVisibility(View.GONE);
                break;

            case 9:
                topView.setVisibility(View.VISIBLE);
                middleView.setVisibility(View.VISIBLE);

                if (StringUtil.hasContent(config.title)) {
                    titleView.setText(config.title);
                }

                // A recycled bitmap is not set, since drawing it would fail; the image view is
                // shown either way.
                if (config.bitmap != null && !config.bitmap.isRecycled()) {
                    imageView.setImageBitmap(config.bitmap);
                }

                msgView.setVisibility(View.GONE);
                listView.setVisibility(View.GONE);
                verifyCodeLayout.setVisibility(View.GONE);
                imageView.setVisibility(View.VISIBLE);

                break;

            case 10:
                topView.setVisibility(View.GONE);
                middleView.setVisibility(View.VISIBLE);
                imageView.setBackgroundResource(R.drawable.white_top_selector);

                if (config.bitmap != null && !config.bitmap.isRecycled()) {
                    imageView.setImageBitmap(config.bitmap);
                }

                msgView.setVisibility(View.GONE);
                listView.setVisibility(View.GONE);
                verifyCodeLayout.setVisibility(View.GONE);
                imageView.setVisibility(View.VISIBLE);

                break;

            case 11:
                setupCheckList();
                break;

            case 12:
                topView.setVisibility(View.VISIBLE);
                middleView.setVisibility(View.VISIBLE);

                if (StringUtil.hasContent(config.title)) {
                    titleView.setText(config.title);
                }

                // The adapter and item listener come straight from config and are set only when
                // both are present.
                if (config.adapter != null && config.itemClickListener != null) {
                    listView.setAdapter(config.adapter);
                    listView.setOnItemClickListener(config.itemClickListener);
                }

                listView.setVisibility(View.VISIBLE);
                msgView.setVisibility(View.GONE);
                verifyCodeLayout.setVisibility(View.GONE);
                imageView.setVisibility(View.GONE);
                break;

            case 13:
                setupTrimmedList();
                break;

            case 14:
                topView.setVisibility(View.VISIBLE);
                middleView.setVisibility(View.VISIBLE);
                if (StringUtil.hasContent(config.title)) {
                    // Without a title the whole top section is hidden instead of left blank.
                    titleView.setText(config.title);
                    titleView.setGravity(Gravity.CENTER);
                } else {
                    topView.setVisibility(View.GONE);
                }

                if (StringUtil.hasContent(config.message)) {
                    msgView.setText(config.message);
                    msgView.setVisibility(View.VISIBLE);
                } else {
                    msgView.setVisibility(View.GONE);
                }

                listView.setVisibility(View.GONE);
                verifyCodeLayout.setVisibility(View.GONE);
                imageView.setVisibility(View.GONE);
                editText.setVisibility(View.VISIBLE);
                // The span sizes the hint at 16 dp regardless of the edit text's own text size,
                // which stays as the layout sets it.
                SpannableString ss = new SpannableString(config.editHint);
                AbsoluteSizeSpan ass = new AbsoluteSizeSpan(16, true);
                ss.setSpan(ass, 0, ss.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                SpannableString hint = new SpannableString(ss);
                editText.setHint(hint);

                // A negative inputType keeps the layout's input type; a maxLength of zero or less
                // adds no length limit.
                if (config.inputType >= 0) {
                    editText.setInputType(config.inputType);
                }
                if (config.maxLength > 0) {
                    editText.setFilters(new InputFilter[] {new InputFilter.LengthFilter(config.maxLength)});
                }
                break;

            case 15:
                if (StringUtil.hasContent(config.title)) {
                    titleView.setVisibility(View.VISIBLE);
                    titleView.setText(config.title);
                }

                // The animation loops and loads its images from the assets folder named img.
                if (StringUtil.isNotEmpty(config.animationName)) {
                    animationView.setVisibility(View.VISIBLE);
                    animationView.setAnimation(config.animationName);
                    animationView.loop(true);
                    animationView.setImageAssetsFolder("img/");
                    animationView.playAnimation();
                }

                if (config.drawable != null) {
                    imageView.setVisibility(View.VISIBLE);
                    imageView.setImageDrawable(config.drawable);
                }

                if (StringUtil.hasContent(config.message)) {
                    msgView.setVisibility(View.VISIBLE);
                    msgView.setText(config.message);
                }
                break;

            case 16:
                setupRecyclerList();
                break;

            case 17:
                topView.setVisibility(View.VISIBLE);
                middleView.setVisibility(View.VISIBLE);

                if (StringUtil.hasContent(config.title)) {
                    titleView.setText(config.title);
                    // Only the left padding is converted from dp; the other three values are raw
                    // pixels, and the text color is fixed.
                    titleView.setPadding(Utils.dpToPx(16.0F), 45, 48, 40);
                    titleView.setTextColor(Color.parseColor("#3c3d3e"));
                }

                if (StringUtil.hasContent(config.message)) {
                    msgView.setText(config.message);
                }

                msgView.setVisibility(View.VISIBLE);
                listView.setVisibility(View.GONE);
                verifyCodeLayout.setVisibility(View.GONE);
                imageView.setVisibility(View.GONE);
                break;

            case 18:
                setupArrayList();
                break;

            case 20:
                setupSelectList();
                break;

            case 21:
                topView.setVisibility(View.VISIBLE);
                middleView.setVisibility(View.VISIBLE);

                if (StringUtil.hasContent(config.title)) {
                    titleView.setText(config.title);
                    titleView.setPadding(Utils.dpToPx(16.0F), 45, 48, 40);
                    titleView.setTextColor(Color.parseColor("#3c3d3e"));
                }

                break;

            // Any other dialogType clears dialog so showDialog does nothing; setupButtons and
            // bindListeners still run afterwards.
            default:
                dialog = null;
                break;
        }

        // Buttons are set after the content so their styling, such as the middle section
        // background for hidden bars, overrides what the type case applied.
        setupButtons();

        // The checkbox and its parent exist only in the default layout.
        if (config.showNotRemind) {
            // 设置复选框
            ((View) notRemindCheckBox.getParent()).setVisibility(View.VISIBLE);
            msgView.setTextColor(HiApplication.context.getResources().getColor(R.color.C_7));
        }
    }

    /**
     * Button types 1, 6 and 7 show both buttons; 2 and 8 show only the left one and hide it as
     * well when it has no text; 3, 4 and 5 hide the button bar; 9 and 14 leave the layout as it
     * is. Texts from config replace layout defaults only when non-empty.
     */
    public final void setupButtons() {
        // 设置按钮
        switch (config.buttonType) {
            case 1:
            case 7:
                if (StringUtil.hasContent(config.leftButtonText)) {
                    leftButton.setText(config.leftButtonText);
                }

                if (StringUtil.hasContent(config.rightButtonText)) {
                    rightButton.setText(config.rightButtonText);
                }

                bottomView.setVisibility(View.VISIBLE);
                leftButton.setVisibility(View.VISIBLE);
                rightButton.setVisibility(View.VISIBLE);
                break;
            case 2:
                if (StringUtil.hasContent(config.leftButtonText)) {
                    leftButton.setVisibility(View.VISIBLE);
                    leftButton.setText(config.leftButtonText);
                } else {
                    Button l = leftButton;
                    l.setVisibility(View.GONE);
                }

                // The type 15 bottom sheet keeps its own left button background.
                if (config.dialogType != 15) {
                    leftButton.setBackgroundResource(R.drawable.white_bottom_selector);
                }

                bottomView.setVisibility(View.VISIBLE);
                rightButton.setVisibility(View.GONE);
                break;

            // These views are null-checked because middleView is not looked up for types 15, 16
            // and 20.
            case 3:
                //弹窗型的dialog
                if (bottomView != null) {
                    bottomView.setVisibility(View.GONE);
                }

                if (middleView != null) {
                    middleView.setBackgroundResource(R.drawable.white_bottom_selector);
                }
                break;

            case 4:
                // Button type 4 makes the message itself the only tap target; bindListeners gives
                // it the message click handler.
                msgView.setClickable(true);
                bottomView.setVisibility(View.GONE);
                msgView.setBackgroundResource(R.drawable.white_bottom_selector);
                break;

            case 5:
                // Types 4, 13 and 16 keep the middle section's own background; others take the
                // bottom-edge selector since the button bar below is hidden.
                if (config.dialogType != 13
                        && config.dialogType != 16 && config.dialogType != 4) {
                    middleView.setBackgroundResource(R.drawable.white_bottom_selector);
                }

                bottomView.setVisibility(View.GONE);
                break;

            case 6:
                if (StringUtil.hasContent(config.leftButtonText)) {
                    leftButton.setText(config.leftButtonText);
                }

                if (StringUtil.hasContent(config.rightButtonText)) {
                    rightButton.setText(config.rightButtonText);
                }

                bottomView.setVisibility(View.VISIBLE);
                leftButton.setVisibility(View.VISIBLE);
                rightButton.setVisibility(View.VISIBLE);
                break;
            case 8:
                if (StringUtil.hasContent(config.leftButtonText)) {
                    leftButton.setVisibility(View.VISIBLE);
                    leftButton.setText(config.leftButtonText);
                } else {
                    Button l = leftButton;
                    l.setVisibility(View.GONE);
                }

                bottomView.setVisibility(View.VISIBLE);
                rightButton.setVisibility(View.GONE);
                break;
            case 9:
            case 14:
                break;
            // An unknown buttonType clears dialog, and bindListeners clears it again for the same
            // value.
            default:
                dialog = null;
        }
    }

    /**
     * Shared by types 4 and 19; only 19 can show a subtitle. The list gets an adapter only when
     * there are items and an item click listener; otherwise it is shown empty.
     */
    public final void setupMessageList(int type) {
        if (TextUtils.isEmpty(config.title)) {
            topView.setVisibility(View.GONE);
        } else {
            topView.setVisibility(View.VISIBLE);
        }

        middleView.setVisibility(View.VISIBLE);
        if (StringUtil.hasContent(config.title)) {
            titleView.setText(config.title);
        }

        if (type == 19 && StringUtil.hasContent(config.subtitle)) {
            subtitleView.setVisibility(View.VISIBLE);
            subtitleView.setText(config.subtitle);
        } else {
            subtitleView.setVisibility(View.GONE);
        }

        // With hideLastItem the last config item is left out, e.g. five config items show four;
        // refreshDialog can append it later.
        if ((config.items != null && config.items.length != 0) && (config.itemClickListener != null)) {
            items = new ArrayList<>();
            items.addAll(Arrays.asList(config.items).subList(0,
                    config.hideLastItem ? config.items.length - 1 : config.items.length));

            // TextIconAdapter reads the whole config.items array rather than the trimmed list, so
            // hideLastItem does not affect it; refreshPhoneDialog is its refresh path.
            if (config.useTextIconAdapter) {
                listAdapter = new TextIconAdapter(config.context, config.items, config.itemTextClickListener);
            } else {
                listAdapter = new ArrayAdapter<>(config.context,
                        com.baidu.hi.R.layout.context_menu_list_item, com.baidu.hi.R.id.context_menu_list_item,
                        items);
            }
            listView.setAdapter(listAdapter);
            listView.setOnItemClickListener(config.itemClickListener);

            // 设置了最多显示行数时，限制列表高度
            if (config.maxVisibleItems != 0) {
                // Row height is known only after layout, so a one-shot layout listener measures
                // the list and removes itself after its first pass.
                listView.getViewTreeObserver().addOnGlobalLayoutListener(
                        new ViewTreeObserver.OnGlobalLayoutListener() {
                            @Override
                            public void onGlobalLayout() {
                                int initHeight = listView.getHeight();
                                LinearLayout.LayoutParams layoutParams =
                                        (LinearLayout.LayoutParams) listView.getLayoutParams();
                                // Both operands are ints, so the division truncates before turning
                                // into a float: a 610 px list with 10 visible rows gives 61. With
                                // maxVisibleItems 3 the cap is 61 × 3.7 = 225 px, and only a list
                                // taller than that is shrunk.
                                float factor = listView.getHeight()
                                        / listView.getChildCount();

                                // 计算ListView的高度，多显示0.7行
                                int height = (int) (factor * (config.maxVisibleItems + 0.70f));
                                if (initHeight > height) {
                                    layoutParams.height = height;
                                }

                                listView.setLayoutParams(layoutParams);

                                //移除布局监听
                                listView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                            }
                        });
            }
        }

        listView.setVisibility(View.VISIBLE);
        msgView.setVisibility(View.GONE);
        verifyCodeLayout.setVisibility(View.GONE);
        imageView.setVisibility(View.GONE);
    }

    /**
     * Display mode 0 is a single-choice list with only a cancel bar; any other mode is a checkbox
     * list with the two-button bar, limited to maxCheckCount checks.
     */
    public final void setupSelectList() {
        int displayMode = config.selectDisplayMode;
        int maxCheckCount = config.maxCheckCount;

        if (displayMode == 0) {
            bottomView.setVisibility(View.GONE);
            cancelBottomView.setVisibility(View.VISIBLE);
        } else {
            bottomView.setVisibility(View.VISIBLE);
            cancelBottomView.setVisibility(View.GONE);

            // With nothing preselected both buttons start in the same inactive style that
            // SelectBoxAdapter and the left button handler restore once no box is checked.
            if (TextUtils.isEmpty(config.selectedValues)) {
                leftButton.setTextColor(HiApplication.getInstance().getResources().getColor(
                        R.color.D_8, null));
                rightButton.setBackgroundResource(R.drawable.dc_button_border_not_selector);
            }
        }

        if ((config.items != null && config.items.length != 0)) {
            items = new ArrayList<>();
            items.addAll(Arrays.asList(config.items));

            selectEnters = new ArrayList<>();
            // selectEnters is built in both modes but only the checkbox mode passes it to an
            // adapter.
            for (CharSequence item : items) {
                selectEnters.add(new DCSelectListEnter(item, false));
            }

            if (displayMode == 0) {
                // config.disabledValues arrives in the adapter as its checkedText, marking that
                // row as not selectable.
                listAdapter = new SelectListAdapter(config.context, config.items, config.itemSelectListener,
                        dialog, config.selectedValues, config.disabledValues);
                listView.setAdapter((ListAdapter) listAdapter);
            } else {
                // 解析字符串，设置状态
                if (!TextUtils.isEmpty(config.selectedValues)) {
                    // selectedValues is either comma-separated or one value: "A,B" checks rows
                    // whose text is A or B, while "A" must match a row exactly. Parts are not
                    // trimmed, so "A, B" looks for " B".
                    for (DCSelectListEnter enter : selectEnters) {
                        if (config.selectedValues.toString().contains(",")) {
                            String[] array = config.selectedValues.toString().split(",");
                            for (String str : array) {
                                if (TextUtils.equals(enter.getText(), str)) {
                                    enter.setCheck(true);
                                }
                            }
                        } else {
                            if (TextUtils.equals(enter.getText(), config.selectedValues)) {
                                enter.setCheck(true);
                            }
                        }
                    }
                }

                // The third argument is leftButton and the fourth rightButton; the adapter
                // restyles them as boxes are checked and unchecked, and receives disabledValues as
                // the texts to grey out.
                selectAdapter = new SelectBoxAdapter(
                        config.context, maxCheckCount, (Button) leftButton, (Button) rightButton,
                        config.disabledValues);
                selectAdapter.setEntries(selectEnters);
                listView.setAdapter(selectAdapter);
            }

            // Selection itself is handled by click listeners on each row's own view inside the
            // adapters.
            listView.setOnItemClickListener(config.itemClickListener);
        }
    }

    // 初始化checklist
    public final void setupCheckList() {
        // Type 11 shows a list whose rows toggle a checkbox icon; the checked state lives in
        // selectedItems, seeded from config.checkedIndexes, which must be non-null when there are
        // items.
        topView.setVisibility(View.VISIBLE);
        middleView.setVisibility(View.VISIBLE);

        if (StringUtil.hasContent(config.title)) {
            titleView.setText(config.title);
        }

        if (config.items != null && config.items.length != 0) {
            final List<CharSequence> tempList = new ArrayList<>();
            Collections.addAll(tempList, config.items);

            // Cleared first so a rebuild starts only from config's checked indexes, e.g. {0, 2}
            // gives keys "0" and "2".
            selectedItems.clear();
            for (int id : config.checkedIndexes) {
                selectedItems.put(String.valueOf(id), "");
            }

            BaseAdapter adapter = new BaseAdapter() {
                @Override
                public int getCount() {
                    return tempList.size();
                }

                @Override
                public Object getItem(int position) {
                    return tempList.get(position);
                }

                @Override
                public long getItemId(int position) {
                    return position;
                }

                @Override
                public View getView(int position, View convertView, ViewGroup parent) {
                    // Each call inflates a new row and picks its icon from selectedItems, so rows
                    // scrolled back into view show the current state.
                    TextView textView = (TextView) View.inflate(config.context,
                            com.baidu.hi.R.layout.context_menu_checkbox_list_item, null);
                    String text = (String) getItem(position);
                    textView.setText(text);
                    if (selectedItems.containsKey(String.valueOf(position))) {
                        textView.setCompoundDrawablesWithIntrinsicBounds(R.drawable.checkbox_icon_selected, 0, 0, 0);
                    } else {
                        textView.setCompoundDrawablesWithIntrinsicBounds(R.drawable.checkbox_icon, 0, 0, 0);
                    }
                    return textView;
                }
            };

            listView.setAdapter(adapter);
            listView.setOnItemClickListener(
                    (adapterView, view, position, id) -> {
                        // A tap flips both the map entry and the icon of the tapped row directly,
                        // with no notifyDataSetChanged needed.
                        if (view instanceof TextView) {
                            final TextView textView = (TextView) view;
                            if (selectedItems.containsKey(String.valueOf(position))) {
                                textView.setCompoundDrawablesWithIntrinsicBounds(R.drawable.checkbox_icon, 0, 0,
                                        0);
                                selectedItems.remove(String.valueOf(position));
                            } else {
                                textView.setCompoundDrawablesWithIntrinsicBounds(R.drawable.checkbox_icon_selected,
                                        0, 0, 0);
                                selectedItems.put(String.valueOf(position), "");
                            }
                        }
                    });
        }

        listView.setVisibility(View.VISIBLE);
        msgView.setVisibility(View.GONE);
        verifyCodeLayout.setVisibility(View.GONE);
        imageView.setVisibility(View.GONE);
    }

    /**
     * Type 18 shows an avatar and text block above a centered list with no title; the message and
     * its divider appear only when the message has content.
     */
    public final void setupArrayList() {
        topView.setVisibility(View.GONE);
        middleView.setVisibility(View.VISIBLE);
        middleImgTextLayout.setVisibility(View.VISIBLE);

        if (StringUtil.hasContent(config.message)) {
            msgView.setText(config.message);
            msgDivideLine.setVisibility(View.VISIBLE);
        }

        // headInfo must split into exactly three colon-separated parts, read as oid, uid and type;
        // any other count skips loading. For "123:456:2" oid is 123, the uid text goes through
        // Group.parseUid, and type 2 calls loadGroupHead with middleText, any other type loadHead.
        // A non-numeric oid or type throws NumberFormatException out of the constructor.
        if (StringUtil.isNotEmpty(config.headInfo)) {
            // 格式: oid:uid:type
            String[] values = config.headInfo.split(":");
            if (values.length == 3) {
                // An empty uid part leaves uid null for the loader.
                String uid = null;
                if (StringUtil.isNotEmpty(values[1])) {
                    uid = Group.parseUid(values[1]);
                }

                long oid = Long.parseLong(values[0]);
                int type = Integer.parseInt(values[2]);
                if (type == 2) {
                    HeadImageLoader.getInstance().loadGroupHead(uid, config.middleText, oid, middleImage);
                } else {
                    HeadImageLoader.getInstance().loadHead(uid, oid, middleImage);
                }
            }
        }

        if (StringUtil.isNotEmpty(config.middleText)) {
            // 显示左上角的文字
            middleText.setVisibility(View.VISIBLE);
            middleText.setText(config.middleText);
        }


        // The list is filled only when items and a click listener are present; unlike types 4 and
        // 13, every item is shown.
        if (config.items != null && config.items.length != 0 && config.itemClickListener != null) {
            items = new ArrayList<>();
            items.addAll(Arrays.asList(config.items));
            listAdapter = new ArrayAdapter<CharSequence>(config.context,
                    com.baidu.hi.R.layout.context_menu_list_item_center, com.baidu.hi.R.id.context_menu_list_item,
                    items);
            listView.setAdapter(listAdapter);
            listView.setOnItemClickListener(config.itemClickListener);
        }

        listView.setVisibility(View.VISIBLE);
        titleView.setVisibility(View.GONE);
        verifyCodeLayout.setVisibility(View.GONE);
        imageView.setVisibility(View.GONE);
    }

    /**
     * Type 13 is like type 18 without the avatar block: it hides the message when empty and honors
     * hideLastItem.
     */
    public final void setupTrimmedList() {
        topView.setVisibility(View.GONE);
        middleView.setVisibility(View.VISIBLE);

        if (StringUtil.hasContent(config.message)) {
            msgView.setText(config.message);
            msgDivideLine.setVisibility(View.VISIBLE);
        } else {
            msgView.setVisibility(View.GONE);
        }

        if ((config.items != null && config.items.length != 0) && (config.itemClickListener != null)) {
            items = new ArrayList<>();
            items.addAll(Arrays.asList(config.items).subList(0,
                    config.hideLastItem ? config.items.length - 1 : config.items.length));
            listAdapter = new ArrayAdapter<CharSequence>(config.context,
                    com.baidu.hi.R.layout.context_menu_list_item_center, com.baidu.hi.R.id.context_menu_list_item,
                    items);
            listView.setAdapter(listAdapter);
            listView.setOnItemClickListener(config.itemClickListener);
        }

        listView.setVisibility(View.VISIBLE);
        titleView.setVisibility(View.GONE);
        verifyCodeLayout.setVisibility(View.GONE);
        imageView.setVisibility(View.GONE);
    }

    /**
     * Appends the last config item once it is missing, e.g. five config items with four shown adds
     * the fifth; when the sizes already match it returns at once. Needs an earlier ArrayAdapter
     * list setup, since items and listAdapter are used directly.
     */
    public void refreshDialog() {
        if (config.items.length == items.size()) {
            return;
        }

        items.add(config.items[config.items.length - 1]);

        ((ArrayAdapter) listAdapter).notifyDataSetChanged();
    }

    /**
     * Puts back or takes out the config item at position, comparing by reference so it matches the
     * exact object from config.items. With config [A, B, C] and shown [A, C], calling (1, true)
     * finds C at 1 and inserts B, giving [A, B, C]; calling (1, false) then removes B again.
     */
    public void refreshOcrDialog(int position, boolean isAdd) {
        // 条目不在列表中时，重新放回原位置
        if (isAdd) {
            CharSequence item = config.items[position];
            if (items.get(position) != item) {
                items.add(position, item);
                ((ArrayAdapter) listAdapter).notifyDataSetChanged();
                return;
            }
        }

        // 条目还在列表中时移除
        if (!isAdd && items.get(position) == config.items[position]) {
            items.remove(position);
            ((ArrayAdapter) listAdapter).notifyDataSetChanged();
        }
    }

    /**
     * Only a TextIconAdapter list is refreshed; with any other adapter this does nothing.
     */
    public void refreshPhoneDialog() {
        if (listAdapter != null && listAdapter instanceof TextIconAdapter) {
            ((TextIconAdapter) listAdapter).notifyDataSetChanged();
        }
    }

    /**
     * Works only for type 20 in display mode 0, because only that path sets listAdapter; the
     * checkbox mode uses selectAdapter and returns early here.
     */
    public void scrollToItemForSelectList(CharSequence selectedItem) {
        // 验证数据
        if (config == null || config.dialogType != 20) {
            return;
        }

        if (listAdapter == null || listView == null) {
            return;
        }

        if (config.items == null || config.items.length == 0) {
            return;
        }

        // 查找index
        int index = -1;
        for (int i = 0; i < config.items.length; ++i) {
            CharSequence item = config.items[i];
            // Matches the first non-empty item equal to selectedItem; with no match nothing
            // scrolls.
            if (!TextUtils.isEmpty(item) && item.equals(selectedItem)) {
                index = i;
                break;
            }
        }

        if (index != -1) {
            final int finalIndex = index;
            // Posted so the list height is known; the item's top is placed halfway down the list,
            // e.g. a 400 px list puts it 200 px from the top.
            listView.post(() -> listView.setSelectionFromTop(finalIndex, listView.getHeight() / 2));
        }

    }

    // 隐藏顶部的线
    public void hideTopLine() {
        // INVISIBLE keeps the line's space so the layout does not shift; topLine exists only in
        // the default layout.
        if (topLine != null) {
            topLine.setVisibility(View.INVISIBLE);
        }
    }

    public void showTopLine() {
        if (topLine != null) {
            topLine.setVisibility(View.VISIBLE);
        }
    }

    //用传入的view替换middle中的内容
    public void setMidView(View view) {
        // The cast needs middleView to be a LinearLayout in the chosen layout; all of its children
        // are replaced by the given view.
        if (middleView != null) {
            ((LinearLayout) middleView).removeAllViews();
            ((LinearLayout) middleView).addView(view);
            middleView.setVisibility(View.VISIBLE);
        }
    }

    public void setMsgTextViewLineLimit(int maxLines) {
        // Values below 1 are ignored and the current line limit stays; otherwise overflow is cut
        // with an ellipsis at the end.
        if (maxLines < 1) {
            return;
        }

        msgView.setMaxLines(maxLines);
        msgView.setEllipsize(TextUtils.TruncateAt.END);
    }

    /**
     * One flag controls both back-key cancel and cancel on outside touch, overriding the
     * setCancelable(true) every initViews branch applied.
     */
    public final void applyCancelable() {
        if (config != null && dialog != null) {
            dialog.setCancelable(config.cancelable);
            dialog.setCanceledOnTouchOutside(config.cancelable);
        }
    }

    public final void bindListeners() {
        // The first switch only attaches the verify-code image click for types 6, 7 and 8,
        // forwarding to config's listener when set; the other known types need nothing here.
        switch (config.dialogType) {
            case 1:
            case 2:
            case 3:
            case 4:
            case 5:
            case 9:
            case 10:
            case 11:
            case 12:
            case 13:
            case 14:
            case 15:
            case 16:
            case 17:
            case 18:
            case 19:
            case 20:
            case 21:
                break;

            case 6:
                verifyCodeImage.setOnClickListener(v -> {
                    if (config.verifyCodeClickListener != null) {
                        config.verifyCodeClickListener.onVerifyCodeClick();
                    }
                });
                break;

            case 7:
                verifyCodeImage.setOnClickListener(v -> {
                    if (config.verifyCodeClickListener != null) {
                        config.verifyCodeClickListener.onVerifyCodeClick();
                    }
                });
                break;

            case 8:
                verifyCodeImage.setOnClickListener(v -> {
                    if (config.verifyCodeClickListener != null) {
                        config.verifyCodeClickListener.onVerifyCodeClick();
                    }
                });
                break;

            default:
                dialog = null;
                break;
        }

        // The second switch wires buttons by buttonType. Callback methods return whether to close:
        // true dismisses, false keeps the dialog open, and with no callback any click closes it.
        switch (config.buttonType) {
            case 1:
                leftButton.setOnClickListener(v -> {
                    if (config.buttonCallback != null) {
                        if (config.buttonCallback.leftLogic()) {
                            dismiss();
                        }
                    } else {
                        dismiss();
                    }
                });

                rightButton.setOnClickListener(v -> {
                    if (config.buttonCallback != null) {
                        if (config.buttonCallback.rightLogic()) {
                            dismiss();
                        }
                    } else {
                        dismiss();
                    }
                });
                break;

            case 2:
                leftButton.setOnClickListener(v -> {
                    if (config.buttonCallback != null) {
                        if (config.buttonCallback.leftLogic()) {
                            dismiss();
                        }
                    } else {
                        dismiss();
                    }
                });

                // 设置点击列表的行为
                if (config.dialogType == 4) {
                    // For type 4 this replaces the listener setupMessageList set with one that
                    // also dismisses after the config listener runs; without a listener a tap does
                    // nothing.
                    listView.setOnItemClickListener((parent, view, position, id) -> {
                        if (config.itemClickListener != null) {
                            config.itemClickListener.onItemClick(parent, view, position, id);
                            dismiss();
                        }
                    });
                }
                break;

            case 3:
                break;

            case 4:
                // A tap on the message dismisses only when a message listener exists.
                msgView.setOnClickListener(v -> {
                    if (config.messageClickListener != null) {
                        config.messageClickListener.onMessageClick();
                        dismiss();
                    }
                });
                break;

            case 5:
                // Replaces any item listener the layout step set; whether the dialog closes after
                // the callback depends on isDismiss.
                listView.setOnItemClickListener((parent, view, position, id) -> {
                    if (config.itemClickListener != null) {
                        config.itemClickListener.onItemClick(parent, view, position, id);
                        if (isDismiss) {
                            dismiss();
                        }
                    }
                });
                break;

            case 6:
                leftButton.setOnClickListener(v -> {
                    if (config.checkListCallback != null) {
                        // selectedItems keys are turned back into positions; HashMap iteration is
                        // unordered, so keys "2" and "0" may come out as [2, 0] or [0, 2].
                        int[] arr = new int[selectedItems.size()];
                        int i = 0;
                        for (String key : selectedItems.keySet()) {
                            arr[i++] = Integer.parseInt(key);
                        }
                        if (config.checkListCallback.onLeftClick(arr)) {
                            dismiss();
                        }
                    } else {
                        dismiss();
                    }
                });

                rightButton.setOnClickListener(v -> {
                    if (config.checkListCallback != null) {
                        int[] arr = new int[selectedItems.size()];
                        int i = 0;
                        for (String key : selectedItems.keySet()) {
                            arr[i++] = Integer.parseInt(key);
                        }
                        if (config.checkListCallback.onRightClick(arr)) {
                            dismiss();
                        }
                    } else {
                        dismiss();
                    }
                });
                break;

            case 7:
                leftButton.setOnClickListener(v -> {
                    // The keyboard is hidden before the callback, which receives the live Editable
                    // from the field.
                    InputUtil.hideKeyboard(editText);
                    if (config.editCallback != null) {
                        if (config.editCallback.onLeftClick(editText.getText())) {
                            dismiss();
                        }
                    } else {
                        dismiss();
                    }
                });

                rightButton.setOnClickListener(v -> {
                    InputUtil.hideKeyboard(editText);
                    if (config.editCallback != null) {
                        if (config.editCallback.onRightClick(editText.getText())) {
                            dismiss();
                        }
                    } else {
                        dismiss();
                    }
                });
                break;

            case 8:
                leftButton.setOnClickListener(v -> {
                    if (config.buttonCallback != null) {
                        if (config.buttonCallback.leftLogic()) {
                            dismiss();
                        }
                    } else {
                        dismiss();
                    }
                });

                // recyclerAdapter comes from setupRecyclerList, run earlier in the constructor;
                // item taps dismiss only when a recycler listener exists.
                recyclerAdapter.setOnItemClickListener((View view, int position1) -> {
                    if (config.recyclerItemClickListener != null) {
                        config.recyclerItemClickListener.onItemClick(view, position1);
                        dismiss();
                    }
                });
                break;

            case 9:
                // Button type 9 goes with the type 20 select list: cancel closes, left clears
                // every check, right reports the checked rows.
                cancelButton.setOnClickListener(v -> dismiss());

                leftButton.setOnClickListener(v -> {
                    // Only the checkbox mode creates selectAdapter; in display mode 0 the left and
                    // right handlers do nothing.
                    if (selectAdapter != null) {
                        List<DCSelectListEnter> enters = selectAdapter.getEntries();
                        for (DCSelectListEnter enter : enters) {
                            enter.setCheck(false);
                        }

                        selectAdapter.setEntries(enters);
                        selectAdapter.notifyDataSetChanged();
                        leftButton.setTextColor(HiApplication.getInstance().getResources().getColor(R.color.D_8,
                                null));
                        rightButton.setBackgroundResource(R.drawable.dc_button_border_not_selector);
                    }
                });

                rightButton.setOnClickListener(v -> {
                    if (selectAdapter != null) {
                        StringBuilder selectStr = new StringBuilder();
                        StringBuilder pStr = new StringBuilder();

                        List<DCSelectListEnter> enters = selectAdapter.getEntries();
                        // Collects texts and positions of checked rows, each followed by a comma,
                        // then drops the final comma: rows 0 and 2 with texts A and C give "A,C"
                        // and "0,2". With nothing checked no callback fires and the dialog stays
                        // open.
                        for (int i = 0; i < enters.size(); i++) {
                            if (enters.get(i).isCheck()) {
                                selectStr.append(enters.get(i).getText());
                                selectStr.append(",");
                                pStr.append(i);
                                pStr.append(",");
                            }
                        }

                        if (config.selectCallback != null && selectStr.length() > 0 && pStr.length() > 0) {
                            String select = selectStr.toString();
                            String p = pStr.toString();
                            config.selectCallback.onSelected(select.substring(0, select.length() - 1),
                                    p.substring(0, p.length() - 1));
                            dismiss();
                        }
                    }
                });
                break;

            default:
                dialog = null;
                break;
        }

        // 设置复选框,点击事件
        if (config.showNotRemind) {
            // Bound only when showNotRemind is set, since the checkbox exists only in the default
            // layout.
            notRemindCheckBox.setOnCheckedChangeListener(config.notRemindListener);
        }
    }

    //regards DCSelectList
    public static class SelectBoxAdapter extends BaseAdapter {
        /**
         * setEntries must be called before the list asks for rows, since getCount reads entries
         * directly; the list is shared with CustomDialog, and check flags are written straight
         * into it.
         */
        public List<DCSelectListEnter> entries;
        public final Context context;
        public final int maxSelect;
        public final Button confirmButton;
        public final Button clearButton;
        /**
         * Texts listed here, comma-separated or single, are shown greyed and disabled;
         * CustomDialog passes config.disabledValues.
         */
        public final CharSequence selectedValues;

        public SelectBoxAdapter(Context context, int maxSelect, Button confirmButton,
                Button clearButton, CharSequence values) {
            this.context = context;
            this.maxSelect = maxSelect;
            this.confirmButton = confirmButton;
            this.clearButton = clearButton;
            this.selectedValues = values;
        }

        public List<DCSelectListEnter> getEntries() {
            return entries;
        }

        /**
         * Only swaps the list reference; callers must call notifyDataSetChanged, as the left
         * button handler does.
         */
        public void setEntries(List<DCSelectListEnter> entries) {
            this.entries = entries;
        }

        @Override
        public int getCount() {
            return entries.size();
        }

        @Override
        public Object getItem(int position) {
            // Out-of-range positions return null instead of throwing.
            if ((position >= 0) && (position < entries.size())) {
                return entries.get(position);
            } else {
                return null;
            }
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @SuppressLint("InflateParams")
        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            SelectBoxAdapter.ViewHolder2 holder;
            // Rows are recycled through the tag-held ViewHolder2, so every bind below resets
            // color, enabled state, divider and listener instead of keeping the recycled row's
            // values.
            if (convertView == null) {
                holder = new SelectBoxAdapter.ViewHolder2();
                LayoutInflater inflater = (LayoutInflater) context.getSystemService(
                        Context.LAYOUT_INFLATER_SERVICE);
                convertView = inflater.inflate(com.baidu.hi.R.layout.context_menu_select_box_list_item, null);
                holder.checkBox = (CheckBox) convertView.findViewById(
                        com.baidu.hi.R.id.context_menu_select_box_list_item);
                holder.dividerView = convertView.findViewById(
                        com.baidu.hi.R.id.context_menu_select_box_list_view);
                convertView.setTag(holder);
            } else {
                holder = (SelectBoxAdapter.ViewHolder2) convertView.getTag();
            }

            holder.checkBox.setText(entries.get(position).getText());
            holder.checkBox.setTextColor(context.getColor(R.color.L_15));
            holder.checkBox.setEnabled(true);

            // The last row hides its divider.
            if (position == entries.size() - 1) {
                holder.dividerView.setVisibility(View.GONE);
            } else {
                holder.dividerView.setVisibility(View.VISIBLE);
            }

            if (!TextUtils.isEmpty(selectedValues)) {
                if (selectedValues.toString().contains(",")) {
                    String[] array = selectedValues.toString().split(",");
                    for (String str : array) {
                        if (TextUtils.equals(entries.get(position).getText(), str)) {
                            holder.checkBox.setTextColor(context.getColor(R.color.L_20));
                            holder.checkBox.setEnabled(false);
                        }
                    }
                } else {
                    if (TextUtils.equals(entries.get(position).getText(), selectedValues)) {
                        holder.checkBox.setTextColor(context.getColor(R.color.L_20));
                        holder.checkBox.setEnabled(false);
                    }
                }
            }

            holder.checkBox.setTag(position);
            // The position comes from the tag and the box's checked state is already toggled by
            // the click. Checking counts entries already checked, not yet this one: with maxSelect
            // 3 and three checked, a fourth is unchecked again and a toast shown.
            holder.checkBox.setOnClickListener(v -> {
                CheckBox box = (CheckBox) v;
                int p = (Integer) box.getTag();
                if (box.isChecked()) {
                    int checkCount = 0;

                    for (DCSelectListEnter item : entries) {
                        if (item.isCheck()) {
                            checkCount++;
                        }
                    }

                    if (checkCount >= maxSelect) {
                        entries.get(p).setCheck(false);
                        holder.checkBox.setChecked(entries.get(p).isCheck());
                        Toast.makeText(HiApplication.context,
                                R.string.dc_select_checkbox_limit,
                                Toast.LENGTH_SHORT).show();
                    } else {
                        entries.get(p).setCheck(true);
                    }

                    // Any check styles both buttons as active.
                    confirmButton.setTextColor(HiApplication.getInstance().getResources().getColor(
                            R.color.L_15, null));
                    clearButton.setBackgroundResource(R.drawable.dc_button_border_selector);
                } else {
                    // Unchecking restores the inactive style only once no entry is checked.
                    entries.get(p).setCheck(false);
                    int totalCheckCount = 0;
                    for (DCSelectListEnter item : entries) {
                        if (item.isCheck()) {
                            totalCheckCount++;
                        }
                    }
                    if (totalCheckCount == 0) {
                        confirmButton.setTextColor(HiApplication.getInstance().getResources().getColor(
                                R.color.D_8, null));
                        clearButton.setBackgroundResource(R.drawable.dc_button_border_not_selector);
                    }
                }
            });
            // Set after the listener; setChecked does not fire an OnClickListener, so rebinding a
            // row never counts as a tap.
            holder.checkBox.setChecked(entries.get(position).isCheck());
            return convertView;
        }

        public static class ViewHolder2 {
            public CheckBox checkBox;
            public View dividerView;
        }
    }

    // for DCMessageList
    public static class TextIconAdapter extends BaseAdapter {
        /**
         * Renders config.items as text rows with a tip view; the same click listener goes on every
         * row's text, so it receives the view but no position.
         */
        public final Context context;
        public final CharSequence[] items;
        public final View.OnClickListener listener;

        public TextIconAdapter(Context ctx, CharSequence[] items, View.OnClickListener listener) {
            context = ctx;
            this.items = items;
            this.listener = listener;
        }

        @Override
        public int getCount() {
            return (items.length);
        }


        @Override
        public Object getItem(int position) {
            if ((position >= 0) && (position < items.length)) {
                return items[position];
            } else {
                return null;
            }
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @SuppressLint("InflateParams")
        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            ViewHolder2 holder;
            if (convertView == null) {
                holder = new ViewHolder2();
                LayoutInflater inflater = (LayoutInflater) context.getSystemService(
                        Context.LAYOUT_INFLATER_SERVICE);
                convertView = inflater.inflate(com.baidu.hi.R.layout.context_menu_list_item_text_icon, null);
                holder.textView = (TextView) convertView.findViewById(
                        com.baidu.hi.R.id.context_menu_list_item_text);
                holder.tipView = convertView.findViewById(com.baidu.hi.R.id.data_free_tips_in_list_item);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder2) convertView.getTag();
            }

            if ((position >= 0) && (position < items.length)) {
                CharSequence entry = items[position];
                if (entry != null) {
                    // The tip shows only for rows whose text equals one of three string resources
                    // and only while HolyCardLogic reports isFree; all other rows hide it, which
                    // also resets recycled rows.
                    holder.textView.setText(items[position]);

                    // 通话相关的条目才显示提示
                    boolean showTip = (items[position].equals(context.getResources().getString(
                            R.string.voip_voice_call)) || items[position].equals(context.getResources().getString(
                            R.string.voip_video_call)) || items[position].equals(context.getString(R.string.voice_call_reply)))
                                && HolyCardLogic.getInstance().isFree();
                    holder.tipView.setVisibility(showTip ? View.VISIBLE : View.GONE);
                }
            }

            if (listener != null) {
                holder.textView.setOnClickListener(listener);
            }

            return convertView;
        }

        public static class ViewHolder2 {
            public TextView textView;
            public TextView tipView;
        }
    }

    //for DCSelectList
    public static class SelectListAdapter extends BaseAdapter {
        /**
         * Single-choice rows for display mode 0: selectedText marks the current choice with a
         * color and icon, checkedText marks a row that cannot be chosen, and a tap on any other
         * row reports it and closes the dialog.
         */
        public final Context context;
        public final CharSequence[] items;
        public final CharSequence selectedText;
        public final CharSequence checkedText;
        public final SelectDialogHelper.OnItemSelectedListener itemListener;
        public final Dialog dialog;

        public SelectListAdapter(Context ctx, CharSequence[] items,
                SelectDialogHelper.OnItemSelectedListener itemListener, Dialog dialog,
                CharSequence selectedText, CharSequence checkedText) {
            context = ctx;
            this.items = items;
            this.selectedText = selectedText;
            this.checkedText = checkedText;
            this.itemListener = itemListener;
            this.dialog = dialog;
        }

        @Override
        public int getCount() {
            return items.length;
        }

        @Override
        public Object getItem(int position) {
            if ((position >= 0) && (position < items.length)) {
                return items[position];
            } else {
                return null;
            }
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @SuppressLint("InflateParams")
        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            SelectListAdapter.ViewHolder2 holder;
            if (convertView == null) {
                holder = new SelectListAdapter.ViewHolder2();
                LayoutInflater inflater = (LayoutInflater) context.getSystemService(
                        Context.LAYOUT_INFLATER_SERVICE);
                convertView = inflater.inflate(com.baidu.hi.R.layout.context_menu_select_list_item, null);
                holder.textView = (TextView) convertView.findViewById(
                        com.baidu.hi.R.id.context_menu_select_list_item);
                holder.iconView = (ImageView) convertView.findViewById(
                        com.baidu.hi.R.id.context_menu_select_list_img);
                holder.dividerView = convertView.findViewById(com.baidu.hi.R.id.context_menu_select_list_view);
                convertView.setTag(holder);
            } else {
                holder = (SelectListAdapter.ViewHolder2) convertView.getTag();
            }
            holder.textView.setText(items[position]);

            if (position == items.length - 1) {
                holder.dividerView.setVisibility(View.GONE);
            } else {
                holder.dividerView.setVisibility(View.VISIBLE);
            }

            // Colors are set on every bind because rows are recycled; with selectedText empty the
            // icon keeps its layout state.
            if (!TextUtils.isEmpty(selectedText)) {
                if (TextUtils.equals(selectedText, items[position])) {
                    holder.textView.setTextColor(context.getColor(R.color.L_29));
                    holder.iconView.setVisibility(View.VISIBLE);
                } else {
                    holder.textView.setTextColor(context.getColor(R.color.L_15));
                    holder.iconView.setVisibility(View.GONE);
                }
            }

            // This block runs after the selectedText one, so when checkedText is set its colors
            // replace the ones just chosen; the icon is left as it is.
            if (!TextUtils.isEmpty(checkedText)) {
                if (TextUtils.equals(checkedText, items[position])) {
                    holder.textView.setTextColor(context.getColor(R.color.L_20));
                } else {
                    holder.textView.setTextColor(context.getColor(R.color.L_15));
                }
            }
            holder.textView.setOnClickListener(v -> {
                // Taps on the checkedText row are ignored; other taps mark the row, call
                // itemListener and close the dialog, but only when itemListener is set.
                if (!TextUtils.isEmpty(checkedText)) {
                    if (!TextUtils.equals(checkedText, items[position])) {
                        holder.textView.setTextColor(context.getColor(R.color.L_29));
                        holder.iconView.setVisibility(View.VISIBLE);
                        if (itemListener != null) {
                            itemListener.onItemSelected(v, position);
                            if (dialog != null) {
                                dialog.dismiss();
                            }
                        }
                    }
                } else {
                    holder.textView.setTextColor(context.getColor(R.color.L_29));
                    holder.iconView.setVisibility(View.VISIBLE);
                    if (itemListener != null) {
                        itemListener.onItemSelected(v, position);
                        if (dialog != null) {
                            dialog.dismiss();
                        }
                    }
                }
            });

            return convertView;
        }

        public static class ViewHolder2 {
            public TextView textView;
            public ImageView iconView;
            public View dividerView;
        }
    }

    /**
     * Type 16 fills the bottom list sheet like type 15 and adds an optional list title and a
     * two-column icon grid. The grid gets an adapter only when items, icons and a recycler click
     * listener are all present; the containers and button bar are shown either way.
     */
    public final void setupRecyclerList() {
        if (StringUtil.hasContent(config.title)) {
            titleView.setVisibility(View.VISIBLE);
            titleView.setText(config.title);
        }

        if (StringUtil.isNotEmpty(config.animationName)) {
            animationView.setVisibility(View.VISIBLE);
            animationView.setAnimation(config.animationName);
            animationView.loop(true);
            animationView.setImageAssetsFolder("img/");
            animationView.playAnimation();
        }

        if (config.drawable != null) {
            imageView.setVisibility(View.VISIBLE);
            imageView.setImageDrawable(config.drawable);
        }

        if (StringUtil.isNotBlank(config.listTitle)) {
            listTitle.setVisibility(View.VISIBLE);
            listTitle.setText(config.listTitle);
        }

        if ((config.items != null && config.items.length != 0) && (config.icons != null && config.icons.length != 0
                && config.recyclerItemClickListener != null)) {
            recyclerAdapter = new BottomDialogRecyclerViewAdapter(config.context, config.icons, config.items);
            GridLayoutManager gridLayoutManager = new GridLayoutManager(config.context, 2);
            recyclerView.setLayoutManager(gridLayoutManager);
            // Spacing is 6 dp converted to pixels, for a span of two columns.
            recyclerView.addItemDecoration(new ItemSpacingDecoration(Utils.dpToPx(6.0F), 2));
            recyclerView.setAdapter(recyclerAdapter);
        }

        listContainer.setVisibility(View.VISIBLE);
        recyclerView.setVisibility(View.VISIBLE);
        bottomView.setVisibility(View.VISIBLE);
        msgView.setVisibility(View.GONE);
    }

    /**
     * Adds right-side spacing only to items whose layout position is below spanCount − 1: with
     * spanCount 2 only position 0 gets it, separating the first two cells of the first row; every
     * other item gets no offset.
     */
    public static class ItemSpacingDecoration extends RecyclerView.ItemDecoration {
        public final int spacing;

        public final int spanCount;

        public ItemSpacingDecoration(int spacing, int spanCount) {
            this.spacing = spacing;
            this.spanCount = spanCount;
        }

        @Override
        public void getItemOffsets(@NonNull Rect outRect, @NonNull View view,
                RecyclerView parent, @NonNull RecyclerView.State state) {
            int position = parent.getChildLayoutPosition(view);
            if (position < spanCount - 1) {
                outRect.right = spacing;
            }
        }
    }
}
