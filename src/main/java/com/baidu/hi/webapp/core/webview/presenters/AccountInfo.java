/*
 * Bean that fastjson fills and serialises through its getters and setters. Numeric ids left unset
 * stay 0, and strings left unset stay null.
 */
package com.baidu.hi.webapp.core.webview.presenters;

import com.baidu.hi.BaseFastJsonEntity;

/**
 * The current account as given to web pages.
 */
public class AccountInfo extends BaseFastJsonEntity {
    /**
     * imid and corpId are longs, so a page receives them as JSON numbers.
     */
    private long imid;
    private long corpId;
    private String name;
    private String baiduId;

    public long getImid() {
        return imid;
    }

    public void setImid(long imid) {
        this.imid = imid;
    }

    public long getCorpId() {
        return corpId;
    }

    public void setCorpId(long corpId) {
        this.corpId = corpId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getBaiduId() {
        return baiduId;
    }

    public void setBaiduId(String baiduId) {
        this.baiduId = baiduId;
    }
}
