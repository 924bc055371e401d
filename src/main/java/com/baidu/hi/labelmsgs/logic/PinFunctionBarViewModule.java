/*
 * Backs the pinned-message bar of one chat. It loads the chat's label records of type 1 from
 * PinMsgDBUtil on TaskExecutor and looks up their messages in the store that chatType selects. It
 * turns them into ChatInformation rows sorted by pin time and publishes them through
 * chatInformationLiveData. setChatId and setChatType must be called before initData, because the
 * queries read those fields. Label events, deletions and file-share results each copy the
 * published list, change the copy and publish it, so observers receive a new list instance.
 */
package com.baidu.hi.labelmsgs.logic;

import android.os.Handler;
import android.os.Looper;

import androidx.annotation.NonNull;
import androidx.annotation.Size;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import com.baidu.hi.entity.ChatInformation;
import com.baidu.hi.entity.MessageChat;
import com.baidu.hi.file.fileshare.FShareFile;
import com.baidu.hi.labelmsgs.entity.LabelMsgEntity;
import com.baidu.hi.logic.ChatLogic;
import com.baidu.hi.utils.LogUtil;
import com.baidu.hi.utils.TaskExecutor;

import app.db.GroupMessageDbUtil;
import app.db.MessageDBUtil;
import app.db.TopicMessageDBUtil;

import pin.PinMsgDBUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;

import app.file.transfer.FileShareCallback;

/**
 * pin消息功能条的处理类
 *
 */
public class PinFunctionBarViewModule extends ViewModel implements FileShareCallback {

    public static final String TAG = "PinFunctionBarViewModule";

    /**
     * A null value, rather than an empty list, means no pinned rows; the load posts null when
     * nothing is found, and clearLabelMsg posts null as well.
     */
    public final MutableLiveData<List<ChatInformation>> chatInformationLiveData = new MutableLiveData<>();
    /**
     * 按pin时间降序排列，无pin信息的排在后面
     */
    public final Comparator<ChatInformation> informationComparator = PinFunctionBarViewModule::compareByPinTime;
    /**
     * 会话id
     */
    public long chatId;
    /**
     * 会话类型
     */
    public int chatType;
    /**
     * 当前会话的pin信息数据
     */
    public List<LabelMsgEntity> labelMsgEntities;

    /**
     * Puts rows that have a pin record before rows without one, and orders pinned rows newest
     * first. With pin times 200 for o1 and 100 for o2, Long.compare(100, 200) is -1, so the 200
     * row sorts first. Two rows without records compare as equal.
     */
    public static int compareByPinTime(ChatInformation o1, ChatInformation o2) {
        if (o1.getPinMsgEntity() == null && o2.getPinMsgEntity() == null) {
            return 0;
        }

        if (o1.getPinMsgEntity() == null) {
            return 1;
        }

        if (o2.getPinMsgEntity() == null) {
            return -1;
        }

        return Long.compare(o2.getPinMsgEntity().getPinTime(), o1.getPinMsgEntity().getPinTime());
    }

    public MutableLiveData<List<ChatInformation>> getChatInformation() {
        return chatInformationLiveData;
    }

    /**
     * After a load, buildChatInformations has removed each entity whose base id matches a returned
     * row. The list then holds only records without a stored message, or all of them if no message
     * was found. It is assigned on the executor thread.
     */
    public List<LabelMsgEntity> getLabelMsgEntities() {
        return labelMsgEntities;
    }

    public void initData() {
        TaskExecutor.getInstance().execute(this::loadPinnedMessages);
    }

    /**
     * 加载pin消息
     */
    private void loadPinnedMessages() {
        // An empty query and a null from buildChatInformations both end with null being posted.
        labelMsgEntities = PinMsgDBUtil.getInstance().queryByType(chatId, chatType, 1);
        if (labelMsgEntities == null || labelMsgEntities.isEmpty()) {
            chatInformationLiveData.postValue(null);
        } else {
            List<ChatInformation> chatInformations = buildChatInformations(labelMsgEntities);
            chatInformationLiveData.postValue(chatInformations);
        }
    }

