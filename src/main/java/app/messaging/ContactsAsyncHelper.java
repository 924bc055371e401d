/*
 * Moves contact and conference lookups for the call screens off the calling thread and hands the
 * results back through callbacks. Each static obtain/refresh method packs its arguments into a
 * request object and posts it to workerHandler under a MSG_* code. ConferenceWorkerHandler fills
 * that request on the worker thread, then sends the same object to mainHandler under the matching
 * result code, and dispatchMessage invokes the request's callback. Photo loading differs: it runs
 * on the caller's thread, and a failed load is parked in pendingPhotoRequests until a refresh
 * method retries it. All lookups go through the shared contactCache.
 */
package app.messaging;

import android.content.Context;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;

import androidx.annotation.NonNull;

import com.baidu.hi.R;
import com.baidu.hi.entity.Friend;
import com.baidu.hi.voip.VoipContext;
import com.baidu.hi.voice.entities.Call;
import com.baidu.hi.voice.entities.Conference;
import com.baidu.hi.voice.entities.ConferenceMember;
import com.baidu.hi.voice.interactor.CallHandler;
import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.imagepipeline.common.ResizeOptions;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

/**
 * 通信录异步查询帮助类
 * 主线程调用，在分线程查询数据供通话使用
 */
public class ContactsAsyncHelper {

    /**
     * Tag passed to every VoipFacade.logCallInfo call in this class.
     */
    public static final String TAG = "ContactsAsyncHelper";

    /**
     * 两方通话信息加载消息标识
     */
    public static final int MSG_DOUBLE_CONF_INFO = 1;

    /**
     * 多方通话信息加载消息标识
     */
    public static final int MSG_MULTI_CONF_INFO = 2;

    /**
     * 多方通话成员列表加载消息标识
     */
    public static final int MSG_MEMBERS_REFRESH = 3;

    /**
     * 通话信息刷新消息标识
     */
    public static final int MSG_CONF_REFRESH = 5;

    /**
     * 两方通话信息加载完毕消息标识
     */
    public static final int MSG_DOUBLE_CONF_RESULT = 11;

    /**
     * 多方通话信息加载完毕消息标识
     */
    public static final int MSG_MULTI_CONF_RESULT = 12;

    /**
     * 多方通话成员列表加载完毕消息标识
     */
    public static final int MSG_MEMBERS_RESULT = 13;

    /**
     * 通话信息刷新完毕消息标识
     */
    public static final int MSG_CONF_RESULT = 14;

    /**
     * 联系人缓存
     */
    public static final ContactCache contactCache = ConferenceDbProvider.getInstance();

    /**
     * 单例
     */
    public static final ContactsAsyncHelper INSTANCE = new ContactsAsyncHelper();

    /**
     * 等待回调的联系人查询请求
     */
    public static final List<ContactPhotoRequest> pendingPhotoRequests = new ArrayList<>();

    /**
     * 主线程消息处理器
     */
    public final Handler mainHandler;

    /**
     * 通信录数据加载工作线程
     */
    public static Handler workerHandler;

    /**
     * 构造函数
     */
    public ContactsAsyncHelper() {
        // 创建主线程消息处理器
        mainHandler = new MainMessageHandler(this);

        // 创建并初始化分线程
        HandlerThread thread = new HandlerThread("ContactsAsyncWorker");
        // getLooper() returns null for a thread that is not alive, so the thread is started first.
        // Each construction starts its own thread and replaces the static workerHandler, so the
        // static posting methods always target the newest instance's thread.
        thread.start();

        // 工作线程
        workerHandler = new ConferenceWorkerHandler(thread.getLooper(), this);
    }

    /**
     * 异步查询多方通话对象并填充到通话栈
     */
    public static void obtainMultiConfInfoAsync(Context context, long confId, long topicId, int callState,
                                                ConferenceMember member, MultiConfInfoCallback callback, boolean isVideo) {
        // The result arrives as onMultiConfInfoLoaded on mainHandler's thread, always with success
        // true.
        VoipFacade.logCallInfo(TAG, "obtainMultiConfInfoAsync->tid: " + topicId);

        // 填充加载请求
        MultiConfRequest request = new MultiConfRequest();
        // The context travels to the worker thread, where it is used to read the status string
        // resources.
        request.context = context;

        // 填充呼入信息
        request.tid = topicId;
        request.cid = confId;
        // type is the raw call state: the worker treats 3 as an incoming group call and passes
        // every other value to getMultiConfCacheEntry.
        request.type = callState;
        //呼入组呼参数
        request.member = member;
        request.isVideo = isVideo;
        // A null callback is allowed; dispatchMessage then drops the result without calling
        // anything.
        request.callback = callback;

        // 发送消息查询多方通话对象
        Message msg = workerHandler.obtainMessage(MSG_MULTI_CONF_INFO);
        msg.obj = request;
        // Requests run one at a time on the single worker thread, so results come back in the
        // order they were posted.
        workerHandler.sendMessage(msg);
    }

