/*
 * Provides contact lookup, display helpers and network requests for a chat client's contacts,
 * built on FriendCache, FriendsDao and the group app and group card caches, with robots resolved
 * through their group's apps. Static helpers turn stored online and client statuses into badge
 * drawables and turn an employee start date into a tenure string. Contact queries go out through
 * NetManager with this singleton as receiver; onReceivedMessage stores returned contacts, then
 * announces them through UIEvent and to Flutter. requestedImids, pendingRequestIds and
 * ContactLogic's requestLevels map are shared between the senders and that handler, so a query's
 * sequence id must be registered before its reply can be accepted. Several checks treat
 * PROXY_USER_ID and the signed-in user's id as the same person.
 */
package com.baidu.hi.logic;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import app.feature.MiscToggles;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.baidu.hi.HiApplication;
import com.baidu.hi.R;
import com.baidu.hi.cache.EmployeeCache;
import com.baidu.hi.cache.FriendBdidCache;
import com.baidu.hi.cache.FriendCache;
import com.baidu.hi.eapp.entity.EmployeeAttrEntity;
import com.baidu.hi.eapp.entity.json.MedalsEntity;
import com.baidu.hi.eapp.logic.CorpLogic;
import com.baidu.hi.eapp.logic.EmployeeLogic;
import com.baidu.hi.entity.Friend;
import com.baidu.hi.entity.User;
import com.baidu.hi.flutter.base.HostToFlutterRouter;
import com.baidu.hi.flutter.base.Pigeon;
import com.baidu.hi.group.bean.GroupApp;
import com.baidu.hi.net.CommandReceiver;
import com.baidu.hi.net.MessageHelper;
import com.baidu.hi.net.NetManager;
import com.baidu.hi.utils.CommonUtil;
import com.baidu.hi.utils.DrawableUtils;
import app.image5.ThumbManager;
import app.imageload.ImageRequest2;
import com.baidu.hi.utils.LogUtil;
import com.baidu.hi.utils.StringCheckUtils;
import com.baidu.hi.utils.TaskExecutor;
import com.baidu.hi.utils.UIEvent;

import app.db.BaseDao;
import app.db.FriendsDao;

import app.cache2.GroupAppLogic;
import app.cache2.GroupCardManager;

import app.command.ContactQueryCommand;
import app.command.FindFriendCommand;
import app.response.FindFriendResponse;
import com.baidu.hi.bean.command.QueryBothListCommand;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import app.command.FriendListChangeCommand;
import app.db.GroupMemberDao;
import app.command.FriendQTypeCommand;
import app.command.ProtocolRequest;

import app.response.BaseResponse2;
import app.response.ContactQueryResponse;
import app.response.ExtraParamsResponse;

import app.config10.ImageResult;

import luckymoney.callback.UserListCallback;

import account2.AccountManager2;

import app.calratro.FlutterCommonEvents;

import voip.fvideo.FVideoIntentLogic;

import java.io.File;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * 好友的业务逻辑
 */
public class FriendLogic implements CommandReceiver, HiDnsCallback {
    public static final String TAG = "FriendLogic";

    public static final int STATUS_NONE = 0;

    public static final int DEFAULT_TYPE = 2;

    /**
     * Milliseconds of the last clearing of requestedImids by requestContactInfo or
     * requestContactInfos; starting at 0, the first such call always clears the list and sets the
     * timer.
     */
    public long lastClearTime;

    /**
     * Fixed contact ids used below: PROXY_USER_ID is swapped with the signed-in user's id in
     * mapProxyId, containsUser and isSameOrProxyUser, and SPECIAL_SERVICE_ID is never eligible for
     * display.
     */
    public final static long UID_ASSISTANT = 3950000059L;
    public final static long SPECIAL_SERVICE_ID = 2248282820L;
    public final static long PROXY_USER_ID = 3940000000L;

    /**
     * 综合本地化缓存的【在线状态】和【客户端登录状态】，给出合适的头像底部状态（徽章）
     */
    public static int resolveStatusIcon(boolean isIdentityBlocked, int friendStatus, int friendClientStatus) {
        int iconRes;
        // A blocked identity takes precedence over every status. Otherwise status 1 is refined by
        // the client status, e.g. client status 6 gives the pad badge and 4 the phone badge, while
        // any other status goes through getStatusIconRes.
        if(isIdentityBlocked){
            iconRes = R.drawable.iv_status_block;
        } else {
            // 在线 + 更细化的客户端终端类型，考虑移动端或其他
            iconRes = friendStatus == 1 ? getTerminalIconRes(friendClientStatus) : getStatusIconRes(friendStatus);
        }
        // When this app itself is offline, any computed badge is replaced by the offline badge, so
        // an online contact shows offline; only the block badge survives this override.
        if(HiApplication.getAppStatus() == HiApplication.AppStatus.OFFLINE && !isIdentityBlocked){
            return R.drawable.iv_status_offline;
        }
        return iconRes;
    }

    // 正在请求的联系人imid
    public final List<Long> requestedImids = Collections.synchronizedList(new ArrayList<Long>());
    //请求好友信息的请求id
    public final List<Integer> pendingRequestIds = Collections.synchronizedList(new ArrayList<Integer>());

    /**
     * Volatile so that the double-checked locking in getInstance never hands another thread a
     * partly constructed instance.
     */
    public static volatile FriendLogic instance;

    /**
     * The first check skips locking once the instance exists; the second, inside the class lock,
     * stops two threads that both saw null from creating two instances.
     */
    public static FriendLogic getInstance() {
        if (instance == null) {
            synchronized (FriendLogic.class) {
                if (instance == null) {
                    instance = new FriendLogic();
                }
            }
        }
        return instance;
    }

