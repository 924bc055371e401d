/*
 * Describes one file hit from a search. Most fields bind from JSON keys, some under other names
 * through @JSONField (chatid, chattype, from_name, extends), and two setters expand nested JSON
 * strings. setDetail parses the detail object and overwrites body, createTime, from, fromName, id,
 * size and tag, while setStrExtends turns the extends string into the nested Extends bean. Because
 * setDetail writes the same fields as the plain setters, whichever runs later wins, so a detail
 * string parsed after setBody replaces that body.
 */
package com.baidu.hi.search.entity.json;

import androidx.annotation.NonNull;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.annotation.JSONField;
import com.baidu.hi.BaseJsonEntity;
import com.baidu.hi.utils.StringCheckUtils;

public class FileSearchItemsJsonEntity extends BaseJsonEntity {

    /**
     * 将detail字符串解析，并填充body、createTime、from、fromName、id、size、tag字段。
     *
     * @param detail 需要解析的字符串
     */
    public void setDetail(final String detail) {
        // detail must be non-empty JSON object text, since unlike setStrExtends there is no blank
        // check before parsing; a failure at this step leaves every field, detail included,
        // unchanged.
        JSONObject jsonObject = JSON.parseObject(detail);
        this.body = jsonObject.getString("body");
        this.createTime = jsonObject.getString("createTime");
        // getLongValue gives 0 for a missing key, so an absent from, id or size becomes 0 rather
        // than keeping an earlier value; a missing string key becomes null the same way.
        this.from = jsonObject.getLongValue("from");
        // The detail object spells this key from_name, the same name that @JSONField gives
        // fromName for top-level binding.
        this.fromName = jsonObject.getString("from_name");
        this.id = jsonObject.getLongValue("id");
        this.size = jsonObject.getLongValue("size");
        this.tag = jsonObject.getString("tag");
        // detail is stored last, only after every parsed field has been written.
        this.detail = detail;
    }

    /**
     * 将extends字符串解析为Extends对象。
     *
     * @param strExtends 需要解析的字符串
     */
    public void setStrExtends(final String strExtends) {
        // Text that StringCheckUtils.isNotBlank rejects skips parsing, leaving anExtends as it was
        // while strExtends is still overwritten.
        if (StringCheckUtils.isNotBlank(strExtends)) {
            this.anExtends = JSON.parseObject(strExtends, Extends.class);
        }
        this.strExtends = strExtends;
    }

    @NonNull
    @Override
    public String toString() {
        // Prints only chatId, searchChatType, count, body, createTime, id and anExtends; from,
        // fromName, size, tag and the raw strings are left out.
        return "chatId->" + getChatId() + ", searchChatType->" + getSearchChatType() + ", count->" + getCount() + ", body->" + getBody() + ", createTime->" + getCreateTime() + ", id->" + getId() + ", anExtends->" + getAnExtends();
    }

    /**
     * Returns null until setStrExtends has parsed a non-blank string, so callers must check it
     * before use.
     */
    public Extends getAnExtends() {
        return anExtends;
    }

    public String getBody() {
        return body;
    }

    public long getChatId() {
        return chatId;
    }

    public int getCount() {
        return count;
    }

    public String getCreateTime() {
        return createTime;
    }

    public String getDetail() {
        return detail;
    }

    public long getFrom() {
        return from;
    }

    public String getFromName() {
        return fromName;
    }

    public long getId() {
        return id;
    }

    public int getSearchChatType() {
        return searchChatType;
    }

    public long getSize() {
        return size;
    }


    /**
     * extends
     */
    private Extends anExtends;

    /**
     * body
     */
    private String body;

    /**
     * chatId
     */
    @JSONField(name = "chatid")
    private long chatId;

    /**
     * count
     */
    private int count;

    /**
     * createTime
     */
    private String createTime;

    /**
     * detail
     */
    private String detail;

    /**
     * from
     */
    private long from;

    /**
     * fromName
     */
    @JSONField(name = "from_name")
    private String fromName;

    /**
     * id
     */
    private long id;

