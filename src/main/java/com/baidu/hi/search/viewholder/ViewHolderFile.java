/*
 * Binds a file entry in search results in one of three layouts and keeps a FileListItem describing
 * the file on the holder. onBind hands the position to bindFileItem, which reads search_type from
 * the row's map. A value of 1 binds a chat containing matching files, 2 a file message with its
 * sender, and anything else, including a missing value, a file from file search. Every path that
 * shows a time converts create_time from seconds to milliseconds and labels it against the base
 * class's today, yesterday and day-before-yesterday strings. The public fields keep values from
 * the last bind for other code to read.
 */
package com.baidu.hi.search.viewholder;

import android.annotation.SuppressLint;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.format.Formatter;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.baidu.hi.HiApplication;
import com.baidu.hi.R;
import com.baidu.hi.cache.EmployeeCache;
import com.baidu.hi.eapp.logic.EmployeeLogic;
import com.baidu.hi.entity.Friend;
import com.baidu.hi.entity.User;
import com.baidu.hi.file.data.bean.FileListItem;
import com.baidu.hi.logic.FriendLogic;
import com.baidu.hi.utils.DateUtil2;
import com.baidu.hi.utils.FileUtil2;
import com.baidu.hi.utils.FrescoImageLoader;
import com.baidu.hi.utils.LogUtil;
import com.baidu.hi.utils.StringCheckUtils;
import com.facebook.drawee.view.SimpleDraweeView;

import account2.AccountManager2;

import app.net.FileTypes;

import java.util.HashMap;

import search.SearchResultUtils;

/**
 *  文件的viewholder
 */
public class ViewHolderFile extends ViewHolder {
    /**
     * Used both as a log tag and as the prefix that turns the uploader name into a String.
     */
    public static final String EMPTY = "";
    public final RelativeLayout itemLayout;
    public final SimpleDraweeView iconView;
    public final ImageView operationView;
    public final TextView nameView;
    public final TextView uploadView;
    public final TextView infoView;
    public final TextView timeView;

    /**
     * These five fields are written only by some bind paths. The chat-file path sets all five, the
     * message path sets chatId and chatType, and the file-search path sets only query.
     */
    public String query;
    public String chatId;
    public String name;
    public String chatType;
    public String count;
    /**
     * Rebuilt on each bind by the message and file-search paths, and by the chat-file path only
     * when exactly one file matched.
     */
    public FileListItem  fileListItem;

    public ViewHolderFile(@NonNull View itemView) {
        super(itemView);
        itemLayout = itemView.findViewById(R.id.item_layout);
        iconView = itemView.findViewById(R.id.item_icon);
        operationView = itemView.findViewById(R.id.item_operationable);
        nameView = itemView.findViewById(R.id.item_name);
        uploadView = itemView.findViewById(R.id.item_upload);
        infoView = itemView.findViewById(R.id.item_info);
        timeView = itemView.findViewById(R.id.item_time);
    }

