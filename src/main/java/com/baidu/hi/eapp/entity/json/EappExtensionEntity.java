/*
 * Holds one app extension entry as fastjson binds it from JSON: its point, owning agent id,
 * extension id, query and function numbers, and a nested ExtArgs object that carries display text,
 * icon, action URL, order and scope. Snake_case keys are bound to camelCase fields through
 * @JSONField, while the three menu fields have no annotation and take their names from their
 * accessors. Each method only reads or writes one field.
 */
package com.baidu.hi.eapp.entity.json;

import com.alibaba.fastjson.annotation.JSONField;
import com.baidu.hi.BaseJsonEntity;

import java.io.Serializable;
import java.util.List;

//应用插件
public class EappExtensionEntity extends BaseJsonEntity {

    @JSONField(name = "ext_point")
    private String extPoint;
    @JSONField(name = "agent_id")
    private long agentId;
    @JSONField(name = "ext_id")
    private String extId;
    @JSONField(name = "ext_query")
    private int extQuery;
    @JSONField(name = "ext_func")
    private int extFunc;
    /**
     * Nested object from the ext_args key; it stays null when the key is absent, so callers check
     * it before reading its fields.
     */
    @JSONField(name = "ext_args")
    private ExtArgs extArgs;

    /**
     * Kept alongside the single extFunc; the two come from separate keys, and nothing here ties
     * one to the other.
     */
    @JSONField(name = "ext_funcs")
    private List<Integer> extFuncs;

    /**
     * These three carry no annotation, unlike the fields above, so their JSON names follow the
     * accessor names.
     */
    private String menuDesc;
    private String menuEffect;
    private boolean menuEnable;

    public long getAgentId() {
        return agentId;
    }

    public ExtArgs getExtArgs() {
        return extArgs;
    }

    public int getExtFunc() {
        return extFunc;
    }

    public List<Integer> getExtFuncs() {
        return extFuncs;
    }

    public String getExtId() {
        return extId;
    }

    public String getExtPoint() {
        return extPoint;
    }

    public int getExtQuery() {
        return extQuery;
    }

    public String getMenuDesc() {
        return menuDesc;
    }

    public String getMenuEffect() {
        return menuEffect;
    }

    /**
     * Named with get rather than is, even though it returns a boolean.
     */
    public boolean getMenuEnable() {
        return menuEnable;
    }

    public void setAgentId(long agentId) {
        this.agentId = agentId;
    }

    public void setExtArgs(ExtArgs extArgs) {
        this.extArgs = extArgs;
    }

    public void setExtFunc(int extFunc) {
        this.extFunc = extFunc;
    }

    public void setExtFuncs(List<Integer> extFuncs) {
        this.extFuncs = extFuncs;
    }

    public void setExtId(String extId) {
        this.extId = extId;
    }

    public void setExtPoint(String extPoint) {
        this.extPoint = extPoint;
    }

    public void setExtQuery(int extQuery) {
        this.extQuery = extQuery;
    }

    public void setMenuDesc(String menuDesc) {
        this.menuDesc = menuDesc;
    }

    public void setMenuEffect(String menuEffect) {
        this.menuEffect = menuEffect;
    }

    public void setMenuEnable(boolean menuEnable) {
        this.menuEnable = menuEnable;
    }

    /**
     * Arguments of one extension, bound from the ext_args object. It also implements Serializable,
     * so an instance can go through Java serialization as well as JSON. Plain and translated text
     * sit side by side, name with i18nName and desc with i18nDesc.
     */
    public static class ExtArgs extends BaseJsonEntity implements Serializable {

        private String desc;
        @JSONField(name = "action_url")
        private String actionUrl;

        private String icon; // 图标url
        @JSONField(name = "i18n_desc")
        private String i18nDesc;
        @JSONField(name = "i18n_name")
        private String i18nName;
        private String name;
        private int order; // 排序
        private String scope; // 作用范围
        /**
         * An int with no default, so it reads 0 when the JSON omits it.
         */
        private int display;

        public String getActionUrl() {
            return actionUrl;
        }

        public String getDesc() {
            return desc;
        }

        public int getDisplay() {
            return display;
        }

        public String getI18nDesc() {
            return i18nDesc;
        }

        public String getI18nName() {
            return i18nName;
        }

        public String getIcon() {
            return icon;
        }

        public String getName() {
            return name;
        }

        public int getOrder() {
            return order;
        }

        public String getScope() {
            return scope;
        }

        public void setActionUrl(String actionUrl) {
            this.actionUrl = actionUrl;
        }

        public void setDesc(String desc) {
            this.desc = desc;
        }

        public void setDisplay(int display) {
            this.display = display;
        }

        public void setI18nDesc(String i18nDesc) {
            this.i18nDesc = i18nDesc;
        }

        public void setI18nName(String i18nName) {
            this.i18nName = i18nName;
        }

        public void setIcon(String icon) {
            this.icon = icon;
        }

        public void setName(String name) {
            this.name = name;
        }

        public void setOrder(int order) {
            this.order = order;
        }

        public void setScope(String scope) {
            this.scope = scope;
        }
    }
}