    /**
     * 在线状态图标缓存
     */
    public static Drawable ONLINE_DRAWABLE, BUSY_DRAWABLE, LEAVE_DRAWABLE, INVISIBLE_DRAWABLE, INVALID_DRAWABLE;

    /**
     * Collects each medal's small icon in list order; a null or empty input yields a new empty
     * list, never null.
     */
    public static List<String> getMedalIcons(List<MedalsEntity> medalsEntityList) {
        List<String> medalsList = new ArrayList<>();
        if (medalsEntityList != null && medalsEntityList.size() > 0) {
            for (MedalsEntity medal : medalsEntityList) {
                medalsList.add(medal.getIcon_small());
            }

        }
        return medalsList;
    }

    /**
     * 从游标中取出显示名称
     *
     * @param cursor 数据库的游标
     * @return 名字
     */
    public static String getDisplayNameFromCursor(Cursor cursor) {
        // Precedence is monickername, then nickname, then baiduid, with null and empty both
        // falling through, so a row with monickername "" and nickname "x" returns formatName("x").
        // The cursor must be positioned on a row that has all three columns.
        String monickername = cursor.getString(cursor.getColumnIndex("monickername"));
        String nickname = cursor.getString(cursor.getColumnIndex("nickname"));
        String name = cursor.getString(cursor.getColumnIndex("baiduid"));
        if (monickername != null && !monickername.isEmpty()) {
            return CommonUtil.formatName(monickername);
        } else if (nickname != null && !nickname.isEmpty()) {
            return CommonUtil.formatName(nickname);
        } else {
            return CommonUtil.formatName(name);
        }
    }

    /**
     * Only consulted for contacts whose status is 1 (see resolveStatusIcon); any client status
     * other than 4, 5 and 6 falls back to the generic online badge.
     */
    public static int getTerminalIconRes(int cs) {
        switch (cs) {
            case 4:
            case 5:
                // 手机端
                return R.drawable.iv_status_phone;
            case 6:
                // PAD
                return R.drawable.iv_status_ipad;
            default:
                return R.drawable.iv_status_online;
        }
    }

    /**
     * Statuses outside 1, 2, 3, 4 and 6 (including 0 and 5) fall to the offline badge.
     */
    public static int getStatusIconRes(int status) {
        int ret = R.drawable.iv_status_offline;
        switch (status) {
            case 1:
                ret = R.drawable.iv_status_online;
                break;
            case 2:
                ret = R.drawable.iv_status_busy;
                break;
            case 3:
                ret = R.drawable.iv_status_leave;
                break;
            case 4:
                ret = R.drawable.iv_status_invisible;
                break;
            case 6:
                ret = R.drawable.iv_status_invalid;
                break;
            default:
                break;
        }

        // The invalid badge is only meaningful inside a corporation; a user without one sees
        // status 6 as offline.
        if (ret == R.drawable.iv_status_invalid && !CorpLogic.getInstance().hasCorp()) {
            ret = R.drawable.iv_status_offline;
        }

        return ret;
    }

    /**
     * Each drawable is loaded once with the context of the first call and kept in a static field,
     * so later calls share the same Drawable object and ignore their context. Unlike
     * getStatusIconRes, status 6 is not downgraded here and unknown statuses return null instead
     * of an offline drawable.
     */
    @Nullable
    public static Drawable getStatusDrawable(Context context, int friendStatus) {
        Drawable drawable;
        switch (friendStatus) {
            case 1:
                if (ONLINE_DRAWABLE == null) {
                    ONLINE_DRAWABLE = DrawableUtils.getDrawable(context, R.drawable.iv_status_online);
                }
                drawable = ONLINE_DRAWABLE;
                break;
            case 2:
                if (BUSY_DRAWABLE == null) {
                    BUSY_DRAWABLE = DrawableUtils.getDrawable(context, R.drawable.iv_status_busy);
                }
                drawable = BUSY_DRAWABLE;
                break;
            case 3:
                if (LEAVE_DRAWABLE == null) {
                    LEAVE_DRAWABLE = DrawableUtils.getDrawable(context, R.drawable.iv_status_leave);
                }
                drawable = LEAVE_DRAWABLE;
                break;
            case 4:
                if (INVISIBLE_DRAWABLE == null) {
                    INVISIBLE_DRAWABLE = DrawableUtils.getDrawable(context, R.drawable.iv_status_invisible);
                }
                drawable = INVISIBLE_DRAWABLE;
                break;
            case 6:
                if (INVALID_DRAWABLE == null) {
                    INVALID_DRAWABLE = DrawableUtils.getDrawable(context, R.drawable.iv_status_invalid);
                }
                drawable = INVALID_DRAWABLE;
                break;
            default:
                drawable = null;
        }

        return drawable;
    }

    /**
     * 返回某年某月的天数
     *
     * @param year  年
     * @param month 月（1-12）
     * @return 该月的天数
     */
    public static int getDaysInMonth(int year, int month) {
        // Month is 1 to 12 as in the javadoc; any other value returns 0, which formatWorkDuration
        // would then compare against the current day.
        switch (month) {
            case 1:
            case 3:
            case 5:
            case 7:
            case 8:
            case 10:
            case 12:
                return 31;
            case 4:
            case 6:
            case 9:
            case 11:
                return 30;
            case 2:
                // February is decided by the day-of-year of December 31 in the given year: 366
                // means a leap year and 29 days, 365 means 28.
                Calendar calendar = Calendar.getInstance();
                calendar.set(year, Calendar.DECEMBER, 31);
                int value = calendar.get(Calendar.DAY_OF_YEAR);
                if (value == 366)
                    return 29;
                else
                    return 28;
            default:
                return 0;
        }
    }

