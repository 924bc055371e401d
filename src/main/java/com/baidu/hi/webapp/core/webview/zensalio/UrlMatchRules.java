/*
 * Models one URL rule of the offline package config. Each setter receives a JSON array string,
 * keeps it, and also parses it into a list or map that the getters expose. Parsed entries are
 * appended, so each setter call adds to what earlier calls collected rather than replacing it.
 */
package com.baidu.hi.webapp.core.webview.zensalio;

import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.baidu.hi.BaseJsonModel;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 离线包配置文件配置规则
 */
public class UrlMatchRules extends BaseJsonModel {
    //是否启用
    private int enable = 1;
    //host规则
    private String hosts;
    //host集合
    private final List<String> hostList = new ArrayList<>();
    //端口规则
    private String ports ;
    //端口集合
    private final List<Integer> portList = new ArrayList<>();

    //路径规则
    private String components;
    //path规则
    private final Map<Integer, List<String>> componentsMap = new HashMap<>();

    /**
     * Each array element must be a JSON object, and only elements with a "/" key count. For
     * example, [{"/":"/a"},{"x":1},{"/":"/b"}] gives componentsMap {1: [/a, /b]}, with 1 being the
     * MATCH_RULES_PATH key.
     */
    public void setComponents(String components) {
        this.components = components;
        if (TextUtils.isEmpty(components)) {
            return;
        }
        JSONArray comJasonArray = JSON.parseArray(components);
        if (comJasonArray == null) {
            return;
        }

        for (int i = 0; i < comJasonArray.size(); i++) {
            JSONObject object = (JSONObject) comJasonArray.get(i);
            if (object.containsKey("/")) {
                List<String> pathList = componentsMap.get(WebResourcesJson.MATCH_RULES_PATH);
                if (pathList == null) {
                    pathList = new ArrayList<>();
                    componentsMap.put(WebResourcesJson.MATCH_RULES_PATH, pathList);
                }
                pathList.add(object.getString("/"));
            }
        }
    }

    public void setHosts(String hosts) {
        if (!TextUtils.isEmpty(hosts)) {
            JSONArray jsonArray = JSON.parseArray(hosts);
            if (jsonArray != null) {
                for (int i = 0; i < jsonArray.size(); i++) {
                    // Each host is stored through toString, so a non-string element such as a
                    // number is kept as its text.
                    hostList.add(jsonArray.get(i).toString());
                }
            }
        }
        this.hosts = hosts;
    }

    public void setPorts(String ports) {
        if (!TextUtils.isEmpty(ports)) {
            JSONArray jsonArray = JSON.parseArray(ports);
            if (jsonArray != null) {
                for (int i = 0; i < jsonArray.size(); i++) {
                    // Each element is read with getInteger, so [80, 443] yields the list 80, 443.
                    portList.add(jsonArray.getInteger(i));
                }
            }
        }
        this.ports = ports;
    }

    public String getComponents() {
        return components;
    }

    public Map<Integer, List<String>> getComponentsMap() {
        return componentsMap;
    }

    /**
     * enable is 1 when the config leaves it out.
     */
    public int getEnable() {
        return enable;
    }

    public List<String> getHostList() {
        return hostList;
    }

    public String getHosts() {
        return hosts;
    }

    public List<Integer> getPortList() {
        return portList;
    }

    public String getPorts() {
        return ports;
    }

    public void setEnable(int enable) {
        this.enable = enable;
    }
}
