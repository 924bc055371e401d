/*
 * Chat entity for one public account. It holds ids, name, description, block and scheme flags,
 * timestamps, and raw JSON for enums and profile, which is parsed into objects when set. Its
 * ChatEntity overrides give fixed answers (chat type 7, status 0, terminal type 0, validated 1)
 * and use the account id as imid. getBlockScheme and getScheme supply defaults when the stored
 * value is unset. msgReadSbmi is reached through two accessor pairs, MsgReadSbmi and Sbmi.
 */
package com.baidu.hi.entity;

import android.text.TextUtils;

import java.io.Serializable;

/**
 * 公众号实体类
 */
public class PublicAccount extends ChatEntity implements Serializable {
    private static final long serialVersionUID = 1L;
    private long agentId;
    private long id;
    private String name;
    private String description;
    private int order;

    private long lastupdateTime;
    private int block;
    private int tempValidate;
    private int ability;
    private long lm;
    private int openevent;
    /**
     * Marked deprecated, yet getMsgReadSbmi, getSbmi and both matching setters still read or write
     * it.
     */
    @Deprecated
    private long msgReadSbmi;
    private int scheme;
    /**
     * -1 marks blockScheme as unset, and getBlockScheme then derives a value from block instead.
     */
    private int blockScheme = -1;

    /**
     * -1 stays the corp id until setCorpId is called.
     */
    private long corpId = -1;

    private String sortPinyin;
    private String headMd5;
    private String urlHeader;
    private int timestamp;
    private String enumJson;
    private String profileJson;
    private String verifyInfo = null;
    private boolean followed;

    public int getBlockScheme() {
        // The stored blockScheme is returned unchanged when set. When it is -1, block 0 maps to 1,
        // block 1 maps to 3, and any other block maps to 2 (e.g. block 5 gives 2). The mapped
        // value is not stored back.
        int blockR = blockScheme;
        if (blockR == -1) {
            if (block == 0) {
                blockR = 1;
            } else if (block == 1) {
                blockR = 3;
            } else {
                blockR = 2;
            }
        }
        return blockR;
    }

    public int getScheme() {
        // This getter writes: a scheme of 0 is replaced by 1 and kept. After the first call,
        // toString shows 1 instead of 0.
        if (scheme == 0) {
            scheme = 1;
        }
        return scheme;
    }

    public void setEnumJson(String json) {
        enumJson = json;
        // A null or empty string still updates enumJson but keeps whatever publicEnums held
        // before, so the parsed object is not cleared.
        if (!TextUtils.isEmpty(enumJson)) {
            publicEnums = PublicEnums.parseEnumsFromJson(enumJson);
        }
    }

    public void setProfileJson(String profileJson) {
        this.profileJson = profileJson;
        // Same rule as setEnumJson: an empty profileJson leaves the earlier publicProfile in
        // place.
        if (!TextUtils.isEmpty(profileJson)) {
            publicProfile = PublicProfile.parseProfileFromJson(profileJson);
        }
    }

    /**
     * These two are set only by parsing in setEnumJson and setProfileJson; no setter takes them
     * directly.
     */
    private PublicEnums publicEnums;
    private PublicProfile publicProfile;

    public int getAbility() {
        return ability;
    }

    /**
     * 返回公众号ID
     *
     * @return 公众号ID
     */
    public long getAccountId() {
        return id;
    }

    /**
     * 获取公众号agentid
     *
     * @return 公众号agentid
     */
    public long getAgentId() {
        return agentId;
    }

    public int getBlock() {
        return block;
    }

    @Override
    public int getChatType() {
        return 7;
    }

    public long getCorpId() {
        return corpId;
    }

    public String getDescription() {
        return description;
    }

    public String getEnumJson() {
        return enumJson;
    }

    @Override
    public String getHeadMd5() {
        return headMd5;
    }

    @Override
    public long getImid() {
        // The imid is the same id that getAccountId returns, not agentId.
        return id;
    }

    public long getLm() {
        return lm;
    }

    public long getMsgReadSbmi() {
        return msgReadSbmi;
    }

    public String getName() {
        return name;
    }

    public int getOpenEvent() {
        return openevent;
    }

    public int getOrder() {
        return order;
    }

    public String getPicURL() {
        return urlHeader;
    }

    public String getProfileJson() {
        return profileJson;
    }

    public PublicEnums getPublicEnums() {
        return publicEnums;
    }

    public PublicProfile getPublicProfile() {
        return publicProfile;
    }

    public long getSbmi() {
        return msgReadSbmi;
    }

    @Override
    public String getShowName() {

        return name;
    }

    public String getSortPinyin() {
        return sortPinyin;
    }

    @Override
    public int getStatus() {
        return 0;
    }

    public int getTempValidate() {
        return tempValidate;
    }

    @Override
    public int getTernimalType() {
        return 0;
    }

    public int getTimestamp() {
        return timestamp;
    }

    public long getUpdateTime() {
        return lastupdateTime;
    }

    @Override
    public int getValidated() {
        return 1;
    }

    public String getVerify() {
        return verifyInfo;
    }

    public boolean isFollowed() {
        return followed;
    }

    public boolean isOpenEvent() {
        // True only when openevent equals 1 exactly; 0, 2 or any other value counts as off.
        boolean isOpenRemind = false;
        if (openevent == 1) {
            isOpenRemind = true;
        }
        return isOpenRemind;
    }

    public void setAbility(int ability) {
        this.ability = ability;
    }

    /**
     * 设置公众号Id
     *
     * @param id 公众号ID
     */
    public void setAccountId(long id) {
        this.id = id;
    }

    /**
     * 设置agentid
     *
     * @param agentId 公众号agentid
     */
    public void setAgentId(long agentId) {
        this.agentId = agentId;
    }

    public void setBlock(int block) {
        this.block = block;
    }

    public void setBlockScheme(int blockScheme) {
        this.blockScheme = blockScheme;
    }

    public void setCorpId(long corpId) {
        this.corpId = corpId;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setFollowed(boolean followed) {
        this.followed = followed;
    }

    public void setHeadMd5(String headMd5) {
        this.headMd5 = headMd5;
    }

    public void setLm(long lm) {
        this.lm = lm;
    }

    public void setMsgReadSbmi(long msgReadSbmi) {
        this.msgReadSbmi = msgReadSbmi;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setOpenEvent(int openevent) {
        this.openevent = openevent;
    }

    public void setOrder(int order) {
        this.order = order;
    }

    public void setPicURL(String urlHeader) {
        this.urlHeader = urlHeader;
    }

    public void setSbmi(long msgReadSbmi) {
        this.msgReadSbmi = msgReadSbmi;
    }

    public void setScheme(int scheme) {
        this.scheme = scheme;
    }

    public void setSortPinyin(String sortPinyin) {
        this.sortPinyin = sortPinyin;
    }

    public void setTempValidate(int tempValidate) {
        this.tempValidate = tempValidate;
    }

    public void setTimestamp(int timestamp) {
        this.timestamp = timestamp;
    }

    public void setUpdateTime(long updateTime) {
        this.lastupdateTime = updateTime;
    }

    public void setVerify(String verify) {
        this.verifyInfo = verify;
    }

    @Override
    public String toString() {
        // Prints the raw blockScheme and scheme fields, so an unset blockScheme shows -1 here even
        // though getBlockScheme would derive a value.
        return "PublicAccount{" +
                "name='" + name + '\'' +
                ", id=" + id +
                ", block=" + block +
                ", blockScheme=" + blockScheme +
                ", scheme=" + scheme +
                ", followed=" + followed +
                '}';
    }
}
