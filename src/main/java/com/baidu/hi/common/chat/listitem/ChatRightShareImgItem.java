/*
 * Shows an outgoing image share on the right, with send status, pin hint, task flow and an app row
 * naming the app the share came from. createContentView inflates the app row from a ViewStub and
 * re-anchors the pin container to its left. resetViews binds the image and send state, then asks
 * ShareLogic for the app info with this item as the callback. onAppInfo and onFail always post to
 * the main-looper handler; they then show or hide the app row and switch the pin text to match.
 */
package com.baidu.hi.common.chat.listitem;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewStub;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.baidu.hi.R;
import com.baidu.hi.entity.ShareAppInfo;
import com.baidu.hi.entity.ShareMessage;
import com.baidu.hi.logic.ShareLogic;
import com.baidu.hi.utils.FrescoImageLoader;
import com.baidu.hi.utils.Utils;
import com.facebook.drawee.view.SimpleDraweeView;

/**
 * 右边图文分享
 *
 */

public class ChatRightShareImgItem extends RightImageItem implements ShareLogic.AppInfoCallback {

    /**
     * Base size in dip for the app name, to which getTextScale is added.
     */
    public static final float[] textSizes = new float[] { 12 };

    public TextView appNameView;
    public SimpleDraweeView appIconView;
    public final Handler handler = new Handler(Looper.getMainLooper());

    /**
     * The layoutMode argument is replaced by the right image layout, and the msg type is fixed at
     * 28.
     */
    public ChatRightShareImgItem(Context context, int layoutMode, ChatListItemListener chatListItemListener) {
        super(context, layoutMode, chatListItemListener);
        this.layoutMode = R.layout.chat_listitem_right_img;
        msgType = 28;
    }

    public ChatRightShareImgItem(Context context) {
        super(context, 0, null);
    }

    @Override
    public View createContentView(final View convertView) {
        final View contentLayout = LayoutInflater.from(context).inflate(layoutMode, null);

        super.createContentView(contentLayout);
        // The nickname is hidden for this item.
        contentLayout.findViewById(R.id.chat_item_right_text_nickname).setVisibility(View.GONE);
        imageView = contentLayout.findViewById(R.id.chat_item_right_text_head);
        imageView3 = contentLayout.findViewById(R.id.chat_item_right_img);
        sendErrorView = contentLayout.findViewById(R.id.chat_item_right_send_error);
        sendingIcon = contentLayout.findViewById(R.id.chat_item_sending_display);
        progressText = contentLayout.findViewById(R.id.chat_item_right_img_progress);

        final ViewStub viewStub = contentLayout.findViewById(R.id.chat_item_right_share_app_layout);
        // A ViewStub can be inflated only once. Here it always comes from the freshly inflated
        // layout, so every call gets a new stub to inflate.
        final View shareAppView = viewStub.inflate();
        bubbleView = contentLayout.findViewById(R.id.chat_item_left_img_bubble);
        pinLayout = contentLayout.findViewById(R.id.pin_container);

        appNameView = shareAppView.findViewById(R.id.chat_item_app_name);
        appIconView = shareAppView.findViewById(R.id.chat_item_app_icon);
        taskFlowView = contentLayout.findViewById(R.id.tv_create_task_flow);

        // The pin container's right edge is moved from its old anchor to the left of the app row,
        // with a 16 dp gap. rightToRight is cleared so the two right constraints do not compete.
        ConstraintLayout.LayoutParams layoutParams = (ConstraintLayout.LayoutParams) pinLayout.getLayoutParams();
        layoutParams.rightToLeft = R.id.chat_item_share_app_layout;
        layoutParams.rightToRight = ConstraintLayout.LayoutParams.UNSET;
        layoutParams.rightMargin = Utils.dpToPx(16f);

        contentLayout.setTag(this);

        return contentLayout;
    }

    @Override
    public void resetViews() {
        // Avatar and click handling are bound before the null check, so they are set even when
        // there is no share message.
        super.bindAvatarAndClick();
        ShareMessage shareMessage = chatInfo.getShareMessage();
        if (shareMessage == null) {
            return;
        }
        bindImage(chatInfo, imageView3);
        updateSendStatus(chatInfo);
        // With an app key, the callbacks decide the row's visibility later. Without one, the row
        // is hidden now.
        if (shareMessage.getAppKey() != null && shareMessage.getAppKey().length() != 0) {
            ShareLogic.getInstance().fetchShareAppInfo(context, shareMessage.getAppKey(), this, chatInfo);
        } else {
            appIconView.setVisibility(View.GONE);
            appNameView.setVisibility(View.GONE);
        }
        appNameView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, textSizes[0] + getTextScale());
        bindPinHint();
        bindTaskFlow();
    }

    @Override
    public void onAppInfo(final ShareAppInfo shareAppInfo) {
        // The update is posted even when already on the main thread, so the row changes on a later
        // pass of the message loop.
        handler.post(() -> showShareApp(shareAppInfo));
    }

    @Override
    public void onFail(int errorcode, String errormsg) {
        handler.post(() -> hideShareApp());
    }

    private void hideShareApp() {
        appIconView.setVisibility(View.GONE);
        appNameView.setVisibility(View.GONE);
        bindPinHint();
    }

    private void showShareApp(ShareAppInfo shareAppInfo) {
        appIconView.setVisibility(View.VISIBLE);
        appNameView.setVisibility(View.VISIBLE);
        appNameView.setText(shareAppInfo.getAppName());
        FrescoImageLoader.getInstance().loadEappDefault(shareAppInfo.getAppIcon(), appIconView);
        // While the app row shows, the pin uses the short message string; hideShareApp rebinds the
        // normal pin hint instead.
        bindPinMessage(context.getString(R.string.chat_item_show_msg_short));
    }

}
