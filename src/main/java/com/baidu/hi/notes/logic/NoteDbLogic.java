/*
 * Wraps the local note tables behind one lazily created singleton. Most methods fetch the
 * NoteDetailsDao or NotesDirDao instance and return a neutral value (null, false, -1 or 0), or do
 * nothing, when that DAO is unavailable; otherwise they run one query, insert or update. A note
 * row has a local key (_id) and a server noteId, and noteId 0 marks a note that has no server id
 * yet. Sync state is kept in isSynced, content_md5 and modifyTime, and soft deletion in isDelete.
 * Two methods instead read the single, group or topic message stores and turn the messages into
 * ChatInformation through ChatLogic.
 */
package com.baidu.hi.notes.logic;

import android.content.ContentValues;

import com.alibaba.fastjson.JSON;
import com.baidu.hi.entity.ChatInformation;
import com.baidu.hi.entity.MessageChat;
import com.baidu.hi.logic.ChatLogic;
import com.baidu.hi.notes.bean.NoteDetailsEntity;
import com.baidu.hi.notes.bean.NoteFilesEntity;
import com.baidu.hi.notes.bean.NotesDirEntity;
import com.baidu.hi.utils.LogUtil;

import app.db.BaseDao;
import app.db.GroupMessageDbUtil;
import app.db.MessageDBUtil;
import app.db.TopicMessageDBUtil;
import app.notes.NoteDetailsDao;
import app.notes.NotesDirDao;

import java.util.ArrayList;
import java.util.List;

/**
 * description: 笔记数据库logic
 * 
 */
public class NoteDbLogic {

    public static final String TAG = "NoteDBLogic";

    /**
     * Being volatile means another thread sees the fully constructed object once the reference is
     * assigned.
     */
    public static volatile NoteDbLogic instance = null;

    /**
     * Double-checked locking creates the instance on the first call; the second null check inside
     * the lock stops two racing threads from each constructing one.
     */
    public static NoteDbLogic getInstance() {
        if (instance == null) {
            synchronized (NoteDbLogic.class) {
                if (instance == null) {
                    instance = new NoteDbLogic();
                }
            }
        }
        return instance;
    }

    /**
     * 根据id删除笔记
     */
    public boolean deleteNote(int id) {
        // Deletes the row with this _id and returns the DAO's result, or false when no DAO is
        // available.
        BaseDao<NoteDetailsEntity> dao = NoteDetailsDao.getInstance();
        if (dao == null) {
            return false;
        }
        return dao.deleteById(id);
    }

    /**
     * 根据noteId删除笔记
     */
    public boolean deleteNoteByNoteId(long noteId) {
        // The where clause matches by server noteId rather than local _id, so every row carrying
        // this noteId is removed.
        BaseDao<NoteDetailsEntity> dao = NoteDetailsDao.getInstance();
        if (dao == null) {
            return false;
        }
        LogUtil.d(TAG, "deleteNoteByNoteId:" + noteId);
        return dao.deleteWhere("noteId=?", new String[]{String.valueOf(noteId)});
    }

    /**
     * 根据id删除笔记目录
     */
    public void deleteItem(int id) {
        // Id 0 is treated as no row, so the DAO is never touched for it.
        if (id == 0) {
            return;
        }
        // This works on the directory table and removes the row outright, whereas markDeleted only
        // flags it.
        BaseDao<NotesDirEntity> dao = NotesDirDao.getInstance();
        if (dao != null) {
            dao.deleteById(id);
        }
    }

    /**
     * 把笔记目录标记为删除
     */
    public void markDeleted(int id) {
        if (id == 0) {
            return;
        }
        // The directory table uses the columns deleted and synced, while the note table uses
        // isDelete and isSynced (see markDeletedLocal). Setting synced to false leaves the
        // deletion unsynced.
        ContentValues values = new ContentValues();
        values.put("deleted", true);
        values.put("synced", false);

        BaseDao<NotesDirEntity> dao = NotesDirDao.getInstance();
        if (dao != null) {
            dao.updateWhereLong(values, "_id", id);
        }
    }

    /**
     * 标记为本地已删除
     */
    public void markDeletedLocal(int id) {
        if (id == 0) {
            return;
        }
        // This is a soft delete: the row stays, drops out of both page queries and
        // getUnsyncedItems, and is returned by getDeletedItems.
        ContentValues values = new ContentValues();
        values.put("isDelete", true);
        values.put("isSynced", false);

        BaseDao<NoteDetailsEntity> dao = NoteDetailsDao.getInstance();
        if (dao == null) {
            return;
        }
        dao.updateWhereLong(values, "_id", id);
    }

