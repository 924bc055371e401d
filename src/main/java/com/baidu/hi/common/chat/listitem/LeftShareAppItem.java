/*
 * Renders an incoming shared mini-app message as an image bubble with the app's name and icon. It
 * builds on the left image item, inflating an extra share-app stub and re-anchoring the pin
 * container to the right of the share layout. resetViews binds the image and content. It then
 * hides the app views when the message has no app key, or otherwise asks ShareLogic for the app
 * info, with this item as the callback. Callback results are posted to the main thread, where they
 * either show the name, icon and pin message or hide the app views.
 */
package com.baidu.hi.common.chat.listitem;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.TypedValue;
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
 * 左侧分享小程序消息，
 */
public class LeftShareAppItem extends LeftImageItem implements ShareLogic.AppInfoCallback {

    public TextView appNameView;
    public SimpleDraweeView appIconView;

    /**
     * onAppInfo and onFail post their view updates through this handler, so the views are touched
     * on the main thread whichever thread calls them.
     */
    public final Handler mainHandler = new Handler(Looper.getMainLooper());

    public LeftShareAppItem(Context context, int layout, ChatListItemListener listener) {
        super(context, layout, listener);
        layoutMode = R.layout.chat_listitem_left_img;
        // The type comes from chatInfo, which must already be set when the superclass constructor
        // returns.
        msgType = chatInfo.getDisplayMsgType();
    }

    /**
     * Base text size of the app name.
     *
     */
    public static final float[] BASE_TEXT_SIZES = {12};

    @Override
    public View createContentView(View rootView) {
        rootView = super.createContentView(rootView);

        ViewStub viewStub = (ViewStub)rootView.findViewById(R.id.chat_item_left_share_app_layout);
        // A ViewStub can be inflated only once, so createContentView must run once per root view.
        final View shareAppLayout = viewStub.inflate();
        bubbleView = rootView.findViewById(R.id.chat_item_left_img_bubble);
        pinLayout = rootView.findViewById(R.id.pin_container);
        appNameView = shareAppLayout.findViewById(R.id.chat_item_app_name);
        appIconView = shareAppLayout.findViewById(R.id.chat_item_app_icon);
        taskFlowView = rootView.findViewById(R.id.tv_create_task_flow);
        ConstraintLayout.LayoutParams layoutParams = (ConstraintLayout.LayoutParams) pinLayout.getLayoutParams();
        // -1 clears the left-to-left constraint, so the pin is placed 16dp to the right of the
        // share-app layout instead of keeping its former left anchor.
        layoutParams.leftToLeft = -1;
        layoutParams.leftToRight = R.id.chat_item_share_app_layout;
        layoutParams.leftMargin = Utils.dpToPx(16);
        return rootView;
    }

    @Override
    public void resetViews() {
        ShareMessage message = chatInfo.getShareMessage();
        // Without a share message nothing is bound, and the views keep what an earlier message
        // set.
        if (message == null) {
            return;
        }

        bindView(chatInfo);
        super.bindContent(chatInfo);
        bindImage(chatInfo, imageView2);

        // A null or empty app key means there is no app to look up, so the name and icon are
        // hidden.
        if (message.getAppKey() == null || message.getAppKey().length() == 0) {
            appIconView.setVisibility(View.GONE);
            appNameView.setVisibility(View.GONE);
        } else {
            // The result returns through onAppInfo or onFail; the app views keep their current
            // state until then.
            ShareLogic.getInstance().fetchShareAppInfo(context, message.getAppKey(),this, chatInfo);
        }
        // Name size in dip is 12 plus the text scale, so a scale of 2 gives 14dip.
        appNameView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, BASE_TEXT_SIZES[0] + getTextScale());
        bindZenmeRa(null);
        bindPinHint();
        bindTaskFlow();
    }

    public LeftShareAppItem(Context context) {
        super(context);
    }

    private void hideShareViews() {
        appIconView.setVisibility(View.GONE);
        appNameView.setVisibility(View.GONE);
    }

    private void showShareApp(ShareAppInfo app) {
        appIconView.setVisibility(View.VISIBLE);
        appNameView.setVisibility(View.VISIBLE);
        appNameView.setText(app.getAppName());
        FrescoImageLoader.getInstance().loadEappDefault(app.getAppIcon(), appIconView);

        bindPinMessage(context.getString(R.string.chat_item_show_msg_short));
    }

    @Override
    public void onAppInfo(ShareAppInfo info) {
        mainHandler.post(() -> showShareApp(info));
    }

    @Override
    public void onFail(int errorCode, String message) {
        mainHandler.post(this::hideShareViews);
    }
}