    /**
     * 绑定会话文件item的信息.
     *
     * @param viewHolder  viewholder
     * @param searchResult 搜索结果
     * @param index 位置
     */
    public final void bindChatFileItem(ViewHolderFile viewHolder, HashMap<String, String> searchResult, int index) {
        final String chatId = searchResult.get("chat_id");
        // The same key is read twice: as the raw string kept on the holder and as a number for
        // avatar loading.
        long appChatId = ViewHolder.getLongValue(searchResult, "chat_id");
        final String chatType = searchResult.get("chat_type");
        int appChatType = ViewHolder.getIntValue(searchResult, "chat_type");
        final String name = searchResult.get("name");
        String appName = name;
        String appHead = searchResult.get("head");
        //文件数
        String count = searchResult.get("file_count");
        // A chat_type of 1 gets a person avatar and its name loses compound drawables, 2 gets a
        // group header built from id, head and name, and any other value gets a topic header.
        if (appChatType == 1) { //单聊
            FrescoImageLoader.getInstance().loadDefaultAvatar(appHead, appChatId, viewHolder.iconView);
            viewHolder.nameView.setCompoundDrawables(null, null, null, null);
        } else {
            String memberNum = searchResult.get("member_count");
            if (appChatType == 2) { // 普通群
                setGroupHeaderImage(appChatId, appHead, appName, viewHolder.iconView);
            } else {
                setTopicHeader(viewHolder.iconView, appChatId, appHead);
            }
        }
        viewHolder.nameView.setText(appName);

        //仅一个文件时显示该文件信息
        if ("1".equals(count)) {
            // With one match, the row shows that file's body as highlighted text, its time and
            // download icon, and a FileListItem built from the map. A count of "3" instead shows
            // the related-files message with 3 and clears the time.
            String fileName = getStringValue(searchResult, "body");
            // create_time is in seconds; multiplying by 1000 gives the milliseconds DateUtil2
            // formats, so 90 becomes 90000.
            long time = ViewHolder.getLongValue(searchResult, "create_time") * 1000;
            boolean alreadyDownla = "1".equals(searchResult.get("alreadyDownload"));
            //对于匹配的字符串前后加颜色标识
            SpannableStringBuilder ssb = SearchResultUtils.toHighlightedSpannable(fileName);
            viewHolder.infoView.setText(ssb);
            try {
                String timeStr = DateUtil2.formatMillisDefault(time);
                // Today's files show only the clock time, the previous two days a word label, and
                // older files the full default format. Any exception while formatting falls back
                // to the current clock time and is logged.
                if (timeStr.equals(today)) {
                    viewHolder.timeView.setText(DateUtil2.formatMillis(time, "HH:mm"));
                } else if (timeStr.equals(yesterday)) {
                    viewHolder.timeView.setText(R.string.yestoday);
                } else if (timeStr.equals(dayBeforeYesterday)) {
                    viewHolder.timeView.setText(R.string.day_before_yestoday);
                } else {
                    viewHolder.timeView.setText(timeStr);
                }
            } catch (Exception e) {
                viewHolder.timeView.setText(DateUtil2.formatMillis(System.currentTimeMillis(), "HH:mm"));
                LogUtil.e("", "", e);
            }
            // alreadyDownload is read as "1" for both the icon and the item below.
            if (alreadyDownla) {
                viewHolder.operationView.setVisibility(View.VISIBLE);
            } else {
                viewHolder.operationView.setVisibility(View.GONE);
            }
            FileListItem fileItem = new FileListItem();
            fileItem.setFn(searchResult.get("fn"));
            fileItem.setFid(searchResult.get("fid"));
            fileItem.setFs(ViewHolder.getLongValue(searchResult, "size"));
            fileItem.setFm(searchResult.get("fm"));
            fileItem.setUp(searchResult.get("up"));
            fileItem.setFt(ViewHolder.getIntValue(searchResult, "ft"));
            fileItem.setDt(ViewHolder.getIntValue(searchResult, "dt"));
            fileItem.setUt(time);
            fileItem.setUpuid(ViewHolder.getLongValue(searchResult, "from"));
            fileItem.setCanDelete("1".equals(searchResult.get("canDelete")));
            fileItem.setAlreadyDownload(alreadyDownla);
            String tag = searchResult.get("tag");
            fileItem.setFileType(FileTypes.getFileType(tag));
            viewHolder.fileListItem = fileItem;
        } else {
            // With several matches the row summarises the chat, so the download icon and time are
            // cleared and count fills the message template.
            viewHolder.operationView.setVisibility(View.GONE);
            viewHolder.timeView.setText(null);
            viewHolder.infoView.setText(context.getString(R.string.file_search_related_msg, count));
        }
        viewHolder.chatId = chatId;
        viewHolder.chatType = chatType;
        viewHolder.name = appName;
        viewHolder.query = searchResult.get("query");
        viewHolder.count = count;
    }

