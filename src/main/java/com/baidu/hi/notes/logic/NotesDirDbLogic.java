/*
 * Keeps the local notes directory table through a lazily created singleton. Each method gets the
 * NotesDirDao instance and skips the DAO work when it is unavailable. Updates and lookups match
 * the dirId column. updateTime is stamped from the server clock via ServerTimeSync, so
 * getLastUpdateTime reads back what updateDirTime or renameDir wrote.
 */
package com.baidu.hi.notes.logic;

import android.content.ContentValues;

import com.baidu.hi.logic.ServerTimeSync;
import com.baidu.hi.notes.bean.NotesDirEntity;

import app.db.BaseDao;
import app.notes.NotesDirDao;

/**
 * description: 笔记目录数据库Logic
 * 
 */
public class NotesDirDbLogic {

    public static volatile NotesDirDbLogic instance = null;

    public static NotesDirDbLogic getInstance() {
        if (instance == null) {
            synchronized (NotesDirDbLogic.class) {
                if (instance == null) {
                    instance = new NotesDirDbLogic();
                }
            }
        }
        return instance;
    }

    /**
     * 插入笔记目录
     */
    public void insertDir(NotesDirEntity notesDirEntity) {
        // A null entity is ignored rather than passed to replaceEntity.
        if (notesDirEntity == null) {
            return;
        }
        BaseDao<NotesDirEntity> dao = NotesDirDao.getInstance();
        if (dao != null) {
            dao.replaceEntity(notesDirEntity);
        }
    }

    /**
     * 移除笔记目录
     */
    public void deleteDir(long dirId) {
        BaseDao<NotesDirEntity> dao = NotesDirDao.getInstance();
        if (dao != null) {
            dao.deleteById(dirId);
        }
    }

    /**
     * 更新本地笔记目录修改时间为当前时间
     */
    public long updateDirTime(long dirId) {
        // dirId is written back with its own value alongside the new time. The method returns 0
        // whether or not a row was updated.
        ContentValues values = new ContentValues();
        values.put("dirId", dirId);
        values.put("updateTime", ServerTimeSync.getInstance().getServerTime());
        BaseDao<NotesDirEntity> dao = NotesDirDao.getInstance();
        if (dao != null) {
            dao.updateWhereLong(values, "dirId", dirId);
        }
        return 0;
    }

    /**
     * 重命名笔记目录
     */
    public void renameDir(long dirId, String name) {
        ContentValues values = new ContentValues();
        values.put("dirId", dirId);
        values.put("name", name);
        // Renaming also stamps updateTime, so getLastUpdateTime reports it as a change.
        values.put("updateTime", ServerTimeSync.getInstance().getServerTime());
        BaseDao<NotesDirEntity> dao = NotesDirDao.getInstance();
        if (dao != null) {
            dao.updateWhereLong(values, "dirId", dirId);
        }
    }

    /**
     * 本地笔记目录的修改时间，目录不存在时为0
     */
    public long getLastUpdateTime(long dirId) {
        BaseDao<NotesDirEntity> dao = NotesDirDao.getInstance();
        if (dao == null) {
            return 0L;
        }
        NotesDirEntity dir = dao.findFirstBySelection("dirId=?", new String[]{String.valueOf(dirId)});
        // 0 covers both a missing DAO and a directory with no row.
        return dir == null ? 0L : dir.getUpdateTime();
    }
}
