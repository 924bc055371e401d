/*
 * Base for mixed-data items that stand for a character with a numeric cid, a name and an optional
 * avatar hash. The fields are set by the constructors or by createFromJsonObj from a JSON object.
 * The name is what getDisplayName and getDCContent show.
 */
package com.baidu.hi.parser;

import com.alibaba.fastjson.JSONObject;

/**
 * @Description: @消息
 */
public abstract class CharacterItem extends MixDataItem {

    private static final long serialVersionUID = 8762700855370576969L;

    private long cid;
    private String name;
    private String avatarMd5;

    public CharacterItem(final long cid, final String name) {
        super();
        this.cid = cid;
        this.name = name;
    }

    public CharacterItem(final long cid, final String name, final String avatarMd5) {
        this.cid = cid;
        this.name = name;
        this.avatarMd5 = avatarMd5;
    }

    public CharacterItem(final String id, final String type, final JSONObject content) {
        super(id, type, content);
    }

    @Override
    public void createFromJsonObj(final JSONObject content) {
        // cid arrives as a string and goes through the inherited parseLong; the avatar hash is not
        // read from JSON and keeps its current value.
        cid = parseLong(content.getString("cid"));
        name = content.getString("name");
    }

    @Override
    public CharSequence getDCContent() {
        return getDisplayName();
    }

    @Override
    public String getDisplayName() {
        return name;
    }

    public String getAvatarMd5() {
        return avatarMd5;
    }

    public long getCid() {
        return cid;
    }

    public String getName() {
        return name;
    }

    public void setAvatarMd5(final String pAvatarMd5) {
        this.avatarMd5 = pAvatarMd5;
    }

    public void setCid(final long pCid) {
        this.cid = pCid;
    }

    public void setName(final String pName) {
        this.name = pName;
    }
}
