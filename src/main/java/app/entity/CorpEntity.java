/*
 * Holds one corporation's profile: identity, domains, settings, URLs, an auth token and two menus.
 * Each menu can arrive either as a JSON string, parsed on first read, or as beans appended one by
 * one. Once a menu's list exists, it is returned as is and its JSON is no longer read.
 */
package app.entity;

import androidx.annotation.NonNull;

import com.alibaba.fastjson.JSON;
import com.baidu.hi.ui.dynamicmenu.bean.MainMenuBean;

import java.util.ArrayList;
import java.util.List;

public class CorpEntity {
    /**
     * Starts at -1 and keeps that value until setCorpId is called.
     */
    public long corpId = -1;
    public NamePair settings;
    public String corpName;
    public String logo;
    public String corpCode;
    public String cookieDomains;
    public String hiJsDomains;
    /**
     * 1 为已开通
     */
    public int status;
    public String remark;
    /**
     * mainMenu
     */
    public String mainMenuJson;
    public List<MainMenuBean> mainMenus;
    /**
     * staffMenu
     */
    public String staffMenuJson;
    public List<MainMenuBean> staffMenus;
    public String corpUrl;
    public String ssoUrl;
    public String staffInviteInfo;
    public TimedToken authInfo;

    /**
     * Creates the list on first use. Once a bean has been appended, the list is no longer null, so
     * mainMenuJson is never parsed and only the appended beans are returned.
     */
    public void addMainMenu(MainMenuBean bean) {
        if (mainMenus == null) {
            mainMenus = new ArrayList<>();
        }
        mainMenus.add(bean);
    }

    /**
     * Creates the list lazily, as addMainMenu does, and likewise means staffMenuJson is never
     * parsed afterwards.
     */
    public void addStaffMenu(MainMenuBean bean) {
        if (staffMenus == null) {
            staffMenus = new ArrayList<>();
        }
        staffMenus.add(bean);
    }

    /**
     * Parses mainMenuJson with fastjson only while the list is null, and caches the result. If
     * parsing yields null, null is returned and the parse is tried again on the next call. Calling
     * setMainMenuJson after a successful parse does not refresh the list.
     */
    public List<MainMenuBean> getMainMenus() {
        if (mainMenus == null) {
            mainMenus = JSON.parseArray(mainMenuJson, MainMenuBean.class);
        }
        return mainMenus;
    }

    /**
     * Mirrors getMainMenus for staffMenuJson, including returning null and retrying when parsing
     * yields null.
     */
    public List<MainMenuBean> getStaffMenus() {
        if (staffMenus == null) {
            staffMenus = JSON.parseArray(staffMenuJson, MainMenuBean.class);
        }
        return staffMenus;
    }

    public void setSettings(NamePair settings) {
        this.settings = settings;
    }

    public void setHiJsDomains(String hiJsDomains) {
        this.hiJsDomains = hiJsDomains;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public void setLogo(String logo) {
        this.logo = logo;
    }

    /**
     * Only stores the text. A menu list that is already built stays in place until something sets
     * it to null.
     */
    public void setMainMenuJson(String mainMenuJson) {
        this.mainMenuJson = mainMenuJson;
    }

    /**
     * Like setMainMenuJson, this leaves an already built staff menu list untouched.
     */
    public void setStaffMenuJson(String staffMenuJson) {
        this.staffMenuJson = staffMenuJson;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public void setSsoUrl(String ssoUrl) {
        this.ssoUrl = ssoUrl;
    }

    public void setStaffInviteInfo(String staffInviteInfo) {
        this.staffInviteInfo = staffInviteInfo;
    }

    public TimedToken getAuthInfo() {
        return authInfo;
    }

    public String getCookieDomains() {
        return cookieDomains;
    }

    public String getCorpCode() {
        return corpCode;
    }

    public long getCorpId() {
        return corpId;
    }

    public String getCorpName() {
        return corpName;
    }

    public String getCorpUrl() {
        return corpUrl;
    }

    public NamePair getSettings() {
        return settings;
    }

    public String getHiJsDomains() {
        return hiJsDomains;
    }

    public int getStatus() {
        return status;
    }

    public String getLogo() {
        return logo;
    }

    public String getMainMenuJson() {
        return mainMenuJson;
    }

    public String getStaffMenuJson() {
        return staffMenuJson;
    }

    public String getRemark() {
        return remark;
    }

    public String getSsoUrl() {
        return ssoUrl;
    }

    public String getStaffInviteInfo() {
        return staffInviteInfo;
    }

    /**
     * 判断corp是否已开通
     *
     * @return true - 已开通
     * false - 未开通
     */
    public boolean isActive() {
        return 1 == status;
    }

    /**
     * Lists only the id, name, logo, invite info and the two domain strings. Menus, settings, URLs
     * and the token are left out.
     */
    @NonNull
    @Override
    public String toString() {
        return " corpId = " + corpId +
                ", corpName = " + corpName +
                ", logo = " + logo +
                ", staffInviteInfo = " + staffInviteInfo +
                ", cookieDomains = " + cookieDomains +
                ", hiJsDomains = " + hiJsDomains;
    }

    public void setAuthInfo(TimedToken authInfo) {
        this.authInfo = authInfo;
    }

    public void setCookieDomains(String cookieDomains) {
        this.cookieDomains = cookieDomains;
    }

    public void setCorpCode(String corpCode) {
        this.corpCode = corpCode;
    }

    public void setCorpId(long corpId) {
        this.corpId = corpId;
    }

    public void setCorpName(String corpName) {
        this.corpName = corpName;
    }

    public void setCorpUrl(String corpUrl) {
        this.corpUrl = corpUrl;
    }
}
