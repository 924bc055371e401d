/*
 * Builds and drives a Dialog from a BottomDialogOptions object. config.width picks the layout to
 * inflate and how its content is filled, and config.height picks the bottom button arrangement and
 * which click handlers are attached. The constructor runs inflateDialogLayout, bindViewContent,
 * bindClickListeners and applyCancelable in that order, because each step reads view fields or
 * adapters set by the one before. Click handlers read callbacks from config and mostly dismiss the
 * dialog when the callback returns true or when no callback is set. Three nested BaseAdapter
 * classes draw the multi-select, single-select and icon-text lists. A code that falls into a
 * default branch sets dialog to null, which makes showDialog and dismissDialog do nothing.
 */
package com.baidu.hi.widget;

import ae.DialogCallbacks;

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
import android.widget.AdapterView;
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
import com.baidu.hi.R;
import com.baidu.hi.adapter.BottomDialogRecyclerViewAdapter;
import com.baidu.hi.common.Constant;
import com.baidu.hi.entity.BottomDialogOptions;
import com.baidu.hi.entity.Group;
import com.baidu.hi.logic.DialogLogic;
import com.baidu.hi.logic.HolyCardLogic;
import com.baidu.hi.utils.FrescoImageLoader;
import com.baidu.hi.utils.StringCheckUtils;
import com.baidu.hi.utils.Utils;
import com.facebook.drawee.view.SimpleDraweeView;

import keyboard.KeyboardUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 具体的dialog辅助类，给外方调用
 */
public class CustomDialogHelper {
    /**
     * 标题布局
     */
    public TextView titleView;

    /**
     * Looked up only by the default custom_dialog layout. showMessageList shows it for style 19
     * when the subtitle text is not blank, and hides it in every other case.
     */
    public TextView subtitleView;

    /**
     * 中间图片文字布局
     */
    public LinearLayout middleImgTextLayout;

    /**
     * 中间图片
     */
    public SimpleDraweeView middleImage;

    /**
     * 中间文字
     */
    public TextView middleText;

    /**
     * 消息文字布局
     */
    public TextView msgView;

    /**
     * 底部列表弹框的列表容器
     */
    public View listContainer;

    /**
     * 列表标题
     */
    public TextView listTitleView;

    /**
     * 网格列表View
     */
    public RecyclerView recyclerView;

    /**
     * 动画View
     */
    public LottieAnimationView aniView;

    /**
     * 图片资源View
     */
    public ImageView imageView;

    /**
     * 用于验证码弹框展示验证码信息的布局
     */
    public View verifyCodeView;

    /**
     * 验证码弹框的提示文字
     */
    public TextView changeMsgView;

    /**
     * 左侧的按钮
     */
    public Button leftButton;

    /**
     * 右侧的按钮
     */
    public Button rightButton;

    /**
     * 中间的EditText
     */
    public EditText inputEdit;

    /**
     * 用于展示验证码图片
     */
    public ImageView verifyCodeImage;

    /**
     * 用于输入验证码
     */
    public EditText verifyCodeEdit;

    /**
     * 验证码图片刷新时的加载提示
     */
    public View loadingView;

    /**
     * 弹框顶部View
     * top View包括title和sub
     */
    public View topView;

    /**
     * 弹框中间View
     * middle View根据点击的事件布局支持TextView,ListView等
     */
    public View middleView;

    /**
     * 弹框底部View
     */
    public View bottomView;

    /**
     * Separator under the message. showDefaultList and showSimpleList make it visible only when
     * hint text is set. Only the default layout branch assigns it.
     */
    public View divideLine;

    /**
     * showTopLine and hideTopLine switch it between VISIBLE and INVISIBLE. INVISIBLE keeps its
     * space in the layout, so hiding it does not shift the content below.
     */
    public View topLine;

    /**
     * Shared list for most list styles. The show method chosen by the style sets its adapter and
     * item listener. bindClickListeners then overwrites that item listener for button code 5, and
     * for code 2 when the style is 4.
     */
    public ListView listView;

    /**
     * 验证码弹框的图片加载错误信息展示View
     */
    public TextView errorView;

    /**
     * Looked up only for style 20.
     */
    public View selectListContainer;

    /**
     * Style 20 shows this single-cancel bar in single-select mode (checkedPosition 0). In
     * multi-select mode it is hidden and bottomView carries the reset and confirm buttons.
     */
    public View cancelBottomView;

    public ListView choiceListView;

    /**
     * 取消按钮
     */
    public Button cancelButton;

    /**
     * Present only in the default layout. When config.checkable is true, its parent row is shown
     * and config.checkedChangeListener receives its changes.
     */
    public CheckBox notRemindBox;

    /**
     * Read only by handleItemClick, which is wired for button code 5. Setting it to false before a
     * tap keeps the dialog open after config.itemClickListener runs.
     */
    public boolean autoDismiss = true;

    /**
     * 通话菜单中点了电话号码一项（由调用方设置）
     */
    public boolean callClicked = false;
    public boolean phoneDialogStatus = false;

    /**
     * Acts as a set of selected row positions for style 11. Keys are positions written as decimal
     * strings, and values are always empty strings. HashMap iteration order is unspecified, so
     * index arrays built from the keys are not sorted.
     */
    public final Map<String, String> selectedPositions = new HashMap<>();

    /**
     * Style 20 holds one entry per config.items element, in the same order. The multi-select
     * adapter shares this list and flips the check flags on it directly.
     */
    public List<DCSelectListEnter> selectEnters = null;

    /**
     * Created only for style 20 in multi-select mode. While it is null, the reset and confirm
     * handlers return at once.
     */
    public MultiSelectAdapter checkAdapter = null;

    /**
     * Mutable copy of config.items that backs the ArrayAdapter. updateItemAt and appendLastItem
     * edit it in place and compare its entries with config.items by reference.
     */
    public List<CharSequence> listItems = null;

    /**
     * Holds the list adapter the style built: an ArrayAdapter, IconTextAdapter or
     * SingleSelectAdapter. It stays null for styles that build none. updateItemAt and
     * appendLastItem cast it to ArrayAdapter.
     */
    public ListAdapter listAdapter = null;

    /**
     * Created by showGridList for style 16, only when itemIds, items and footerItem are all
     * present. Button code 8 in bindClickListeners uses it.
     */
    public BottomDialogRecyclerViewAdapter recyclerAdapter = null;

    /**
     * Null when config is null, when no context can be found, or when any code falls into a
     * default branch. The show and dismiss helpers check for null before using it.
     */
    public Dialog dialog;

    /**
     * Handlers read their callbacks from this object when a click happens, not when binding.
     * Callbacks swapped on the options after construction are therefore the ones invoked.
     */
    public BottomDialogOptions config;

    public boolean isDialogShowing() {
        // False both when no dialog was built and when the dialog exists but is not on screen.
        return dialog != null && dialog.isShowing();
    }

    /**
     * Runs last in the constructor because every inflateDialogLayout branch calls
     * setCancelable(true); running it earlier would let that reset win over config.cancelable. The
     * one flag controls both back-key and outside-touch cancelling.
     */
    public final void applyCancelable() {
        if (config == null || dialog == null) {
            return;
        }
        dialog.setCancelable(config.cancelable);
        dialog.setCanceledOnTouchOutside(config.cancelable);
    }

