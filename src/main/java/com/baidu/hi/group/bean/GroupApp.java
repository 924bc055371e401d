/*
 * Models a group application as a fastjson-mapped bean, with nested bean types for its robots,
 * robot commands and extension points. Several properties are held twice, as raw JSON text and as
 * a parsed list. The string setters fill the lists with JSON.parseArray or JSON.parseObject, and
 * the matching string getters rebuild JSON from the lists. Lookups such as getRobotName,
 * getExtention, getExtentions and getRobotCommandByCmdId search those lists linearly. Identity
 * rests on agentId alone, and setExtensionString copies agentId into each parsed Extension, so
 * agentId should be set before extension text is applied.
 */
package com.baidu.hi.group.bean;

import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.annotation.JSONField;
import com.baidu.hi.BaseBean;
import com.baidu.hi.utils.StringCheckUtils;

import java.util.ArrayList;
import java.util.List;

public class GroupApp extends BaseBean {

    public static final int PLATFORM_SEPARATOR = -1;
    public static final int CUSTOMIZE_SEPARATOR = -2;
    /**
     * Codes compared against robotType, which is read from the robot_type JSON key.
     */
    public static final int PLATFORM_ROBOT = 1;
    public static final int CUSTOMIZE_ROBOT = 2;
    public static final int CUSTOMIZE_ROBOT_ROBOTS = 3;

    private static final String TAG = "GroupApp";

    /**
     * Key of the app: equals and hashCode compare only this value, and setExtensionString copies
     * it into every parsed Extension.
     */
    @JSONField(name = "agent_id")
    private long agentId;
    private long cmdOrder;
    private int app_agent_id;
    private long robot_imid;// 机器人im用户id
    private String name;
    private String logo;
    private String description;
    private String group_frame_url;
    private String poster;
    private String group_frame_url_param;
    private String mgr_url;
    private String mgr_url_param;
    private long group_app_lm;
    private int group_app_order;// 群应用排序号

    @JSONField(name = "c_time")
    private long createTime;
    private int default_entry;
    private int ops;
    private int status;
    private int at;
    /**
     * Initialised to an empty string, so getDomain does not return null unless setDomain stores
     * null.
     */
    private String domain = "";

    /**
     * Derived by setVisibleScope from the visible_to_all key; true only when that key holds 1.
     */
    private boolean visiableToAll;
    /**
     * Parsed from the group text by setGroup; it is left unchanged when that text is blank, so it
     * can keep an older list.
     */
    private List<Long> visiableGroup;

    /**
     * Raw visibility JSON as received; setVisibleScope also unpacks it into visiableToAll, group
     * and visiableGroup.
     */
    @JSONField(name = "visiable_scope")
    private String visibleScope;

    /**
     * Raw JSON array text of group ids, kept alongside its parsed form visiableGroup.
     */
    private String group;

    /**
     * Raw robots JSON; getRobotsStr does not read this field but re-serializes the robots list, so
     * the two can differ after setRobots.
     */
    @JSONField(name = "robots")
    private String robotsStr;
    /**
     * Parsed form of robotsStr, searched by getRobotName.
     */
    private List<Robots> robots;
    /**
     * Command list searched by getRobotCommandByCmdId and serialized by getRobotCommandStr.
     */
    @JSONField(name = "cmds")
    private List<RobotCommand> robotCommands;

    @JSONField(name = "robot_type")
    private int robotType;
    /**
     * Filled from JSON by setExtensionString, searched by getExtention and getExtentions, and
     * serialized by getExtensionString.
     */
    private List<Extension> extension;

    /**
     * Resolves a display name by robot type. A platform robot uses the app's own name, and a
     * customized robot uses the name of the first Robots entry whose robotImid equals robotImId.
     * Any other type, a null robots list or no match gives null, and groupApp must not be null.
     * Example: robotType 2 with robot ids 100 and 200 and robotImId 200 returns the second entry's
     * name.
     */
    public static String getRobotName(GroupApp groupApp, long robotImId) {
        if (groupApp.getRobotType() == PLATFORM_ROBOT) {
            return groupApp.getName();
        }
        if (groupApp.getRobotType() == CUSTOMIZE_ROBOT && groupApp.getRobots() != null) {
            for (Robots robots : groupApp.getRobots()) {
                if (robots.getRobotImid() == robotImId) {
                    return robots.getName();
                }
            }
        }
        return null;
    }

