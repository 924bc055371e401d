/*
 * Holds the app list reply for one corp: a code, the public accounts and apps as id entries, the
 * app classes, a list of new flags and an md5 string. The fields are public and also have getters
 * and setters, so callers can read them either way.
 */
package com.baidu.hi.eapp.entity.json;

import androidx.annotation.Nullable;

import com.alibaba.fastjson.annotation.JSONField;
import com.baidu.hi.BaseJsonEntity;

import java.util.List;

public class EappListJsonEntity extends BaseJsonEntity {

    @JSONField(name = "corp_id")
    public long corpId;

    public int code;

    @JSONField(name = "public_accounts")
    public List<PublicIdsJsonEntity> publicAccounts;

    public List<EappIdsJsonEntity> apps;

    @JSONField(name = "app_classes")
    public List<EappCategoryJsonEntity> appClasses;

    @JSONField(name = "new_flag")
    public List<Long> newFlags;

    @JSONField(name = "md5")
    public String md5;

    @Nullable
    public List<EappCategoryJsonEntity> getAppClasses() {
        return appClasses;
    }

    @Nullable
    public List<EappIdsJsonEntity> getApps() {
        return apps;
    }

    public int getCode() {
        return code;
    }

    public long getCorpId() {
        return corpId;
    }

    public String getMd5() {
        return md5;
    }

    @Nullable
    public List<Long> getNewFlags() {
        return newFlags;
    }

    @Nullable
    public List<PublicIdsJsonEntity> getPublicAccounts() {
        return publicAccounts;
    }

    public void setAppClasses(List<EappCategoryJsonEntity> appClasses) {
        this.appClasses = appClasses;
    }

    public void setApps(List<EappIdsJsonEntity> apps) {
        this.apps = apps;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public void setCorpId(long corpId) {
        this.corpId = corpId;
    }

    public void setMd5(String md5) {
        this.md5 = md5;
    }

    public void setNewFlags(List<Long> newFlags) {
        this.newFlags = newFlags;
    }

    public void setPublicAccounts(List<PublicIdsJsonEntity> publicAccounts) {
        this.publicAccounts = publicAccounts;
    }
}
