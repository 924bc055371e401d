/*
 * Binds one row of global file search results. The row's field map is read by position from the
 * inherited matchResult and fills a highlighted title, a creator line, a create or edit time, a
 * file-type icon and an optional highlighted content snippet. onBind passes this holder to
 * bindSearchResult, which checks the search type and hands the map to bindFileResult. Holders are
 * recycled, so each bind resets visibility and the time view's start margin, which the constructor
 * captures once. The bind ends by copying the row into a GlobalFileSearchResultDocs and a file
 * name kept on public fields of the holder.
 */
package com.baidu.hi.search.viewholder;

import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.baidu.hi.R;
import com.baidu.hi.search.entity.json.GlobalFileSearchResultJsonEntity;
import com.baidu.hi.utils.CommonUtil;
import com.baidu.hi.utils.DateUtil2;
import com.baidu.hi.utils.FileUtil2;
import com.baidu.hi.utils.FrescoImageLoader;
import com.baidu.hi.utils.LogUtil;
import com.facebook.drawee.view.SimpleDraweeView;

import java.util.HashMap;

import search.SearchResultUtils;

public class ViewHolderFileResult extends ViewHolder {

    public static final String TAG = "ViewHolderFileResult";

    public final ConstraintLayout resultLayout;
    public final SimpleDraweeView iconView;
    public final TextView fileNameView;
    public final TextView userNameView;
    public final TextView timeView;
    public final TextView contentView;
    public final View divider;
    /**
     * Start margin of the time view as inflated. It is read once so each bind can put it back
     * after a row with no creator has set it to zero.
     */
    private final int timeStartMargin;
    /**
     * Both this and the docs field below are set at the end of bindFileResult from the row being
     * shown, and stay null until the first bind.
     */
    public String name;
    public GlobalFileSearchResultJsonEntity.GlobalFileSearchResultDocs globalFileSearchResultDocs;

    public ViewHolderFileResult(@NonNull View itemView) {
        super(itemView);
        resultLayout = itemView.findViewById(R.ViewIds.result_item_layout);
        iconView = itemView.findViewById(R.ViewIds.result_item_icon);
        fileNameView = itemView.findViewById(R.ViewIds.result_item_file_name);
        userNameView = itemView.findViewById(R.ViewIds.result_item_user_name);
        timeView = itemView.findViewById(R.ViewIds.result_item_time);
        // This is read here, before any bind, so it holds the layout's own margin rather than one
        // a bind has changed.
        timeStartMargin = ((ViewGroup.MarginLayoutParams) timeView.getLayoutParams()).getMarginStart();
        divider = itemView.findViewById(R.ViewIds.divider);
        contentView = itemView.findViewById(R.ViewIds.result_item_file_content);
        dividerView = itemView.findViewById(R.ViewIds.item_divider);
    }

    /**
     * A null map binds nothing, and so does any search_type other than 1. A missing search_type
     * counts as 0. A non-numeric one makes Integer.parseInt throw NumberFormatException.
     */
    public void bindSearchResult(ViewHolderFileResult holder, int position) {
        HashMap<String, String> fileFields = matchResult.valueAt(position);
        if (null == fileFields) {
            return;
        }
        String searchTypeStr = fileFields.get("search_type");
        int searchType = 0;
        if (searchTypeStr != null) {
            searchType = Integer.parseInt(searchTypeStr);
        }
        LogUtil.d(TAG, "onFileResultViewBind: searchType " + searchType);
        if (searchType == 1) {
            bindFileResult(holder, fileFields);
        }
    }