    /**
     * Tells Flutter that contact imid (chat type 1) has a honor frame at the given local path by
     * broadcasting a "head_update" message with a JSON body, so Flutter can redraw the head.
     */
    public static void notifyHonorPhotoUpdated(long imid, String honorPhotoFrame, ImageResult imageResult) {
        LogUtil.d(TAG, imid + "的荣誉相框没有下载完，现在下载，然后通知flutter刷新");
        JSONObject json = new JSONObject();
        json.put("chat_id", imid);
        json.put("chat_type", 1);
        json.put("honor_photo_frame_path", honorPhotoFrame);
        Pigeon.FlutterMessage message = new Pigeon.FlutterMessage();
        message.setTitle("head_update");
        message.setBody(json.toJSONString());
        HostToFlutterRouter.getInstance().broadcastFlutterMessage(message);
    }

    /**
     * Starts a download only when no file exists at honorPhotoFrame; an existing file means
     * nothing is sent. When the download completes, Flutter is notified with the same path.
     */
    public void ensureHonorPhoto(long imid, String honorMD5, String honorPhotoFrame) {
        File honorPhotoFile = new File(honorPhotoFrame);
        //如果荣誉相框没有下载
        if (!honorPhotoFile.exists()) {
            ThumbManager.getInstance().downloadHead(new ImageRequest2(honorMD5, true, 4, imid), imageResult -> notifyHonorPhotoUpdated(imid, honorPhotoFrame, imageResult));
        }
    }


    /**
     * Synchronous lookup; isHideRobot is passed straight as resolveFriend's returnRobotIfMissing,
     * so true returns a robot entry and false returns null for a robot id.
     */
    public Friend getFriendOrRobotOptional(long imid, long gid, boolean isHideRobot) {
        return resolveFriend(imid, gid, isHideRobot, true);
    }

    /**
     * Passes false through getFriendOrRobotOptional, so robot ids always give null here.
     */
    public Friend getFriendNoRobot(long imid, long gid) {
        return getFriendOrRobotOptional(imid, gid, false);
    }

    /**
     * Same as getFriendOrRobotOptional with true: robots come back as built entries, people from
     * the synchronous cache.
     */
    public Friend getFriendOrRobot(long imid, long gid) {
        return resolveFriend(imid, gid, true, true);
    }

    public Friend getCachedFriendSync(long imid) {
        return FriendCache.getInstance().getFriendSync(imid);
    }

    /** The cached contact when it belongs to a corporation (has a corp id), else null. */
    public Friend getCorpFriend(long imid) {
        Friend friend = getCachedFriendSync(imid);
        return friend != null && friend.getCorpId() > 0 ? friend : null;
    }

    public Friend getFriendByBdidCached(String baiduid) {
        return FriendBdidCache.getInstance().getFriendByBdid(baiduid);
    }

    public Friend getFriendAsyncCached(long imid) {
        return FriendCache.getInstance().getFriendAsync(imid);
    }

    /**
     * Robots are detected first and never looked up in FriendCache: a robot gets a new Friend
     * filled from its group app's logo and name, or null when the group gid has no such app, or
     * null outright when returnRobotIfMissing is false.
     */
    public final Friend resolveFriend(long imid, long gid, boolean returnRobotIfMissing, boolean syncOnly) {
        Friend qFriend;
        ChatLogic.getInstance();
        if (ChatLogic.isRobot(imid)) {
            if (!returnRobotIfMissing) {
                return null;
            }
            LogUtil.d(TAG, "是机器人的 gid->" + gid + " imid->" + imid);
            GroupApp robot = GroupAppLogic.getInstance().getGroupApp(gid, imid);
            if (robot != null) {
                LogUtil.d(TAG, "找到机器人");
                Friend friend = new Friend();
                friend.imId = imid;
                friend.headMd5 = robot.getLogo();
                friend.displayName = robot.getName();
                friend.nickName = robot.getName();
                friend.nickName = robot.getName();
                return friend;
            }
            LogUtil.d(TAG, "没找到");
            return null;
        }
        // syncOnly picks FriendCache.getFriendSync or getFriendAsync; either may return null,
        // which is passed back unchanged.
        if (syncOnly) {
            qFriend = FriendCache.getInstance().getFriendSync(imid);
        } else {
            qFriend = FriendCache.getInstance().getFriendAsync(imid);
        }
        if (qFriend == null) {
            return null;
        }
        GroupCardManager cardManager = GroupCardManager.getInstance();
        // The head info of gid's group card for this member is set on the Friend returned by the
        // cache before it is handed back.
        qFriend.setHeadInfo(cardManager.getHeadInfo(gid, imid));
        return qFriend;
    }

