/*
 * Holds one bot menu entry as four JSON-mapped fields. It can be filled in two ways: through the
 * no-argument constructor and setters when deserialized, or copied from a BotEntity plus a local
 * icon path that the caller supplies.
 */
package com.baidu.hi.flutter.chat.multiselect.entity;

import com.alibaba.fastjson.annotation.JSONField;
import com.baidu.hi.common.bot.BotEntity;

import newhome.BaseEntity;

import org.jetbrains.annotations.NotNull;

public class AiBotMenuItem extends BaseEntity {


    @JSONField(name = "id")
    Integer id;
    @JSONField(name = "logo")
    String logo;
    @JSONField(name = "robotName")
    String robotName;
    @JSONField(name = "offlineIconPath")
    String offlineIconPath;

    public Integer getId() {
        return id;
    }

    public String getLogo() {
        return logo;
    }

    public String getOfflineIconPath() {
        return offlineIconPath;
    }

    public String getRobotName() {
        return robotName;
    }

    public void setId(Integer id) {
        this.id = id;
    }

    public void setLogo(String logo) {
        this.logo = logo;
    }

    public void setOfflineIconPath(String offlineIconPath) {
        this.offlineIconPath = offlineIconPath;
    }

    public void setRobotName(String robotName) {
        this.robotName = robotName;
    }

    public AiBotMenuItem(){}

    /**
     * Copies the id, icon name and display name from the entity. The offline icon path is not part
     * of BotEntity, so it must be passed in, and a null there leaves the field null.
     */
    public AiBotMenuItem(@NotNull BotEntity entity, String offlineIconPath){
        this.id = entity.getBotId();
        this.logo = entity.getBotIconName();
        this.robotName = entity.getBotDisplayName();
        this.offlineIconPath = offlineIconPath;
    }
}
