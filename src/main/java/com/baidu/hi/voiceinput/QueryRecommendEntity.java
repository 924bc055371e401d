/*
 * Holds one recommended query: its text, icon URL, display type, open type, plugin string and
 * nested inner-app launch info. AutoPollAdapter reads these through plain getters to choose what a
 * row shows and what a tap does. Fields are package-private and have no defaults beyond Java's.
 */
package com.baidu.hi.voiceinput;

import com.alibaba.fastjson.JSONObject;

import newhome.BaseEntity;

public class QueryRecommendEntity extends BaseEntity {

    String content;
    String frontIcon;
    /**
     * The adapter shows the icon only when this equals "img".
     */
    String type;
    /**
     * In the adapter, 0 opens the chat URL, 1 launches the inner app, and any other value only
     * reports the click.
     */
    int openType;
    /**
     * Empty or null leaves the plugin parameter off the chat URL.
     */
    String plugin;
    QuerySdkInfo sdkInfo;

    public String getContent() {
        return content;
    }

    public String getFrontIcon() {
        return frontIcon;
    }

    public int getOpenType() {
        return openType;
    }

    public String getPlugin() {
        return plugin;
    }

    public QuerySdkInfo getSdkInfo() {
        return sdkInfo;
    }

    public String getType() {
        return type;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public void setFrontIcon(String frontIcon) {
        this.frontIcon = frontIcon;
    }

    public void setOpenType(int openType) {
        this.openType = openType;
    }

    public void setPlugin(String plugin) {
        this.plugin = plugin;
    }

    public void setSdkInfo(QuerySdkInfo sdkInfo) {
        this.sdkInfo = sdkInfo;
    }

    public void setType(String type) {
        this.type = type;
    }

    /**
     * Name and JSON data that the adapter passes to AiAssistantLogic.openInnerApp for openType 1.
     */
    public static class QuerySdkInfo extends BaseEntity {

        /**
         * Serialized with toJSONString before it is handed over.
         */
        JSONObject data;
        String name;

        public JSONObject getData() {
            return data;
        }

        public String getName() {
            return name;
        }

        public void setData(final JSONObject data) {
            this.data = data;
        }

        public void setName(final String name) {
            this.name = name;
        }
    }
}