    @Override
    public boolean equals(Object obj) {
        // Any two GroupApp objects with the same agentId are equal, whatever their other fields;
        // any other object is handed to the inherited equals.
        if (obj instanceof GroupApp) {
            return ((GroupApp) obj).getAgentId() == getAgentId();
        }
        return super.equals(obj);
    }

    @Override
    public int hashCode() {
        // Folds the 64-bit agentId into 32 bits with the same formula as Long.hashCode, so it
        // agrees with equals. Example: agentId 0x100000001 gives 0x100000001 ^ 0x1 = 0x100000000,
        // which casts to 0.
        return (int) (agentId ^ (agentId >>> 32));
    }

    /**
     * Returns the first extension whose ext_point equals extPoint ignoring case and whose ext_args
     * order equals order; entries with null ext_args are skipped. An empty extPoint, a null or
     * empty list, or no match gives null.
     */
    public Extension getExtention(String extPoint, int order) {
        if (!TextUtils.isEmpty(extPoint) && extension != null && !extension.isEmpty()) {
            for (Extension extentionItem : extension) {
                if (extPoint.equalsIgnoreCase(extentionItem.getExt_point())
                        && extentionItem.getExt_args() != null && extentionItem.getExt_args().getOrder() == order) {
                    return extentionItem;
                }
            }
        }

        return null;
    }

    /**
     * Collects every extension at extPoint, compared ignoring case. Null means the argument or the
     * list was empty, while a non-null empty list means nothing matched, so callers must handle
     * both.
     */
    public List<Extension> getExtentions(String extPoint) {
        if (!TextUtils.isEmpty(extPoint) && extension != null && !extension.isEmpty()) {
            List<Extension> extentions = new ArrayList<>();
            for (Extension extentionItem : extension) {
                if (extPoint.equalsIgnoreCase(extentionItem.getExt_point())) {
                    extentions.add(extentionItem);
                }
            }
            return extentions;
        }
        return null;
    }

    /**
     * Like the one-argument form, but each extension must also list msgType among its supported
     * types; an empty msgType returns null before any search.
     */
    public List<Extension> getExtentions(String extPoint, String msgType) {
        if (!TextUtils.isEmpty(extPoint) && !TextUtils.isEmpty(msgType) && extension != null && !extension.isEmpty()) {
            List<Extension> extentions = new ArrayList<>();
            for (Extension extentionItem : extension) {
                if (extPoint.equalsIgnoreCase(extentionItem.getExt_point()) && extentionItem.isSupportedMsgType(msgType)) {
                    extentions.add(extentionItem);
                }
            }
            return extentions;
        }
        return null;
    }

    /**
     * Linear search returning the first command with this cmdId, or null. It reads the nested
     * class's private cmdId directly, which Java allows inside one top-level class.
     */
    public RobotCommand getRobotCommandByCmdId(long cmdId) {
        if (robotCommands == null) {
            return null;
        }
        for (RobotCommand robotCommand : robotCommands) {
            if (robotCommand.cmdId == cmdId) {
                return robotCommand;
            }
        }
        return null;
    }

    /**
     * Serializes the extension list as a JSON array, the form setExtensionString parses back; it
     * returns null rather than an empty array when there are no extensions.
     */
    public String getExtensionString() {
        if (extension != null && !extension.isEmpty()) {
            return JSON.toJSONString(extension.toArray());
        }

        return null;
    }

    /**
     * Counterpart of setRobotCommandStr; null when the list is null or empty.
     */
    public String getRobotCommandStr() {
        if (robotCommands != null && !robotCommands.isEmpty()) {
            return JSON.toJSONString(robotCommands);
        }
        return null;
    }

    /**
     * Built from the robots list, not from the stored robotsStr field; null when the list is null
     * or empty.
     */
    public String getRobotsStr() {
        if (robots != null && !robots.isEmpty()) {
            return JSON.toJSONString(robots.toArray());
        }

        return null;
    }

