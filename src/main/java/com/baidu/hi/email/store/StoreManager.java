/*
 * Stores the app's mail data in two SQLCipher databases that share one cipher key. EMessage.db
 * holds the Account, Mailbox, Message, Attachment, Calendar and CalendarAttachment rows, and
 * EBody.db holds the Body and CalendarBody rows; large bodies and attachments live as files under
 * the app's mail directories. Callers reach the single instance through getInstance and must call
 * initialize first, because every query passes the stored context to openDatabases, which opens
 * both handles together under LOCK. A save inserts the header row, reads it back to learn its
 * generated _id, then writes the body and attachments keyed by that id. A read loads the header
 * row first, then its attachments and body.
 */
package com.baidu.hi.email.store;

import android.annotation.SuppressLint;
import android.content.ContentValues;
import android.content.Context;

import com.baidu.hi.common.Constant;
import com.baidu.hi.utils.LogUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.Iterator;

import net.sqlcipher.Cursor;
import net.sqlcipher.database.SQLiteDatabase;
import net.sqlcipher.database.SQLiteException;
import net.sqlcipher.database.SQLiteStatement;

/**
 * 存储管理
 *
 */
public class StoreManager {
    public static final String LOG_TAG = "StoreManager";

    /**
     * Set once by initialize and kept for the life of the singleton. Every query hands it to
     * openDatabases, and getMailDir, getCalendarDir and getFilesDirPath return null while it is
     * unset.
     */
    public Context context = null;

    // 数据库文件名称
    public static final String MESSAGE_DB_NAME = "EMessage.db";
    /**
     * The two files are kept or dropped as a pair: checkDatabases deletes whichever one exists
     * alone, and deleteDatabases removes both together with their -journal names.
     */
    public static final String BODY_DB_NAME = "EBody.db";

    /**
     * Handle for EMessage.db, null until openDatabases runs. Its null check alone decides whether
     * openDatabases opens both handles, so bodyDb is assigned only in the same step as this field.
     */
    public SQLiteDatabase messageDb;
    /**
     * Handle for EBody.db. openDatabases returns only messageDb, so methods that need this handle
     * call openDatabases for its side effect and then read this field.
     */
    public SQLiteDatabase bodyDb;
    /**
     * Key given to getWritableDatabase for both files. initialize replaces it on every call, but
     * the new key is used only when openDatabases next opens the handles.
     */
    public String cipherKey;

    /**
     * Holds the single instance. The JVM creates it the first time getInstance touches this class,
     * so creation is lazy and happens once without explicit locking.
     */
    public static class InstanceHolder {
        @SuppressLint("StaticFieldLeak")
        public static final StoreManager INSTANCE = new StoreManager();

    }

    public static StoreManager getInstance() {
        return InstanceHolder.INSTANCE;
    }

    /**
     * Guards opening, resetting and wiping of the two handles in openDatabases, checkDatabases and
     * deleteAllEmailData. Java monitors are reentrant, so code that already holds LOCK can call
     * openDatabases or checkDatabases without blocking itself.
     */
    public static final Object LOCK = new Object();

    /**
     * 初始化context和透传cipherKey
     *
     * @param context   上下文
     * @param cipherKey 加密密钥
     */
    public void initialize(Context context, String cipherKey) {
        // Only the first context is kept, and later calls cannot replace it. The cipher key, by
        // contrast, is overwritten every time.
        if (this.context == null) {
            this.context = context;
        }
        this.cipherKey = cipherKey;
    }

    /**
     * The constructor is public, yet getMailRootDir and the save paths call getInstance. An
     * instance built here therefore still writes bodies and resolves file paths through the
     * singleton.
     */
    public StoreManager() {
    }

    public interface StoreCallback {
        void onError(int errno, String message);

        void onResult(String key, String value);
    }

    /**
     * 创建目录，返回目录路径
     */
    public static String makeStorageDir(int accountKey, int messageKey, int attachmentKey) {
        // Layout is <files dir>/mail/<account>/<message>/<attachment>. For example, account 3,
        // message 12 and attachment 5 give .../mail/3/12/5.
        String path = getMailRootDir() + accountKey + "/" + messageKey + "/" + attachmentKey;
        File dir = new File(path);
        // mkdirs returns false both on failure and when the directory already exists, so this log
        // line does not by itself mean the path is unusable. The path is returned either way.
        if (!dir.mkdirs()) {
            LogUtil.e(LOG_TAG, "make dirs fail " + dir.getName());
        }
        return path;
    }

    /**
     * 开启数据库，获取messageDB
     */
    public final SQLiteDatabase openDatabases(Context context) {
        // Checking and opening under LOCK keeps two threads from both seeing a null handle and
        // opening the pair twice.
        synchronized (LOCK) {
            if (messageDb == null) {
                // Runs before the helpers so that an EMessage.db or EBody.db left without its
                // partner is removed, and both files are then created fresh together.
                checkDatabases();
                DbSchema.MessageDbHelper mDbHelper = new DbSchema.MessageDbHelper(context, MESSAGE_DB_NAME);
                this.messageDb = mDbHelper.getWritableDatabase(cipherKey);
                DbSchema.CalendarDbHelper bodyHelper = new DbSchema.CalendarDbHelper(context, BODY_DB_NAME);
                // The body handle is opened only here, right after the message handle, so bodyDb
                // is set whenever this block leaves messageDb non-null.
                this.bodyDb = bodyHelper.getWritableDatabase(cipherKey);
            }
            // Returns only the message handle. Callers that work on EBody.db read the bodyDb field
            // after this call.
            return messageDb;
        }
    }

    /**
     * Compares the argument with getAccountKey. For Mailbox objects built by queryMailbox, that
     * field holds the Mailbox row _id, so the argument here is a row id such as a
     * Message.mailboxKey value. Returns the first match in list order.
     */
    public final Mailbox findMailboxInList(ArrayList<Mailbox> folderList, int folderServerId) {
        boolean bf = false;
        Mailbox mailbox = null;
        Iterator iter = folderList.iterator();
        while (iter.hasNext()) {
            mailbox = (Mailbox) iter.next();
            if (folderServerId == mailbox.getAccountKey()) {
                bf = true;
                break;
            }
        }

        // The flag is needed because mailbox still refers to the last element when the loop ends
        // without a match. An empty list or no match gives null.
        return bf ? mailbox : null;
    }

    /**
     * 查询folder，不存在就创建，查询失败返回null
     *
     * @param accountKey 账号
     * @param serverId   邮箱服务器文件夹Id
     * @return 返回指定的Mailbox
     */
    public Mailbox getOrCreateMailbox(int accountKey, String serverId) {
        Mailbox mailbox = queryMailbox(accountKey, serverId);
        if (mailbox != null) {
            return mailbox;
        }
        // After a successful insert it calls itself to read the new row back, which yields the
        // generated _id. A failed insert yields null. insertMailbox skips mailboxes that already
        // exist and still returns true.
        return insertMailbox(accountKey, serverId) ? this.getOrCreateMailbox(accountKey, serverId) : null;
    }

