/*
 * Connects the app's lucky-money (red packet) features to LuckyMoneyChannelClient. Each request
 * method builds a callback and passes it to the client along with the cookie value from getBduss
 * and the application context. It then returns the client's int result or discards it. Callbacks
 * turn channel models into event objects, mapping enums to small integer codes and cents into
 * two-decimal strings, and post them through ottoEventPost, so the UI learns outcomes by
 * subscribing rather than from return values. Open and finish notifications, live or replayed from
 * the offline list, go through synchronized create methods that skip duplicates already stored in
 * the topic, group or one-to-one message tables, save a system message, and fire UI events. A
 * singleton from getInstance holds the shared state: the post gate used by tryOpenLuckyMoney, the
 * last built message and chat information, and the OfflineSync listener whose refresh calls
 * pullOfflineNotifies.
 */
package app.luckymoney3;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.baidu.hi.HiApplication;
import com.baidu.hi.R;
import com.baidu.hi.common.PreferenceUtil;
import com.baidu.hi.debug.LoginLogger;
import com.baidu.hi.eapp.logic.CorpLogic;
import com.baidu.hi.entity.ChatInformation;
import com.baidu.hi.entity.Friend;
import com.baidu.hi.entity.LuckyMoneyEntity;
import com.baidu.hi.entity.MessageChat;
import com.baidu.hi.entity.User;
import com.baidu.hi.logic.CacheManager;
import com.baidu.hi.logic.ChatLogic;
import com.baidu.hi.logic.FriendLogic;
import com.baidu.hi.logic.ServerTimeSync;
import com.baidu.hi.luckymoney.channel.LmChannelCode;
import com.baidu.hi.luckymoney.channel.LuckyMoneyOpenNotify;
import com.baidu.hi.luckymoney.channel.model.CertificationResult;
import com.baidu.hi.luckymoney.channel.model.LmChatType;
import com.baidu.hi.luckymoney.channel.model.LmLikeStatus;
import com.baidu.hi.luckymoney.channel.model.LmMoneyStatus;
import com.baidu.hi.luckymoney.channel.model.LmPacketType;
import com.baidu.hi.luckymoney.channel.model.LmQueryListType;
import com.baidu.hi.luckymoney.channel.model.LmSourceType;
import com.baidu.hi.luckymoney.channel.model.LmTryOpenResult;
import com.baidu.hi.luckymoney.channel.model.LmUserType;
import com.baidu.hi.luckymoney.channel.model.LuckyMoneyFinishNotify;
import com.baidu.hi.luckymoney.logic.AllGettedLuckyMoneyItem;
import com.baidu.hi.luckymoney.logic.AllLuckyMoneyGettedEvent;
import com.baidu.hi.luckymoney.logic.AllLuckyMoneySendedEvent;
import com.baidu.hi.luckymoney.logic.AllSendedLuckyMoneyItem;
import com.baidu.hi.luckymoney.logic.CertificationResultEvent;
import com.baidu.hi.luckymoney.logic.LuckyMoneyCreateEvent;
import com.baidu.hi.luckymoney.logic.LuckyMoneyDetailsEvent;
import com.baidu.hi.luckymoney.logic.LuckyMoneyDetailsItem;
import com.baidu.hi.luckymoney.logic.LuckyMoneyEvent;
import com.baidu.hi.luckymoney.logic.LuckyMoneyFinishEvent;
import com.baidu.hi.luckymoney.logic.LuckyMoneyLikeEvent;
import com.baidu.hi.luckymoney.logic.LuckyMoneyOpenEvent;
import com.baidu.hi.luckymoney.logic.LuckyMoneyRelayEvent;
import com.baidu.hi.luckymoney.logic.LuckyMoneyTryOpenEvent;
import com.baidu.hi.utils.LogUtil;
import com.baidu.hi.utils.NetworkUtil2;
import com.baidu.hi.utils.StringMapParser;
import com.baidu.hi.utils.UIEvent;
import com.baidu.hi.wallet.WalletManager;
import com.baidu.hi.webapp.core.webview.views.HiAppActivity;
import com.baidu.hi.net.NetManager;
import com.baidu.wallet.rnauth.RNAuthCallBack;

import account2.AccountManager2;

import app.command.ProtocolRequest;
import app.command.QueryOpListCommand;
import app.db.GroupMessageDbUtil;
import app.db.MessageDBUtil;
import app.db.TopicMessageDBUtil;
import app.luckymoney.LuckyMoneyChannelClient;
import app.luckymoney.LuckyMoneyChannelLogic;

import ae.RefreshListener;

import app.dns.ServerUrls;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import luckymoney.LuckyMoneyListItem;
import luckymoney.LuckyMoneyOpenDetail;
import luckymoney.LuckyMoneyOpenItem;
import luckymoney.LuckyMoneyOpenLikeExtension;
import luckymoney.callback.LuckyMoneyCodeCallback;
import luckymoney.callback.LuckyMoneyStatusCallback;
import luckymoney.callback.LuckyMoneyDetailCallback;
import luckymoney.callback.LuckyMoneyListCallback;
import luckymoney.callback.LuckyMoneyPageCallback;
import luckymoney.callback.LuckyMoneyResultCallback;
import luckymoney.callback.LuckyMoneyStatusUpdateCallback;
import luckymoney.callback.LuckyMoneyUpdateCallback;

/**
 * No constructor is declared, so the implicit public one exists; getInstance is the only creation
 * path used in this class.
 */
public class LuckyMoneyLogic {

    public static final String TAG = "LuckyMoneyLogic";
    /**
     * Created lazily by getOfflineSyncTask and reused afterwards. Each call to that method
     * overwrites its logId, so the listener carries the id from the most recent caller.
     */
    public OfflineSync offlineSync;
    /**
     * Gates posting in tryOpenLuckyMoney's callbacks only. That method sets it back to true just
     * before each request, so disableEventPost suppresses a result only when it is called after
     * the request has been sent.
     */
    public boolean eventPostEnabled = true;
    /**
     * Overwritten by every createNewNotifyMsg or createFinishNotifyMsg call that gets past the
     * zero-id check. This includes calls that then return early as duplicates, so it holds the
     * last message built, not the last one saved.
     */
    public MessageChat currentMessage = null;
    /**
     * Set from the save result of the last notify that was not a duplicate. Duplicates leave the
     * previous value in place, and a null result stops the create methods before any UI event is
     * sent.
     */
    public ChatInformation chatInformation = null;

    /**
     * volatile lets the unlocked first null check in getInstance see a fully constructed object
     * published by another thread.
     */
    public static volatile LuckyMoneyLogic instance;

    /**
     * Returns null when no user is logged in. Otherwise it parses the user's cookie string into a
     * name-to-value map and returns the BDUSS entry, which is null when the cookie has no such
     * key. Every channel request in this class passes this value on, so a logged-out user's
     * requests carry null.
     */
    public static @Nullable String getBduss() {
        User currentUser = AccountManager2.getInstance().getNowUser();
        if (currentUser == null) {
            return null;
        }
        String passportCookie = currentUser.getBdussCookie();
        final HashMap<String, String> cookieMap = StringMapParser.parse(passportCookie);
        LogUtil.i(TAG, "startSubWorkFlow:: getBduss:: passportCookie read");
        return cookieMap.get("BDUSS");
    }

    /**
     * Double-checked locking: the outer check skips the lock once the instance exists. The inner
     * check, made under the class lock, keeps two racing first callers from each creating an
     * instance.
     */
    public static LuckyMoneyLogic getInstance() {
        if (instance == null) {
            synchronized (LuckyMoneyLogic.class) {
                if (instance == null) {
                    instance = new LuckyMoneyLogic();
                }
            }
        }
        return instance;
    }

    /**
     * Starts a paged query of sent or received packets and returns the channel client's int
     * result. Success pages are turned into events by notifyAllSended or notifyAllGetted, and
     * failures post a failed event of the matching type. For any query type other than SENT or
     * RECEIVED, neither path posts anything.
     */
    public int queryLuckyMoneyList(LmQueryListType queryType, int pageNo, int pageSize, int cursor) {
        LogUtil.i(TAG, "queryType: " + queryType.getCode() + "pangeno: " + pageNo + " pagesize: " + pageSize);

        final LuckyMoneyPageCallback callback = new LuckyMoneyPageCallback() {
            // Dispatches on the queryType captured from the enclosing call, not on anything in the
            // page, so the event type always follows what the caller asked for.
            @Override
            public void onPage(int transactionId, int totolOpenCount, int totolSendCount, int totolMoneyPacket, List<LuckyMoneyListItem> list) {
                if(queryType == LmQueryListType.SENT){
                    notifyAllSended(transactionId, totolOpenCount, totolSendCount, totolMoneyPacket, list);
                } else if (queryType == LmQueryListType.RECEIVED) {
                    notifyAllGetted(transactionId, totolOpenCount, totolSendCount, totolMoneyPacket, list);
                }
            }

            @Override
            public void onFailure(int transactionID, LmChannelCode channelCode, String msg) {
                LuckyMoneyEvent event = null;

                // An auth failure only adds a log line through logLoginRemoved; the failed event
                // below is still posted with the same code.
                switch (channelCode){
                    case RESULT_CLIENT_AUTH_FAIL:
                        logLoginRemoved();
                        break;
                    default:
                        break;
                }

                // Only the failure fields are set, so totals and items stay at the event's
                // defaults. For other query types event stays null, and the null check below skips
                // posting.
                if(queryType == LmQueryListType.SENT){
                    event = new AllLuckyMoneySendedEvent();
                    event.setSuccess(false);
                    event.setResponseCode(channelCode.getCode());
                } else if (queryType == LmQueryListType.RECEIVED) {
                    event = new AllLuckyMoneyGettedEvent();
                    event.setSuccess(false);
                    event.setResponseCode(channelCode.getCode());
                }
                if (event != null){
                    event.setTransactionID(transactionID);
                    HiApplication.getInstance().ottoEventPost(event);
                }
            }
        };

        // cursor comes before pageSize in queryList's argument order, unlike this method's own
        // parameter order.
        return LuckyMoneyChannelClient.getInstance().queryList(queryType, pageNo, cursor, pageSize, getBduss(), getContext(), callback);
    }