    /**
     * Replaces extension with the parsed array and stamps this app's current agentId on each
     * entry, overriding any agent_id in the JSON. Empty text returns early and keeps the old list.
     * Call setAgentId first, or the entries carry the previous id.
     */
    public void setExtensionString(String extensionStr) {
        if (TextUtils.isEmpty(extensionStr)) {
            return;
        }

        extension = JSON.parseArray(extensionStr, Extension.class);
        // Guards the loop against parseArray returning null.
        if (extension == null) {
            return;
        }
        for (Extension extentionItem : extension) {
            extentionItem.setAgentId(agentId);
        }
    }

    /**
     * When the text is not blank, it is parsed as a JSON array of longs into visiableGroup; for
     * example "[11,12]" gives [11, 12]. The raw text is stored either way, so a blank value
     * replaces group while visiableGroup keeps its prior list.
     */
    public void setGroup(String group) {
        if (StringCheckUtils.isNotBlank(group)) {
            visiableGroup = JSON.parseArray(group, Long.class);
        }

        this.group = group;
    }

    /**
     * 解析命令列表 JSON
     */
    public void setRobotCommandStr(String robotCommandStr) {
        // Empty text leaves the current robotCommands untouched rather than clearing them.
        if (TextUtils.isEmpty(robotCommandStr)) {
            return;
        }

        robotCommands = JSON.parseArray(robotCommandStr, RobotCommand.class);
    }

    /**
     * Parses non-blank text into robots and always stores the raw text, so a blank value replaces
     * robotsStr but leaves robots as before.
     */
    public void setRobotsStr(String robotsStr) {
        if (StringCheckUtils.isNotBlank(robotsStr)) {
            robots = JSON.parseArray(robotsStr, Robots.class);
        }
        this.robotsStr = robotsStr;
    }

    /**
     * Unpacks a visibility object: visible_to_all of 1 sets visiableToAll true, and any other
     * value or a missing key sets it false. The group value goes to setGroup as JSON text.
     * Example: {"visible_to_all":1,"group":[11,12]} gives visiableToAll true and visiableGroup
     * [11, 12]. Blank text changes only visibleScope.
     */
    public void setVisibleScope(String visibleScope) {
        if (StringCheckUtils.isNotBlank(visibleScope)) {
            JSONObject jsonObject = JSON.parseObject(visibleScope);
            setVisiableToAll(jsonObject.getIntValue("visible_to_all") == 1);
            setGroup(jsonObject.getString("group"));
        }
        this.visibleScope = visibleScope;
    }

    public static class Robots extends BaseBean {
        private List<Long> groups;
        private String name;
        private String logo;
        private String poster;
        @JSONField(name = "send_url")
        private String sendUrl;
        @JSONField(name = "callback_url")
        private String callbackUrl;
        @JSONField(name = "callback_token")
        private String callbackToken;
        @JSONField(name = "callback_encoding_aeskey")
        private String callbackAesKey;
        private String webhook;
        private int status;
        @JSONField(name = "robot_imid")
        private long robotImid;
        @JSONField(name = "c_time")
        private long createTime;
        private String description;
        @JSONField(name = "op_uid")
        private long opUid;
        @JSONField(name = "op_name")
        private String opName;
        /**
         * Per-robot command list, read from the same cmds key that GroupApp.robotCommands uses.
         */
        @JSONField(name = "cmds")
        private List<RobotCommand> robotCommands;
        @JSONField(name = "cmd_order")
        private long cmdOrder;

        public String getCallbackAesKey() {
            return callbackAesKey;
        }

        public String getCallbackToken() {
            return callbackToken;
        }

        public String getCallbackUrl() {
            return callbackUrl;
        }

        public long getCmdOrder() {
            return cmdOrder;
        }

        public long getCreateTime() {
            return createTime;
        }

        public String getDescription() {
            return description;
        }

        public List<Long> getGroups() {
            return groups;
        }

        public String getLogo() {
            return logo;
        }

        public String getName() {
            return name;
        }

        public String getOpName() {
            return opName;
        }

        public long getOpUid() {
            return opUid;
        }

        public String getPoster() {
            return poster;
        }

        public List<RobotCommand> getRobotCommands() {
            return robotCommands;
        }

        public long getRobotImid() {
            return robotImid;
        }

        public String getSendUrl() {
            return sendUrl;
        }

        public int getStatus() {
            return status;
        }

        public String getWebhook() {
            return webhook;
        }

        public void setCallbackAesKey(String callbackAesKey) {
            this.callbackAesKey = callbackAesKey;
        }