    /**
     * 将pin实体转化成ChatInformation列表
     * 无数据返回null
     * @param labelMsgEntities label entity
     * @return ChatInformation list
     */
    public final List<ChatInformation> buildChatInformations(@NonNull @Size(min = 1) List<LabelMsgEntity> labelMsgEntities) {
        // If none of the records has a stored message, returns null and leaves the caller's list
        // unchanged.
        List<MessageChat> messageChats = queryPinEntities(labelMsgEntities);
        if (messageChats == null || messageChats.isEmpty()) {
            return null;
        }

        List<ChatInformation> chatInformations = ChatLogic.getInstance().toChatInformationList(messageChats, true, true);
        // Walks backwards so that removing index i never shifts rows not yet visited. A row with a
        // positive subId folds into the row before it. For rows A, B (subId 5) and C (subId 6), C
        // sets B.nextSubId to 6 and is removed, then B sets A.nextSubId to 5 and is removed,
        // leaving A. A row at index 0 is kept even if it has a subId.
        for (int i = chatInformations.size() - 1; i >= 0; i--) {
            ChatInformation information = chatInformations.get(i);
            if (information.getSubId() > 0 && i > 0) {
                ChatInformation previousInformation = chatInformations.get(i - 1);
                previousInformation.nextSubId = information.getSubId();
                // 去掉subId语义的ChatInformation
                chatInformations.remove(i);
            } else {
                // Each kept row takes the first label record whose sBaseMsgId equals its
                // msgKeyOne.
                for (LabelMsgEntity labelMsgEntity : labelMsgEntities) {
                    if (information.getMsgKeyOne() == labelMsgEntity.getSBaseMsgId()) {
                        information.replaceLabelMsgEntities(labelMsgEntity);
                        break;
                    }
                }
            }
        }
        // 去掉已匹配到消息的实体
        for (int i = labelMsgEntities.size() - 1; i >= 0; i--) {
            // This second pass changes the caller's list: each record whose base id matches a
            // remaining row is removed, again walking backwards for the same index reason.
            for (ChatInformation chatInformation : chatInformations) {
                if (labelMsgEntities.get(i).getSBaseMsgId() == chatInformation.getMsgKeyOne()) {
                    labelMsgEntities.remove(i);
                    break;
                }
            }
        }
        Collections.sort(chatInformations, informationComparator);
        return chatInformations;
    }

    /**
     * Joins the base ids with commas and drops the last character. Ids 11 and 12 give "11,12," and
     * then "11,12". An empty list would make subSequence(0, -1) throw, so callers pass at least
     * one entity.
     */
    public final List<MessageChat> queryPinEntities(List<LabelMsgEntity> entities) {
        StringBuilder stringBuilder = new StringBuilder();
        for (LabelMsgEntity entity : entities) {
            stringBuilder.append(entity.getSBaseMsgId()).append(",");
        }

        stringBuilder = new StringBuilder(stringBuilder.subSequence(0, stringBuilder.length() - 1));

        // chatType 2 goes to GroupMessageDbUtil.findByIds, chatType 6 goes to
        // TopicMessageDBUtil.findByBaseMsgIds, and any other value goes to
        // MessageDBUtil.findByOppositeAndKeys. Each receives the chat id, the type and the id
        // string.
        switch (chatType) {
            case 2:
                return GroupMessageDbUtil.getInstance().findByIds(chatId, chatType, stringBuilder.toString());

            case 6:
                return TopicMessageDBUtil.getInstance().findByBaseMsgIds(chatId, chatType, stringBuilder.toString());

            default:
                return MessageDBUtil.getInstance().findByOppositeAndKeys(chatId, chatType, stringBuilder.toString());
        }
    }

    @Override
    public void onMessage(int event, int status) {

    }

    @Override
    public void onProgress(String path, int proportion) {

    }