    /**
     * Asks the channel client whether the current user needs real-name certification, and returns
     * its int result. The caller's callback runs on the UI thread, and only when the result event
     * reports the unauthenticated case. Authenticated results post nothing, onCertificationFailed
     * clears the certification hint through hideRNAuthHint, and transport failures are only
     * logged.
     */
    public int queryCertification(Context context, final CertificationCallback certificationCallback){
        LogUtil.i(TAG, "RNAUTH::queryCertification:: ");
        final luckymoney.callback.CertificationCallback callback = new luckymoney.callback.CertificationCallback() {
            @Override
            public void onCertificationResult(int transactionID, LmChannelCode code, CertificationResult result) {
                LogUtil.i(TAG, "RNAUTH::queryCertification::onAuthFail" + " transactionID->" + transactionID + " code->" + code + " result->" + result);
                CertificationResultEvent certificationResultEvent = new CertificationResultEvent();
                certificationResultEvent.setCode(code);
                // Service type and sp number are copied only in the unauthenticated case; they are
                // the two strings goToRNAuth needs to launch certification.
                if (certificationResultEvent.isUnAuth()) {
                    certificationResultEvent.setServiceType(result.getService_type());
                    certificationResultEvent.setSpNo(result.getSp_no());
                    // Switching to the UI thread lets onResult implementations touch views
                    // directly.
                    HiApplication.getInstance().runOnUIThread(() -> dispatchResult(certificationCallback, certificationResultEvent));
                }
            }

            @Override
            public void onCertificationFailed(int transactionID, LmChannelCode code) {
                // Clears the stored hint flag, so isRNAuthHintShowable returns false from then on.
                LogUtil.d(TAG, "RNAUTH::queryCertification::onAuthSuccess hideRNAuthHintInMainActivity");
                LuckyMoneyLogic.getInstance().hideRNAuthHint();
            }

            // Tolerates a null callback, so queryCertification can be called only for its effect
            // on the hint flag.
            public void dispatchResult(CertificationCallback resultCallback, CertificationResultEvent event) {
                if (resultCallback != null) {
                    resultCallback.onResult(event);
                }
            }

            @Override
            public void onFailure(int tranactionID, LmChannelCode channelCode, String msg) {
                LogUtil.d(TAG, "RNAUTH::queryCertification::onFail" + " transactionID->" + tranactionID + " channelCode->" + channelCode + " errorMsg->" + msg);
            }
        };

        // The request is sent through sendRelay with the current user's id; the int result is
        // returned unchanged.
        return LuckyMoneyChannelClient.getInstance().sendRelay(context, AccountManager2.getInstance().getUserIdValue(), callback, getBduss());
    }

    /**
     * Fetches the details of one packet and posts a single LuckyMoneyDetailsEvent for the outcome.
     * The event is created here, before the request, and shared by both callbacks, so the
     * from-chat type and id set now travel with either success or failure. userId and Timestamp go
     * to the channel client unchanged; the convenience methods below pass 0 for both.
     */
    public int queryLuckyMoneyDetails(int ChatType, long ChatId, String packetId, long userId, long Timestamp, int pageSize) {
        final LuckyMoneyDetailsEvent event = new LuckyMoneyDetailsEvent();
        event.setFromChatType(ChatType);
        event.setFromChatId(ChatId);
        final LuckyMoneyUpdateCallback callback = new LuckyMoneyUpdateCallback() {
            @Override
            public void onUpdate(int transactionID, int opendedMoney, LmMoneyStatus status, LuckyMoneyOpenDetail detail, LuckyMoneyOpenLikeExtension extension, boolean hasMore, LmLikeStatus likeStatus, List<LuckyMoneyOpenItem> list) {
                // Chat type and id come from the server's detail and can differ from the from-chat
                // values set before the request.
                event.setTransactionID(transactionID);
                event.setChatType(detail.chatType.getCode());
                event.setChatId(detail.chatId);
                // The sender flag compares the current user id with the detail's sender uid, and
                // it decides which name source is used below.
                event.setSender(AccountManager2.getInstance().getUserIdValue() == detail.senderUid);
                event.setSuccess(true);
                event.setUid(detail.senderUid);
                event.setDisplayName(detail.senderLid);

                // When the current user sent the packet, their own nick-or-display name and head
                // are used; both stay unset if getNowUser returns null. Otherwise the detail's
                // sender lid and header are the defaults, and each is replaced by the cached
                // friend's value only when that value is non-empty. A friend with no show name
                // therefore still shows the lid.
                if (event.isSender()) {
                    User user = AccountManager2.getInstance().getNowUser();
                    if (user != null) {
                        event.setDisplayName(user.getNickOrDisplay());
                        event.setHeaderMd5(user.head);
                    }
                } else {
                    event.setDisplayName(detail.senderLid);
                    event.setHeaderMd5(detail.senderHeader);
                    Friend friend = FriendLogic.getInstance().getCachedFriendSync(detail.senderUid);
                    if (friend != null) {
                        String friendDisplayName = friend.getShowName();
                        if (!TextUtils.isEmpty(friendDisplayName)) {
                            event.setDisplayName(friendDisplayName);
                        }
                        if (!TextUtils.isEmpty(friend.getHeadMd5())){
                            event.setHeaderMd5(friend.getHeadMd5());
                        }
                    }
                }

                event.setMoneyId(detail.moneyId);
                event.setMessage(detail.moneyMsg);
                // Packet types map NORMAL to 1, RANDOM to 2 and LIKE to 3. Any other value leaves
                // the money type at the event's default, and the item loop below copies that same
                // value into every item's status.
                if (detail.packetType == LmPacketType.NORMAL) {
                    event.setMoneyType(1);
                } else if (detail.packetType == LmPacketType.RANDOM) {
                    event.setMoneyType(2);
                } else if (detail.packetType == LmPacketType.LIKE) {
                    event.setMoneyType(3);
                }

                event.setSendTotalMoneyNum(detail.totalCount);
                // Amounts arrive in cents and are shown with two decimals: totalMoney 1050 becomes
                // "10.50". The default locale decides the decimal separator, so some locales
                // produce "10,50".
                event.setSendTotalMoney(String.format(Locale.getDefault(), "%.2f", detail.totalMoney / 100f));
                // Opened figures are derived rather than sent. totalCount 10 with remainCount 3
                // gives 7 opened. totalMoney 5000 with remainMoney 1250 gives 3750 cents, shown as
                // "37.50".
                event.setOpenedTotalMoneyNum(detail.totalCount - detail.remainCount);
                int openedTotalMoney = detail.totalMoney - detail.remainMoney;
                event.setOpenedTotalMoney(String.format(Locale.getDefault(), "%.2f", openedTotalMoney / 100f));
                event.setOverDuration(detail.liveTime);
                event.setRemainNum(detail.remainCount);
                // Money status maps EXPIRED to 4, UNFINISHED to 2 and FINISHED to 3; any other
                // status leaves the event's status unset. The same mapping is written out again in
                // startRelay, likeLuckyMoney and openLuckyMoney, so change all of them together.
                if (status == LmMoneyStatus.EXPIRED) {
                    event.setStatus(4);
                } else if (status == LmMoneyStatus.UNFINISHED) {
                    event.setStatus(2);
                } else if (status == LmMoneyStatus.FINISHED) {
                    event.setStatus(3);
                }

                // Like status maps LIKE_UNFINISHED, LIKE_FINISHED, LIKE_SUCCESS, LIKE_EXPLODING
                // and LIKE_EXPLODED to 1 through 5; any other value leaves it unset. startRelay
                // and likeLuckyMoney repeat this mapping.
                if(likeStatus == LmLikeStatus.LIKE_UNFINISHED){
                    event.setLikeStatus(1);
                }else if(likeStatus ==LmLikeStatus.LIKE_FINISHED){
                    event.setLikeStatus(2);
                }else if(likeStatus ==LmLikeStatus.LIKE_SUCCESS){
                    event.setLikeStatus(3);
                }else if(likeStatus ==LmLikeStatus.LIKE_EXPLODING){
                    event.setLikeStatus(4);
                }else if(likeStatus ==LmLikeStatus.LIKE_EXPLODED){
                    event.setLikeStatus(5);
                }
                
                // Without an extension, all like fields keep their defaults, and getterContainerMe
                // is decided only by the opened-money check after the loop.
                if(extension != null){

                    event.setLikeMoneys(extension.getLikeMoneys());
                    event.setLikeActive(extension.isLikeActive());
                    event.setCanLikeMore(extension.isLikeMore());
                    event.setLikeCount(extension.getLikeCount());
                    // A positive like count marks the current user as one of the getters. The
                    // later opened-money check can only turn this on, never off.
                    event.setGetterContainerMe(extension.getLikeCount() > 0);
                }
                event.setCreateTime(detail.createTime);
                event.setExpireTime(detail.expireTime);

                event.setExistMoreItems(hasMore);
                // Builds one item per opener, in list order; an empty list yields an empty array
                // rather than null.
                LuckyMoneyDetailsItem[] items = new LuckyMoneyDetailsItem[list.size()];
                for (int i = 0; i < list.size(); i++) {
                    LuckyMoneyDetailsItem detailsItem = new LuckyMoneyDetailsItem();
                    LuckyMoneyOpenItem item = list.get(i);
                    detailsItem.setItemId(item.uid);
                    // setBest is true when the opener is the current user; setAvatar then gets the
                    // user's nick-or-display name and setNickName the user's head value. For
                    // anyone else, a cached friend supplies setNickName with headMd5 and setAvatar
                    // with the show name. Without a cached friend, the item's lid goes into the
                    // avatar slot and the nick name stays unset.
                    detailsItem.setBest(AccountManager2.getInstance().getUserIdValue() == item.uid);
                    if (detailsItem.isBest()) {
                        User user = AccountManager2.getInstance().getNowUser();
                        if (user != null) {
                            detailsItem.setAvatar(user.getNickOrDisplay());
                            detailsItem.setNickName(user.head);
                        }
                    } else {
                        Friend friend = FriendLogic.getInstance().getCachedFriendSync(item.uid);
                        if (friend != null) {
                            detailsItem.setNickName(friend.headMd5);
                            detailsItem.setAvatar(friend.getShowName());
                        } else {
                            detailsItem.setAvatar(item.lid);
                        }
                    }

                    // setAmount gets the open time and setMessage the formatted amount (money 88
                    // gives "0.88"). setOpened gets the item's best flag, and status and rank copy
                    // the event's money type and status.
                    detailsItem.setAmount(item.openTime);
                    detailsItem.setMessage(String.format(Locale.getDefault(), "%.2f", item.money / 100f));
                    detailsItem.setOpened(item.best);
                    detailsItem.setStatus(event.getMoneyType());
                    detailsItem.setRank(event.getStatus());
                    items[i] = detailsItem;
                }

                // opendedMoney is the current user's own take in cents. A positive value marks
                // them as a getter even when the extension reported no likes: likeCount 0 with
                // opendedMoney 500 still sets it true.
                event.setOpenedMoney(String.format(Locale.getDefault(), "%.2f", opendedMoney / 100f));
                if (!event.isGetterContainerMe()) {
                    event.setGetterContainerMe(opendedMoney > 0);
                }
                event.setDetailItems(items);
                HiApplication.getInstance().ottoEventPost(event);
            }

            // Reuses the prefilled event, so the failure still carries the from-chat type and id
            // set before the request.
            @Override
            public void onFailure(int transactionID, LmChannelCode channelCode, String msg) {
                switch (channelCode){
                    case RESULT_CLIENT_AUTH_FAIL:
                        logLoginRemoved();
                        break;
                    default:
                        break;
                }
                event.setTransactionID(transactionID);
                event.setSuccess(false);
                event.setResponseCode(channelCode.getCode());
                HiApplication.getInstance().ottoEventPost(event);
            }
        };

        // The request goes out through sendFinishLike with the paging arguments; the returned int
        // is passed back unchanged.
        return LuckyMoneyChannelClient.getInstance().sendFinishLike(packetId, userId, Timestamp, pageSize, getBduss(), getContext(), callback);
    }