    /**
     * 异步查询两方通话对象并填充到回调对象
     */
    public static void obtainDoubleConfInfoAsync(ConferenceMember member, boolean isVideo, DoubleConfInfoCallback callback) {
        // member must not be null: its imid is read here on the caller's thread and again by the
        // worker.
        VoipFacade.logCallInfo(TAG, "obtainDoubleConfInfoAsync->imid: " + member.imid);

        // 填充加载请求
        DoubleConfRequest request = new DoubleConfRequest();
        request.member = member;
        request.isVideo = isVideo;
        request.callback = callback;

        // 发送消息查询两方通话对象
        Message msg = workerHandler.obtainMessage(MSG_DOUBLE_CONF_INFO);
        msg.obj = request;
        workerHandler.sendMessage(msg);
    }

    /***
     * 异步更新通话成员列表
     */
    public static void refreshConfMembersAsync(Context context, int action, List<ConferenceMember> members, ConferenceMember member, MembersCallback callback) {
        // Only action, members, member and callback reach the worker; context is not used.
        VoipFacade.logCallInfo(TAG, "refreshConfMemberAsync");

        // 复制对象成员列表
        List<ConferenceMember> params = new ArrayList<>(members);

        // 填充加载请求
        MembersRequest request = new MembersRequest();
        request.action = action;
        // The worker appends to this copy, not to the caller's list, and the callback receives the
        // copy. A null members list throws in the copy constructor on the caller's thread.
        request.members = params;
        request.member = member;
        request.callback = callback;

        // 异步刷新通话成员列表
        Message msg = workerHandler.obtainMessage(MSG_MEMBERS_REFRESH);
        msg.obj = request;
        workerHandler.sendMessage(msg);
    }

    /**
     * 异步刷新通话列表
     */
    public static void refreshConferencesAsync(Context context, List<Conference> conferences, ConferenceListCallback callback) {
        // The conferences are not copied. The worker rewrites each Conference's subject, and for
        // two-party calls the host's anonymousName, in place. The callback receives the same list
        // instance. context is not used.
        VoipFacade.logCallInfo(TAG, "refreshConfMemberAsync");

        // 填充加载请求
        ConferenceRefreshRequest request = new ConferenceRefreshRequest();
        request.conferences = conferences;
        request.callback = callback;

        // 异步刷新通话列表
        Message msg = workerHandler.obtainMessage(MSG_CONF_REFRESH);
        msg.obj = request;
        workerHandler.sendMessage(msg);
    }

    /**
     * 查询头像显示
     */
    public static void loadContactPhotoDefaultAsync(long uid, SimpleDraweeView photoView,
                                                    ResizeOptions requestOptions) {
        // A size of 0 is passed through unchanged to contactCache.loadPhoto.
        loadContactPhotoAsync(uid, photoView, requestOptions, 0);
    }

    /**
     * 查询头像显示
     */
    public static void loadContactPhotoAsync(long uid, SimpleDraweeView photoView,
                                             ResizeOptions requestOptions, int size) {
        // 查询头像显示
        boolean loaded = contactCache.loadPhoto(uid, photoView, requestOptions, false, size);
        // A false result means the photo could not be shown yet, so the view is registered for a
        // retry once contact data arrives; on true nothing is queued.
        if (loaded != true) {
            // 请求已经存在等待
            for (ContactPhotoRequest request : pendingPhotoRequests) {
                // At most one pending request is kept per uid. A later view asking for a uid that
                // is already pending takes over that request, so the refresh methods reach it.
                if (request.uid == uid) {
                    request.photoView = photoView;
                    request.requestOptions = requestOptions;
                    request.size = size;
                    // Returning here also skips contactQuery, so only one query is issued per uid
                    // while its request stays in the list.
                    return;
                }
            }

            // 填充联系人查询请求
            ContactPhotoRequest request = new ContactPhotoRequest();
            request.uid = uid;
            request.photoView = photoView;
            request.requestOptions = requestOptions;
            request.size = size;

            // 查询联系人信息
            VoipFacade.logCallInfo(TAG, "obtainContactPhotoAsync contactQuery->uid: "
                    + uid);
            // The parked view is reloaded only when refreshContactPhotoByIdAsync or
            // refreshContactPhotosAsync is later called with this uid.
            CallHandler.getInstance().contactQuery(uid);

            // 添加等待回调的查询请求
            VoipFacade.logCallInfo(TAG, "add contact: " + request.uid);
            // Refreshes do not remove entries; only clearPendingPhotoRequests empties the list, so
            // each later refresh for the same uid reloads into the stored view again.
            pendingPhotoRequests.add(request);
        }
    }

