/*
 * Binds one group row of search results in one of two ways, fixed by the view type given at
 * construction. onBind sends type 1 to bindGroupMatchResult and type 2 to bindGroupResult.
 * bindGroupMatchResult reads match_fields and match_indexs and colors character ranges itself.
 * bindGroupResult turns highlight tags in the fields into spans through SearchResultUtils. Both
 * read a field map by position from the inherited matchResult, set the header image after
 * setGroupHeader has tagged the head view, and finish by storing id, head value and a type string
 * on the holder. Group id 1001 gets a fixed assistant icon in both paths.
 */
package com.baidu.hi.search.viewholder;

import android.annotation.SuppressLint;
import android.graphics.Color;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.baidu.hi.HiApplication;
import com.baidu.hi.R;
import com.baidu.hi.entity.Group;
import com.baidu.hi.utils.FrescoImageLoader;
import com.baidu.hi.utils.StringCheckUtils;
import com.facebook.drawee.view.SimpleDraweeView;

import java.util.HashMap;

import search.SearchResultUtils;

public class ViewHolderGroup extends ViewHolder {
    public final SimpleDraweeView headView;
    public final TextView nameView;
    public final TextView signatureView;
    public final TextView tagView;
    public final TextView memberNumView;
    public final ConstraintLayout robotStatusLayout;
    public final TextView robotAddedView;
    public final TextView robotNotAddedView;
    /**
     * 1 binds through bindGroupMatchResult, 2 through bindGroupResult; with any other value onBind
     * does nothing.
     */
    public final int viewType;
    /**
     * Holds the characters of the shown name with highlight spans dropped. Only bindGroupResult
     * sets it.
     */
    public String showName;

    public ViewHolderGroup(View itemView, int type) {
        super(itemView);
        viewType = type;
        headView = itemView.findViewById(R.ViewIds.group_head);
        nameView = itemView.findViewById(R.ViewIds.group_display_name);
        signatureView = itemView.findViewById(R.ViewIds.group_signature);
        signatureView.setVisibility(View.VISIBLE);
        memberNumView = itemView.findViewById(R.ViewIds.group_member_num);
        robotStatusLayout = itemView.findViewById(R.ViewIds.group_robot_status);
        robotAddedView = itemView.findViewById(R.ViewIds.group_robot_added);
        robotNotAddedView = itemView.findViewById(R.ViewIds.group_robot_cannot_added);
        tagView = itemView.findViewById(R.ViewIds.group_tag);
        dividerView = itemView.findViewById(R.ViewIds.item_divider);
    }

    @Override
    public void onBind(int position) {
        if (viewType == 1) {
            bindGroupMatchResult(this, position);
        } else if (viewType == 2) {
            bindGroupResult(this, position);
        }
    }