    @Override
    public void onResult(ChatInformation information, final FShareFile file) {
        // Only the first row with the same diff key whose body differs from the file's XML is
        // updated, and nothing is posted when no row qualifies. The copy is shallow, so the row
        // changed here is also the one in the current value.
        if (chatInformationLiveData.getValue() == null) {
            return;
        }

        final String xml = file.toXml();
        List<ChatInformation> items = new ArrayList<>(chatInformationLiveData.getValue());
        for (ChatInformation item : items) {
            if (item.getDiffKey().equals(information.getDiffKey()) && !xml.equals(item.getMsgBody())) {
                item.setMsgBody(xml);
                item.setFile(file);
                item.setSentStatus(information.getSentStatus());
                chatInformationLiveData.postValue(items);
                break;
            }
        }
    }

    /**
     * 删除标注消息
     * @param needDelLabelMsgEntities 需要删除的标注实体
     */
    public void processDeleteLabelMsgEntity(List<LabelMsgEntity> needDelLabelMsgEntities) {
        if (needDelLabelMsgEntities == null || needDelLabelMsgEntities.isEmpty()
            || chatInformationLiveData.getValue() == null) {
            return;
        }
        List<ChatInformation> chatInformations = new ArrayList<>(chatInformationLiveData.getValue());
        // Removes a row when its chat id, message type and base id all match one record, comparing
        // message type with the record's chatType. The copy is posted even if no row was removed.
        for (int i = chatInformations.size() - 1; i >= 0; i--) {
            ChatInformation chatInformation = chatInformations.get(i);
            for (LabelMsgEntity labelMsgEntity : needDelLabelMsgEntities) {
                if (chatInformation.getChatId() == labelMsgEntity.getChatId()
                    && chatInformation.getMsgType() == labelMsgEntity.getChatType()
                    && chatInformation.getMsgKeyOne() == labelMsgEntity.getSBaseMsgId()) {
                    chatInformations.remove(i);
                    break;
                }
            }
        }
        chatInformationLiveData.postValue(chatInformations);
    }

    /**
     * For opType 2, removes the last row whose base id matches, without checking the chat id or
     * type, and posts nothing when no list is published. Any opType other than 0 or 2 runs the
     * lookup and insert on TaskExecutor.
     */
    public void processNewLabelMsgEntity(LabelMsgEntity labelMsgEntity) {
        if (labelMsgEntity == null || labelMsgEntity.getOpType() == 0) {
            return;
        }
        if (labelMsgEntity.getOpType() == 2) {
            if (chatInformationLiveData.getValue() != null) {
                List<ChatInformation> chatInformations = new ArrayList<>(chatInformationLiveData.getValue());
                for (int i = chatInformations.size() - 1; i >= 0; i--) {
                    ChatInformation chatInformation = chatInformations.get(i);
                    if (chatInformation.getMsgKeyOne() == labelMsgEntity.getSBaseMsgId()) {
                        chatInformations.remove(i);
                        break;
                    }
                }
                chatInformationLiveData.postValue(chatInformations);
            }
            return;
        }
        TaskExecutor.getInstance().execute(() -> insertPinnedEntity(labelMsgEntity));
    }

    /**
     * A one-element list meets the size rule of buildChatInformations. A null result means the
     * message is not stored locally, so the record is logged and dropped.
     */
    private void insertPinnedEntity(LabelMsgEntity labelMsgEntity) {
        List<LabelMsgEntity> list = new ArrayList<>();
        list.add(labelMsgEntity);
        List<ChatInformation> informations = buildChatInformations(list);
        if (informations == null) {
            LogUtil.e(TAG, "新增的pin没找到ChatInformation，忽略");
            return;
        }
        // setValue must run on the main thread, so the merge goes through a main-looper Handler
        // and reads the current value there. New rows are placed before the existing ones and the
        // list is not sorted again.
        new Handler(Looper.getMainLooper()).post(() -> {
            List<ChatInformation> newData = new ArrayList<>(informations);

            if (chatInformationLiveData.getValue() != null) {
                newData.addAll(chatInformationLiveData.getValue());
            }
            chatInformationLiveData.setValue(newData);
        });
    }

    public void clearLabelMsg() {
        chatInformationLiveData.postValue(null);
    }

    /**
     * Must be set, together with setChatType, before initData or processNewLabelMsgEntity, because
     * queryPinEntities reads both fields.
     */
    public void setChatId(long chatId) {
        this.chatId = chatId;
    }

    public void setChatType(int chatType) {
        this.chatType = chatType;
    }
}