    /**
     * 刷新联系人头像
     */
    public static void refreshContactPhotoByIdAsync(long uid) {
        // Runs on the calling thread; nothing is posted. It reloads with isRefresh true into the
        // view stored for uid.
        VoipFacade.logCallInfo(TAG, "refreshContactPhotoAsync");

        // 更新请求中的联系人头像
        for (ContactPhotoRequest request : pendingPhotoRequests) {
            if (request.uid != uid) {
                continue;
            }

            SimpleDraweeView photoView = request.photoView;
            ResizeOptions requestOptions = request.requestOptions;
            // A request stored with a null view is skipped, but it still ends the search below.
            if (photoView != null) {
                VoipFacade.logCallInfo(TAG, "refresh contact: " + request.uid);
                contactCache.loadPhoto(request.uid, photoView, requestOptions, true, request.size);
            }
            // Returns after the first matching request; a uid that has no pending request does
            // nothing.
            return;
        }
    }

    /**
     * 刷新联系人头像
     */
    public static void refreshContactPhotosAsync(List<Friend> friends) {
        // For every pending request, each friend with the same imId triggers a reload, so a friend
        // listed twice reloads twice. For example, requests for uids 7 and 9 with friends [9, 9]
        // give two reloads for 9 and none for 7.
        VoipFacade.logCallInfo(TAG, "refreshContactPhotoAsync");

        // 更新请求中的联系人头像
        for (ContactPhotoRequest request : pendingPhotoRequests) {
            for (Friend friend : friends) {
                if (request.uid != friend.imId) {
                    continue;
                }

                SimpleDraweeView photoView = request.photoView;
                ResizeOptions requestOptions = request.requestOptions;
                if (photoView != null) {
                    VoipFacade.logCallInfo(TAG, "refresh contact: " + request.uid);
                    contactCache.loadPhoto(request.uid, photoView, requestOptions, true, request.size);
                }
            }
        }
    }

    /**
     * 加载组头像
     */
    public static void obtainTopicPhotoAsync(Context context, long topicId, SimpleDraweeView photoView, int size) {
        // Topic photos are loaded straight through contactCache, with no pending-request fallback
        // and no refresh path.
        VoipFacade.logCallInfo(TAG, "obtainTopicPhotoAsync->tid: " + topicId);

        // 加载组头像
        contactCache.loadTopicPhoto(topicId, photoView, size);
    }

    /**
     * 构造多方通话信息缓存对象
     */
    public ContactInfoCache.ConfInfo getMultiConfCacheEntry(Context context, int callState, long confId, long topicId) {
        // Called on the worker thread for every call state except 3.
        VoipFacade.logCallInfo(TAG, "getMultiConfCacheEntry tid: " + topicId);

        ContactInfoCache.ConfInfo entry = new ContactInfoCache.ConfInfo();

        // The title is the conference name looked up by topic id, not by confId.
        String topicName = contactCache.getConferenceName(topicId);
        entry.topicId = topicId;
        entry.confId = confId;
        entry.title = topicName;

        // callState 1 gives the waiting-to-join text, 2 the connecting text and 4 the offline
        // waiting text. Any other value, such as 0, leaves statusText unassigned; for example,
        // callState 2 yields voice_outgoing_call_connecting.
        if (callState == 1) {
            //等待成员加入
            entry.statusText = context.getResources().getString(R.string.voice_outgoing_call_waiting_join_multi);
        } else if (callState == 2) {
            //正在连接
            entry.statusText = context.getResources().getString(R.string.voice_outgoing_call_connecting);
        } else if (callState == 4) {
            //离线
            entry.statusText = context.getResources().getString(R.string.offline_call_waiting_join);
        }

        return entry;
    }

