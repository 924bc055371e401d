/*
 * Shared entry point that maps each BdDbDataModel subclass to the BdDbOperator of the database
 * named in its BdTable annotation, and routes SQL commands and queries to it. Construction reads
 * per-database version codes and controller classes from an XML asset and starts one writing
 * thread. Operators are created on first use with the version code for their database, which
 * defaults to 1. Non-select commands and BdDbRunTask objects are posted to the writing thread and
 * run one at a time in posting order, while the synchronous methods run on the caller's thread.
 * onDestroy clears every cache and stops the thread, so the next getInstance builds a fresh
 * manager.
 */
package com.baidu.browser.core.database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;

import com.baidu.browser.core.BdCore;
import com.baidu.browser.core.database.annotation.BdTable;
import com.baidu.browser.core.database.callback.BdDbQueryCallBack;
import com.baidu.browser.core.database.callback.BdDbQueryCountCallBack;
import com.baidu.browser.core.util.BdFileUtils;
import com.baidu.browser.core.util.BdLog;

import java.io.InputStream;
import java.util.HashMap;
import java.util.List;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

public final class BdDbManager {

    /**
     * Starts the writing thread and loads the version data, using the context from BdCore, before
     * any operator can be created.
     */
    private BdDbManager() {
        init(BdCore.getInstance().getContext());
    }

    /**
     * use a single instance to manager all the bd databases
     */
    public synchronized static BdDbManager getInstance() {
        // Created on the first call; the method is synchronized on the class, so concurrent first
        // callers share one instance.
        if (sInstance == null) {
            sInstance = new BdDbManager();
        }
        return sInstance;
    }

    /**
     * get the table name annotation in the data model
     *
     * @see BdDbManager#getTableName
     * @see BdDbManager#getOperator
     */
    public synchronized BdTable getAnnotation(Class<? extends BdDbDataModel> modelClass) {
        // Each lookup map is created lazily on first use and is dropped again by onDestroy.
        if (mTableAnnotationMap == null) {
            mTableAnnotationMap = new HashMap<Class<? extends BdDbDataModel>, BdTable>();
        }
        BdTable table = mTableAnnotationMap.get(modelClass);
        // A class without the annotation stores null, which reads back as a miss, so its
        // annotation is looked up again on every call.
        if (table == null) {
            table = modelClass.getAnnotation(BdTable.class);
            mTableAnnotationMap.put(modelClass, table);
        }
        return table;
    }

