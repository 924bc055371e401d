/*
 * Abstract base for one chat list row: it reads the message at its list position from the
 * listener, holds the views that subclasses create, and offers shared binding helpers. For batch
 * selection, wrapForBatch wraps the subclass's main view in a WapperView with a checkbox. Clicks
 * on that container go through onCheckClick, which changes the selection in MessageLogic according
 * to the listener's modes, and updateCheckState syncs the checkbox from that shared selection. The
 * image helpers work out pixel sizes, set the view's layout params and then hand loading to
 * FrescoImageLoader. The pin and task-flow helpers show or hide optional views and return early
 * when a subclass did not create them. wrapForBatch must run before bindClickListener or
 * updateCheckState can do anything, because it creates containerView and checkBox.
 */
package com.baidu.hi.common.chat.listitem;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.content.res.AssetManager;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Dimension;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatCheckBox;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.baidu.hi.R;
import com.baidu.hi.activities.Chat;
import com.baidu.hi.adapter.ChatListAdapter;
import com.baidu.hi.entity.CIImgInfo;
import com.baidu.hi.entity.ChatInformation;
import com.baidu.hi.entity.Friend;
import com.baidu.hi.logic.DialogLogic;
import com.baidu.hi.logic.FriendLogic;
import com.baidu.hi.logic.MessageLogic;
import com.baidu.hi.logic.ServerTimeSync;
import com.baidu.hi.utils.DateUtil2;
import com.baidu.hi.utils.DrawableUtils;
import com.baidu.hi.utils.FrescoImageLoader;
import com.baidu.hi.utils.ImageCachePathUtil;
import com.baidu.hi.utils.ImageUtil;
import com.baidu.hi.utils.LocaleUtil;
import com.baidu.hi.utils.LogUtil;
import com.baidu.hi.utils.Utils;
import com.baidu.hi.utils.report.SoBigDataReport;
import com.baidu.hi.voice.persenter.VoiceCallLogPresenter;
import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.imagepipeline.common.ResizeOptions;

import app.config10.DisplayConfig;
import app.config10.StoragePaths;
import app.imaging.ControllerListener;
import app.taskflow.TaskFlowLogic;
import com.facebook.imagepipeline.image.ImageInfo;

import java.io.File;
import java.io.InputStream;
import java.util.List;
import java.util.Locale;

/**
 * 聊天项的基类，用于对聊天条目进行封装和抽象
 */
public abstract class ChatItemBase {
    @Dimension(unit = Dimension.DP)
    public static final float LARGE_TEXT_SIZE = 16;
    public static final float SMALL_TEXT_SIZE = 12;
    /**
     * Index 0 is the large size and index 1 the small one; bindCallText indexes this array, so
     * reordering it would swap the call text sizes.
     */
    public static final float[] TEXT_SIZES = {LARGE_TEXT_SIZE, SMALL_TEXT_SIZE};

    public final Context context;
    /**
     * Supplies the message list and the mode flags; may be null, in which case every mode check
     * answers false and getTextScale answers 0.
     */
    public final ChatListItemListener adapter;
    public boolean selectable;
    public ChatInformation chatInfo;
    public Drawable leftBackground;
    public Drawable rightBackground;
    public int layoutMode;
    /**
     * Compared by isSameMsgGroup; nothing in this class assigns it, so subclasses are expected to
     * set it.
     */
    public int msgType;

    /**
     * Index into the listener's message list; updatePosition changes it together with chatInfo so
     * the two stay paired.
     */
    public int position;
    /**
     * Square decode size built once from R.dimen.hw_0; the image helpers below declare their own
     * local resizeOptions and do not read this field.
     */
    public final ResizeOptions resizeOptions;

    public boolean interactionEnabled = false;

    public AppCompatCheckBox checkBox;
    /**
     * Both this and checkBox are created only by wrapForBatch, and only for deletable messages, so
     * they stay null for other rows; that is why the methods below check them.
     */
    public WapperView containerView;

    /**
     * Set by subclasses; the helpers take the image view as a parameter and do not read this
     * field.
     */
    public SimpleDraweeView imageView;                   //图片视图

    /**
     * Optional entry view; bindTaskFlow does nothing while it is null.
     */
    public TextView taskFlowView;      //任务流

    //Messages in the chat which are pinned.
    public ConstraintLayout pinLayout;
    /**
     * Optional; bindPinTime returns early when a subclass did not create it.
     */
    public TextView pinTimeView;


