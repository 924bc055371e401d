/*
 * Holds one page of file search results read from JSON with fastjson, plus the record type for a
 * single file. The docs setter parses the raw JSON array text into a list of file records, so the
 * raw string and the parsed list are filled in one step. A file record can also be built from a
 * ranked show-data bean. That path copies the file fields across and finds a numeric chat id,
 * either taken directly or picked out of a colon-separated container string by skipping the
 * current user's id. The paging fields carry this query's id and the id of the first query in the
 * same paged series.
 */
package com.baidu.hi.search.entity.json;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.annotation.JSONField;
import com.baidu.hi.ArHolderA;
import com.baidu.hi.utils.LogUtil;
import com.baidu.hi.utils.StringCheckUtils;

import java.util.List;
import java.util.Objects;

import account2.AccountManager2;

import search.FileSearchLogic;

/**
 * 搜索结果中的文件json实体
 */
public class GlobalFileSearchResultJsonEntity extends ArHolderA {

    /**
     * Count reported by the server; nothing here ties it to how many records itemsEntities holds
     * after parsing.
     */
    private int total;

    @JSONField(name = "has_more")
    private boolean hasMore;

    @JSONField(name = "query_kw")
    private String queryKw;

    //当前查询为分页查询时
    @JSONField(name = "query_id")
    private String queryId;

    //当本查询结果为分页查询的结果时,查询id(query_id)对应的第一次请求查询id
    @JSONField(name = "parent_query_id")
    private String queryParentId;

    /**
     * Raw JSON text of the result array, kept beside the parsed list and returned unchanged by
     * getDocs and toString.
     */
    @SuppressWarnings("all")
    private String docs;

    private GlobalFileSearchResultDocs globalFileSearchResultDocs;
    /**
     * Parsed form of docs; null until setDocs receives non-blank text or setItemsEntities is
     * called.
     */
    private List<GlobalFileSearchResultDocs> itemsEntities;

    /**
     * Parses non-blank text as a JSON array of file records into itemsEntities, then stores the
     * raw text. Null or blank text skips parsing, so a list set earlier stays while docs itself is
     * still overwritten. A malformed array makes fastjson throw before docs is stored.
     */
    public void setDocs(String docs) {
        if (StringCheckUtils.isNotBlank(docs)) {
            itemsEntities = JSON.parseArray(docs, GlobalFileSearchResultDocs.class);
        }
        this.docs = docs;
    }

    public String getDocs() {
        return docs;
    }

    public boolean getHasMore() {
        return hasMore;
    }

    public List<GlobalFileSearchResultDocs> getItemsEntities() {
        return itemsEntities;
    }

    public String getQueryId() {
        return queryId;
    }

    public String getQueryKw() {
        return queryKw;
    }

    public String getQueryParentId() {
        return queryParentId;
    }

    public int getTotal() {
        return total;
    }

    public void setHasMore(boolean hasMore) {
        this.hasMore = hasMore;
    }

    /**
     * Replaces only the parsed list and leaves docs untouched, so after this call the two can hold
     * different results.
     */
    public void setItemsEntities(List<GlobalFileSearchResultDocs> itemsEntities) {
        this.itemsEntities = itemsEntities;
    }

    public void setQueryId(String queryId) {
        this.queryId = queryId;
    }

    public void setQueryKw(String queryKw) {
        this.queryKw = queryKw;
    }

    public void setQueryParentId(String queryParentId) {
        this.queryParentId = queryParentId;
    }

    public void setTotal(int total) {
        this.total = total;
    }

    @Override
    @NonNull
    public String toString() {
        // Prints only total, hasMore, queryKw and the raw docs string; the query ids and the
        // parsed list are left out.
        return "GlobalFileSearchResultJsonEntity{" +
                "total=" + total +
                ", has_more=" + hasMore +
                ", query_kw='" + queryKw + '\'' +
                ", docs=" + docs +
                '}';
    }

    /**
     * 单个文件实体
     */
    public static class GlobalFileSearchResultDocs extends ArHolderA {
        private String fid;

        @JSONField(name = "cloud_fid")
        private String cloudFid;

        private String secFid;

        private String filename;

        @JSONField(name = "fileext")
        private String fileExt;
        @JSONField(name = "filetype")
        private int fileType;

        @JSONField(name = "isdir")
        private int isDir;

        @JSONField(name = "parentfid")
        private String parentFid;

        private String username;

        @JSONField(name = "realname")
        private String realName;

        @JSONField(name = "ctime")
        private String ctime;
        @JSONField(name = "last_edit_time")
        private long editTime;
        @JSONField(name = "create_time")
        private long createTime;
        private long size;
        private String source;