    /**
     * 根据入职日期计算工龄，并返回对应文案
     *
     * @param year        入职日期，格式 yyyyMMdd
     * @param mContext    上下文
     * @param currentTime 当前时间
     * @return 工龄文案
     */
    public static String formatWorkDuration(String year, Context mContext, long currentTime) {
        // year must be yyyyMMdd digits: a shorter string throws StringIndexOutOfBoundsException
        // and non-digits throw NumberFormatException. Tenure is measured up to the day after
        // currentTime, so it counts today in full. Example: start day 15 of month 3 in year Y,
        // today day 13 of month 3 in Y+2: reference day 14 is before 15, so a month is borrowed
        // (month 2), then a year (month 14, Y+1), giving 1 year and 11 months.
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(currentTime);

        int currentDay = calendar.get(Calendar.DAY_OF_MONTH);
        int currentYear = calendar.get(Calendar.YEAR);
        int currentMonth = calendar.get(Calendar.MONTH) + 1;

        int day = Integer.parseInt(year.substring(6, 8));
        int startYear = Integer.parseInt(year.substring(0, 4));
        int startMonth = Integer.parseInt(year.substring(4, 6));

        int currentMonthDay = getDaysInMonth(currentYear, currentMonth);

        // On the last day of the current month the reference date rolls to day 1 of the next
        // month, and from December to January of the next year.
        if (currentMonthDay == currentDay) {
            currentDay = 1;
            currentMonth++;
            if (currentMonth > 12) {
                currentMonth = 1;
                currentYear++;
            }
        } else {
            currentDay = currentDay + 1;
            // When tomorrow is the last day of this month and the start day was the last day of
            // its own month, the reference day snaps to the start day. Example: start day 31 of a
            // 31-day month, today day 29 of a 30-day month: tomorrow is 30, the snap makes it 31,
            // differDay is 0, and the month counts as complete.
            if (currentMonthDay == currentDay && getDaysInMonth(startYear, startMonth) == day) {
                currentDay = day;
            }
        }

        int differDay = currentDay - day;

        // Borrow a month when the reference day is still before the start day of the month.
        if (differDay < 0)
            currentMonth--;

        int differMonth = currentMonth - startMonth;

        // A negative month difference borrows a year, turning the month into a 13 to 24 range
        // before the final subtraction.
        if (differMonth < 0) {
            currentMonth += 12;
            currentYear--;
        }
        int differYear = currentYear - startYear;

        // Recomputed because currentMonth may have changed in the borrow above.
        differMonth = currentMonth - startMonth;

        // Under one year with zero months returns the not-enough string; otherwise singular or
        // plural unit strings are chosen by whether the count is above 1.
        if (differYear == 0) {
            if (differMonth == 0)
                return mContext.getString(R.string.entry_time_not_enough);
            else
                return new StringBuilder().append(differMonth)
                        .append(differMonth > 1 ? mContext.getString(R.string.entry_time_months) : mContext.getString(R.string.entry_time_month)).toString();
        } else {
            if (differMonth == 0)
                return new StringBuilder().append(differYear)
                        .append(differYear > 1 ? mContext.getString(R.string.entry_time_years) : mContext.getString(R.string.entry_time_year)).toString();
            else
                return new StringBuilder().append(differYear)
                        .append(differYear > 1 ? mContext.getString(R.string.entry_time_years) : mContext.getString(R.string.entry_time_year)).append(mContext.getString(R.string.entry_time_and)).append(differMonth)
                        .append(differMonth > 1 ? mContext.getString(R.string.entry_time_months) : mContext.getString(R.string.entry_time_month)).toString();
        }
    }

    /**
     * Uses only the first attribute named "度龄" with a non-empty value; returns null when there is
     * none. employeeAttributes must not be null.
     */
    public static String getWorkDurationText(List<EmployeeAttrEntity> employeeAttributes, Context context,
                                             long currentTime) {
        String duration = null;
        for (EmployeeAttrEntity employeeAttr : employeeAttributes) {
            if (TextUtils.equals(employeeAttr.getName(), "度龄")
                    && StringCheckUtils.isNotEmpty(employeeAttr.getValue())) {
                duration = formatWorkDuration(employeeAttr.getValue(), context, currentTime);
                break;
            }
        }

        return duration;
    }

    /**
     * 获取指定id的q_type类型
     *
     * @param id id
     */
    public void fetchFriendQType(long id) {
        // The reply is handled in onReceivedMessage as an ExtraParamsResponse and, with code 200,
        // applied by handleQTypeUpdate.
        LogUtil.d(TAG, "getFriendQtype id is " + id);
        FriendQTypeCommand command = new FriendQTypeCommand(id);
        NetManager.getInstance().sendCommand(command, this);
    }


    @Override
    public void onReceivedMessage(@NonNull BaseResponse2 response, @Nullable ProtocolRequest request) {
        // Replies are routed by response type; a ContactQueryResponse is processed only when its
        // seq is in pendingRequestIds, i.e. it answers a request from requestContactInfo or
        // requestContactInfos, and any other is ignored.
        if (response instanceof FindFriendResponse) {
            onFindFriendResult((FindFriendResponse) response);
        } else if (response instanceof ExtraParamsResponse) {
            LogUtil.d(TAG, "==========>friend::q_type");
            if (response.code == 200) {
                ExtraParamsResponse exParam = (ExtraParamsResponse) response;
                handleQTypeUpdate(exParam);
            }
        } else if (response instanceof ContactQueryResponse) {
            if (pendingRequestIds != null && pendingRequestIds.contains(response.seq)) {
                final BaseResponse2 response1Final = response;
                Runnable runnable = new Runnable() {
                    @Override
                    public void run() {
                        ContactQueryResponse imResponse = (ContactQueryResponse) response1Final;
                        List<Friend> friends = imResponse.contacts;
                        int isFirst = -1;
                        // The level registered with the request (11 from requestContactInfo(s)) is
                        // removed and passed to insertOrUpdateFriends; -1 is used when no level
                        // was registered. Removing it keeps requestLevels from growing with
                        // answered requests.
                        if (response1Final.seq != null && ContactLogic.getInstance().requestLevels.containsKey(response.seq)) {
                            isFirst = ContactLogic.getInstance().requestLevels.remove(response.seq);
                        }
                        // The seq is dropped before the empty check, so an empty reply still
                        // clears its pending entry.
                        pendingRequestIds.remove(response.seq);
                        if (friends == null || friends.isEmpty()) {
                            return;
                        }
                        final List<Friend> friendsUpdated = friends;
                        try {
                            // A failed database write is only logged; the UI events and the
                            // Flutter update below still go out with the received contacts.
                            FriendsDao.getInstance().insertOrUpdateFriends(friendsUpdated, isFirst);
                        } catch (Exception e) {
                            LogUtil.e(TAG, "", e);
                        }
                        // The whole updated list goes out once as one event, then each contact is
                        // announced on further events with a friend_id bundle or the Friend
                        // itself.
                        UIEvent.getInstance().send(88, 0, 0, friendsUpdated, null);
                        // 外部消息通知
                        List<Object> jsonArray = new ArrayList<>();
                        for (Friend friend : friendsUpdated) {
                            jsonArray.add(FVideoIntentLogic.buildContactJson(friend));
                            long imid = friend.imId;
                            Bundle dataBundle = new Bundle();
                            dataBundle.putLong("friend_id", imid);
                            UIEvent.getInstance().send(36886, 0, 0, null, dataBundle);
                            UIEvent.getInstance().send(131080, 0, 0, friend, null);
                            UIEvent.getInstance().sendBundle(4164, dataBundle);
                            // 本地没有员工信息时拉取
                            if (EmployeeCache.getInstance().getCachedEmployee(imid) == null) {
                                // Employee details are fetched only for contacts with no cached
                                // employee record, so repeat replies do not refetch known
                                // employees.
                                EmployeeLogic.getInstance().fetchEmployee(imid);
                            }
                        }
                        // Flutter receives one JSON array covering every contact in this reply,
                        // after the loop.
                        FlutterCommonEvents.onUserInfoUpdate(JSON.toJSONString(jsonArray));
                    }
                };
                TaskExecutor.getInstance().execute(runnable);
            }
        }
    }

