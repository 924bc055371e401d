/*
 * Renders a received contact-card chat message, with the card layout chosen by the shared item's
 * content type: public account, friend, robot, group or topic, or phone contact. createContentView
 * inflates the row and keeps its subviews in fields. bindData only runs the friend or group lookup
 * for display types 28 and 29. resetViews then fills those cached views from chatInfo's share
 * message. When a friend or group is not at hand, the views to fill are handed to ShareLogic, or
 * GroupLogic is asked for the group info.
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
public class ChatLeftVcardListItem extends AppMsgBaseItem implements ShareLogic.AppInfoCallback {
    /**
     * Log tag for this row; it is also passed as the requester name when group info has to be
     * requested.
     */
    public static final String LEFT_TAG = "ChatListitemLeftVcard";
    public static final String SHARE_TAG = "VCardShare";
    /**
     * Base text sizes in dip for the type, title and name lines, in that order; the text scale is
     * added to each at the end of resetViews.
     */
    public static final float[] TEXT_SIZES2 = { 14, 16, 14 };

    public TextView nameText;// 职务/帐号/用户人数
    public TextView typeText;// 类型：群组：xx  好友：xx
    public TextView titleText;// 标题
    public ImageView corpLogo;
    public SimpleDraweeView headerImage;
    public View vcardLayout;
    /**
     * Robot badge drawn after the title on robot cards; resetViews clears the title drawables
     * first, so a reused row does not keep it.
     */
    public final Drawable robotIcon2; 

    /**
     * Built with type 0 and no listener, and sets neither layoutMode nor msgType, unlike the
     * three-argument constructor.
     */
    public ChatLeftVcardListItem(Context context) {
        super(context, 0, null);
        robotIcon2 = DrawableUtils.getDrawable(context, R.drawable.group_robot_icon_left);
    }

    public ChatLeftVcardListItem(Context context, final int type,
            ChatListItemListener listener) {
        super(context, type, listener);
        layoutMode = R.layout.chat_listitem_left_vcard;
        // Reads chatInfo right after the superclass constructor, so that field must already be set
        // there.
        msgType = chatInfo.getDisplayMsgType();
        robotIcon2 = DrawableUtils.getDrawable(context, R.drawable.group_robot_icon_left);
    }

    @Override
    public View getHeaderView() {
        return vcardLayout;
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
    public View createContentView(View convertView) {
        // The passed convertView is not reused; a fresh row is inflated on each call.
        View view = LayoutInflater.from(context).inflate(layoutMode, null);
        imageView = (SimpleDraweeView) view
                .findViewById(R.ViewIds.chat_item_left_text_head);
        textView = (TextView) view
                .findViewById(R.ViewIds.chat_item_left_text_nickname);
        vcardLayout = view.findViewById(R.ViewIds.chat_item_left_vcard_layout);
        titleText = (TextView) view.findViewById(R.ViewIds.vcard_title);
        nameText = (TextView) view.findViewById(R.ViewIds.vcard_name);
        typeText = (TextView) view.findViewById(R.ViewIds.vcard_type);
        headerImage = (SimpleDraweeView) view.findViewById(R.ViewIds.vcard_header);
        corpLogo = (ImageView) view.findViewById(R.ViewIds.corp_logo);
        // Tagging the row with this item lets the item be got back from the view later.
        view.setTag(this);
        return view;
    }

    @Override
    public void bindData(final ChatInformation data) {
        int msgType = data.getDisplayMsgType();
        // Only display types 28 and 29 lead to a lookup; any other type leaves the method without
        // doing anything.
        if (msgType == 29
                || msgType == 28) {
            ShareInfo shareInfo = (ShareInfo) data.getShareMessage();
            long targetId = 0L;
            // A null share message or a non-numeric param both throw inside this try, so either
            // case logs and returns without a lookup.
            try {
                targetId = Long.parseLong(shareInfo.param);
            } catch (Exception e) {
                LogUtil.e(LEFT_TAG, "preload group fail!");
                return;
            }

            if (shareInfo.getContentType() == ContentType.VCARDFRIEND) {
                // The returned friend is not kept here; resetViews runs the same lookup again and
                // reads its result.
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
        ShareInfo shareInfo = (ShareInfo) chatInfo.getShareMessage();
        // Runs before the null check, so even an empty row drops a robot badge left from an
        // earlier bind.
        titleText.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
        if (shareInfo == null) {
            return;
        }
        long targetId = 0L;
        try {
            // Example: param "12345" gives 12345; param "abc" throws, and then phone contacts
            // carry on with targetId 0 while every other type shows the placeholder card with the
            // default head icon and stops.
            targetId = Long.parseLong(shareInfo.param);
        } catch (Exception e) {
            if(shareInfo.getContentType() == ContentType.PHONE_CONTACT) {
                LogUtil.d(LEFT_TAG,
                        "ChatListitemLeftVcard::shareInfo.param is illegal and contentType is phoneContact");
            }
            else {
                corpLogo.setVisibility(View.GONE);
                typeText.setText(HiApplication.getInstance().getString(R.string.vcard_op));
                titleText.setText(HiApplication.getInstance().getString(R.string.vcard_op));
                nameText.setVisibility(View.GONE);
                headerImage.setImageResource(R.drawable.default_headicon_online);
                LogUtil.e(LEFT_TAG,
                        "ChatListitemLeftVcard::setViewParamAccordingtoChatData::shareInfo.param is illegal");
                return;
            }
        }

        // A null or blank title, such as "  ", falls back to the generic card string; the friend
        // and group cases may overwrite it later.
        if (shareInfo.getTitle() == null || shareInfo.getTitle().trim().length() == 0) {
            titleText.setText(HiApplication.getInstance().getString(R.string.vcard));
        } else {
            titleText.setText(shareInfo.getTitle());
        }
            bindName(chatInfo);
        
        // Shown by default; the friend, group and phone-contact cases hide it where there is no
        // line to show.
        nameText.setVisibility(View.VISIBLE);
        // 根据不同的type来展示不同的vcard
        switch (shareInfo.getContentType()) {
        case VCARDPUBLIC:
            nameText.setVisibility(View.VISIBLE);
            nameText.setText(shareInfo.getDigest());
            corpLogo.setVisibility(View.GONE);
            typeText.setText(HiApplication.getInstance().getString(R.string.vcard_public));
            // Inline thumbnail bytes take priority over the thumb URL; if the thumb string is set
            // but getThumbDataBytes yields null or empty, the header image is left as it was.
            if (shareInfo.getThumbData() != null
                    && shareInfo.getThumbData().length() > 0) {
                byte[] headImageBytes = shareInfo.getThumbDataBytes();
                if (null != headImageBytes && headImageBytes.length > 0) {
                    Bitmap img = BitmapFactory.decodeByteArray(headImageBytes, 0,
                            headImageBytes.length);
                    headerImage.setImageBitmap(img);
                }
            } else {
                FrescoImageLoader.getInstance().loadPublicHead(shareInfo.getThumbUrl(),
                        headerImage);
            }
            break;
        case VCARDFRIEND:
            corpLogo.setVisibility(View.GONE);
            // 展示公共的部分,和是否显示card中的昵称
            boolean shouldSetFriendName = false;
            if (TextUtils.isEmpty(shareInfo.getTitle())) {
                nameText.setVisibility(View.GONE);
                shouldSetFriendName = true;
            } else {
                nameText.setVisibility(View.VISIBLE);
                nameText.setText(context.getResources().getString(R.string.vcard_account_prefix,
                        shareInfo.getDigest()));
            }

            // A cached friend sets the title directly; otherwise ShareLogic receives the title,
            // name and logo views to fill.
            Friend friend = FriendLogic.getInstance().getCachedFriendSync(targetId);
            if (friend != null) {
                titleText.setText(friend.getShowName());
                User user = AccountManager2.getInstance().getNowUser();
                // Department details are only considered when there is a current user and
                // isBeepAvailable() is true.
                if (user != null && user.isBeepAvailable()) {
                    List<DepartmentEntity> departmentEntities = friend.getDepartments();
                    // Only the first department is shown, and only with the name-card logo toggle
                    // on; otherwise displayVCardDept decides the name line and the logo.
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
            String iconUuidFriend = TextUtils.isEmpty(shareInfo.getContentMd5()) ? ""
                    : shareInfo.getContentMd5() + ".jpg";
            LogUtil.i(SHARE_TAG, iconUuidFriend);
            FrescoImageLoader.getInstance().loadDefaultAvatar(iconUuidFriend, targetId, headerImage);
            break;
        case VCARDROBOT:
                 // Robot cards show the badge after the title and the digest as the name line; the
                 // company logo follows the name-card logo toggle alone.
                 titleText.setCompoundDrawablesWithIntrinsicBounds(null,null, robotIcon2, null);
                 nameText.setVisibility(View.VISIBLE);
                 nameText.setText(shareInfo.getDigest());
                 if (MiscToggles.isMsgNamecardShowLogoEnabled()) {
                     corpLogo.setVisibility(View.VISIBLE);
                 } else {
                     corpLogo.setVisibility(View.GONE);
                 }
                 typeText.setText(HiApplication.getInstance().getString(R.string.vcard_robot));
                 FrescoImageLoader.getInstance().loadRobotHead(shareInfo.getThumbUrl(), headerImage);
                 break;			
        case VCARDTOPIC:
        case VCARDGROUP:
            corpLogo.setVisibility(View.GONE);
            Group group = GroupLogic.getInstance()
                    .getGroup(targetId);
            // A group with timestamp above 0 counts as loaded; a missing group, or one with
            // timestamp 0 or less, triggers requestGroupInfo instead.
            if (group != null && group.timestamp > 0) {
                titleText.setText(group.getDisplayName());
                User user = AccountManager2.getInstance().getNowUser();
                if (user != null && user.isBeepAvailable()) {
                    // The logo was hidden just above, so it only appears for joinType 1 with a
                    // current user that isBeepAvailable() and the toggle on.
                    if(group.joinType == 1
                            && MiscToggles.isMsgNamecardShowLogoEnabled()) {
                        corpLogo.setVisibility(View.VISIBLE);
                    }
                }
                // The account line shows when aliasId is positive, or the group is type 2 with a
                // positive id; topics show the aliasId and groups the raw param, e.g. a topic with
                // aliasId 77 shows 77 even if param is "123".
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
                    .requestGroupInfo(LEFT_TAG, targetId);
                // The views are tagged with the target id: for id 123 the tags are "tag_vcard123"
                // and "tag_vcard_corp123".
                nameText.setTag("tag_vcard" + targetId);
                corpLogo.setTag("tag_vcard_corp" + targetId);
            }
            typeText.setText(HiApplication.getInstance().getString(R.string.vcard_group));
            String iconUuidGroup = TextUtils.isEmpty(shareInfo.getContentMd5()) ? ""
                    : shareInfo.getContentMd5() + ".jpg";
            LogUtil.i(SHARE_TAG, iconUuidGroup);
            // Topics use the group avatar loader; plain groups load without a placeholder and also
            // pass the card title.
            if (shareInfo.getContentType() == ContentType.VCARDTOPIC) {
                FrescoImageLoader.getInstance().loadGroupAvatar(iconUuidGroup,
                        targetId, headerImage);
            } else {
                FrescoImageLoader.getInstance().loadImageWithoutPlaceholder(iconUuidGroup,
                        shareInfo.getTitle(), targetId, headerImage);
            }
            break;
        case PHONE_CONTACT:
            typeText.setText(HiApplication.getInstance().getString(R.string.vcard_phone_contact));
            nameText.setVisibility(View.GONE);
            String headName = "";
            if(shareInfo.getTitle()!=null){
                headName = shareInfo.getTitle();
                // Only the last four characters of the title reach the default head: "Alexander"
                // gives "nder", "Tom" is used whole, and a null title gives "".
                if (headName.length() >= 4) {
                    headName = headName.substring(headName.length() - 4);
                }
            }
            FrescoImageLoader.getInstance().loadHeadDefault(headerImage, headName, R.drawable.ic_default_headicon1);
            break;
        default: break;
        }
        // Example: if getTextScale() returned 2, the type, title and name lines would be 16, 18
        // and 16 dip.
        typeText.setTextSize(TypedValue.COMPLEX_UNIT_DIP,
                TEXT_SIZES2[0] + getTextScale());
        titleText.setTextSize(TypedValue.COMPLEX_UNIT_DIP,
                TEXT_SIZES2[1] + getTextScale());
        nameText.setTextSize(TypedValue.COMPLEX_UNIT_DIP,
                TEXT_SIZES2[2] + getTextScale());

        bindContent(chatInfo);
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