        /**
         * Defaults to 1, so a record whose JSON lacks allow_download, or one built by
         * createFromShowData, reads 1.
         */
        @JSONField(name = "allow_download")
        private int allowDownload = 1;

        /**
         * Also defaults to 1 when the key is absent, but createFromShowData overwrites it with the
         * source file's value.
         */
        @JSONField(name = "allow_view")
        private int allowView = 1;

        //本次搜索关键词高亮
        @JSONField(name = "high_light")
        private String highLight;

        private String subject;

        @JSONField(name = "master_id")
        private long masterId;

        @JSONField(name = "recurrence_id")
        private long recurrenceId;
        /**
         * Has no JSONField, so fastjson matches it through its property name, unlike the annotated
         * fields around it.
         */
        private long calendarID;

        @JSONField(name = "chatid")
        private long chatId;
        private String version;

        /**
         * Text form of the chat type; createFromShowData stores the decimal string of the legacy
         * chat type number here.
         */
        @JSONField(name = "chattype")
        private String searchChatType;

        private long uid;
        private String content;

        /**
         * Builds a record from a ranked show-data bean, or returns null in three cases: the bean
         * has no file info, no chat id can be found, or the chat id or creator uid is not a
         * decimal long. The bean's title goes into highLight and its creator name into realName.
         * Fields with no source in the bean, such as cloudFid, isDir, parentFid and the times,
         * keep their defaults.
         */
        public static @Nullable GlobalFileSearchResultDocs createFromShowData(@NonNull RankedShowDataBean dataBean) {
            RankedFileInfoBean fileInfo = dataBean.getFileInfo();
            if (fileInfo == null) {
                return null;
            }
            GlobalFileSearchResultDocs docs = new GlobalFileSearchResultDocs();
            docs.setFid(fileInfo.getFileId());
            docs.setFilename(fileInfo.getFileName());
            docs.setFileExt(fileInfo.getFileExtension());
            docs.setSize(fileInfo.getFileSize());
            docs.setRealName(dataBean.getCreatorName());
            docs.setSource(fileInfo.getSource());
            docs.setAllowView(fileInfo.getAllowView());
            docs.setVersion(fileInfo.getVersion());
            docs.setHighLight(dataBean.getTitle());
            // Converts the file's chat type to the legacy numeric form and keeps its decimal text.
            docs.setSearchChatType(String.valueOf(FileSearchLogic.getInstance().toLegacyChatType(fileInfo.getChatType())));
            try {
                String chatId = fileInfo.getChatId();
                // A direct chat id always wins. Only when it is null is the container string split
                // on ':' and the current user's id skipped. Each segment that differs from that id
                // overwrites chatId, so the last one wins. For user 100, container "100:200" gives
                // "200", "100:200:300" gives "300", and "100:100" leaves chatId null.
                if (chatId == null && fileInfo.getFileContainer() != null) {
                    // Turned into text because the container segments are compared as strings with
                    // Objects.equals.
                    String userId = String.valueOf(AccountManager2.getInstance().getUserIdValue());
                    String[] chatInfo = fileInfo.getFileContainer().split(":");
                    for (String s : chatInfo) {
                        if (!Objects.equals(s, userId)) {
                            chatId = s;
                        }
                    }
                }
                // Reached when the bean had no chat id and either no container or one whose
                // segments all equal the current user's id; the record is dropped.
                if (chatId == null) {
                    LogUtil.e("GlobalFileSearchResultDocs", "chatId invalid: " + fileInfo.getChatId() + "|" + fileInfo.getFileContainer());
                    return null;
                }
                // Long.parseLong throws NumberFormatException for a segment such as "group", and
                // the catch below turns that into a null result.
                docs.setChatId(Long.parseLong(chatId));
                // The creator uid is parsed only when present; otherwise uid stays 0.
                if (dataBean.getCreatorUid() != null) {
                    docs.setUid(Long.parseLong(dataBean.getCreatorUid()));
                }
            } catch (NumberFormatException e) {
                // Any unparsable chat id or creator uid ends here, so a bad creator uid drops the
                // whole record rather than leaving uid at 0.
                LogUtil.e("GlobalFileSearchResultDocs", "", e);
                return null;
            }
            return docs;
        }

        public int getAllowDownload() {
            return allowDownload;
        }

        public int getAllowView() {
            return allowView;
        }

        public long getCalendarID() {
            return calendarID;
        }

        public long getChatId() {
            return chatId;
        }