    /**
     * Uses a default page size of 100, with 0 for the user id and timestamp arguments.
     */
    public int queryDetails(int chatType, long chatId, String packetId) {
        return queryLuckyMoneyDetails(chatType, chatId, packetId, 0, 0, 100);
    }

    /**
     * Same as queryDetails, but with a page size chosen by the caller.
     */
    public int queryDetailsWithSize(int chatType, long chatId, String packetId, int pageSize) {
        return queryLuckyMoneyDetails(chatType, chatId, packetId, 0, 0, pageSize);
    }

    /**
     * For callers with no chat context: the posted event's from-chat type and id are both 0.
     */
    public int queryDetailsOf(String packetId) {
        return queryLuckyMoneyDetails(0, 0, packetId, 0, 0, 100);
    }

    //点赞转发抢红包
    public int startRelay(String openerLid, String lid, LmChatType fromChatType, long fromChatId, LmChatType toChatType, long toChatId, Context context) {
        // Posts one relay event object twice. It goes out first right away with startRelay true,
        // then again with startRelay false once the result or failure arrives. Chat types map
        // DOUBLE to 1, GROUP to 2 and TOPIC to 6, the same codes sendLuckyMoney accepts; an
        // unmatched value leaves the type unset.
        final LuckyMoneyRelayEvent event = new LuckyMoneyRelayEvent();
        event.setStartRelay(true);
        switch (fromChatType) {
            case DOUBLE:
                event.setFromType(1);
                break;
            case GROUP:
                event.setFromType(2);
                break;
            case TOPIC:
                event.setFromType(6);
                break;
        }
        event.setFromId(fromChatId);

        switch (toChatType) {
            case DOUBLE:
                event.setTargetType(1);
                break;
            case GROUP:
                event.setTargetType(2);
                break;
            case TOPIC:
                event.setTargetType(6);
                break;
        }
        event.setTargetId(toChatId);

        // Posted before the callback is even created, so subscribers see the start state before
        // any result.
        HiApplication.getInstance().ottoEventPost(event);

        final LuckyMoneyStatusUpdateCallback callback = new LuckyMoneyStatusUpdateCallback() {
            @Override
            public void onStatusUpdate(int transactionID, LuckyMoneyOpenLikeExtension extension, LmMoneyStatus status, LmLikeStatus detailStatus) {
                // Resetting startRelay on the shared event is what lets subscribers tell this
                // second post from the first.
                event.setStartRelay(false);
                event.setTransactionID(transactionID);
                event.setSuccess(true);
                event.setLikeActive(extension.isLikeActive());
                event.setCanLikeMore(extension.isLikeMore());
                if (status == LmMoneyStatus.EXPIRED) {
                    event.setStatus(4);
                } else if (status == LmMoneyStatus.UNFINISHED) {
                    event.setStatus(2);
                } else if (status == LmMoneyStatus.FINISHED) {
                    event.setStatus(3);
                }

                if(detailStatus == LmLikeStatus.LIKE_UNFINISHED){
                    event.setLikeStatus(1);
                }else if(detailStatus == LmLikeStatus.LIKE_FINISHED){
                    event.setLikeStatus(2);
                }else if(detailStatus == LmLikeStatus.LIKE_SUCCESS){
                    event.setLikeStatus(3);
                }else if(detailStatus == LmLikeStatus.LIKE_EXPLODING){
                    event.setLikeStatus(4);
                }else if(detailStatus == LmLikeStatus.LIKE_EXPLODED){
                    event.setLikeStatus(5);
                }
                
                HiApplication.getInstance().ottoEventPost(event);
            }

            // Failures also clear startRelay and carry the server's message as errorMsg, so the UI
            // can show it directly.
            @Override
            public void onFailure(int transactionID, LmChannelCode channelCode, String msg) {
                event.setStartRelay(false);
                event.setTransactionID(transactionID);
                event.setSuccess(false);
                event.setResponseCode(channelCode.getCode());
                event.setErrorMsg(msg);
                // An expired-like failure also sets status 4, the value a successful call uses for
                // EXPIRED, so subscribers can treat both cases the same way.
                if (channelCode == LmChannelCode.RESULT_LIKE_EXPIRED) {
                    event.setStatus(4);
                }
                HiApplication.getInstance().ottoEventPost(event);
            }
        };

        // The backend user type is chosen from CorpLogic's personal-account check. The same choice
        // is repeated in sendLuckyMoney, likeLuckyMoney and openLuckyMoney.
        LmUserType backendUserType = CorpLogic.getInstance().isPersonalAccount() ? LmUserType.BAIDU_EMPLOYEE : LmUserType.OTHER;

        // The relay request goes out through sendDetailQuery; its int result is returned
        // unchanged.
        return LuckyMoneyChannelClient.getInstance().sendDetailQuery(backendUserType, openerLid, lid, fromChatType, fromChatId, toChatType, toChatId, getBduss(), context, callback);
    }

    /**
     * Starts the offline notify sync for uid through the cache manager, handing it the shared
     * OfflineSync listener tagged with uid. If cache key 14 needs no refresh, the login log is
     * closed here: the end line is written, finished is set and the logger is flushed. If it does
     * need one, this method writes only the start line.
     */
    public void getLuckyMoneyList(long uid) {
        LoginLogger.log(LoginLogger.LogTypeEnum.getLuckyMoneyList, "[START]begin get lucky money list " + uid);
        if (!CacheManager.getInstance().needRefreshCacheTimestamp(14, getOfflineSyncTask(uid), ServerTimeSync.getInstance().getServerTime())) {
            LoginLogger.log(LoginLogger.LogTypeEnum.getLuckyMoneyList, "[END]end " + uid);
            LoginLogger.finished = true;
            LoginLogger.flush();
        }
    }