    /**
     * get the table name annotation in the data model
     *
     * @see BdDbManager#getOperator
     * @see BdDbManager#getAnnotation
     */
    public synchronized String getTableName(Class<? extends BdDbDataModel> modelClass) {
        if (mTableNameMap == null) {
            mTableNameMap = new HashMap<Class<? extends BdDbDataModel>, String>();
        }
        String name = mTableNameMap.get(modelClass);
        // A null or empty cached name counts as a miss; for a class without BdTable the result
        // stays null and is stored as null.
        if (TextUtils.isEmpty(name)) {
            BdTable table = modelClass.getAnnotation(BdTable.class);
            if (table != null) {
                name = table.name();
            }
            try {
                mTableNameMap.put(modelClass, name);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return name;
    }

    /**
     * get the data model class'es operator
     *
     * @see BdDbManager#getAnnotation
     * @see BdDbManager#getTableName
     */
    public synchronized BdDbOperator getOperator(Class<? extends BdDbDataModel> modelClass) {
        if (mTablemOperatorMap == null) {
            mTablemOperatorMap = new HashMap<Class<? extends BdDbDataModel>, BdDbOperator>();
        }
        BdDbOperator operator = mTablemOperatorMap.get(modelClass);
        // Cache miss: the database name comes from the annotation's storeddb. A missing annotation
        // or an empty name returns null and caches nothing.
        if (operator == null) {
            // get db name
            BdTable table = modelClass.getAnnotation(BdTable.class);
            if (table == null) {
                return null;
            }
            String dbName = table.storeddb();
            if (TextUtils.isEmpty(dbName)) {
                return null;
            }

            // Operators are shared per database name: two model classes with the same storeddb
            // value get the same BdDbOperator, and both class entries point at it.
            operator = getOperator(dbName);
            if (operator != null) {
                mTablemOperatorMap.put(modelClass, operator);
            } else {
                BdDbOperator newOperator = new BdDbOperator(dbName, mContext, getVersionCode(dbName));
                mTablemOperatorMap.put(modelClass, newOperator);
                mOperatorMap.put(dbName, newOperator);
                operator = newOperator;
            }
        }

        return operator;
    }

    private synchronized void addVersionManager(BdDbVersionManager manager) {
        if (manager != null) {
            if (mVersionManagerMap == null) {
                mVersionManagerMap = new HashMap<String, BdDbVersionManager>();
            }
            BdLog.d("wgn_database: put name = " + manager.name + ",  manager = "
                    + manager);
            mVersionManagerMap.put(manager.name, manager);
        }
    }

    /**
     * A database without an entry in the version asset opens with version 1.
     */
    private int getVersionCode(String name) {
        BdDbVersionManager manager = getVersionManager(name);
        BdLog.d("wgn_database: getversion name = " + name + ",  versionCode = "
                + (manager != null ? manager.mVersionCode : 1) + ",  manager = " + manager);
        return manager != null ? manager.mVersionCode : 1;
    }

    /**
     * Reads the map without the lock and returns null before the asset is parsed, after onDestroy,
     * or for an unknown name.
     */
    public BdDbVersionManager getVersionManager(String name) {
        BdLog.d("wgn_database: get name = " + name);
        if (mVersionManagerMap != null) {
            return mVersionManagerMap.get(name);
        }
        return null;
    }

    /**
     * init whole db manager
     */
    public void init(Context context) {
        mContext = context;
        try {
            // start the db writing thread
            mWritingThread = new HandlerThread("Db writing thread");
            mWritingThread.start();
            mWorkingHanler = new BdDbWritingHandler(mWritingThread.getLooper());
        } catch (Exception e) {
            new StringBuilder().append("::BdDbOperator:").append(e);
        }
        // Version data must be in place before getOperator runs, because each new operator reads
        // its version code once, when it is created.
        initVersionControllers(context);
    }

    private void initVersionControllers(Context context) {
        InputStream is = null;
        try {
            DocumentBuilderFactory documentBuilderFactory = DocumentBuilderFactory.newInstance();
            DocumentBuilder documentBuilder = documentBuilderFactory.newDocumentBuilder();
            is = BdFileUtils.openAssets(context, DATABASE_VERSION_CONTROL_MAP_FILE);

            Document doc = documentBuilder.parse(is);
            BdLog.d("wgn_database: document = " + doc + ",  inputStream = " + is);
            Element databaseRoot = doc.getDocumentElement();
            // Each item element supplies name, class_name and version attributes. The named class
            // is built through its no-argument constructor and cast to IDbVersionManager.
            NodeList item = databaseRoot.getElementsByTagName("item");
            for (int i = 0; i < item.getLength(); i++) {
                Element e = (Element) item.item(i);
                String name = e.getAttribute("name");
                String managerClassName = e.getAttribute("class_name");
                // A version that is not an integer, or a class that cannot be loaded, built or
                // cast, throws into the catch below and ends the loop. Items registered before it
                // stay; the rest are skipped.
                int version = Integer.parseInt(e.getAttribute("version"));
                BdLog.d("wgn_database: name = " + name + ",  class = " + managerClassName + ", "
                    + " version = " + version);
                if (managerClassName != null) {
                    Class<?> dbVersionManager = Class.forName(managerClassName);
                    BdDbVersionManager manager = new BdDbVersionManager();
                    manager.mVersionCode = version;
                    manager.name = name;
                    manager.mController = (IDbVersionManager)dbVersionManager.newInstance();
                    addVersionManager(manager);
                }
            }
        } catch (Exception e) {
            new StringBuilder().append("open exception: error: ").append(e);
        } finally {
            // The asset stream is closed whether parsing succeeded or not.
            if (is != null) {
                try {
                    is.close();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * release the db manager resource
     */
    public static void onDestroy() {
        // Static teardown: every cache, the context and the handler are dropped, and the next
        // getInstance call parses the asset again and starts a new writing thread.
        if (sInstance != null) {
            if (sInstance.mOperatorMap != null) {
                sInstance.mOperatorMap.clear();
                sInstance.mOperatorMap = null;
            }
            if (sInstance.mVersionManagerMap != null) {
                sInstance.mVersionManagerMap.clear();
                sInstance.mVersionManagerMap = null;
            }
            if (sInstance.mTableAnnotationMap != null) {
                sInstance.mTableAnnotationMap.clear();
                sInstance.mTableAnnotationMap = null;
            }
            if (sInstance.mTableNameMap != null) {
                sInstance.mTableNameMap.clear();
                sInstance.mTableNameMap = null;
            }
            if (sInstance.mTablemOperatorMap != null) {
                sInstance.mTablemOperatorMap.clear();
                sInstance.mTablemOperatorMap = null;
            }
            sInstance.mContext = null;
            sInstance.mWorkingHanler = null;

            if (sInstance.mWritingThread != null) {
                // quitSafely lets messages that are already due in the queue finish before the
                // looper stops.
                sInstance.mWritingThread.quitSafely();
                sInstance.mWritingThread = null;
            }

            sInstance = null;
        }
    }

    /**
     * create table
     * 
     * @param cls
     * @param database
     */
    public void createTable(Class<? extends BdDbDataModel> cls, SQLiteDatabase database) {
        BdDbOperator operator = getOperator(cls);
        if (operator != null) {
            operator.creatTable(cls, database);
        }
    }

    /**
     * sync execute
     */
    public long excuteSyncCmd(SqliteCmd cmd) {
        // Runs on the calling thread against the writable database. It returns -1 when there is no
        // operator or no database, and otherwise the command's own result.
        BdDbOperator operator = getOperator(cmd.getModule());
        if (operator != null) {
            SQLiteDatabase database = operator.getWriteableDb();
            if (database != null) {
                return cmd.excuteOnDb(database);
            }
        }
        return -1;
    }

    /**
     * async excute
     */
    public void excuteSql(SqliteCmd cmd, Class<? extends BdDbDataModel> cls) {
        BdDbOperator operator = getOperator(cls);
        if (operator != null) {
            // Select commands are not run here; queries go through doQuery or doAsyncQuery. Other
            // commands are handed to the writing thread together with the operator resolved on
            // this thread.
            if (!(cmd instanceof Select)) {
                if ((mWorkingHanler == null))
                    return;

                Message msg = mWorkingHanler.obtainMessage();
                msg.what = BdDbWritingHandler.ASYNC_TASK_SINGLE;
                BdWritingMsgArg obj = new BdWritingMsgArg();
                obj.mCmd = cmd;
                obj.mOperator = operator;
                msg.obj = obj;
                msg.sendToTarget();
            }
        }
    }

    /**
     * sync query
     * 
     * @param select
     * @param modelClass
     * @return
     * @see BdDbManager#doAsyncQuery
     */
    public <T extends BdDbDataModel> List<T> doQuery(Select select, Class<? extends BdDbDataModel> modelClass) {
        BdDbOperator operator = getOperator(modelClass);
        if (operator != null) {
            // Returns null, not an empty list, when the model class has no operator.
            return operator.doQuery(select);
        } else {
            return null;
        }
    }

    /**
     * async query
     * 
     * @param callback
     * @param modelClass
     * @param select
     * @see BdDbManager#doQuery
     */
    public void doAsyncQuery(BdDbQueryCallBack callback, Class<? extends BdDbDataModel> modelClass,
            Select select) {
        BdDbOperator operator = getOperator(modelClass);
        if (operator != null) {
            operator.doAsyncQuery(callback, select);
        }
    }
    
    /**
     * async query count
     * 
     * @param callback
     * @param modelClass
     * @param select
     * @see BdDbManager#doQueryCount
     */
    public void doAsyncQueryCount(BdDbQueryCountCallBack callback, Class<? extends BdDbDataModel> modelClass,
            Select select) {
        BdDbOperator operator = getOperator(modelClass);
        if (operator != null) {
            operator.doAsyncQueryCount(callback, select);
        }
    }

    /**
     * query count
     * 
     * @param select
     * @param cls
     * @return -1 if the operator is null, or the count
     * @see BdDbManager#doAsyncQueryCount
     */
    public long doQueryCount(Select select, Class<? extends BdDbDataModel> cls) {
        BdDbOperator operator = getOperator(cls);
        if (operator != null) {
            // Returns -1 when there is no operator; otherwise it returns the operator's count.
            return operator.doQueryCount(select);
        }
        return -1;
    }

    private HashMap<String, BdDbVersionManager> mVersionManagerMap;

    /**
     * Resolves and caches the operator ahead of time, so later calls find it ready.
     */
    public void prepareOperator(Class<? extends BdDbDataModel> modelClass) {
        getOperator(modelClass);
    }

    private synchronized BdDbOperator getOperator(String operatorName) {
        if (mOperatorMap == null) {
            mOperatorMap = new HashMap<String, BdDbOperator>();
        }
        // The map is created even for an empty name, which then returns null.
        if (TextUtils.isEmpty(operatorName)) {
            return null;
        }
        BdDbOperator operator = mOperatorMap.get(operatorName);
        if (operator == null) {
            // Each database name gets exactly one operator, created with the version code from the
            // asset.
            operator = new BdDbOperator(operatorName, mContext, getVersionCode(operatorName));
            mOperatorMap.put(operatorName, operator);
        }
        return operator;
    }

    /**
     * run the dbrun call back
     * 
     * @param dbrun
     */
    public void doDbRunTask(BdDbRunTask dbrun) {
        // Queued behind any pending single commands; the task's run method executes on the writing
        // thread.
        Message msg = mWorkingHanler.obtainMessage();
        msg.what = BdDbWritingHandler.ASYNC_TASK_MULTI;
        msg.obj = dbrun;
        msg.sendToTarget();
    }
    private Handler mWorkingHanler;

    private HandlerThread mWritingThread;
    private Context mContext;
    private HashMap<String, BdDbOperator> mOperatorMap;
    private HashMap<Class<? extends BdDbDataModel>, BdDbOperator> mTablemOperatorMap;
    private HashMap<Class<? extends BdDbDataModel>, String> mTableNameMap;
    private HashMap<Class<? extends BdDbDataModel>, BdTable> mTableAnnotationMap;
    /**
     * Asset file read by initVersionControllers when the manager is built.
     */
    private static final String DATABASE_VERSION_CONTROL_MAP_FILE = "database_version_control_map.xml";
    private static BdDbManager sInstance;

    /**
     * Message payload that pairs a command with the operator chosen on the posting thread.
     */
    public class BdWritingMsgArg {
        public SqliteCmd mCmd;
        public BdDbOperator mOperator;
    }

    /**
     * Runs on the writing thread's looper, so every posted command and task executes one after
     * another there.
     */
    public class BdDbWritingHandler extends Handler {

        public static final int ASYNC_TASK_SINGLE = 0x01;
        public static final int ASYNC_TASK_MULTI = 0x02;

        public BdDbWritingHandler(Looper looper) {
            super(looper);
        }

        @Override
        public void handleMessage(Message msg) {
            BdWritingMsgArg obj;
            BdDbRunTask task;
            BdDbOperator operator;
            SqliteCmd cmd;
            // Messages with any other what value are ignored. A null payload, or a missing
            // operator or command, skips the message.
            switch (msg.what) {
                case ASYNC_TASK_SINGLE:
                    obj = (BdWritingMsgArg) msg.obj;
                    if (obj != null) {
                        operator = obj.mOperator;
                        cmd = obj.mCmd;
                        if ((operator != null) && (cmd != null)) {
                            operator.doAsyncTask(cmd);
                        }
                    }
                    break;

                case ASYNC_TASK_MULTI:
                    task = (BdDbRunTask) msg.obj;
                    if (task != null) {
                        task.run();
                    }
                    break;
            }
        }
    }

}