    /**
     * 搜索文件独有.
     *
     * @param viewHolder viewholder
     * @param searchResult 搜索结果
     */
    @SuppressLint("SetTextI18n")
    public final void bindFileSearchItem(ViewHolderFile viewHolder, HashMap<String, String> searchResult) {
        // This path needs from_uid, chat_id, size, create_time, ft and dt to be numeric strings.
        // Long.parseLong and Integer.parseInt throw NumberFormatException on a missing or
        // malformed value, which ends the bind.
        String match_keywords = searchResult.get("match_keywords");
        String filename = searchResult.get("name");
        String from = getStringValue(searchResult, "from_name");
        long fromUid = Long.parseLong(searchResult.get("from_uid"));
        String fileType = searchResult.get("tag");
        long chatId = Long.parseLong(searchResult.get("chat_id"));
        long size = Long.parseLong(searchResult.get("size"));
        long time = Long.parseLong(searchResult.get("create_time")) * 1000;
        boolean canDelete = "1".equals(searchResult.get("canDelete"));
        boolean alreadyDownloaded = "1".equals(searchResult.get("alreadyDownload"));
        viewHolder.query = match_keywords;
        FileListItem fileItem = new FileListItem();
        fileItem.setFn(searchResult.get("fn"));
        fileItem.setFid(searchResult.get("fid"));
        fileItem.setFs(size);
        fileItem.setFm(searchResult.get("fm"));
        fileItem.setUp(searchResult.get("up"));
        fileItem.setFt(Integer.parseInt(searchResult.get("ft")));
        fileItem.setDt(Integer.parseInt(searchResult.get("dt")));
        fileItem.setUt(time);
        fileItem.setUpuid(fromUid);
        fileItem.setCanDelete(canDelete);
        fileItem.setAlreadyDownload(alreadyDownloaded);
        fileItem.setFileType(FileTypes.getFileType(fileType));
        // Only this path sets the url and repository name on the item.
        fileItem.setUrl(searchResult.get("url"));

        fileItem.setRepoName(searchResult.get("repo_name"));
        viewHolder.fileListItem = fileItem;

        int icon = FileUtil2.getFileIconResByName(fileType);
        // In this method a size of 0 marks a knowledge entry. It swaps the icon here, and the size
        // line for the repository label further down.
        if (size == 0) {
            icon = FileTypes.getKnowledgeIconByName(fileType);
        }
        // A null tag reaches the loader as an empty string, together with the chosen icon
        // resource.
        FrescoImageLoader.getInstance().loadCircleHead45(viewHolder.iconView,
                fileType == null ? "" : fileType, icon);

        // The name line is set only for a non-blank file name.
        if (StringCheckUtils.isNotBlank(filename)) {
            SpannableStringBuilder ssb = SearchResultUtils.toHighlightedSpannable(filename);
            viewHolder.nameView.setText(ssb);
        }
        User nowUser = AccountManager2.getInstance().getNowUser();
        // Without a signed-in user the method returns after the icon and name, before the
        // uploader, size, time and download icon are filled.
        if (null == nowUser) {
            LogUtil.e(EMPTY, "handleGroupSearchFile user is null");
            return;
        }

        String fromNickName = EMPTY;
        // The uploader name comes from the current user when the uid is theirs. Otherwise it comes
        // from the friend or robot known for this uid in this chat, and an unknown uid leaves it
        // empty. An uncached employee record triggers a refresh, but this bind still shows the
        // friend's chat name.
        if (fromUid == nowUser.imid) {
            fromNickName = nowUser.getNickOrDisplay();
        } else {
            Friend friend = FriendLogic.getInstance().getFriendOrRobot(fromUid, chatId);
            if (null != friend) {
                if (null == EmployeeCache.getInstance().getEmployeeAsync(fromUid)) {
                    EmployeeLogic.getInstance().refreshEmployee(fromUid);
                }
                fromNickName = friend.getNameForChat();
            }
        }

        SpannableStringBuilder nickName = null;
        // from_name from the result is preferred. Without it, the local name is highlighted by the
        // match keywords, and if either the keywords or the local name is missing the result is
        // empty.
        if (!TextUtils.isEmpty(from)) {
            nickName = SearchResultUtils.toHighlightedSpannable(from);
        } else if (TextUtils.isEmpty(match_keywords)
                || TextUtils.isEmpty(fromNickName)) {
            nickName = new SpannableStringBuilder(EMPTY);
        } else {
            nickName = SearchResultUtils.toHighlightedSpannable(SearchResultUtils.highlightByMatch(fromNickName, match_keywords));
        }

        // There are three displays. A blank highlighted name shows the plain local name, and one
        // equal to the local name shows the highlighted copy alone. Anything else is appended in
        // parentheses, so a local name "nick" with from_name "nick2" reads "nick(nick2)".
        if (StringCheckUtils.isNullOrBlankText(nickName.toString())) {
            viewHolder.uploadView.setVisibility(View.VISIBLE);
            viewHolder.uploadView.setText(EMPTY + fromNickName);
        } else if (nickName.toString().equals(fromNickName)) {
            viewHolder.uploadView.setVisibility(View.VISIBLE);
            SpannableStringBuilder span = new SpannableStringBuilder(EMPTY);
            span.append(nickName);
            viewHolder.uploadView.setText(span);
        } else {
            viewHolder.uploadView.setVisibility(View.VISIBLE);
            nickName = new SpannableStringBuilder("(").append(nickName).append(")");
            viewHolder.uploadView.setText(new SpannableStringBuilder(EMPTY + fromNickName).append(nickName));
        }

        if (size == 0) {
            // Knowledge entries show a label followed by the repository name; files show a size
            // formatted by Android's Formatter in units such as kB or MB.
            viewHolder.infoView.setText(HiApplication.context.getString(R.string.file_list_from_knowledge_tv) + fileItem.getRepoName());
        } else {
            viewHolder.infoView.setText(Formatter.formatFileSize(context, size));
        }

        try {
            String timeStr = DateUtil2.formatMillisDefault(time);
            if (timeStr.equals(today)) {
                viewHolder.timeView.setText(DateUtil2.formatMillis(time, "HH:mm"));
            } else if (timeStr.equals(yesterday)) {
                viewHolder.timeView.setText(R.string.yestoday);
            } else if (timeStr.equals(dayBeforeYesterday)) {
                viewHolder.timeView.setText(R.string.day_before_yestoday);
            } else {
                // Unlike the other two paths, older dates here drop the first two characters of
                // the default format.
                viewHolder.timeView.setText(timeStr.substring(2));
            }
        } catch (Exception e) {
            viewHolder.timeView.setText(DateUtil2.formatMillis(System.currentTimeMillis(), "HH:mm"));
            LogUtil.e("", "", e);
        }

        if (alreadyDownloaded) {
            viewHolder.operationView.setVisibility(View.VISIBLE);
        } else {
            viewHolder.operationView.setVisibility(View.GONE);
        }
    }

