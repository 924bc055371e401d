package com.baidu.hi.eapp.entity.json;

import com.alibaba.fastjson.annotation.JSONField;
import com.baidu.hi.BaseJsonEntity;

import java.util.List;

/**
 * A category of the app center as the server sends it (app_classes) and the eapp_category table
 * stores it.
 */
public class EappCategoryJsonEntity extends BaseJsonEntity {
    /**
     * Class ids 1 and 2 are the special classes (common and recommended apps).
     */
    public static final int SPEC_CLASS_COMMON = 1;
    public static final int SPEC_CLASS_RECOMMENDED = 2;

    @JSONField(name = "class_id")
    private int classId;
    private String name;
    private int order;
    @JSONField(name = "agent_ids")
    private List<Long> agentIds;

    public int getClassId() {
        return classId;
    }

    public void setClassId(int classId) {
        this.classId = classId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getOrder() {
        return order;
    }

    public void setOrder(int order) {
        this.order = order;
    }

    public List<Long> getAgentIds() {
        return agentIds;
    }

    public void setAgentIds(List<Long> agentIds) {
        this.agentIds = agentIds;
    }

    /**
     * Only the special classes are shown to a user whose corp is not authenticated.
     */
    public boolean isUnAuthedCategory() {
        return classId == SPEC_CLASS_COMMON || classId == SPEC_CLASS_RECOMMENDED;
    }

    @Override
    public String toString() {
        return "EappCategoryJsonEntity{classId=" + classId + ", name='" + name + "', order=" + order
                + ", agentIds=" + agentIds + '}';
    }
}
