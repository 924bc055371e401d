/*
 * Serves as the shared base for message-database DAOs: each constructor derives a per-user message
 * database name and registers a helper for it in the inherited helpers map, and subclasses supply
 * saveMessages. A static cache of compiled statements is shared by every instance and is emptied
 * by closeAllStatements. parseMessageExtra decodes a chat message's XML body into one typed
 * payload chosen by getMsgAType(), then adds a risk hint and error text when the message flag is
 * 70.
 */
package app.db;

import account2.AccountManager2;

import com.baidu.hi.audio.AudioObject;
import com.baidu.hi.entity.BoothCardFile;
import com.baidu.hi.entity.MessageChat;
import com.baidu.hi.entity.DocCoEditInvEntity;
import com.baidu.hi.entity.InfoflowFileEntity;
import com.baidu.hi.entity.LuckyMoneyEntity;
import com.baidu.hi.entity.MeetingSummeryShareEntity;
import com.baidu.hi.entity.ShareInfo;
import com.baidu.hi.entity.ShareMessage;
import com.baidu.hi.entity.VideoLiveEndGroupMsgEntity;
import com.baidu.hi.file.fileshare.FShareFile;
import com.baidu.hi.logic.ConfigLogic;
import com.baidu.hi.logic.SqliteCipherLogic;
import com.baidu.hi.task.models.OATask;
import com.baidu.hi.utils.LogUtil;
import com.baidu.hi.xpmsg.AppMsg;

import java.util.Hashtable;
import java.util.List;
import java.util.Map;

import net.sqlcipher.database.SQLiteStatement;

/**
 * 消息数据库工具类
 */
public abstract class MsgDatabaseUtil<T> extends BaseDao<T> {
    public static final String TAG = "MsgDataBaseUtil";
    /**
     * Static, so every subclass and instance shares one cache of compiled statements keyed by
     * string; closeAllStatements is the only code shown that empties it.
     */
    public static final Hashtable<String, SQLiteStatement> statementCache = new Hashtable<>();

    /**
     * Takes the user id from the current account and puts the given helper without a check or
     * lock, replacing any helper already mapped to that database name, unlike the String
     * constructor.
     */
    public MsgDatabaseUtil(SecureDbHelper helper) {
        dbName = SqliteCipherLogic.getMsgDbName(AccountManager2.getInstance().getUserIdString());
        helpers.put(dbName, helper);
    }

    public static void closeAllStatements() {
        // Hashtable methods synchronize on the table itself, so holding its monitor here keeps
        // other threads from adding or removing entries while the loop iterates and clears.
        synchronized (statementCache) {
        try {
            for (Map.Entry<String, SQLiteStatement> entry : statementCache.entrySet()) {
                SQLiteStatement sqLiteStatement = entry.getValue();
                if (sqLiteStatement != null) {
                    sqLiteStatement.close();
                }
            }
            // Clearing runs only after every close has succeeded; if a close throws, the exception
            // is logged and all entries stay in the cache.
            statementCache.clear();
        } catch (Exception e) {
            LogUtil.e(TAG, "", e);
        }
        }
    }

    /**
     * Fills msg in place: the switch picks one parser from getMsgAType() and stores its result on
     * msg. For example, type 38 parses the body as an FShareFile, while types 13 to 15 and 27 to
     * 29 both end in setShareMessage through different parsers.
     */
    public void parseMessageExtra(MessageChat msg) {

        switch (msg.getMsgAType()) {
            case 7:
            case 8:
            case 9:
                msg.setAudioObject(AudioObject.getInstanceFromXml(msg.getMsgBody()));
                break;
            case 13:
            case 14:
            case 15:
                final ShareMessage shareObject = ShareMessage.getInstanceFromXml(msg.getMsgBody());
                msg.setShareMessage(shareObject);
                break;
            case 52:
                final BoothCardFile cardFile = BoothCardFile.getInstanceFromXml(msg.getMsgBody());
                msg.setBoothCardFile(cardFile);
                // Reads the stored card back, so taskId is copied only when parsing yielded a
                // card; otherwise msg.taskId keeps its earlier value.
                if (msg.getBoothCardFile() != null) {
                    final String taskId = msg.getBoothCardFile().getTaskId();
                    msg.taskId = taskId;
                }
                break;
            case 33:
            case 34:
                final OATask oaTask = OATask.parseFromXml(msg.getMsgBody());
                msg.setOaTask(oaTask);
                break;
            case 37:
            case 38:
                FShareFile fShareFile = FShareFile.fromXml(msg.getMsgBody());
                msg.setFShareFile(fShareFile);
                break;
            case 27:
            case 28:
            case 29:
                final ShareInfo shareInfo = ShareInfo.getShareInfoInstanceFromXml(msg.getMsgBody());
                msg.setShareMessage(shareInfo);
                break;
            case 49:
            case 50:
            case 64:
            case 65:
                LuckyMoneyEntity entity = LuckyMoneyEntity.getInstanceFromXml(msg.getMsgBody());
                msg.setLuckyMoney(entity);
                break;
            case 26:
            case 77:
                msg.setAppMsg(new AppMsg(msg.getMsgBody()));
                break;

            case 83:
            case 84:   //文档协同邀请协
                msg.setDocCoEditInv(DocCoEditInvEntity.getInstanceFromXml(msg.getMsgBody()));
                break;

            case 85:
            case 86:
                InfoflowFileEntity infoflowFileEntity = InfoflowFileEntity.getInstanceFromXml(msg.getMsgBody());
                msg.setInfoflowFile(infoflowFileEntity);
                break;

            case 87:
            case 88:
                final MeetingSummeryShareEntity meetingSummeryShareEntity = MeetingSummeryShareEntity.getInstanceByXml(msg.getMsgBody());
                msg.setMeetingShare(meetingSummeryShareEntity);
                break;
            case 89:
                VideoLiveEndGroupMsgEntity videoLiveEndBodyMsg = VideoLiveEndGroupMsgEntity.getInstanceByXml(msg.getMsgBody());
                msg.setVideoLiveEnd(videoLiveEndBodyMsg);
                break;
            default:
                // Types not listed above reach here; getOrParseEngine is called only when
                // getParseFlag() is 1, and its return value is ignored.
                if (msg.getParseFlag() == 1) {
                    msg.getOrParseEngine();
                }
                break;
        }
        // Runs after the switch for every type, so a flag-70 message keeps its typed payload and
        // also gets a risk hint and error text computed from the same body and its direction.
        if (msg.getMsgFlag() == 70) {
            msg.setRiskHint(ConfigLogic.getInstance().getRiskHint(msg.getMsgBody(), msg.isInOut()));
            msg.setErrorMsg(ConfigLogic.getInstance().getErrorMsg(msg.getMsgBody(), msg.isInOut()));
        }
    }

    public abstract void saveMessages(List<MessageChat> chatMessageList);

    public MsgDatabaseUtil(String userId) {

        dbName = SqliteCipherLogic.getMsgDbName(userId);
        // The class lock makes the check and the put one step, so two constructions through this
        // constructor for the same user on different threads create a single ConversationManager2,
        // which later ones reuse.
        synchronized (MsgDatabaseUtil.class) {
            if (helpers.get(dbName) == null) {
                LogUtil.d(TAG, "CipherDB::" + "MsgDataBaseUtil" + " databaseName: " + dbName);
                ConversationManager2 helper;
                helper = new ConversationManager2(dbName);
                helpers.put(dbName, helper);
            }
        }
    }
}
