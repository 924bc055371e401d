/*
 * Renders a contact-card chat message sent by the current user, the right-side counterpart of
 * ChatLeftVcardListItem with send-error and sending views added. createContentView inflates the
 * row and keeps its subviews in fields. bindData runs the friend or group lookup for display types
 * 28 and 29. resetViews binds the avatar, click handling and send state through superclass
 * helpers, then bindVcardContent fills the card by content type: public account, friend, group or
 * topic, robot, or phone contact. Friends not at hand are handed to ShareLogic with the views to
 * fill, and unloaded groups are requested from GroupLogic.
 */
package com.baidu.hi.common.chat.listitem;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.baidu.hi.HiApplication;
import com.baidu.hi.R;
import com.baidu.hi.eapp.entity.DepartmentEntity;
import com.baidu.hi.entity.ChatInformation;
import com.baidu.hi.entity.Friend;
import com.baidu.hi.entity.Group;
import com.baidu.hi.entity.ShareAppInfo;
import com.baidu.hi.entity.ShareInfo;
import com.baidu.hi.entity.User;
import com.baidu.hi.logic.FriendLogic;
import com.baidu.hi.logic.GroupLogic;
import com.baidu.hi.logic.ShareLogic;
import com.baidu.hi.share.ContentType;
import com.baidu.hi.utils.DrawableUtils;
import com.baidu.hi.utils.FrescoImageLoader;
import com.baidu.hi.utils.LogUtil;
import com.facebook.drawee.view.SimpleDraweeView;

import account2.AccountManager2;
import app.feature.MiscToggles;

import java.util.List;

/**
 * 快享消息列表名片类型
 */
public class ChatRightVcardListItem extends ChatListRightItem implements ShareLogic.AppInfoCallback {
    /**
     * Log tag for this row, also passed as the requester name to requestGroupInfo.
     */
    public static final String LEFT_TAG_RIGHT = "ChatListitemRightVcard";
    public static final String SHARE_TAG = "VCardShare";
    /**
     * Base dip sizes for the type, title and name lines, each raised by the text scale at the end
     * of bindVcardContent.
     */
    public static final float[] TEXT_SIZES3 = { 14, 16, 14 };

    public TextView nameText;//职务/帐号/用户人数
    public TextView typeText;//类型：群组：xx  好友：xx
    public TextView titleText;//标题
    public ImageView corpLogo;
    public SimpleDraweeView headerImage;
    public View vcardLayout;
    /**
     * Robot badge put after the title on robot cards; bindVcardContent clears the title drawables
     * first, so a reused row drops it.
     */
    public final Drawable robotIcon;

    /**
     * Built with type 0 and no listener; sets neither layoutMode nor msgType.
     */
    public ChatRightVcardListItem(Context context) {
        super(context, 0, null);
        robotIcon = DrawableUtils.getDrawable(context, R.drawable.group_robot_icon_left);
    }

    public ChatRightVcardListItem(Context context, final int type, ChatListItemListener listener) {
        super(context, type, listener);
        layoutMode = R.layout.chat_listitem_right_vcard_new;
        // Fixed at display type 28 instead of being read from chatInfo.
        msgType = 28;
        robotIcon = DrawableUtils.getDrawable(context, R.drawable.group_robot_icon_left);
    }

    @Override
    public View getBodyView() {
        return sendErrorView;
    }

    @Override
    public View getMainView() {
        return null;
    }

    @Override
    public View getFooterView() {
        return vcardLayout;
    }

    @Override
    public View getHeaderView() {
        return vcardLayout;
    }

    @Override
    public View createContentView(View convertView) {
        // The passed convertView is not reused; each call inflates a new row and tags it with this
        // item.
        View view = LayoutInflater.from(context).inflate(layoutMode, null);
        view.findViewById(R.ViewIds.chat_item_right_text_nickname).setVisibility(View.GONE);
        imageView = (SimpleDraweeView) view.findViewById(R.ViewIds.chat_item_right_text_head);
        vcardLayout = view.findViewById(R.ViewIds.chat_item_right_vcard_layout);
        titleText = (TextView) view.findViewById(R.ViewIds.vcard_title);
        nameText = (TextView) view.findViewById(R.ViewIds.vcard_name);
        typeText = (TextView) view.findViewById(R.ViewIds.vcard_type);
        headerImage = (SimpleDraweeView) view.findViewById(R.ViewIds.vcard_header);
        corpLogo = (ImageView) view.findViewById(R.ViewIds.corp_logo);
        sendErrorView = view.findViewById(R.ViewIds.chat_item_right_send_error);
        sendingIcon = (ImageView) view.findViewById(R.ViewIds.chat_item_sending_display);
        view.setTag(this);
        return view;
    }

