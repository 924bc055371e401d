/*
 * Holds one public account's puid and lm as bound from JSON, the element type of
 * EappListJsonEntity.publicAccounts.
 */
package com.baidu.hi.eapp.entity.json;

import com.baidu.hi.BaseJsonEntity;

public class PublicIdsJsonEntity extends BaseJsonEntity {

    private long puid;
    private long lm;

    public long getLm() {
        return lm;
    }

    public long getPuid() {
        return puid;
    }

    public void setLm(long lm) {
        this.lm = lm;
    }

    public void setPuid(long puid) {
        this.puid = puid;
    }
}