    public final void handleQTypeUpdate(ExtraParamsResponse exParam) {
        ContentValues values;
        // queryParam carries the contact id; 0 is skipped, and only an existing local row is
        // updated, so q_type for unknown contacts is dropped.
        long friendId = exParam.queryParam;
        if (friendId != 0) {
            Friend oldFriend = FriendsDao.getInstance().getById(friendId);
            // 本地已有该好友时更新 q_type
            if (oldFriend != null) {
                oldFriend.qType = exParam.requestType;
                values = new ContentValues();
                values.put("q_type", exParam.requestType);
                FriendsDao.getInstance().updateWhereLong(values, "_id", friendId);
            }
        }
    }

    public String getHonorMd5(long im_id) {
        // Returns "" whenever honor icons are not visible to the signed-in user or the contact or
        // its honor is missing.
        if (isHonorVisible()) {
            Friend friend = ContactResolver.getUser(im_id);
            if (friend != null && friend.getHonor() != null) {
                return friend.getHonor().getHonorMD5AndType();
            }
        }
        return "";
    }

    public boolean isHonorVisible() {
        // The signed-in user must be present, since the log line reads it before any check.
        // Visibility needs employee info, the honor toggle, corporation manager rights and a
        // person type of 1, 2, 5 or 6.
        User user = AccountManager2.getInstance().getNowUser();
        LogUtil.d(TAG, "isShowHonor:" + MiscToggles.isShowHonorIconEnabled() + " persontype:" + (user.getEmployeeInfo() == null ? "null" : user.getEmployeeInfo().getPersonType()));
        if (user.getEmployeeInfo() != null && MiscToggles.isShowHonorIconEnabled() && CorpLogic.getInstance().isCorpManager() &&
                (user.getEmployeeInfo().getPersonType() == 1 || user.getEmployeeInfo().getPersonType() == 2 || user.getEmployeeInfo().getPersonType() == 5 || user.getEmployeeInfo().getPersonType() == 6)) {
            return true;
        }
        return false;
    }

    /**
     * Writes only the identity column of the stored row; unlike updateFriendRelation, the cached
     * Friend is left as is.
     */
    public void updateIdentity(long id, int identity) {
        ContentValues values = new ContentValues();
        values.put("identity", identity);
        FriendsDao.getInstance().updateWhereLong(values, "_id", id);
    }

    public void requestContactInfo(long imid) {
        //1分钟清除一次请求列表
        if (lastClearTime + 60 * 1000 < System.currentTimeMillis()) {
            //将上次记录的清除
            requestedImids.clear();
            lastClearTime = System.currentTimeMillis();
        }

        if (!requestedImids.contains(imid)) {
            List<Friend> imids = new ArrayList<Friend>();
            Friend friend = new Friend();
            friend.imId = imid;
            imids.add(friend);
            ContactQueryCommand iMUserInfoCommand = new ContactQueryCommand(imids);
            // The returned sequence id is recorded in pendingRequestIds so that onReceivedMessage
            // accepts the reply, and level 11 is stored under it for insertOrUpdateFriends.
            int reqId0 = NetManager.getInstance().sendCommand(iMUserInfoCommand, this);
            pendingRequestIds.add(reqId0);
            ContactLogic.getInstance().requestLevels.put(reqId0, 11);
            requestedImids.add(imid);
        }
    }

    /**
     * Sends one batched query for the ids not already requested in the current window. Example:
     * input [5, 5, 7] with 7 already requested sends one query for 5, because each id is marked
     * requested as soon as it is picked. Nothing is sent when every id was already requested.
     */
    public void requestContactInfos(List<Long> imids) {
        //1分钟清除一次请求列表
        if (lastClearTime + 60 * 1000 < System.currentTimeMillis()) {
            //将上次记录的清除
            requestedImids.clear();
            lastClearTime = System.currentTimeMillis();
        }
        List<Friend> notQueryFriends = new ArrayList<Friend>();
        for (Long id : imids) {
            if (requestedImids.contains(id)) {
                continue;
            } else {
                Friend friend = new Friend();
                friend.imId = id;
                notQueryFriends.add(friend);
                //只把未请求的加入已请求列表
                requestedImids.add(friend.imId);
            }
        }
        if(!notQueryFriends.isEmpty()){
            ContactQueryCommand iMUserInfoCommand = new ContactQueryCommand(notQueryFriends);
            int reqId0 = NetManager.getInstance().sendCommand(iMUserInfoCommand, this);
            pendingRequestIds.add(reqId0);
            ContactLogic.getInstance().requestLevels.put(reqId0, 11);
        }
    }