    @Override
    public void bindData(final ChatInformation data) {
        int msgType = data.getDisplayMsgType();
        if (msgType == 29
                || msgType == 28) {
            ShareInfo shareInfo = (ShareInfo) data.getShareMessage();
            long targetId = 0L;
            // A null share message or a non-numeric param both throw inside this try, so the
            // method logs and returns without a lookup.
            try {
                targetId = Long.parseLong(shareInfo.param);
            } catch (Exception e) {
                LogUtil.e(LEFT_TAG_RIGHT, "preload group fail!");
                return;
            }

            if (shareInfo.getContentType() == ContentType.VCARDFRIEND) {
                // The returned friend is not kept; bindVcardContent repeats the same lookup and
                // uses its result.
                FriendLogic.getInstance().getCachedFriendSync(targetId);
            }
            final boolean isGroup = shareInfo.getContentType() == ContentType.VCARDGROUP
                    || shareInfo.getContentType() == ContentType.VCARDTOPIC;
            if (isGroup) {
                GroupLogic.getInstance()
                .getGroup(targetId);
            }
        }

    }

    @SuppressLint("SetTextI18n")
    @Override
    public void resetViews() {
        super.bindAvatarAndClick();
        super.setSendDisplay2(chatInfo);
        bindVcardContent();
    }

