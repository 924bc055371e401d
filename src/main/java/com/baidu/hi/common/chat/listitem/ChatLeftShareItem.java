/*
 * Shows an incoming shared link or app card on the left: title, digest, thumbnail and, when the
 * share names an app key, the sharing app's name and icon. bindData is used for web shares only.
 * It stores the app info that ShareAppInfoDao holds for the app key into the message's preload
 * entity. resetViews fills the views and asks ShareLogic for the app info, passing this item as
 * the callback. onAppInfo and onFail switch the app row on or off on the main thread, running
 * inline when already there and posting through the main-looper handler otherwise.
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
 * 左边分享消息显示
 *
 */
public class ChatLeftShareItem extends AppMsgBaseItem implements ShareLogic.AppInfoCallback {

    /**
     * Base text sizes in dip, to which getTextScale is added. Index 0 is for the title and index 1
     * is for the digest.
     */
    public static final float[] textSizes = new float[] { 16, 14, 12 };

    public TextView titleView;
    public TextView digestView;
    /**
     * Holds the digest colours from the layout so that a reused item can undo the web-share
     * colour.
     */
    private ColorStateList digestDefaultColors;
    public SimpleDraweeView thumbView;

    public TextView appNameView;
    public SimpleDraweeView appIconView;

    /**
     * Bound to the main looper so that callbacks arriving on other threads can reach the views.
     */
    public final Handler handler = new Handler(Looper.getMainLooper());

    public View shareLayout;

    public ChatLeftShareItem(Context context) {
        super(context, 0, null);
    }

    /**
     * The layoutMode argument is replaced by the left share layout. The msg type is taken from the
     * chat message itself.
     */
    public ChatLeftShareItem(Context context, int layoutMode, ChatListItemListener chatListItemListener) {
        super(context, layoutMode, chatListItemListener);
        this.layoutMode = R.layout.chat_listitem_left_share;
        msgType = chatInfo.getDisplayMsgType();
    }

    @Override
    public View createContentView(View convertView) {
        convertView = LayoutInflater.from(context).inflate(layoutMode, null);

        super.createContentView(convertView);
        imageView = convertView.findViewById(R.id.chat_item_left_text_head);
        textView = convertView.findViewById(R.id.chat_item_left_text_nickname);
        shareLayout = convertView.findViewById(R.id.chat_item_left_share_layout);
        titleView = convertView.findViewById(R.id.chat_item_share_title);
        digestView = convertView.findViewById(R.id.chat_item_share_des);
        // Read right after inflation, before any bind has changed the colour.
        digestDefaultColors = digestView.getTextColors();
        thumbView = convertView.findViewById(R.id.chat_item_share_thumb);
        appNameView = convertView.findViewById(R.id.chat_item_share_app_name);
        appIconView = convertView.findViewById(R.id.chat_item_share_app_icon);

        convertView.setTag(this);

        return convertView;
    }

    @Override
    public View getMainView() {
        return null;
    }

    @Override
    public View getFooterView() {
        return shareLayout;
    }

    @Override
    public View getHeaderView() {
        return shareLayout;
    }

    @Override
    public void bindData(ChatInformation data) {
        // Only web shares are handled. A missing message, a missing content type or any other type
        // leaves data untouched.
        ShareMessage message = data.getShareMessage();
        if (message != null && message.getContentType() != null) {
            if (message.getContentType() == ContentType.WEB) {
                PreloadEntity preloadEntity = data.getPreloadEntity();
                // A preload entity is created when the message has none. Whatever app info the DAO
                // returns for the app key is then stored on it.
                if (preloadEntity == null) {
                    preloadEntity = new PreloadEntity();
                }
                ShareAppInfo shareAppInfo = ShareAppInfoDao.getInstance().findByAppKey(message.getAppKey());
                preloadEntity.setShareAppInfo(shareAppInfo);
                data.setPreloadEntity(preloadEntity);
            }
        }
    }