    /**
     * 根据消息id和类型获取消息信息
     */
    public ChatInformation getChatInformation(long msgId, int msgType) {
        ChatInformation chatInformation = null;
        MessageChat msg;
        // Type 2 reads the group store, 3 the topic store, and any other value the single-chat
        // store. The result is null when the chosen store has no message with this msgId.
        switch (msgType) {
            case 2:
                msg = GroupMessageDbUtil.getInstance().getById(msgId);
                if (msg != null) {
                    chatInformation =  ChatLogic.createChatInformation(msg.getOppositeUid(), msg.getMsgId(), msg);
                }
                break;
            case 3:
                msg = TopicMessageDBUtil.getInstance().getById(msgId);
                if (msg != null) {
                    chatInformation =  ChatLogic.createChatInformation(msg.getOppositeUid(), msg.getMsgId(), msg);
                }
                break;
            default:
                msg = MessageDBUtil.getInstance().getById(msgId);
                if (msg != null) {
                    chatInformation =  ChatLogic.createChatInformation(msg.getOppositeUid(), msg.getMsgId(), msg);
                }
                break;
        }
        return chatInformation;
    }

    /**
     * 获取删除的笔记
     */
    public List<NoteDetailsEntity> getDeletedItems() {
        BaseDao<NoteDetailsEntity> dao = NoteDetailsDao.getInstance();
        if (dao == null) {
            return null;
        }
        // This returns the rows soft-deleted through markDeletedLocal, or null when the DAO is
        // unavailable.
        List<NoteDetailsEntity> list =
                dao.listWhere("isDelete=1", null, null);
        LogUtil.d(TAG, "getItemsByUpdateTime:" + list);
        return list;
    }

    /**
     * 按更新时间降序获取笔记
     * 置顶的笔记始终在列表顶部
     */
    public List<NoteDetailsEntity> getLocalItemsByPage(int pageNum, int pageSize) {
        BaseDao<NoteDetailsEntity> dao = NoteDetailsDao.getInstance();
        if (dao == null) {
            return null;
        }
        LogUtil.d(TAG, "getItemLocal pageNum:" + pageNum);
        // Paging is zero-based: pageNum 2 with pageSize 20 builds "limit 40,20", which gives rows
        // 41 to 60. Sorting by isSticked desc puts pinned rows (1) before all unpinned ones (0),
        // and updateTime desc then puts the newest first.
        List<NoteDetailsEntity> list =
                dao.listWhere("isDelete=0",
                        null, "isSticked desc,updateTime desc limit " + (pageNum * pageSize) + "," + pageSize);
        LogUtil.d(TAG, "getItemLocal:" + list);
        return list;
    }

    /**
     * 通过笔记id获取笔记
     */
    public NoteDetailsEntity getNoteById(int id) {
        BaseDao<NoteDetailsEntity> dao = NoteDetailsDao.getInstance();
        if (dao == null) {
            return null;
        }
        return dao.getById(id);
    }

    /**
     * 通过noteId获取笔记.
     */
    public NoteDetailsEntity getNoteByNoteId(long noteId) {
        BaseDao<NoteDetailsEntity> dao = NoteDetailsDao.getInstance();
        if (dao == null) {
            return null;
        }
        LogUtil.d(TAG, "Note::getItemsByNoteId:" + noteId);
        return dao.findFirstBySelection(
                "noteId=?", new String[]{String.valueOf(noteId)});
    }

    /**
     * 按更新时间降序获取笔记
     * 置顶的笔记始终在列表顶部
     */
    public List<NoteDetailsEntity> getUndeletedItemsByPage(int pageNum, int pageSize) {
        BaseDao<NoteDetailsEntity> dao = NoteDetailsDao.getInstance();
        if (dao == null) {
            return null;
        }
        // This uses the same ordering and paging as getLocalItemsByPage, but filters with
        // isDelete<>1 instead of isDelete=0.
        List<NoteDetailsEntity> list =
                dao.listWhere("isDelete<>1",
                        null, "isSticked desc,updateTime desc limit " + (pageNum * pageSize) + "," + pageSize);
        LogUtil.d(TAG, "getItemsByUpdateTime:" + list.size());
        return list;
    }

