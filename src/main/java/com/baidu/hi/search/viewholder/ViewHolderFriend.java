/*
 * Binds one global-search result, a string map in the inherited matchResult, to either a contact
 * row or a robot row, chosen in onBind by viewType. For contacts, bindFriend picks a display name
 * and draws the avatar and presence icon. It then hands the matched field to a match helper, which
 * colors the matched ranges ("start-end" pairs joined by ':') in the name or signature line. The
 * status field is shared by binding, avatar dimming and asynchronous refreshes. The call flow runs
 * from startContactAction through a notice dialog, a device check and a list dialog, and
 * handleCallMenu dispatches the chosen entry.
 */
package com.baidu.hi.search.viewholder;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;

import app.feature.MeetingToggles;

import com.baidu.hi.BaseActivity;
import com.baidu.hi.HiApplication;
import com.baidu.hi.R;
import com.baidu.hi.activities.FriendData;
import com.baidu.hi.activities.SpecialFriendData;
import com.baidu.hi.eapp.logic.EappLogic;
import com.baidu.hi.entity.Friend;
import com.baidu.hi.entity.User;
import com.baidu.hi.logic.DialogLogic;
import com.baidu.hi.logic.ShareToOtherPlatformLogic;
import com.baidu.hi.logic.FriendLogic;
import com.baidu.hi.logic.ContactLogic;
import com.baidu.hi.logic.GlobalSearchLogic;
import com.baidu.hi.utils.LogUtil;
import com.baidu.hi.utils.Utils;
import com.baidu.hi.utils.StringCheckUtils;
import com.baidu.hi.utils.FrescoImageLoader;
import com.baidu.hi.utils.CommonUtil;
import com.baidu.hi.utils.DrawableUtils;
import com.baidu.hi.voice.persenter.InCallPresenter;
import com.facebook.drawee.view.SimpleDraweeView;

import app.messaging.VoiceUtils;

import java.util.HashMap;

import account2.AccountManager2;

import dialog.FriendItemClickListener;
import dialog.ContactSelectorListener;
import dialog.OnlineStatusCallback;

/**
 * Holds the views of one search row. At the end of each bind it writes the row's id, type and
 * headMd5 into fields inherited from ViewHolder.
 */
public class ViewHolderFriend extends ViewHolder {
    public static final String TAG = "ViewHolderFriend";

    /**
     * Layout kind fixed at construction. onBind binds a contact only for 0 and a robot only for
     * 15, and leaves the views untouched for any other value.
     */
    public final int viewType;

    /**
     * When true, bindFriend hides the phone button for every contact, whatever the id.
     */
    public final boolean hidePhoneButton;

    /**
     * Read only by showCallDialog. The number and contact-export entries are listed only when this
     * is set and a number is known. The alert dialog with the security message is used only when
     * this is set and stPreviousKey is non-blank.
     */
    public final boolean securityEnabled;

    public final SimpleDraweeView headImage;

    public final SimpleDraweeView statusImage;

    public final TextView nameView;

    public final TextView deptView;

    public final TextView signatureView;

    public final ImageView phoneButton;

    /**
     * Marker that bindRobot draws after a robot's name. bindFriend clears compound drawables, so a
     * recycled row loses it.
     */
    public final Drawable robotIcon;

    /**
     * Plain name text chosen by bindFriend's fallback order, kept even when a match helper later
     * replaces the view's text with a highlighted copy.
     */
    public String showName;

    /**
     * Presence code read by loadHeadImage and by the status icon lookup. bindFriend overwrites it
     * from the row, or with 5 while the app is not connected, and updateIfBound overwrites it from
     * a refreshed Friend. It lives on this instance rather than on the holder argument, so it fits
     * the views only because onBind passes this as the holder.
     */
    public int status = 1;

    /**
     * Looks up every row view once. findViewById gives null for an id the inflated layout lacks,
     * and several binders test headImage, statusImage or nameView for null before use.
     */
    public ViewHolderFriend(@NonNull final View itemView,
                            final int viewType,
                            final boolean hidePhoneButton,
                            final boolean securityEnabled) {
        super(itemView);
        this.viewType = viewType;
        this.hidePhoneButton = hidePhoneButton;
        this.securityEnabled = securityEnabled;

        headImage = itemView.findViewById(R.id.friend_head);
        statusImage = itemView.findViewById(R.id.friend_status);
        nameView = itemView.findViewById(R.id.friend_display_name);
        deptView = itemView.findViewById(R.id.staff_dept);
        signatureView = itemView.findViewById(R.id.friend_signature);
        phoneButton = itemView.findViewById(R.id.friends_phone);

        // Fills the inherited dividerView field from this layout.
        dividerView = itemView.findViewById(R.id.item_divider);

        // Resolved once from the inherited context and reused by every bindRobot call on this
        // holder.
        robotIcon = DrawableUtils.getDrawable(context, R.drawable.group_robot_icon_left);
    }

    /**
     * Opens the profile of the id stored under tag_imageview_id, which bindFriend sets on the head
     * image. The Long cast unboxes that tag, so the view must carry one. Id 0 returns at once. Ids
     * for which isSpecialServiceId is true open SpecialFriendData; all others open FriendData with
     * info_type 1. Nothing starts when there is no top activity.
     */
    public static void openProfile(final View view) {
        long imId = (Long) view.getTag(R.id.tag_imageview_id);
        if (imId == 0L) {
            return;
        }
        Intent intent;
        final boolean special = FriendLogic.getInstance().isSpecialServiceId(imId);
        if (special) {
            intent = new Intent(BaseActivity.getTopActivity(), SpecialFriendData.class);
            intent.putExtra("im_id", imId);
        } else {
            intent = new Intent(HiApplication.context, FriendData.class);
            intent.putExtra("info_type", 1);
            intent.putExtra("im_id", imId);
        }
        Activity activity = BaseActivity.getTopActivity();
        if (activity != null) {
            activity.startActivity(intent);
        }
    }