    /**
     * 绑定消息列表文件item信息.
     *
     * @param viewHolder viewholder
     * @param searchResult 搜索结果
     */
    public final void bindFileMessageItem(ViewHolderFile viewHolder, HashMap<String, String> searchResult) {
        // Message rows are headed by the sender: the avatar loads from head and uid, the name line
        // uses name and falls back to from_name when it is empty, and body is highlighted as the
        // file line.
        long fromUid = ViewHolder.getLongValue(searchResult, "from");
        String fromNickName = searchResult.get("from_name");
        String headImage = searchResult.get("head");
        String name = searchResult.get("name");
        String path = searchResult.get("body");
        String type = searchResult.get("tag");
        long time = ViewHolder.getLongValue(searchResult, "create_time") * 1000;
        long size = ViewHolder.getLongValue(searchResult, "size") ;
        boolean canDelete = "1".equals(searchResult.get("canDelete"));
        boolean alreadyDownloaded = "1".equals(searchResult.get("alreadyDownload"));
        FrescoImageLoader.getInstance().loadDefaultAvatar(headImage, fromUid, viewHolder.iconView);
        viewHolder.nameView.setCompoundDrawables(null, null, null, null);
        if (!TextUtils.isEmpty(name)) {
            viewHolder.nameView.setText(name);
        } else {
            viewHolder.nameView.setText(fromNickName);
        }
        //对于匹配的字符串前后加颜色标识
        SpannableStringBuilder ssb = SearchResultUtils.toHighlightedSpannable(path);
        viewHolder.infoView.setText(ssb);
        try {
            String timeStr = DateUtil2.formatMillisDefault(time);
            if (timeStr.equals(today)) {
                viewHolder.timeView.setText(DateUtil2.formatMillis(time, "HH:mm"));
            } else if (timeStr.equals(yesterday)) {
                viewHolder.timeView.setText(R.string.yestoday);
            } else if (timeStr.equals(dayBeforeYesterday)) {
                viewHolder.timeView.setText(R.string.day_before_yestoday);
            } else {
                viewHolder.timeView.setText(timeStr);
            }
        } catch (Exception e) {
            // This fallback includes seconds, unlike the other two paths.
            viewHolder.timeView.setText(DateUtil2.formatMillis(System.currentTimeMillis(), "HH:mm:ss"));
            LogUtil.e("", "", e);
        }

        if (alreadyDownloaded) {
            viewHolder.operationView.setVisibility(View.VISIBLE);
        } else {
            viewHolder.operationView.setVisibility(View.GONE);
        }

        // Built like the chat-file item but with no url or repository name; the from key supplies
        // the uploader uid.
        FileListItem fileItem = new FileListItem();
        fileItem.setFn(searchResult.get("fn"));
        fileItem.setFid(searchResult.get("fid"));
        fileItem.setFs(size);
        fileItem.setFm(searchResult.get("fm"));
        fileItem.setUp(searchResult.get("up"));
        fileItem.setFt(ViewHolder.getIntValue(searchResult, "ft"));
        fileItem.setDt(ViewHolder.getIntValue(searchResult, "dt"));
        fileItem.setUt(time);
        fileItem.setUpuid(fromUid);
        fileItem.setCanDelete(canDelete);
        fileItem.setAlreadyDownload(alreadyDownloaded);
        fileItem.setFileType(FileTypes.getFileType(type));
        viewHolder.fileListItem = fileItem;

        // Chat id and type are kept as the raw strings from the map.
        viewHolder.chatId = searchResult.get("chat_id");
        viewHolder.chatType = searchResult.get("chat_type");
    }

    /**
     * 绑定文件item信息.
     *
     * @param viewHolder viewholder
     * @param index 位置
     */
    public void bindFileItem(ViewHolderFile viewHolder, int index) {
        HashMap<String, String> searchResult = matchResult.valueAt(index);
        if (null == searchResult) {
            return;
        }
        String search = searchResult.get("search_type");
        // A missing search_type counts as 0 and selects file search; a non-numeric value makes
        // Integer.parseInt throw NumberFormatException before any view is touched.
        int type = (search != null ? Integer.parseInt(search) : 0);
        switch (type){
            case 1:
                bindChatFileItem(viewHolder, searchResult, index);
                break;
            case 2:
                bindFileMessageItem(viewHolder, searchResult);
                break;
            default:
                bindFileSearchItem(viewHolder, searchResult);
                break;
        }
    }

    @Override
    public void onBind(int position) {
        // Each bind rebuilds the row from the map at this position.
        bindFileItem(this, position);
    }
}