    @Override
    public void resetViews() {
        final ShareMessage shareMessage = chatInfo.getShareMessage();
        // With no share message, nothing in the item is bound.
        if (shareMessage == null) {
            return;
        }
        // A null or blank title shows the literal text undefined.
        titleView.setText(shareMessage.getTitle() != null && shareMessage.getTitle().trim().length() != 0 ? shareMessage
                .getTitle() : "undefined");
        // A blank content URL is replaced by a fixed default and written back into the message
        // itself.
        if (shareMessage.getContentUrl() == null || shareMessage.getContentUrl().trim().length() == 0) {
            shareMessage.setContentUrl("www.portal.example");
        }
        // A blank digest falls back to the share_link string resource.
        if (shareMessage.getDigest() != null && shareMessage.getDigest().trim().length() != 0) {
            digestView.setText(shareMessage.getDigest());
        } else {
            digestView.setText(HiApplication.getInstance().getResources().getString(R.string.share_link));
        }
        if (ContentType.WEB == shareMessage.getContentType()) {
            // Web shares use L_5; other types get the layout's digest colour back.
            digestView.setTextColor(digestView.getResources().getColor(R.color.L_5));
        } else if (digestDefaultColors != null) {
            digestView.setTextColor(digestDefaultColors);
        }

        bindName(chatInfo);

        // 缩略图的下载。 支持缩略图的二进制
        if (shareMessage.getThumbData() != null && shareMessage.getThumbData().length() > 0) {
            byte[] bytes = shareMessage.getThumbDataBytes();
            if (null != bytes && bytes.length > 0) {
                Bitmap bitmap = BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
                thumbView.setImageBitmap(bitmap);
            }
        } else {
            final String thumbUrl = UrlRewriteUtil.replaceWithIntranetUrl(shareMessage.getThumbUrl());
            FrescoImageLoader.getInstance().loadEappThumb(thumbUrl, thumbView);
        }

        // With an app key, the app row is shown later by onAppInfo or hidden by onFail. Without
        // one, it is hidden at once.
        if (shareMessage.getAppKey() != null && shareMessage.getAppKey().length() != 0) {
            ShareLogic.getInstance().fetchShareAppInfo(context, shareMessage.getAppKey(), this, chatInfo);
        } else {
            appIconView.setVisibility(View.GONE);
            appNameView.setVisibility(View.GONE);
        }

        // The scale is added, not multiplied: with a text scale of 2 the title is 18 dip and the
        // digest 16 dip.
        titleView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, textSizes[0] + getTextScale());
        digestView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, textSizes[1] + getTextScale());
        super.bindContent(chatInfo);
        bindPinTime();
        bindPinHint();
    }

    @Override
    public void onAppInfo(final ShareAppInfo shareAppInfo) {
        Runnable onAppInfo = new Runnable() {
            @Override
            public void run() {
                showShareApp(shareAppInfo);
            }
        };
        // On the main thread the row updates inline in the same pass. From any other thread the
        // update is posted, because views may only be changed on the main thread.
        if (Looper.getMainLooper().getThread() == Thread.currentThread()) {
            onAppInfo.run();
        } else {
            handler.post(onAppInfo);
        }
    }

    @Override
    public void onFail(int errorcode, String errormsg) {
        Runnable onFail = new Runnable() {
            @Override
            public void run() {
                hideShareApp();
            }
        };

        if (Looper.getMainLooper().getThread() == Thread.currentThread()) {
            onFail.run();
        } else {
            handler.post(onFail);
        }
    }

    /**
     * The app icon and name are always shown or hidden together in this class.
     */
    private void hideShareApp() {
        appIconView.setVisibility(View.GONE);
        appNameView.setVisibility(View.GONE);
    }

    private void showShareApp(ShareAppInfo shareAppInfo) {
        appIconView.setVisibility(View.VISIBLE);
        appNameView.setVisibility(View.VISIBLE);
        appNameView.setText(shareAppInfo.getAppName());
        FrescoImageLoader.getInstance().loadEappDefault(shareAppInfo.getAppIcon(), appIconView);
    }

}