    /**
     * Fills a contact row from the matchResult entry at groupLocation; a null entry leaves the
     * views as they were. The steps run in a fixed order: avatar and status, then the fallback
     * name, then the match helper that may overwrite that name with a highlighted copy, then an
     * optional email line that overwrites the signature, and last the phone button and the base
     * fields.
     */
    public void bindFriend(ViewHolderFriend holder, int groupLocation) {
        HashMap<String, String> item = matchResult.valueAt(groupLocation);
        if (item == null) {
            return;
        }

        final long imId = ViewHolder.getLongValue(item, "_id");
        final boolean special = FriendLogic.getInstance().isSpecialServiceId(imId);
        // Takes the status from the row, but forces it to 5 while the app is not connected, which
        // makes loadHeadImage use alpha 65 whatever the row says.
        status = ViewHolder.getIntValue(item, "status");
        if (!HiApplication.isAppStatusConnected()) {
            status = 5;
        }
        final int terminalType = ViewHolder.getIntValue(item, "terminal_type");
        final String headMd5 = item.get("head_md5");
        final String matchFields = item.get("match_fields");
        final String matchIndexs = item.get("match_indexs");
        // match_indexs holds ranges such as "0-2:5-7". Splitting on ':' gives ["0-2", "5-7"], and
        // each piece is later split on '-' into a start and an end. A blank value gives null,
        // which every helper treats as no highlight.
        final String[] matchIndexArray = StringCheckUtils.isNonBlankString(matchIndexs)
                ? matchIndexs.split(":") : null;

        // A second range list, for email, is read only when match_is_email_match is non-zero. This
        // lets an email hit be shown even when match_fields names another field.
        boolean isMatchEmail = ViewHolder.getIntValue(item, "match_is_email_match") != 0;
        final String[] matchEmailIndexArray;
        if (isMatchEmail) {
            final String matchEmailIndexs = item.get("match_email_indexes");
            matchEmailIndexArray = StringCheckUtils.isNonBlankString(matchEmailIndexs)
                    ? matchEmailIndexs.split(":")
                    : null;
        } else {
            matchEmailIndexArray = null;
        }

        final String monikerName = item.get("monickername");
        final String staffDetail = item.get("staff_detail");
        final String nickname = item.get("nickname");
        final String baiduId = item.get("baiduid");
        final String email = item.get("email");
        final String staffMobile = item.get("staff_mobile");
        final String staffTel = item.get("staff_tel");
        // The prefix string is used twice: joined to the id for display, and by its length in
        // baiduPrefixLen. bindIdMatch adds that length to each range, so ranges counted in the
        // bare id land after the prefix.
        final String baiduIdDesc =
                HiApplication.context.getResources().getString(R.string.global_search_baiduId_prefix)
                        + baiduId;

        final String personalComment = item.get("personal_comment");
        final int baiduPrefixLen =
                HiApplication.context.getResources()
                        .getString(R.string.global_search_baiduId_prefix).length();

        // The head image carries the id for openProfile and the status image carries it for
        // updateIfBound. Both tags must be refreshed on every bind because rows are reused for
        // other contacts.
        if (holder.headImage != null) {
            holder.headImage.setTag(R.id.tag_imageview_id, imId);
        }
        // Requests fresh friend data through ContactLogic, handing the callback this holder and
        // the values needed to redraw. The avatar below is drawn at once from the row's own
        // status.
        ContactLogic.getInstance().queryFriend(
                new OnlineStatusCallback(this, holder, imId, headMd5, special, terminalType), imId);
        // updateIfBound compares this tag with the refreshed friend's id and drops the result if
        // the row has since been bound to someone else.
        holder.statusImage.setTag(R.id.tag_imageview_header, imId);
        updateAvatarAndStatus(holder, imId, headMd5, special, terminalType);

        // Removes the robot marker that bindRobot may have left when this view last showed a robot
        // row.
        holder.nameView.setCompoundDrawables(null, null, null, null);

        //设置人名
        String shownName = "";
        // Name precedence is monickername, then staff_detail, then nickname, then baiduid.
        // shownName records the key of the field used, so the match helpers can tell whether the
        // matched field is the one already on screen. Example: a blank monickername and a
        // non-blank staff_detail give shownName "staff_detail".
        if (StringCheckUtils.isNonBlankString(monikerName)) {
            shownName = "monickername";
            holder.nameView.setText(monikerName);
            holder.showName = monikerName;
        } else if (StringCheckUtils.isNonBlankString(staffDetail)) {
            shownName = "staff_detail";
            holder.nameView.setText(staffDetail);
            holder.showName = staffDetail;
        } else if (StringCheckUtils.isNonBlankString(nickname)) {
            shownName = "nickname";
            holder.nameView.setText(nickname);
            holder.showName = nickname;
        } else {
            shownName = "baiduid";
            holder.nameView.setText(baiduId);
            holder.showName = baiduId;
        }


        // A null match_fields is mapped to an empty string, because a switch on a null String
        // throws; it then falls to the default log. Only the staff_detail, nickname and baiduid
        // cases compare against shownName. The other cases always write to fixed views.
        switch (matchFields != null ? matchFields : "") {
            case "monickername":
                bindMoniNameMatch(holder, matchIndexArray, monikerName, personalComment);
                break;
            case "staff_detail":
                bindStaffDetailMatch(holder, matchIndexArray, matchFields, shownName, staffDetail, personalComment);
                break;
            case "nickname":
                bindNicknameMatch(holder, matchIndexArray, matchFields, shownName, nickname, personalComment);
                break;
            case "baiduid":
                bindIdMatch(holder, matchIndexArray, matchFields, shownName, baiduId, personalComment, special, baiduIdDesc, baiduPrefixLen);
                break;
            case "email":
                bindEmailMatch(holder, matchIndexArray, email);
                break;
            case "phone":
                bindPhoneMatch(holder, matchIndexArray, staffMobile);
                break;
            case "staff_tel":
                bindStaffTelMatch(holder, matchIndexArray, staffTel);
                break;
            default:
                LogUtil.e(TAG, "no matced name");
                break;
        }
        // Runs after the switch, so when both apply, the email line replaces whatever signature
        // text the field case set.
        if (isMatchEmail && matchEmailIndexArray != null) {
            bindEmailMatch(holder, matchEmailIndexArray, email);
        }
        // The phone button shows only when it is not hidden for all rows and the contact is not a
        // special service, not the logged-in user and not the fixed id 3940000000L.
        if (hidePhoneButton) {
            holder.phoneButton.setVisibility(View.GONE);
        } else {
            if (!special && imId != AccountManager2.getInstance().getUserIdValue()
                    && imId != 3940000000L) {
                holder.phoneButton.setVisibility(View.VISIBLE);
            } else {
                holder.phoneButton.setVisibility(View.GONE);
            }
        }
        // The listener is attached whether the button is visible or not. It receives the raw
        // mobile and desk values and the name fields that the call menu later needs.
        holder.phoneButton.setOnClickListener(new FriendItemClickListener(
                ViewHolderFriend.this,
                staffMobile,
                staffTel,
                item,
                imId,
                monikerName,
                staffDetail,
                nickname,
                baiduId,
                email));

        // Writes the inherited identification fields last; bindRobot writes the same fields with
        // type_robot.
        holder.id = imId;
        holder.type = "type_friends";
        holder.headMd5 = headMd5;
        holder.deptView.setText(item.get("staff_dept"));
    }