    public ChatItemBase(Context context, int position, ChatListItemListener adapter) {
        this.context = context;
        this.position = position;
        this.adapter = adapter;
        // List.get throws IndexOutOfBoundsException when position is outside the listener's
        // message list; with a null listener chatInfo stays null until bindData or updatePosition
        // supplies a message.
        if(adapter != null){
            this.chatInfo = adapter.getMessages().get(position);
        } else{
            this.chatInfo = null;
        }
        // The same dimension is used for both sides, so the decode target is square.
        int iconSize = context.getResources().getDimensionPixelSize(R.dimen.hw_0);
        resizeOptions = new ResizeOptions(iconSize, iconSize);
    }

    public ChatInformation getChatInformation() {
        return chatInfo;
    }

    public ChatListItemListener getBubbleStyle() {
        return adapter;
    }

    public int getPosition() {
        return position;
    }

    abstract public void bindData(ChatInformation chatInfo);

    abstract public void refreshView();


    abstract public void resetViews();

    abstract public View getMainView();

    abstract public View getHeaderView();

    abstract public View getBodyView();

    abstract public View getFooterView();

    abstract public View createContentView(View convertView);

    /**
     * The result is added to dp text sizes, e.g. a ratio of 2.0 turns the 16dp large size into
     * 18dp.
     */
    public float getTextScale() {
        return getBubbleStyle() != null ? getBubbleStyle().getScrollRatio() : 0.0f;
    }

    public Drawable getLeftBackground() {
        // Loaded once on first use and cached, so every later call returns the same Drawable
        // instance for this item.
        if (leftBackground == null) {
            leftBackground = DrawableUtils.getDrawable(context, R.drawable.chat_item_left_selector);
        }
        return leftBackground;
    }

    public Drawable getRightBackground() {
        if (rightBackground == null) {
            rightBackground = DrawableUtils.getDrawable(context, R.drawable.chat_item_right_selector);
        }
        return rightBackground;
    }

    /**
     * True when the listener reports isSelfSender; it gates the batch-select path in onCheckClick
     * and updateCheckState.
     */
    public boolean isSelectMode() {
        return getBubbleStyle() != null ? getBubbleStyle().isSelfSender() : false;
    }

    public boolean isSelectable() {
        return selectable;
    }

    public void setSelectable(boolean selectable) {
        this.selectable = selectable;
    }

    /**
     * Package-private; true when the listener reports isMeetingEditable, and it takes second
     * priority after select mode.
     */
    boolean isDeleteMode() {
        return getBubbleStyle() != null ? getBubbleStyle().isMeetingEditable() : false;
    }

    public boolean isSameMsgGroup(int msgType) {
        // 2 and 36 are treated as the same group
        if(this.msgType == 2 || this.msgType == 36){
            // Symmetric matching, e.g. this.msgType 36 with argument 2 gives true, while 5 with 2
            // gives false and 5 with 5 gives true.
            return msgType == 2 || msgType == 36;
        }
        return this.msgType == msgType;
    }

    private void onCopyClick(View view) {
        // Installed as the task-flow entry's click listener by bindTaskFlow; it passes the
        // message's copy content, the message and the constant 3 to TaskFlowLogic.
        TaskFlowLogic.getInstance().createFromMessage(chatInfo.getCopyContent(), chatInfo, 3);
    }

    private void onCheckClick(View view) {
        // 当前不为选择模式或者删除模式
        if (!isSelectMode() && !isDeleteMode()) {
            if (getBubbleStyle() != null) {
                getBubbleStyle().scrollToBottom();
                getBubbleStyle().clearSelection();
            }
            return;
        }
        if (isSelectMode()) {
            onBatchSelectToggle();
        } else if (isDeleteMode()) {
            selectForBatch();
        }
    }

    private void onContentClick(View view) {
        // Attached to the main view by wrapForBatch, so taps on the content scroll the list to the
        // bottom and clear the selection.
        if (getBubbleStyle() != null) {
            getBubbleStyle().scrollToBottom();
            getBubbleStyle().clearSelection();
        }
    }

    /**
     * 隐藏选择区域
     */
    public final void hideCheckArea(View view) {
        // A 36dp-wide, full-height, centred slot is set even though the view is hidden, so when
        // updateCheckState makes it VISIBLE it takes a fixed column beside the content.
        LinearLayout.LayoutParams lp;
        lp = new LinearLayout.LayoutParams(
                Utils.dpToPxInt(context, 36),
                ViewGroup.LayoutParams.MATCH_PARENT
        );
        lp.gravity = Gravity.CENTER;
        view.setVisibility(View.GONE);
        view.setLayoutParams(lp);
    }

