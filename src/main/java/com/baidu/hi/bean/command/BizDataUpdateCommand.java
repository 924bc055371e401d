/*
 * Builds the XML body of a biz_data_update command that updates or deletes a list of business data
 * records. One constructor takes BizDataEntity records and the other takes BizDataInfoEntity
 * records plus one shared state, and each leaves the other list null. buildBody therefore writes
 * items from at most one of its two loops, inside a biz_data_set element that wraps a single
 * data_list. Both constructors add the uid and platform headers when the command is created, so
 * the user id is the one current at creation time.
 */
package com.baidu.hi.bean.command;

import android.util.Xml;

import androidx.annotation.IntDef;

import com.baidu.hi.entity.BizDataEntity;
import com.baidu.hi.strategy.bizdata.bean.BizDataInfoEntity;
import com.baidu.hi.utils.LogUtil;

import java.io.StringWriter;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.List;

import app.command.BizCommand;

import account2.AccountManager2;

import org.xmlpull.v1.XmlSerializer;

public class BizDataUpdateCommand extends BizCommand {
    public static final String TAG = "BizDataUpdateCommand";

    public static final String COMMAND_NAME = "biz_data_update";

    /**
     * Both are written as-is into data_list attributes; the IntDef annotations are
     * source-retained, so they are checked only at compile time and any int reaches the body.
     */
    public final int listType;
    public final int opType;

    @Retention(RetentionPolicy.SOURCE)
    @IntDef({LIST_TYPE_DEFAULT,LIST_TYPE_INFO})
    public @interface ListType{}
    public static final int LIST_TYPE_DEFAULT = 1;
    public static final int LIST_TYPE_INFO = 3;

    @Retention(RetentionPolicy.SOURCE)
    @IntDef({OP_TYPE_UPDATE,OP_TYPE_DELETE})
    public @interface OpType{}
    public static final int OP_TYPE_UPDATE = 1;
    public static final int OP_TYPE_DELETE = 2;

    public final List<BizDataEntity> entities;
    public final List<BizDataInfoEntity> infos;

    /**
     * Only set by the info constructor and left at 0 otherwise; every info item is written with
     * this one value, while entity items use each entity's own state.
     */
    public int state;

    public BizDataUpdateCommand(@ListType int listType, @OpType int opType, List<BizDataEntity> entity) {
        super(COMMAND_NAME, "1.0");
        addHeader("uid", String.valueOf(AccountManager2.getInstance().getUserIdValue()));
        addHeader("platform", String.valueOf(8));
        this.listType = listType;
        this.opType = opType;
        this.entities = entity;
        this.infos = null;
    }

    public BizDataUpdateCommand(@ListType int listType, @OpType int opType, List<BizDataInfoEntity> infos,int state) {
        super(COMMAND_NAME, "1.0");
        addHeader("uid", String.valueOf(AccountManager2.getInstance().getUserIdValue()));
        addHeader("platform", String.valueOf(8));
        this.listType = listType;
        this.opType = opType;
        this.entities = null;
        this.infos = infos;
        this.state = state;
    }

    public static String getCommandKey() {
        return "biz:biz_data_update";
    }

    @Override
    public String buildBody() {
        // With neither list present there is no body at all, rather than an empty data_list
        // element.
        if (null == entities && null == infos) {
            return null;
        }
        XmlSerializer serializer = Xml.newSerializer();
        StringWriter bodyWriter = new StringWriter();
        try {
            serializer.setOutput(bodyWriter);
            serializer.startTag(null, "biz_data_set");
            serializer.startTag(null, "data_list");
            serializer.attribute(null, "list_type", String.valueOf(listType));
            serializer.attribute(null, "op_type", String.valueOf(opType));
            // The attribute names do not follow the getter names one to one: chat_id gets the biz
            // id, s_msgid2 gets the chat id, and msg_type gets the content string unchanged.
            if(null != entities) {
                for (BizDataEntity entity : entities) {
                    serializer.startTag(null, "item");
                    serializer.attribute(null, "chat_id", String.valueOf(entity.getBizId()));
                    serializer.attribute(null, "chat_type", String.valueOf(entity.getBizType()));
                    serializer.attribute(null, "s_basemsgid", String.valueOf(entity.getMsgId()));
                    serializer.attribute(null, "s_msgid2", String.valueOf(entity.getChatId()));
                    serializer.attribute(null, "msg_type", entity.getContent());
                    serializer.attribute(null, "state", String.valueOf(entity.getState()));
                    serializer.endTag(null, "item");
                }
            }

            if(null != infos){
                for (BizDataInfoEntity info : infos) {
                    serializer.startTag(null, "item");
                    serializer.attribute(null, "biz_sub_type", String.valueOf(info.getBizSubType()));
                    // Uses the command-wide state field, not a value read from the info item.
                    serializer.attribute(null, "state", String.valueOf(state));
                    serializer.endTag(null, "item");
                }
            }

            serializer.endTag(null, "data_list");
            serializer.endTag(null, "biz_data_set");
            serializer.endDocument();
        } catch (Exception e){
            LogUtil.e(TAG,"", e);
        }
        return bodyWriter.toString();
    }

    /**
     * Returns the list passed to the constructor, or null when the command was built from info
     * records.
     */
    public List<BizDataEntity> getEntities(){
        return entities;
    }
}