    /**
     * Fills a robot row. The status icon is hidden and its tag set to 0L before the row lookup. So
     * even a null entry stops a pending friend status result from redrawing this row, unless that
     * friend's id is 0.
     */
    public void bindRobot(ViewHolderFriend holder, int groupLocation) {
        holder.statusImage.setVisibility(View.GONE);
        holder.statusImage.setTag(R.id.tag_imageview_header, 0L);
        HashMap<String, String> item = matchResult.valueAt(groupLocation);
        if (item == null) {
            return;
        }
        //设置名字
        final String matchFields = item.get("match_fields");
        final String matchIndexs = item.get("match_indexs");
        final String[] matchIndexArray = StringCheckUtils.isNonBlankString(matchIndexs)
                ? matchIndexs.split(":") : null;
        // length is 0 when there are no ranges, so both highlight loops below run zero times.
        int length = matchIndexArray == null ? 0 : matchIndexArray.length;
        if (matchFields != null) {
            // A name hit highlights the robot name itself and puts a fixed member label in the
            // signature line.
            if ("name".equals(matchFields)) {
                String name = item.get("name");
                SpannableStringBuilder ssb = new SpannableStringBuilder(name);
                for (int i = 0; i < length && matchIndexArray != null; i++) {
                    // Entries that do not split into at least two '-' parts are skipped. Example:
                    // "3-6" colors characters 3, 4 and 5, since the span's end index is exclusive.
                    String[] match = matchIndexArray[i].split("-");
                    if (match.length < 2) {
                        continue;
                    }

                    int start = Integer.parseInt(match[0]);
                    int end = Integer.parseInt(match[1]);
                    ForegroundColorSpan span = new ForegroundColorSpan(LIGHT_COLOR);
                    // SPAN_EXCLUSIVE_INCLUSIVE only decides how the span would grow if text were
                    // inserted at its edges; this builder is not edited afterwards. setSpan
                    // rejects ranges that fall outside the text.
                    ssb.setSpan(span, start, end, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
                }
                holder.nameView.setText(ssb);

                String tip = context.getString(R.string.group_robots_member);
                holder.signatureView.setText(tip);
            } else if ("group_app_alias_name".equals(matchFields)) {
                // 机器人关键字匹配时，在签名处显示搜索提示
                String name = item.get("name");
                // The tip depends on the matched keyword. The two English robot words give one
                // wording, the two Chinese keywords another, and any other keyword leaves the tip
                // empty. The ranges in this branch index into the tip text, not into the robot
                // name.
                String keyword = item.get("match_keywords");
                String tip = "";
                if ("bot".equals(keyword) || "robot".equals(keyword)) {
                    tip = context.getString(R.string.group_app_search_tips, "robot");
                } else if ("机器".equals(keyword) || "机器人".equals(keyword)) {
                    tip = context.getString(R.string.group_app_search_tips, "机器人");
                }
                SpannableStringBuilder tipBuilder = new SpannableStringBuilder(tip);
                for (int i = 0; i < length && matchIndexArray != null; i++) {
                    String[] match = matchIndexArray[i].split("-");
                    if (match.length < 2) {
                        continue;
                    }

                    int start = Integer.parseInt(match[0]);
                    int end = Integer.parseInt(match[1]);
                    ForegroundColorSpan span = new ForegroundColorSpan(LIGHT_COLOR);
                    tipBuilder.setSpan(span, start, end, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
                }
                // The robot name is shown plain here; only the tip carries highlighting.
                holder.nameView.setText(name);
                holder.signatureView.setText(tipBuilder);
            }
        }

        // Puts the robot marker after the name at the drawable's own size. bindFriend removes it
        // again when the view is reused for a contact.
        holder.nameView
                .setCompoundDrawablesWithIntrinsicBounds(null, null, robotIcon, null);

        //设置头像
        String logo = item.get("logo");
        // Resets alpha because an earlier contact bind on this view may have dimmed it to 65.
        holder.headImage.setImageAlpha(255);
        FrescoImageLoader.getInstance().loadRobotHead(logo, holder.headImage);

        // A robot is identified by robot_imid, and its logo string is stored in the headMd5 field,
        // replacing any contact values from an earlier bind.
        holder.id = ViewHolder.getLongValue(item, "robot_imid");
        holder.type = "type_robot";
        holder.headMd5 = logo;
    }

    /**
     * Redraws avatar and presence icon from the status field. The status view is shown first, then
     * hidden again for special service ids; their avatar is reloaded with status 1, so only the
     * app-wide offline check can dim it. For the logged-in user who is not blocked, the icon
     * follows that user's userStatus. Every other case, a blocked self included, goes through
     * resolveStatusIcon with the blocked flag, status and terminal type.
     */
    public void updateAvatarAndStatus(ViewHolderFriend holder, final long imId, final String headMd5,
                                      boolean special, int terminalType) {
        if (holder.statusImage != null) {
            holder.statusImage.setVisibility(View.VISIBLE);
        }
        // Uses the shared status, so the first bind and later refreshes dim or restore the avatar
        // the same way.
        loadHeadImage(holder.headImage, imId, headMd5, status);

        if (special) {
            if (holder.statusImage != null) {
                holder.statusImage.setVisibility(View.GONE);
            }
            loadHeadImage(holder.headImage, imId, headMd5, 1);
        }

        boolean isBlocked = ContactLogic.isBlocked(imId);
        int drawableRes;
        User nowUser = AccountManager2.getInstance().getNowUser();
        if (nowUser != null && nowUser.imid == imId && !isBlocked) {
            drawableRes = FriendLogic.getStatusIconRes(nowUser.userStatus);
        } else {
            drawableRes = FriendLogic.resolveStatusIcon(isBlocked, status, terminalType);
        }
        FrescoImageLoader.getInstance()
                .loadSmallIcon(drawableRes, holder.statusImage);
    }

    /**
     * Makes the avatar open the profile on tap and sets its opacity: 65 for status 5, 6 or 4, or
     * while the app is OFFLINE, and 255 otherwise. For the logged-in user the head value comes
     * from the current User rather than the row; everyone else uses the headMd5 passed in. A null
     * view is ignored.
     */
    public final void loadHeadImage(SimpleDraweeView imageView, final long imId, final String headMd5, int status) {
        if (imageView == null) {
            return;
        }
        // A new listener is set on every bind. openProfile reads the id from the view's tag at
        // click time, not from the imId argument.
        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View view) {
                openProfile(view);
            }
        });
        imageView.setClickable(true);
        // 离线状态下头像置灰
        if (status == 5
                || status == 6
                || status == 4
                || HiApplication.getAppStatus() == HiApplication.AppStatus.OFFLINE) {
            imageView.setImageAlpha(65);
        } else {
            imageView.setImageAlpha(255);
        }
        User nowUser = AccountManager2.getInstance().getNowUser();
        String head;
        if (nowUser != null && nowUser.imid == imId) {
            head = nowUser.head;
        } else {
            head = headMd5;
        }
        FrescoImageLoader.getInstance()
                .loadDefaultAvatar(head, imId, imageView);
    }

    /**
     * Posts the redraw to the UI thread through HiApplication, so the view work runs there
     * whatever thread delivers the result.
     */
    private void runStatusUpdateOnUi(final ViewHolderFriend holder, final long imId, final String headMd5,
                                     final boolean special, final int terminalType, final Friend friend) {
        HiApplication.getInstance().runOnUIThread(() ->
                updateIfBound(holder, friend, imId, headMd5, special, terminalType));
    }

    /**
     * Applies a refreshed Friend only if the row still shows that friend. Example: a row bound to
     * id 100 is reused for id 200 before the query for 100 returns. The tag now reads 200, the
     * check fails, and the stale status is dropped.
     */
    private void updateIfBound(final ViewHolderFriend holder, final Friend friend, final long imId,
                               final String headMd5, final boolean special, final int terminalType) {
        // 列表项已绑定其他联系人时不更新
        final long imIdBound = (Long) holder.statusImage.getTag(R.id.tag_imageview_header);
        if (imIdBound != friend.imId) {
            return;
        }
        // The shared status is overwritten only after the check passes; the redraw then reuses
        // bindFriend's avatar path.
        status = friend.status;
        updateAvatarAndStatus(holder, imId, headMd5, special, terminalType);
    }

    /**
     * Highlights a baiduid match. When the id is the displayed name (nameIndex equals
     * matchFields), ranges apply to the bare id in the name line and the signature shows the
     * personal comment or hides. Otherwise the prefixed id goes to the signature with each range
     * shifted by baiduPrefixLen. Example: with a 4-character prefix, "0-3" becomes 4 to 7,
     * coloring the id's first three characters.
     */
    public final void bindIdMatch(ViewHolderFriend holder,
                                  String[] matchIndexArray,
                                  String matchFields,
                                  String nameIndex,
                                  String baiduId,
                                  String personalComment,
                                  boolean special,
                                  String baiduIdDesc,
                                  int baiduPrefixLen) {
        if (matchFields.equals(nameIndex)) {
            SpannableStringBuilder ssb = new SpannableStringBuilder(baiduId);
            if (matchIndexArray != null) {
                for (String aMatchIndexArray : matchIndexArray) {
                    String[] match = aMatchIndexArray.split("-");
                    if (match.length < 2) {
                        continue;
                    }

                    int start = Integer.parseInt(match[0]);
                    int end = Integer.parseInt(match[1]);
                    ForegroundColorSpan span = new ForegroundColorSpan(LIGHT_COLOR);
                    ssb.setSpan(span, start, end, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
                }
            }
            if (holder.nameView != null) {
                holder.nameView.setText(ssb);
            }
            if (StringCheckUtils.isNonBlankString(personalComment)) {
                holder.signatureView.setText(personalComment);
                holder.signatureView.setVisibility(View.VISIBLE);
            } else {
                holder.signatureView.setVisibility(View.GONE);
            }
            // For special ids this replaces the comment text with the prefixed id. Only the text
            // changes, so when the comment was blank the view stays hidden from the line above.
            if (special) {
                holder.signatureView.setText(baiduIdDesc);
            }
        } else {
            //使用百度号匹配，但百度号没在name里边展示，
            SpannableStringBuilder ssb = new SpannableStringBuilder(baiduIdDesc);
            if (matchIndexArray != null) {
                for (String aMatchIndexArray1 : matchIndexArray) {
                    String[] match = aMatchIndexArray1.split("-");
                    if (match.length < 2) {
                        continue;
                    }

                    int start = baiduPrefixLen + Integer.parseInt(match[0]);
                    int end = baiduPrefixLen + Integer.parseInt(match[1]);
                    ForegroundColorSpan span = new ForegroundColorSpan(LIGHT_COLOR);
                    ssb.setSpan(span, start, end, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
                }
            }
            if (StringCheckUtils.isNonBlankString(ssb.toString())) {
                holder.signatureView.setText(ssb);
                holder.signatureView.setVisibility(View.VISIBLE);
            } else {
                holder.signatureView.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Shows the email in the signature as a localized label with a full-width colon, followed by
     * the email. Ranges apply to the email builder alone, so index 0 is the email's first
     * character. append keeps those spans when joining it to the label. A blank email hides the
     * signature.
     */
    public final void bindEmailMatch(ViewHolderFriend holder,
                                     String[] matchIndexArray,
                                     String emailStr) {
        SpannableStringBuilder descssb = new SpannableStringBuilder(context.getString(R.string.userinfo_email) + "：");
        SpannableStringBuilder emailssb = new SpannableStringBuilder(emailStr);

        if (matchIndexArray != null) {
            for (String aMatchIndexArray : matchIndexArray) {
                String[] match = aMatchIndexArray.split("-");
                if (match.length < 2) {
                    continue;
                }

                int start = Integer.parseInt(match[0]);
                int end = Integer.parseInt(match[1]);
                ForegroundColorSpan span = new ForegroundColorSpan(LIGHT_COLOR);
                emailssb.setSpan(span, start, end, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
            }
        }
        if (StringCheckUtils.isNonBlankString(emailssb.toString())) {
            holder.signatureView.setText(descssb.append(emailssb));
            holder.signatureView.setVisibility(View.VISIBLE);
        } else {
            holder.signatureView.setVisibility(View.GONE);
        }
    }

    /**
     * Highlights a staff_detail match. If it is the displayed name, the highlighted text replaces
     * the name and the signature shows the personal comment or hides. Otherwise the highlighted
     * staff_detail goes into the signature, under the name actually shown. A null matchFields
     * returns before any view is touched.
     */
    public final void bindStaffDetailMatch(ViewHolderFriend holder,
                                           String[] staffDetailIndexArray,
                                           String matchFields,
                                           String nameIndex,
                                           String staffDetailStr,
                                           String personalComment) {
        if (matchFields == null) {
            return;
        }
        SpannableStringBuilder ssb = new SpannableStringBuilder(staffDetailStr);
        if (matchFields.equals(nameIndex)) {
            if (staffDetailIndexArray != null) {
                for (String staffDetailIndex : staffDetailIndexArray) {
                    String[] match = staffDetailIndex.split("-");
                    if (match.length < 2) {
                        continue;
                    }
                    int start = Integer.parseInt(match[0]);
                    int end = Integer.parseInt(match[1]);
                    ForegroundColorSpan span = new ForegroundColorSpan(LIGHT_COLOR);
                    ssb.setSpan(span, start, end, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
                }
            }
            if (holder.nameView != null) {
                holder.nameView.setText(ssb);
            }
            if (StringCheckUtils.isNonBlankString(personalComment)) {
                holder.signatureView.setText(personalComment);
                holder.signatureView.setVisibility(View.VISIBLE);
            } else {
                holder.signatureView.setVisibility(View.GONE);
            }
        } else {
            if (staffDetailIndexArray != null) {
                for (String staffDetailIndex : staffDetailIndexArray) {
                    String[] match = staffDetailIndex.split("-");
                    if (match.length < 2) {
                        continue;
                    }
                    int start = Integer.parseInt(match[0]);
                    int end = Integer.parseInt(match[1]);
                    ForegroundColorSpan span = new ForegroundColorSpan(LIGHT_COLOR);
                    ssb.setSpan(span, start, end, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
                }
            }
            if (StringCheckUtils.isNonBlankString(ssb.toString())) {
                holder.signatureView.setText(ssb);
                holder.signatureView.setVisibility(View.VISIBLE);
            } else {
                holder.signatureView.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Highlights a monickername match in the name line without checking shownName. Under
     * bindFriend's precedence a non-blank monickername is always the displayed name. The signature
     * shows the personal comment or is hidden.
     */
    public final void bindMoniNameMatch(ViewHolderFriend holder,
                                        String[] monikernameIndexArray,
                                        String monikernameStr,
                                        String personalComment) {
        SpannableStringBuilder ssb = new SpannableStringBuilder(monikernameStr);
        if (monikernameIndexArray != null) {
            for (String monikernameIndex : monikernameIndexArray) {
                String[] match = monikernameIndex.split("-");
                if (match.length < 2) {
                    continue;
                }
                int start = Integer.parseInt(match[0]);
                int end = Integer.parseInt(match[1]);
                ForegroundColorSpan span = new ForegroundColorSpan(LIGHT_COLOR);
                ssb.setSpan(span, start, end, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
            }
        }
        if (holder.nameView != null) {
            holder.nameView.setText(ssb);
        }
        if (StringCheckUtils.isNonBlankString(personalComment)) {
            holder.signatureView.setText(personalComment);
            holder.signatureView.setVisibility(View.VISIBLE);
        } else {
            holder.signatureView.setVisibility(View.GONE);
        }
    }

    /**
     * Same two-way layout as bindStaffDetailMatch, for the nickname: the name line plus comment
     * when nickname is the displayed name, the signature line otherwise. matchFields is not
     * null-checked; coming from bindFriend it is always "nickname" here.
     */
    public final void bindNicknameMatch(ViewHolderFriend holder,
                                        String[] nicknameIndexArray,
                                        String matchFields,
                                        String nameIndex,
                                        String nicknameStr,
                                        String personalComment) {
        SpannableStringBuilder ssb = new SpannableStringBuilder(nicknameStr);
        if (matchFields.equals(nameIndex)) {
            if (nicknameIndexArray != null) {
                for (String nicknameIndex : nicknameIndexArray) {
                    String[] match = nicknameIndex.split("-");
                    if (match.length < 2) {
                        continue;
                    }
                    int start = Integer.parseInt(match[0]);
                    int end = Integer.parseInt(match[1]);
                    ForegroundColorSpan span = new ForegroundColorSpan(LIGHT_COLOR);
                    ssb.setSpan(span, start, end, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
                }
            }
            if (holder.nameView != null) {
                holder.nameView.setText(ssb);
            }
            if (StringCheckUtils.isNonBlankString(personalComment)) {
                holder.signatureView.setText(personalComment);
                holder.signatureView.setVisibility(View.VISIBLE);
            } else {
                holder.signatureView.setVisibility(View.GONE);
            }
        } else {
            if (nicknameIndexArray != null) {
                for (String nicknameIndex1 : nicknameIndexArray) {
                    String[] match = nicknameIndex1.split("-");
                    if (match.length < 2) {
                        continue;
                    }
                    int start = Integer.parseInt(match[0]);
                    int end = Integer.parseInt(match[1]);
                    ForegroundColorSpan span = new ForegroundColorSpan(LIGHT_COLOR);
                    ssb.setSpan(span, start, end, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
                }
            }
            if (StringCheckUtils.isNonBlankString(ssb.toString())) {
                holder.signatureView.setText(ssb);
                holder.signatureView.setVisibility(View.VISIBLE);
            } else {
                holder.signatureView.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Shows the staff mobile under a localized phone label. Ranges are set on the number's own
     * builder before it is appended to the label, so they index into the number alone. A blank
     * number hides the signature.
     */
    public final void bindPhoneMatch(ViewHolderFriend holder,
                                     String[] matchIndexArray,
                                     String phoneStr) {

        String phone = context.getString(R.string.phone_tip) + "：";
        SpannableStringBuilder descssb = new SpannableStringBuilder(phone);
        SpannableStringBuilder phonessb = new SpannableStringBuilder(phoneStr);
        if (matchIndexArray != null) {
            for (String aMatchIndexArray : matchIndexArray) {
                String[] match = aMatchIndexArray.split("-");
                if (match.length < 2) {
                    continue;
                }

                int start = Integer.parseInt(match[0]);
                int end = Integer.parseInt(match[1]);
                ForegroundColorSpan span = new ForegroundColorSpan(LIGHT_COLOR);
                phonessb.setSpan(span, start, end, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
            }
        }
        if (StringCheckUtils.isNonBlankString(phonessb.toString())) {
            holder.signatureView.setText(descssb.append(phonessb));
            holder.signatureView.setVisibility(View.VISIBLE);
        } else {
            holder.signatureView.setVisibility(View.GONE);
        }

    }

    /**
     * Same layout as bindPhoneMatch for the desk number, with a different label resource. The
     * ranges come from match_indexs, which in this case refers to staff_tel.
     */
    public final void bindStaffTelMatch(ViewHolderFriend holder,
                                        String[] matchIndexArray,
                                        String telStr) {
        String tip = context.getString(R.string.userinfo_phone) + "：";
        SpannableStringBuilder descssb = new SpannableStringBuilder(tip);
        SpannableStringBuilder telssb = new SpannableStringBuilder(telStr);

        if (matchIndexArray != null) {
            for (String aMatchIndexArray : matchIndexArray) {
                String[] match = aMatchIndexArray.split("-");
                if (match.length < 2) {
                    continue;
                }

                int start = Integer.parseInt(match[0]);
                int end = Integer.parseInt(match[1]);
                ForegroundColorSpan span = new ForegroundColorSpan(LIGHT_COLOR);
                telssb.setSpan(span, start, end, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
            }
        }
        if (StringCheckUtils.isNonBlankString(telssb.toString())) {
            holder.signatureView.setText(descssb.append(telssb));
            holder.signatureView.setVisibility(View.VISIBLE);
        } else {
            holder.signatureView.setVisibility(View.GONE);
        }
    }

    /**
     * 子类绑定ViewHolder
     *
     * @param groupLocationId 绑定的contactList中的位置
     */
    @Override
    public void onBind(int groupLocationId) {
        // Both binders receive this object as the holder argument, which keeps the status field
        // and the views on the same instance.
        if (viewType == 0) {
            bindFriend(this, groupLocationId);
        } else if (viewType == 15) {
            bindRobot(this, groupLocationId);
        }
    }

    /**
     * Forwards unchanged to showContactSelector; it serves as the continuation passed to the
     * notice dialog in runAfterCheck.
     */
    private void runContactSelector(final String stPreviousKey,
                                    final String stPreviousVal,
                                    final HashMap<String, String> item,
                                    final long imId,
                                    final String monikerName,
                                    final String staffDetail,
                                    final String nickname,
                                    final String baiduId,
                                    final String email) {
        showContactSelector(stPreviousKey, stPreviousVal, item, imId, monikerName,
                staffDetail, nickname, baiduId, email);
    }

    /**
     * Shows the floating notice dialog through VoiceUtils and passes it a continuation that opens
     * the contact selector. Whether and when that continuation runs is up to VoiceUtils.
     */
    private void runAfterCheck(final String stPreviousKey,
                               final String stPreviousVal,
                               final HashMap<String, String> item,
                               final long imId,
                               final String monikerName,
                               final String staffDetail,
                               final String nickname,
                               final String baiduId,
                               final String email,
                               final View trafficDialog) {
        VoiceUtils.showFloatNoticeDialog(context, () -> runContactSelector(stPreviousKey,
                stPreviousVal,
                item,
                imId,
                monikerName,
                staffDetail,
                nickname,
                baiduId,
                email));
    }

    /**
     * Static entry that routes a refreshed Friend through runStatusUpdateOnUi. self supplies the
     * status field that gets updated; holder supplies the views and the tag that is checked.
     */
    public static void postStatusUpdate(final ViewHolderFriend self,
                                        final ViewHolderFriend holder, final long imId, final String headMd5,
                                        final boolean special, final int terminalType, final Friend friend) {
        self.runStatusUpdateOnUi(holder, imId, headMd5, special, terminalType, friend);
    }

    /**
     * Static entry to the call flow: runAfterCheck shows the notice dialog, its continuation calls
     * showContactSelector, and showCallDialog builds the menu once the device check answers.
     */
    public static void startContactAction(final ViewHolderFriend self,
                                          final String stPreviousKey,
                                          final String stPreviousVal,
                                          final HashMap<String, String> item,
                                          final long imId,
                                          final String monikerName,
                                          final String staffDetail,
                                          final String nickname,
                                          final String baiduId,
                                          final String email,
                                          final View trafficDialog) {
        self.runAfterCheck(stPreviousKey,
                stPreviousVal,
                item,
                imId,
                monikerName,
                staffDetail,
                nickname,
                baiduId,
                email,
                trafficDialog);
    }

    /**
     * Static entry for a menu click. Its parameters after self follow, in order, the constructor
     * arguments that showCallDialog passes to ContactSelectorListener, followed by the adapter
     * callback values.
     */
    public static void onCallMenuItem(final ViewHolderFriend self,
                                      final HashMap<String, String> item,
                                      final String[] voiceCalls,
                                      final String voiceCall,
                                      final long imId,
                                      final String vcardExport,
                                      final String phoneMobile,
                                      final String monikerName,
                                      final String staffDetail,
                                      final String nickname,
                                      final String baiduId,
                                      final String email,
                                      final String tel,
                                      final String transferCall,
                                      final String videoCall,
                                      final AdapterView<?> adapterView,
                                      final View view,
                                      final int position,
                                      final long id) {
        self.handleCallMenu(item, voiceCalls, voiceCall, imId, vcardExport, phoneMobile,
                monikerName, staffDetail, nickname, baiduId, email, tel,
                transferCall, videoCall, adapterView, view, position, id);
    }

    /**
     * Records the row as a recent search, then takes the clicked label by position and compares it
     * against the known labels in a fixed order. The phone entry may be shown raw or formatted, so
     * both forms are tried; callPhone gets true only when the formatted form matched. A label that
     * matches none of them does nothing.
     */
    private void handleCallMenu(final HashMap<String, String> item, final String[] voiceCalls,
                                final String voiceCall, final long imId, final String vcardExport,
                                final String phoneMobile, final String monikerName, final String staffDetail,
                                final String nickname, final String baiduId, final String email,
                                final String tel, final String transferCall, final String videoCall,
                                final AdapterView<?> adapterView,
                                final View view, final int position, final long id) {
        GlobalSearchLogic.getInstance().saveRecentInBackground(item);
        // position must be a valid index into voiceCalls, the same array the dialog was built
        // from.
        String currentCall = voiceCalls[position];
        if (currentCall.equals(voiceCall)) {
            InCallPresenter.getInstance().dispatchCallAction(imId, 7, 0);
        } else if (currentCall.equals(vcardExport)) {
            // Contact export does nothing without a mobile number. Any exception while building
            // the menu is logged, not thrown.
            if (!TextUtils.isEmpty(phoneMobile)) {
                try {
                    // Builds one display name from the name fields, with id 0 and an empty fourth
                    // name, and passes it as both the first and second name to the phone contact
                    // menu.
                    String displayName = Friend.pickName(0L, monikerName,
                            staffDetail, "", nickname, baiduId);
                    Utils.showPhoneContactMenu(context, displayName, displayName, "",
                            email, phoneMobile, tel, imId);
                } catch (Exception e) {
                    LogUtil.e(TAG, "", e);
                }
            }
        } else if (currentCall.equals(CommonUtil.formatPhone(phoneMobile))
                || currentCall.equals(phoneMobile)) {
            InCallPresenter.getInstance().callPhone(
                    imId, 7, phoneMobile,
                    currentCall.equals(CommonUtil.formatPhone(phoneMobile)));
        } else if (currentCall.equals(transferCall)) {
            processTransferCall(imId);
        } else if (currentCall.equals(videoCall)) {
            InCallPresenter.getInstance().dispatchCallAction(imId, 7, 2);
        }
    }

    /**
     * 显示联系人电话选择对话框
     *
     * @param stPreviousKey staff_mobile
     * @param stPreviousVal staff_tel
     * @param item          联系人item
     * @param imId          imid
     * @param monikerName   monikerName备注名
     * @param staffDetail   staffDetail企业成员姓名
     * @param nickname      nickname
     * @param baiduId       baiduId
     * @param email         email
     */
    public void showContactSelector(final String stPreviousKey,
                                    final String stPreviousVal,
                                    final HashMap<String, String> item,
                                    final long imId,
                                    final String monikerName,
                                    final String staffDetail,
                                    final String nickname,
                                    final String baiduId,
                                    final String email) {
        // The dialog is built only inside the callback, because the transfer entry depends on
        // hasLinkedDevice.
        EappLogic.getInstance().checkDralaLiaAsync("contact_selector_bottom",
                hasLinkedDevice -> showCallDialog(stPreviousKey, stPreviousVal, item, imId, monikerName,
                        staffDetail, nickname, baiduId, email, hasLinkedDevice));
    }

    /**
     * Builds the menu labels as one '#'-joined string and splits it back into an array. With
     * security on and a known number, the order is number, voice, video, optional transfer,
     * export; otherwise it is voice, video, optional transfer. Without transfer the second string
     * ends in '#', and split drops the trailing empty piece, so the result is [voice, video], two
     * entries.
     */
    private void showCallDialog(String stPreviousKey, String stPreviousVal,
                                final HashMap<String, String> item,
                                final long imId, String monikerName, String staffDetail,
                                String nickname, String baiduId, String email, final boolean hasLinkedDevice) {
        String title = context.getResources().getString(R.string.voice_call_dial);
        String voiceCallStr = context.getResources().getString(R.string.voice_call);
        String videoCallStr = context.getResources().getString(R.string.video_call);
        String transderToHiboxCall = context.getResources().getString(R.string.transfer_to_hibox_call);
        String vcardExport = context.getString(R.string.vcard_export);
        // Transfer is offered only when the feature toggle is on and the async check reported a
        // linked device.
        boolean supportTransferToHibox = (MeetingToggles.isIboxEnabled() && hasLinkedDevice);

        String phoneMobile = "";
        // Highlight tags and dashes are removed, so "<em>138</em>-0000" becomes "1380000". The
        // mobile value wins; the desk value is used only when the mobile is blank.
        if (StringCheckUtils.isNonBlankString(stPreviousKey)) {
            phoneMobile = stPreviousKey.replace("<em>", "").replace("</em>", "").replace("-", "");
        } else if (StringCheckUtils.isNotBlank(stPreviousVal)) {
            phoneMobile = stPreviousVal.replace("<em>", "").replace("</em>", "").replace("-", "");
        }
        StringBuilder menuBuilder = new StringBuilder();
        // The number is formatted for display only when it came from the mobile field and the
        // mobile security view is on. This is why handleCallMenu compares against both forms.
        if (securityEnabled && StringCheckUtils.isNonBlankString(phoneMobile)) {

            // 安全查看模式下菜单中显示格式化后的号码
            menuBuilder.append(StringCheckUtils.isNonBlankString(stPreviousKey)
                    && ShareToOtherPlatformLogic.getInstance().isMobileSecurityView()
                    ? CommonUtil.formatPhone(phoneMobile) : phoneMobile)
                    .append("#")
                    .append(voiceCallStr)
                    .append("#")
                    .append(videoCallStr)
                    .append("#");
            if (supportTransferToHibox) {
                menuBuilder.append(transderToHiboxCall)
                        .append("#");
            }
            menuBuilder.append(vcardExport);
        } else {
            menuBuilder.append(voiceCallStr)
                    .append("#")
                    .append(videoCallStr)
                    .append("#");
            if (supportTransferToHibox) {
                menuBuilder.append(transderToHiboxCall);
            }
        }
        // Splitting on '#' requires that no label contains '#'; a label that did would break into
        // extra menu entries.
        final String[] voiceCalls = menuBuilder.toString().split("#");

        // The listener gets the cleaned number and the raw desk value; its argument order matches
        // onCallMenuItem's parameters after self.
        ContactSelectorListener contactListener = new ContactSelectorListener(ViewHolderFriend.this, item, voiceCalls, voiceCallStr,
                imId, vcardExport, phoneMobile, monikerName, staffDetail, nickname, baiduId, email, stPreviousVal,
                transderToHiboxCall, videoCallStr);
        // The security alert list with its extra message is used only when security is on and the
        // mobile field was non-blank. A number taken from the desk field alone gets the plain
        // list.
        if (securityEnabled && StringCheckUtils.isNonBlankString(stPreviousKey)) {
            DialogLogic.getInstance().showAlertListDialog(context, title,
                    context.getResources().getString(R.string.security_phone_view),
                    voiceCalls, contactListener);
        } else {
            DialogLogic.getInstance().showListDialog(context, title,
                    voiceCalls, contactListener);
        }
    }
}