    /**
     * make the view to be unable to response touch events
     */
    public final void makeNonInteractive(View mainView) {
        // Clearing focusable and clickable after wrapForBatch has attached a click listener means
        // mainView no longer consumes touches, so they reach the enclosing containerView.
        int width = ViewGroup.LayoutParams.MATCH_PARENT;
        int height = ViewGroup.LayoutParams.MATCH_PARENT;
        ViewGroup.LayoutParams lp = new ViewGroup.LayoutParams(width, height);
        mainView.setFocusable(false);
        mainView.setClickable(false);
        mainView.setLayoutParams(lp);
    }

    /**
     * Does nothing until wrapForBatch has built containerView and chatInfo is set, so
     * non-deletable rows never get the check handler.
     */
    @SuppressLint("ClickableViewAccessibility")
    public void bindClickListener(){
        if (containerView == null) {
            return;
        }
        if(chatInfo == null){
            return;
        }
        containerView.setOnClickListener(this::onCheckClick);
    }

    public void updateCheckState() {
        // checkBox and containerView are created together, so the null check on checkBox also
        // covers containerView; chatInfo must be non-null here.
        if (checkBox == null) {
            return;
        }

        // Select mode excludes task-flow messages and excludes the one combination of display type
        // 52 with sent status 5; either value alone still allows the checkbox.
        if ((isSelectMode()) && !chatInfo.isTaskflowMsg() &&
                (chatInfo.displayMsgType != 52 || chatInfo.getSentStatus() != 5)) {
            // The checked state is read back from MessageLogic rather than kept in the view, so a
            // recycled row shows the current selection of its new message.
            checkBox.setChecked(MessageLogic.getInstance().isSelectedMessage(chatInfo));
            containerView.setBatchDeleteView(true);
            checkBox.setVisibility(View.VISIBLE);
        } else if (isDeleteMode() && !chatInfo.isTaskflowMsg()) {
            checkBox.setChecked(MessageLogic.getInstance().isSelectedMessage(chatInfo));
            containerView.setBatchDeleteView(true);
            checkBox.setVisibility(View.VISIBLE);
        } else {
            containerView.setBatchDeleteView(false);
            checkBox.setChecked(false);
            checkBox.setVisibility(View.GONE);
        }
    }

    public void updatePosition(int position) {
        // chatInfo is re-read before position is stored; views are not rebound here, so callers
        // must bind again afterwards.
        this.chatInfo = getBubbleStyle() != null ? getBubbleStyle().getMessages().get(position) : null;
        this.position = position;
    }

    public void onBatchSelectToggle() {
        // The view state decides the direction: a checked box is unchecked and its message removed
        // from the batch selection.
        if (checkBox.isChecked()) {
            checkBox.setChecked(false);
            MessageLogic.getInstance().removeBatchSelectMsg(chatInfo);
        } else {
            // Registers this item on the message before adding it; if MessageLogic refuses the
            // add, the box stays unchecked and a confirm dialog reports the maximum count, which
            // cannot be dismissed by touching outside.
            chatInfo.setChatListItem(this);
            if (MessageLogic.getInstance().addBatchSelectMsg(chatInfo)) {
                checkBox.setChecked(true);
            } else {
                Resources res = context.getResources();
                Dialog dialog = DialogLogic.getInstance().showConfirmDialog(context,
                        res.getString(R.string.title_dialog_title),
                        res.getString(R.string.msg_delete_out_of_max_num));
                if (dialog != null) {
                    dialog.setCanceledOnTouchOutside(false);
                    dialog.show();
                }
            }
        }

        // Runs after either branch so the batch button reflects the new selection; the cast
        // requires context to be a Chat activity, otherwise a ClassCastException follows.
        if (MessageLogic.getInstance().isSelectionEmpty()) {
            ((Chat) context).setBatchSelectBtnDisable(context);
        } else {
            ((Chat) context).setBatchSelectBtnNormal(context);
        }
    }

    public void selectForBatch() {
        // The checkbox changes only when MessageLogic reports success, which keeps the box and the
        // selection in step.
        if(checkBox.isChecked()) {
            if (MessageLogic.getInstance().removeSelected(chatInfo)) {
                checkBox.setChecked(false);
            }
        } else {
            if (MessageLogic.getInstance().addSelectedMessage(context, chatInfo)) {
                checkBox.setChecked(true);
            }
        }
    }

    public View wrapForBatch(View mainView) {
        // Without a message the view is returned bare; non-deletable messages get only the content
        // click handler and no wrapper.
        if (chatInfo == null) {
            return mainView;
        }
        mainView.setOnClickListener(this::onContentClick);
        if (!chatInfo.isDeleteAble()) {
            return mainView;
        }
        // List-row params, because the returned wrapper takes the place of mainView as the row.
        AbsListView.LayoutParams params = new AbsListView.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT
        );
        containerView = new WapperView(context);
        containerView.setLayoutParams(params);