        public String getCloudFid() {
            return cloudFid;
        }

        public String getContent() {
            return content;
        }

        public long getCreateTime() {
            return createTime;
        }

        public String getCtime() {
            return ctime;
        }

        public long getEditTime() {
            return editTime;
        }

        public String getFid() {
            return fid;
        }

        public String getFileExt() {
            return fileExt;
        }

        public int getFileType() {
            return fileType;
        }

        public String getFilename() {
            return filename;
        }

        public String getHighLight() {
            return highLight;
        }

        public int getIsDir() {
            return isDir;
        }

        public long getMasterId() {
            return masterId;
        }

        public String getParentFid() {
            return parentFid;
        }

        public String getRealName() {
            return realName;
        }

        public long getRecurrenceId() {
            return recurrenceId;
        }

        public String getSearchChatType() {
            return searchChatType;
        }

        public String getSecFid() {
            return secFid;
        }

        public long getSize() {
            return size;
        }

        public String getSource() {
            return source;
        }

        public String getSubject() {
            return subject;
        }

        public long getUid() {
            return uid;
        }

        public String getUsername() {
            return username;
        }

        public String getVersion() {
            return version;
        }

        public void setAllowDownload(int allowDownload) {
            this.allowDownload = allowDownload;
        }

        public void setAllowView(int allowView) {
            this.allowView = allowView;
        }

        public void setCalendarID(long calendarID) {
            this.calendarID = calendarID;
        }

        public void setChatId(long chatId) {
            this.chatId = chatId;
        }

        public void setCloudFid(String cloudFid) {
            this.cloudFid = cloudFid;
        }

        public void setContent(String content) {
            this.content = content;
        }

        public void setCreateTime(long createTime) {
            this.createTime = createTime;
        }

        public void setCtime(String ctime) {
            this.ctime = ctime;
        }

        public void setEditTime(long editTime) {
            this.editTime = editTime;
        }

        public void setFid(String fid) {
            this.fid = fid;
        }

        public void setFileExt(String fileExt) {
            this.fileExt = fileExt;
        }

        public void setFileType(int fileType) {
            this.fileType = fileType;
        }

        public void setFilename(String filename) {
            this.filename = filename;
        }

        public void setHighLight(String highLight) {
            this.highLight = highLight;
        }

        public void setIsDir(int isDir) {
            this.isDir = isDir;
        }

        public void setMasterId(long masterId) {
            this.masterId = masterId;
        }

        public void setParentFid(String parentFid) {
            this.parentFid = parentFid;
        }

        public void setRealName(String realName) {
            this.realName = realName;
        }

        public void setRecurrenceId(long recurrenceId) {
            this.recurrenceId = recurrenceId;
        }

        public void setSearchChatType(String searchChatType) {
            this.searchChatType = searchChatType;
        }

        public void setSecFid(String secFid) {
            this.secFid = secFid;
        }

        public void setSize(long size) {
            this.size = size;
        }

        public void setSource(String source) {
            this.source = source;
        }

        public void setSubject(String subject) {
            this.subject = subject;
        }

        public void setUid(long uid) {
            this.uid = uid;
        }

        public void setUsername(String username) {
            this.username = username;
        }

        public void setVersion(String version) {
            this.version = version;
        }

        @Override
        @NonNull
        public String toString() {
            // Prints every field except createTime, with searchChatType labelled chatType.
            return "GlobalFileSearchResultDocs{" +
                    "fid='" + fid + '\'' +
                    ", secFid='" + secFid + '\'' +
                    ", filename='" + filename + '\'' +
                    ", fileExt='" + fileExt + '\'' +
                    ", fileType=" + fileType +
                    ", isDir=" + isDir +
                    ", parentFid='" + parentFid + '\'' +
                    ", username='" + username + '\'' +
                    ", realName='" + realName + '\'' +
                    ", ctime='" + ctime + '\'' +
                    ", editTime=" + editTime +
                    ", size=" + size +
                    ", source='" + source + '\'' +
                    ", allowDownload=" + allowDownload +
                    ", allowView=" + allowView +
                    ", highLight='" + highLight + '\'' +
                    ", subject='" + subject + '\'' +
                    ", masterId=" + masterId +
                    ", recurrenceId=" + recurrenceId +
                    ", calendarID=" + calendarID +
                    ", chatId=" + chatId +
                    ", version='" + version + '\'' +
                    ", chatType='" + searchChatType + '\'' +
                    ", uid=" + uid +
                    ", cloudFid='" + cloudFid + '\'' +
                    ", content='" + content + '\'' +
                    '}';
        }
    }
}