    /**
     * Swaps the signed-in user's id and PROXY_USER_ID in both directions; any other id comes back
     * unchanged.
     */
    public long mapProxyId(long imid) {
        // 代理人与自己处理
        long result = imid;
        if (imid == AccountManager2.getInstance().getUserIdValue()) {
            return PROXY_USER_ID;
        } else if (imid == PROXY_USER_ID) {
            return AccountManager2.getInstance().getUserIdValue();
        }
        return result;
    }

    public Friend getOrCreateFriend(long imid, String baiduid, String nt9Hid, String bid) {
        // Looks only in the local database. A missing contact gets a placeholder row with baiduid
        // as nick name and nt9Hid as head md5, and a contact query is sent to fill in the rest.
        Friend friend = FriendLogic.getInstance().findFriendLocal(imid);

        // 找不到，先插入一条
        if (friend == null) {
            // 插入一条只有基本信息的数据
            friend = new Friend();
            friend.imId = imid;
            friend.nickName = baiduid;
            friend.headMd5 = nt9Hid;
            FriendsDao.getInstance().insertEntity(friend);
            requestContactInfo(imid);
        }
        return friend;
    }

    /**
     * Command keys routed to this receiver: q_type, contact query and find friend, three entries.
     */
    @Override
    public List<String> getExpectedCommandKeys() {
        List<String> commands = new ArrayList<>(2);
        commands.add(FriendQTypeCommand.getCommandKey());
        commands.add(ContactQueryCommand.commandName());
        commands.add(FindFriendCommand.getCommandKey());
        return commands;
    }

    /** The answer to sendFindFriend: the signed-in user (99), the contact found with its card (89), or no one (96). */
    public void onFindFriendResult(FindFriendResponse response) {
        if (response.code != 200 || response.imId <= 0) {
            UIEvent.getInstance().sendEmpty(96);
        } else if (response.imId == AccountManager2.getInstance().getUserIdValue()) {
            UIEvent.getInstance().sendArg1(99, 1);
        } else {
            List<Long> ids = new ArrayList<>();
            ids.add(response.imId);
            // Event 89 or 96 is sent from fetchUsers' callback, not from this call itself.
            ContactLogic.getInstance().fetchUsers(friend -> {
                if (friend == null) {
                    UIEvent.getInstance().sendEmpty(96);
                } else {
                    UIEvent.getInstance().send(89, 0, 0, friend, null);
                }
            }, ids);
        }
    }

    @Override
    public void onComplete() {
        requestedImids.clear();
    }

    @Override
    public void onTimeout(ProtocolRequest command) {
        // The timed-out request is handed to MessageHelper.dispatchMessage together with this
        // receiver.
        MessageHelper.dispatchMessage(this, command);
    }

    public boolean isEligibleForDisplay(int scene, long imid){
        // Scenes 2 and 6 pass regardless of imid, scene 7 never passes, and any other scene passes
        // only for a non-zero imid; e.g. scene 1 with imid 0 returns false.
        boolean isContact = (scene != 2 && scene != 6 && scene != 7 && imid != 0) || scene == 6 || scene == 2;

        if (!isContact) {
            return false;
        }

        if(FriendLogic.getInstance().isSpecialServiceId(imid)){
            return false;
        }

        // Relation 0 (unknown) or 2 (stranger): shown when the contact is not cached, or when it
        // is not blocked, outside the user's corporation and has identity 0.
        int relation = resolveRelation(imid, scene);
        if ((relation == 0 || relation == 2)) {
            Friend friend = FriendCache.getInstance().getFriendSync(imid);
            if(friend != null && ContactLogic.isBlocked(imid)){
                return false;
            }
            return friend == null || (!CorpLogic.getInstance().isMyCorp(friend.getCorpId()) && friend.getIdentity() == 0);
        } else {
            // Friends (1) and employees (3) are shown only when cached and not blocked.
            Friend friend = FriendCache.getInstance().getFriendSync(imid);
            return (friend != null && !ContactLogic.isBlocked(imid));
        }
    }

    /**
     * A null or empty list gives false. The signed-in user and PROXY_USER_ID count as the same id,
     * so a list holding the user's id contains PROXY_USER_ID too.
     */
    public boolean containsUser(List<Long> imids, long imid) {
        if (imids != null && !imids.isEmpty()) {
            if (imids.contains(imid)) {
                return true;
            }
            if (imids.contains(AccountManager2.getInstance().getUserIdValue()) && imid == PROXY_USER_ID) {
                return true;
            }
            if (imids.contains(PROXY_USER_ID) && imid == AccountManager2.getInstance().getUserIdValue()) {
                return true;
            }
        }
        return false;
    }

    /**
     * String form of containsUser; a null id throws once the plain contains check fails on a
     * non-empty list.
     */
    public boolean containsUserId(List<String> ids, String id) {
        if (ids != null && !ids.isEmpty()) {
            if (ids.contains(id)) {
                return true;
            }
            if (ids.contains(String.valueOf(AccountManager2.getInstance().getUserIdValue())) && id.equals(String.valueOf(PROXY_USER_ID))) {
                return true;
            }
            if (ids.contains(String.valueOf(PROXY_USER_ID)) && id.equals(String.valueOf(AccountManager2.getInstance().getUserIdValue()))) {
                return true;
            }
        }
        return false;
    }

