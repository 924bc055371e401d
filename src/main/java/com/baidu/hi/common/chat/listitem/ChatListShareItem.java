/*
 * Renders a right-side chat row for a message that shares content from another app: title, digest,
 * thumbnail, and the source app's name and icon. bindData attaches the source app info from the
 * database for web shares, and resetViews refreshes avatar, send status, share content and pin
 * hint each time the row is redrawn. The source app is fetched through ShareLogic with this row as
 * callback, and both callbacks post to the main thread before touching views. shareLayout serves
 * as both header and footer, so it gets the click and long-click handlers, while the error marker
 * gets the body click handler.
 */
package com.baidu.hi.common.chat.listitem;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.baidu.hi.HiApplication;
import com.baidu.hi.R;
import com.baidu.hi.entity.ChatInformation;
import com.baidu.hi.entity.PreloadEntity;
import com.baidu.hi.entity.ShareAppInfo;
import com.baidu.hi.entity.ShareMessage;
import com.baidu.hi.logic.ShareLogic;
import com.baidu.hi.share.ContentType;
import com.baidu.hi.utils.FrescoImageLoader;
import com.baidu.hi.utils.UrlRewriteUtil;
import com.facebook.drawee.view.SimpleDraweeView;

import app.db.ShareAppInfoDao;

/**
 * chat界面我分享的items
 *
 */
public class ChatListShareItem extends ChatListRightItem implements ShareLogic.AppInfoCallback {

    public static final float[] textSizes = new float[]{16.0f, 14.0f, 12.0f};

    public SimpleDraweeView thumbView;

    public TextView titleView;

    public TextView descView;

    private ColorStateList descDefaultColors;

    public TextView appNameView;

    public SimpleDraweeView appIconView;

    public View shareLayout;

    public ChatListShareItem(Context context, int layoutMode, ChatListItemListener listener) {
        super(context, layoutMode, listener);
        // Replaces the layout passed by the caller with the share row layout that
        // createContentView inflates.
        this.layoutMode = R.layout.chat_listitem_right_share;
        this.msgType = 14;
    }

    public ChatListShareItem(Context context) {
        super(context, 0, null);
    }

    @Override
    public View createContentView(final View rootView0) {
        // The passed view is not used; a fresh share layout is inflated and becomes the row's
        // root.
        View rootView = LayoutInflater.from(context).inflate(layoutMode, null);
        super.createContentView(rootView);
        rootView.findViewById(R.id.chat_item_right_text_nickname).setVisibility(View.GONE);
        imageView = rootView.findViewById(R.id.chat_item_right_text_head); // 头像Avatar
        sendErrorView = rootView.findViewById(R.id.chat_item_right_send_error); // 发送失败图标
        sendingIcon = rootView.findViewById(R.id.chat_item_sending_display); // 正在发送ICON

        // share
        shareLayout = rootView.findViewById(R.id.chat_item_right_share_layout);
        titleView = rootView.findViewById(R.id.chat_item_share_title);
        descView = rootView.findViewById(R.id.chat_item_share_des);
        // Kept so bindShareMessage can restore the original colors when a reused row goes from a
        // web share to another content type.
        descDefaultColors = descView.getTextColors();
        thumbView = rootView.findViewById(R.id.chat_item_share_thumb);
        appNameView = rootView.findViewById(R.id.chat_item_share_app_name);
        appIconView = rootView.findViewById(R.id.chat_item_share_app_icon);

        // The row object is stored as the root view's tag.
        rootView.setTag(this);
        return rootView;
    }

    @Override
    public void bindData(ChatInformation chatInformation) {
        ShareMessage shareMessage = chatInformation.getShareMessage();
        // Only web shares get app info attached; other content types leave the preload entity as
        // it is.
        if (shareMessage != null && shareMessage.getContentType() != null && shareMessage.getContentType() == ContentType.WEB) {
            PreloadEntity preloadEntity = chatInformation.getPreloadEntity();
            if (preloadEntity == null) {
                preloadEntity = new PreloadEntity();
            }
            // Whatever the lookup by app key returns is stored, with no null check.
            ShareAppInfo shareAppInfo = ShareAppInfoDao.getInstance().findByAppKey(shareMessage.getAppKey());
            preloadEntity.setShareAppInfo(shareAppInfo);
            chatInformation.setPreloadEntity(preloadEntity);
        }
    }