    public void openLuckyMoneyWebPage(Context context) {
            // Opens the lucky-money web app in HiAppActivity. The URL is the configured base plus
            // index.html with navigation bar colour and button image parameters. The extras mark
            // the page as a root page titled from the lucky_money string, with swipe-back left on.
            Intent intent = new Intent(context, HiAppActivity.class);
            String luckyMoneyUrl = ServerUrls.getInstance().luckyMoneyExtUrl + "index.html?hi_navi_bgcolor=e04729&hi_navi_title_color=ffffff&hi_navi_backbtn_image=2131231195&hi_navi_morebtn_image=2131232517";
            intent.putExtra("hi_app_url", luckyMoneyUrl);
            intent.putExtra("is_root", true);
            intent.putExtra("title", context.getResources().getString(R.string.lucky_money));
            intent.putExtra("type", 0);
            intent.putExtra("no_swipeback", false);
            context.startActivity(intent);
    }

    /**
     * Checks a packet's status before opening it, then posts a LuckyMoneyTryOpenEvent carrying the
     * result code. Display fields are filled now from the entity and the friend cache, so the
     * event carries them whatever the outcome. Both callbacks post only while eventPostEnabled is
     * true.
     */
    public void tryOpenLuckyMoney(final String openerLid, final int chatType, final long chatId, final long foreignId, LuckyMoneyEntity luckyMoneyEntity) {
        final LuckyMoneyTryOpenEvent event = new LuckyMoneyTryOpenEvent();
        event.setBaiduId(openerLid);
        event.setFromChatType(chatType);
        event.setFromChatId(chatId);
        event.setSenderUid(luckyMoneyEntity.senderId);
        // The sender-name rules match the details query, but the defaults come from the name and
        // header md5 stored on the entity.
        event.setSender(AccountManager2.getInstance().getUserIdValue() == luckyMoneyEntity.senderId);
        if (event.isSender()) {
            User user = AccountManager2.getInstance().getNowUser();
            if (user != null) {
                event.setDisplayName(user.getNickOrDisplay());
                event.setHeaderMd5(user.head);
            }
        } else {
            event.setHeaderMd5(luckyMoneyEntity.senderHeaderMD5);
            event.setDisplayName(luckyMoneyEntity.senderName);
            Friend friend = FriendLogic.getInstance().getCachedFriendSync(luckyMoneyEntity.senderId);
            if (friend != null) {
                String fullDisplayName = friend.getShowName();
                if (!TextUtils.isEmpty(fullDisplayName)) {
                    event.setDisplayName(fullDisplayName);
                }
                if (!TextUtils.isEmpty(friend.getHeadMd5())){
                    event.setHeaderMd5(friend.getHeadMd5());
                }
            }
        }

        event.setMoneyId(luckyMoneyEntity.id);
        event.setMoneyType(luckyMoneyEntity.type);
        event.setMessage(luckyMoneyEntity.message);
        event.setSource(luckyMoneyEntity.source);

        final LuckyMoneyResultCallback callback = new LuckyMoneyResultCallback() {
            @Override
            public void onResult(int transactionID, LmChannelCode channelCode) {
                LogUtil.i(TAG, "channelCode: " + channelCode);
                // Every result reached here is marked successful; the response code distinguishes
                // the packet states, so subscribers must read it, not just isSuccess.
                event.setSuccess(true);
                event.setResponseCode(channelCode.getCode());
                if (eventPostEnabled) {
                    HiApplication.getInstance().ottoEventPost(event);
                }
            }

            @Override
            public void onFailure(int transactionID, LmChannelCode channelCode, String msg) {
                switch (channelCode){
                    case RESULT_CLIENT_AUTH_FAIL:
                        logLoginRemoved();
                        break;
                    default:
                        break;
                }
                LogUtil.i(TAG, "channelCode: " + channelCode);
                event.setSuccess(false);
                event.setResponseCode(channelCode.getCode());
                if (eventPostEnabled) {
                    HiApplication.getInstance().ottoEventPost(event);
                }
            }
        };

        // Re-enables posting for this request, which undoes any earlier disableEventPost before
        // the callback can fire.
        eventPostEnabled = true;
        // LmPacketType.parse converts the entity's integer type. The request's return value is
        // discarded.
        LuckyMoneyChannelClient.getInstance().queryPacketStatus(luckyMoneyEntity.id, LmPacketType.parse(luckyMoneyEntity.type), getBduss(), getContext(), callback);
    }

    /**
     * Replays offline notifies as open messages with isFromOpList true, so an open chat gets a
     * plain refresh event instead of a bundle. A null list is ignored. Each entry still passes
     * createNewNotifyMsg's duplicate check, so a notify already saved from a live push is skipped.
     */
    public void updateMsgByOpList(List<LuckyMoneyOpenNotify> luckyMoneyOpenNotifies) {
        if (luckyMoneyOpenNotifies == null) {
            return;
        }
        for (LuckyMoneyOpenNotify notify : luckyMoneyOpenNotifies) {
            LogUtil.i(TAG, "getOpList::updateMsgByOpList:" + luckyMoneyOpenNotifies);
            createNewNotifyMsg(notify, true);
        }
    }

    //抢红包结束推送
    public synchronized void handleFinishNotify(LuckyMoneyFinishNotify finishNotify) {
        // Live finish pushes pass isFromOpList false so that, for the chat on screen, the UI
        // receives the saved message in a bundle. This method and createFinishNotifyMsg lock the
        // same instance, which the calling thread simply re-enters.
        if (finishNotify == null) {
            return;
        }
        createFinishNotifyMsg(finishNotify, false);
    }

    /**
     * Turns a finish notify into a saved system message of type 57 and tells the UI. In order, it
     * rejects null or a zero basement id, builds the message, and looks in the table for the chat
     * type for a system type 9 entry with that basement id. It then saves, wraps the result in
     * ChatInformation and fires UI events. Being synchronized keeps one notify's duplicate check
     * and save from interleaving with another's, and it guards the shared currentMessage and
     * chatInformation fields.
     */
    public final synchronized void createFinishNotifyMsg(LuckyMoneyFinishNotify finishNotify, boolean isFromOpList) {
        LogUtil.i(TAG, "getOpList::createFinishNotifyMsg::点赞红包已领完->" + finishNotify + " isFromOpList->" + isFromOpList);
        if (finishNotify == null) {
            return;
        }

        // A zero basement id can't be matched against stored messages, so such notifies are
        // dropped before anything is built.
        if (finishNotify.getsBasementId() == 0) {
            return;
        }

        currentMessage = MessageChat.createLuckyMoneyFinishMessage(finishNotify, 57, isFromOpList);
        // chat type 6: topic, 2: group, otherwise double
        if (finishNotify.getChatType() == 6) {
            if (TopicMessageDBUtil.getInstance().existsBySystemType(finishNotify.getChatID(), finishNotify.getsBasementId(), 9)) {
                LogUtil.i(TAG, "getOpList::Topic消息被排重notify->" + finishNotify);
                return;
            }
            chatInformation = ChatLogic.createChatInformation(0L, ChatLogic.getInstance().saveTopicMessage(currentMessage), currentMessage);
        } else if (finishNotify.getChatType() == 2) {
            if (GroupMessageDbUtil.getInstance().existsSystemMsg(finishNotify.getChatID(), finishNotify.getsBasementId(), 9)) {
                LogUtil.i(TAG, "getOpList::Group消息被排重notify->" + finishNotify);
                return;
            }
            chatInformation = ChatLogic.createChatInformation(0L, ChatLogic.getInstance().saveGroupMessage(currentMessage), currentMessage);
        } else {
            // One-to-one finish messages are looked up under user id 0L, matching the 0L passed to
            // createChatInformation below.
            if (MessageDBUtil.getInstance().existsSystemMessage(0L, finishNotify.getsBasementId(), 9)) {
                LogUtil.i(TAG, "getOpList::Double消息被排重notify->" + finishNotify);
                return;
            }
            chatInformation = ChatLogic.createChatInformation(0L, ChatLogic.getInstance().saveDoubleMessage(currentMessage), currentMessage);
        }

        // A null here means the save produced no chat information, and no UI event is sent.
        if (chatInformation == null) {
            return;
        }

        chatInformation.setLuckyMoneyFinishNotify(finishNotify);

        // Only the chat on screen gets a targeted event. Replayed notifies send 131088. Live ones
        // send 131081 with the ChatInformation under ADD_LUCKY_MONEY_NOTIFY and the chat id. The
        // 131089 event after this block is sent for every saved notify, whether or not its chat is
        // open.
        if (ChatLogic.getInstance().getCurrentChatId() == finishNotify.getChatID()) {
            if (isFromOpList) {
                UIEvent.getInstance().sendEvent(131088);
            } else {
                Bundle bundle = new Bundle();
                bundle.putSerializable("ADD_LUCKY_MONEY_NOTIFY", chatInformation);
                UIEvent.getInstance().sendEventWithBundle(131081, 0, 0, finishNotify.getChatID(), bundle);
            }
        }

        UIEvent.getInstance().sendEvent(131089);
    }

