/*
 * Models a mention target shown in a group chat: a type tag, a display name, a numeric id and, for
 * robot entries, the bdid, userid and avatar tag; it also extends ArHolderA and is Serializable.
 * Each constructor fills uid with the decimal text of the id it is given. The avatar tag is always
 * stored through setAvatarMD5, which trims a trailing extension.
 */
package com.baidu.hi.entity;

import android.text.TextUtils;

import com.baidu.hi.ArHolderA;

import java.io.Serializable;

/** 群聊中显示的@ U的对象 **/
public class CharacterContacts extends ArHolderA implements Serializable {
    /** 区分组聊还是机器人的标识 **/
    private String type;
    private String name;
    private Long id;
    /** 机器人头像sTag **/
    private String avatarMD5;
    /** 机器人id **/
    private String uid;
    /** 机器人id**/
    private String bdid;
    /** 企业id **/
    private Long corpid;
    /** 机器人chatid-string **/
    private String userid;
    /** sessionid **/
    private String sessionid;

    /**
     * 构造器
     * 
     * @param type
     * @param name
     * @param id
     */
    public CharacterContacts(final String type, final String name, final Long id) {
        // uid comes from String.valueOf on the boxed id, so a null id gives the text "null" in uid
        // while id itself stays null.
        this.type = type;
        this.name = name;
        this.id = id;
        uid = String.valueOf(id);
    }

    /**
     * 构造器
     * 
     * @param type
     * @param name
     * @param bdid
     * @param userid
     * @param id
     */
    public CharacterContacts(final String type, final String name, final String bdid, final String userid,
            final long id) {
        // id is not stored here, only its text in uid, so getId returns null for entries built
        // through this constructor.
        this.type = type;
        this.name = name;
        this.bdid = bdid;
        this.userid = userid;
        uid = String.valueOf(id);
    }

    /**
     * 构造器
     * 
     * @param type
     * @param name
     * @param bdid
     * @param userid
     * @param id
     * @param avatarMD5
     */
    public CharacterContacts(final String type, final String name, final String bdid, final String userid,
            final long id, final String avatarMD5) {
        // Passing avatarMD5 through the setter applies the extension trimming instead of storing
        // the raw value.
        this(type, name, bdid, userid, id);
        setAvatarMD5(avatarMD5);
    }

    public String getAvatarMD5() {
        return avatarMD5;
    }

    public String getBdid() {
        return bdid;
    }

    /** 企业id **/
    public Long getCorpid() {
        return corpid;
    }

    public Long getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    /** sessionid **/
    public String getSessionid() {
        return sessionid;
    }

    public String getType() {
        return type;
    }

    public String getUid() {
        return uid;
    }

    /** 内部chatID **/
    public String getUserid() {
        return userid;
    }

    public void setAvatarMD5(final String avatarMD5) {
        // Example: "a1b2.jpg" becomes "a1b2"; ".jpg" stays as is because its dot sits at index 0;
        // null and "" are stored unchanged.
        String result = avatarMD5;
        if (!TextUtils.isEmpty(result)) {
            int index = result.indexOf(".");
            // Keep only the part before the first dot, unless the dot is the first character.
            if (index > 0) {
                result = result.substring(0, index);
            }
        }
        this.avatarMD5 = result;
    }

    public void setBdid(final String bdid) {
        this.bdid = bdid;
    }

    /**
     * The long is boxed into corpid, and getCorpid returns null until this is called.
     */
    public void setCorpid(final long corpId) {
        corpid = corpId;
    }

    public void setId(final Long id) {
        this.id = id;
    }

    public void setName(final String name) {
        this.name = name;
    }

    public void setSessionid(final String sessionid) {
        this.sessionid = sessionid;
    }

    public void setType(final String type) {
        this.type = type;
    }

    public void setUid(final String uid) {
        this.uid = uid;
    }

    public void setUserid(final String userid) {
        this.userid = userid;
    }
}
