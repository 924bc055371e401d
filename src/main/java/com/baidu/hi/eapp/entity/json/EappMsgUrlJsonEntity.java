package com.baidu.hi.eapp.entity.json;

import com.baidu.hi.BaseJsonEntity;

/**
 * The link of an app message: the app (agentid), the terminal it is meant for, the kind of action
 * (type) and the url to open.
 */
public class EappMsgUrlJsonEntity extends BaseJsonEntity {
    private String agentid;
    private String terminal;
    private int type;
    private String url;

    public String getAgentid() {
        return agentid;
    }

    public void setAgentid(String agentid) {
        this.agentid = agentid;
    }

    public String getTerminal() {
        return terminal;
    }

    public void setTerminal(String terminal) {
        this.terminal = terminal;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }
}