    /**
     * 获取与该消息相关的消息
     */
    public List<ChatInformation> getRelatedChatMessages(ChatInformation chatInformation) {
        // Only type 6 (topic store) and type 2 (group store) are looked up; any other type yields
        // the empty list. chatInformation must not be null, because its type is read at once.
        List<ChatInformation> chatInformations = new ArrayList<>();
        switch (chatInformation.getMsgType()) {
            case 6:
                List<MessageChat> topicMessageChats
                        = TopicMessageDBUtil.getInstance().findAllByFields(
                                chatInformation.getBasemsgid(), chatInformation.msgid,
                        chatInformation.subId, chatInformation.oppositeUid,
                        chatInformation.msgCtime, chatInformation.getOppositeOwner());
                // Each result is built with the source chatInformation's opposite uid, not the
                // found message's own.
                for (MessageChat msg : topicMessageChats) {
                    chatInformations.add(ChatLogic.createChatInformation(
                            chatInformation.getOppositeUid(), msg.getMsgId(), msg));
                }
                break;
            case 2:
                List<MessageChat> groupMessageChats
                        = GroupMessageDbUtil.getInstance().listByBaseAndMsgId(
                        chatInformation.getBasemsgid(), chatInformation.msgid,
                        chatInformation.subId, chatInformation.oppositeUid,
                        chatInformation.msgCtime, chatInformation.getOppositeOwner());
                // As in the topic case, the opposite uid comes from the source chatInformation.
                for (MessageChat msg : groupMessageChats) {
                    chatInformations.add(ChatLogic.createChatInformation(
                            chatInformation.getOppositeUid(), msg.getMsgId(), msg));
                }
                break;
        }
        return chatInformations;
    }

    /**
     * 获取没有同步的笔记
     */
    public List<NoteDetailsEntity> getUnsyncedItems() {
        BaseDao<NoteDetailsEntity> dao = NoteDetailsDao.getInstance();
        if (dao == null) {
            return null;
        }
        List<NoteDetailsEntity> list =
                dao.listWhere("content_md5 not Null AND isSynced=0 AND isDelete=0", null, null);
        LogUtil.d(TAG, "getItemsByUpdateTime:" + list);
        return list;
    }

    /**
     * 获取noteId为0的笔记
     */
    public List<NoteDetailsEntity> getItemsWithoutNoteId() {
        BaseDao<NoteDetailsEntity> dao = NoteDetailsDao.getInstance();
        if (dao == null) {
            return null;
        }
        // NoteId 0 means the row never received a server id; isUnsavedNote applies the same test
        // to a single row, and clearNoteId puts rows back into this set.
        List<NoteDetailsEntity> list =
                dao.listWhere("noteId=0", null, null);
        LogUtil.d(TAG, "getItemsByUpdateTime:" + list);
        return list;
    }

    /**
     * 获取更新时间
     */
    public long getUpdateTime(int id) {
        BaseDao<NoteDetailsEntity> dao = NoteDetailsDao.getInstance();
        if (dao == null) {
            return 0;
        }
        // The DAO check only guards the call; the lookup goes through getNoteById. A missing row
        // also gives 0, the same as a missing DAO.
        NoteDetailsEntity entity = NoteDbLogic.getInstance().getNoteById(id);
        if (entity != null) {
            return entity.getUpdateTime();
        } else {
            return 0;
        }
    }

    /**
     * 插入笔记
     */
    public long insertNote(NoteDetailsEntity noteDetailsEntity) {
        BaseDao<NoteDetailsEntity> dao = NoteDetailsDao.getInstance();
        if (dao == null) {
            return -1;
        }
        LogUtil.d(TAG, "Note::insertNote:" + noteDetailsEntity);
        // The result is whatever the DAO's insert returns; -1 is reserved for the missing-DAO case
        // above.
        return dao.insertEntity(noteDetailsEntity);
    }

    /**
     * 是否是未存的草稿笔记
     */
    public boolean isUnsavedNote(int id) {
        BaseDao<NoteDetailsEntity> dao = NoteDetailsDao.getInstance();
        if (dao == null) {
            return false;
        }
        NoteDetailsEntity noteDetailsEntity = dao.getById(id);
        // A missing row gives false, so only an existing row whose noteId is 0 counts as unsaved.
        return noteDetailsEntity != null && noteDetailsEntity.getNoteId() == 0;
    }