        public void setCallbackToken(String callbackToken) {
            this.callbackToken = callbackToken;
        }

        public void setCallbackUrl(String callbackUrl) {
            this.callbackUrl = callbackUrl;
        }

        public void setCmdOrder(long cmdOrder) {
            this.cmdOrder = cmdOrder;
        }

        public void setCreateTime(long createTime) {
            this.createTime = createTime;
        }

        public void setDescription(String description) {
            this.description = description;
        }

        public void setGroups(List<Long> groups) {
            this.groups = groups;
        }

        public void setLogo(String logo) {
            this.logo = logo;
        }

        public void setName(String name) {
            this.name = name;
        }

        public void setOpName(String opName) {
            this.opName = opName;
        }

        public void setOpUid(long opUid) {
            this.opUid = opUid;
        }

        public void setPoster(String poster) {
            this.poster = poster;
        }

        public void setRobotCommands(List<RobotCommand> robotCommands) {
            this.robotCommands = robotCommands;
        }

        public void setRobotImid(long robotImid) {
            this.robotImid = robotImid;
        }

        public void setSendUrl(String sendUrl) {
            this.sendUrl = sendUrl;
        }

        public void setStatus(int status) {
            this.status = status;
        }

        public void setWebhook(String webhook) {
            this.webhook = webhook;
        }
    }

    /**
     * One robot command keyed by cmd_id; getRobotCommandByCmdId matches on cmdId.
     */
    public static class RobotCommand extends BaseBean {
        @JSONField(name = "cmd_id")
        private long cmdId;
        @JSONField(name = "sort_num")
        private int sortNum;
        @JSONField(name = "cmd_name")
        private String cmdName;
        @JSONField(name = "intro")
        private String intro;

        public long getCmdId() {
            return cmdId;
        }

        public String getCmdName() {
            return cmdName;
        }

        public String getIntro() {
            return intro;
        }

        public int getSortNum() {
            return sortNum;
        }

        public void setCmdId(long cmdId) {
            this.cmdId = cmdId;
        }

        public void setCmdName(String cmdName) {
            this.cmdName = cmdName;
        }

        public void setIntro(String intro) {
            this.intro = intro;
        }

        public void setSortNum(int sortNum) {
            this.sortNum = sortNum;
        }
    }

    /**
     * One extension entry. ext_point is matched, ignoring case, against the extPoint argument of
     * the GroupApp lookups, and ext_args holds its order and supported message types.
     */
    public static class Extension extends BaseBean {
        /**
         * Known ext_point values; the lookups compare ext_point ignoring case.
         */
        public static final String EXT_POINT_DIALOG_MSG = "dialog_msg";
        public static final String EXT_POINT_DIALOG_PANEL = "dialog_panel";

        /**
         * Values compared, ignoring case, against ext_args.msg_type_support by isSupportedMsgType.
         */
        public static final String MSG_TYPE_TEXT = "TEXT";
        public static final String MSG_TYPE_IMAGE = "IMAGE";
        public static final String MSG_TYPE_FILE = "FILE";
        public static final String MSG_TYPE_VOICE = "VOICE";
        public static final String MSG_TYPE_AT = "AT";
        public static final String MSG_TYPE_REF = "REF";
        public static final String MSG_TYPE_REPLY = "REPLY";

        public static final String SCOPE_PA = "PA";//单聊
        public static final String SCOPE_GP = "GP";//群聊
        public static final String SCOPE_FH = "FH";//大搜
        public static final String SCOPE_PL = "PL";//公众号
        public static final String SCOPE_TP = "TP";//第三方

        /**
         * Overwritten from the owning GroupApp by setExtensionString.
         */
        @JSONField(name = "agent_id")
        private long agentId;
        private String ext_point;
        private int ext_func;
        private String ext_id;
        private ExtensionArgs ext_args;

        public long getAgentId() {
            return agentId;
        }

        public ExtensionArgs getExt_args() {
            return ext_args;
        }

        public int getExt_func() {
            return ext_func;
        }

        public String getExt_id() {
            return ext_id;
        }

        public String getExt_point() {
            return ext_point;
        }