    /**
     * 构造多方通话信息缓存对象
     */
    public ContactInfoCache.ConfInfo getIncomingCallMultiConfCacheEntry(Context context, long confId,
                                                                        long topicId, ConferenceMember member, boolean isVideo) {
        // Called on the worker thread when the call state is 3, an incoming group call.
        VoipFacade.logCallInfo(TAG, "getIncomingCallMultiConfCacheEntry tid: " + topicId);

        ContactInfoCache.ConfInfo entry = new ContactInfoCache.ConfInfo();
        String topicName = contactCache.getConferenceName(topicId);
        entry.topicId = topicId;
        entry.confId = confId;
        entry.title = topicName;
        // The conference-name title set above is always replaced: by the formatted incoming-call
        // text when the member has a display name, and otherwise by the empty string.
        if (member != null && member.getDisplayName() != null) {
            entry.title = String.format(isVideo ?
                            VoipContext.application.getResources().getString(R.string.video_incoming_call_waiting_join_multi) :
                            VoipContext.application.getResources().getString(R.string.voice_incoming_call_waiting_join_multi),
                    member.getDisplayName());
        } else {
            entry.title = "";
        }

        //缓存组成员
        contactCache.cacheMember(member);
        //呼叫状态
        if (member != null) {
            // statusText is built from the same resource and display name as title, so when the
            // name is non-null both strings are equal; with a null member statusText stays
            // unassigned.
            String statusText = buildJoinText(member.getDisplayName(), isVideo);
            entry.statusText = statusText;
        }
        return entry;
    }

    /**
     * 获取正在呼入文案
     */
    public static String buildJoinText(String displayName, boolean isVideo) {
        // Picks the video or voice resource by isVideo and substitutes displayName through
        // String.format. Resources are read via VoipContext.application, so no Context argument is
        // needed.
        return String.format(isVideo ?
                        VoipContext.application.getString(R.string.video_incoming_call_waiting_join_multi) :
                        VoipContext.application.getString(R.string.voice_incoming_call_waiting_join_multi),
                displayName);
    }

    /**
     * 多方通话异步加载请求
     */
    public static final class MultiConfRequest {

        /**
         * 呼叫上下文
         */
        public Context context;

        /**
         * 群组id
         */
        public long tid;

        /**
         * 通话id
         */
        public long cid;

        /**
         * 呼叫状态
         */
        public int type;

        /**
         * 呼入通话人
         */
        public ConferenceMember member;

        /**
         * 是否为视频
         */
        public boolean isVideo;

        /**
         * 缓存条目
         */
        public ContactInfoCache.ConfInfo entry;

        /**
         * 加载回调
         */
        public MultiConfInfoCallback callback;
    }

    /**
     * 两方通话异步加载请求
     */
    public static final class DoubleConfRequest {

        /**
         * 成员对象
         */
        public ConferenceMember member;

        /**
         * 缓存条目
         */
        public ContactInfoCache.UserInfo2 info;

        /**
         * 是否为视频
         */
        public boolean isVideo;

        /**
         * 加载回调
         */
        public DoubleConfInfoCallback callback;
    }

    /**
     * 多方通话成员异步加载请求
     */
    public static final class MembersRequest {

        /**
         * 操作类型
         */
        public int action;

        /**
         * 通话订阅成员列表
         */
        public List<ConferenceMember> members;

        /**
         * 新加入通话订阅成员
         */
        public ConferenceMember member;

        /**
         * 加载回调
         */
        public MembersCallback callback;
    }

    /**
     * 通话异步加载请求
     */
    public static final class ConferenceRefreshRequest {

        /**
         * 刷新通话信息列表
         */
        public List<Conference> conferences;

        /**
         * 通话刷新回调
         */
        public ConferenceListCallback callback;
    }

    /**
     * 头像加载请求
     */
    public static final class ContactPhotoRequest {

        /**
         * 联系人id
         */
        public long uid;

        /**
         * 加载目标
         */
        public SimpleDraweeView photoView;

        /**
         * 图片加载参数
         */
        public ResizeOptions requestOptions;

        /**
         * 加载显示大小
         */
        public int size;
    }

    /**
     * 多方通话信息加载回调
     */
    public interface MultiConfInfoCallback {

        /**
         * 多方通话信息加载回调
         */
        void onMultiConfInfoLoaded(ContactInfoCache.ConfInfo confInfo, boolean success);
    }

    /**
     * 两方通话信息加载回调
     */
    public interface DoubleConfInfoCallback {