        // Long clicks are disabled so the row cannot start a long-press action while wrapped for
        // batch handling.
        mainView.setLongClickable(false);
        createCheckBox();
        hideCheckArea(checkBox);
        makeNonInteractive(mainView);
        // Child order puts the checkbox before the content; the tag is copied so code reading the
        // returned row's tag sees the same value mainView carried.
        containerView.addView(checkBox);
        containerView.addView(mainView);
        containerView.setTag(mainView.getTag());
        // Passing false lets ancestors such as the list keep intercepting touches for scrolling.
        containerView.requestDisallowInterceptTouchEvent(false);
        return containerView;
    }

    public final void createCheckBox() {
        // Any earlier checkBox is replaced; the default button is removed and the selector is
        // drawn as a left compound drawable after 13dp of padding.
        checkBox = new AppCompatCheckBox(context);
        checkBox.setButtonDrawable(null);
        int padding = Utils.dpToPxInt(context, 13);
        checkBox.setPadding(padding, 0, 0, 0);
        checkBox.setCompoundDrawablesWithIntrinsicBounds(R.drawable.msg_batch_check_button_selector, 0, 0, 0);
        // Unfocusable so the checkbox does not take focus from the row in list navigation.
        checkBox.setFocusable(false);
        checkBox.setChecked(false);
    }

    /**
     * 计算缩略图长宽
     *
     * @param inImgInfo         图片信息
     * @param maxCommonSideSize 显示边的最大像素
     * @param minPixel          显示最小像素
     */
    public final void computeThumbSize(CIImgInfo inImgInfo, int maxCommonSideSize, int minPixel) {
        // Runs only when neither thumbnail side has been set and both image sides are positive, so
        // a second call leaves the result unchanged. The longer side is clamped into [minPixel,
        // maxCommonSideSize] with integer division. For example, with 300x1200 and max 400 the
        // width becomes 300*400/1200 = 100 and the height 400; with 50x100 and min 120 the width
        // becomes 60 and the height 120. Square images follow the width branch.
        if (inImgInfo.getThumbHeight() == 0 && inImgInfo.getThumbWidth() == 0 &&
                inImgInfo.getImageHeight() > 0 && inImgInfo.getImageWidth() > 0) {
            if (inImgInfo.getImageHeight() > inImgInfo.getImageWidth()) {
                //长图
                if (inImgInfo.getImageHeight() > maxCommonSideSize) {
                    inImgInfo.setThumbWidth(inImgInfo.getImageWidth() * maxCommonSideSize
                            / inImgInfo.getImageHeight());
                    inImgInfo.setThumbHeight(maxCommonSideSize);
                } else if (inImgInfo.getImageHeight() < minPixel) {
                    inImgInfo.setThumbWidth(inImgInfo.getImageWidth() * minPixel
                            / inImgInfo.getImageHeight());
                    inImgInfo.setThumbHeight(minPixel);
                } else {
                    inImgInfo.setThumbWidth(inImgInfo.getImageWidth());
                    inImgInfo.setThumbHeight(inImgInfo.getImageHeight());
                }
            } else {
                if (inImgInfo.getImageWidth() > maxCommonSideSize) {
                    inImgInfo.setThumbHeight(inImgInfo.getImageHeight()
                            * maxCommonSideSize / inImgInfo.getImageWidth());
                    inImgInfo.setThumbWidth(maxCommonSideSize);
                } else if (inImgInfo.getImageWidth() < minPixel) {
                    inImgInfo.setThumbHeight(inImgInfo.getImageHeight()
                            * minPixel / inImgInfo.getImageWidth());
                    inImgInfo.setThumbWidth(minPixel);
                } else {
                    inImgInfo.setThumbWidth(inImgInfo.getImageWidth());
                    inImgInfo.setThumbHeight(inImgInfo.getImageHeight());
                }
            }
        }
    }

    /**
     * 绑定通话信息
     *
     * @param chatInfo     发送信息主体
     * @param textContent  文字展示区
     */
    public void bindCallText(final ChatInformation chatInfo, TextView textContent) {
        // Display types 80 to 82 count as call-log entries and 39 to 41 do not; the text comes
        // from VoiceCallLogPresenter, and the switch then sets icon, colour and size.
        boolean isCallLog = chatInfo.getDisplayMsgType() == 80
                || chatInfo.getDisplayMsgType() == 81
                || chatInfo.getDisplayMsgType() == 82;
        textContent.setText(VoiceCallLogPresenter.buildLogText(chatInfo, chatInfo.getMsgBody(), isCallLog));

        switch (chatInfo.getDisplayMsgType()) {
            case 39:
            case 80:
                // Both types in this case get the blue icon; the call-log flag chooses the video
                // icon and otherwise the phone icon.
                if(isCallLog) {
                    textContent.setCompoundDrawablesWithIntrinsicBounds(R.drawable.blue_video_call, 0, 0, 0);
                } else {
                    textContent.setCompoundDrawablesWithIntrinsicBounds(R.drawable.blue_phone_call, 0, 0, 0);
                }
                textContent.setTextColor(context.getResources().getColor(R.color.L_1, null));
                textContent.setTextSize(TypedValue.COMPLEX_UNIT_DIP, ChatItemBase.TEXT_SIZES[0] + getTextScale());
                break;
            case 40:
            case 81:
                if(isCallLog) {
                    textContent.setCompoundDrawablesWithIntrinsicBounds(R.drawable.white_video_call, 0, 0, 0);
                } else {
                    textContent.setCompoundDrawablesWithIntrinsicBounds(R.drawable.white_phone_call, 0, 0, 0);
                }
                textContent.setTextColor(context.getResources().getColor(R.color.L_1, null));
                textContent.setTextSize(TypedValue.COMPLEX_UNIT_DIP, ChatItemBase.TEXT_SIZES[0] + getTextScale());
                break;
            case 41:
            case 82:
                // Types 41 and 82 set no icon and use the small size with colour L_5, while the
                // other two pairs use the large size.
                textContent.setTextColor(context.getResources().getColor(R.color.L_5, null));
                textContent.setTextSize(TypedValue.COMPLEX_UNIT_DIP, ChatItemBase.TEXT_SIZES[1] + getTextScale());
                break;
            default:
                break;
        }
    }

    /**
     * 加载图片
     *
     * @param chatInfo        发送信息主体
     * @param imgInfo         图片信息
     * @param imageView       绑定的图片视图
     * @param controllerListener 图片加载监听器
     * @param imageCallback   图片加载回调
     */
    public void loadImage(final ChatInformation chatInfo, final CIImgInfo imgInfo, final SimpleDraweeView imageView,
                          @Nullable final ControllerListener controllerListener, @Nullable final com.facebook.drawee.controller.ControllerListener<ImageInfo> imageCallback) {
        // The view must already have layout params, because they are read and changed in place.
        ViewGroup.LayoutParams layoutParams = imageView.getLayoutParams();
        int baseSize = DisplayConfig.getInstance().getBaseSize();
        int thumbSize = DisplayConfig.getInstance().getThumbSize();
        int imageSize = DisplayConfig.getInstance().getIconSize();
        String imgUrl = imgInfo.getThumbnailUrl();
        // a bare 32-character name without extension gets ".jpg"
        if (!TextUtils.isEmpty(imgUrl) && imgUrl.split("\\.").length < 2 && imgUrl.length() == 32) {
            imgUrl += ".jpg";
        }

        // When either image side is unknown, the sizes are read from the cached file in
        // StoragePaths.imageDir if it exists, so computeThumbSize has something to scale.
        if (imgInfo.getImageHeight() == 0 || imgInfo.getImageWidth() == 0) {
            if (!TextUtils.isEmpty(imgUrl)) {
                File file = new File(StoragePaths.imageDir, imgUrl);
                if (file.exists()) {
                    int[] imageSizeArray = ImageUtil.getImageSize(file.getAbsolutePath());
                    imgInfo.setImageWidth(imageSizeArray[0]);
                    imgInfo.setImageHeight(imageSizeArray[1]);
                }
            }
        }
        // The base size acts as the upper clamp and the thumb size as the lower one.
        computeThumbSize(imgInfo, baseSize, thumbSize);

        ResizeOptions resizeOptions = null;
        // Each side is raised to at least the icon size, e.g. a 100x400 thumbnail with icon size
        // 120 is shown at 120 wide by 400 tall; with no thumbnail size the layout params keep
        // their old values and no resize is requested.
        if (imgInfo.getThumbHeight() > 0 || imgInfo.getThumbWidth() > 0) {
            layoutParams.height = Math.max(imgInfo.getThumbHeight(), imageSize);
            layoutParams.width = Math.max(imgInfo.getThumbWidth(), imageSize);
            resizeOptions = new ResizeOptions(layoutParams.width, layoutParams.height);
        }

        LogUtil.i("ImageOpt:Display3", "LayoutParams:" + layoutParams.width + " " + layoutParams.height);
        imageView.setLayoutParams(layoutParams);

        int msgStatus = chatInfo.getSentStatus();
        // Counts as sent when isMsgInOut is false or the sent status is 1.
        boolean isSend = !chatInfo.isMsgInOut() || msgStatus == 1;
        if (!TextUtils.isEmpty(imgUrl)) {
            String lowerUrl = imgUrl.toLowerCase(Locale.getDefault());
            long uid;
            // Group and topic chats use the owner id and one-to-one chats use the other party's
            // uid; the value is passed to the loader with the URL.
            if (chatInfo.isGroupOrTopicChat()) {
                uid = chatInfo.getOppositeOwner();
            } else {
                uid = chatInfo.getOppositeUid();
            }

            // getMsgCtime must hold a numeric string, or Long.parseLong throws; messages older
            // than ChatListAdapter.PIC_DUE_MILLIS by server time clear the flag passed to the
            // loader.
            boolean isExpired = ServerTimeSync.getInstance().getServerTime() - Long.parseLong(chatInfo.getMsgCtime()) > ChatListAdapter.PIC_DUE_MILLIS;
            // GIF URLs go through loadThumbnail and all others through loadThumbnailImage; the
            // check is case-insensitive through the lowercased copy.
            if (lowerUrl.endsWith(".gif")) {
                FrescoImageLoader.getInstance().loadThumbnail(imgUrl, uid, resizeOptions, imageView,
                        isSend && !isExpired, controllerListener);
            } else {

                FrescoImageLoader.getInstance().loadThumbnailImage(imgUrl, uid,
                        resizeOptions, imageView, isSend && !isExpired, controllerListener);
            }
        } else if (msgStatus == 2) {
            FrescoImageLoader.getInstance().loadImageWithCallback(R.drawable.image_download_error, resizeOptions, imageView, imageCallback);
        }
    }

    /**
     * 绑定图片控件
     *
     * @param chatInfo  发送信息主体
     * @param imageView 绑定的图片视图
     */
    public void bindImage(final ChatInformation chatInfo, final SimpleDraweeView imageView) {

        //获取图片信息
        List<CIImgInfo> imageInfoList = chatInfo.getImgInfoList();
        // Only the first image entry is shown; a null or empty list leaves the view unchanged.
        if (imageInfoList == null || imageInfoList.isEmpty()) {
            return;
        }
        loadImage(chatInfo, imageInfoList.get(0), imageView, null, null);
    }

    /**
     * 加载表情资源
     *
     * @param assetPath  资源路径
     * @param imageView  绑定的图片视图
     * @param controllerListener 图片加载监听器
     */
    public void loadAssetImage(final String assetPath, final SimpleDraweeView imageView, @Nullable final ControllerListener controllerListener) {

        // A sixth of the screen width is the length of the shorter side, e.g. 180px on a 1080px
        // screen.
        int width = DisplayConfig.getInstance().getScreenWidth() / 6;
        ResizeOptions resizeOptions = null;
        ViewGroup.LayoutParams layoutParams = imageView.getLayoutParams();
        try {
            final AssetManager assetManager = context.getAssets();
            final InputStream istr = assetManager.open(assetPath);
            final BitmapFactory.Options options = new BitmapFactory.Options();
            // Only the bounds are decoded, so no bitmap is allocated and only outWidth and
            // outHeight are filled.
            options.inJustDecodeBounds = true;
            options.inSampleSize = 1;
            android.graphics.BitmapFactory.decodeStream(istr, null, options);
            if (options.outWidth != 0 && options.outHeight != 0) {
                // The shorter side gets width and the longer side is scaled by the aspect ratio,
                // e.g. a 200x100 asset becomes 360x180 when width is 180.
                if (options.outWidth >= options.outHeight) {
                    layoutParams.width = (int) ((float) options.outWidth / options.outHeight * width);
                    layoutParams.height = width;
                } else {
                    layoutParams.width = width;
                    layoutParams.height = (int) ((float) options.outHeight / options.outWidth * width);
                }
                resizeOptions = new ResizeOptions(layoutParams.width, layoutParams.height);
            } else {
                // With no readable dimensions the view wraps its content with a minimum of width
                // on each side, and no resize is requested.
                layoutParams.width = ViewGroup.LayoutParams.WRAP_CONTENT;
                layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
                imageView.setMinimumWidth(width);
                imageView.setMinimumHeight(width);
            }
            istr.close();

        } catch (final Exception e) {
            // A missing asset or a decode error falls back to the same wrap-content sizing;
            // loadSticker still runs afterwards in every case.
            layoutParams.width = ViewGroup.LayoutParams.WRAP_CONTENT;
            layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
            imageView.setMinimumWidth(width);
            imageView.setMinimumHeight(width);
        }
        imageView.setLayoutParams(layoutParams);
        FrescoImageLoader.getInstance().loadSticker(assetPath, resizeOptions, imageView, width, controllerListener);
    }

    /**
     * Bind the pin time.
     */
    public void bindPinTime() {
        //Some items have no pin time view.
        if (pinTimeView == null) {
            return;
        }

        // The low 20 bits of the message key are shifted away and the rest is passed to the
        // formatter as milliseconds.
        long time = chatInfo.getMsgKeyOne() >> 20;

        String dateStr;
        Locale locale = LocaleUtil.getCurrentLocale();
        // Only an exact match with Locale.CHINA gets the first pattern; any other locale,
        // including other Chinese variants, gets the two-digit-year pattern. Both results are
        // wrapped in the same format string.
        if(Locale.CHINA.equals(locale)){
            dateStr = DateUtil2.formatMillis(time, "yyyy\u5e74MM\u6708dd\u65e5 HH:mm");
            dateStr = context.getString(R.string.pin_msg_function_bar_time, dateStr);
        }else{
            dateStr = DateUtil2.formatMillis(time, "yy-MM-dd HH:mm");
            dateStr = context.getString(R.string.pin_msg_function_bar_time, dateStr);
        }

        pinTimeView.setText(dateStr);
    }

    /**
     * Binds a hint as the pinned message.
     * Message types 2 and 6 get the group hint.
     */
    public void bindPinHint() {

        // Message types 2 and 6 take the group hint and every other type the default one; the text
        // is shown through bindPinMessage.
        int hintStrResId;
        if (chatInfo.getMsgType() != 2 && chatInfo.getMsgType() != 6) {
            hintStrResId = R.string.chat_item_show_msg;
        } else {
            hintStrResId = R.string.chat_item_show_msg_group;
        }

        bindPinMessage(context.getString(hintStrResId));
    }

    /**
     * It will bind the pinned message.
     *
     * @param msg The message which has been pinned.
     */
    public void bindPinMessage(String msg) {
        //Some items have no pin view.
        if (pinLayout == null) {
            return;
        }

        // pinLayout is hidden when the message has no pin, and every other path makes it visible,
        // so a recycled row never keeps an old pin.
        if (!chatInfo.hasPinMsg()) {
            pinLayout.setVisibility(View.GONE);
            return;
        }

        pinLayout.setVisibility(View.VISIBLE);

        TextView senderName = pinLayout.findViewById(R.id.chat_item_pin_name);
        Friend sender = null;
        // The sender name is set only when the pinned entity exists and its uid is in the friend
        // cache; otherwise the name view keeps whatever text it had.
        if(chatInfo.getPinMsgEntity() != null){
            sender = FriendLogic.getInstance().getCachedFriendSync(chatInfo.getPinMsgEntity().getUid());
        }
        if (sender != null) {
            senderName.setText(sender.getShowName());
        }

        //Bind the pinned msg
        TextView msgView = pinLayout.findViewById(R.id.chat_item_pin_info);

        // A null or empty message falls back to the short hint string.
        if (!TextUtils.isEmpty(msg)) {
            msgView.setText(msg);
        } else {
            msgView.setText(R.string.chat_item_show_msg_short);
        }
    }

    public void loadThumbnail(final ChatInformation chatInfo,final CIImgInfo imgInfo, final SimpleDraweeView imageView, @Nullable final ControllerListener controllerListener) {

        // Sizes are filled from the bitmap at the static cache path only when both sides are
        // unknown; unlike computeThumbSize, this method never writes thumbnail sizes back to
        // imgInfo.
        if (imgInfo.getImageWidth() == 0 && imgInfo.getImageHeight() == 0) {
            String staticFolder = ImageCachePathUtil.resolveStaticPath(imgInfo.getThumbnailUrl());
            Bitmap bm = ImageUtil.loadBitmapSafely(staticFolder, 1);
            if (bm != null) {
                imgInfo.setImageWidth(bm.getWidth());
                imgInfo.setImageHeight(bm.getHeight());
            }
        }

        int thumbWidth = 0;
        int thumbHeight = 0;
        // Stored thumbnail sizes are used only when both are positive; otherwise they are derived
        // from the image sizes.
        if (imgInfo.getThumbHeight() > 0 && imgInfo.getThumbWidth() > 0) {
            thumbWidth = imgInfo.getThumbWidth();
            thumbHeight = imgInfo.getThumbHeight();
        } else {
            int thumbOrigWidth = imgInfo.getImageWidth();
            int thumbOrigHeight = imgInfo.getImageHeight();

            int baseSize = DisplayConfig.getInstance().getBaseSize();
            int thumbSize = DisplayConfig.getInstance().getThumbSize();
            int imageSize = DisplayConfig.getInstance().getIconSize();

            if (thumbOrigWidth > 0 && thumbOrigHeight > 0) {
                // the longer side is scaled into [thumbSize, baseSize]
                int longSide = baseSize;
                if (thumbOrigWidth > thumbOrigHeight) {
                    if (thumbOrigWidth <= baseSize) {
                        // A long side within baseSize is mapped linearly onto [thumbSize,
                        // baseSize], e.g. base 400, thumb 100 and width 200 give (300*200/400)+100
                        // = 250; a long side above baseSize becomes baseSize.
                        longSide = (baseSize - thumbSize) * thumbOrigWidth / baseSize + thumbSize;
                    }
                    // The short side keeps the aspect ratio but is at least the icon size, e.g.
                    // 200x100 with long side 250 gives a height of 125, or 120 if that were
                    // smaller; square images take the height branch.
                    thumbHeight = (int) Math.max((float) thumbOrigHeight / thumbOrigWidth * longSide, imageSize);
                    thumbWidth = longSide;
                } else {
                    if (thumbOrigHeight <= baseSize) {
                        longSide = (baseSize - thumbSize) * thumbOrigHeight / baseSize + thumbSize;
                    }
                    thumbWidth = (int) Math.max((float) thumbOrigWidth / thumbOrigHeight * longSide, imageSize);
                    thumbHeight = longSide;
                }
            }
        }

        ViewGroup.LayoutParams layoutParams = imageView.getLayoutParams();
        ResizeOptions resizeOptions = null;
        // With no usable size the layout params are left as they were and the loader gets no
        // resize options.
        if (thumbWidth > 0 && thumbHeight > 0) {
            layoutParams.height = thumbHeight;
            layoutParams.width = thumbWidth;
            resizeOptions = new ResizeOptions(layoutParams.width, layoutParams.height);
        }
        LogUtil.i("ImageOpt:Display", "LayoutParams:" + layoutParams.width + " " + layoutParams.height);
        imageView.setLayoutParams(layoutParams);
        String url = imgInfo.getThumbnailUrl();
        // Display image type 6 is passed on as the original-image flag, and the load flag is
        // always true here, unlike loadImage.
        boolean isOriginalImage = imgInfo.getDisplayImgType() == 6;
        long uid;
        if (chatInfo.isGroupOrTopicChat()) {
            uid = chatInfo.getOppositeOwner();
        } else {
            uid = chatInfo.getOppositeUid();
        }
        FrescoImageLoader.getInstance().loadStickerOrDefault(url, isOriginalImage, uid, resizeOptions, imageView, true, controllerListener);

    }

    /**
     * Only the first image entry is used; a null or empty list returns without touching the view.
     */
    public void bindThumbnail(final ChatInformation chatInfo, final SimpleDraweeView imageView) {
        List<CIImgInfo> thumbInfoList = chatInfo.getImgInfoList();
        if (thumbInfoList == null || thumbInfoList.isEmpty()) {
            return;
        }
        loadThumbnail(chatInfo, thumbInfoList.get(0), imageView, null);
    }

    public void bindTaskFlow() {
        // The entry shows only if three checks pass in order: TaskFlowLogic allows this chat id
        // and message type, the chat is a group or topic, and the message has its show flag set.
        if (taskFlowView == null) {
            return;
        }
        //不允许创建任务流的直接隐藏入口
        if (!TaskFlowLogic.getInstance().canCreateTask(chatInfo.getChatId(),
            chatInfo.getMsgType())) {
            taskFlowView.setVisibility(View.GONE);
            return;
        }
        if (!chatInfo.isGroupOrTopicChat()) {
            taskFlowView.setVisibility(View.GONE);
            return;
        }
        if (!chatInfo.isShowTaskFlow()) {
            taskFlowView.setVisibility(View.GONE);
            return;
        }
        // The text size follows the list scale on each bind, so the small 12dp base grows with the
        // scroll ratio.
        taskFlowView.setVisibility(View.VISIBLE);
        taskFlowView.setTextSize(TypedValue.COMPLEX_UNIT_DIP,
            ChatItemBase.SMALL_TEXT_SIZE + getTextScale());
        taskFlowView.setOnClickListener(this::onCopyClick);
        // The report is sent on every bind that makes the entry visible, not once per message.
        SoBigDataReport.builder("10010.1.2").send();
    }
}