        /**
         * Checks ext_args and msgType for null first, because ExtensionArgs.isSupportedMsgType
         * calls msgType.equalsIgnoreCase and would throw a NullPointerException on null.
         */
        public boolean isSupportedMsgType(String msgType) {
            return ext_args != null && msgType != null
                    && ext_args.isSupportedMsgType(msgType);
        }

        public void setAgentId(long agentId) {
            this.agentId = agentId;
        }

        public void setExt_args(ExtensionArgs ext_args) {
            this.ext_args = ext_args;
        }

        public void setExt_func(int ext_func) {
            this.ext_func = ext_func;
        }

        public void setExt_id(String ext_id) {
            this.ext_id = ext_id;
        }

        public void setExt_point(String ext_point) {
            this.ext_point = ext_point;
        }

        /**
         * Display and behaviour settings of one extension, parsed from its ext_args JSON object.
         */
        public static class ExtensionArgs extends BaseBean {
            private String name;
            private String desc;
            private String icon;
            private String action_url;
            private String open_type;
            private List<String> scope;
            private String i18n_name;
            /**
             * Compared with the order argument of GroupApp.getExtention to pick one entry among
             * those at the same ext_point.
             */
            private int order;
            private String msg_multi_select;
            private String[] msg_type_support;

            /**
             * True only if msgType matches an entry of msg_type_support ignoring case; a null or
             * empty array supports nothing, and msgType must not be null. Example: support
             * {"TEXT","IMAGE"} with msgType "image" gives true.
             */
            public boolean isSupportedMsgType(String msgType) {
                if (msg_type_support != null && msg_type_support.length != 0) {
                    for (String supportedMsgType : msg_type_support) {
                        if (msgType.equalsIgnoreCase(supportedMsgType)) {
                            return true;
                        }
                    }
                }
                return false;
            }

            public String getAction_url() {
                return action_url;
            }

            public String getDesc() {
                return desc;
            }

            public String getI18n_name() {
                return i18n_name;
            }

            public String getIcon() {
                return icon;
            }

            public String getMsg_multi_select() {
                return msg_multi_select;
            }

            public String[] getMsg_type_support() {
                return msg_type_support;
            }

            public String getName() {
                return name;
            }

            public String getOpen_type() {
                return open_type;
            }

            public int getOrder() {
                return order;
            }

            public List<String> getScope() {
                return scope;
            }

            public void setAction_url(String action_url) {
                this.action_url = action_url;
            }

            public void setDesc(String desc) {
                this.desc = desc;
            }

            public void setI18n_name(String i18n_name) {
                this.i18n_name = i18n_name;
            }

            public void setIcon(String icon) {
                this.icon = icon;
            }

            public void setMsg_multi_select(String msg_multi_select) {
                this.msg_multi_select = msg_multi_select;
            }

            public void setMsg_type_support(String[] msg_type_support) {
                this.msg_type_support = msg_type_support;
            }

            public void setName(String name) {
                this.name = name;
            }

            public void setOpen_type(String open_type) {
                this.open_type = open_type;
            }

            public void setOrder(int order) {
                this.order = order;
            }

            public void setScope(List<String> scope) {
                this.scope = scope;
            }
        }
    }

    public long getAgentId() {
        return agentId;
    }

    public int getApp_agent_id() {
        return app_agent_id;
    }

    public int getAt() {
        return at;
    }

    public long getCmdOrder() {
        return cmdOrder;
    }

    public long getCreateTime() {
        return createTime;
    }

    public int getDefault_entry() {
        return default_entry;
    }

    public String getDescription() {
        return description;
    }

    public String getDomain() {
        return domain;
    }

    /**
     * Returns the field itself, so changes to the list show up in every lookup on this object.
     */
    public List<Extension> getExtension() {
        return extension;
    }

    public String getGroup() {
        return group;
    }

    public long getGroup_app_lm() {
        return group_app_lm;
    }

    public int getGroup_app_order() {
        return group_app_order;
    }

    public String getGroup_frame_url() {
        return group_frame_url;
    }

    public String getGroup_frame_url_param() {
        return group_frame_url_param;
    }

    public String getLogo() {
        return logo;
    }

    public String getMgr_url() {
        return mgr_url;
    }

    public String getMgr_url_param() {
        return mgr_url_param;
    }

    public String getName() {
        return name;
    }

    public int getOps() {
        return ops;
    }

    public String getPoster() {
        return poster;
    }