        /**
         * 两方通话信息加载回调
         */
        void onDoubleConfInfoLoaded(ContactInfoCache.UserInfo2 userInfo, boolean isVideo);
    }

    /**
     * 多方通话中成员数据加载回调
     */
    public interface MembersCallback {

        /**
         * 多方通话中成员数据加载回调
         */
        void onMembersLoaded(List<ConferenceMember> members);
    }

    /**
     * 通话订阅列表刷新回调
     */
    public interface ConferenceListCallback {

        /**
         * 通话列表刷新回调
         */
        void onConferencesLoaded(List<Conference> conferences, boolean success);
    }

    /**
     * 主线程消息处理器
     */
    public static class MainMessageHandler extends Handler {

        /**
         * 外部类弱引用
         */
        public final WeakReference<ContactsAsyncHelper> outer;

        /**
         * 通过外部类生成消息回调
         */
        public MainMessageHandler(ContactsAsyncHelper ref) {
            // The implicit super() is Handler's no-argument constructor, which binds to the Looper
            // of the constructing thread and throws if that thread has none. Results are therefore
            // delivered on whichever thread built the helper, which for INSTANCE is the thread
            // that first initialises this class.
            outer = new WeakReference<>(ref);
        }

        @Override
        public void handleMessage(@NonNull Message msg) {
            // Handler.handleMessage is empty, so this call has no effect on delivery.
            super.handleMessage(msg);

            // 获取外部通信录管理类对象
            ContactsAsyncHelper helper = outer.get();
            // If the helper has been collected, the result is dropped and its callback never runs.
            // INSTANCE is held in a static field, so its own handler always finds it. The call
            // below goes to the helper's own dispatchMessage, not Handler.dispatchMessage.
            if (helper == null) {
                return;
            }

            // 消息分发
            helper.dispatchMessage(msg);
        }
    }

    /**
     * 工作线程处理器
     */
    public static class ConferenceWorkerHandler extends Handler {

        /**
         * 外部类弱引用
         */
        public final WeakReference<ContactsAsyncHelper> outer;

        /**
         * 通过工作线程loop消息
         */
        public ConferenceWorkerHandler(Looper looper, ContactsAsyncHelper ref) {
            // Binds this handler to the worker HandlerThread's looper, so handleMessage runs on
            // that thread.
            super(looper);
            outer = new WeakReference<>(ref);
        }