    public final void bindFileResult(ViewHolderFileResult holder, HashMap<String, String> fileFields) {
        LogUtil.d(TAG, "handleGlobalSearchFileResult: fileFields " + fileFields);

        String fid = fileFields.get("fid");
        String secFid = fileFields.get("secFid");
        String chatId = fileFields.get("chatid");
        String fileExt = fileFields.get("fileext");
        String fileType = fileFields.get("filetype");
        String searchChatType = fileFields.get("search_chattype");
        String fileName = fileFields.get("filename");

        // create_time and edit_time are treated as seconds; each is multiplied by 1000 before
        // being formatted as milliseconds.
        long uploadTime = getLongValue(fileFields, "create_time");
        long editTime = getLongValue(fileFields, "edit_time");
        String userName = fileFields.get("username");
        String realname = fileFields.get("realname");
        String size = fileFields.get("size");
        String source = fileFields.get("source");

        String matchResultTitle = fileFields.get("high_light");
        String content = fileFields.get("content");
        // A missing high_light becomes empty, so the title is cleared rather than left over from a
        // recycled row.
        matchResultTitle = (null == matchResultTitle ? "" : matchResultTitle);

        holder.fileNameView.setText(SearchResultUtils.toHighlightedSpannable(CommonUtil.normalizeText(matchResultTitle)));

        // Edit time wins over upload time. After the next line editTime holds milliseconds, and
        // that is the value stored in the docs below. If edit and create are both 5000 seconds,
        // the text uses the create label, since 5000000 == 5000 * 1000; otherwise it uses the edit
        // label.
        if (editTime > 0) {
            editTime = editTime * 1000;
            String timeStr = context.getResources().getString(
                    (editTime == uploadTime * 1000 ? R.string.global_search_file_create :
                            R.string.global_search_file_edit),
                    DateUtil2.formatMillis(editTime, "yyyy/MM/dd HH:mm"));
            holder.timeView.setText(timeStr);
            holder.timeView.setVisibility(View.VISIBLE);
            holder.divider.setVisibility(View.VISIBLE);
        } else if (uploadTime > 0) {
            String timeStr = context.getResources().getString(
                    R.string.global_search_file_create,
                    DateUtil2.formatMillis(uploadTime * 1000, "yyyy/MM/dd HH:mm"));
            holder.timeView.setText(timeStr);
            holder.timeView.setVisibility(View.VISIBLE);
            holder.divider.setVisibility(View.VISIBLE);
        } else {
            // With neither time set, both the time and the divider are hidden.
            holder.timeView.setVisibility(View.GONE);
            holder.divider.setVisibility(View.GONE);
        }

        // The inflated margin is restored on every bind, because the no-creator branch below
        // zeroes it and a recycled holder would otherwise keep the zero.
        ViewGroup.MarginLayoutParams timeParams =
                (ViewGroup.MarginLayoutParams) holder.timeView.getLayoutParams();
        timeParams.setMarginStart(holder.timeStartMargin);
        holder.timeView.setLayoutParams(timeParams);
        // realname takes precedence over username. With neither, the creator view and divider are
        // hidden and the time moves to the start edge by dropping its margin.
        if (!TextUtils.isEmpty(realname)) {
            holder.userNameView.setVisibility(View.VISIBLE);
            holder.userNameView.setText(
                    context.getString(R.string.global_search_file_creator, realname));
        } else if (!TextUtils.isEmpty(userName)) {
            holder.userNameView.setVisibility(View.VISIBLE);
            holder.userNameView.setText(
                    context.getString(R.string.global_search_file_creator, userName));
        } else {
            ViewGroup.MarginLayoutParams params =
                    (ViewGroup.MarginLayoutParams) holder.timeView.getLayoutParams();
            params.setMarginStart(0);
            holder.timeView.setLayoutParams(params);
            holder.divider.setVisibility(View.GONE);
            holder.userNameView.setVisibility(View.GONE);
        }

        // fileExt, empty when missing, goes to the loader with a default icon resource. Filetype
        // "23" uses a fixed one; other types use one chosen by FileUtil2 from the extension.
        if ("23".equalsIgnoreCase(fileType)) {
            FrescoImageLoader.getInstance().loadCircleHeadSized(holder.iconView, (null == fileExt ? "" : fileExt),
                    R.drawable.icon_file_knowledge_word, R.dimen.px_48);
        } else {
            int defaultFileIcon = FileUtil2.getFileIconResByName(fileExt);
            FrescoImageLoader.getInstance().loadCircleHeadSized(holder.iconView, (null == fileExt ? "" : fileExt),
                    defaultFileIcon, R.dimen.px_48);
        }

        // The snippet shows only when it carries highlight tags, so content with no marked match
        // stays hidden.
        if (!TextUtils.isEmpty(content) && SearchResultUtils.hasHighlightTags(content)) {
            holder.contentView.setText(SearchResultUtils.toHighlightedSpannable(content));
            holder.contentView.setVisibility(View.VISIBLE);
        } else {
            holder.contentView.setVisibility(View.GONE);
        }

        // The docs object is rebuilt from the map on each bind. A missing chatid or size becomes
        // 0, but a non-numeric one makes Long.parseLong throw.
        GlobalFileSearchResultJsonEntity.GlobalFileSearchResultDocs globalFileSearchResultDocs =
                new GlobalFileSearchResultJsonEntity.GlobalFileSearchResultDocs();
        globalFileSearchResultDocs.setFid(fid);
        globalFileSearchResultDocs.setSecFid(secFid);
        globalFileSearchResultDocs.setChatId(chatId == null ? 0 : Long.parseLong(chatId));
        globalFileSearchResultDocs.setFileExt(fileExt);
        globalFileSearchResultDocs.setSearchChatType(searchChatType);
        globalFileSearchResultDocs.setFilename(fileName);
        globalFileSearchResultDocs.setEditTime(editTime);
        globalFileSearchResultDocs.setRealName(realname);
        globalFileSearchResultDocs.setUsername(userName);
        globalFileSearchResultDocs.setSource(source);
        globalFileSearchResultDocs.setSize(size == null ? 0 : Long.parseLong(size));
        globalFileSearchResultDocs.setUid(getLongValue(fileFields, "uid"));
        globalFileSearchResultDocs.setAllowView(getIntValue(fileFields, "allow_view"));
        globalFileSearchResultDocs.setAllowDownload(getIntValue(fileFields, "allow_download"));
        holder.globalFileSearchResultDocs = globalFileSearchResultDocs;
        holder.name = fileName;
    }

    @Override
    public void onBind(int position) {
        bindSearchResult(this, position);
    }
}