    /**
     * 查询folder，不存在就创建，查询失败返回null
     */
    public ArrayList<Mailbox> getOrCreateMailboxes(int accountKey, String[] serverIds) {
        // A null array gives an empty list, not null.
        ArrayList<Mailbox> mailboxList = new ArrayList<>();
        if (serverIds == null) {
            return mailboxList;
        }

        for (String serverId : serverIds) {
            Mailbox mailbox = queryMailbox(accountKey, serverId);
            if (mailbox != null) {
                mailboxList.add(mailbox);
            } else if (insertMailbox(accountKey, serverId)) {
                // The second lookup reads the just-inserted row back so that the added Mailbox
                // carries its row _id.
                mailboxList.add(this.getOrCreateMailbox(accountKey, serverId));
            }
        }
        return mailboxList;
    }

    /**
     * @param accountKey 账号
     * @param mailboxKey 文件夹
     * @param Id         邮件id
     * @return 本地存储的邮件
     */
    public final Message2 queryMessage(int accountKey, int mailboxKey, String Id) {
        SQLiteDatabase db = openDatabases(context);
        if (db == null) {
            return null;
        }

        Cursor cursor = null;
        try {
            // Id is matched against the messageId column, which insertMessage fills from
            // getPreview, so callers pass that preview value here.
            String where = "accountKey=? and mailboxKey=? and messageId=?";
            String[] args = new String[]{String.valueOf(accountKey), String.valueOf(mailboxKey), Id};
            cursor = db.query(
                "Message",
                new String[]{
                    "_id",
                    "fromList",
                    "toList",
                    "ccList",
                    "bccList",
                    "replyToList",
                    "subject",
                    "timeStamp",
                    "mailboxKey",
                    "flagAttachment",
                    "serverId",
                    "flags",
                },
                where,
                args,
                null, null, null);

            if (cursor == null) {
                return null;
            }

            // moveToFirst followed by isAfterLast detects an empty result. If several rows match,
            // only the first is used.
            cursor.moveToFirst();
            if (cursor.isAfterLast()) {
                return null;
            }

            Message2 msg = new Message2();
            // accountKey and mailboxKey are taken from the arguments, not read from the row,
            // because the where clause already fixes them.
            msg.setAccountKey(accountKey);
            msg.setMailboxKey(mailboxKey);
            msg.setServerId(cursor.getString(cursor.getColumnIndex("serverId")));
            msg.setId(cursor.getInt(cursor.getColumnIndex("_id")));
            msg.setFromList(cursor.getString(cursor.getColumnIndex("fromList")));
            msg.setToList(cursor.getString(cursor.getColumnIndex("toList")));
            msg.setCcList(cursor.getString(cursor.getColumnIndex("ccList")));
            msg.setBccList(cursor.getString(cursor.getColumnIndex("bccList")));
            msg.setReplyToList(cursor.getString(cursor.getColumnIndex("replyToList")));
            msg.setSubject(cursor.getString(cursor.getColumnIndex("subject")));
            msg.setTimeStamp(cursor.getLong(cursor.getColumnIndex("timeStamp")));
            // The flagAttachment column is read into attachmentSize, mirroring insertMessage,
            // which writes getAttachmentSize into that column.
            msg.setAttachmentSize(cursor.getInt(cursor.getColumnIndex("flagAttachment")));
            msg.setFlags(cursor.getInt(cursor.getColumnIndex("flags")));
            // Closed here, before the nested attachment and body queries open their own cursors.
            // The finally block calls close again.
            cursor.close();

            // Attachments are looked up by the message's account key and _id, so setId must
            // already have run.
            ArrayList<HiEmailAttachment> attachments = queryAttachments(msg);
            msg.setAttachments(attachments);

            MessageBody2 body = queryBody(msg.getId());
            msg.setBody(body, false);

            return msg;
        } catch (SQLiteException ex) {
            LogUtil.e(LOG_TAG, "", ex);
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return null;
    }

    /**
     * Finds a message by messageId across several mailboxes at once and fills in the serverId of
     * the mailbox that holds it.
     */
    public Message2 queryMessageInMailboxes(int accountKey, ArrayList<Mailbox> folderList, String Id) {
        SQLiteDatabase db = openDatabases(context);
        if (db == null) {
            return null;
        }

        Cursor cursor = null;
        try {
            // One placeholder is added per folder. For two folders the clause reads accountKey=?
            // and messageId=? and (mailboxKey=? or mailboxKey=?), with args account, Id, key0,
            // key1.
            StringBuilder where = new StringBuilder("accountKey=? and messageId=? and (");
            String[] args = new String[2 + folderList.size()];
            args[0] = String.valueOf(accountKey);
            args[1] = Id;

            for (int i = 0; i < folderList.size(); i++) {
                where.append("mailboxKey=?");
                if (i < folderList.size() - 1) {
                    where.append(" or ");
                }
                // getAccountKey supplies the Mailbox row _id, because that is where queryMailbox
                // stores it, and this matches the Message.mailboxKey column.
                args[2 + i] = String.valueOf(folderList.get(i).getAccountKey());
            }
            where.append(")");

            cursor = db.query("Message", new String[]{
                "_id", "fromList", "toList", "ccList", "bccList", "replyToList",
                "subject", "timeStamp", "mailboxKey", "flagAttachment", "serverId", "flags"
            }, where.toString(), args,
                null, null, null);

            if (cursor == null) {
                return null;
            }

            cursor.moveToFirst();
            if (cursor.isAfterLast()) {
                return null;
            }

            Message2 msg = new Message2();
            msg.setAccountKey(accountKey);
            // Read from the row here, unlike queryMessage, because any of the listed mailboxes may
            // have matched.
            msg.setMailboxKey(cursor.getInt(cursor.getColumnIndex("mailboxKey")));
            msg.setServerId(cursor.getString(cursor.getColumnIndex("serverId")));
            msg.setId(cursor.getInt(cursor.getColumnIndex("_id")));
            msg.setFromList(cursor.getString(cursor.getColumnIndex("fromList")));
            msg.setToList(cursor.getString(cursor.getColumnIndex("toList")));
            msg.setCcList(cursor.getString(cursor.getColumnIndex("ccList")));
            msg.setBccList(cursor.getString(cursor.getColumnIndex("bccList")));
            msg.setReplyToList(cursor.getString(cursor.getColumnIndex("replyToList")));
            msg.setSubject(cursor.getString(cursor.getColumnIndex("subject")));
            msg.setTimeStamp(cursor.getLong(cursor.getColumnIndex("timeStamp")));
            msg.setAttachmentSize(cursor.getInt(cursor.getColumnIndex("flagAttachment")));
            msg.setFlags(cursor.getInt(cursor.getColumnIndex("flags")));
            cursor.close();

            // The row's mailboxKey is mapped back to one of the passed folders to set
            // mailboxServerId. With no match, the whole lookup returns null.
            Mailbox mailbox = findMailboxInList(folderList, msg.getMailboxKey());
            if (mailbox == null) {
                return null;
            }

            msg.setMailboxServerId(mailbox.getServerId());
            ArrayList<HiEmailAttachment> attachments = queryAttachments(msg);
            msg.setAttachments(attachments);

            MessageBody2 body = queryBody(msg.getId());
            msg.setBody(body, false);
            return msg;
        } catch (SQLiteException ex) {
            LogUtil.e(LOG_TAG, "", ex);
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return null;
    }

    /**
     * Keeps only the mailboxes that have no matching row yet, in input order, so insertMailboxes
     * can skip existing ones. Each element costs one query.
     */
    public final ArrayList<Mailbox> filterExistingMailboxes(ArrayList<Mailbox> mailboxList) {
        ArrayList<Mailbox> outMailboxList = new ArrayList<Mailbox>();

        Iterator iter = mailboxList.iterator();
        while (iter.hasNext()) {
            Mailbox mailbox = (Mailbox) iter.next();
            boolean bf = hasMailbox(mailbox);
            if (!bf) {
                outMailboxList.add(mailbox);
            }
        }
        return outMailboxList;
    }

    public final boolean hasMailbox(Mailbox mailbox) {
        // Passes getId as the account key, matching insertMailbox, which stores the account key in
        // the Mailbox id field.
        Mailbox mbox = queryMailbox(mailbox.getId(), mailbox.getServerId());
        return mbox != null;
    }

    /**
     * Looks up the Account row for an address. The result takes the row _id as its id and the
     * address as its display name.
     */
    public final EmailAccount queryAccount(String emailAddress) {
        SQLiteDatabase db = openDatabases(context);
        if (db == null) {
            LogUtil.w(LOG_TAG, "db is null");
            return null;
        }

        Cursor cursor = null;
        try {
            String where = "emailAddress=?";
            String[] args = new String[]{emailAddress};

            cursor = db.query("Account", new String[]{
                "_id",
                "emailAddress",

            }, where, args,
                null, null, null);

            if (cursor == null) {
                LogUtil.w(LOG_TAG, "queryAccount cursor is null");
                return null;
            }
            // An empty result returns null, which getOrCreateAccount takes as the signal to insert
            // the account.
            cursor.moveToFirst();
            if (cursor.isAfterLast()) {
                return null;
            }

            EmailAccount act = new EmailAccount();
            act.setId(cursor.getInt(cursor.getColumnIndex("_id")));
            act.setDisplayName(cursor.getString(cursor.getColumnIndex("emailAddress")));
            cursor.close();
            return act;
        } catch (SQLiteException ex) {
            LogUtil.e(LOG_TAG, "", ex);
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return null;
    }

    /**
     * Builds a Mailbox whose fields do not follow their names: id receives the accountKey argument
     * and accountKey receives the row _id. findMailboxInList, queryMessageInMailboxes, hasMailbox
     * and insertMailboxes read the fields the same way, so this mapping has to change together
     * with them.
     */
    public final Mailbox queryMailbox(int accountKey, String serverId) {
        SQLiteDatabase db = openDatabases(context);
        if (db == null) {
            return null;
        }

        Cursor cursor = null;
        try {
            String where = "accountKey=? and serverId=?";
            String[] args = new String[]{String.valueOf(accountKey), serverId};
            cursor = db.query(
                "Mailbox",
                new String[]{
                    "accountKey",
                    "_id",
                    "serverId",
                    "displayName",
                    "parentServerId",
                },
                where,
                args,
                null, null, null);

            if (cursor == null) {
                return null;
            }
            cursor.moveToFirst();
            if (cursor.isAfterLast()) {
                return null;
            }

            Mailbox mailbox = new Mailbox();
            mailbox.setId(accountKey);
            mailbox.setAccountKey(cursor.getInt(cursor.getColumnIndex("_id")));
            mailbox.setServerId(cursor.getString(cursor.getColumnIndex("serverId")));
            mailbox.setDisplayName(cursor.getString(cursor.getColumnIndex("displayName")));
            mailbox.setParentServerId(cursor.getString(cursor.getColumnIndex("parentServerId")));
            cursor.close();
            return mailbox;
        } catch (SQLiteException ex) {
            LogUtil.e(LOG_TAG, "", ex);
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return null;
    }

    /**
     * Inserts the row and then reads it back through queryAccount to obtain the generated _id. A
     * SQLiteException gives null; otherwise the result is whatever queryAccount then finds for the
     * address.
     */
    public final EmailAccount insertAccount(String emailAddress) {
        SQLiteDatabase db = openDatabases(context);
        ContentValues values = new ContentValues();
        values.put("emailAddress", emailAddress);
        try {
            db.insert("Account", null, values);
        } catch (SQLiteException ex) {
            LogUtil.e(LOG_TAG, "", ex);
            return null;
        }
        return queryAccount(emailAddress);
    }

    /**
     * Stores only one of the two contents: htmlContent when it is non-null, otherwise textContent.
     * A body that has both keeps only the HTML.
     */
    public final boolean insertBody(MessageBody2 body) {
        // Called only to make sure both handles are open. Its return value is messageDb, so the
        // body handle comes from the field.
        openDatabases(context);
        SQLiteDatabase db = bodyDb;
        ContentValues values = new ContentValues();
        values.put("messageKey", body.getMessageKey());
        values.put("accountKey", body.getAccountKey());
        if (body.getHtmlContent() != null) {
            values.put("htmlContent", body.getHtmlContent());
        } else {
            values.put("textContent", body.getTextContent());
        }
        try {
            // Only a SQLiteException is turned into false. The row id returned by insert is not
            // examined.
            db.insert("Body", null, values);
        } catch (SQLiteException ex) {
            LogUtil.e(LOG_TAG, "", ex);
            return false;
        }
        return true;
    }

    /**
     * Same as insertBody, but writes to the CalendarBody table in EBody.db. The same rule applies:
     * htmlContent when present, otherwise textContent.
     */
    public final boolean insertCalendarBody(MessageBody2 body) {
        openDatabases(context);
        SQLiteDatabase db = bodyDb;
        ContentValues values = new ContentValues();
        values.put("messageKey", body.getMessageKey());
        values.put("accountKey", body.getAccountKey());
        if (body.getHtmlContent() != null) {
            values.put("htmlContent", body.getHtmlContent());
        } else {
            values.put("textContent", body.getTextContent());
        }
        try {
            db.insert("CalendarBody", null, values);
        } catch (SQLiteException ex) {
            LogUtil.e(LOG_TAG, "", ex);
            return false;
        }
        return true;
    }

    /**
     * Follows the same sequence as saveMessage for a calendar event. It inserts the Calendar row,
     * reads it back by account and calendarUid to get its _id, then stores the body and
     * attachments under that id.
     */
    public boolean saveCalendar(CalendarEvent calendar) {
        // The large-body mark is set before insertCalendar runs, so it is already in place when
        // the row is written.
        if (calendar.getBody() != null && calendar.getBody().getContentLength() > 512000) {
            calendar.markLargeBody();
        }
        boolean ret = insertCalendar(calendar);
        if (!ret) {
            return false;
        }

        // The account and uid pair must lead back to the new row. If the read-back misses, false
        // is returned, although the Calendar row stays inserted.
        CalendarEvent query = queryCalendar(calendar.getAccountKey(), calendar.getCalendarUid());
        if (query == null) {
            return false;
        }
        calendar.setId(query.getId());
        MessageBody2 body = calendar.getBody();
        if (body != null) {
            body.setMessageKey(calendar.getId());
            body.setAccountKey(calendar.getAccountKey());

            // Above 512000 the body goes to a file and the stored contents are emptied. The insert
            // below still runs, so a CalendarBody row always exists for a saved body.
            if (body.getContentLength() > 512000) {
                calendar.writeBodyToFile();
                body.setHtmlContent("");
                body.setTextContent("");
            }

            // The boolean result is ignored, so a failed body insert does not make the save fail.
            getInstance().insertCalendarBody(body);
        }

        if (!calendar.getAttachmentList().isEmpty()) {
            for (HiEmailAttachment attachment : calendar.getAttachmentList()) {
                attachment.setMessageKey(calendar.getId());
                // The account key is carried in uiDownloadedSize, the field that
                // insertCalendarAttachments binds to the accountKey column.
                attachment.setUiDownloadedSize(calendar.getAccountKey());
                // serverId takes the event's key path, which insertCalendarAttachments stores in
                // the location column.
                attachment.setServerId(calendar.getKeyPath());
            }
            insertCalendarAttachments(calendar.getAttachmentList());
            // The list is replaced with the rows read back, so each attachment now carries its
            // generated _id.
            calendar.setAttachmentList(queryCalendarAttachments(calendar));
        }

        return true;
    }

    /**
     * Wraps a single folder in a list for insertMailboxes. The account key goes into the id field,
     * and the names are set to empty strings because insertMailboxes binds them with bindString.
     */
    public final boolean insertMailbox(int accountKey, String serverId) {
        ArrayList<Mailbox> mailboxList = new ArrayList<Mailbox>(1);
        Mailbox mailbox = new Mailbox();
        mailbox.setId(accountKey);
        mailbox.setServerId(serverId);
        mailbox.setParentServerId("");
        mailbox.setDisplayName("");
        mailboxList.add(mailbox);
        return insertMailboxes(mailboxList);
    }

    /**
     * Skips mailboxes that already exist, then inserts the rest with one compiled statement inside
     * a single transaction. If any insert throws, none of the new rows are committed. Returns true
     * even when every mailbox already existed.
     */
    public final boolean insertMailboxes(ArrayList<Mailbox> mailboxList) {
        // The existence checks run before the transaction starts, one query per mailbox.
        ArrayList<Mailbox> mailboxes = filterExistingMailboxes(mailboxList);

        SQLiteStatement stat = null;
        try {
            SQLiteDatabase db = openDatabases(context);
            stat = db.compileStatement("insert into Mailbox (accountKey,serverId,displayName,parentServerId)" +
                "values(?, ?,?,?)");
            db.beginTransaction();
            try {
                Iterator iter = mailboxes.iterator();
                while (iter.hasNext()) {
                    Mailbox mailbox = (Mailbox) iter.next();
                    // getId carries the account key here, in line with how queryMailbox fills the
                    // fields.
                    stat.bindLong(1, mailbox.getId());
                    stat.bindString(2, mailbox.getServerId());
                    stat.bindString(3, mailbox.getDisplayName());
                    stat.bindString(4, mailbox.getParentServerId());
                    stat.executeInsert();
                }

                // This line is reached only if every insert succeeded. endTransaction then
                // commits; otherwise it rolls back.
                db.setTransactionSuccessful();
            } finally {
                db.endTransaction();
            }

        } catch (SQLiteException ex) {
            LogUtil.e(LOG_TAG, "", ex);
            return false;
        } finally {
            if (stat != null) {
                stat.close();
            }
        }

        return true;
    }

    /**
     * Saves a message with its body and attachments in dependent steps: the Message row first,
     * then a read-back to learn its _id, then the Body row in EBody.db and the Attachment rows
     * keyed by that id. Returns false only when the Message insert or the read-back fails. Body
     * and attachment failures are only logged inside their own methods.
     */
    public boolean saveMessage(Message2 msg) {
        // The large-body mark is set before insertMessage, so it is already in place when the
        // Message row is written.
        if (msg.getBody() != null && msg.getBody().getContentLength() > 512000) {
            msg.markLargeBody();
        }
        boolean ret = insertMessage(msg);
        if (!ret) {
            return false;
        }

        // Reads back by account, mailbox and getPreview, the value insertMessage wrote to
        // messageId. A miss returns false, but the inserted Message row is left in place.
        Message2 keyMsg = queryMessage(msg.getAccountKey(), msg.getMailboxKey(), msg.getPreview());
        if (keyMsg == null) {
            return false;
        }

        msg.setId(keyMsg.getId());
        MessageBody2 body = msg.getBody();
        if (body != null) {
            body.setMessageKey(msg.getId());
            body.setAccountKey(msg.getAccountKey());

            // For a body above 512000, writeBodyToFile runs and the in-memory contents are blanked
            // before insertBody. Because insertBody stores htmlContent whenever it is non-null,
            // the Body row ends up with an empty htmlContent.
            if (body.getContentLength() > 512000) {
                msg.writeBodyToFile();
                body.setHtmlContent("");
                body.setTextContent("");
            }

            // The result is ignored, so the save still returns true when the body insert fails.
            getInstance().insertBody(body);
        }

        if (!msg.getAttachmentList().isEmpty()) {
            for (HiEmailAttachment attachment : msg.getAttachmentList()) {
                attachment.setMessageKey(msg.getId());
                // The account key goes where insertAttachments and queryAttachments keep it
                // (uiDownloadedSize), as the body's does above.
                attachment.setUiDownloadedSize(msg.getAccountKey());
                // serverId takes the message's key path, which insertAttachments writes to the
                // location column.
                attachment.setServerId(msg.getKeyPath());
            }
            insertAttachments(msg.getAttachmentList());
            // Reread so that each attachment carries its _id. The lookup uses the account key and
            // the id set on msg above.
            msg.setAttachmentList(queryAttachments(msg));
        }

        return true;
    }

    /**
     * Writes one Calendar row from the event's fields. flagAttachment takes getAttachmentSize, as
     * for messages. Returns false only on a SQLiteException.
     */
    public final boolean insertCalendar(CalendarEvent calendar) {
        SQLiteDatabase db = openDatabases(context);
        ContentValues values = new ContentValues();
        values.put("calendarUid", calendar.getCalendarUid());
        values.put("start", calendar.getStartTime());
        values.put("end", calendar.getEndTime());
        values.put("lastModifiedTime", calendar.getLastModifiedTime());
        values.put("location", calendar.getLocation());
        values.put("accountKey", calendar.getAccountKey());
        values.put("subject", calendar.getSubject());
        values.put("fromList", calendar.getFromList());
        values.put("toList", calendar.getToList());
        values.put("ccList", calendar.getCcList());
        values.put("bccList", calendar.getBccList());
        values.put("replyToList", calendar.getReplyToList());
        values.put("timeStamp", calendar.getTimeStamp());
        values.put("flagAttachment", calendar.getAttachmentSize());
        values.put("serverId", calendar.getServerId());

        try {
            db.insert("Calendar", null, values);
        } catch (SQLiteException ex) {
            LogUtil.e(LOG_TAG, "", ex);
            return false;
        }
        return true;
    }

    /**
     * Fills the messageId column from getPreview. That value is the key that saveMessage and
     * queryMessage later use to find the row.
     */
    public final boolean insertMessage(Message2 msg) {
        SQLiteDatabase db = openDatabases(context);
        ContentValues values = new ContentValues();
        values.put("accountKey", msg.getAccountKey());
        values.put("mailboxKey", msg.getMailboxKey());
        values.put("messageId", msg.getPreview());
        values.put("serverId", msg.getServerId());
        values.put("subject", msg.getSubject());
        values.put("flags", msg.getFlags());
        values.put("fromList", msg.getFromList());
        values.put("toList", msg.getToList());
        values.put("ccList", msg.getCcList());
        values.put("bccList", msg.getBccList());
        values.put("replyToList", msg.getReplyToList());
        values.put("timeStamp", msg.getTimeStamp());
        values.put("flagAttachment", msg.getAttachmentSize());

        try {
            db.insert("Message", null, values);
        } catch (SQLiteException ex) {
            LogUtil.e(LOG_TAG, "", ex);
            return false;
        }
        return true;
    }


    /**
     * Writes the attachment's uiState into the uiDownloadedSize column, the reverse of
     * queryAttachments, which reads that column into uiState. The row is chosen by accountKey
     * (held in the uiDownloadedSize field), messageKey and _id, so the attachment should come from
     * queryAttachments, which sets all three. Returns true even when no row matches, because the
     * update count is not checked.
     */
    public boolean updateAttachmentSize(HiEmailAttachment att) {
        SQLiteDatabase db = openDatabases(context);
        ContentValues values = new ContentValues();
        values.put("uiDownloadedSize", att.getUiState());
        try {
            db.update("Attachment", values, "accountKey=? and messageKey=? and _id=?",
                new String[]{
                    String.valueOf(att.getUiDownloadedSize()),
                    String.valueOf(att.getMessageKey()),
                    String.valueOf(att.getId())});
            return true;
        } catch (SQLiteException ex) {
            LogUtil.e(LOG_TAG, "", ex);
        }

        return false;
    }

    /**
     * Same as updateAttachmentSize, but for the CalendarAttachment table, with the same
     * field-to-column mapping.
     */
    public boolean updateCalendarAttachmentSize(HiEmailAttachment att) {
        SQLiteDatabase db = openDatabases(context);
        ContentValues values = new ContentValues();
        values.put("uiDownloadedSize", att.getUiState());
        try {
            db.update("CalendarAttachment", values, "accountKey=? and messageKey=? and _id=?",
                new String[]{
                    String.valueOf(att.getUiDownloadedSize()),
                    String.valueOf(att.getMessageKey()),
                    String.valueOf(att.getId())});
            return true;
        } catch (SQLiteException ex) {
            LogUtil.e(LOG_TAG, "", ex);
        }

        return false;
    }

    /**
     * Maps fields to columns as follows, and queryAttachments reverses the mapping:
     * uiDownloadedSize to accountKey, cachedFile to attachmentServerId, serverId to location, and
     * inline stored as 1 or 0. All rows share one transaction. An exception rolls back every row
     * and is only logged, so the caller gets no signal.
     */
    public final void insertAttachments(ArrayList<HiEmailAttachment> attList) {
        SQLiteStatement stat = null;
        try {
            SQLiteDatabase db = openDatabases(context);
            stat = db.compileStatement("insert into Attachment (accountKey,messageKey," +
                "attachmentServerId,mimeType,fileName,size,location,contentId,inline)" +
                "values(?,?,?,?,?,?,?,?,?)");

            db.beginTransaction();
            try {
                Iterator iter = attList.iterator();
                while (iter.hasNext()) {
                    HiEmailAttachment att = (HiEmailAttachment) iter.next();
                    stat.bindLong(1, att.getUiDownloadedSize());
                    stat.bindLong(2, att.getMessageKey());
                    stat.bindString(3, att.getCachedFile());
                    stat.bindString(4, att.getMimeType());
                    stat.bindString(5, att.getFileName());
                    stat.bindLong(6, att.getSize());
                    stat.bindString(7, att.getServerId());
                    // A missing content id is stored as an empty string, so no null is passed to
                    // bindString for this column.
                    String attachmentId = att.getContentId() == null ? "" : att.getContentId();
                    stat.bindString(8, attachmentId);
                    stat.bindLong(9, att.isInline() ? 1 : 0);
                    stat.executeInsert();
                }

                db.setTransactionSuccessful();
            } finally {
                db.endTransaction();
            }

        } catch (SQLiteException ex) {
            LogUtil.e(LOG_TAG, "", ex);
        } finally {
            // Release sqlStatement created resources
            if (stat != null) {
                stat.close();
            }
        }
    }

    /**
     * Same as insertAttachments, but writes to CalendarAttachment with the same column mapping,
     * all in one transaction that rolls back as a whole on error.
     */
    public final void insertCalendarAttachments(ArrayList<HiEmailAttachment> attList) {
        SQLiteStatement sqlStatement = null;
        try {
            SQLiteDatabase db = openDatabases(context);

            String sql = "insert into CalendarAttachment (accountKey,messageKey," +
                "attachmentServerId,mimeType,fileName,size,location,contentId,inline)" +
                "values(?,?,?,?,?,?,?,?,?)";
            sqlStatement = db.compileStatement(sql);

            db.beginTransaction();
            try {
                for (HiEmailAttachment att : attList) {
                    sqlStatement.bindLong(1, att.getUiDownloadedSize());
                    sqlStatement.bindLong(2, att.getMessageKey());
                    sqlStatement.bindString(3, att.getCachedFile());
                    sqlStatement.bindString(4, att.getMimeType());
                    sqlStatement.bindString(5, att.getFileName());
                    sqlStatement.bindLong(6, att.getSize());
                    sqlStatement.bindString(7, att.getServerId());
                    String cId = att.getContentId() == null ? "" : att.getContentId();
                    sqlStatement.bindString(8, cId);
                    sqlStatement.bindLong(9, att.isInline() ? 1 : 0);
                    sqlStatement.executeInsert();
                }

                db.setTransactionSuccessful();
            } finally {
                db.endTransaction();
            }
        } catch (SQLiteException ex) {
            LogUtil.e(LOG_TAG, "", ex);
        } finally {
            if (sqlStatement != null) {
                sqlStatement.close();
            }
        }
    }

    // 检查是否存在
    public final void checkDatabases() {
        // Called from openDatabases while LOCK is already held. Reentrancy lets the call go
        // through without blocking.
        synchronized (LOCK) {
            // Both fields are reset here so that the openDatabases call that follows assigns fresh
            // handles.
            if (messageDb != null) {
                messageDb = null;
            }

            if (bodyDb != null) {
                bodyDb = null;
            }

            // These local names shadow the fields and refer to the files on disk. getContext needs
            // initialize to have run.
            File messageDb = getContext().getDatabasePath(MESSAGE_DB_NAME);
            File bodyDb = getContext().getDatabasePath(BODY_DB_NAME);
            // If exactly one of the two files exists, it is deleted so that both start empty
            // together. If both or neither exist, nothing is removed.
            if (messageDb.exists() && !bodyDb.exists()) {
                getContext().deleteDatabase(MESSAGE_DB_NAME);
            } else if (bodyDb.exists() && !messageDb.exists()) {
                getContext().deleteDatabase(BODY_DB_NAME);
            }
        }
    }

    /**
     * 删除所有邮件数据和文件
     *
     * @param context 上下文
     */
    public void deleteAllEmailData(Context context) {
        // Holds LOCK for the whole wipe so that an openDatabases call elsewhere waits for the
        // rebuild. Any exception is logged and stops the remaining steps.
        LogUtil.w(LOG_TAG, "deleteAllEmailData");
        synchronized (LOCK) {
            try {
                // openDatabases also makes sure bodyDb is open for the rebuild of the body tables
                // on the next lines.
                messageDb = openDatabases(context);
                DbSchema.recreateAllTables(messageDb);
                DbSchema.recreateBodyTables(bodyDb);
                // Files are removed after the tables are rebuilt. Each delete empties its
                // directory but keeps the directory itself.
                deleteAttachmentFiles();
                deleteBodyFiles();
            } catch (Exception ex) {
                LogUtil.e(LOG_TAG, "", ex);
            }
        }
    }

    /**
     * 删除附件文件
     */
    public final boolean deleteAttachmentFiles() {
        // Empties getMailDir. deleteRecursively removes the contents and leaves the directory
        // itself in place.
        return deleteRecursively(new File(getMailDir() + "/"));
    }

    /**
     * Removes Attachment rows whose message belongs to the account, using a subquery on Message.
     * It therefore has to run before deleteMessagesByAccount, and deleteAccountData keeps that
     * order.
     */
    public final boolean deleteAttachmentsByAccount(int accountKey) {
        SQLiteDatabase db = openDatabases(context);
        String sql = "delete from Attachment where messageKey in " +
            "(select Message._id from Message where Message.accountKey=" + accountKey + ")";

        try {
            db.execSQL(sql);
            return true;
        } catch (SQLiteException ex) {
            LogUtil.e(LOG_TAG, "", ex);
        }

        return false;
    }

    public final boolean deleteBodyFiles() {
        // Empties getMailRootDir, the tree that makeStorageDir builds directories in.
        return deleteRecursively(new File(getMailRootDir()));
    }

    /**
     * Deletes the Body rows in EBody.db by their own accountKey column, so it does not depend on
     * Message rows still existing.
     */
    public final boolean deleteBodiesByAccount(int accountKey) {
        openDatabases(this.context);
        SQLiteDatabase db = this.bodyDb;
        String sql = "delete from Body where accountKey=" + accountKey;

        try {
            db.execSQL(sql);
            return true;
        } catch (SQLiteException ex) {
            LogUtil.e(LOG_TAG, "", ex);
        }

        return false;
    }

    /**
     * Removes the Calendar row and its CalendarAttachment rows in one transaction on EMessage.db,
     * then deletes the CalendarBody row from EBody.db separately. A failure in the first part
     * propagates to the caller; a failure in the body delete is only logged.
     */
    public void deleteCalendar(CalendarEvent calendar) {
        // openDatabases here also opens bodyDb, which the body delete below uses directly.
        SQLiteDatabase db = openDatabases(context);
        db.beginTransaction();
        try {
            db.execSQL("delete from Calendar where _id = '" + calendar.getId() + "'");
            db.execSQL("delete from CalendarAttachment where messageKey = " + calendar.getId());
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
        try {
            bodyDb.execSQL("delete from CalendarBody where messageKey =" + calendar.getId());
        } catch (Exception e) {
            LogUtil.e("", "Exception", e);
        }
    }

    /**
     * Deletes everything under file but keeps file itself, working depth-first so each directory
     * is emptied before its own delete. For mail/3/12/5.dat it descends into 3 and 12, deletes
     * 5.dat, then 12, then 3. A path that cannot be listed gives a null listing and returns true.
     */
    public final boolean deleteRecursively(File file) {
        boolean result = true;
        File[] children = file.listFiles();

        if (children != null) {
            for (File child : children) {
                // Depth-first
                if (child.isDirectory()) {
                    // &= keeps any earlier failure while the loop still tries to delete every
                    // sibling.
                    result &= deleteRecursively(child);
                }
                if (!child.delete()) {
                    result = false;
                }
            }
        }
        return result;
    }

    /**
     * Uses getOrCreateAccount, so an unknown address gets an Account row created just to obtain
     * its id. The file deletes empty the whole mail directories; the database deletes are per
     * account, with attachments removed before messages because their subquery needs the Message
     * rows. Each failure is logged, and the method still returns true.
     */
    public boolean deleteAccountData(String emailAddress) {
        EmailAccount account = this.getOrCreateAccount(emailAddress);
        if (account == null) {
            return false;
        }

        if (!deleteAttachmentFiles()) {
            LogUtil.e(LOG_TAG, "deleteAttachmentFiles fail");
        }

        if (!deleteBodyFiles()) {
            LogUtil.e(LOG_TAG, "deleteBodyFile fail");
        }

        if (!deleteBodiesByAccount(account.getId())) {
            LogUtil.e(LOG_TAG, "deleteBodyFromDb fail");
        }

        if (!deleteAttachmentsByAccount(account.getId())) {
            LogUtil.e(LOG_TAG, "deleteAttachmentsByAccount fail");
        }

        // 删除邮件
        if (!this.deleteMessagesByAccount(account.getId())) {
            LogUtil.e(LOG_TAG, "deleteMessageFromDb fail");
        }

        return true;
    }

    /**
     * Closes and clears both handles before deleting the files, so the next openDatabases call
     * creates new databases. The -journal names are passed to deleteDatabase as well.
     */
    public void deleteDatabases(Context context) {
        LogUtil.e(LOG_TAG, "CipherDB::deleteDatabase. email start");
        if (messageDb != null) {
            messageDb.close();
            messageDb = null;
        }

        if (bodyDb != null) {
            bodyDb.close();
            bodyDb = null;
        }
        context.deleteDatabase(MESSAGE_DB_NAME);
        context.deleteDatabase(MESSAGE_DB_NAME + "-journal");
        context.deleteDatabase(BODY_DB_NAME);
        context.deleteDatabase(BODY_DB_NAME + "-journal");
        LogUtil.e(LOG_TAG, "CipherDB::deleteDatabase. email end");
    }

    /**
     * Removes only the files on disk. The database tables are left unchanged.
     */
    public void deleteFiles() {
        if (!deleteAttachmentFiles()) {
            LogUtil.e(LOG_TAG, "deleteAttachmentFiles fail");
        }
        if (!deleteBodyFiles()) {
            LogUtil.e(LOG_TAG, "deleteBodyFile fail");
        }
    }

    /**
     * Deletes the account's Message rows. Attachment cleanup that depends on these rows has to run
     * first.
     */
    public final boolean deleteMessagesByAccount(int accountKey) {
        SQLiteDatabase db = openDatabases(context);
        String sql = "delete from Message where accountKey=" + accountKey;

        try {
            db.execSQL(sql);
            return true;
        } catch (SQLiteException ex) {
            LogUtil.e(LOG_TAG, "", ex);
        }

        return false;
    }

    /**
     * Synchronized on the instance, not on LOCK, so two threads asking for the same new address
     * cannot both miss the query and both insert. Returns null for a null address or when the
     * insert fails.
     */
    synchronized public EmailAccount getOrCreateAccount(String emailAddress) {
        if (emailAddress == null) {
            LogUtil.e(LOG_TAG, "emailAddress is null");
            return null;
        }

        EmailAccount address = queryAccount(emailAddress);
        if (address == null) {
            address = insertAccount(emailAddress);
        }

        return address;
    }

    /**
     * Builds an unsaved EmailAccount with id 1 and the address as its display name. Nothing is
     * written to the database.
     */
    public EmailAccount newAccount(String emailAddress) {
        EmailAccount account = new EmailAccount();
        account.setId(1);
        account.setDisplayName(emailAddress);

        return account;
    }

    /**
     * Returns null until initialize has stored a context, even though the path is built from
     * Constant.APP_ROOT_PATH and not from the context.
     */
    public String getMailDir() {
        if (context == null) {
            return null;
        }
        return Constant.APP_ROOT_PATH + "/mail";
    }

    /**
     * Returns an empty list when the message has no attachments, and null only on error or a null
     * cursor. Columns map back to fields in reverse of insertAttachments: attachmentServerId to
     * cachedFile, uiDownloadedSize to uiState, location to serverId. The message's account key is
     * put into uiDownloadedSize. attachmentServerId appears twice in the projection, and both
     * copies hold the same value.
     */
    public final ArrayList<HiEmailAttachment> queryAttachments(Message2 message) {
        SQLiteDatabase db = openDatabases(context);
        if (db == null) {
            return null;
        }

        Cursor cursor = null;
        try {
            String where = "accountKey=? and messageKey=?";

            cursor = db.query("Attachment", new String[]{
                "_id",
                "attachmentServerId",
                "contentId",
                "mimeType",
                "fileName",
                "size",
                "uiDownloadedSize",
                "location",
                "attachmentServerId",
                "inline",
            }, where, new String[]{String.valueOf(message.getAccountKey()), String.valueOf(message.getId())},
                null, null, null);


            if (cursor == null) {
                return null;
            }
            cursor.moveToFirst();

            ArrayList<HiEmailAttachment> attachments = new ArrayList<HiEmailAttachment>();
            // Walks every row after moveToFirst. An empty result leaves the cursor after the last
            // row at once, so the list stays empty.
            while (!cursor.isAfterLast()) {
                HiEmailAttachment attachment = new HiEmailAttachment();
                attachment.setUiDownloadedSize(message.getAccountKey());
                attachment.setMessageKey(message.getId());
                attachment.setId(cursor.getInt(cursor.getColumnIndex("_id")));
                attachment.setCachedFile(cursor.getString(cursor.getColumnIndex("attachmentServerId")));
                attachment.setContentId(cursor.getString(cursor.getColumnIndex("contentId")));
                attachment.setMimeType(cursor.getString(cursor.getColumnIndex("mimeType")));
                attachment.setFileName(cursor.getString(cursor.getColumnIndex("fileName")));
                attachment.setSize(cursor.getInt(cursor.getColumnIndex("size")));
                attachment.setUiState(cursor.getInt(cursor.getColumnIndex("uiDownloadedSize")));
                attachment.setServerId(cursor.getString(cursor.getColumnIndex("location")));
                attachment.setInline(cursor.getInt(cursor.getColumnIndex("inline")) == 1);
                attachments.add(attachment);

                cursor.moveToNext();
            }
            cursor.close();
            return attachments;
        } catch (SQLiteException ex) {
            LogUtil.e(LOG_TAG, "", ex);
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return null;
    }

    /**
     * Returns the first Body row for messageKey from EBody.db, or null when none exists. The
     * lookup is not filtered by account. For a body that saveMessage moved to a file, the contents
     * stored here are empty.
     */
    public final MessageBody2 queryBody(int messageKey) {
        openDatabases(context);
        SQLiteDatabase db = bodyDb;
        if (db == null) {
            return null;
        }

        Cursor cursor = null;
        try {
            String where = "messageKey=?";
            String[] args = {String.valueOf(messageKey)};

            cursor = db.query("Body", new String[]{
                "_id",
                "messageKey",
                "accountKey",
                "htmlContent",
                "textContent",
            }, where, args,
                null, null, null);

            if (cursor == null) {
                return null;
            }
            cursor.moveToFirst();
            if (cursor.isAfterLast()) {
                return null;
            }

            MessageBody2 body = new MessageBody2();
            body.setId(cursor.getInt(cursor.getColumnIndex("_id")));
            body.setMessageKey(messageKey);
            body.setAccountKey(cursor.getInt(cursor.getColumnIndex("accountKey")));
            body.setHtmlContent(cursor.getString(cursor.getColumnIndex("htmlContent")));
            body.setTextContent(cursor.getString(cursor.getColumnIndex("textContent")));
            cursor.close();

            return body;
        } catch (SQLiteException ex) {
            LogUtil.e(LOG_TAG, "", ex);
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return null;
    }

    /**
     * Like getMailDir, returns null before initialize and otherwise a fixed path under
     * Constant.APP_ROOT_PATH.
     */
    public String getCalendarDir() {
        if (context == null) {
            return null;
        }

        return Constant.APP_ROOT_PATH + "/mail/calendar";
    }

    /**
     * Same as queryAttachments, but reads the CalendarAttachment table. It also marks each
     * attachment as not cached.
     */
    public final ArrayList<HiEmailAttachment> queryCalendarAttachments(Message2 message) {
        SQLiteDatabase db = openDatabases(context);
        if (db == null) {
            return null;
        }
        Cursor cursor = null;
        try {
            String where = "accountKey=? and messageKey=?";
            cursor = db.query("CalendarAttachment", new String[]{
                "_id",
                "attachmentServerId",
                "contentId",
                "mimeType",
                "fileName",
                "size",
                "uiDownloadedSize",
                "location",
                "attachmentServerId",
                "inline",
            }, where, new String[]{String.valueOf(message.getAccountKey()), String.valueOf(message.getId())},
                null, null, null);

            if (cursor != null) {
                cursor.moveToFirst();
            } else {
                return null;
            }

            ArrayList<HiEmailAttachment> attachmentList = new ArrayList<>();
            while (!cursor.isAfterLast()) {
                HiEmailAttachment attachment = new HiEmailAttachment();
                attachment.setUiDownloadedSize(message.getAccountKey());
                attachment.setMessageKey(message.getId());
                attachment.setId(cursor.getInt(cursor.getColumnIndex("_id")));
                attachment.setCachedFile(cursor.getString(cursor.getColumnIndex("attachmentServerId")));
                attachment.setContentId(cursor.getString(cursor.getColumnIndex("contentId")));
                attachment.setMimeType(cursor.getString(cursor.getColumnIndex("mimeType")));
                attachment.setFileName(cursor.getString(cursor.getColumnIndex("fileName")));
                attachment.setSize(cursor.getInt(cursor.getColumnIndex("size")));
                attachment.setUiState(cursor.getInt(cursor.getColumnIndex("uiDownloadedSize")));
                attachment.setServerId(cursor.getString(cursor.getColumnIndex("location")));
                attachment.setInline(cursor.getInt(cursor.getColumnIndex("inline")) == 1);
                attachment.setCached(false);
                attachmentList.add(attachment);

                cursor.moveToNext();
            }
            cursor.close();
            return attachmentList;
        } catch (SQLiteException ex) {
            LogUtil.e(LOG_TAG, "", ex);
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return null;
    }

    /**
     * Reads the CalendarBody table in EBody.db by messageKey only. Returns the first row, or null
     * when none exists or on error.
     */
    public final MessageBody2 queryCalendarBody(int messageKey) {
        openDatabases(this.context);
        SQLiteDatabase db = bodyDb;
        if (db == null) {
            return null;
        }

        Cursor cursor = null;
        try {
            String where = "messageKey=?";
            String[] args = {String.valueOf(messageKey)};

            cursor = db.query("CalendarBody", new String[]{
                "_id",
                "messageKey",
                "accountKey",
                "htmlContent",
                "textContent",
            }, where, args,
                null, null, null);

            if (cursor != null) {
                cursor.moveToFirst();
            } else {
                return null;
            }

            if (cursor.isAfterLast()) {
                return null;
            }

            MessageBody2 body = new MessageBody2();
            body.setId(cursor.getInt(cursor.getColumnIndex("_id")));
            body.setMessageKey(messageKey);
            body.setAccountKey(cursor.getInt(cursor.getColumnIndex("accountKey")));
            body.setHtmlContent(cursor.getString(cursor.getColumnIndex("htmlContent")));
            body.setTextContent(cursor.getString(cursor.getColumnIndex("textContent")));
            cursor.close();

            return body;
        } catch (SQLiteException ex) {
            LogUtil.e(LOG_TAG, "", ex);
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return null;
    }

    /**
     * Loads the first Calendar row for the account and uid, then its CalendarAttachment rows and
     * its CalendarBody. String.valueOf turns a null uid into the text null rather than a null
     * argument.
     */
    public CalendarEvent queryCalendar(int accountKey, String calendarUid) {
        SQLiteDatabase db = openDatabases(context);
        if (db == null) {
            return null;
        }

        Cursor cursor = null;
        try {
            String where = "accountKey=? and calendarUid=?";
            String[] args = new String[]{String.valueOf(accountKey), String.valueOf(calendarUid)};

            cursor = db.query("Calendar", new String[]{
                "_id",
                "fromList",
                "toList",
                "ccList",
                "bccList",
                "replyToList",
                "subject",
                "timeStamp",
                "flagAttachment",
                "serverId",
                "start",
                "end",
                "lastModifiedTime",
                "location",
            }, where, args, null, null, null);

            if (cursor == null) {
                return null;
            }
            cursor.moveToFirst();
            if (cursor.isAfterLast()) {
                return null;
            }

            CalendarEvent calendar = new CalendarEvent();
            calendar.setAccountKey(accountKey);
            calendar.setId(cursor.getInt(cursor.getColumnIndex("_id")));
            calendar.setFromList(cursor.getString(cursor.getColumnIndex("fromList")));
            calendar.setToList(cursor.getString(cursor.getColumnIndex("toList")));
            calendar.setCcList(cursor.getString(cursor.getColumnIndex("ccList")));
            calendar.setBccList(cursor.getString(cursor.getColumnIndex("bccList")));
            calendar.setReplyToList(cursor.getString(cursor.getColumnIndex("replyToList")));
            calendar.setSubject(cursor.getString(cursor.getColumnIndex("subject")));
            calendar.setTimeStamp(cursor.getLong(cursor.getColumnIndex("timeStamp")));
            calendar.setAttachmentSize(cursor.getInt(cursor.getColumnIndex("flagAttachment")));
            calendar.setStartTime(cursor.getLong(cursor.getColumnIndex("start")));
            calendar.setEndTime(cursor.getLong(cursor.getColumnIndex("end")));
            calendar.setLastModifiedTime(cursor.getLong(cursor.getColumnIndex("lastModifiedTime")));
            calendar.setLocation(cursor.getString(cursor.getColumnIndex("location")));
            calendar.setCalendarUid(calendarUid);
            calendar.setServerId(cursor.getString(cursor.getColumnIndex("serverId")));
            cursor.close();

            // Attachments are keyed by account and _id, so setId has to run before this call.
            ArrayList<HiEmailAttachment> attachments = queryCalendarAttachments(calendar);
            calendar.setAttachments(attachments);

            MessageBody2 body = queryCalendarBody(calendar.getId());
            calendar.setBody(body, false);

            return calendar;
        } catch (SQLiteException ex) {
            LogUtil.e(LOG_TAG, "", ex);
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return null;
    }

    /**
     * Returns null before initialize. Otherwise it gives the app's internal files directory, which
     * getMailRootDir builds on.
     */
    public final String getFilesDirPath() {
        if (this.context == null) {
            return null;
        }
        return this.context.getFilesDir().getAbsolutePath();
    }

    /**
     * Gives the same relative layout as makeStorageDir, without the root and without creating
     * anything. For example, 3, 12 and 5 give 3/12/5.
     */
    public static String buildPath(int accountKey, int messageKey, int attachmentKey) {
        return accountKey + "/" + messageKey + "/" + attachmentKey;
    }

    /**
     * @return root path for local mail files
     */
    public static String getMailRootDir() {
        // Always resolves through the singleton's context. The trailing slash lets makeStorageDir
        // append the account key directly.
        return getInstance().getFilesDirPath() + "/mail/";
    }


    /**
     * checkDatabases reads the context through this getter. It returns null until initialize has
     * run.
     */
    public final Context getContext() {
        return context;
    }
}