    /**
     * 数据库标记为已同步，同时保存以下属性:
     * 1.noteId
     * 2.content_md5
     * 3.modifyTime
     */
    public void markSynced(int id, Long noteId, String md5, Long modifyTime) {
        BaseDao<NoteDetailsEntity> dao = NoteDetailsDao.getInstance();
        if (dao == null) {
            return;
        }
        // The row is matched by local _id, so a server noteId can be written into a row that had
        // none. Once noteId is non-zero and isSynced is true, the row leaves both
        // getItemsWithoutNoteId and getUnsyncedItems.
        ContentValues values = new ContentValues();
        values.put("noteId", noteId);
        values.put("content_md5", md5);
        values.put("modifyTime", modifyTime);
        values.put("isSynced", true);

        dao.updateWhereLong(values, "_id", id);
    }

    /**
     * 将文件更新入库
     */
    public void saveFiles(NoteDetailsEntity noteDetailsEntity) {
        BaseDao<NoteDetailsEntity> dao = NoteDetailsDao.getInstance();
        if (dao == null) {
            return;
        }
        ContentValues values = new ContentValues();
        // fastjson turns the entity's file list into a JSON string stored in the file column;
        // updateFiles does the same for a given id and list.
        String rawFile = JSON.toJSONString(noteDetailsEntity.getFiles());
        values.put("file", rawFile);

        dao.updateWhereLong(values, "_id", noteDetailsEntity.getId());
    }

    /**
     * 更新某篇笔记的同步信息
     */
    public void updateSyncState(long noteId, long modifyTime, String content_md5, boolean isSynced) {
        BaseDao<NoteDetailsEntity> dao = NoteDetailsDao.getInstance();
        if (dao == null) {
            return;
        }
        ContentValues values = new ContentValues();
        values.put("modifyTime", modifyTime);
        values.put("content_md5", content_md5);
        values.put("isSynced", isSynced);

        // The row is matched by server noteId, not _id, so every local row with that noteId gets
        // the new sync fields.
        dao.updateWhereLong(values, "noteId", noteId);
    }

    /**
     * 更新笔记
     */
    public boolean updateNote(NoteDetailsEntity noteDetailsEntity) {
        BaseDao<NoteDetailsEntity> dao = NoteDetailsDao.getInstance();
        if (dao == null) {
            return false;
        }
        LogUtil.d(TAG, "Note::updateNote:" + noteDetailsEntity);
        // Values built from the whole entity by toContentValuesWithId are written to the row whose
        // _id equals the entity's id. The result is the DAO's update result.
        return dao.updateWhereLong(
                NoteDetailsDao.getInstance().toContentValuesWithId(noteDetailsEntity),
                "_id", noteDetailsEntity.getId());
    }

    /**
     * 保存文件
     */
    public void updateFiles(int id, List<NoteFilesEntity> fileList) {
        BaseDao<NoteDetailsEntity> dao = NoteDetailsDao.getInstance();
        if (dao == null) {
            return;
        }
        ContentValues values = new ContentValues();
        String rawFile = JSON.toJSONString(fileList);
        values.put("file", rawFile);

        dao.updateWhereLong(values, "_id", id);
    }

    /**
     * Resets every row holding this noteId to noteId 0 and an empty md5. This puts those rows back
     * into getItemsWithoutNoteId and makes isUnsavedNote true for them. An empty md5 still passes
     * "not Null", so unsynced, undeleted rows remain in getUnsyncedItems.
     */
    public void clearNoteId(long noteId, long id) {
        BaseDao<NoteDetailsEntity> dao = NoteDetailsDao.getInstance();
        if (dao == null) {
            return;
        }
        ContentValues values = new ContentValues();
        values.put("noteId", 0);
        values.put("content_md5", "");

        dao.updateWhereLong(values, "noteId", noteId);
    }

    /**
     * Both flags are stored as 1 or 0. The page queries sort isSticked desc, so 1 lifts the note
     * above unpinned ones, and isSynced 0 lets the row match getUnsyncedItems if it has an md5 and
     * is not deleted.
     */
    public void updateSticked(long id, boolean isSticked, boolean isSynced) {
        BaseDao<NoteDetailsEntity> dao = NoteDetailsDao.getInstance();
        if (dao == null) {
            return;
        }
        ContentValues values = new ContentValues();
        values.put("isSticked", isSticked ? 1 : 0);
        values.put("isSynced", isSynced ? 1 : 0);

        dao.updateWhereLong(values, "_id", id);
    }
}