    public int resolveRelation(long imid, int scene){
        // Scene 7 always reports a friend. Otherwise employees win first, so an employee who is
        // also an accepted friend gives 3; an accepted cached friend gives 1, a cached identity 0
        // gives 2, and anything else, including an uncached contact, gives 0.
        if (scene == 7) {
            return 1;
        }
        if (ContactLogic.isEmployee(imid)) {
            return 3;
        } else {
            // 判断是否好友
            Friend cacheFriend = FriendLogic.getInstance().getCachedFriendSync(imid);
            if (cacheFriend != null && cacheFriend.isFriendAccepted()) {
                return 1;
            }
            // 判断是否陌生人
            if (cacheFriend != null && cacheFriend.getIdentity() == 0) {
                return 2;
            } else {
                return 0;
            }
        }
    }

    public boolean isSameOrProxyUser(long a, long b){
        // Symmetric: true for equal ids or for the signed-in user paired with PROXY_USER_ID in
        // either order.
        boolean sameUser = a == b;
        if(sameUser){
            return true;
        }

        // 检查是否是代理人和当前登录的自己A账号的关系
        long selfUid = AccountManager2.getInstance().getUserIdValue();
        boolean isProxy = a == selfUid && b == PROXY_USER_ID;
        if(isProxy){
            return true;
        }

        // 同样处理B账号作为代理人
        isProxy = a == PROXY_USER_ID && b == selfUid;
        return isProxy;
    }

    public void resetFlags(){
        // Only stored rows are reset here; FriendCache is not touched by this method.
        FriendsDao.getInstance().resetSecondAndThirdFlags();
    }

    public void removeFriendIfPresent(long imid) {
        // Database only; removeFriend also evicts the contact from FriendCache.
        Friend saveFriend = FriendsDao.getInstance().getFriendById(imid);
        // 存在时才删除
        if (saveFriend != null) {
            FriendsDao.getInstance().deleteById(imid);
        }
    }

    public boolean isSelfOrProxyId(long imid){
        return imid == AccountManager2.getInstance().getUserIdValue() || imid == PROXY_USER_ID;
    }

    public boolean isSpecialServiceId(long imid){
        return imid == SPECIAL_SERVICE_ID;
    }

    /** 根据消息源，联系人属性判断是否要隐藏联系人。
     * @return true 为需要隐藏该联系人，false 为不隐藏 */
    public boolean shouldHide(int event, long imid){
        // Event 7 always hides. Any other event checks eligibility with scene 1, so the event
        // value does not otherwise change the display rules.
        boolean needHide = event == 7;
        if (needHide) {
            return true;
        }
        if (!isEligibleForDisplay(1, imid)) {
            return true;
        }
        return false;
    }

    public void removeFriends(List<Long> imids) {
        // Database only; imids must not be null.
        FriendsDao.getInstance().deleteByIdObjects(imids.toArray(new Long[0]));
    }

    public List<Friend> queryFriendList(String selection, String[] selectionArgs, String orderBy){
        // With no DAO instance these queries return the shared immutable empty list; selection
        // text is passed through as given, with its values bound from selectionArgs.
        return FriendsDao.getInstance() == null ? Collections.EMPTY_LIST : FriendsDao.getInstance().queryFriends(selection, selectionArgs, orderBy);
    }

    public List<Friend> queryContactsList(String selection, String[] selectionArgs, String orderBy){
        return FriendsDao.getInstance() == null ? Collections.EMPTY_LIST : FriendsDao.getInstance().queryContacts(selection, selectionArgs, orderBy, false);
    }

    public List<Friend> queryContactsFreshList(String selection, String[] selectionArgs, String orderBy){
        return FriendsDao.getInstance() == null ? Collections.EMPTY_LIST : FriendsDao.getInstance().queryContactsFresh(selection, selectionArgs, orderBy);
    }

    @Nullable
    public Friend getFriendById(long imid){
        return FriendsDao.getInstance().getFriendById(imid);
    }

    @Nullable
    public Friend findFriendLocal(long imid) {
        BaseDao dao = FriendsDao.getInstance();
        return (dao == null) ? null : (Friend) dao.getById(imid);
    }

    /**
     * Local-first: a stored row is returned right away; otherwise a contact query is sent (subject
     * to the request window) and null is returned, so callers must wait for the update events.
     */
    public Friend getFriendOrFetch(long imid) {
        BaseDao dao = FriendsDao.getInstance();
        if (dao != null) {
            Friend local = (Friend) dao.getById(imid);
            if (local != null) {
                return local;
            }
        }
        requestContactInfo(imid);
        return null;
    }

    public Friend findFriendByBaiduId(String baiduid) {
        BaseDao dao = FriendsDao.getInstance();
        // 转义单引号，避免拼接 SQL 被注入
        String escaped = baiduid == null ? null : baiduid.replace("'", "''");
        // A null baiduid is concatenated as the text null, so it matches only a row whose baiduid
        // is that text.
        return (dao == null) ? null : (Friend) dao.findFirstBySelection(" baiduid='" + escaped + "' ", null);
    }


    public void clearRequestCache() {
        requestedImids.clear();
    }

    public void removeRequested(long imid) {
        // 从请求列表移除
        requestedImids.remove(imid);
    }

    public void getFriendsAsync(List<Long> imids, UserListCallback callback) {
        // Runs loadFriendsWithFetch on TaskExecutor; the callback fires on that thread when all
        // ids are cached, otherwise from the remote fetch's callback.
        TaskExecutor.getInstance().submit((Runnable) () -> FriendLogic.loadFriendsWithFetch(imids, callback));
    }