    /**
     * Creates a packet through the channel client and reports the outcome as LuckyMoneyCreateEvent
     * posts. chatType must be 1, 2 or 6 (double, group, topic) and packetType must be non-null;
     * otherwise the method returns with no request and no event. The request's return value is
     * discarded.
     */
    public void sendLuckyMoney(int chatType, long chatId, LmPacketType packetType, int number, float amount, String msg, String extraInfo) {
        // In the cents conversion below, 12.34 becomes 1234. The added 0.5 rounds instead of
        // truncating, so a float product such as 1233.9999 still casts to 1234.
        LogUtil.i(TAG, "sendLuckyMoney");

        // amount converted to cents, rounded
        final int amountInt = (int)(amount * 100.00f + 0.5f);
        LmChatType lmChatType = null;
        switch (chatType){
            case 1:
                lmChatType = LmChatType.DOUBLE;
                break;
            case 2:
                lmChatType = LmChatType.GROUP;
                break;
            case 6:
                lmChatType = LmChatType.TOPIC;
                break;
        }

        if (lmChatType == null || packetType == null) {
            return;
        }

        // One event object is shared by the sent, status-changed and cancelled callbacks. A flag
        // set by one of them (payFinished, success, createOrderSuccess) is still set when a later
        // callback posts the same object again.
        final LuckyMoneyCreateEvent event = new LuckyMoneyCreateEvent();

        final LuckyMoneyStatusCallback callback = new LuckyMoneyStatusCallback() {
            @Override
            public void onSent(int transactionID, String packetID) {
                event.setPayFinished(true);
                HiApplication.getInstance().ottoEventPost(event);
            }

            @Override
            public void onStatusChanged(int transactionID, String packetId, LmMoneyStatus lmMoneyStatus) {
                event.setSuccess(true);
                HiApplication.getInstance().ottoEventPost(event);
            }

            @Override
            public void onCancelled(int transactionID, String packetID) {
                event.setCreateOrderSuccess(true);
                HiApplication.getInstance().ottoEventPost(event);
            }

            @Override
            public void onFailure(int transactionID, LmChannelCode channelCode, String msg) {
                switch (channelCode){
                    case RESULT_CLIENT_AUTH_FAIL:
                        logLoginRemoved();
                        break;
                    default:
                        break;
                }
                // Failure posts a new event that shadows the shared one, so flags from earlier
                // callbacks are not carried into it.
                LuckyMoneyCreateEvent event = new LuckyMoneyCreateEvent();
                event.setResponseCode(channelCode.getCode());
                event.setSuccess(false);
                event.setErrorMsg(msg);
                HiApplication.getInstance().ottoEventPost(event);
            }
        };

        LmUserType lmUserType = CorpLogic.getInstance().isPersonalAccount() ? LmUserType.BAIDU_EMPLOYEE : LmUserType.OTHER;

        LuckyMoneyChannelClient.getInstance().sendCreatePacket(AccountManager2.getInstance().getUserKey(), lmChatType, chatId,
                packetType, number, amountInt, msg, LmSourceType.BAIDU_HI, lmUserType, extraInfo, getBduss(), getContext(), callback);
    }

    /**
     * Wrapper for a single packet, with the count fixed at 1.
     */
    public void sendSingleLuckyMoney(int chatType, long chatId, LmPacketType packetType, float amount, String msg, String extraInfo) {
        sendLuckyMoney(chatType, chatId, packetType, 1, amount, msg, extraInfo);
    }

    //抢红包通知推送
    public synchronized void handleOpenNotify(LuckyMoneyOpenNotify openNotify) {
        // Live open push: passes isFromOpList false, so an open chat receives the saved message
        // itself in a bundle.
        if (openNotify == null) {
            return;
        }
        createNewNotifyMsg(openNotify, false);
    }

    /**
     * Follows the same flow as createFinishNotifyMsg, but with message type 48 and the sender uid
     * passed to createChatInformation. Like-packet notifies about other users' likes are dropped
     * before anything is built. One-to-one duplicates are looked up under both the opener uid and
     * the sender uid, so a message stored under either side blocks a second save.
     */
    public final synchronized void createNewNotifyMsg(LuckyMoneyOpenNotify openNotify, boolean isFromOpList) {
        LogUtil.i(TAG, "getOpList::createNewNotifyMsg::收到抢红包通知 通知对象->" + openNotify);
        if (openNotify == null) {
            return;
        }

        if (openNotify.getsBasementId() == 0) {
            return;
        }

        if (openNotify.isLikeMoney() && openNotify.isOthersLike()) {
            return;
        }

        // Built before the duplicate checks, so currentMessage changes even when the notify is
        // then skipped.
        currentMessage = MessageChat.createLuckyMoneyOpenMessage(openNotify, 48, isFromOpList);

        // chat type 6: topic, 2: group, otherwise double
        if (openNotify.getChatType() == 6) {
            if (TopicMessageDBUtil.getInstance().existsBySystemType(openNotify.getChatID(), openNotify.getsBasementId(), 9)) {
                LogUtil.i(TAG, "getOpList::Topic消息被排重notify->" + openNotify);
                return;
            }
            long resolvedId = ChatLogic.getInstance().saveTopicMessage(currentMessage);
            chatInformation = ChatLogic.createChatInformation(openNotify.getSenderUID(), resolvedId, currentMessage);
        } else if (openNotify.getChatType() == 2) {
            if (GroupMessageDbUtil.getInstance().existsSystemMsg(openNotify.getChatID(), openNotify.getsBasementId(), 9)) {
                LogUtil.i(TAG, "getOpList::Group消息被排重notify->" + openNotify);
                return;
            }
            long resolvedId = ChatLogic.getInstance().saveGroupMessage(currentMessage);
            chatInformation = ChatLogic.createChatInformation(openNotify.getSenderUID(), resolvedId, currentMessage);
        } else {
            if (MessageDBUtil.getInstance().existsSystemMessage(openNotify.getOpenerUID(), openNotify.getsBasementId(), 9)
                    || MessageDBUtil.getInstance().existsSystemMessage(openNotify.getSenderUID(), openNotify.getsBasementId(), 9)) {
                LogUtil.i(TAG, "getOpList::Double消息被排重notify->" + openNotify);
                return;
            }
            long resolvedId = ChatLogic.getInstance().saveDoubleMessage(currentMessage);
            chatInformation = ChatLogic.createChatInformation(openNotify.getSenderUID(), resolvedId, currentMessage);
        }

        if (chatInformation == null) {
            return;
        }

        chatInformation.setLuckyMoneyOpenNotify(openNotify);

        // The UI event rules match those for finish notifies: targeted events go only to the chat
        // on screen, and 131089 is sent for every saved notify.
        if (ChatLogic.getInstance().getCurrentChatId() == openNotify.getChatID()) {
            if (isFromOpList) {
                UIEvent.getInstance().sendEvent(131088);
            } else {
                Bundle bundle = new Bundle();
                bundle.putSerializable("ADD_LUCKY_MONEY_NOTIFY", chatInformation);
                UIEvent.getInstance().sendEventWithBundle(131081, 0, 0, openNotify.getChatID(), bundle);
            }
        }

        UIEvent.getInstance().sendEvent(131089);
    }


    /**
     * Finishes a packet, sent through sendTrueNameVerify, and posts a LuckyMoneyFinishEvent with
     * the transaction id. Each callback creates its own event, and only the failure one carries a
     * response code.
     */
    public int finishLuckyMoney(final String packetId) {
        LuckyMoneyCodeCallback callback = new LuckyMoneyCodeCallback() {
            @Override
            public void onCode(int transactionID, LmChannelCode channelCode) {
                LogUtil.i(TAG, "onFinishSuccess: " + transactionID);
                LuckyMoneyEvent event = new LuckyMoneyFinishEvent();
                event.setTransactionID(transactionID);
                event.setSuccess(true);
                HiApplication.getInstance().ottoEventPost(event);
            }

            @Override
            public void onFailure(int transactionID, LmChannelCode channelCode, String msg) {
                LogUtil.i(TAG, "onFail: " + transactionID);
                LuckyMoneyEvent event = new LuckyMoneyFinishEvent();
                event.setTransactionID(transactionID);
                event.setSuccess(false);
                event.setResponseCode(channelCode.getCode());
                HiApplication.getInstance().ottoEventPost(event);
            }
        };

        return LuckyMoneyChannelClient.getInstance().sendTrueNameVerify(packetId, getBduss(), getContext(), callback);
    }

    //配置领完消息显示
    public String[] getOpenerDisplayNames(LuckyMoneyOpenNotify openNotify) {
        // Returns the opener name and the sender name, in that order, for a system message. If the
        // current user sent the packet and someone else opened it, the result is the opener's
        // display name and "you". If the user both sent and opened it, the result is "you" and
        // "self". If the user only opened it, the result is "you" and the sender's display name.
        // If the user is neither, both entries stay null. openNotify must not be null.
        final Context context = HiApplication.getInstance().getApplicationContext();
        String[] res = new String[2];
        long userId = AccountManager2.getInstance().getUserIdValue();
        if (openNotify.getSenderUID() == userId) {
            if (userId != openNotify.getOpenerUID()) {
                res[0] = getDisplayName(openNotify.getOpenerLID(), openNotify.getOpenerUID());//领完红包的人显示名称
                res[1] = context.getString(R.string.lucky_money_system_msg_you);//发红包显示-你
            } else {
                res[0] = context.getString(R.string.lucky_money_system_msg_you);//领完红包显示-你
                res[1] = context.getString(R.string.lucky_money_system_msg_self);//发红包显示-自己
            }
        } else if (userId == openNotify.getOpenerUID()) {
            res[0] = context.getString(R.string.lucky_money_system_msg_you);//领完红包显示-你
            res[1] = getDisplayName(openNotify.getSenderLID(), openNotify.getSenderUID());//发红包显示
        }

        return res;
    }

