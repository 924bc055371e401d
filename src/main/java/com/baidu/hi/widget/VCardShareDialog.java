/*
 * Builds a confirmation dialog for forwarding a contact card, showing the receiver, a type label,
 * an avatar and a name for the shared item. Callers set the receiver name, friend name and
 * ShareInfo first, then call create. create inflates the layout, fills it according to the content
 * type and wires the two buttons to the DialogListener. The buttons only forward to the listener,
 * so closing the dialog is left to the caller.
 */
package com.baidu.hi.widget;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.baidu.hi.HiApplication;
import com.baidu.hi.entity.ShareInfo;
import com.baidu.hi.logic.DialogLogic;
import com.baidu.hi.share.ContentType;
import com.baidu.hi.utils.FrescoImageLoader;
import com.facebook.drawee.view.SimpleDraweeView;

/**
 * 转发vCard时弹出的dialog
 *
 */
public class VCardShareDialog {

    public String receiverName;
    public String friendName;

    /**
     * Must be set before create, because initViews reads its content type without a null check.
     */
    public ShareInfo shareInfo;

    public final Context context;
    public final Dialog dialog;
    public final DialogLogic.DialogListener listener;

    public SimpleDraweeView headerImage;
    public TextView typeText;
    public Button leftButton;
    public Button rightButton;

    /**
     * 构造函数
     *
     * @param context 对话框的activity对象
     * @param l       确定对话框点击后的回掉
     */
    public VCardShareDialog(final Context context, final DialogLogic.DialogListener l) {
        this.context = context;
        this.listener = l;
        // The Dialog is made here but stays empty until create sets its content view.
        dialog = new Dialog(context, R.style.hi_dialog_style);
    }

    /**
     * 创建自定义dialog
     *
     * @return 对话框接口
     */
    public Dialog create() {
        // Order matters: initViews finds the views that bindContent and bindListeners then use.
        initViews();
        bindContent();
        bindListeners();
        // Outside taps do not close the dialog, so it closes only through the caller.
        dialog.setCanceledOnTouchOutside(false);
        return dialog;
    }

    /**
     * 绑定内容
     */
    public final void bindContent() {
        // Without share data or a type, the layout keeps its default label and avatar.
        if (shareInfo == null) {
            return;
        }
        ContentType shareType = shareInfo.getContentType();
        if (shareType == null) {
            return;
        }
        String avatar = "";
        switch (shareType) {
            case PHONE_CONTACT:
                typeText.setText(HiApplication.getInstance().getString(R.string.vcard_phone_contact));
                String phone = shareInfo.getTitle();
                if (phone != null && phone.length() >= 4) {
                    // Only the last four characters are kept as the head key, so "13800001234"
                    // becomes "1234"; shorter titles are used whole.
                    phone = phone.substring(phone.length() - 4);
                }
                // A null title falls back to the empty string held in avatar.
                FrescoImageLoader.getInstance().loadHeadDefault(headerImage, phone != null ? phone : avatar, R.drawable.ic_default_headicon1);
                break;
            case VCARDFRIEND:
                typeText.setText(HiApplication.getInstance().getString(R.string.vcard_friend));
                if (!TextUtils.isEmpty(shareInfo.getContentMd5())) {
                    // The avatar key is the content hash plus the file type, so hash "abc" and
                    // type "png" make "abc.png"; with no hash the key stays empty.
                    avatar = shareInfo.getContentMd5() + "." + shareInfo.getContentFileType();
                }
                // param must hold a decimal number, or Long.parseLong throws
                // NumberFormatException.
                FrescoImageLoader.getInstance().loadDefaultAvatar(avatar, Long.parseLong(shareInfo.param), headerImage);
                break;
            case VCARDGROUP:
            case VCARDTOPIC:
                headerImage.setVisibility(View.VISIBLE);
                typeText.setText(HiApplication.getInstance().getString(R.string.vcard_group));
                if (!TextUtils.isEmpty(shareInfo.getContentMd5())) {
                    avatar = shareInfo.getContentMd5() + "." + shareInfo.getContentFileType();
                }
                // Groups and topics share the label but load their avatar through different
                // loaders.
                if (shareInfo.getContentType() == ContentType.VCARDGROUP) {
                    FrescoImageLoader.getInstance().loadImageWithoutPlaceholder(avatar, shareInfo.getTitle(), Long.parseLong(shareInfo.param), headerImage);
                } else {
                    FrescoImageLoader.getInstance().loadGroupAvatar(avatar, Long.parseLong(shareInfo.param), headerImage);
                }
                break;
            case VCARDPUBLIC:
                typeText.setText(HiApplication.getInstance().getString(R.string.vcard_public));
                // Embedded thumbnail bytes take priority over the thumbnail URL. If decoding
                // fails, decodeByteArray returns null and the image is cleared.
                if (shareInfo.getThumbData() != null && shareInfo.getThumbData().length() > 0) {
                    byte[] bmpByte = shareInfo.getThumbDataBytes();
                    if (bmpByte != null && bmpByte.length > 0) {
                        Bitmap bitmap = BitmapFactory.decodeByteArray(bmpByte, 0, bmpByte.length);
                        headerImage.setImageBitmap(bitmap);
                    }
                } else {
                    FrescoImageLoader.getInstance().loadPublicHead(shareInfo.getThumbUrl(), headerImage);
                }
                break;
            case VCARDROBOT:
                // Robot cards show their title in the type slot, in a distinct color; initViews
                // puts the digest in the name slot.
                typeText.setTextColor(context.getResources().getColor(com.baidu.hi.R.color.L_1));
                typeText.setText(shareInfo.getTitle());
                FrescoImageLoader.getInstance().loadEappHeadPlain(shareInfo.getThumbUrl(), null, headerImage);
                break;
            default:
                break;
        }
    }