        @Override
        public void handleMessage(@NonNull Message msg) {

            // 获取外部通信录管理类对象
            ContactsAsyncHelper helper = outer.get();
            if (helper == null) {
                return;
            }

            // Codes not listed fall through the switch and are ignored. Each handled case sends
            // msg.obj back as the result payload, so the callback sees the very request object it
            // posted.
            switch (msg.what) {
                case MSG_DOUBLE_CONF_INFO: {

                    // 获取工作请求
                    DoubleConfRequest request = (DoubleConfRequest) msg.obj;
                    // The UserInfo2 carries only the member's imid and display name; isVideo stays
                    // on the request and is handed to the callback alongside it.
                    ContactInfoCache.UserInfo2 userInfo = new ContactInfoCache.UserInfo2();
                    userInfo.userId = request.member.imid;
                    userInfo.displayName = request.member.getDisplayName();
                    request.info = userInfo;

                    // 发送成功读取结果消息
                    Message result = helper.mainHandler.obtainMessage(MSG_DOUBLE_CONF_RESULT);
                    result.obj = msg.obj;
                    result.sendToTarget();
                    break;
                }
                case MSG_MULTI_CONF_INFO: {

                    // 获取工作请求
                    MultiConfRequest request = (MultiConfRequest) msg.obj;
                    // Call state 3 builds the title and status from the calling member; any other
                    // state goes to getMultiConfCacheEntry.
                    ContactInfoCache.ConfInfo entry = (request.type == 3) ?
                            helper.getIncomingCallMultiConfCacheEntry(request.context, request.cid,
                                    request.tid, request.member, request.isVideo)
                            : helper.getMultiConfCacheEntry(request.context, request.type, request.cid, request.tid);
                    request.entry = entry;

                    // 发送成功读取结果消息
                    Message result = helper.mainHandler.obtainMessage(MSG_MULTI_CONF_RESULT);
                    result.obj = msg.obj;
                    result.sendToTarget();
                    break;
                }
                case MSG_MEMBERS_REFRESH: {

                    // 刷新通话成员列表
                    MembersRequest request = (MembersRequest) msg.obj;
                    // Action 2 caches the newly joined member and appends it to the copied list,
                    // and action 3 caches every member in the list. Any other action posts the
                    // list back unchanged.
                    if (request.action == 2) {
                        // 新成员加入
                        ConferenceMember member = request.member;

                        // 缓存新加入成员并添加到成员列表
                        contactCache.cacheMember(member);
                        request.members.add(member);
                    } else if (request.action == 3) {
                        // 缓存成员列表
                        contactCache.cacheMembers(request.members);
                    }

                    // 发送成功读取结果消息
                    Message result = helper.mainHandler.obtainMessage(MSG_MEMBERS_RESULT);
                    result.obj = msg.obj;
                    result.sendToTarget();
                    break;
                }
                case MSG_CONF_REFRESH: {

                    // 异步刷新通话信息
                    ConferenceRefreshRequest request = (ConferenceRefreshRequest) msg.obj;
                    for (Conference conference : request.conferences) {
                        // Two-party calls take their subject from the host: the cached member's
                        // display name, plus its anonymousName, when the lookup finds one, and
                        // otherwise the host nickname already on the conference. Other call types
                        // use the conference name looked up by ownerId.
                        if (conference.callType == Call.CallType.DOUBLE) {
                            // 查询发起人信息，设置为主标题
                            long hostId = conference.host.imid;
                            ConferenceMember owner = contactCache.getMember(hostId);
                            if (owner != null) {
                                // 备注
                                conference.host.anonymousName = owner.anonymousName;
                                // 拼接后的显示名称
                                conference.subject = owner.getDisplayName();
                            } else {
                                //服务器给的昵称
                                conference.subject = conference.host.nickname;
                            }
                        } else {
                            // 查询组名作为标题
                            long ownerId = conference.ownerId;
                            conference.subject = contactCache.getConferenceName(ownerId);
                        }
                    }

                    // 发送成功刷新结果消息
                    Message result = helper.mainHandler.obtainMessage(MSG_CONF_RESULT);
                    // The result carries the same conferences list, now with rewritten subjects.
                    result.obj = msg.obj;
                    result.sendToTarget();
                    break;
                }
            }
        }
    }

    /**
     * 在主线程分发工作线程的加载结果
     */
    public void dispatchMessage(Message msg) {

        // 根据消息标识分发处理
        switch (msg.what) {
            // Runs on mainHandler's thread. Each case casts msg.obj to the request type its worker
            // case posted; a null obj or a null callback ends the case silently.
            case MSG_DOUBLE_CONF_RESULT: {

                // 获取请求参数并结构
                DoubleConfRequest request = (DoubleConfRequest) msg.obj;
                if (request == null) {
                    break;
                }

                // 回调两方通话信息
                DoubleConfInfoCallback callback = request.callback;
                if (callback != null) {
                    // info was filled on the worker thread; isVideo is echoed unchanged from the
                    // request.
                    callback.onDoubleConfInfoLoaded(request.info, request.isVideo);
                }
                break;
            }
            case MSG_MULTI_CONF_RESULT: {

                // 获取请求参数并结构
                MultiConfRequest request = (MultiConfRequest) msg.obj;
                if (request == null) {
                    break;
                }

                // 回调多方通话信息
                MultiConfInfoCallback callback = request.callback;
                if (callback != null) {
                    // success is always true, because the worker case has no failure path.
                    callback.onMultiConfInfoLoaded(request.entry, true);
                }
                break;
            }
            case MSG_MEMBERS_RESULT: {

                // 获取请求参数并结构
                MembersRequest request = (MembersRequest) msg.obj;
                if (request == null) {
                    break;
                }

                // 回调成员列表
                MembersCallback callback = request.callback;
                if (callback != null) {
                    // members is the worker-side copy, including the appended member for action 2.
                    callback.onMembersLoaded(request.members);
                }
                break;
            }
            case MSG_CONF_RESULT: {

                // 获取请求参数并结构
                ConferenceRefreshRequest request = (ConferenceRefreshRequest) msg.obj;
                if (request == null) {
                    break;
                }

                // 回调通话列表
                ConferenceListCallback callback = request.callback;
                if (callback != null) {
                    callback.onConferencesLoaded(request.conferences, true);
                }
                break;
            }
        }
    }

    /**
     * 清理所有等待中的头像请求
     */
    public static void clearPendingPhotoRequests() {

        // 清理所有pending请求
        pendingPhotoRequests.clear();
    }
}
