/*
 * Holds one app or public-account record as fastjson binds it from JSON, with one field per key
 * and a plain getter and setter for each. Most fields use the JSON key as their own snake_case
 * name, and @JSONField remaps only the keys that can't or don't match a Java field name. A few
 * fields start at non-zero defaults, so an object whose JSON lacks those keys still reports a
 * distinct value instead of 0 or false. No method reads another field or checks its input, so
 * every setter accepts any value, including null for references.
 */
package com.baidu.hi.eapp.entity.json;

import com.alibaba.fastjson.annotation.JSONField;
import com.baidu.hi.BaseJsonEntity;

import java.util.List;

public class EappAndPublicComplexJsonEntity extends BaseJsonEntity {

    private long puid;
    private int type;
    private String name;
    private String logo;
    private int class_id;
    private long agent_id;
    private String pic_url;
    private String profile;
    private String ios_url;
    private String android_url;
    private int android_ver;
    private int func;
    private long app_agent_id;
    /**
     * The JSON key is "new", a reserved word in Java, so the field carries another name and this
     * annotation binds it; isNew() and setNew() read and write it.
     */
    @JSONField(name = "new")
    private boolean isNew;

    /**
     * Held by reference: setDomain stores the list it is given and getDomain hands back that same
     * list, so a caller's later changes to it show through here.
     */
    private List<String> domain;

    private long corp_id;

    private String description;

    private String mobile_url;

    private String verify_info;

    private long last_update_time;

    private int auth_confirm_status;

    private String extension;

    /**
     * Starts at 1 rather than 0, so a record whose JSON has no ability key reports 1.
     */
    private int ability = 1;

    private String menu;
    private int spec_class_id;

    private String web_url;

    private String web_cache;

    private int data_code;

    private String frame_url;
    private String frame_md5;
    private int frame_ver;
    /**
     * Starts at -1, as do m_install_type and android_type below, so an object whose JSON lacks the
     * key reports -1 rather than 0.
     */
    private int frame_type = -1;
    private int order;
    private int m_install_type = -1;
    private String ios_install_url;
    private int alerts;
    private int m_install_ver;

    private int openevent;
    /**
     * Binds the snake_case key message_scheme to a camelCase field; the plain snake_case fields
     * need no annotation because their names already match their keys.
     */
    @JSONField(name = "message_scheme")
    private int messageScheme;
    private String android_md5;
    private String android_pkg_name;
    private int android_type = -1;

    /**
     * A byte, so only values from -128 to 127 fit.
     */
    private byte js_permission;

    private int block;
    private long lm;

    private int nopwd_status;

    /**
     * Starts true, so a record whose JSON lacks this key counts as followed until the key or
     * setFollowed says otherwise.
     */
    private boolean followed = true;

    /**
     * Binds the key search_tags to a camelCase field, in the same way as messageScheme.
     */
    @JSONField(name = "search_tags")
    private String searchTags;

    /**
     * Returns null when neither the JSON nor setSearchTags supplied a value.
     */
    public String getSearchTags() {
        return searchTags;
    }

    public void setSearchTags(String searchTags) {
        this.searchTags = searchTags;
    }

    public int getAbility() {
        return ability;
    }

    public long getAgent_id() {
        return agent_id;
    }

    public int getAlerts() {
        return alerts;
    }

    public String getAndroid_md5() {
        return android_md5;
    }

    public String getAndroid_pkg_name() {
        return android_pkg_name;
    }

    /**
     * Returns -1 when nothing has set the field, because of its default.
     */
    public int getAndroid_type() {
        return android_type;
    }

    public String getAndroid_url() {
        return android_url;
    }

    public int getAndroid_ver() {
        return android_ver;
    }

    public long getApp_agent_id() {
        return app_agent_id;
    }

    public int getAuth_confirm_status() {
        return auth_confirm_status;
    }

    public int getBlock() {
        return block;
    }

    public int getClass_id() {
        return class_id;
    }

    public long getCorp_id() {
        return corp_id;
    }

    public int getData_code() {
        return data_code;
    }

    public String getDescription() {
        return description;
    }

    public List<String> getDomain() {
        return domain;
    }

    public String getExtension() {
        return extension;
    }

    public String getFrame_md5() {
        return frame_md5;
    }

    public int getFrame_type() {
        return frame_type;
    }

    public String getFrame_url() {
        return frame_url;
    }

    public int getFrame_ver() {
        return frame_ver;
    }

    public int getFunc() {
        return func;
    }

    public String getIos_install_url() {
        return ios_install_url;
    }

    public String getIos_url() {
        return ios_url;
    }

    public byte getJs_permission() {
        return js_permission;
    }

    public long getLast_update_time() {
        return last_update_time;
    }

    public long getLm() {
        return lm;
    }

    public String getLogo() {
        return logo;
    }

    public int getM_install_type() {
        return m_install_type;
    }

    public int getM_install_ver() {
        return m_install_ver;
    }

    public String getMenu() {
        return menu;
    }

    public int getMessageScheme() {
        return messageScheme;
    }

    public String getMobile_url() {
        return mobile_url;
    }

    public String getName() {
        return name;
    }