    /**
     * searchChatType
     */
    @JSONField(name = "chattype")
    private int searchChatType;

    /**
     * size
     */
    private long size;

    /**
     * strExtends
     */
    @JSONField(name = "extends")
    private String strExtends;

    /**
     * tag
     */
    private String tag;

    public void setBody(String body) {
        this.body = body;
    }

    public void setChatId(long chatId) {
        this.chatId = chatId;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public void setCreateTime(String createTime) {
        this.createTime = createTime;
    }

    public void setFrom(long from) {
        this.from = from;
    }

    public void setFromName(String fromName) {
        this.fromName = fromName;
    }

    public void setId(long id) {
        this.id = id;
    }

    public void setSearchChatType(int searchChatType) {
        this.searchChatType = searchChatType;
    }

    public void setSize(long size) {
        this.size = size;
    }

    public void setTag(String tag) {
        this.tag = tag;
    }

    public String getTag() {
        return tag;
    }

    public String getStrExtends() {
        return strExtends;
    }

    /**
     * Bean for the parsed extends string; only repoName has a renamed JSON key, and every other
     * field binds under its own name.
     */
    public static class Extends extends BaseJsonEntity {
        /**
         * alreadyDownload
         */
        private boolean alreadyDownload;

        /**
         * ct
         */
        private int ct;

        /**
         * curl
         */
        private String curl;

        /**
         * docUrl
         */
        private String docUrl;

        /**
         * dt
         */
        private long dt;

        /**
         * fid
         */
        private String fid;

        /**
         * fm
         */
        private String fm;

        /**
         * fn
         */
        private String fn;

        /**
         * ft
         */
        private long ft;

        /**
         * realname
         */
        private String realname;

        /**
         * repoName
         */
        @JSONField(name = "repo_name")
        private String repoName;

        /**
         * up
         */
        private String up;

        /**
         * vurl
         */
        private String vurl;

        /**
         * canDelete, like alreadyDownload, is a boolean that stays false unless the JSON or a
         * setter supplies a value.
         */
        private boolean canDelete;
        
        public void setCt(int ct) {
            this.ct = ct;
        }

        public void setCurl(String curl) {
            this.curl = curl;
        }

        public void setDocUrl(String docUrl) {
            this.docUrl = docUrl;
        }

        public void setDt(long dt) {
            this.dt = dt;
        }

        public void setFid(String fid) {
            this.fid = fid;
        }

        public void setFm(String fm) {
            this.fm = fm;
        }
        
        public void setFn(String fn) {
            this.fn = fn;
        }

        public void setFt(long ft) {
            this.ft = ft;
        }

        public void setRealname(String realname) {
            this.realname = realname;
        }

        public void setRepoName(String repoName) {
            this.repoName = repoName;
        }

        public void setUp(String up) {
            this.up = up;
        }

        public void setVurl(String vurl) {
            this.vurl = vurl;
        }

        public void setAlreadyDownload(boolean alreadyDownload) {
            this.alreadyDownload = alreadyDownload;
        }

        public void setCanDelete(boolean canDelete) {
            this.canDelete = canDelete;
        }
        
        public boolean isCanDelete() {
            return canDelete;
        }

        public int getCt() {
            return ct;
        }

        public String getCurl() {
            return curl;
        }

        public String getDocUrl() {
            return docUrl;
        }

        public long getDt() {
            return dt;
        }

        public String getFid() {
            return fid;
        }

        public String getFm() {
            return fm;
        }

        public String getFn() {
            return fn;
        }

        public long getFt() {
            return ft;
        }

        public String getRealname() {
            return realname;
        }

        public String getRepoName() {
            return repoName;
        }

        public String getUp() {
            return up;
        }

        public String getVurl() {
            return vurl;
        }

        public boolean isAlreadyDownload() {
            return alreadyDownload;
        }

        @NonNull
        @Override
        public String toString() {
            // Prints only fid, so two Extends values with the same fid look identical inside
            // FileSearchItemsJsonEntity.toString.
            return "fid->" + "[" + getFid() + "]";
        }
    }
}