    /**
     * Prefers the cached friend's non-empty show name; otherwise returns localPart unchanged,
     * which may itself be null or empty.
     */
    public String getDisplayName(String localPart, long oppositeUid) {
        LogUtil.i(TAG, "getDisplayName::默认显示名称->" + localPart + " oppositeUid->" + oppositeUid);
        String fullDisplayName = null;
        Friend friend = FriendLogic.getInstance().getCachedFriendSync(oppositeUid);
        if (friend != null) {
            fullDisplayName = friend.getShowName();
        }

        if (!TextUtils.isEmpty(fullDisplayName)) {
            localPart = fullDisplayName;
        }

        return localPart;
    }


    /**
     * Works like getDisplayName, except that the current user's own id returns the "yourself"
     * string before any friend lookup.
     */
    public String getFinishDisplayName(String localPart, long imid) {
        final Context context = HiApplication.getInstance().getApplicationContext();

        LogUtil.i(TAG, "getFinishDisplayName::默认显示名称->" + localPart + " imid->" + imid);
        String fullDisplayName = null;

        if (AccountManager2.getInstance().getUserIdValue() == imid) {
            return context.getString(R.string.lucky_money_system_msg_yourself);
        }

        Friend friend = FriendLogic.getInstance().getCachedFriendSync(imid);
        if (friend != null) {
            fullDisplayName = friend.getShowName();
        }

        if (!TextUtils.isEmpty(fullDisplayName)) {
            localPart = fullDisplayName;
        }

        return localPart;
    }

    /**
     * Returns the single shared listener after tagging it with logId. There is only one listener,
     * so overlapping sync starts share it and the later id wins.
     */
    public OfflineSync getOfflineSyncTask(long logId) {
        if (offlineSync == null) {
            offlineSync = new OfflineSync();
        }
        offlineSync.setLogId(logId);
        return offlineSync;
    }


    /**
     * Reads the static application context field; every request in this class uses it rather than
     * an activity context.
     */
    public final Context getContext() {
        return HiApplication.context;
    }

    /**
     * Shorthand for goToRNAuth with no completion callback.
     */
    public boolean goToRNAuthSimple(@NonNull Context context, @NonNull String spNo, @NonNull String serviceType) {
        return goToRNAuth(context, spNo, serviceType, null);
    }

    /**
     * Starts real-name certification, passing sp_no and service_type in a map. If either value is
     * empty, it returns false and nothing starts. Otherwise the launch is posted to the UI thread
     * and true is returned at once, which only means the launch was queued, not that certification
     * succeeded.
     */
    public boolean goToRNAuth(@NonNull Context context, @NonNull String spNo, @NonNull String serviceType, @Nullable RNAuthCallBack rnAuthCallBack) {
        LogUtil.i(TAG, "[RN]AUTH::goToRNAuth::" + " spNo->" + spNo + " serviceType->" + serviceType + " context->" + context);
        if (TextUtils.isEmpty(spNo) || TextUtils.isEmpty(serviceType)){
            return false;
        }
        final Map<String, String> map = new HashMap<>();
        map.put("sp_no", spNo);
        map.put("service_type", serviceType);
        HiApplication.getInstance().runOnUIThread(() -> startRNAuthActivity(context, map, rnAuthCallBack));
        return true;
    }

