/*
 * Abstract contract for a chat party; subclasses supply every value, and the class holds no state.
 */
package com.baidu.hi.entity;

public abstract class ChatEntity {

    public abstract long getImid();

    public abstract int getChatType();

    public abstract String getShowName();

    public abstract String getHeadMd5();

    public abstract int getTernimalType();

    public abstract int getStatus();

    public abstract int getValidated();

}
