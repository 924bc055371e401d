/*
 * Holds the short form of an app or public-account record as fastjson binds it from JSON: ids,
 * type and class numbers, order, logo and the new flag. Fields map to keys of the same snake_case
 * name, except isNew, which the annotation binds to the reserved word new. getIs_new is the only
 * method that derives a value; every other method just reads or writes one field.
 */
package com.baidu.hi.eapp.entity.json;

import com.alibaba.fastjson.annotation.JSONField;
import com.baidu.hi.BaseJsonEntity;

public class EappAndPublicComplexOutlineJsonEntity extends BaseJsonEntity {

    private long puid;
    private int type;
    private int class_id;
    private int spec_class_id;
    private long agent_id;
    private long corp_id;
    private long lm;
    private int order;
    private String logo;
    @JSONField(name = "new")
    private boolean isNew;

    public long getAgent_id() {
        return agent_id;
    }

    public int getClass_id() {
        return class_id;
    }

    public long getCorp_id() {
        return corp_id;
    }

    /**
     * Turns the boolean flag into a number: true gives 1 and false gives 0. Because it is a public
     * getter, a bean serializer can also emit it as an extra is_new property.
     */
    public int getIs_new() {
        return isNew() ? 1 : 0;
    }

    public long getLm() {
        return lm;
    }

    public String getLogo() {
        return logo;
    }

    public int getOrder() {
        return order;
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

    public boolean isNew() {
        return isNew;
    }

    public void setAgent_id(long agent_id) {
        this.agent_id = agent_id;
    }

    public void setClass_id(int class_id) {
        this.class_id = class_id;
    }

    public void setCorp_id(long corp_id) {
        this.corp_id = corp_id;
    }

    public void setLm(long lm) {
        this.lm = lm;
    }

    public void setLogo(String logo) {
        this.logo = logo;
    }

    public void setNew(boolean aNew) {
        isNew = aNew;
    }

    public void setOrder(int order) {
        this.order = order;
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
}
