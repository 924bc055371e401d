/*
 * Plain data holder for one bot entry: a numeric id and type, display texts, icon fields, command
 * content and a used flag, plus a children list of the same type so entries can form a tree. Each
 * getter and setter reads or writes its field directly, with no checks or copies.
 */
package com.baidu.hi.common.bot;

import com.baidu.hi.BaseEntity;

import java.util.List;

/**
 * @description: 服务对象
 **/
public class BotEntity extends BaseEntity {
    /**
     * 服务描述
     */
    private String botDescription;
    /**
     * 服务展示名称
     */
    private String botDisplayName;
    /**
     * 图标名称
     */
    private String botIconName;
    /**
     * id
     */
    private int botId;
    /**
     * 图标id
     */
    private String botLogo;
    /**
     * 展示名称
     */
    private String botName;
    /**
     * 服务类型
     */
    private int botType;
    /**
     * 子列表
     */
    private List<BotEntity> children;
    /**
     * 命令内容
     */
    private String content;
    /**
     * 已使用
     */
    private boolean isUsed;

    public String getBotDescription() {
        return botDescription;
    }

    public String getBotDisplayName() {
        return botDisplayName;
    }

    public String getBotIconName() {
        return botIconName;
    }

    public int getBotId() {
        return botId;
    }

    public String getBotLogo() {
        return botLogo;
    }

    public String getBotName() {
        return botName;
    }

    public int getBotType() {
        return botType;
    }

    /**
     * Returns the stored list itself, not a copy, so edits through it change this entity; it stays
     * null until setChildren is called, so code walking the tree must check for null.
     */
    public List<BotEntity> getChildren() {
        return children;
    }

    public String getContent() {
        return content;
    }

    /**
     * Getter for the isUsed field, which starts false until setUsed(true) is called.
     */
    public boolean isUsed() {
        return isUsed;
    }

    public void setBotDescription(String botDescription) {
        this.botDescription = botDescription;
    }

    public void setBotDisplayName(String botDisplayName) {
        this.botDisplayName = botDisplayName;
    }

    public void setBotIconName(String botIconName) {
        this.botIconName = botIconName;
    }

    public void setBotId(int botId) {
        this.botId = botId;
    }

    public void setBotLogo(String botLogo) {
        this.botLogo = botLogo;
    }

    public void setBotName(String botName) {
        this.botName = botName;
    }

    public void setBotType(int botType) {
        this.botType = botType;
    }

    /**
     * Keeps the passed reference, so later changes the caller makes to that list show up here.
     */
    public void setChildren(List<BotEntity> children) {
        this.children = children;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public void setUsed(boolean used) {
        isUsed = used;
    }
}
