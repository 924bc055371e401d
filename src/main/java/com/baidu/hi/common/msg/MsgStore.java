package com.baidu.hi.common.msg;

import java.util.List;

import app.chat.message.BaseMessage;

/**
 *  msg store interface
 */
public interface MsgStore {

    /**
     * insert msg
     * @param msg msg
     */
    void add(BaseMessage msg);

    /**
     * batch insert msg
     * @param msgs msg list
     */
    void addAll(List<BaseMessage> msgs);

    /**
     * delete msg
     * @param msg msg to delete
     */
    void delete(BaseMessage msg);

    /**
     * batch delete msg
     * @param msgs msgs to delete
     */
    void removeAll(List<BaseMessage> msgs);

    /**
     * update msg
     * @param msg update msg
     */
    void update(BaseMessage msg);

    /**
     * delete msg by {@code cgId} and {@code type}
     * @param cgId cgId
     * @param type type
     */
    void removeByIdAndType(long cgId, int type);

    /**
     * clear store
     */
    void clearAll();

    /**
     * The only member without a doc comment. It takes a MsgSendListener, not a load listener.
     */
    void setListener(MsgSendListener listener);
}