    /**
     * Needs the focused view's window token to hide the keyboard. With no activity, no input
     * service or no focused view, it does nothing.
     */
    public void hideSoftInput(Activity activity) {
        if (activity == null) {
            return;
        }
        final InputMethodManager imm = (InputMethodManager) activity.getSystemService(
                Context.INPUT_METHOD_SERVICE);
        final View v = activity.getCurrentFocus();
        if (imm != null && v != null) {
            imm.hideSoftInputFromWindow(v.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }

    /**
     * Stores false under hint_show_able; nothing in this class sets it back to true.
     */
    public void hideRNAuthHint(){
        LogUtil.i(TAG, "RNAUTH::hideRNAuthHintInMainActivity:: ");
        PreferenceUtil.putBoolean("hint_show_able", false);
    }

    /**
     * Defaults to true, so the hint shows until hideRNAuthHint has run once.
     */
    public boolean isRNAuthHintShowable(){
        LogUtil.i(TAG, "RNAUTH::isRNAuthHineShowAble:: ");
        return PreferenceUtil.getBoolean("hint_show_able", true);
    }

    /**
     * Hands the raw parameter map and the optional callback straight to WalletManager.doRNAuth2.
     */
    public static void startRNAuthActivity(Context context, Map map, RNAuthCallBack rnAuthCallBack){
        WalletManager.getInstance().doRNAuth2(context, map, rnAuthCallBack);
    }

    /**
     * Called from every auth-failure branch in this class; it only writes a warning log.
     */
    public void logLoginRemoved() {
        LogUtil.w(TAG, "loginPassportLogic has been removed");
    }

    /**
     * Opens a like-type packet with a message and posts one LuckyMoneyLikeEvent, prefilled with
     * the from-chat type and id. onDetail fills in full details. onRequest posts a failure
     * carrying the service type and sp number, the inputs goToRNAuth takes. onFailure posts a
     * plain failure with code and message. chatType is converted with LmChatType.parse.
     */
    @SuppressWarnings("WeakerAccess")
    public int likeLuckyMoney(String packetId, String openerLid, int chatType, long chatId, String message) {

        final LuckyMoneyLikeEvent event = new LuckyMoneyLikeEvent();
        event.setFromChatType(chatType);
        event.setFromChatId(chatId);

        final LuckyMoneyDetailCallback callback = new LuckyMoneyDetailCallback() {

            @Override
            public void onDetail(int transactionID, int opendedMoney, LmMoneyStatus status, LuckyMoneyOpenDetail detail, LuckyMoneyOpenLikeExtension extension, boolean hasMore, LmLikeStatus detailStatus, List<LuckyMoneyOpenItem> list) {

                event.setTransactionID(transactionID);
                event.setSuccess(true);

                event.setSenderUid(detail.senderUid);
                event.setDisplayName(detail.senderLid);
                event.setMessage(detail.moneyMsg);
                event.setChatType(detail.chatType.getCode());
                event.setChatId(detail.chatId);

                event.setSender(AccountManager2.getInstance().getUserIdValue() == detail.senderUid);
                // The sender-name rules match the details query: the current user's own profile
                // first, then the detail's lid and header, replaced by non-empty cached friend
                // values.
                if (event.isSender()) {
                    User user = AccountManager2.getInstance().getNowUser();
                    if (user != null) {

                        event.setDisplayName(user.getNickOrDisplay());
                        event.setHeaderMd5(user.head);
                    }
                } else {

                    event.setDisplayName(detail.senderLid);
                    event.setHeaderMd5(detail.senderHeader);

                    Friend friend = FriendLogic.getInstance().getCachedFriendSync(detail.senderUid);
                    if (friend != null) {

                        String fullDisplayName = friend.getShowName();
                        if (!TextUtils.isEmpty(fullDisplayName)) {
                            event.setDisplayName(fullDisplayName);
                        }
                        if (!TextUtils.isEmpty(friend.getHeadMd5())){
                            event.setHeaderMd5(friend.getHeadMd5());
                        }

                    }
                }

                event.setLikeActive(extension.isLikeActive());
                event.setCanLikeMore(extension.isLikeMore());
                event.setLikeCount(extension.getLikeCount());
                event.setExistMoreItems(hasMore);
                event.setCreateTime(detail.createTime);
                event.setExpireTime(detail.expireTime);

                event.setSendTotalMoneyNum(detail.totalCount);
                event.setSendTotalMoney(String.format(Locale.getDefault(), "%.2f", detail.totalMoney / 100f));
                event.setOpenedTotalMoneyNum(detail.totalCount - detail.remainCount);
                int openedTotalMoney = detail.totalMoney - detail.remainMoney;
                event.setOpenedTotalMoney(String.format(Locale.getDefault(), "%.2f", openedTotalMoney / 100f));
                event.setOverDuration(detail.liveTime);
                event.setRemainNum(detail.remainCount);
                if (status == LmMoneyStatus.EXPIRED) {
                    event.setStatus(4);
                } else if (status == LmMoneyStatus.UNFINISHED) {
                    event.setStatus(2);
                } else if (status == LmMoneyStatus.FINISHED) {
                    event.setStatus(3);
                }

                if(detailStatus == LmLikeStatus.LIKE_UNFINISHED){
                    event.setLikeStatus(1);
                }else if(detailStatus == LmLikeStatus.LIKE_FINISHED){
                    event.setLikeStatus(2);
                }else if(detailStatus == LmLikeStatus.LIKE_SUCCESS){
                    event.setLikeStatus(3);
                }else if(detailStatus == LmLikeStatus.LIKE_EXPLODING){
                    event.setLikeStatus(4);
                }else if(detailStatus == LmLikeStatus.LIKE_EXPLODED){
                    event.setLikeStatus(5);
                }

                // The item mapping matches queryLuckyMoneyDetails, except that every item's status
                // is fixed at 3 instead of copying the money type.
                LuckyMoneyDetailsItem[] items = new LuckyMoneyDetailsItem[list.size()];
                for (int i = 0; i < list.size(); i++) {
                    LuckyMoneyDetailsItem detailsItem = new LuckyMoneyDetailsItem();
                    LuckyMoneyOpenItem item = list.get(i);
                    detailsItem.setItemId(item.uid);
                    detailsItem.setBest(AccountManager2.getInstance().getUserIdValue() == item.uid);
                    if (detailsItem.isBest()) {
                        User user = AccountManager2.getInstance().getNowUser();
                        if (user != null) {
                            detailsItem.setAvatar(user.getNickOrDisplay());
                            detailsItem.setNickName(user.head);
                        }
                    } else {
                        Friend friend = FriendLogic.getInstance().getCachedFriendSync(item.uid);
                        if (friend != null) {
                            detailsItem.setNickName(friend.headMd5);
                            detailsItem.setAvatar(friend.getShowName());
                        } else {
                            detailsItem.setAvatar(item.lid);
                        }
                    }

                    detailsItem.setAmount(item.openTime);
                    detailsItem.setMessage(String.format(Locale.getDefault(), "%.2f", item.money / 100f));
                    detailsItem.setOpened(item.best);
                    detailsItem.setStatus(3);
                    detailsItem.setRank(event.getStatus());
                    items[i] = detailsItem;
                }
                event.setDetailItems(items);
                event.setMoneyId(detail.moneyId);
                // getMoney holds the current user's own take: opendedMoney 666 becomes "6.66".
                event.setGetMoney(String.format(Locale.getDefault(), "%.2f", opendedMoney / 100f));

                HiApplication.getInstance().ottoEventPost(event);
            }

            // Posted as a failure on the shared event; noC goes into spNo next to the service
            // type.
            @Override
            public void onRequest(int transactionID, LmChannelCode channelCode, String msg, String serviceType, String noC) {
                switch (channelCode){
                    case RESULT_CLIENT_AUTH_FAIL:
                        logLoginRemoved();
                        break;
                    default:
                        break;
                }

                event.setTransactionID(transactionID);
                event.setSuccess(false);
                event.setResponseCode(channelCode.getCode());
                event.setErrorMsg(msg);
                event.setServiceType(serviceType);
                event.setSpNo(noC);
                HiApplication.getInstance().ottoEventPost(event);
            }

            @Override
            public void onFailure(int transactionID, LmChannelCode channelCode, String msg) {
                switch (channelCode){
                    case RESULT_CLIENT_AUTH_FAIL:
                        logLoginRemoved();
                        break;
                    default:
                        break;
                }
                event.setTransactionID(transactionID);
                event.setSuccess(false);
                event.setResponseCode(channelCode.getCode());
                event.setErrorMsg(msg);
                HiApplication.getInstance().ottoEventPost(event);
            }
        };

        // The user type is picked the same way as in startRelay, from the personal-account check.
        LmUserType backendUserType = CorpLogic.getInstance().isPersonalAccount() ? LmUserType.BAIDU_EMPLOYEE : LmUserType.OTHER;

        LmChatType lmChatType = LmChatType.parse(chatType);

        // Sent with LmTryOpenResult.SUCCESS as the try-open result; the int result is returned
        // unchanged.
        return LuckyMoneyChannelClient.getInstance().sendOpenPacket(LmTryOpenResult.SUCCESS, backendUserType, packetId, openerLid, lmChatType, chatId, message, getBduss(), getContext(), callback);
    }

    /**
     * Affects only tryOpenLuckyMoney's posts, and only until that method's next call, which
     * re-enables posting.
     */
    public void disableEventPost() {
        eventPostEnabled = false;
    }

    /**
     * Restores posting; tryOpenLuckyMoney also does this itself on each call.
     */
    public void enableEventPost() {
        eventPostEnabled = true;
    }

    /**
     * Opens a packet and posts a LuckyMoneyOpenEvent. Unlike the like and details paths, each
     * callback builds its own event, so nothing set before the request carries over.
     * onRequestResult posts a failure with the service type and sp number, and onFailure posts a
     * plain failure.
     */
    public int openLuckyMoney(String packetId, String openerLid) {
        LuckyMoneyListCallback callback = new LuckyMoneyListCallback() {
            @Override
            public void onFailure(int transactionID, LmChannelCode channelCode, String msg) {
                switch (channelCode){
                    case RESULT_CLIENT_AUTH_FAIL:
                        logLoginRemoved();
                        break;
                    default:
                        break;
                }
                LuckyMoneyOpenEvent event = new LuckyMoneyOpenEvent();
                event.setTransactionID(transactionID);
                event.setSuccess(false);
                event.setResponseCode(channelCode.getCode());
                event.setErrorMsg(msg);
                HiApplication.getInstance().ottoEventPost(event);
            }

            // Fills sender, totals and items the way the details query does. It sets no remaining
            // count, like fields, or item status and rank, and the packet's message goes into
            // word.
            @Override
            public void onDetailList(int transactionID, int opendedMoney, boolean couldLike, LmMoneyStatus status, LuckyMoneyOpenDetail detail, boolean hasMore, List<LuckyMoneyOpenItem> list) {
                LuckyMoneyOpenEvent event = new LuckyMoneyOpenEvent();
                event.setTransactionID(transactionID);
                event.setSuccess(true);
                event.setSenderUid(detail.senderUid);
                event.setDisplayName(detail.senderLid);
                event.setChatType(detail.chatType.getCode());
                event.setChatId(detail.chatId);

                event.setSender(AccountManager2.getInstance().getUserIdValue() == detail.senderUid);
                if (event.isSender()) {
                    User user = AccountManager2.getInstance().getNowUser();
                    if (user != null) {
                        event.setDisplayName(user.getNickOrDisplay());
                        event.setHeaderMd5(user.head);
                    }
                } else {
                    event.setDisplayName(detail.senderLid);
                    event.setHeaderMd5(detail.senderHeader);
                    Friend friend = FriendLogic.getInstance().getCachedFriendSync(detail.senderUid);
                    if (friend != null) {
                        String fullDisplayName = friend.getShowName();
                        if (!TextUtils.isEmpty(fullDisplayName)) {
                            event.setDisplayName(fullDisplayName);
                        }
                        if (!TextUtils.isEmpty(friend.getHeadMd5())){
                            event.setHeaderMd5(friend.getHeadMd5());
                        }
                    }
                }

                event.setSendTotalMoneyNum(detail.totalCount);
                event.setSendTotalMoney(String.format(Locale.getDefault(), "%.2f", detail.totalMoney / 100f));
                event.setOpenedTotalMoneyNum(detail.totalCount - detail.remainCount);
                int openedTotalMoney = detail.totalMoney - detail.remainMoney;
                event.setOpenedTotalMoney(String.format(Locale.getDefault(), "%.2f", openedTotalMoney / 100f));
                event.setOverDuration(detail.liveTime);
                if (status == LmMoneyStatus.EXPIRED) {
                    event.setStatus(4);
                } else if (status == LmMoneyStatus.UNFINISHED) {
                    event.setStatus(2);
                } else if (status == LmMoneyStatus.FINISHED) {
                    event.setStatus(3);
                }
                // Same per-item rules as the details query: for the current user, setAvatar gets
                // the name and setNickName the head; for a cached friend, setNickName gets the
                // head md5 and setAvatar the show name; otherwise the lid goes into setAvatar.
                LuckyMoneyDetailsItem[] items = new LuckyMoneyDetailsItem[list.size()];
                for (int i = 0; i < list.size(); i++) {
                    LuckyMoneyDetailsItem detailsItem = new LuckyMoneyDetailsItem();
                    LuckyMoneyOpenItem item = list.get(i);
                    detailsItem.setItemId(item.uid);
                    detailsItem.setBest(AccountManager2.getInstance().getUserIdValue() == item.uid);
                    if (detailsItem.isBest()) {
                        User user = AccountManager2.getInstance().getNowUser();
                        if (user != null) {
                            detailsItem.setAvatar(user.getNickOrDisplay());
                            detailsItem.setNickName(user.head);
                        }
                    } else {
                        Friend friend = FriendLogic.getInstance().getCachedFriendSync(item.uid);
                        if (friend != null) {
                            detailsItem.setNickName(friend.headMd5);
                            detailsItem.setAvatar(friend.getShowName());
                        } else {
                            detailsItem.setAvatar(item.lid);
                        }
                    }

                    detailsItem.setAmount(item.openTime);
                    detailsItem.setMessage(String.format(Locale.getDefault(), "%.2f", item.money / 100f));
                    detailsItem.setOpened(item.best);
                    items[i] = detailsItem;
                }
                event.setDetailItems(items);
                event.setWord(detail.moneyMsg);
                event.setMoneyId(detail.moneyId);
                event.setGetMoney(String.format(Locale.getDefault(), "%.2f", opendedMoney / 100f));
                HiApplication.getInstance().ottoEventPost(event);
            }

            @Override
            public void onRequestResult(int transactionID, LmChannelCode channelCode, String msg, String serviceType, String noC) {
                switch (channelCode){
                    case RESULT_CLIENT_AUTH_FAIL:
                        logLoginRemoved();
                        break;
                    default:
                        break;
                }
                LuckyMoneyOpenEvent event = new LuckyMoneyOpenEvent();
                event.setTransactionID(transactionID);
                event.setSuccess(false);
                event.setResponseCode(channelCode.getCode());
                event.setErrorMsg(msg);
                event.setServiceType(serviceType);
                event.setSpNo(noC);
                HiApplication.getInstance().ottoEventPost(event);
            }
        };

        // The user type is chosen the same way as in the other open and send paths.
        LmUserType backendUserType = CorpLogic.getInstance().isPersonalAccount() ? LmUserType.BAIDU_EMPLOYEE : LmUserType.OTHER;

        return LuckyMoneyChannelClient.getInstance().sendOpenResult(LmTryOpenResult.SUCCESS , backendUserType, packetId, openerLid, getBduss(), getContext(), callback);
    }

    /**
     * Converts a received-list page into an AllLuckyMoneyGettedEvent. totolOpenCount becomes
     * allGettedMoneyNum, totolSendCount becomes allLuckyNum, and totolMoneyPacket is formatted
     * from cents. list must not be null.
     */
    public void notifyAllGetted(int transactionID, int totolOpenCount, int totolSendCount, int totolMoneyPacket, List<LuckyMoneyListItem> list) {
        final AllLuckyMoneyGettedEvent event = new AllLuckyMoneyGettedEvent();
        event.setTransactionID(transactionID);
        event.setSuccess(true);

        event.setAllGettedMoneyNum(totolOpenCount);
        event.setAllLuckyNum(totolSendCount);
        event.setAllGettedMoney(String.format(Locale.getDefault(), "%.2f", totolMoneyPacket / 100f));

        List<AllGettedLuckyMoneyItem> items = new ArrayList<>();
        for (LuckyMoneyListItem item : list) {
            AllGettedLuckyMoneyItem allLuckyMoneyItem = new AllGettedLuckyMoneyItem();
            // Item setters here receive values their names don't suggest. setStatus gets the chat
            // type code (1, 2 or 6), setAmount the chat id, setOpenedCount the source type code,
            // setLuckyTime the source id, setMessage the money id and setNote the formatted
            // amount.
            allLuckyMoneyItem.setItemId(item.senderUid);
            switch (item.chatType){
                case DOUBLE:
                    allLuckyMoneyItem.setStatus(1);
                    break;
                case GROUP:
                    allLuckyMoneyItem.setStatus(2);
                    break;
                case TOPIC:
                    allLuckyMoneyItem.setStatus(6);
                    break;
                default:
                    break;
            }
            allLuckyMoneyItem.setAmount(item.chatId);
            switch (item.fromType){
                case DOUBLE:
                    allLuckyMoneyItem.setOpenedCount(1);
                    break;
                case GROUP:
                    allLuckyMoneyItem.setOpenedCount(2);
                    break;
                case TOPIC:
                    allLuckyMoneyItem.setOpenedCount(6);
                    break;
                default:
                    break;
            }
            allLuckyMoneyItem.setLuckyTime(item.fromId);
            // setBest is true when the current user sent the packet; setAvatar then gets their
            // name and setSenderName their head. For a cached friend, these get the show name and
            // head md5. With no cached friend, the avatar keeps item.senderName from just above
            // and setSenderName is never called.
            allLuckyMoneyItem.setBest(AccountManager2.getInstance().getUserIdValue() == item.senderUid);
            allLuckyMoneyItem.setAvatar(item.senderName);
            if (allLuckyMoneyItem.isBest()) {
                User user = AccountManager2.getInstance().getNowUser();
                if (user != null) {
                    allLuckyMoneyItem.setAvatar(user.getNickOrDisplay());
                    allLuckyMoneyItem.setSenderName(user.head);
                }
            } else {
                Friend friend = FriendLogic.getInstance().getCachedFriendSync(item.senderUid);
                if (friend != null) {
                    allLuckyMoneyItem.setSenderName(friend.headMd5);
                    allLuckyMoneyItem.setAvatar(friend.getShowName());
                }
            }

            allLuckyMoneyItem.setTimestamp(item.optTime);
            allLuckyMoneyItem.setMessage(item.moneyId);
            allLuckyMoneyItem.setNote(String.format(Locale.getDefault(), "%.2f", item.money / 100f));
            items.add(allLuckyMoneyItem);
        }
        event.setOpenedLuckyMoneyItems(items);

        HiApplication.getInstance().ottoEventPost(event);
    }

    /**
     * Converts a sent-list page into an AllLuckyMoneySendedEvent. allSendedNum takes
     * totolOpenCount, and the money total is formatted from cents. list must not be null.
     */
    public void notifyAllSended(int transactionID, int totolOpenCount, int totolSendCount, int totolMoneyPacket, List<LuckyMoneyListItem> list) {
        final AllLuckyMoneySendedEvent event = new AllLuckyMoneySendedEvent();
        event.setTransactionID(transactionID);
        event.setSuccess(true);

        event.setAllSendedNum(totolOpenCount);
        event.setAllSendedMoney(String.format(Locale.getDefault(), "%.2f", totolMoneyPacket / 100f));

        List<AllSendedLuckyMoneyItem> items = new ArrayList<>();
        for (LuckyMoneyListItem item : list) {
            AllSendedLuckyMoneyItem allLuckyMoneyItem = new AllSendedLuckyMoneyItem();
            // Each item's setters receive the following. setStatus gets the chat type code and
            // setAmount the chat id. setTotalCount gets the source type code and setTotalAmount
            // the source id. setRemainCount gets the packet type code (1 normal, 2 random, 3
            // like), setMessage the money id and setNote the formatted amount.
            switch (item.chatType){
                case DOUBLE:
                    allLuckyMoneyItem.setStatus(1);
                    break;
                case GROUP:
                    allLuckyMoneyItem.setStatus(2);
                    break;
                case TOPIC:
                    allLuckyMoneyItem.setStatus(6);
                    break;
                default:
                    break;
            }
            allLuckyMoneyItem.setAmount(item.chatId);
            switch (item.fromType){
                case DOUBLE:
                    allLuckyMoneyItem.setTotalCount(1);
                    break;
                case GROUP:
                    allLuckyMoneyItem.setTotalCount(2);
                    break;
                case TOPIC:
                    allLuckyMoneyItem.setTotalCount(6);
                    break;
                default:
                    break;
            }
            allLuckyMoneyItem.setTotalAmount(item.fromId);
            switch (item.packetType){
                case NORMAL:
                    allLuckyMoneyItem.setRemainCount(1);
                    break;
                case RANDOM:
                    allLuckyMoneyItem.setRemainCount(2);
                    break;
                case LIKE:
                    allLuckyMoneyItem.setRemainCount(3);
                default:
                    break;
            }
            allLuckyMoneyItem.setTimestamp(item.optTime);
            allLuckyMoneyItem.setMessage(item.moneyId);
            allLuckyMoneyItem.setNote(String.format(Locale.getDefault(), "%.2f", item.money / 100f));

            // setOpenedCount carries the money status: UNPAID 1, UNFINISHED 2, FINISHED 3 and
            // EXPIRED 4. Any other value leaves it unset.
            switch (item.moneyStatus){
                case UNPAID:
                    allLuckyMoneyItem.setOpenedCount(1);
                    break;
                case UNFINISHED:
                    allLuckyMoneyItem.setOpenedCount(2);
                    break;
                case FINISHED:
                    allLuckyMoneyItem.setOpenedCount(3);
                    break;
                case EXPIRED:
                    allLuckyMoneyItem.setOpenedCount(4);
                default:
                    break;
            }

            items.add(allLuckyMoneyItem);
        }

        event.setSendedLuckyMoneyItems(items);
        HiApplication.getInstance().ottoEventPost(event);
    }

    /**
     * Requests the notifies that arrived while offline. Without a network connection it returns
     * silently. The start point is the stored lucky_money_notify_timestamp, which is 0 when
     * nothing has been saved, and logId is used only in log lines.
     */
    public void pullOfflineNotifies(int transactionID, long logId) {
        LogUtil.i(TAG, "getOpList::LuckyMoneyLogic start: " + transactionID + " logId: " + logId);
        if (!NetworkUtil2.isNetworkConnected()) {
            return;
        }
        long lastUpdateTime = PreferenceUtil.getLong("lucky_money_notify_timestamp", 0L);
        ProtocolRequest command = new QueryOpListCommand(100, lastUpdateTime, 100, transactionID);
        // The command's sequence number is registered with the channel logic before the send, so
        // it is already pending when the reply is handled.
        LuckyMoneyChannelLogic.getInstance().pendingRequestIds.add(command.sequenceNo);
        NetManager.getInstance().sendCommandDefault(command);
        LogUtil.i(TAG, "getOpList::发送离线期间的抢红包消息请求R包: " + logId);
    }

    /**
     * An inner (non-static) class, so onRefresh calls pullOfflineNotifies on the enclosing
     * singleton with transaction id 0 and the last logId set.
     */
    public class OfflineSync implements RefreshListener {
        public long logId;

        @Override
        public void onRefresh() {
            pullOfflineNotifies(0, logId);
        }

        public void setLogId(long id) {
            logId = id;
        }
    }

    /**
     * Receives certification results from queryCertification on the UI thread, and only for the
     * unauthenticated case.
     */
    public interface CertificationCallback{
        void onResult(CertificationResultEvent event);
    }
}