    /**
     * 绑定监听
     */
    public final void bindListeners() {
        leftButton.setOnClickListener(this::onLeftClick);
        rightButton.setOnClickListener(this::onRightClick);
    }

    /**
     * 实例化Dialog布局文件
     */
    public final void initViews() {
        dialog.setContentView(com.baidu.hi.R.layout.vcard_share_dialog);
        TextView title = dialog.findViewById(R.ViewIds.dialog_title);
        headerImage = dialog.findViewById(com.baidu.hi.R.ViewIds.vcard_header);
        typeText = dialog.findViewById(com.baidu.hi.R.ViewIds.vcard_type);
        TextView nameText = dialog.findViewById(com.baidu.hi.R.ViewIds.vcard_name);
        leftButton = dialog.findViewById(com.baidu.hi.R.ViewIds.dialog_left_bt);
        rightButton = dialog.findViewById(com.baidu.hi.R.ViewIds.dialog_right_bt);
        // receiverName fills the placeholder in the title's format string.
        title.setText(String.format(context.getResources().getString(R.string.vcard_share_dialog_send_to), receiverName));
        if (shareInfo.getContentType() == ContentType.VCARDFRIEND) {
            nameText.setText(friendName);
        }else if (shareInfo.getContentType() == ContentType.VCARDROBOT){
            nameText.setTextColor(context.getResources().getColor(com.baidu.hi.R.color.L_5, null));
            nameText.setText(shareInfo.getDigest());
        } else {
            nameText.setText(shareInfo.getTitle());
        }
    }

    /**
     * 左侧按钮的点击回调
     *
     * @param view the button view
     */
    private void onLeftClick(View view) {
        listener.leftLogic();
    }

    /**
     * 右侧按钮的点击回调
     *
     * @param view the button view
     */
    private void onRightClick(View view) {
        listener.rightLogic();
    }

    /**
     * 设置转发vCard的昵称
     *
     * @param friendName 转发vCard的昵称
     */
    public void setFriendName(String friendName) {
        this.friendName = friendName;
    }

    /**
     * 设置收信人名字
     *
     * @param receiverName 收信人名字
     */
    public void setReceiverName(String receiverName) {
        this.receiverName = receiverName;
    }

    /**
     * 设置分享信息数据
     *
     * @param shareInfo 分享结构体
     */
    public void setShareInfo(ShareInfo shareInfo) {
        this.shareInfo = shareInfo;
    }
}