    public List<RobotCommand> getRobotCommands() {
        return robotCommands;
    }

    public int getRobotType() {
        return robotType;
    }

    public long getRobot_imid() {
        return robot_imid;
    }

    public List<Robots> getRobots() {
        return robots;
    }

    public int getStatus() {
        return status;
    }

    public List<Long> getVisiableGroup() {
        return visiableGroup;
    }

    public String getVisibleScope() {
        return visibleScope;
    }

    /**
     * True only when agentId is exactly 17.
     */
    public boolean isTaskFLow() {
        return agentId == 17L;
    }

    public boolean isVisiableToAll() {
        return visiableToAll;
    }

    /**
     * Changing agentId changes equals and hashCode, so it should not be changed while the object
     * sits in a hash set or map. Extensions parsed earlier keep the old id.
     */
    public void setAgentId(long agentId) {
        this.agentId = agentId;
    }

    public void setApp_agent_id(int app_agent_id) {
        this.app_agent_id = app_agent_id;
    }

    public void setAt(int at) {
        this.at = at;
    }

    public void setCmdOrder(long cmdOrder) {
        this.cmdOrder = cmdOrder;
    }

    public void setCreateTime(long createTime) {
        this.createTime = createTime;
    }

    public void setDefault_entry(int default_entry) {
        this.default_entry = default_entry;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setDomain(String domain) {
        this.domain = domain;
    }

    /**
     * Stores the list as given, without stamping agentId on its entries as setExtensionString
     * does.
     */
    public void setExtension(List<Extension> extension) {
        this.extension = extension;
    }

    public void setGroup_app_lm(long group_app_lm) {
        this.group_app_lm = group_app_lm;
    }

    public void setGroup_app_order(int group_app_order) {
        this.group_app_order = group_app_order;
    }

    public void setGroup_frame_url(String group_frame_url) {
        this.group_frame_url = group_frame_url;
    }

    public void setGroup_frame_url_param(String group_frame_url_param) {
        this.group_frame_url_param = group_frame_url_param;
    }

    public void setLogo(String logo) {
        this.logo = logo;
    }

    public void setMgr_url(String mgr_url) {
        this.mgr_url = mgr_url;
    }

    public void setMgr_url_param(String mgr_url_param) {
        this.mgr_url_param = mgr_url_param;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setOps(int ops) {
        this.ops = ops;
    }

    public void setPoster(String poster) {
        this.poster = poster;
    }

    /**
     * Replaces the list directly; unlike setRobotCommandStr, null is accepted and clears the
     * commands.
     */
    public void setRobotCommands(List<RobotCommand> robotCommands) {
        this.robotCommands = robotCommands;
    }

    public void setRobotType(int robotType) {
        this.robotType = robotType;
    }

    public void setRobot_imid(long robot_imid) {
        this.robot_imid = robot_imid;
    }

    /**
     * Replaces the parsed list only; robotsStr keeps its old raw text.
     */
    public void setRobots(List<Robots> robots) {
        this.robots = robots;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    /**
     * Normally set through setVisibleScope from the visible_to_all key.
     */
    public void setVisiableToAll(boolean visiableToAll) {
        this.visiableToAll = visiableToAll;
    }

    /**
     * Debug text; it calls getExtensionString and getRobotsStr, so each call serializes those
     * lists to JSON and shows null when they are empty.
     */
    @Override
    public String toString() {
        return "GroupApp{" +
                "agent_id=" + agentId +
                "cmd_order=" + cmdOrder +
                ", app_agent_id=" + app_agent_id +
                ", robot_imid=" + robot_imid +
                ", name='" + name + '\'' +
                ", logo='" + logo + '\'' +
                ", extention='" + getExtensionString() + '\'' +
                ", description='" + description + '\'' +
                ", group_frame_url='" + group_frame_url + '\'' +
                ", group_frame_url_param='" + group_frame_url_param + '\'' +
                ", mgr_url='" + mgr_url + '\'' +
                ", mgr_url_param='" + mgr_url_param + '\'' +
                ", group_app_lm='" + group_app_lm + '\'' +
                ", group_app_order='" + group_app_order + '\'' +
                ", at=" + at +
                ", visiableScope=" + visibleScope +
                ", robots=" + getRobotsStr() +
                ", robot_type=" + robotType +
                '}';
    }
}
