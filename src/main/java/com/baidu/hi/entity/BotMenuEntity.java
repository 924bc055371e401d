/*
 * Holds one bot menu setting: an int type, an int source and a list of commands. Each command is a
 * BotCommand with ids, names, a logo, an order and a used flag. Two source-retained annotations
 * name the constant sets that each int field takes: 1 to 3 for type, 1 or 2 for source.
 */
package com.baidu.hi.entity;

import com.baidu.hi.ArHolderA;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.List;

/**
 * 机器人菜单的设置内容
 *
 */
public class BotMenuEntity extends ArHolderA {

    /**
     * A source-only marker naming ROBOT, ROBOT_BOT_MENU and FIXED_ENTRANCE as the type values. It
     * declares no members and is not placed on the field, so nothing checks the stored value.
     */
    @Retention(RetentionPolicy.SOURCE)
    public @interface BotMenuType {}

    /**
     * 机器人
     */
    public static final int ROBOT = 1;

    /**
     * 机器人BOT菜单
     */
    public static final int ROBOT_BOT_MENU = 2;

    /**
     * 固定入口
     */
    public static final int FIXED_ENTRANCE = 3;

    /**
     * Marks the source values. BOT_MENU and ROBOT are both 1, so a number means different things
     * depending on which field holds it.
     */
    @Retention(RetentionPolicy.SOURCE)
    public @interface Source {}

    /**
     *仅展示出来
     */
    public static final int BOT_MENU = 1;

    /**
     *执行命令
     */
    public static final int COMMAND = 2;

    /**
     * type = {@link BotMenuType}
     */
    private int type;

    /**
     *  source = {@link Source}
     */
    private int source;

    /**
     * Null until setCommands is called.
     */
    private List<BotCommand> commands;

    public List<BotCommand> getCommands() {
        return commands;
    }

    public int getSource() {
        return source;
    }

    public int getType() {
        return type;
    }

    /**
     * Returns false both for a null list and for an empty one, so callers need no separate null
     * check.
     */
    public boolean hasBotCommands() {
        return commands != null && !commands.isEmpty();
    }

    public void setCommands(List<BotCommand> commands) {
        this.commands = commands;
    }

    public void setSource(int source) {
        this.source = source;
    }

    public void setType(int type) {
        this.type = type;
    }

    /**
     * A flat record for one bot command, made only of fields with getters and setters.
     */
    public static class BotCommand extends ArHolderA {

        private long id;
        private String name;
        private String description;
        private long robotImid;
        private String robotName;
        private String botName;
        private int type;
        private String logo;
        private long cmdOrder;
        private boolean isUsed;

        public String getBotName() {
            return botName;
        }

        public long getCmdOrder() {
            return cmdOrder;
        }

        public String getDescription() {
            return description;
        }

        public long getId() {
            return id;
        }

        public String getLogo() {
            return logo;
        }

        public String getName() {
            return name;
        }

        public long getRobotImid() {
            return robotImid;
        }

        public String getRobotName() {
            return robotName;
        }

        public int getType() {
            return type;
        }

        public boolean isUsed() {
            return isUsed;
        }

        public void setBotName(String botName) {
            this.botName = botName;
        }

        public void setCmdOrder(long cmdOrder) {
            this.cmdOrder = cmdOrder;
        }

        public void setDescription(String description) {
            this.description = description;
        }

        public void setId(long id) {
            this.id = id;
        }

        public void setLogo(String logo) {
            this.logo = logo;
        }

        public void setName(String name) {
            this.name = name;
        }

        public void setRobotImid(long robotImid) {
            this.robotImid = robotImid;
        }

        public void setRobotName(String robotName) {
            this.robotName = robotName;
        }

        public void setType(int type) {
            this.type = type;
        }

        /**
         * The used flag is written only here and read through isUsed.
         */
        public void setUsed(boolean used) {
            isUsed = used;
        }
    }
}