    /**
     * Public and final: other code may call it directly, and subclasses cannot override it.
     */
    public final void bindVcardContent() {
        ShareInfo shareInfo = (ShareInfo) chatInfo.getShareMessage();
        // Runs before any early return, so even the placeholder card loses a badge left from an
        // earlier bind.
        titleText.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
        // A missing share message, or a null or empty param, shows the placeholder card with the
        // default head icon and stops before any parsing.
        if (shareInfo == null || TextUtils.isEmpty(shareInfo.param)) {
            corpLogo.setVisibility(View.GONE);
            typeText.setText(HiApplication.getInstance().getString(R.string.vcard_op));
            titleText.setText(HiApplication.getInstance().getString(R.string.vcard_op));
            nameText.setVisibility(View.GONE);
            FrescoImageLoader.getInstance().loadDrawableRes(R.drawable.default_headicon_online, headerImage);
            return;
        }
        long targetId = 0L;
        try {
            // A non-numeric param such as "abc" lets only phone contacts go on, with targetId 0;
            // every other type shows the placeholder text and stops, leaving the head image as it
            // was.
            targetId = Long.parseLong(shareInfo.param);
        } catch (Exception e) {
            if(shareInfo.getContentType() == ContentType.PHONE_CONTACT) {
                LogUtil.d(LEFT_TAG_RIGHT,
                        "ChatListitemRightVcard::shareInfo.param is illegal and contentType is phoneContact");
            }
            else {
                corpLogo.setVisibility(View.GONE);
                typeText.setText(HiApplication.getInstance().getString(R.string.vcard_op));
                titleText.setText(HiApplication.getInstance().getString(R.string.vcard_op));
                nameText.setVisibility(View.GONE);
                LogUtil.e(LEFT_TAG_RIGHT,
                        "ChatListitemRightVcard::setViewParamAccordingtoChatData::shareInfo.param is illegal");
                return;
            }
        }

        // A null or blank title falls back to the generic card string; the friend and group cases
        // may overwrite it.
        if (shareInfo.getTitle() == null || shareInfo.getTitle().trim().length() == 0) {
            titleText.setText(HiApplication.getInstance().getString(R.string.vcard));
        } else {
            titleText.setText(shareInfo.getTitle());
        }

        // 根据不同的type来展示不同的vcard
        switch (shareInfo.getContentType()) {
            // Public cards always show the digest line; inline thumbnail bytes take priority over
            // the thumb URL, and if the thumb string is set but getThumbDataBytes yields null or
            // empty, the image is left unchanged.
            case VCARDPUBLIC:
                nameText.setVisibility(View.VISIBLE);
                nameText.setText(shareInfo.getDigest());
                corpLogo.setVisibility(View.GONE);
                typeText.setText(HiApplication.getInstance().getString(R.string.vcard_public));

                if (shareInfo.getThumbData() != null
                        && shareInfo.getThumbData().length() > 0) {
                    byte[] headImageBytes = shareInfo.getThumbDataBytes();
                    if (null != headImageBytes && headImageBytes.length > 0) {
                        Bitmap img = BitmapFactory.decodeByteArray(headImageBytes, 0, headImageBytes.length);
                        headerImage.setImageBitmap(img);
                    }
                } else {
                    FrescoImageLoader.getInstance().loadPublicHead(shareInfo.getThumbUrl(), headerImage);
                }
                break;
            case VCARDFRIEND:
                corpLogo.setVisibility(View.GONE);

                nameText.setText(nameText.getResources().getString(R.string.vcard_account_prefix,
                        shareInfo.getDigest()));

                // 展示公共的部分,和是否显示card中的昵称
                boolean shouldSetFriendName = false;
                if (TextUtils.isEmpty(shareInfo.getTitle())) {
                    nameText.setVisibility(View.GONE);
                    shouldSetFriendName = true;
                } else {
                    nameText.setVisibility(View.VISIBLE);
                    nameText.setText(nameText.getResources().getString(R.string.vcard_account_prefix,
                            shareInfo.getDigest()));
                }

                // A cached friend sets the title directly; otherwise ShareLogic receives the
                // title, name and logo views to fill.
                Friend friend = FriendLogic.getInstance().getCachedFriendSync(targetId);
                if (friend != null) {
                    titleText.setText(friend.getShowName());
                    User user = AccountManager2.getInstance().getNowUser();
                    // Only with a current user that isBeepAvailable(), a non-empty department list
                    // and the logo toggle on is the first department's name shown with the logo;
                    // otherwise displayVCardDept handles both.
                    if (user != null && user.isBeepAvailable()) {
                        List<DepartmentEntity> departmentEntities = friend.getDepartments();
                        if (departmentEntities != null && departmentEntities.size() > 0
                            && MiscToggles.isMsgNamecardShowLogoEnabled()) {
                            corpLogo.setVisibility(View.VISIBLE);
                            nameText.setVisibility(View.VISIBLE);
                            nameText.setText(nameText.getResources().getString(R.string.vcard_group_dept_prefix,
                                    departmentEntities.get(0).getDepartmentName()));
                        } else {
                            ShareLogic.getInstance().displayVCardDept(targetId, nameText, corpLogo);
                        }
                    }
                } else {
                    ShareLogic.getInstance().displayLeftVCardFriend(targetId, titleText, nameText,
                            corpLogo, shouldSetFriendName);
                }
                typeText.setText(HiApplication.getInstance().getString(R.string.vcard_friend));

                // 展示特有的部分
                String iconUuid = TextUtils.isEmpty(shareInfo.getContentMd5()) ? ""
                        : shareInfo.getContentMd5() + ".jpg";
                LogUtil.i(SHARE_TAG, iconUuid);
                // This parse cannot throw: the friend and group cases are only reached after the
                // earlier parse succeeded, so it equals targetId.
                FrescoImageLoader.getInstance().loadDefaultAvatar(iconUuid, Long.parseLong(shareInfo.param),
                        headerImage);
                break;
            case VCARDTOPIC:
            case VCARDGROUP:
                corpLogo.setVisibility(View.GONE);
                Group group = GroupLogic.getInstance()
                        .getGroup(targetId);
                // A timestamp above 0 marks the group as loaded; otherwise requestGroupInfo is
                // sent and the name and logo views are tagged with the id.
                if (group != null && group.timestamp > 0) {
                    titleText.setText(group.getDisplayName());
                    User user = AccountManager2.getInstance().getNowUser();
                    if (user != null && user.isBeepAvailable()) {
                        // The logo was hidden above, so it only appears for joinType 1 with a
                        // current user that isBeepAvailable() and the toggle on.
                        if(group.joinType == 1
                                && MiscToggles.isMsgNamecardShowLogoEnabled()) {
                            corpLogo.setVisibility(View.VISIBLE);
                        }
                    }
                    // The account line shows when aliasId is positive, or the group is type 2 with
                    // a positive id; topics show the aliasId and groups the raw param, e.g. a
                    // group with param "123" shows 123 whatever its aliasId.
                    if (group.aliasId > 0
                            || (group.type == 2
                            && group.id > 0)) {
                        String accountText;
                        if(shareInfo.getContentType() == ContentType.VCARDTOPIC){
                            accountText = String.valueOf(group.aliasId);
                        } else {
                            accountText = shareInfo.param;
                        }
                        nameText.setText(context.getResources().getString(R.string.vcard_group_account_prefix,
                                accountText));
                        nameText.setVisibility(View.VISIBLE);
                    } else {
                        nameText.setVisibility(View.GONE);
                    }
                } else {
                    GroupLogic.getInstance()
                            .requestGroupInfo(LEFT_TAG_RIGHT, targetId);
                    // For target id 123 the tags are "tag_vcard123" and "tag_vcard_corp123".
                    nameText.setTag("tag_vcard" + targetId);
                    corpLogo.setTag("tag_vcard_corp" + targetId);
                }
                typeText.setText(HiApplication.getInstance().getString(R.string.vcard_group));
                String iconUuidGroup = TextUtils.isEmpty(shareInfo.getContentMd5()) ? ""
                        : shareInfo.getContentMd5() + ".jpg";
                LogUtil.i(SHARE_TAG, iconUuidGroup);
                // Groups load without a placeholder and also pass the card title; topics use the
                // group avatar loader.
                if(shareInfo.getContentType() == ContentType.VCARDGROUP) {
                    FrescoImageLoader.getInstance().loadImageWithoutPlaceholder(iconUuidGroup, shareInfo.getTitle(),
                            Long.parseLong(shareInfo.param), headerImage);
                }
                else {
                    FrescoImageLoader.getInstance().loadGroupAvatar(iconUuidGroup, Long.parseLong(shareInfo.param),
                            headerImage);
                }
                break;
            case VCARDROBOT:
                // Robot cards show the badge, the digest as the name line, and the logo according
                // to the name-card logo toggle alone.
                titleText.setCompoundDrawablesWithIntrinsicBounds(null, null, robotIcon, null);
                nameText.setVisibility(View.VISIBLE);
                LogUtil.d(LEFT_TAG_RIGHT, "digest:" + shareInfo.getDigest());
                nameText.setText(shareInfo.getDigest());
                if (MiscToggles.isMsgNamecardShowLogoEnabled()) {
                    corpLogo.setVisibility(View.VISIBLE);
                } else {
                    corpLogo.setVisibility(View.GONE);
                }
                typeText.setText(HiApplication.getInstance().getString(R.string.vcard_robot));
                FrescoImageLoader.getInstance().loadRobotHead(shareInfo.getThumbUrl(), headerImage);
                break;
            case PHONE_CONTACT:
                corpLogo.setVisibility(View.GONE);
                typeText.setText(HiApplication.getInstance().getString(R.string.vcard_phone_contact));
                nameText.setVisibility(View.GONE);
                String headName = "";
                if(shareInfo.getTitle()!=null){
                    headName = shareInfo.getTitle();
                    // Only the last four characters of the title reach the default head:
                    // "Alexander" gives "nder", "Tom" is used whole, and a null title gives "".
                    if (headName.length() >= 4) {
                        headName = headName.substring(headName.length() - 4);
                    }
                }
                FrescoImageLoader.getInstance().loadHeadDefault(headerImage, headName, R.drawable.ic_default_headicon1);
                break;
            default:
                break;
        }
        // Example: if getTextScale() returned 2, the type, title and name lines would be 16, 18
        // and 16 dip.
        typeText.setTextSize(TypedValue.COMPLEX_UNIT_DIP,
                TEXT_SIZES3[0] + getTextScale());
        titleText.setTextSize(TypedValue.COMPLEX_UNIT_DIP,
                TEXT_SIZES3[1] + getTextScale());
        nameText.setTextSize(TypedValue.COMPLEX_UNIT_DIP,
                TEXT_SIZES3[2] + getTextScale());
    }

    /**
     * Both callback methods are empty, so app-info results from ShareLogic change nothing on this
     * row.
     */
    @Override
    public void onAppInfo(ShareAppInfo info) {
    }

    @Override
    public void onFail(int appId, String title) {
    }
}