    @SuppressLint("SetTextI18n")
    public void bindGroupResult(ViewHolderGroup holder, int position) {
        // The signature is shown again first because several branches below hide it, and a
        // recycled holder may arrive with it gone.
        holder.signatureView.setVisibility(View.VISIBLE);
        HashMap<String, String> groupFields = matchResult.valueAt(position);
        if (null == groupFields) {
            return;
        }

        // _id is the numeric group id used for headers and stored on the holder. alias_id is kept
        // as text so its highlight tags can be rendered.
        long id = getLongValue(groupFields, "_id");
        String aliasId = groupFields.get("alias_id");

        String groupName = groupFields.get("group_name");

        String picMd5 = groupFields.get("picmd5");

        int disabled = getIntValue(groupFields, "disabled");

        int type = getIntValue(groupFields, "type");

        // member_count is parsed only when StringCheckUtils.isAllDigits accepts it; anything else
        // leaves the count hidden.
        int memberCount;
        String count = groupFields.get("member_count");
        if (StringCheckUtils.isAllDigits(count)) {
            memberCount = getIntValue(groupFields, "member_count");
        } else {
            memberCount = 0;
        }

        String matchMember = groupFields.get("match_member");
        int matchLevel = getIntValue(groupFields, "match_level");

        // setGroupHeader tags the head view with the group id before any header image is loaded
        // into it.
        setGroupHeader(holder.headView, id, position);
        // picmd5 is formatted into a head file name for loading images. The raw picmd5 is what
        // gets stored on the holder at the end.
        String headMd5 = Group.formatHeadFileName(picMd5);

        // Group id 1001 gets a fixed assistant icon and a name highlighted by character ranges
        // from match_indexs rather than by tags. Member count, signature, tag and robot status are
        // all hidden for it.
        if (id == 1001) {
            FrescoImageLoader.getInstance().loadResourceDefault(R.drawable.ic_conversation_assistant,
                    holder.headView);
            String matchIndexs = groupFields.get("match_indexs");
            String[] matchIndexArray = null;
            int matchIndexCount = 0;
            if (StringCheckUtils.isNonBlankString(matchIndexs)) {
                // match_indexs holds start-end pairs joined by colons: "0-2:5-7" colors characters
                // 0 to 2 and 5 to 7, end exclusive. An entry without a dash is skipped.
                // Non-numeric parts throw NumberFormatException, and ranges past the name's length
                // make setSpan throw IndexOutOfBoundsException.
                matchIndexArray = matchIndexs.split(":");
                matchIndexCount = matchIndexArray.length;
            }

            SpannableStringBuilder highLightTitle = new SpannableStringBuilder(groupName);
            if (matchIndexArray != null) {
                for (int i = 0; i < matchIndexCount; i++) {
                    String[] group = matchIndexArray[i].split("-");
                    if (group.length >= 2) {
                        int start = Integer.parseInt(group[0]);
                        int end = Integer.parseInt(group[1]);
                        highLightTitle.setSpan(new ForegroundColorSpan(LIGHT_COLOR), start, end,
                                Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
                    }
                }
            }

            // showName keeps only the characters; the coloring lives in the text set on nameView.
            holder.showName = highLightTitle.toString();
            holder.nameView.setText(highLightTitle);
            holder.signatureView.setVisibility(View.GONE);
            holder.memberNumView.setVisibility(View.GONE);
            holder.tagView.setVisibility(View.GONE);
            holder.robotStatusLayout.setVisibility(View.GONE);
            // The normal name color is set explicitly because a recycled holder may still carry
            // the grey used for disabled rows.
            holder.nameView.setTextColor(context.getResources().getColor(R.color.L_1, null));

        } else {
            // 设置头像
            if (holder.headView != null) {
                // Type 1 gets the group header image, keyed by id and head file name, with the
                // name passed as plain text without tags. Every other type gets the topic header.
                if (type == 1) {
                    setGroupHeaderImage(id, headMd5, SearchResultUtils.toHighlightedSpannable(groupName).toString(),
                            holder.headView);
                } else
                    setTopicHeader(holder.headView, id, headMd5);
            }

            SpannableStringBuilder highLightTitle = SearchResultUtils.toHighlightedSpannable(groupName);

            // 设置群名
            holder.showName = highLightTitle.toString();
            holder.nameView.setText(highLightTitle);

            if (memberCount > 0) {
                holder.memberNumView.setVisibility(View.VISIBLE);
                holder.memberNumView.setText(context.getString(R.string.topic_member_num, memberCount));
            } else {
                holder.memberNumView.setVisibility(View.GONE);
            }

            // These prefixes are read from resources on every bind.
            String gidStringPrefix = HiApplication.context.getResources().getString(R.string.global_search_gid_prefix);
            String tidStringPrefix = HiApplication.context.getResources().getString(R.string.global_search_tid_prefix);

            SpannableStringBuilder aliasIdBuilder = SearchResultUtils.toHighlightedSpannable(aliasId);

            // Integer division buckets match levels by hundreds. 150 / 100 is 1, so any level from
            // 100 to 199 takes this branch. That branch shows the gid line only when alias_id
            // itself contains an <em> tag, meaning the id is what matched.
            if (matchLevel / 100 == 1) {
                // CHECKSTYLE IGNORE 2 LINES
                if (StringCheckUtils.isNotBlank(aliasIdBuilder.toString()) && aliasId != null
                        && aliasId.contains("<em>")) {
                    SpannableStringBuilder spannableBuilder = new SpannableStringBuilder(gidStringPrefix);
                    spannableBuilder.append(aliasIdBuilder);
                    holder.signatureView.setText(spannableBuilder);
                } else {
                    holder.signatureView.setVisibility(View.GONE);
                }
            } else {
                // Other levels prefer the matched member text under the tid prefix. Without one,
                // they fall back to the highlighted gid under the same <em> test as above.
                if (StringCheckUtils.isNotBlank(matchMember)) {
                    SpannableStringBuilder spannableBuilder = new SpannableStringBuilder(tidStringPrefix);
                    spannableBuilder.append(SearchResultUtils.toHighlightedSpannable(matchMember));
                    holder.signatureView.setText(spannableBuilder);

                } else {
                    // CHECKSTYLE IGNORE 1 LINES
                    if (StringCheckUtils.isNotBlank(aliasIdBuilder.toString()) && aliasId != null
                            && aliasId.contains("<em>")) { //如果gid匹配，gid在签名
                        holder.signatureView.setText(new SpannableStringBuilder(gidStringPrefix).append(aliasIdBuilder));
                    } else {
                        holder.signatureView.setVisibility(View.GONE);
                    }
                }
            }
            String userGroupTag = groupFields.get("user_group_tag");
            if (TextUtils.isEmpty(userGroupTag)) {
                holder.tagView.setVisibility(View.GONE);
            } else {
                holder.tagView.setText(userGroupTag);
                holder.tagView.setVisibility(View.VISIBLE);
            }
            // Values 1 and 2 show the robot status row with one of its two labels, and replace the
            // name with its plain string, dropping the highlight, in a fixed grey. 0 and any other
            // value hide the row and restore the normal name color.
            switch (disabled) {
                case 1: {
                    holder.robotStatusLayout.setVisibility(View.VISIBLE);
                    holder.robotAddedView.setVisibility(View.VISIBLE);
                    holder.robotNotAddedView.setVisibility(View.GONE);
                    holder.nameView.setText(highLightTitle.toString());
                    holder.nameView.setTextColor(Color.parseColor("#CCD0D3"));
                    break;
                }
                case 2: {
                    holder.robotStatusLayout.setVisibility(View.VISIBLE);
                    holder.robotAddedView.setVisibility(View.GONE);
                    holder.robotNotAddedView.setVisibility(View.VISIBLE);
                    holder.nameView.setText(highLightTitle.toString());
                    holder.nameView.setTextColor(Color.parseColor("#CCD0D3"));
                    break;
                }
                case 0:
                default: {
                    holder.robotStatusLayout.setVisibility(View.GONE);
                    holder.nameView.setTextColor(context.getResources().getColor(R.color.L_1, null));
                    holder.robotNotAddedView.setVisibility(View.GONE);
                    break;
                }
            }
        }
        // Here headMd5 receives the raw picmd5 value rather than the formatted file name.
        holder.id = id;
        holder.headMd5 = picMd5;
        holder.type = "type_search_groups";
    }

    /**
     * Binds a locally matched group. match_fields names the field that matched, and match_indexs
     * gives character ranges within that field's text.
     */
    public void bindGroupMatchResult(ViewHolderGroup holder, int position) {
        HashMap<String, String> groupFields = matchResult.valueAt(position);
        long id = getLongValue(groupFields, "_id");
        // alias_id is read as a number here, whereas bindGroupResult shows it as tagged text.
        long gid = getLongValue(groupFields, "alias_id");

        int type = getIntValue(groupFields, "type");

        int mCount;
        String count = groupFields.get("member_count");
        if (StringCheckUtils.isAllDigits(count)) {
            mCount = getIntValue(groupFields, "member_count");
        } else {
            mCount = 0;
        }

        // Type 2 shows its own _id after the gid prefix; other types show the alias id.
        String showGidText = HiApplication.context.getResources().getString(R.string.global_search_gid_prefix)
                + (type == 2 ? id : gid);

        String matchFields = groupFields.get("match_fields");

        String matchIndexs = groupFields.get("match_indexs");
        String[] matchIndexArray = null;

        int matchIndexCount = 0;
        if (StringCheckUtils.isNonBlankString(matchIndexs)) {
            matchIndexArray = matchIndexs.split(":");
            matchIndexCount = matchIndexArray.length;
        }

        String remark = getStringValue(groupFields, "remark");
        String groupName = getStringValue(groupFields, "group_name");
        String head = groupFields.get("head");
        String bulletin = groupFields.get("bulletin");
        // The prefix length is used to shift match offsets, which count from the start of the bare
        // id.
        int gidPrefixLength = HiApplication.context.getResources().getString(R.string.global_search_gid_prefix)
                .length();

        setGroupHeader(holder.headView, id, position);
        String headMd5 = Group.formatHeadFileName(head);

        // curName is the remark when non-empty, else the group name, and labels the group header
        // image.
        String curName = Group.firstNonEmpty(remark, groupName);
        // In this method type 2 uses the group header image and all other types the topic header.
        // Note that bindGroupResult tests type 1 instead.
        if (id == 1001) {
            FrescoImageLoader.getInstance().loadResourceDefault(R.drawable.ic_conversation_assistant,
                    holder.headView);
        } else {
            if (type == 2) {
                if (holder.headView != null) {
                    setGroupHeaderImage(id, headMd5, curName, holder.headView);
                }
            } else {
                if (holder.headView != null) {
                    setTopicHeader(holder.headView, id, headMd5);
                }
            }
        }
        // A non-blank remark replaces the group name as the shown name. Branches below may
        // overwrite the name view with a highlighted version.
        if (StringCheckUtils.isNonBlankString(remark)) {
            holder.nameView.setText(remark);
        } else {
            holder.nameView.setText(groupName);
        }

        String userGroupTag = groupFields.get("user_group_tag");
        if (TextUtils.isEmpty(userGroupTag)) {
            holder.tagView.setVisibility(View.GONE);
        } else {
            holder.tagView.setText(userGroupTag);
            holder.tagView.setVisibility(View.VISIBLE);
        }

        if (mCount > 0) {
            holder.memberNumView.setVisibility(View.VISIBLE);
            holder.memberNumView.setText(context.getString(R.string.topic_member_num, mCount));
        } else {
            holder.memberNumView.setVisibility(View.GONE);
        }

        // match_fields decides what is highlighted. A remark match highlights the name with the
        // bulletin beneath. A group name match with a remark keeps the remark as name and shows
        // the highlighted group name beneath. A group name match without a remark highlights the
        // name and shows the bulletin. An _id match shows the highlighted gid beneath. Any other
        // value leaves the signature view as it was.
        if ("remark".equals(matchFields)) {
            SpannableStringBuilder highLightTitle = new SpannableStringBuilder(remark);
            if (null != matchIndexArray) {
                for (int i = 0; i < matchIndexCount; i++) {
                    String[] group = matchIndexArray[i].split("-");
                    if (group.length >= 2) {
                        int start = Integer.parseInt(group[0]);
                        int end = Integer.parseInt(group[1]);
                        highLightTitle.setSpan(new ForegroundColorSpan(LIGHT_COLOR), start, end,
                                Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
                    }
                }
            }
            holder.nameView.setText(highLightTitle);

            if (StringCheckUtils.isNonBlankString(bulletin)) {
                holder.signatureView.setText(bulletin);
                holder.signatureView.setVisibility(View.VISIBLE);
            } else {
                holder.signatureView.setVisibility(View.GONE);
            }
        } else if ("group_name".equals(matchFields) && StringCheckUtils.isNonBlankString(remark)) {

            SpannableStringBuilder highLightTitle = new SpannableStringBuilder(groupName);
            if (null != matchIndexArray) {
                for (int i = 0; i < matchIndexCount; i++) {
                    String[] group = matchIndexArray[i].split("-");
                    if (group.length >= 2) {
                        int start = Integer.parseInt(group[0]);
                        int end = Integer.parseInt(group[1]);
                        highLightTitle.setSpan(new ForegroundColorSpan(LIGHT_COLOR), start, end,
                                Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
                    }
                }
            }
            // The highlighted group name sits under the remark and is hidden only when it is
            // blank.
            if (StringCheckUtils.isNonBlankString(highLightTitle.toString())) {
                holder.signatureView.setText(highLightTitle);
                holder.signatureView.setVisibility(View.VISIBLE);
            } else {
                holder.signatureView.setVisibility(View.GONE);
            }
        } else if ("group_name".equals(matchFields) && StringCheckUtils.isNullOrBlankText(remark)) {

            SpannableStringBuilder highLightTitle = new SpannableStringBuilder(groupName);
            if (null != matchIndexArray) {
                for (int i = 0; i < matchIndexCount; i++) {
                    String[] group = matchIndexArray[i].split("-");
                    if (group.length >= 2) {
                        int start = Integer.parseInt(group[0]);
                        int end = Integer.parseInt(group[1]);
                        highLightTitle.setSpan(new ForegroundColorSpan(LIGHT_COLOR), start, end,
                                Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
                    }
                }
            }
            holder.nameView.setText(highLightTitle);

            if (StringCheckUtils.isNonBlankString(bulletin)) {
                holder.signatureView.setText(bulletin);
                holder.signatureView.setVisibility(View.VISIBLE);
            } else {
                holder.signatureView.setVisibility(View.GONE);
            }
        } else if ("_id".equals(matchFields)) {
            SpannableStringBuilder highLightTitle = new SpannableStringBuilder(showGidText);

            if (null != matchIndexArray) {
                for (int i = 0; i < matchIndexCount; i++) {
                    String[] group = matchIndexArray[i].split("-");
                    if (group.length >= 2) {
                        // Offsets count within the bare id, so the prefix length is added. With a
                        // four-character prefix, "0-3" colors characters 4 to 7 of the shown text.
                        int start = gidPrefixLength + Integer.parseInt(group[0]);
                        int end = gidPrefixLength + Integer.parseInt(group[1]);
                        highLightTitle.setSpan(new ForegroundColorSpan(LIGHT_COLOR), start, end,
                                Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
                    }
                }
            }
            if (StringCheckUtils.isNonBlankString(highLightTitle.toString())) {
                holder.signatureView.setText(highLightTitle);
                holder.signatureView.setVisibility(View.VISIBLE);
            } else {
                holder.signatureView.setVisibility(View.GONE);
            }
        }
        // Unlike bindGroupResult, headMd5 here is the formatted head file name, and the type tag
        // is "type_groups".
        holder.id = id;
        holder.type = "type_groups";
        holder.headMd5 = headMd5;
    }
}
