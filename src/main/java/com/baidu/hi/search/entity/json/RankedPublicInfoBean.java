/*
 * Describes a public account attached to a ranked search hit, parsed from the service_num_info
 * object of RankedShowDataBean. account_id and corp_id come from snake_case keys, and the rest
 * match by field name.
 */
package com.baidu.hi.search.entity.json;

import com.alibaba.fastjson.annotation.JSONField;
import com.baidu.hi.BaseJsonEntity;

public class RankedPublicInfoBean extends BaseJsonEntity{
    @JSONField(name = "account_id")
    private String accountId;
    @JSONField(name = "corp_id")
    private int corpId;
    private String title;
    private String description;
    private String logo;
    /**
     * The only boolean field. Its accessors are isSubscribe and setSubscribe, so the JSON key is
     * subscribe even though the setter's parameter is named isSubscribe.
     */
    private boolean subscribe;

    public String getAccountId() {
        return accountId;
    }

    public int getCorpId() {
        return corpId;
    }

    public String getDescription() {
        return description;
    }

    public String getLogo() {
        return logo;
    }

    public String getTitle() {
        return title;
    }

    public boolean isSubscribe() {
        return subscribe;
    }

    public void setAccountId(String accountId) {
        this.accountId = accountId;
    }

    public void setCorpId(int corpId) {
        this.corpId = corpId;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setLogo(String logo) {
        this.logo = logo;
    }

    public void setSubscribe(boolean isSubscribe) {
        this.subscribe = isSubscribe;
    }

    public void setTitle(String title) {
        this.title = title;
    }
}
