/*
 * Connects a Flutter live-streaming screen to the native live room held by LivePresenter.
 * Outbound, it turns the current LiveRoom into JSON (conference info, member list, live info,
 * menus), sometimes Base64-encoded, and pushes status events as FlutterMessage commands under the
 * live_cast message. Inbound, onReceivedMessage matches the event token and either runs native
 * actions directly or posts them to the main thread, where the notify methods fan out to the
 * registered LiveActionListeners. The singleton instance, the listener set and the minimize state
 * source are the shared state. Builders that read the current live return an empty string or null
 * when none exists.
 */
package app.live.logic;

import android.app.Application;
import android.text.TextUtils;
import android.util.Base64;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.WorkerThread;

import app.feature.MeetingToggles;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.baidu.hi.R;
import com.baidu.hi.entity.Friend;
import com.baidu.hi.entity.User;
import com.baidu.hi.flutter.base.FlutterReceiver;
import com.baidu.hi.flutter.base.Pigeon;
import com.baidu.hi.logic.DialogLogic;
import com.baidu.hi.logic.FriendLogic;
import com.baidu.hi.utils.NetworkUtil2;
import com.baidu.hi.utils.Utils;
import com.baidu.hi.videolive.entity.LiveMenuItem;
import com.baidu.hi.voice.entities.ConferenceMember;
import com.baidu.hi.voip.VoipContext;
import com.baidu.hi.webapp.core.webview.views.HiAppActivity;

import account2.AccountManager2;

import app.flutter.rtc.FlutterMessage;
import app.messaging.ThreadDispatcher;
import app.messaging.VoipFacade;
import app.messaging.VoiceUtils;

import app.dns.ServerUrls;

import flutter.bridge.FlutterRoutePredicates;

import live.model.LiveRoom;