    public int getNopwd_status() {
        return nopwd_status;
    }

    /**
     * Unlike the other accessors, this name is not the field name: the field is spelled openevent,
     * while the getter and setter say OpenEvent.
     */
    public int getOpenEvent() {
        return openevent;
    }

    public int getOrder() {
        return order;
    }

    public String getPic_url() {
        return pic_url;
    }

    public String getProfile() {
        return profile;
    }

    public long getPuid() {
        return puid;
    }

    public int getSpec_class_id() {
        return spec_class_id;
    }

    public int getType() {
        return type;
    }

    public String getVerify_info() {
        return verify_info;
    }

    public String getWeb_cache() {
        return web_cache;
    }

    public String getWeb_url() {
        return web_url;
    }

    /**
     * Returns true unless the JSON or setFollowed stored false, because of the field's default.
     */
    public boolean isFollowed() {
        return followed;
    }

    /**
     * Returns the value bound from the JSON key new; it is false unless that key was present and
     * true, or setNew stored true.
     */
    public boolean isNew() {
        return isNew;
    }

    public void setAbility(int ability) {
        this.ability = ability;
    }

    public void setAgent_id(long agent_id) {
        this.agent_id = agent_id;
    }

    public void setAlerts(int alerts) {
        this.alerts = alerts;
    }

    public void setAndroid_md5(String android_md5) {
        this.android_md5 = android_md5;
    }

    public void setAndroid_pkg_name(String android_pkg_name) {
        this.android_pkg_name = android_pkg_name;
    }

    public void setAndroid_type(int android_type) {
        this.android_type = android_type;
    }

    public void setAndroid_url(String android_url) {
        this.android_url = android_url;
    }

    public void setAndroid_ver(int android_ver) {
        this.android_ver = android_ver;
    }

    public void setApp_agent_id(long app_agent_id) {
        this.app_agent_id = app_agent_id;
    }

    public void setAuth_confirm_status(int auth_confirm_status) {
        this.auth_confirm_status = auth_confirm_status;
    }

    public void setBlock(int block) {
        this.block = block;
    }

    public void setClass_id(int class_id) {
        this.class_id = class_id;
    }

    public void setCorp_id(long corp_id) {
        this.corp_id = corp_id;
    }

    public void setData_code(int data_code) {
        this.data_code = data_code;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setDomain(List<String> domain) {
        this.domain = domain;
    }

    public void setExtension(String extension) {
        this.extension = extension;
    }

    public void setFollowed(boolean followed) {
        this.followed = followed;
    }

    public void setFrame_md5(String frame_md5) {
        this.frame_md5 = frame_md5;
    }

    public void setFrame_type(int frame_type) {
        this.frame_type = frame_type;
    }

    public void setFrame_url(String frame_url) {
        this.frame_url = frame_url;
    }

    public void setFrame_ver(int frame_ver) {
        this.frame_ver = frame_ver;
    }

    public void setFunc(int func) {
        this.func = func;
    }

    public void setIos_install_url(String ios_install_url) {
        this.ios_install_url = ios_install_url;
    }

    public void setIos_url(String ios_url) {
        this.ios_url = ios_url;
    }

    /**
     * The caller must cast an int down to a byte, and the cast wraps: (byte) 200 is stored as -56,
     * and the getter then returns -56.
     */
    public void setJs_permission(byte js_permission) {
        this.js_permission = js_permission;
    }

    public void setLast_update_time(long last_update_time) {
        this.last_update_time = last_update_time;
    }

    public void setLm(long lm) {
        this.lm = lm;
    }

    public void setLogo(String logo) {
        this.logo = logo;
    }

    public void setM_install_type(int m_install_type) {
        this.m_install_type = m_install_type;
    }

    public void setM_install_ver(int m_install_ver) {
        this.m_install_ver = m_install_ver;
    }

    public void setMenu(String menu) {
        this.menu = menu;
    }

    public void setMessageScheme(int messageScheme) {
        this.messageScheme = messageScheme;
    }

    public void setMobile_url(String mobile_url) {
        this.mobile_url = mobile_url;
    }

    public void setName(String name) {
        this.name = name;
    }

    /**
     * Writes the field behind isNew(); the parameter is named aNew because new can't be used as a
     * name.
     */
    public void setNew(boolean aNew) {
        isNew = aNew;
    }

    public void setNopwd_status(int nopwd_status) {
        this.nopwd_status = nopwd_status;
    }

    public void setOpenEvent(int openevent) {
        this.openevent = openevent;
    }

    public void setOrder(int order) {
        this.order = order;
    }

    public void setPic_url(String pic_url) {
        this.pic_url = pic_url;
    }

    public void setProfile(String profile) {
        this.profile = profile;
    }

    public void setPuid(long puid) {
        this.puid = puid;
    }

    public void setSpec_class_id(int spec_class_id) {
        this.spec_class_id = spec_class_id;
    }

    public void setType(int type) {
        this.type = type;
    }

    public void setVerify_info(String verify_info) {
        this.verify_info = verify_info;
    }

    public void setWeb_cache(String web_cache) {
        this.web_cache = web_cache;
    }

    public void setWeb_url(String web_url) {
        this.web_url = web_url;
    }
}