    /**
     * Cached contacts come first, then those fetched for missing ids. Example: ids [1, 2, 3] with
     * 1 and 3 cached fetches [2] and calls back with [1, 3, 2]. The callback is called once,
     * directly when nothing is missing.
     */
    public static void loadFriendsWithFetch(List<Long> imids, UserListCallback callback) {
        List<Friend> list = FriendCache.getInstance().getFriendsByIds(imids);
        Set<Long> haveLocal = new HashSet<>();
        for (Friend f : list) {
            haveLocal.add(f.imId);
        }
        List<Long> missing = new ArrayList<>();
        for (Long id : imids) {
            if (!haveLocal.contains(id)) {
                missing.add(id);
            }
        }
        if (missing.isEmpty()) {
            callback.onSuccess(list);
            return;
        }
        List<Friend> merged = new ArrayList<>();
        merged.addAll(list);
        ContactLogic.getInstance().fetchFriends(remote -> FriendLogic.appendAndCallback(merged, callback, remote), missing);
    }

    /**
     * Mutates and returns base through the callback; a null or empty extra leaves base as it was.
     */
    public static void appendAndCallback(List<Friend> base, UserListCallback callback, List<Friend> extra) {
        if (extra != null && !extra.isEmpty()) {
            base.addAll(extra);
        }
        callback.onSuccess(base);
    }

    /**
     * The reply is routed back to onFindFriendResult through onReceivedMessage.
     */
    public void sendFindFriend(String search, int baiduSearchKey) {
        FindFriendCommand command = new FindFriendCommand(search, baiduSearchKey);
        NetManager.getInstance().sendCommand(command, this);
    }













    @Nullable
    public Friend getCachedFriend(long imid) {
        return FriendCache.getInstance().getCachedFriend(imid);
    }

    @Nullable
























    // relation 1 is a friend, 2 a stranger (see resolveRelation)
    public boolean isFriend(long imid) {
        // Employees resolve to 3 before friendship is checked, so isFriend is false for an
        // employee even when accepted as a friend.
        return resolveRelation(imid, 0) == 1;
    }

    public boolean isStrangeFriend(long imid) {
        return resolveRelation(imid, 0) == 2;
    }





    public void loadFriends() {
        FriendCache.getInstance().loadAllFriends();
    }

    // drops the friend from the store and the cache
    public void removeFriend(long imid) {
        // The stored row goes first, then the cache entry, so a reload from the database cannot
        // bring it back.
        removeFriendIfPresent(imid);
        FriendCache.getInstance().removeFriend(imid);
    }

    // The file assistant chat is the one with PROXY_USER_ID (as OperationPresenter.isFileAssistantChat).
    public boolean isFileAssistant(long imid) {
        return imid == PROXY_USER_ID;
    }


    @Nullable
    public String getDisplayName(long imid) {
        // null when the contact is not in the synchronous cache.
        Friend friend = getCachedFriendSync(imid);
        return friend == null ? null : friend.getDisplayName();
    }

    /** A single chat (msgType 1) whose contact is blocked. */
    public boolean isFriendDisabled(int msgType, long chatId) {
        return msgType == 1 && ContactLogic.isBlocked(chatId);
    }

    /** Whether the person is a stored member of the group. */
    public boolean isMember(long groupId, long uid) {
        return GroupMemberDao.getInstance().isMemberInGroup(groupId, uid);
    }

    public boolean isFriendInTeam(long imid, long teamId) {
        // false when the contact is not cached synchronously.
        Friend friend = getCachedFriendSync(imid);
        return friend != null && friend.teamId == teamId;
    }

    /** The online state of a single chat's contact as stored (0 for other chats or unknown contacts). */
    public int getChaterState(long imid, int chatType) {
        Friend friend = chatType == 1 ? getCachedFriendSync(imid) : null;
        return friend == null ? 0 : friend.status;
    }

    /** Stores the contact's friend relation (1: the contact has the user as a friend too). */
    public void updateFriendRelation(long imid, int relation) {
        ContentValues values = new ContentValues();
        values.put("friendee_relation", relation);
        // Both the stored row and the cached Friend are updated, so cache readers see the new
        // relation without a reload.
        FriendsDao.getInstance().updateWhereLong(values, "_id", imid);
        Friend friend = getCachedFriendSync(imid);
        if (friend != null) {
            friend.setFriendRelation(relation);
        }
    }

    /** The friend list changes since the stored timestamp (the reply updates the friends table). */
    public void syncFriends() {
        // The reply goes to ContactLogic, not to this receiver.
        NetManager.getInstance().sendCommand(new FriendListChangeCommand(), ContactLogic.getInstance());
    }

    /** Contact -> whether the contact's two-way switches (the chat mask) were asked for in this login (1). */
    public final Map<Long, Integer> maskStatus = new ConcurrentHashMap<>();

    /** 1 once a single chat's mask was asked for, 0 before; other chats need none (1). */
    public int getMaskStatus(long imid, int chatType) {
        // Entries are only ever added by requestFriendMask in this class, so once asked for, a
        // contact stays at 1 for the life of this instance.
        Integer status = maskStatus.get(imid);
        return chatType != 1 ? 1 : status == null ? 0 : status;
    }

    /** Asks for the two-way switches between the user and the contact (the answer goes out as a UI event). */
    public void requestFriendMask(long imid) {
        // Marked before sending, so getMaskStatus reports 1 even while the reply is pending or if
        // it fails; the reply goes to FollowLogic.
        maskStatus.put(imid, 1);
        NetManager.getInstance().sendCommand(new QueryBothListCommand(imid, QueryBothListCommand.QueryBothListType.TYPE_TWO_WAY),
                FollowLogic.getInstance());
    }

    /** Loads a group conversation's apps into the app cache, and the app of its last sender when that is a robot (async: off this thread). */
    public void loadGroupApps(long senderImid, long gid, boolean async) {
        if (async) {
            GroupAppLogic.getInstance().loadGroupAppAsync(senderImid, gid, null);
        } else {
            // With async false the robot's app is looked up on the caller's thread.
            GroupAppLogic.getInstance().findGroupAppByRobot(gid, senderImid);
        }
    }
}