import live.presenter.LivePresenter;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class LiveFlutterLogic implements FlutterReceiver {

    public static final String TAG = "LiveFlutterLogic";
    public static final String SUB_TAG = "SUB_TAG_FLUTEER_LIVE";

    /**
     * These tokens are shared by the menu items built below and the event switch in
     * onReceivedMessage. The mute, unmute and picture keys further down are not event tokens; they
     * are values of the action field that handleFlutterAction reads.
     */
    public static final String KEY_SHARE = "share";
    public static final String KEY_CHOOSE_SHARE = "choose_share";
    public static final String KEY_COPY_LINK = "copy_link";
    public static final String KEY_SETTING = "setting";
    public static final String KEY_AR = "ar";
    public static final String KEY_HELP = "help";
    public static final String KEY_FEEDBACK = "feedback";
    public static final String KEY_TIP_OFF = "tip-off";
    public static final String KEY_APPLY = "apply";
    public static final String KEY_COMPLETE_QUIT = "complete_quit";
    public static final String KEY_QUIT_TO_PARTICIPATE = "quit_to_participate";
    public static final String KEY_LIVE_ANCHOR_QUIT = "live_anchorQuitLive";
    public static final String KEY_CONFERENCE_MANAGE = "conference_manage";
    public static final String KEY_MUTE_AUDIO = "muteAudio";
    public static final String KEY_MUTE_VIDEO = "muteVideo";
    public static final String KEY_UNMUTE_VIDEO = "unmuteVideo";
    public static final String KEY_UNMUTE_AUDIO = "unmuteAudio";
    public static final String KEY_MASTER_PICTURE = "master_picture";
    public static final String KEY_FLOAT_PICTURE = "float_picture";

    /**
     * Most of these are event tokens listed in getExpectedEventKeys. KEY_LIVE_CAST names the
     * outgoing message, and the enter-prepare-room, status-changed and network-status keys are
     * used as its commands.
     */
    public static final String KEY_LIVE_HELP = "live_help";
    public static final String KEY_LIVE_SHARE = "live_share";
    public static final String KEY_LIVE_SERVICE = "live_service";
    public static final String KEY_LIVE_OPEN_EFFECTS = "live_openEffects";
    public static final String KEY_LIVE_CAST = "live_cast";
    public static final String KEY_LIVE_OPEN_COMMON_PROBLEM = "live_openCommonProblem";
    public static final String KEY_LIVE_OPEN_FEEDBACK = "live_openFeedback";
    public static final String KEY_LIVE_GUEST_QUIT = "live_guestQuitLive";
    public static final String KEY_LIVE_ENTER_PREPARE_ROOM = "live_enterPrepareRoom";
    public static final String KEY_DEMOTION_AUDIENCE = "live_demotionAudience";
    public static final String KEY_LIVE_STATUS_CHANGED = "live_liveStatusChanged";
    public static final String KEY_LIVE_COPY_LINK = "live_copyLink";
    public static final String KEY_LIVE_NETWORK_STATUS_CHANGED = "live_liveNetworkStatusChanged";

    public static final String KEY_MINIMIZE = "live_minimize";

    /**
     * It is volatile so the double-checked locking in getInstance never hands out a reference to a
     * partly constructed object; reset sets it back to null.
     */
    public volatile static LiveFlutterLogic instance;

    /**
     * Lazily creates the singleton. The unsynchronized check keeps the common path lock-free, and
     * the second check inside the lock stops two threads that both saw null from creating two
     * instances.
     */
    public static LiveFlutterLogic getInstance(){
        if (null == instance){
            synchronized (LiveFlutterLogic.class){
                if (null == instance){
                    instance = new LiveFlutterLogic();
                }
            }
        }
        return instance;
    }

    /**
     * These are the receivers of the UI callbacks. Because this is a HashSet, adding the same
     * listener twice keeps one entry, so each listener is notified once per event. The notify
     * methods iterate it on the main thread, so a listener must not add or remove listeners inside
     * its callback, or the iterator throws ConcurrentModificationException.
     */
    public final Set<LiveActionListener> listeners = new HashSet<>();
    /**
     * Answers the live_minimize query; while it is null, that event gets no reply from this class.
     */
    public MinimizeStateSource stateSource;

    /**
     * Callbacks for UI actions chosen in Flutter. Every method has a default that forwards to an
     * empty LiveActionStubs method, so implementers override only what they handle; the dispatch
     * methods invoke them on the main thread.
     */
    public interface LiveActionListener{
        /*分享直播*/
        default void shareLive() { LiveActionStubs.emptyShareLive(this); }
        /*设置*/
        default void onSettings() { LiveActionStubs.emptySettings(this); }
        /*美颜*/
        default void arSetting() { LiveActionStubs.emptyArSetting(this); }
        /*帮助*/
        default void help() { LiveActionStubs.emptyHelp(this); }
        /*举报*/
        default void onTipOff() { LiveActionStubs.emptyTipOff(this); }
        /*复制链接*/
        default void copyLiveLink() { LiveActionStubs.emptyCopyLiveLink(this); }
        /*主角画面*/
        default void onMasterPicture(long uid) { LiveActionStubs.emptyMasterPicture(this, uid); }
        /*大小窗口切换*/
        default void onFloatPicture(long uid) { LiveActionStubs.emptyFloatPicture(this, uid); }
    }

    /**
     * Supplies the current minimize flag that replyMinimizeState returns to Flutter.
     */
    public interface MinimizeStateSource{
        boolean getMinimizeState();
    }

    /**
     * Runs on the main thread, posted from onReceivedMessage, and completes the pending Flutter
     * call with the boolean from stateSource.
     */
    private void replyMinimizeState(Pigeon.ApiResult result){
        result.success(stateSource.getMinimizeState());
    }

    /**
     * Pushes the init payload (conf_info, members, live_info) as the live_enterPrepareRoom
     * command; getInitParams yields null when there is no current live.
     */
    public void sendEnterPrepareRoomEvent(){
        FlutterMessage.createMessage(KEY_LIVE_CAST)
                .setCommand(KEY_LIVE_ENTER_PREPARE_ROOM)
                .setData(getInitParams())
                .send();
    }

    /**
     * Sends the same payload as sendEnterPrepareRoomEvent under the live_liveStatusChanged
     * command; each call rebuilds it from the current live.
     */
    public void sendLiveStatusChanged(){
        FlutterMessage.createMessage(KEY_LIVE_CAST)
                .setCommand(KEY_LIVE_STATUS_CHANGED)
                .setData(getInitParams())
                .send();
    }

    public void sendNetworkStatusChanged(int netMode){
        // -100: no network, 0 and 1 shift up by one, anything else is unknown (-1)
        int mode = 1;
        switch (netMode) {
            case -100:
                mode = 0;
                break;
            case 0:
                mode = 1;
                break;
            case 1:
                mode = 2;
                break;
            default:
                mode = -1;
                break;
        }
        // Unlike the other send methods, this one carries only the mapped network_status. For
        // example, netMode 1 arrives in Flutter as 2, and netMode 5 arrives as -1.
        FlutterMessage.createMessage(KEY_LIVE_CAST)
                .setCommand(KEY_LIVE_NETWORK_STATUS_CHANGED)
                .putParam("network_status", mode)
                .send();
    }

    /**
     * Builds the member list Flutter sees. It starts with a copy of the online members, adds the
     * current user from buildSelfMember when the room has no member with that id, then adds each
     * pending member whose imid the room does not know. Example: online A, self unknown to the
     * room and pending C unknown to the room gives A, self, C. Additions go to new lists, so the
     * collections returned by the room are not changed here.
     */
    public final List<ConferenceMember> collectMembers(@NonNull LiveRoom liveRoom) {
        List<ConferenceMember> onlineMembers = new ArrayList<>(liveRoom.getOnlineMembers());

        if (liveRoom.getMemberById(AccountManager2.getInstance().getUserIdValue()) == null) {
            onlineMembers.add(liveRoom.buildSelfMember());
        }

        List<ConferenceMember> pendingMembers = new ArrayList<>(liveRoom.getPendingMembers());
        for (ConferenceMember pendingMember : pendingMembers) {
            if (liveRoom.getMemberById(pendingMember.imid) == null) {
                onlineMembers.add(pendingMember);
            }
        }
        return onlineMembers;
    }

    @Override
    public boolean isDisposable() {
        return FlutterRoutePredicates.alwaysTrue(this);
    }

    public String buildHostMenu() {
        LiveRoom live = LivePresenter.getInstance().getCurrentLive();
        // With no current live there is no host menu: the empty string is returned, not an empty
        // menu JSON.
        if (live == null) return "";

        List<LiveMenuItem> menuItems = new ArrayList<>();

        // Left null so buildMenuJson omits the title field; the other menu builders do the same.
        String title = null;
        // The host menu has a fixed order: share, then the beauty item when its toggle is on,
        // settings only for the organizer, then help and feedback behind their toggles. Share uses
        // choose_share here, not the player's share key.
        menuItems.add(createShareMenuItem(false));
        if (MeetingToggles.isVirbgBeautyEnabled()) menuItems.add(createArMenuItem());
        if (live.isOrganizerSelf()) menuItems.add(createSettingMenuItem());
        if (MeetingToggles.isLiveHelpfileEnabled()) menuItems.add(createHelpMenuItem());
        if (MeetingToggles.isLiveProtocolEnabled()) menuItems.add(createFeedbackMenuItem());

        return buildMenuJson(title, menuItems);
    }

    /**
     * The audience menu is share with the share key, then help, tip-off and feedback, each behind
     * its toggle. Unlike buildHostMenu, it does not need a current live.
     */
    public String buildPlayerMenu() {
        List<LiveMenuItem> menuItems = new ArrayList<>();

        String title = null;
        menuItems.add(createShareMenuItem(true));
        if (MeetingToggles.isLiveHelpfileEnabled()) menuItems.add(createHelpMenuItem());
        if (MeetingToggles.isLiveBadReportEnabled()) menuItems.add(createTipOffMenuItem());
        if (MeetingToggles.isLiveProtocolEnabled()) menuItems.add(createFeedbackMenuItem());

        return buildMenuJson(title, menuItems);
    }

    /**
     * A one-item menu whose single entry sends the apply token, which onReceivedMessage turns into
     * LiveApplyLogic.applyJoin.
     */
    public String buildApplyMenu() {
        String title = null;

        return buildMenuJson(title, Collections.singletonList(
                new LiveMenuItem(
                        VoipContext.getApplication().getResources().getString(R.string.live_menu_apply),
                        KEY_APPLY
                )
        ));
    }

    /**
     * Offers two quit choices. The first sends quit_to_participate, which leads to
     * quitAsGuest(true); the second sends complete_quit, which leads to quitAsGuest(false).
     */
    public String buildQuitMenu() {
        List<LiveMenuItem> menuItems = new ArrayList<>();
        menuItems.add(new LiveMenuItem(
                VoipContext.getApplication().getResources().getString(R.string.live_menu_participate_quit),
                KEY_QUIT_TO_PARTICIPATE));
        menuItems.add(new LiveMenuItem(
                VoipContext.getApplication().getResources().getString(R.string.live_menu_quit),
                KEY_COMPLETE_QUIT));
        return buildMenuJson(null, menuItems);
    }

    /**
     * The items are serialized to a JSON string first, so menus holds a string rather than a
     * nested array. The title key is present only for a non-empty title, so null and "" give the
     * same output.
     */
    public final String buildMenuJson(@Nullable String title, List<LiveMenuItem> items) {
        JSONObject json = new JSONObject();
        if (!TextUtils.isEmpty(title)) json.put("title", title);
        json.put("menus", JSON.toJSONString(items));
        return json.toJSONString();
    }

    public final LiveMenuItem createSettingMenuItem() {
        return new LiveMenuItem(
                VoipContext.getApplication().getResources().getString(R.string.live_setting),
                KEY_SETTING);
    }

    /**
     * isForPlayer picks the key: true gives share, which the event switch handles as a share
     * event, and false gives choose_share for the host menu. The label is the same either way.
     */
    public final LiveMenuItem createShareMenuItem(boolean isForPlayer) {
        String text = VoipContext.getApplication().getResources().getString(R.string.live_share);
        return new LiveMenuItem(text, isForPlayer ? KEY_SHARE : KEY_CHOOSE_SHARE);
    }

    public final LiveMenuItem createArMenuItem() {
        String text = VoipContext.getApplication().getResources().getString(R.string.ar_setting_desc);
        return new LiveMenuItem(text, KEY_AR);
    }

    public final LiveMenuItem createHelpMenuItem() {
        String text = VoipContext.getApplication().getResources().getString(R.string.live_help);
        return new LiveMenuItem(text, KEY_HELP);
    }

    public final LiveMenuItem createTipOffMenuItem() {
        String text = VoipContext.getApplication().getResources().getString(R.string.live_tip_off);
        return new LiveMenuItem(text, KEY_TIP_OFF);
    }

    public final LiveMenuItem createFeedbackMenuItem() {
        String text = VoipContext.getApplication().getResources().getString(R.string.voip_feedback);
        return new LiveMenuItem(text, KEY_FEEDBACK);
    }

    /**
     * Builds the payload for the two send methods: conf_info, members from collectMembers and
     * live_info, or null when nothing is live.
     */
    @Nullable
    public JSONObject getInitParams() {
        LiveRoom live = LivePresenter.getInstance().getCurrentLive();
        if (live == null) return null;
        JSONObject params = new JSONObject();

        JSONObject confInfo = buildConfInfo(live);
        params.put("conf_info", confInfo);
        JSONArray memberArray = buildMembersArray(live, collectMembers(live));
        params.put("members", memberArray);
        params.put("live_info", live.toJson());

        StringBuilder sb = new StringBuilder();
        sb.append("getInitParamsObj: ");
        sb.append(params.toJSONString());
        return params;
    }

    /**
     * Like getInitParams without live_info, serialized to a string; returns the empty string
     * without a current live. getEncodedMembersJson wraps it in Base64.
     */
    public String getMembersJson(){
        LiveRoom live = LivePresenter.getInstance().getCurrentLive();
        if (live == null) return "";
        JSONObject json = new JSONObject();

        json.put("conf_info", buildConfInfo(live));

        JSONArray memberArray = buildMembersArray(live, collectMembers(live));
        json.put("members", memberArray);

        return json.toJSONString();
    }

    /**
     * Gives a two-member view: members holds the given member followed by the current user, taken
     * from the room or built by buildSelfMember when the room lacks that id. If the given member
     * is the current user, the same uid appears twice.
     */
    public String getMemberInfoJson(ConferenceMember member){
        LiveRoom live = LivePresenter.getInstance().getCurrentLive();
        if (live == null) return "";
        JSONObject json = new JSONObject();

        json.put("conf_info", buildConfInfo(live));

        long currentUid = AccountManager2.getInstance().getUserIdValue();

        ConferenceMember selfMember = live.getMemberById(currentUid);
        if (selfMember == null) selfMember = live.buildSelfMember();
        JSONArray memberArray = buildMembersArray(live, Arrays.asList(member, selfMember));
        json.put("members", memberArray);

        return json.toJSONString();
    }

    public String getLiveStartParamJson(){
        LiveRoom live = LivePresenter.getInstance().getCurrentLive();
        if (live == null) return "";
        JSONObject json = new JSONObject();

        json.put("conf_info", buildConfInfo(live));
        json.put("live_info", live.toJson());
        JSONArray memberArray = buildMembersArray(live, collectMembers(live));
        json.put("members", memberArray);

        return json.toJSONString();
    }

    /**
     * Reads getMemberInfoJson, which uses the presenter's current live rather than the liveRoom
     * argument; with no live it yields "" and "{}" is encoded instead. The member field, by
     * contrast, is plain JSON built from liveRoom. selfIsAdmin is true when liveRoom.myUid equals
     * the logged-in user id.
     */
    public String getSelfMemberJson(@NonNull LiveRoom liveRoom, @NonNull ConferenceMember selfMember) {
        String confInfo = getInstance().getMemberInfoJson(selfMember);
        if (TextUtils.isEmpty(confInfo)) confInfo = "{}";

        // URL_SAFE swaps + and / for - and _, and NO_WRAP drops line breaks, so the value stays
        // one token inside JSON or a URL. getBytes uses the platform default charset, which is
        // UTF-8 on Android.
        String encodeConfInfo = Base64.encodeToString(confInfo.getBytes(), Base64.NO_WRAP | Base64.URL_SAFE);

        JSONObject json = new JSONObject();
        json.put("conf_info", encodeConfInfo);
        json.put("selfIsAdmin", liveRoom.myUid == AccountManager2.getInstance().getUserIdValue());
        json.put("member", buildMemberJson(liveRoom, selfMember));
        return json.toJSONString();
    }

    /**
     * Returns "" rather than encoding an empty string when there is no current live.
     */
    public String getEncodedMembersJson(){
        String membersJson = getInstance().getMembersJson();
        if (TextUtils.isEmpty(membersJson)) return "";
        return Base64.encodeToString(membersJson.getBytes(), Base64.NO_WRAP | Base64.URL_SAFE);
    }

    /**
     * Builds a snapshot of guest members only, each set to call state 4 before serialization, plus
     * conf_info and live_info. The list is new, but its elements are whatever getGuestMembers
     * returns, so setCallState acts on those same objects.
     */
    public String getConfSnapshot(){
        LiveRoom live = LivePresenter.getInstance().getCurrentLive();
        if (live == null) return "";

        JSONObject json = new JSONObject();

        List<ConferenceMember> members = new ArrayList<>(live.getGuestMembers());
        for (ConferenceMember member : members) {
            // Null entries are not touched here.
            if (member != null) {
                member.setCallState(4);
            }
        }
        JSONArray memberArray = buildMembersArray(live, members);
        json.put("members", memberArray);
        json.put("conf_info", buildConfInfo(live));
        json.put("live_info", live.toJson());

        return json.toJSONString();
    }

    public String getEncodedConfSnapshot(){
        String confSnapshot = getInstance().getConfSnapshot();
        if (TextUtils.isEmpty(confSnapshot)) return "";
        return Base64.encodeToString(confSnapshot.getBytes(), Base64.NO_WRAP | Base64.URL_SAFE);
    }

    /**
     * Returns the Base64 form of getLiveStartParamJson with the same encoding flags as the other
     * encoded getters, or "" when there is no live.
     */
    public String getLiveStartParam(){
        String liveStartParamJson = getInstance().getLiveStartParamJson();

        StringBuilder sb = new StringBuilder();
        sb.append("getLiveStartParam: ");
        sb.append(liveStartParamJson);

        if (TextUtils.isEmpty(liveStartParamJson)) return "";
        return Base64.encodeToString(liveStartParamJson.getBytes(), Base64.NO_WRAP | Base64.URL_SAFE);
    }

    /**
     * The live state drives live_status and client_status: IN_CONF gives 4 and 6, CASTING gives 1
     * and 6, and any other state gives 0 and 0. A null liveId becomes "", so live_id is never
     * null.
     */
    public JSONObject buildConfInfo(@NonNull LiveRoom live) {
        JSONObject confInfo = new JSONObject();
        confInfo.put("cid", live.getConfId());
        confInfo.put("conf_name", live.getSubject());
        confInfo.put("live_id", live.liveId == null ? "" : live.liveId);
        confInfo.put("meeting_type", live.peakViewers);

        Object currentRole = getCurrentRole(live);
        confInfo.put("current_role", currentRole);
        confInfo.put("conf_status", live.getSourceType());

        if (live.getLiveState() == LiveRoom.LiveState.IN_CONF) {
            confInfo.put("live_status", 4);
            confInfo.put("client_status", 6);
        } else if (live.getLiveState() == LiveRoom.LiveState.CASTING) {
            confInfo.put("live_status", 1);
            confInfo.put("client_status", 6);
        } else {
            confInfo.put("live_status", 0);
            confInfo.put("client_status", 0);
        }

        return confInfo;
    }

    /**
     * Returns 2 while the state counts as watching, checked first; otherwise 0 for the organizer
     * and 1 for anyone else. Example: an organizer whose state is watching still gets 2.
     */
    public final Object getCurrentRole(@NonNull LiveRoom live) {
        if(LiveRoom.LiveState.isWatching(live.getLiveState())) return 2;
        else return live.isOrganizerSelf()? 0 : 1;
    }

    /**
     * Adds one entry per list element, in list order, via buildMemberJson; an empty list gives [].
     */
    public JSONArray buildMembersArray(@NonNull LiveRoom liveRoom, List<ConferenceMember> members) {
        JSONArray memberArray = new JSONArray();
        for (ConferenceMember conferenceMember : members) {
            memberArray.add(buildMemberJson(liveRoom, conferenceMember));
        }
        return memberArray;
    }

    /**
     * mic_state carries the member's mute state only when isModerator is true, and cam_state
     * carries the mute mode only when isMuteModeOn is true; both are 0 otherwise. vip_top compares
     * the imid with LiveConfStreamLogic's dingUid, is_host compares it with liveRoom.myUid, and
     * live_role comes from toLiveRole on sipAccount.
     */
    public final JSONObject buildMemberJson(@NonNull LiveRoom liveRoom, ConferenceMember conferenceMember) {
        JSONObject memberInfo = new JSONObject();
        memberInfo.put("uid", conferenceMember.imid);
        memberInfo.put("account", conferenceMember.linkId);
        memberInfo.put("display_name", conferenceMember.getDisplayName());
        int micState = conferenceMember.isModerator() ? conferenceMember.getMuteState() : 0;
        memberInfo.put("mic_state", micState);
        int cameraState = conferenceMember.isMuteModeOn() ? conferenceMember.getMuteMode() : 0;
        memberInfo.put("cam_state", cameraState);
        memberInfo.put("vip_top", LiveConfStreamLogic.getInstance().dingUid == conferenceMember.imid);
        memberInfo.put("sharing", conferenceMember.sharing);
        memberInfo.put("state", conferenceMember.getCallState());
        memberInfo.put("is_host", conferenceMember.imid == liveRoom.myUid);
        memberInfo.put("live_role", toLiveRole(conferenceMember.sipAccount));
        memberInfo.put("is_self", conferenceMember.isSelfUser());
        memberInfo.put("apply_time", conferenceMember.lastActiveTime);

        // head is the friend's image URL only when a cached friend exists with a non-empty
        // headMd5; otherwise the key is still present with an empty string.
        Friend friend = FriendLogic.getInstance().getCachedFriendSync(conferenceMember.imid);
        if (friend != null && !TextUtils.isEmpty(friend.headMd5)) {
            memberInfo.put("head", friend.getHeadImageUrl());
        } else {
            memberInfo.put("head", "");
        }
        return memberInfo;
    }

    /**
     * Any account other than the two listed, including null, maps to 1. equals is called on the
     * literal, so a null sipAccount does not throw.
     */
    public final int toLiveRole(String sipAccount) {
        if ("live_admin".equals(sipAccount)) return 0; //主播
        else if ("participant".equals(sipAccount)) return 2; //观众
        return 1;//连麦
    }

    /**
     * Every token switched on in onReceivedMessage is listed here, so add a new event in both
     * places. The quoted complete_quit and share equal KEY_COMPLETE_QUIT and KEY_SHARE.
     */
    @Override
    public List<String> getExpectedEventKeys() {
        List<String> eventKeys = new ArrayList<>(3);
        eventKeys.add(KEY_APPLY);
        eventKeys.add(KEY_QUIT_TO_PARTICIPATE);
        eventKeys.add("complete_quit");
        eventKeys.add("share");
        eventKeys.add(KEY_LIVE_SHARE);
        eventKeys.add(KEY_COPY_LINK);
        eventKeys.add(KEY_SETTING);
        eventKeys.add(KEY_AR);
        eventKeys.add(KEY_HELP);
        eventKeys.add(KEY_FEEDBACK);
        eventKeys.add(KEY_TIP_OFF);
        eventKeys.add(KEY_CONFERENCE_MANAGE);
        eventKeys.add(KEY_LIVE_ENTER_PREPARE_ROOM);
        eventKeys.add(KEY_DEMOTION_AUDIENCE);
        eventKeys.add(KEY_LIVE_STATUS_CHANGED);
        eventKeys.add(KEY_LIVE_HELP);
        eventKeys.add(KEY_LIVE_OPEN_EFFECTS);
        eventKeys.add(KEY_LIVE_SERVICE);
        eventKeys.add(KEY_LIVE_COPY_LINK);
        eventKeys.add(KEY_LIVE_OPEN_COMMON_PROBLEM);
        eventKeys.add(KEY_LIVE_OPEN_FEEDBACK);
        eventKeys.add(KEY_LIVE_GUEST_QUIT);
        eventKeys.add(KEY_MINIMIZE);
        eventKeys.add(KEY_LIVE_ANCHOR_QUIT);
        return eventKeys;
    }

    @Override
    public boolean isAccumulating() {
        return FlutterRoutePredicates.alwaysFalse(this);
    }

    @WorkerThread
    @Override
    public void onReceivedMessage(@NonNull Pigeon.ConnectionInfo connectionInfo, @NonNull Pigeon.ApiResult<Object> result) {
        // The connection token carries the event name; the region, read by the prepare-room and
        // conference_manage cases, carries their JSON arguments.
        String event = connectionInfo.getToken();
        VoipFacade.logCallNotice(TAG, "Receive event from flutter, event is " + event);
        if (TextUtils.isEmpty(event))
            return;
        // No event is handled without a current live, including the service page and the minimize
        // query.
        LiveRoom liveRoom = LivePresenter.getInstance().getCurrentLive();
        if (liveRoom == null) return;

        // This runs on a worker thread. Listener callbacks, startLive and the minimize reply are
        // posted to the main thread, while the apply, feedback, quit, join and page-launch calls
        // run here on the calling thread.
        switch (event) {
            case KEY_AR:
            case KEY_LIVE_OPEN_EFFECTS:
                dispatchArSetting();
                break;
            case KEY_APPLY:
                LiveApplyLogic.applyJoin();
                break;
            case "share":
            case KEY_LIVE_SHARE:
                dispatchShareLive();
                break;
            case KEY_COPY_LINK:
            case KEY_LIVE_COPY_LINK:
                dispatchCopyLink();
                break;
            case KEY_LIVE_HELP:
            case KEY_LIVE_OPEN_COMMON_PROBLEM:
            case KEY_HELP:
                dispatchHelp();
                break;
            case KEY_SETTING:
                dispatchSettings();
                break;
            case KEY_FEEDBACK:
            case KEY_LIVE_OPEN_FEEDBACK:
                LiveFeedbackManager.startFeedback();
                break;
            case KEY_TIP_OFF:
                dispatchTipOff();
                break;
            // complete_quit and the guest-quit token call quitAsGuest(false); quit_to_participate
            // and demotion call it with true below.
            case "complete_quit":
            case KEY_LIVE_GUEST_QUIT:
                LiveInteractor.getInstance().quitAsGuest(false);
                break;
            case KEY_QUIT_TO_PARTICIPATE:
            case KEY_DEMOTION_AUDIENCE:
                LiveInteractor.getInstance().quitAsGuest(true);
                break;
            case KEY_LIVE_ANCHOR_QUIT:
                // The anchor quit acts only in the IN_CONF state; in any other state the event is
                // ignored.
                if (liveRoom.getLiveState() == LiveRoom.LiveState.IN_CONF){
                    LiveInteractor.getInstance().quitPrepareAsStreamer(liveRoom);
                }
                break;
            case KEY_LIVE_ENTER_PREPARE_ROOM:
                // 如果是游客则不创建直播，直接拉流
                if ("guest".equals(liveRoom.buildSelfMember().sipAccount)) {
                    LiveJoinLogic.queryUserConfStatusAndJoin(liveRoom.liveId);
                } else {
                    String region = connectionInfo.getRegion();
                    // Without a region nothing is applied and no live is started.
                    if (TextUtils.isEmpty(region)) return;
                    // Missing fields fall back to fastjson defaults: a null subject (replaced
                    // later by the default title), false for the flags and 0 for public_level.
                    // Example: {"allow_comment":false} leaves recording off and disables comments.
                    JSONObject params = JSON.parseObject(region);
                    String subject = params.getString("subject");
                    boolean startRecord =  params.getBooleanValue("start_record");
                    boolean allowComment =  params.getBooleanValue("allow_comment");
                    boolean allowGuest =  params.getBooleanValue("audience_speaking");
                    int livePermissions =  params.getIntValue("public_level");

                    // The room flags are set here on the worker thread before startLive is posted.
                    liveRoom.recording = startRecord;
                    liveRoom.setAudienceSpeaking(allowGuest);
                    liveRoom.setCommentDisabled(!allowComment);
                    liveRoom.setPublicLevel(livePermissions);

                    // An empty subject is replaced with the default title in startLiveWithSubject.
                    ThreadDispatcher.getInstance().postMain(() -> startLive(subject));
                }
                break;
            case "conference_manage":
                // The region JSON holds the action and uid fields that handleFlutterAction reads.
                String region = connectionInfo.getRegion();
                handleFlutterAction(region);
                break;
            case KEY_MINIMIZE:
                // The reply is posted to the main thread and sent only when a state source is
                // registered.
                if (stateSource != null)
                    ThreadDispatcher.getInstance().postMain(()-> replyMinimizeState(result));
                break;
            case KEY_LIVE_SERVICE:
                // Opens the policy page under the st0Url base, but only when the application
                // context is available.
                Application application = VoipContext.application;
                if (application != null){
                    HiAppActivity.launchHiAppActivity(application, ServerUrls.getInstance().st0Url + "/infoflow/live-policy.html", true);
                }
                break;
        }
    }

    private void startLive(String subject) {
        startLiveWithSubject(subject);
    }

    /**
     * Executes conference_manage actions from a JSON string such as {"action":"muteAudio"}. uid is
     * 0 when absent and is used only by the picture actions. An empty action returns before the
     * switch, and unknown actions do nothing.
     */
    public final void handleFlutterAction(String action) {
        JSONObject params = JSON.parseObject(action);
        String actionName = params.getString("action");
        long uid = params.getLongValue("uid");
        if (TextUtils.isEmpty(actionName)) return;

        switch (actionName) {
            // Audio mute and unmute call setMicMute with 2 and 0; the same two values go to
            // notifyMuteState for video during PREPARE.
            case KEY_MUTE_AUDIO:
                LiveMediaManager.getInstance().setMicMute(2);
                break;
            case KEY_MUTE_VIDEO: {
                //预览时单独处理
                LiveRoom liveRoom = LivePresenter.getInstance().getCurrentLive();
                // In PREPARE only the mute state is reported and the camera is left alone; in any
                // other state, or with no live, closeCamera2 runs.
                if (liveRoom != null && liveRoom.getLiveState() == LiveRoom.LiveState.PREPARE) {
                    LiveMediaManager.getInstance().notifyMuteState(2);
                } else {
                    LiveMediaManager.getInstance().closeCamera2();
                }
            }

                break;
            case KEY_UNMUTE_AUDIO:
                LiveMediaManager.getInstance().setMicMute(0);
                break;
            case KEY_UNMUTE_VIDEO: {
                //预览时单独处理
                LiveRoom liveRoom = LivePresenter.getInstance().getCurrentLive();
                // Mirrors the mute case: PREPARE reports 0 through notifyMuteState, otherwise
                // openCamera2 runs.
                if (liveRoom != null && liveRoom.getLiveState() == LiveRoom.LiveState.PREPARE) {
                    LiveMediaManager.getInstance().notifyMuteState(0);
                } else {
                    LiveMediaManager.getInstance().openCamera2();
                }
            }
                break;
            // The picture actions hand the uid to the listeners on the main thread.
            case KEY_MASTER_PICTURE:
                dispatchMasterPicture(uid);
                break;
            case KEY_FLOAT_PICTURE:
                dispatchFloatPicture(uid);
                break;
        }
    }

    /**
     * Fills in a default subject from live_default_subject with the user's nickname, or an empty
     * name when no user is logged in. Without voice, it shows a toast and starts nothing. With
     * voice but no Wi-Fi, it asks first and starts only on the right button. On Wi-Fi it starts at
     * once.
     */
    public void startLiveWithSubject(@Nullable String subject) {
        if (TextUtils.isEmpty(subject)) {
            User loginUser = AccountManager2.getInstance().getNowUser();
            String userName = loginUser == null ? "" : loginUser.getNickOrDisplay();
            subject = VoipContext.getApplication().getString(R.string.live_default_subject, userName);
        }

        if (!VoiceUtils.isVoiceAvailable()) {
            Utils.postShortToastRes(R.string.live_no_net_tips);
        } else if (!NetworkUtil2.isWifiConnected()) {
            // subject is reassigned above, so the anonymous listener needs this final copy to
            // capture.
            String finalSubject = subject;
            VoiceUtils.showNoWifiDialog(new DialogLogic.DialogListener() {
                @Override
                public boolean leftLogic() {
                    // The left button starts nothing.
                    return true;
                }

                @Override
                public boolean rightLogic() {
                    LiveCreateLogic.getInstance().startLive2(finalSubject);
                    return true;
                }
            }, true);
        } else {
            LiveCreateLogic.getInstance().startLive2(subject);
        }
    }

    /**
     * Drops the singleton so the next getInstance builds a new one with no listeners and no state
     * source. Code holding the old instance keeps using it, and its listeners are not carried
     * over.
     */
    public void reset() {
        instance = null;
    }

    /**
     * Removing a listener that was never added leaves the set unchanged.
     */
    public void removeListener(LiveActionListener listener){
        listeners.remove(listener);
    }

    public void addListener(LiveActionListener listener){
        listeners.add(listener);
    }

    /**
     * Null is accepted and turns off replies to the minimize query.
     */
    public void setStateSource(MinimizeStateSource stateSource) {
        this.stateSource = stateSource;
    }

    /**
     * Each dispatch method posts its matching notify loop to the main thread, so listeners run
     * there rather than on the worker thread that delivered the event; uid values are captured as
     * passed.
     */
    public final void dispatchArSetting(){
        ThreadDispatcher.getInstance().postMain(()-> notifyArSetting());
    }
    public final void dispatchFloatPicture(long uid){
        ThreadDispatcher.getInstance().postMain(()-> notifyFloatPicture(uid));
    }
    public final void dispatchCopyLink(){
        ThreadDispatcher.getInstance().postMain(()-> notifyCopyLiveLink());
    }
    public final void dispatchHelp(){
        ThreadDispatcher.getInstance().postMain(()-> notifyHelp());
    }
    public final void dispatchSettings(){
        ThreadDispatcher.getInstance().postMain(()-> notifySettings());
    }
    public final void dispatchShareLive(){
        ThreadDispatcher.getInstance().postMain(()-> notifyShareLive());
    }
    public final void dispatchTipOff(){
        ThreadDispatcher.getInstance().postMain(()-> notifyTipOff());
    }
    public final void dispatchMasterPicture(long uid){
        ThreadDispatcher.getInstance().postMain(()-> notifyMasterPicture(uid));
    }

    /**
     * Each notify loop calls one callback on every registered listener, in HashSet iteration
     * order, which is unspecified.
     */
    private void notifyArSetting() {
        for (LiveActionListener listener : listeners
        ) {
            listener.arSetting();
        }
    }

    private void notifyFloatPicture(long uid) {
        for (LiveActionListener listener : listeners
        ) {
            listener.onFloatPicture(uid);
        }
    }

    private void notifyCopyLiveLink() {
        for (LiveActionListener listener : listeners
        ) {
            listener.copyLiveLink();
        }
    }

    private void notifyHelp() {
        for (LiveActionListener listener : listeners
        ) {
            listener.help();
        }
    }

    private void notifySettings() {
        for (LiveActionListener listener : listeners
        ) {
            listener.onSettings();
        }
    }

    private void notifyShareLive() {
        for (LiveActionListener listener : listeners
        ) {
            listener.shareLive();
        }
    }

    private void notifyTipOff() {
        for (LiveActionListener listener : listeners
        ) {
            listener.onTipOff();
        }
    }

    /**
     * uid is the value handleFlutterAction read, or 0 when the action JSON had none.
     */
    private void notifyMasterPicture(long uid) {
        for (LiveActionListener listener : listeners
        ) {
            listener.onMasterPicture(uid);
        }
    }
}