    /**
     * 每次刷新界面时执行的操作
     */
    @Override
    public void resetViews() {
        super.bindAvatarAndClick();
        super.setSendDisplay2(chatInfo);
        bindShareMessage();
        bindPinHint();
    }

    /**
     * 设置分享相关内容
     */
    public final void bindShareMessage() {
        final ShareMessage shareMessage = chatInfo.getShareMessage();
        if (shareMessage == null) {
            return;
        }
        titleView.setText(shareMessage.getTitle());
        // A null, empty or whitespace-only digest falls back to the share_link string.
        if (shareMessage.getDigest() == null || shareMessage.getDigest().trim().length() == 0) {
            descView.setText(HiApplication.getInstance().getResources().getString(R.string.share_link));
        } else {
            descView.setText(shareMessage.getDigest());
        }
        if(ContentType.WEB == shareMessage.getContentType()){
            descView.setTextColor(descView.getResources().getColor(R.color.L_5, null));
        } else if (descDefaultColors != null) {
            descView.setTextColor(descDefaultColors);
        }
        // 设置缩略图
        if (shareMessage.getThumbData() != null && shareMessage.getThumbData().length() > 0) {
            final byte[] thumbData = shareMessage.getThumbDataBytes();
            if (thumbData != null && thumbData.length > 0) {
                Bitmap thumbBmp = BitmapFactory.decodeByteArray(thumbData, 0, thumbData.length);
                thumbView.setImageBitmap(thumbBmp);
            }
        } else {
            // Without inline data, the thumbnail URL is rewritten by UrlRewriteUtil before
            // loading.
            String thumbUrl = UrlRewriteUtil.replaceWithIntranetUrl(shareMessage.getThumbUrl());
            FrescoImageLoader.getInstance().loadEappThumb(thumbUrl, thumbView);
        }
        // 设置item的内容
        if (shareMessage.getAppKey() == null || shareMessage.getAppKey().length() == 0) {
            appIconView.setVisibility(View.GONE);
            appNameView.setVisibility(View.GONE);
        } else {
            // 加载key对应的应用信息
            ShareLogic.getInstance().fetchShareAppInfo(context, shareMessage.getAppKey(), this, chatInfo);
        }
        // set sizes
        titleView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, textSizes[0] + getTextScale());
        descView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, textSizes[1] + getTextScale());
        appNameView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, textSizes[2] + getTextScale());
    }

    @Override
    public View getHeaderView() {
        return shareLayout;
    }

    @Override
    public View getBodyView() {
        return sendErrorView;
    }

    @Override
    public View getFooterView() {
        return shareLayout;
    }

    @Override
    public View getMainView() {
        // No main view, so refreshView attaches no touch listener to this row.
        return null;
    }

    /**
     * 主线程Handler，用来切换线程
     */
    public final Handler mainHandler = new Handler(Looper.getMainLooper());

    @Override
    public void onAppInfo(final ShareAppInfo shareAppInfo) {
        // The callback may arrive on another thread, so views are changed only inside the posted
        // runnable.
        mainHandler.post(
                () -> {
                    appIconView.setVisibility(View.VISIBLE);
                    appNameView.setVisibility(View.VISIBLE);
                    appNameView.setText(shareAppInfo.getAppName());
                    FrescoImageLoader.getInstance().loadEappDefault(shareAppInfo.getAppIcon(), appIconView);
                });
    }

    @Override
    public void onFail(int resultCode, String message) {
        mainHandler.post(() -> {
            appIconView.setVisibility(View.GONE);
            appNameView.setVisibility(View.GONE);
        });
    }
}