    /**
     * 显示顶部线
     */
    public void showTopLine() {
        if (topLine != null) {
            topLine.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Refreshes a verification image: clears an earlier error, puts in the new bitmap, hides the
     * loading view, then shows the dialog. Each view is null-checked because these views are
     * looked up only for styles 6, 7, 8 and 14. For other styles the method only shows the dialog.
     */
    public void showVerifyCode(final Bitmap bm) {
        if (null != errorView) {
            errorView.setVisibility(View.GONE);
        }
        if (verifyCodeImage != null) {
            verifyCodeImage.setImageBitmap(bm);
        }
        if (loadingView != null) {
            loadingView.setVisibility(View.GONE);
        }
        showDialog();
    }

    /**
     * Returns null in this class.
     */
    public String getExtraText() {
        return null;
    }

    /**
     * 显示验证码错误信息
     */
    public void showVerifyError() {
        // Shows the error row with the fixed string resource. showVerifyCode hides the row again
        // when a new image arrives.
        if (errorView != null) {
            errorView.setVisibility(View.VISIBLE);
            errorView.setText(R.string.dialog_verifycode_lasttime_error);
        }
    }

    /**
     * 隐藏顶部线
     */
    public void hideTopLine() {
        if (topLine != null) {
            topLine.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * A null config leaves both config and dialog null. A null context is replaced by
     * BaseActivity.getTopActivity() and written back into the caller's options object. If no
     * activity is available either, the constructor returns before creating the dialog, so no view
     * fields are assigned.
     */
    public CustomDialogHelper(final BottomDialogOptions config) {
        if (null == config) {
            dialog = null;
            return;
        }
        this.config = config;
        if (null == config.context) {
            config.context = BaseActivity.getTopActivity();
            if (null == config.context) {
                return;
            }
        }
        //使用config配置要展示的dialog样式布局
        dialog = new Dialog(config.context, R.style.hi_dialog_style);
        // Centred by default. Style 20 later moves the window to the bottom in
        // inflateDialogLayout.
        dialog.getWindow().setGravity(Gravity.CENTER);
        // Order matters here. Content binding reads the view fields that inflation assigns.
        // Listener binding needs adapters that content binding creates, such as recyclerAdapter
        // for button code 8.
        inflateDialogLayout();
        bindViewContent();
        bindClickListeners();
        applyCancelable();
    }

    /**
     * 列表布局完成后设置某些点击项的色值
     * @param positions 点击项位置
     * @param colors 点击项要设置的字体色值
     */
    public void applyItemColorsLater(final int[] positions, final int[] colors) {
        // colors[i] is paired with positions[i], so missing arrays or arrays of different length
        // are ignored.
        if (positions == null || colors == null || positions.length != colors.length) {
            return;
        }
        // Posted to the list's message queue so it runs after the pending layout pass, when the
        // row views exist as children.
        listView.post(() -> applyItemColors(positions, colors));
    }

    /**
     * 列表设置某些点击项的色值
     * @param positions 点击项位置
     * @param colors 点击项要设置的字体色值
     */
    private void applyItemColors(int[] positions, int[] colors) {
        // Positions are child indexes of the ListView, meaning rows currently attached, not
        // adapter positions; once the list scrolls, index 0 is the first visible row. Example:
        // positions {2} on a list with 2 children fails 2 < 3 and is skipped.
        for (int i = 0; i < positions.length; i++) {
            if (listView.getChildCount() < positions[i] + 1) {
                continue;
            }
            View optionView = listView.getChildAt(positions[i]);
            // Rows whose root view is not a TextView keep their colour.
            if (!(optionView instanceof TextView)) {
                continue;
            }
            TextView optionText = (TextView) optionView;
            optionText.setTextColor(colors[i]);
        }
    }

    /**
     * 绑定点击事件：先按弹框类型，再按按钮类型
     */
    public final void bindClickListeners() {
        // First switch, on config.width. Only the verification styles 6, 7 and 8 attach a tap
        // listener to the image; the other listed styles need nothing here. An unlisted style
        // clears dialog.
        switch (this.config.width) {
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
                verifyCodeImage.setOnClickListener(this::onVerifyCodeClick);
                break;
            case 7:
                verifyCodeImage.setOnClickListener(this::onVerifyCodeClickFromInput);
                break;
            case 8:
                verifyCodeImage.setOnClickListener(this::onVerifyCodeClickWithBitmap);
                break;
            default:
                dialog = null;
        }

        // Second switch, on config.height, wires the buttons. For code 5, and for code 2 with
        // style 4, the item listener set here replaces the one the content step put on listView.
        switch (this.config.height) {
            case 1:
                leftButton.setOnClickListener(this::onLeftClick);
                rightButton.setOnClickListener(this::onRightClick);
                break;
            case 2:
                leftButton.setOnClickListener(this::onLeftClickAgain);
                // Only style 4 gets the dismiss-after-tap wrapper around its item listener. Other
                // styles with code 2 keep whatever item listener content binding set.
                if (this.config.width == 4) {
                    listView.setOnItemClickListener(this::onListItemClick);
                }
                break;
            case 3:
                break;
            case 4:
                // With code 4 the message text itself is the action: updateButtonVisibility makes
                // msgView clickable and hides the button bar.
                msgView.setOnClickListener(this::onListButtonClick);
                break;
            case 5:
                listView.setOnItemClickListener(this::handleItemClick);
                break;
            case 6:
                leftButton.setOnClickListener(this::onMultiChoiceLeft);
                rightButton.setOnClickListener(this::onMultiChoiceRight);
                break;
            case 7:
                /* 输入框左右button点击方法适配*/
                leftButton.setOnClickListener(this::onInputLeft);
                rightButton.setOnClickListener(this::onInputRight);
                break;
            case 8:
                leftButton.setOnClickListener(this::onChoiceLeft);
                // Requires style 16 with grid data; recyclerAdapter is null otherwise.
                recyclerAdapter.setOnItemClickListener(this::onSelectItemClick);
                break;
            case 9:
                // Code 9 pairs with style 20: cancel closes the dialog, left clears all checks,
                // and right reports the checked items.
                cancelButton.setOnClickListener(this::onCancelClick);
                leftButton.setOnClickListener(this::resetCheckedItems);
                rightButton.setOnClickListener(this::confirmCheckedItems);
                break;
            default:
                dialog = null;
        }

        // notRemindBox exists only in the default layout, so checkable must be used with a style
        // that inflates it.
        if (this.config.checkable) {
            notRemindBox.setOnCheckedChangeListener(config.checkedChangeListener);
        }
    }

    /**
     * 弹窗内容分类和设置
     */
    public final void bindViewContent() {
        // Shows or hides the top, middle, message, list, verification and image areas for the
        // style and fills them from config, then lays out the buttons. Text is set only when it is
        // not blank, so a blank value leaves the layout's own text in place.
        int style = this.config.width;
        switch (style) {
            case 1:
                this.topView.setVisibility(View.VISIBLE);
                this.middleView.setVisibility(View.VISIBLE);

                if (StringCheckUtils.isNotBlankChars(this.config.titleText)) {
                    this.titleView.setText(this.config.titleText);
                }

                if (StringCheckUtils.isNotBlankChars(this.config.hintText)) {
                    // Spannable text gets LinkMovementMethod so clickable spans respond to taps,
                    // and the transparent highlight hides the press colour. This replaces the
                    // ScrollingMovementMethod set during inflation.
                    if (this.config.hintText instanceof Spannable) {
                        this.msgView.setMovementMethod(LinkMovementMethod.getInstance());
                        msgView.setHighlightColor(Color.TRANSPARENT);
                    }

                    this.msgView.setText(this.config.hintText);
                }

                this.msgView.setVisibility(View.VISIBLE);
                this.listView.setVisibility(View.GONE);
                this.verifyCodeView.setVisibility(View.GONE);
                this.imageView.setVisibility(View.GONE);
                break;
            case 2:
                // Style 2 shows only the title; the middle area is hidden.
                this.topView.setVisibility(View.VISIBLE);
                this.middleView.setVisibility(View.GONE);
                if (StringCheckUtils.isNotBlankChars(this.config.titleText)) {
                    this.titleView.setText(this.config.titleText);
                }
                break;
            case 3:
                this.topView.setVisibility(View.GONE);
                this.middleView.setVisibility(View.VISIBLE);
                // With no top bar, the message takes the top-edge background drawable.
                this.msgView.setBackgroundResource(R.drawable.white_top_selector);

                if (StringCheckUtils.isNotBlankChars(this.config.hintText)) {
                    if (this.config.hintText instanceof Spannable) {
                        this.msgView.setMovementMethod(LinkMovementMethod.getInstance());
                        msgView.setHighlightColor(Color.TRANSPARENT);
                    }

                    this.msgView.setText(this.config.hintText);
                }

                this.msgView.setVisibility(View.VISIBLE);
                this.listView.setVisibility(View.GONE);
                this.verifyCodeView.setVisibility(View.GONE);
                this.imageView.setVisibility(View.GONE);
                break;
            case 4:
            case 19:
                // Styles 4 and 19 share one list builder; only 19 can show the subtitle.
                showMessageList(style);
                break;
            case 5:
                this.topView.setVisibility(View.GONE);
                this.middleView.setVisibility(View.VISIBLE);
                // Style 5 shows listView, but no adapter is set here; button code 5 attaches
                // handleItemClick to it.
                this.listView.setBackgroundResource(R.drawable.white_top_selector);
                this.listView.setVisibility(View.VISIBLE);
                this.msgView.setVisibility(View.GONE);
                this.verifyCodeView.setVisibility(View.GONE);
                this.imageView.setVisibility(View.GONE);
                break;
            case 6: {
                this.topView.setVisibility(View.VISIBLE);
                this.middleView.setVisibility(View.VISIBLE);

                if (StringCheckUtils.isNotBlankChars(this.config.titleText)) {
                    this.titleView.setText(this.config.titleText);
                }
                changeMsgView.setVisibility(View.VISIBLE);

                // The verification image is read from a fixed file path, and an error drawable is
                // shown if the file is missing. Clearing the drawable first makes ImageView
                // reload, because setImageURI skips a URI equal to the one it already shows.
                String imagePath = Constant.VERIFY_CODE_IMAGE_PATH;
                if (new File(imagePath).exists()) {
                    this.verifyCodeImage.setImageDrawable(null);
                    this.verifyCodeImage.setImageURI(Uri.parse(imagePath));
                } else {
                    verifyCodeImage.setImageResource(R.drawable.vcode_error);
                }
                verifyCodeImage.invalidate();
                // Made clickable so the refresh listener that bindClickListeners attaches for
                // these styles receives taps.
                verifyCodeImage.setClickable(true);

                this.listView.setVisibility(View.GONE);
                this.msgView.setVisibility(View.GONE);
                this.verifyCodeView.setVisibility(View.VISIBLE);
                this.imageView.setVisibility(View.GONE);
                break;
            }
            case 7:
                this.topView.setVisibility(View.GONE);
                this.middleView.setVisibility(View.VISIBLE);
                // Style 7 has no top bar, so the verification block takes the top-edge background.
                // Style 8 has the same content but keeps the title bar and hides the change hint.
                verifyCodeView.setBackgroundResource(R.drawable.white_top_selector);

                if (StringCheckUtils.isNotBlankChars(this.config.titleText)) {
                    this.titleView.setText(this.config.titleText);
                }
                changeMsgView.setVisibility(View.VISIBLE);
                // A null bitmap leaves the layout's default image.
                if (null != this.config.bitmap) {
                    this.verifyCodeImage.setImageBitmap(this.config.bitmap);
                }
                verifyCodeImage.setClickable(true);

                this.listView.setVisibility(View.GONE);
                this.msgView.setVisibility(View.GONE);
                this.verifyCodeView.setVisibility(View.VISIBLE);
                this.imageView.setVisibility(View.GONE);
                break;
            case 8:
                this.topView.setVisibility(View.VISIBLE);
                this.middleView.setVisibility(View.VISIBLE);

                if (StringCheckUtils.isNotBlankChars(this.config.titleText)) {
                    this.titleView.setText(this.config.titleText);
                }
                changeMsgView.setVisibility(View.GONE);
                if (null != this.config.bitmap) {
                    this.verifyCodeImage.setImageBitmap(this.config.bitmap);
                }
                verifyCodeImage.setClickable(true);

                this.listView.setVisibility(View.GONE);
                this.msgView.setVisibility(View.GONE);
                this.verifyCodeView.setVisibility(View.VISIBLE);
                this.imageView.setVisibility(View.GONE);
                break;
            case 9:
                this.topView.setVisibility(View.VISIBLE);
                this.middleView.setVisibility(View.VISIBLE);
                if (StringCheckUtils.isNotBlankChars(this.config.titleText)) {
                    this.titleView.setText(this.config.titleText);
                }
                // A recycled bitmap is skipped because drawing it throws.
                if (null != this.config.bitmap && !this.config.bitmap.isRecycled()) {
                    this.imageView.setImageBitmap(this.config.bitmap);
                }
                this.msgView.setVisibility(View.GONE);
                this.listView.setVisibility(View.GONE);
                this.verifyCodeView.setVisibility(View.GONE);
                this.imageView.setVisibility(View.VISIBLE);
                break;
            case 10:
                this.topView.setVisibility(View.GONE);
                this.middleView.setVisibility(View.VISIBLE);
                this.imageView.setBackgroundResource(R.drawable.white_top_selector);
                if (null != this.config.bitmap && !this.config.bitmap.isRecycled()) {
                    this.imageView.setImageBitmap(this.config.bitmap);
                }
                this.msgView.setVisibility(View.GONE);
                this.listView.setVisibility(View.GONE);
                this.verifyCodeView.setVisibility(View.GONE);
                this.imageView.setVisibility(View.VISIBLE);
                break;
            case 11:
                showMultiChoiceList();
                break;
            case 12:
                this.topView.setVisibility(View.VISIBLE);
                this.middleView.setVisibility(View.VISIBLE);
                if (StringCheckUtils.isNotBlankChars(this.config.titleText)) {
                    this.titleView.setText(this.config.titleText);
                }
                // The custom adapter is attached only when an item listener is also set; otherwise
                // the list is shown with no adapter.
                if (null != this.config.adapter && null != this.config.itemClickListener) {
                    this.listView.setAdapter(this.config.adapter);
                    this.listView.setOnItemClickListener(this.config.itemClickListener);
                }
                this.listView.setVisibility(View.VISIBLE);
                this.msgView.setVisibility(View.GONE);
                this.verifyCodeView.setVisibility(View.GONE);
                this.imageView.setVisibility(View.GONE);
                break;
            case 13:
                showDefaultList();
                break;
            case 14: {
                // 带输入框的弹框
                this.topView.setVisibility(View.VISIBLE);
                this.middleView.setVisibility(View.VISIBLE);
                if (StringCheckUtils.isNotBlankChars(this.config.titleText)) {
                    this.titleView.setText(this.config.titleText);
                    // Only this style centres the title; a blank title hides the whole top bar.
                    this.titleView.setGravity(Gravity.CENTER);
                } else {
                    this.topView.setVisibility(View.GONE);
                }

                if (StringCheckUtils.isNotBlankChars(this.config.hintText)) {
                    this.msgView.setText(this.config.hintText);
                    this.msgView.setVisibility(View.VISIBLE);
                } else {
                    this.msgView.setVisibility(View.GONE);
                }

                this.listView.setVisibility(View.GONE);
                this.verifyCodeView.setVisibility(View.GONE);
                this.imageView.setVisibility(View.GONE);

                this.inputEdit.setVisibility(View.VISIBLE);

                // Wraps the hint in a span that sets 16 dip text over its whole length, whatever
                // text size the EditText itself uses.
                SpannableString support = new SpannableString(this.config.itemHint);
                support.setSpan(new AbsoluteSizeSpan(16, true), 0, support.length(),
                        Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                this.inputEdit.setHint(new SpannableString(support));

                // Any value of 0 or more is applied as the input type; negative values keep the
                // layout's input type.
                if (this.config.itemType >= 0) {
                    this.inputEdit.setInputType(this.config.itemType);
                }

                // A positive itemMode caps the input length; for example, 11 allows at most 11
                // characters. This replaces any filters the layout declared.
                if (this.config.itemMode > 0) {
                    this.inputEdit.setFilters(new InputFilter[] { new InputFilter.LengthFilter(this.config.itemMode) });
                }
                break;
            }
            case 15:
                // Style 15 uses its own bottom layout. Each piece is shown only when its data is
                // present, and the layout's defaults decide what stays hidden.
                if (StringCheckUtils.isNotBlankChars(this.config.titleText)) {
                    this.titleView.setVisibility(View.VISIBLE);
                    this.titleView.setText(this.config.titleText);
                }
                if (StringCheckUtils.isNotBlank(this.config.title)) {
                    this.aniView.setVisibility(View.VISIBLE);
                    // config.title names a Lottie animation asset. Its images load from the img/
                    // asset folder, and it loops without end.
                    this.aniView.setAnimation(this.config.title);
                    this.aniView.loop(true);
                    this.aniView.setImageAssetsFolder("img/");
                    this.aniView.playAnimation();
                }
                if (null != this.config.icon) {
                    this.imageView.setVisibility(View.VISIBLE);
                    this.imageView.setImageDrawable(this.config.icon);
                }
                if (StringCheckUtils.isNotBlankChars(this.config.hintText)) {
                    this.msgView.setVisibility(View.VISIBLE);
                    this.msgView.setText(this.config.hintText);
                }
                break;
            case 16:
                showGridList();
                break;
            case 17:
                this.topView.setVisibility(View.VISIBLE);
                this.middleView.setVisibility(View.VISIBLE);

                if (StringCheckUtils.isNotBlankChars(this.config.titleText)) {
                    this.titleView.setText(this.config.titleText);
                    // Styles 17 and 21 restyle a title that is not blank. The left padding is
                    // converted from dp, while the other three values are raw pixels.
                    this.titleView.setPadding(Utils.dpToPx(16.0F), 45, 48, 40);
                    this.titleView.setTextColor(Color.parseColor("#3c3d3e"));
                }

                if (StringCheckUtils.isNotBlankChars(this.config.hintText)) {
                    this.msgView.setText(this.config.hintText);
                }
                this.msgView.setVisibility(View.VISIBLE);
                this.listView.setVisibility(View.GONE);
                this.verifyCodeView.setVisibility(View.GONE);
                this.imageView.setVisibility(View.GONE);
                break;
            case 18:
                showSimpleList();
                break;
            case 20:
                showSelectListCheck();
                break;
            case 21:
                this.topView.setVisibility(View.VISIBLE);
                this.middleView.setVisibility(View.VISIBLE);

                if (StringCheckUtils.isNotBlankChars(this.config.titleText)) {
                    this.titleView.setText(this.config.titleText);
                    this.titleView.setPadding(Utils.dpToPx(16.0F), 45, 48, 40);
                    this.titleView.setTextColor(Color.parseColor("#3c3d3e"));
                }
                break;
            default:
                dialog = null;
        }

        // Buttons are set up after the content for every style, including a code that has already
        // cleared dialog in the switch above.
        updateButtonVisibility();

        if (this.config.checkable) {
            ((View) notRemindBox.getParent()).setVisibility(View.VISIBLE);
            msgView.setTextColor(HiApplication.context.getResources().getColor(R.color.C_7));
        }
    }

    /**
     * itemStyle.leftLogic() decides whether the dialog closes: true dismisses it and false keeps
     * it open. With no itemStyle, the button just closes the dialog.
     */
    private void onLeftClick(final View v) {
        if (config.itemStyle != null) {
            if (config.itemStyle.leftLogic()) {
                dismissDialog();
            }
        } else {
            dismissDialog();
        }
    }

    /**
     * Same rule as the left button, but rightLogic() decides.
     */
    private void onRightClick(final View v) {
        if (config.itemStyle != null) {
            if (config.itemStyle.rightLogic()) {
                dismissDialog();
            }
        } else {
            dismissDialog();
        }
    }

    /**
     * Left button for code 2; it follows the same leftLogic rule as onLeftClick.
     */
    private void onLeftClickAgain(final View v) {
        if (config.itemStyle != null) {
            if (config.itemStyle.leftLogic()) {
                dismissDialog();
            }
        } else {
            dismissDialog();
        }
    }

    /**
     * Dismisses after passing the tap on. With no item listener the tap is ignored and the dialog
     * stays open.
     */
    private void onListItemClick(AdapterView<?> parent, View view, int position, long id) {
        if (config.itemClickListener != null) {
            config.itemClickListener.onItemClick(parent, view, position, id);
            dismissDialog();
        }
    }

    /**
     * Left button for code 8; it follows the same leftLogic rule.
     */
    private void onChoiceLeft(View v) {
        if (config.itemStyle != null) {
            if (config.itemStyle.leftLogic()) {
                dismissDialog();
            }
        } else {
            dismissDialog();
        }
    }

    /**
     * Grid tap for style 16: passes the tap to config.footerItem, then dismisses. Nothing happens
     * while footerItem is null.
     */
    private void onSelectItemClick(View view, int position) {
        if (config.footerItem != null) {
            config.footerItem.onItemClick(view, position);
            dismissDialog();
        }
    }

    /**
     * Collects the checked entries in list order into two comma-joined strings, one of texts and
     * one of indexes, then drops the trailing comma. Example: items A, B, C with A and C checked
     * give "A,C" and "0,2". With nothing checked, or no itemHolder, no callback fires and the
     * dialog stays open.
     */
    private void confirmCheckedItems(View view) {
        if (checkAdapter == null) {
            return;
        }
        StringBuilder text = new StringBuilder();
        StringBuilder resultItem = new StringBuilder();
        List<DCSelectListEnter> items = checkAdapter.getItems();
        for (int i = 0; i < items.size(); i++) {
            if (items.get(i).isCheck()) {
                text.append(items.get(i).getText());
                text.append(",");
                resultItem.append(i);
                resultItem.append(",");
            }
        }
        if (config.itemHolder != null && text.length() > 0 && resultItem.length() > 0) {
            String resultStr = text.toString();
            String resultPosition = resultItem.toString();
            config.itemHolder.onConfirm(resultStr.substring(0, resultStr.length() - 1),
                    resultPosition.substring(0, resultPosition.length() - 1));
            dismissDialog();
        }
    }

    /**
     * Clears every check flag in the adapter's list and redraws the rows. Both buttons go back to
     * the look MultiSelectAdapter uses when nothing is checked. The dialog stays open.
     */
    private void resetCheckedItems(View view) {
        if (checkAdapter == null) {
            return;
        }
        List<DCSelectListEnter> items = checkAdapter.getItems();
        for (DCSelectListEnter selectItem : items) {
            selectItem.setCheck(false);
        }
        checkAdapter.setItems(items);
        checkAdapter.notifyDataSetChanged();
        leftButton.setTextColor(HiApplication.getInstance().getResources().getColor(R.color.D_8, null));
        rightButton.setBackgroundResource(R.drawable.dc_button_border_not_selector);
    }

    /**
     * Hides the soft keyboard first so it is not left up after the dialog closes.
     * itemRenderer.onConfirm gets the current editable text and returns whether to dismiss.
     */
    private void onInputRight(View v) {
        KeyboardUtil.hideKeyboard(inputEdit);
        if (config.itemRenderer != null) {
            if (config.itemRenderer.onConfirm(inputEdit.getText())) {
                dismissDialog();
            }
        } else {
            dismissDialog();
        }
    }

    /**
     * Mirrors the right button but calls onCancel, whose result also decides whether the dialog
     * closes.
     */
    private void onInputLeft(View v) {
        KeyboardUtil.hideKeyboard(inputEdit);
        if (config.itemRenderer != null) {
            if (config.itemRenderer.onCancel(inputEdit.getText())) {
                dismissDialog();
            }
        } else {
            dismissDialog();
        }
    }

    private void onCancelClick(View v) {
        dismissDialog();
    }

    /**
     * Turns the string keys back into ints. The array order follows HashMap iteration, not tap
     * order or list order; keys "3" and "0" may give {0, 3} or {3, 0}. itemCallback.onSelected
     * returns whether to dismiss.
     */
    private void onMultiChoiceRight(View v) {
        if (config.itemCallback != null) {
            int[] selectIndexs = new int[selectedPositions.size()];
            int i = 0;
            for (String position : selectedPositions.keySet()) {
                selectIndexs[i++] = Integer.parseInt(position);
            }
            if (config.itemCallback.onSelected(selectIndexs)) {
                dismissDialog();
            }
        } else {
            dismissDialog();
        }
    }

    /**
     * Builds the same snapshot as the right button and passes it to onDeselected instead.
     */
    private void onMultiChoiceLeft(View v) {
        if (config.itemCallback != null) {
            int[] selectIndexs = new int[selectedPositions.size()];
            int i = 0;
            for (String position : selectedPositions.keySet()) {
                selectIndexs[i++] = Integer.parseInt(position);
            }
            if (config.itemCallback.onDeselected(selectIndexs)) {
                dismissDialog();
            }
        } else {
            dismissDialog();
        }
    }

    /**
     * A tap on the image asks config.itemBinder to act; the handlers for styles 6, 7 and 8 have
     * identical bodies. The dialog is not dismissed here.
     */
    private void onVerifyCodeClick(View v) {
        DialogLogic.ActionCallback actionCallback = config.itemBinder;
        if (null != actionCallback) {
            actionCallback.onAction();
        }
    }

    private void onVerifyCodeClickFromInput(View v) {
        DialogLogic.ActionCallback actionCallback = config.itemBinder;
        if (null != actionCallback) {
            actionCallback.onAction();
        }
    }

    private void onVerifyCodeClickWithBitmap(View v) {
        DialogLogic.ActionCallback actionCallback = config.itemBinder;
        if (null != actionCallback) {
            actionCallback.onAction();
        }
    }

    /**
     * Used for button code 4, where the message text acts as the only button. Dismisses only when
     * itemLayout is set.
     */
    private void onListButtonClick(View v) {
        DialogLogic.DoneCallback doneCallback = config.itemLayout;
        if (doneCallback != null) {
            doneCallback.onDone();
            dismissDialog();
        }
    }

    /**
     * Button code 5 item tap: passes the tap to the config listener, then dismisses unless
     * autoDismiss has been cleared. Without a listener the tap does nothing.
     */
    private void handleItemClick(AdapterView<?> parent, View view, int position, long id) {
        if (config.itemClickListener != null) {
            config.itemClickListener.onItemClick(parent, view, position, id);
            if (autoDismiss) {
                dismissDialog();
            }
        }
    }

    /**
     * Style 11 row tap: adds or removes the position key in selectedPositions and swaps the row's
     * left drawable to match. The adapter's getView reads the same map, so rows redrawn later show
     * the same state. Only TextView rows are handled.
     */
    private void toggleItemSelection(AdapterView<?> parent, View view, int position, long id) {
        if (view instanceof TextView) {
            TextView checkText = (TextView) view;
            if (selectedPositions.containsKey(String.valueOf(position))) {
                checkText.setCompoundDrawablesWithIntrinsicBounds(R.drawable.checkbox_icon, 0, 0, 0);
                selectedPositions.remove(String.valueOf(position));
            } else {
                checkText.setCompoundDrawablesWithIntrinsicBounds(R.drawable.checkbox_icon_selected, 0, 0, 0);
                selectedPositions.put(String.valueOf(position), "");
            }
        }
    }

    /**
     * Installed by bindConfirmListeners. The passed listener is consulted only while
     * config.itemStyle is not null, and the dialog closes when its leftLogic returns true.
     */
    private void dismissIfLeft(final DialogLogic.DialogListener listener, final View v) {
        if (config.itemStyle != null && listener.leftLogic()) {
            dialog.dismiss();
        }
    }

    /**
     * Right-button counterpart of dismissIfLeft, using rightLogic.
     */
    private void dismissIfRight(final DialogLogic.DialogListener listener, final View v) {
        if (config.itemStyle != null && listener.rightLogic()) {
            dialog.dismiss();
        }
    }

    /** 网格列表的列间距 */
    public static class GridSpacingDecoration extends RecyclerView.ItemDecoration {

        public final int spacing;

        public final int spanCount;

        public GridSpacingDecoration(final int spacing, final int spanCount) {
            this.spacing = spacing;
            this.spanCount = spanCount;
        }

        /**
         * Adds a right gap only to items at layout positions 0 through spanCount-2; RecyclerView
         * passes outRect zeroed. With spanCount 2, as showGridList uses, only item 0 gets the gap,
         * which separates the two cells of the first row. Later rows get no gap.
         */
        @Override
        public void getItemOffsets(@NonNull final Rect outRect,
                                   @NonNull final View view, final RecyclerView parent,
                                   @NonNull final RecyclerView.State state) {
            if (parent.getChildLayoutPosition(view) < spanCount - 1) {
                // 前spanCount-1个item设置右侧间距
                outRect.right = spacing;
            }
        }
    }

    /**
     * Checkbox list for style 20 multi-select. It reads and writes check flags on the shared items
     * list and caps the number checked at maxSelect. Rows whose text appears in disabledText are
     * greyed and disabled. The dialog's two buttons change look depending on whether anything is
     * checked. setItems must be called before the list asks for a count.
     */
    public static class MultiSelectAdapter extends BaseAdapter {

        public final Context context;

        public List<DCSelectListEnter> items;

        /**
         * Upper limit on checked rows; showSelectListCheck passes config.selectedPosition here.
         */
        public final int maxSelect;

        /**
         * A single text, or comma-separated texts, whose rows are disabled.
         */
        public final CharSequence disabledText;

        public final Button leftButton;

        public final Button rightButton;

        public static class MultiSelectViewHolder {
            public CheckBox checkBox;

            public View divider;
        }

        public MultiSelectAdapter(
                final Context context,
                final int maxSelect,
                final Button leftButton,
                final Button rightButton,
                final CharSequence disabledText) {
            this.context = context;
            this.maxSelect = maxSelect;
            this.leftButton = leftButton;
            this.rightButton = rightButton;
            this.disabledText = disabledText;
        }

        /**
         * Runs after the CheckBox has already toggled itself. The model is counted before this
         * row's flag changes, so checkCount leaves out the current row. Example: maxSelect 3 with
         * 3 rows checked; a fourth tap finds 3 >= 3, unchecks the box again and shows a toast. The
         * position comes from the tag set in getView, so it matches the row even after the view is
         * recycled.
         */
        private void onItemCheckChanged(final MultiSelectViewHolder viewHolder, final View v) {
            CheckBox checkBox = (CheckBox) v;
            int position = (Integer) checkBox.getTag();
            if (checkBox.isChecked()) {
                int checkCount = 0;
                for (DCSelectListEnter item : items) {
                    if (item.isCheck()) {
                        checkCount++;
                    }
                }
                if (checkCount >= maxSelect) {
                    items.get(position).setCheck(false);
                    viewHolder.checkBox.setChecked(items.get(position).isCheck());
                    Toast.makeText(HiApplication.context, R.string.dc_select_checkbox_limit, Toast.LENGTH_SHORT).show();
                } else {
                    items.get(position).setCheck(true);
                }
                leftButton.setTextColor(HiApplication.getInstance().getResources().getColor(R.color.L_15, null));
                rightButton.setBackgroundResource(R.drawable.dc_button_border_selector);
            } else {
                // Unchecking resets the buttons only when no checked row remains.
                items.get(position).setCheck(false);
                int checkCount = 0;
                for (DCSelectListEnter item : items) {
                    if (item.isCheck()) {
                        checkCount++;
                    }
                }
                if (checkCount == 0) {
                    leftButton.setTextColor(HiApplication.getInstance().getResources().getColor(R.color.D_8, null));
                    rightButton.setBackgroundResource(R.drawable.dc_button_border_not_selector);
                }
            }
        }

        @Override
        public Object getItem(final int position) {
            // Out-of-range positions return null instead of throwing.
            if (position < 0 || position >= items.size()) {
                return null;
            }
            return items.get(position);
        }

        @Override
        public long getItemId(final int position) {
            return position;
        }

        /**
         * Inflates a row only when no recycled view is given, and keeps the found views in a
         * holder stored as the view's tag. Text, colour, enabled state, divider and check state
         * are set again on every call, because a recycled row still carries the last row's values.
         */
        @Override
        @SuppressLint("InflateParams")
        public View getView(final int position, final View convertView, final ViewGroup parent) {
            View view;
            MultiSelectViewHolder viewHolder;

            if (convertView == null) {
                viewHolder = new MultiSelectViewHolder();
                LayoutInflater inflater = (LayoutInflater) context
                        .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                view = inflater.inflate(R.layout.context_menu_select_box_list_item, null);
                viewHolder.checkBox = (CheckBox) view
                        .findViewById(R.id.context_menu_select_box_list_item);
                viewHolder.divider = view
                        .findViewById(R.id.context_menu_select_box_list_view);
                view.setTag(viewHolder);
            } else {
                view = convertView;
                viewHolder = (MultiSelectViewHolder) view.getTag();
            }

            viewHolder.checkBox.setText(items.get(position).getText());
            viewHolder.checkBox.setTextColor(context.getColor(R.color.L_15));
            viewHolder.checkBox.setEnabled(true);
            // The last row hides its divider.
            if (position == items.size() - 1) {
                viewHolder.divider.setVisibility(View.GONE);
            } else {
                viewHolder.divider.setVisibility(View.VISIBLE);
            }
            // A value like "A,B" is split on commas and disables rows whose text equals either
            // part. A value without a comma must equal the row text exactly.
            if (!TextUtils.isEmpty(disabledText)) {
                if (disabledText.toString().contains(",")) {
                    String[] split = disabledText.toString().split(",");
                    for (String enterText : split) {
                        if (TextUtils.equals(items.get(position).getText(), enterText)) {
                            viewHolder.checkBox.setTextColor(context.getColor(R.color.L_20));
                            viewHolder.checkBox.setEnabled(false);
                        }
                    }
                } else {
                    if (TextUtils.equals(items.get(position).getText(), disabledText)) {
                        viewHolder.checkBox.setTextColor(context.getColor(R.color.L_20));
                        viewHolder.checkBox.setEnabled(false);
                    }
                }
            }
            // OnClickListener does not fire on setChecked, unlike a checked-change listener.
            // Restoring the model state below therefore does not re-enter onItemCheckChanged.
            viewHolder.checkBox.setTag(Integer.valueOf(position));
            viewHolder.checkBox.setOnClickListener(
                    checkBoxView -> MultiSelectAdapter.this.onItemCheckChanged(viewHolder, checkBoxView)
            );
            viewHolder.checkBox.setChecked(items.get(position).isCheck());
            return view;
        }

        @Override
        public int getCount() {
            return items.size();
        }

        public List<DCSelectListEnter> getItems() {
            return items;
        }

        public void setItems(final List<DCSelectListEnter> items) {
            this.items = items;
        }
    }

    /**
     * Single-choice list for style 20 when checkedPosition is 0. selectedText marks the current
     * choice with a highlight colour and check icon. ignoredText marks one row grey, and taps on
     * that row do nothing. A tap on any other row reports its position to the callback and closes
     * the given dialog.
     */
    public static class SingleSelectAdapter extends BaseAdapter {

        public final Context context;

        public final CharSequence[] items;

        public final CharSequence selectedText;

        public final CharSequence ignoredText;

        public final DialogCallbacks.OnViewSelectCallback itemClickListener;

        /**
         * Closed after a pick that reaches the callback; when it is null the dialog stays open.
         */
        public final Dialog dialog;

        public static class SingleSelectViewHolder {
            public TextView textView;

            public ImageView checkIcon;

            public View divider;
        }

        public SingleSelectAdapter(final Context context,
                                   final CharSequence[] items,
                                   final DialogCallbacks.OnViewSelectCallback itemClickListener,
                                   final Dialog dialog, final CharSequence selectedText, final CharSequence ignoredText) {
            this.context = context;
            this.items = items;
            this.selectedText = selectedText;
            this.ignoredText = ignoredText;
            this.itemClickListener = itemClickListener;
            this.dialog = dialog;
        }

        /**
         * A tap on the ignored row returns before any visual change. The tapped row is highlighted
         * at once, but the dialog closes only when a callback is present; without one the row just
         * stays highlighted.
         */
        private void onItemSelected(final int position, final SingleSelectViewHolder viewHolder, final View view) {
            if (!TextUtils.isEmpty(ignoredText) && TextUtils.equals(ignoredText, items[position])) {
                return;
            }
            viewHolder.textView.setTextColor(context.getColor(R.color.L_29));
            viewHolder.checkIcon.setVisibility(View.VISIBLE);
            if (null != itemClickListener) {
                itemClickListener.onItemSelected(view, position);
                if (null != dialog) {
                    dialog.dismiss();
                }
            }
        }

        @Override
        public Object getItem(final int position) {
            if (position < 0 || position >= items.length) {
                return null;
            }
            return items[position];
        }

        @Override
        public long getItemId(final int position) {
            return position;
        }

        @Override
        @SuppressLint("InflateParams")
        public View getView(final int position, final View convertView, final ViewGroup parent) {
            // Uses the same holder-and-tag recycling as MultiSelectAdapter.getView.
            View view;
            SingleSelectViewHolder viewHolder;

            if (convertView == null) {
                viewHolder = new SingleSelectViewHolder();
                LayoutInflater inflater = (LayoutInflater) context
                        .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                view = inflater.inflate(R.layout.context_menu_select_list_item, null);
                viewHolder.textView = (TextView) view
                        .findViewById(R.id.context_menu_select_list_item);
                viewHolder.checkIcon = (ImageView) view
                        .findViewById(R.id.context_menu_select_list_img);
                viewHolder.divider = view
                        .findViewById(R.id.context_menu_select_list_view);
                view.setTag(viewHolder);
            } else {
                view = convertView;
                viewHolder = (SingleSelectViewHolder) view.getTag();
            }

            viewHolder.textView.setText(items[position]);
            if (position == items.length - 1) {
                viewHolder.divider.setVisibility(View.GONE);
            } else {
                viewHolder.divider.setVisibility(View.VISIBLE);
            }
            // When selectedText is empty, colour and icon are left as inflated or as the recycled
            // row had them.
            if (!TextUtils.isEmpty(selectedText)) {
                if (TextUtils.equals(selectedText, items[position])) {
                    viewHolder.textView.setTextColor(context.getColor(R.color.L_29));
                    viewHolder.checkIcon.setVisibility(View.VISIBLE);
                } else {
                    viewHolder.textView.setTextColor(context.getColor(R.color.L_15));
                    viewHolder.checkIcon.setVisibility(View.GONE);
                }
            }
            // Runs after the selection block, so a row that is both selected and ignored ends up
            // grey but keeps its check icon.
            if (!TextUtils.isEmpty(ignoredText)) {
                if (TextUtils.equals(ignoredText, items[position])) {
                    viewHolder.textView.setTextColor(context.getColor(R.color.L_20));
                } else {
                    viewHolder.textView.setTextColor(context.getColor(R.color.L_15));
                }
            }

            // The listener sits on the TextView, which consumes taps on the text before any
            // ListView item listener sees them.
            viewHolder.textView.setOnClickListener(
                    view1 -> SingleSelectAdapter.this.onItemSelected(position, viewHolder, view1)
            );
            return view;
        }

        @Override
        public int getCount() {
            return items.length;
        }
    }

    /**
     * Text rows for the icon-text form of styles 4 and 19. A tip shows beside the voice call,
     * video call and voice-call-reply labels when HolyCardLogic reports free status. Every row
     * uses the same config.clickListener.
     */
    public static class IconTextAdapter extends BaseAdapter {
        public final Context context;

        public final CharSequence[] items;

        public final View.OnClickListener clickListener;

        public static class IconTextViewHolder {
            public TextView textView;
            public TextView tipView;
        }

        public IconTextAdapter(final Context context,
                               final CharSequence[] items, final View.OnClickListener clickListener) {
            this.context = context;
            this.items = items;
            this.clickListener = clickListener;
        }

        @Override
        public Object getItem(final int position) {
            if (position < 0 || position >= items.length) {
                return null;
            }
            return items[position];
        }

        @Override
        public long getItemId(final int position) {
            return position;
        }

        @Override
        @SuppressLint("InflateParams")
        public View getView(final int position, final View convertView,
                            final ViewGroup parent) {
            View view;
            IconTextViewHolder viewHolder;

            if (convertView == null) {
                viewHolder = new IconTextViewHolder();
                LayoutInflater inflater = (LayoutInflater) context
                        .getSystemService(Context.LAYOUT_INFLATER_SERVICE);

                view = inflater.inflate(R.layout.context_menu_list_item_text_icon, null);
                viewHolder.textView = (TextView) view
                        .findViewById(R.id.context_menu_list_item_text);
                viewHolder.tipView = (TextView) view.findViewById(R.id.data_free_tips_in_list_item);
                view.setTag(viewHolder);
            } else {
                view = convertView;
                viewHolder = (IconTextViewHolder) view.getTag();
            }

            // Null or out-of-range entries keep whatever text and tip the recycled view already
            // had.
            if (position >= 0 && position < items.length && items[position] != null) {
                viewHolder.textView.setText(items[position]);
                // 语音、视频通话项在免流量时显示提示
                boolean needShowTip = (items[position].equals(context.getResources()
                        .getString(R.string.voice_call))
                        || items[position].equals(context.getResources()
                        .getString(R.string.video_call))
                        || items[position].equals(context.getString(R.string.voice_call_reply)))
                        && HolyCardLogic.getInstance().isFree();
                viewHolder.tipView.setVisibility(needShowTip ? View.VISIBLE : View.GONE);
            }

            // No position or tag is attached to the view, so the shared listener receives only the
            // TextView itself.
            if (clickListener != null) {
                viewHolder.textView.setOnClickListener(clickListener);
            }
            return view;
        }

        @Override
        public int getCount() {
            return items.length;
        }
    }

    /**
     * Inserts or removes one element of config.items in listItems by index, comparing by
     * reference. Example: config.items {A,B,C} and listItems {A,C}; updateItemAt(1, true) sees C
     * != B and inserts B at 1, giving {A,B,C}. position must index an existing row of listItems,
     * and the list must be backed by an ArrayAdapter.
     */
    public void updateItemAt(final int position, final boolean add) {
        if (add && listItems.get(position) != this.config.items[position]) {
            listItems.add(position, this.config.items[position]);
            ((ArrayAdapter) listAdapter).notifyDataSetChanged();
            return;
        }
        if (!add && listItems.get(position) == this.config.items[position]) {
            listItems.remove(position);
            ((ArrayAdapter) listAdapter).notifyDataSetChanged();
        }
    }

    /**
     * Puts back the last element of config.items when the list is shorter, for example after
     * hideLastItem dropped it. Once sizes match, further calls do nothing, so the item is added at
     * most once.
     */
    public void appendLastItem() {
        if (this.config.items.length == listItems.size()) {
            return;
        }
        listItems.add(this.config.items[this.config.items.length - 1]);
        ((ArrayAdapter) listAdapter).notifyDataSetChanged();
    }

    public void setMessageMaxLines(final int maxLines) {
        // Values below 1 are ignored. Otherwise text past the limit ends in an ellipsis.
        if (maxLines < 1) {
            return;
        }
        msgView.setMaxLines(maxLines);
        msgView.setEllipsize(TextUtils.TruncateAt.END);
    }

    /**
     * Replaces the button listeners set by bindClickListeners, so call it after construction.
     */
    public void bindConfirmListeners(final DialogLogic.DialogListener listener) {
        leftButton.setOnClickListener(v -> CustomDialogHelper.this.dismissIfLeft(listener, v));
        rightButton.setOnClickListener(v -> CustomDialogHelper.this.dismissIfRight(listener, v));
    }

    /**
     * middleView must be a LinearLayout. All its earlier children are removed, including the
     * message and list views, so the fields pointing at them no longer appear on screen.
     */
    public void setCustomView(View view) {
        if (middleView != null) {
            LinearLayout middles = (LinearLayout) middleView;
            middles.removeAllViews();
            middles.addView(view);
            middles.setVisibility(View.VISIBLE);
        }
    }

    public void dismissDialog() {
        // Does nothing when no dialog was built.
        if (dialog != null) {
            dialog.dismiss();
        }
    }

    public void dismiss() {
        dismissDialog();
    }

    /**
     * 列表项文字被调用方改过后（如解锁后的完整号码）刷新列表
     */
    public void refreshItems() {
        // Works for any BaseAdapter-based list, ArrayAdapter included; for other adapters or null
        // it does nothing.
        if (listAdapter instanceof BaseAdapter) {
            ((BaseAdapter) listAdapter).notifyDataSetChanged();
        }
    }

    public void refreshAdapter() {
        // Refreshes only an IconTextAdapter list, so each row's tip visibility is worked out again
        // against HolyCardLogic.
        if (listAdapter != null && listAdapter instanceof IconTextAdapter) {
            ((IconTextAdapter) listAdapter).notifyDataSetChanged();
        }
    }

    public final void showDialog() {
        if (dialog != null) {
            dialog.show();
        }
    }

    /**
     * 根据弹框类型填充布局并获取各个View
     */
    public final void inflateDialogLayout() {
        // Each layout offers a different set of views, and fields a branch does not look up stay
        // null. Content and click code for a style may touch only the views its layout provides.
        // Every branch resets cancelable to true, which applyCancelable later overrides.
        if (this.config == null) {
            return;
        }
        switch (config.width) {
            case 15: {
                dialog.setContentView(R.layout.custom_bottom_dialog);
                dialog.setCancelable(true);
                dialog.closeOptionsMenu();
                titleView = (TextView) dialog
                        .findViewById(R.id.dialog_title);
                msgView = (TextView) dialog
                        .findViewById(R.id.dialog_msg);
                recyclerView = (RecyclerView) dialog.findViewById(R.id.dialog_recycler);
                this.aniView = (LottieAnimationView) this.dialog.findViewById(R.id.dialog_ani_view);
                this.imageView = (ImageView) this.dialog
                        .findViewById(R.id.dialog_img);
                bottomView = dialog
                        .findViewById(R.id.dialog_bottom);
                leftButton = (Button) dialog
                        .findViewById(R.id.dialog_left_bt);
                rightButton = (Button) dialog
                        .findViewById(R.id.dialog_right_bt);
            }
            break;
            case 16: {
                dialog.setContentView(R.layout.custom_bottom_list_dialog);
                dialog.setCancelable(true);
                dialog.closeOptionsMenu();
                titleView = (TextView) dialog
                        .findViewById(R.id.dialog_title);
                msgView = (TextView) dialog
                        .findViewById(R.id.dialog_msg);
                this.listContainer = dialog.findViewById(R.id.dialog_list_container);
                listTitleView = (TextView) dialog.findViewById(R.id.dialog_list_title);
                recyclerView = (RecyclerView) dialog.findViewById(R.id.dialog_recycler);
                this.aniView = (LottieAnimationView) this.dialog.findViewById(R.id.dialog_ani_view);
                this.imageView = (ImageView) this.dialog
                        .findViewById(R.id.dialog_img);
                bottomView = dialog
                        .findViewById(R.id.dialog_bottom);
                leftButton = (Button) dialog
                        .findViewById(R.id.dialog_left_bt);
                rightButton = (Button) dialog
                        .findViewById(R.id.dialog_right_bt);
            }
            break;
            case 20: {
                dialog.setContentView(R.layout.custom_select_bottom_list_dialog);
                dialog.setCancelable(true);
                dialog.closeOptionsMenu();

                Window win = dialog.getWindow();
                // Style 20 becomes a full-width sheet anchored to the bottom, with its own
                // animation. With more than 6 items its height is fixed at 0.7 of the display
                // height (2000 px gives 1400 px) and the list scrolls. With 6 or fewer it wraps
                // its content.
                win.setGravity(Gravity.BOTTOM);
                win.setWindowAnimations(R.style.select_dialog_anim_style);
                WindowManager wm = (WindowManager) this.config.context.getSystemService(Context.WINDOW_SERVICE);
                int dialogHeight = (int) (wm.getDefaultDisplay().getHeight() * 0.7);
                if (this.config.items.length > 6) {
                    win.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, dialogHeight);
                } else {
                    win.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                }

                selectListContainer = dialog.findViewById(R.id.dialog_select_list_container);
                listView = (ListView) dialog.findViewById(R.id.dialog_list);
                bottomView = dialog.findViewById(R.id.dialog_bottom);
                cancelBottomView = dialog.findViewById(R.id.dialog_cancel_bottom);
                leftButton = (Button) dialog
                        .findViewById(R.id.dialog_left_bt);
                rightButton = (Button) dialog
                        .findViewById(R.id.dialog_right_bt);
                cancelButton = (Button) dialog.findViewById(R.id.dialog_cancel_bt);
            }
            break;
            case 21:
                dialog.setContentView(R.layout.custom_share_summary_multi_dialog);
                dialog.setCancelable(true);
                dialog.closeOptionsMenu();
                this.titleView = (TextView) dialog.findViewById(R.id.dialog_title);
                leftButton = (Button) dialog.findViewById(R.id.dialog_left_bt);
                rightButton = (Button) dialog.findViewById(R.id.dialog_right_bt);
                topView = dialog.findViewById(R.id.dialog_top);
                middleView = dialog.findViewById(R.id.dialog_middle);
                bottomView = dialog.findViewById(R.id.dialog_bottom);
                break;
            default: {
                dialog.setContentView(R.layout.custom_dialog);
                dialog.setCancelable(true);
                dialog.closeOptionsMenu();
                titleView = (TextView) dialog
                        .findViewById(R.id.dialog_title);
                subtitleView = (TextView) dialog.findViewById(R.id.dialog_subtitle);
                msgView = (TextView) dialog
                        .findViewById(R.id.dialog_msg);
                // Lets a long message scroll inside msgView; styles with Spannable text later swap
                // this for LinkMovementMethod.
                msgView.setMovementMethod(ScrollingMovementMethod.getInstance());
                this.middleImgTextLayout = (LinearLayout) dialog.findViewById(R.id.middle_img_text_layout);
                this.middleImage = (SimpleDraweeView) dialog.findViewById(R.id.middle_img);
                this.middleText = (TextView) dialog.findViewById(R.id.middle_text);
                listView = (ListView) dialog
                        .findViewById(R.id.dialog_list);
                this.imageView = (ImageView) this.dialog
                        .findViewById(R.id.dialog_img);
                leftButton = (Button) dialog
                        .findViewById(R.id.dialog_left_bt);
                rightButton = (Button) dialog
                        .findViewById(R.id.dialog_right_bt);
                notRemindBox = (CheckBox) dialog.findViewById(R.id.not_remind);
                inputEdit = (EditText) dialog.findViewById(R.id.dialog_edit);

                topView = dialog.findViewById(R.id.dialog_top);
                middleView = dialog.findViewById(R.id.dialog_middle);
                bottomView = dialog.findViewById(R.id.dialog_bottom);
                verifyCodeView = dialog.findViewById(R.id.dialog_verifycode);
                divideLine = dialog.findViewById(R.id.msg_divide_line);
                topLine = dialog.findViewById(R.id.custom_template_top_line);
            }
        }

        // The verification views live in the default layout and are looked up only for styles 6,
        // 7, 8 and 14. For other styles showVerifyCode and showVerifyError find them null.
        if (config.width == 6
                || config.width == 7
                || config.width == 8
                || config.width == 14) {
            changeMsgView = (TextView) dialog
                    .findViewById(R.id.dialog_input_change_msg);
            verifyCodeImage = (ImageView) dialog
                    .findViewById(R.id.dialog_verifycode_img);
            errorView = (TextView) dialog
                    .findViewById(R.id.dialog_input_error_msg);
            verifyCodeEdit = (EditText) dialog
                    .findViewById(R.id.dialog_verifycode_edit);
            loadingView = dialog.findViewById(R.id.dialog_verifycode_loading);
        }
    }

    /**
     * Builds the style 20 list. checkedPosition picks single-select (SingleSelectAdapter with the
     * cancel bar) or multi-select (MultiSelectAdapter with the reset and confirm bar). messageText
     * holds the preselected text or comma-separated texts, and negativeText holds the text to grey
     * out. With no items the list gets no adapter.
     */
    public final void showSelectListCheck() {
        // checkedPosition为0时单选，否则多选
        if (config.checkedPosition == 0) {
            bottomView.setVisibility(View.GONE);
            cancelBottomView.setVisibility(View.VISIBLE);
        } else {
            bottomView.setVisibility(View.VISIBLE);
            cancelBottomView.setVisibility(View.GONE);
            // With nothing preselected, the buttons start in the same empty look
            // MultiSelectAdapter restores when the last check is removed.
            if (TextUtils.isEmpty(config.messageText)) {
                leftButton.setTextColor(HiApplication.getInstance().getResources().getColor(R.color.D_8, null));
                rightButton.setBackgroundResource(R.drawable.dc_button_border_not_selector);
            }
        }

        if (null != this.config.items && this.config.items.length != 0) {
            listItems = new ArrayList<>();
            listItems.addAll(Arrays.asList(this.config.items));
            // Built in both modes, but only the multi-select adapter receives it.
            selectEnters = new ArrayList<>();
            for (CharSequence item : listItems) {
                selectEnters.add(new DCSelectListEnter(item, false));
            }
            if (config.checkedPosition == 0) {
                listAdapter = new SingleSelectAdapter(config.context,
                        config.items,
                        config.itemAdapter,
                        dialog,
                        config.messageText,
                        config.negativeText);
                this.listView.setAdapter(this.listAdapter);
            } else {
                // Preselection example: messageText "B,C" checks entries whose text equals B or C,
                // while "B" alone checks only B. Matching is exact text equality.
                if (!TextUtils.isEmpty(config.messageText)) {
                    for (DCSelectListEnter enter : selectEnters) {
                        if (config.messageText.toString().contains(",")) {
                            String[] split = config.messageText.toString().split(",");
                            for (String enterText : split) {
                                if (TextUtils.equals(enter.getText(), enterText)) {
                                    enter.setCheck(true);
                                }
                            }
                        } else {
                            if (TextUtils.equals(enter.getText(), config.messageText)) {
                                enter.setCheck(true);
                            }
                        }
                    }
                }
                // selectedPosition is passed as the maximum number of checked rows.
                checkAdapter = new MultiSelectAdapter(config.context,
                        config.selectedPosition, this.leftButton, this.rightButton, config.negativeText);
                checkAdapter.setItems(selectEnters);
                this.listView.setAdapter(checkAdapter);
            }
            this.listView.setOnItemClickListener(config.itemClickListener);
        }
    }

    /**
     * Style 11: a checkbox-style list whose selection lives in selectedPositions. The map is
     * cleared and then seeded from config.selectedIndices, so a rebuild does not keep earlier
     * picks. Taps are handled by toggleItemSelection.
     */
    public final void showMultiChoiceList() {
        this.topView.setVisibility(View.VISIBLE);
        this.middleView.setVisibility(View.VISIBLE);

        if (StringCheckUtils.isNotBlankChars(this.config.titleText)) {
            this.titleView.setText(this.config.titleText);
        }
        if (this.config.items != null && this.config.items.length != 0) {
            List<CharSequence> dataList = new ArrayList<>();
            Collections.addAll(dataList, this.config.items);
            selectedPositions.clear();
            for (int position : this.config.selectedIndices) {
                selectedPositions.put(String.valueOf(position), "");
            }

            // getView inflates a fresh TextView on every call and reads selectedPositions, so a
            // toggled key shows on the next redraw. The cast to String requires config.items to
            // hold String instances.
            BaseAdapter adapter = new BaseAdapter() {
                @Override
                public View getView(final int position, final View convertView, final ViewGroup parent) {
                    TextView checkText = (TextView) View.inflate(
                            config.context, R.layout.context_menu_checkbox_list_item, null);
                    checkText.setText((String) getItem(position));
                    if (selectedPositions.containsKey(String.valueOf(position))) {
                        checkText.setCompoundDrawablesWithIntrinsicBounds(R.drawable.checkbox_icon_selected, 0, 0, 0);
                    } else {
                        checkText.setCompoundDrawablesWithIntrinsicBounds(R.drawable.checkbox_icon, 0, 0, 0);
                    }
                    return checkText;
                }

                @Override
                public int getCount() {
                    return dataList.size();
                }

                @Override
                public Object getItem(final int position) {
                    return dataList.get(position);
                }

                @Override
                public long getItemId(final int position) {
                    return position;
                }
            };
            this.listView.setAdapter(adapter);
            this.listView.setOnItemClickListener(this::toggleItemSelection);
        }

        this.listView.setVisibility(View.VISIBLE);
        this.msgView.setVisibility(View.GONE);
        this.verifyCodeView.setVisibility(View.GONE);
        this.imageView.setVisibility(View.GONE);
    }

    /**
     * Style 13: a centred text list with no title bar, and an optional hint above it with a
     * divider. With hideLastItem the last item is left out (4 items show 3); appendLastItem can
     * add it back. Without items or an item listener, the list is visible but empty.
     */
    public final void showDefaultList() {
        this.topView.setVisibility(View.GONE);
        this.middleView.setVisibility(View.VISIBLE);
        if (StringCheckUtils.isNotBlankChars(this.config.hintText)) {
            msgView.setText(this.config.hintText);
            divideLine.setVisibility(View.VISIBLE);
        } else {
            msgView.setVisibility(View.GONE);
        }

        if (null != this.config.items && this.config.items.length != 0
                && this.config.itemClickListener != null) {
            listItems = new ArrayList<>();
            listItems.addAll(Arrays.asList(this.config.items).subList(0,
                    this.config.hideLastItem ? this.config.items.length - 1 : this.config.items.length));
            listAdapter = new ArrayAdapter<>(
                    this.config.context, R.layout.context_menu_list_item_center,
                    R.id.context_menu_list_item, listItems);
            this.listView.setAdapter(this.listAdapter);
            this.listView.setOnItemClickListener(this.config.itemClickListener);
        }
        this.listView.setVisibility(View.VISIBLE);
        this.titleView.setVisibility(View.GONE);
        this.verifyCodeView.setVisibility(View.GONE);
        this.imageView.setVisibility(View.GONE);
    }

    /**
     * Style 18: like style 13 but with the image-and-text header, and every item is shown.
     */
    public final void showSimpleList() {
        this.topView.setVisibility(View.GONE);
        this.middleView.setVisibility(View.VISIBLE);
        this.middleImgTextLayout.setVisibility(View.VISIBLE);

        if (StringCheckUtils.isNotBlankChars(this.config.hintText)) {
            this.msgView.setText(this.config.hintText);
            divideLine.setVisibility(View.VISIBLE);
        }

        // 群信息格式：群id:头像文件:群类型
        if (StringCheckUtils.isNotBlank(this.config.groupInfo)) {
            // groupInfo must split into exactly three parts, or it is ignored. The id and type
            // parts must be numeric, since parseLong and parseInt throw NumberFormatException
            // otherwise. Example: "123:abc:2" loads through loadImageWithoutPlaceholder with the
            // display text, while any type other than 2 uses loadGroupAvatar. A blank file part
            // passes a null headfile.
            String[] groupInfos = this.config.groupInfo.split(":");
            if (groupInfos.length == 3) {
                String headfile = null;
                if (StringCheckUtils.isNotBlank(groupInfos[1])) {
                    headfile = Group.formatHeadFileName(groupInfos[1]);
                }
                long groupId = Long.parseLong(groupInfos[0]);
                int groupType = Integer.parseInt(groupInfos[2]);
                if (groupType == 2) {
                    FrescoImageLoader.getInstance().loadImageWithoutPlaceholder(headfile, this.config.middleDisplayText, groupId, this.middleImage);
                } else {
                    FrescoImageLoader.getInstance().loadGroupAvatar(headfile, groupId, this.middleImage);
                }
            }
        }

        if (StringCheckUtils.isNotBlank(this.config.middleDisplayText)) {
            this.middleText.setVisibility(View.VISIBLE);
            this.middleText.setText(this.config.middleDisplayText);
        }

        if (this.config.items != null && this.config.items.length != 0
                && this.config.itemClickListener != null) {
            listItems = new ArrayList<>();
            listItems.addAll(Arrays.asList(this.config.items));
            listAdapter = new ArrayAdapter<>(
                    this.config.context, R.layout.context_menu_list_item_center,
                    R.id.context_menu_list_item, listItems);
            this.listView.setAdapter(this.listAdapter);
            this.listView.setOnItemClickListener(this.config.itemClickListener);
        }

        this.listView.setVisibility(View.VISIBLE);
        this.titleView.setVisibility(View.GONE);
        this.verifyCodeView.setVisibility(View.GONE);
        this.imageView.setVisibility(View.GONE);
    }

    /**
     * Style 16: optional title, animation, icon and list title, then a two-column grid. The grid
     * adapter is created only when items, itemIds and footerItem are all present, but the
     * container and grid are shown either way. Use it with button code 8, whose listener setup
     * relies on recyclerAdapter.
     */
    public final void showGridList() {
        if (StringCheckUtils.isNotBlankChars(this.config.titleText)) {
            this.titleView.setVisibility(View.VISIBLE);
            this.titleView.setText(this.config.titleText);
        }
        if (StringCheckUtils.isNotBlank(this.config.title)) {
            this.aniView.setVisibility(View.VISIBLE);
            this.aniView.setAnimation(this.config.title);
            this.aniView.loop(true);
            this.aniView.setImageAssetsFolder("img/");
            this.aniView.playAnimation();
        }
        if (null != this.config.icon) {
            this.imageView.setVisibility(View.VISIBLE);
            this.imageView.setImageDrawable(this.config.icon);
        }

        if (StringCheckUtils.isNotBlankChars(this.config.listTitleText)) {
            this.listTitleView.setVisibility(View.VISIBLE);
            this.listTitleView.setText(this.config.listTitleText);
        }

        if (this.config.items != null && this.config.items.length != 0) {
            if (this.config.itemIds != null && this.config.itemIds.length != 0
                    && this.config.footerItem != null) {
                // itemIds and items are passed side by side, so their indexes must line up.
                recyclerAdapter = new BottomDialogRecyclerViewAdapter(this.config.context, this.config.itemIds, this.config.items);

                // 创建一个GridLayoutManager，设置列数
                GridLayoutManager gridLayoutManager = new GridLayoutManager(this.config.context, 2);
                this.recyclerView.setLayoutManager(gridLayoutManager);

                // 设置item之间的间距（以像素为单位）
                this.recyclerView.addItemDecoration(new GridSpacingDecoration(Utils.dpToPx(6.0F), 2));

                recyclerView.setAdapter(recyclerAdapter);
            }
        }

        this.listContainer.setVisibility(View.VISIBLE);
        this.recyclerView.setVisibility(View.VISIBLE);
        this.bottomView.setVisibility(View.VISIBLE);
        this.msgView.setVisibility(View.GONE);
    }

    /**
     * Styles 4 and 19: the top bar appears only when the title text is not empty. The list is
     * filled only when items and an item listener are both present. hideLastItem trims the
     * ArrayAdapter's list, but the IconTextAdapter branch is given the full config.items.
     */
    public final void showMessageList(int style) {
        if (TextUtils.isEmpty(this.config.titleText)) {
            this.topView.setVisibility(View.GONE);
        } else {
            this.topView.setVisibility(View.VISIBLE);
        }
        this.middleView.setVisibility(View.VISIBLE);
        if (StringCheckUtils.isNotBlankChars(this.config.titleText)) {
            this.titleView.setText(this.config.titleText);
        }
        if (style == 19
                && StringCheckUtils.isNotBlankChars(this.config.subtitleText)) {
            this.subtitleView.setVisibility(View.VISIBLE);
            this.subtitleView.setText(this.config.subtitleText);
        } else {
            this.subtitleView.setVisibility(View.GONE);
        }
        if (this.config.items != null && this.config.items.length != 0
                && this.config.itemClickListener != null) {
            listItems = new ArrayList<>();
            listItems.addAll(Arrays.asList(this.config.items).subList(0,
                    this.config.hideLastItem ? this.config.items.length - 1 : this.config.items.length));
            if (this.config.iconTextList) {
                listAdapter = new IconTextAdapter(
                        this.config.context, this.config.items, this.config.clickListener);
            } else {
                listAdapter = new ArrayAdapter<>(
                        this.config.context, R.layout.context_menu_list_item,
                        R.id.context_menu_list_item, listItems);
            }

            this.listView.setAdapter(this.listAdapter);
            this.listView.setOnItemClickListener(this.config.itemClickListener);
            // A non-zero config.gravity caps the list height at that many rows plus a fraction of
            // a row.
            if (this.config.gravity != 0) {
                // 限制列表最多显示的行数
                listView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                    @Override
                    public void onGlobalLayout() {
                        // Row height is estimated as the current height over the attached
                        // children, using integer division. Example: 500 px with 5 children and
                        // gravity 3 gives 100 × 3.7 = 370, so the list shrinks to 370 px; a list
                        // already shorter keeps its height. The listener removes itself, so the
                        // cap is worked out once, from the first layout.
                        int lastmeasureHeight = listView.getHeight();
                        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) listView.getLayoutParams();
                        int heightSize = (int) ((listView.getHeight() / listView.getChildCount()) * (config.gravity + 0.7f));
                        if (lastmeasureHeight > heightSize) {
                            params.height = heightSize;
                        }
                        listView.setLayoutParams(params);
                        listView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                    }
                });
            }
        }
        this.listView.setVisibility(View.VISIBLE);
        this.msgView.setVisibility(View.GONE);
        this.verifyCodeView.setVisibility(View.GONE);
        this.imageView.setVisibility(View.GONE);
    }

    /**
     * 根据按钮类型设置底部按钮
     */
    public final void updateButtonVisibility() {
        // Lays out the bottom bar for config.height. This method leaves codes 14 and 9 as
        // inflated, while any other unlisted code clears dialog. Button text replaces the layout's
        // text only when it is not blank.
        if (config.height != 14) {
            switch (config.height) {
                case 1:
                case 7: {
                    if (StringCheckUtils.isNotBlankChars(config.leftButtonText)) {
                        leftButton.setText(this.config.leftButtonText);
                    }
                    if (StringCheckUtils.isNotBlankChars(config.rightButtonText)) {
                        rightButton.setText(this.config.rightButtonText);
                    }
                    bottomView.setVisibility(View.VISIBLE);
                    leftButton.setVisibility(View.VISIBLE);
                    rightButton.setVisibility(View.VISIBLE);
                    break;
                }
                // A single left button; blank text hides it while the bar stays visible. Style
                // 15's own layout keeps its own button background.
                case 2: {
                    if (StringCheckUtils.isNotBlankChars(config.leftButtonText)) {
                        leftButton.setVisibility(View.VISIBLE);
                        leftButton.setText(this.config.leftButtonText);
                    } else {
                        leftButton.setVisibility(View.GONE);
                    }
                    if (config.width != 15) {
                        leftButton.setBackgroundResource(R.drawable.white_bottom_selector);
                    }
                    bottomView.setVisibility(View.VISIBLE);
                    rightButton.setVisibility(View.GONE);
                    break;
                }
                // No buttons: the middle area takes the bottom-edge background instead.
                case 3: {
                    if (null != bottomView) {
                        bottomView.setVisibility(View.GONE);
                    }
                    if (null != middleView) {
                        middleView.setBackgroundResource(R.drawable.white_bottom_selector);
                    }
                    break;
                }
                // The message acts as the button, so it takes the bottom-edge background and
                // becomes clickable.
                case 4:
                    msgView.setClickable(true);
                    bottomView.setVisibility(View.GONE);
                    msgView.setBackgroundResource(R.drawable.white_bottom_selector);
                    break;
                case 5: {
                    // Styles 13, 16 and 4 keep their own middle background.
                    if (config.width != 13
                            && config.width != 16
                            && config.width != 4) {
                        middleView.setBackgroundResource(R.drawable.white_bottom_selector);
                    }
                    bottomView.setVisibility(View.GONE);
                    break;
                }
                case 6: {
                    if (StringCheckUtils.isNotBlankChars(config.leftButtonText)) {
                        leftButton.setText(this.config.leftButtonText);
                    }
                    if (StringCheckUtils.isNotBlankChars(config.rightButtonText)) {
                        rightButton.setText(this.config.rightButtonText);
                    }
                    bottomView.setVisibility(View.VISIBLE);
                    leftButton.setVisibility(View.VISIBLE);
                    rightButton.setVisibility(View.VISIBLE);
                    break;
                }
                // Like code 2 but leaves the button background unchanged.
                case 8: {
                    if (StringCheckUtils.isNotBlankChars(config.leftButtonText)) {
                        leftButton.setVisibility(View.VISIBLE);
                        leftButton.setText(this.config.leftButtonText);
                    } else {
                        leftButton.setVisibility(View.GONE);
                    }
                    bottomView.setVisibility(View.VISIBLE);
                    rightButton.setVisibility(View.GONE);
                    break;
                }
                case 9:
                    break;
                default:
                    dialog = null;
            }
        }
    }
}
