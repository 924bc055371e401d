/*
 * Represents one contact as a chat peer. Its fields hold the stored friend data. Most corporate
 * getters (position, department, email, mobile, attributes, medals) look up the employee by imId
 * in EmployeeCache and answer only when CorpLogic reports a corp manager; otherwise they return
 * null or "". Display names come from ordered fallback chains: the static pickDisplayName works on
 * explicit arguments, and resolveName/resolveFullName work on monikerName, the headInfo card and
 * the ContactResolver employee. Each chain ends with nickName, then baiduId. equals and hashCode
 * use imId alone.
 */
package com.baidu.hi.entity;

import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.alibaba.fastjson.JSON;
import com.baidu.hi.R;
import com.baidu.hi.cache.EmployeeCache;
import com.baidu.hi.eapp.entity.DepartmentEntity;
import com.baidu.hi.eapp.entity.EmployeeAttrEntity;
import com.baidu.hi.eapp.entity.EmployeeEntity;
import com.baidu.hi.eapp.entity.EpsProfileEntity;
import com.baidu.hi.eapp.entity.OrgChainNameLangEntity;
import com.baidu.hi.eapp.entity.json.MedalsDataEntity;
import com.baidu.hi.eapp.logic.CorpLogic;
import com.baidu.hi.logic.ContactLogic;
import com.baidu.hi.logic.ContactResolver;
import com.baidu.hi.utils.FrescoImageLoader;
import com.baidu.hi.utils.StringCheckUtils;
import card.CardItem;
import account2.AccountManager2;

import java.util.List;
import java.util.Objects;

/**
 * 好友
 */
public class Friend extends ChatEntity {
    public static final int RELATION_MUTUAL = 3;
    /** 好友imId */
    public long imId;
    /** 分组ID */
    public long teamId;
    /** 身份 */
    public int identity;
    /**消息序列号**/
    public long sequenceId = 0;
    /**好友关系类型**/
    public int friendRelation;
    /** The contact query type stored for this friend (column q_type). */
    public int qType;
    /**
     * Card whose displayName is one of the candidates that resolveName and resolveFullName try
     * when useCardName is set; a null card skips that step.
     */
    public CardItem headInfo;
    /**好友创建时间**/
    public long createTime = 0;
    public String personalComment;
    public String remark;
    public String baiduId; // 用户id, 显示
    public String nickName;// 用户昵称
    /**
     * First candidate in resolveName and resolveFullName unless employeeFirst is set, in which
     * case it comes last before nickName.
     */
    public String monikerName; // 好友备注
    /**
     * splitHeadMd5 expects two dot-separated parts; getHeadImageUrl appends the whole value to a
     * cache directory path.
     */
    public String headMd5; // 头像信息
    public int gender; // 性别
    /**
     * Starts at 6, which getStatusTextRes shows as offline or nonvalidated; isOnlineStatus counts
     * only 1, 2 and 3 as online.
     */
    public int status = 6; // 当前状态
    /**
     * -1 matches none of the terminal codes that getStatusTextRes checks, so status 1 then shows
     * the plain online text.
     */
    public int terminalType = -1; // 当前客户端
    public String displayName;
    /**
     * Starts at 2, so isFriendAccepted stays false until this is set to 1.
     */
    public int validated = 2;
    public int sortRank;
    public int timestamp;
    public int groupType;
    public int visibility;
    public int recommendLevel = 0;
    public long lastSeen = 0;
    public long lastUpdate = 0;
    public int mutualFlag;
    public int pspStatus = -1;

    /**
     * Raw honor data that getHonor parses into honor on its first call while honor is still null.
     */
    public String honorJson;

    public HonorEntity honor;
    public long lastChatTime = 0;
    public boolean hasSignedUp = false;

    public String sortKey;
    public int sortFlag = 0;

    /**
     * Returns the parts only when headMd5 splits on '.' into exactly two. "abc.png" gives
     * {"abc","png"}. "abc", "a.b.c" and "abc." all give null ("abc." gives null because split
     * drops the trailing empty part). An empty or null headMd5 also gives null.
     */
    public String[] splitHeadMd5() {
        String[] array = null;
        if (!TextUtils.isEmpty(headMd5)) {
            array = headMd5.split("\\.");
        }
        if (array != null && array.length != 2) {
            return null;
        }
        return array;
    }
    public String getHeadImageUrl() {
        String headImageUrl = "";
        if (!TextUtils.isEmpty(headMd5)) {
            // The directory for type 4 comes from FrescoImageLoader, and headMd5 is appended to
            // that path without any separator added here.
            String dirPath = FrescoImageLoader.getInstance().getDirForType(4);
            headImageUrl = dirPath + headMd5;
        }
        return headImageUrl;
    }

    public HonorEntity getHonor() {
        // Parses only while honor is null, so once honor is set a later change to honorJson is not
        // picked up; setHonor replaces the cached value.
        if (honorJson != null && honor == null) {
            honor = HonorEntity.parseHonor(honorJson);
        }
        return honor;
    }

    public String getHonorKey() {
        // Reads the field directly and never parses honorJson, so this returns "" until getHonor
        // or setHonor has filled honor.
        if (honor == null) {
            return "";
        }
        return honor.getHonorMD5AndType();
    }

    /**
     * 返回好友状态对应的文字资源
     */
    public int getStatusTextRes() {
        // Only a starting value: every switch branch assigns text, and any status outside 1–6 ends
        // on the default online text.
        int text = R.string.online;
        switch (status) {
            case 6:
                // Status 6 shows offline only when the contact has signed up, a user is logged in
                // and that user has a corp; in every other case it shows nonvalidated.
                if (hasSignedUp && AccountManager2.getInstance().getNowUser() != null && CorpLogic
                        .getInstance().hasCorp()) {
                    text = R.string.offline;
                } else {
                    text = R.string.nonvalidated;
                }
                break;
            case 5:
                // Status 5 shows forbidden when ContactLogic reports imId as blocked, and offline
                // otherwise.
                if (ContactLogic.isBlocked(imId)) {
                    text = R.string.forbidden;
                } else {
                    text = R.string.offline;
                }
                break;
            case 4:
                text = R.string.hide;
                break;
            case 3:
                text = R.string.leave;
                break;
            case 2:
                text = R.string.busy;
                break;
            case 1:
                // For status 1 the terminal type picks the text: 4 or 6 give phone_online, 1 gives
                // web_online, and anything else, including the default -1, gives online.
                if (terminalType == 4
                        || terminalType == 6) {
                    text = R.string.phone_online;
                } else if (terminalType == 1) {
                    text = R.string.web_online;
                } else {
                    text = R.string.online;
                }
                break;
            default:
                text = R.string.online;
                break;
        }
        return text;
    }

    public Friend() {
        super();
    }

    public Friend(long imId) {
        super();
        this.imId = imId;
    }

    @Override
    public String getHeadMd5() {
        return headMd5;
    }

    @Override
    public int getChatType() {
        // Always 1 for a Friend, whatever its field values.
        return 1;
    }

    @Override
    public int getValidated() {
        return validated;
    }

    @Override
    public int getStatus() {
        return status;
    }

    @Override
    public String getShowName() {
        // Tries monikerName, then the employee name (corp managers only), then nickName, then
        // baiduId, else ""; the card name is never tried.
        return resolveName(true, true, false, false);
    }

    /**
     * 优先使用昵称，没有昵称使用百度号
     */
    /** The name of the contact's corporation; "" when it has none or it is not stored. */
    public String getCorpName() {
        // getCorpId yields 0 when the user is not a corp manager or no employee is cached. The
        // lookup is still made with that 0, and a null corp or a null name gives "".
        app.entity.CorpEntity corp = CorpLogic.getInstance().getCorpById(getCorpId());
        return corp == null || corp.getCorpName() == null ? "" : corp.getCorpName();
    }

    public String getNickNameOrBaiduId() {
        // Falls back to baiduId whenever nickName is null or empty, even if baiduId is itself null
        // or empty.
        if (nickName == null || nickName.isEmpty()) {
            return baiduId;
        } else {
            return nickName;
        }
    }

    /**
     * 获取职位信息
     */
    public String getPosition() {
        // Like the other employee getters below, this answers only for a corp manager with a
        // cached employee record whose value is present; otherwise it returns null.
        if (CorpLogic.getInstance().isCorpManager()) {
            EmployeeEntity employee = EmployeeCache.getInstance().getEmployeeAsync(imId);
            if (employee != null && !TextUtils.isEmpty(employee.getPosition())) {
                return employee.getPosition();
            }
        }
        return null;
    }

    /**
     * 获取人才档案信息
     */
    public EpsProfileEntity getTalentProfile() {
        if (CorpLogic.getInstance().isCorpManager()) {
            EmployeeEntity employee = EmployeeCache.getInstance().getEmployeeAsync(imId);
            if (employee != null && !TextUtils.isEmpty(employee.getTalentProfile())) {
                // The talent profile is stored as JSON text and parsed with fastjson into a new
                // EpsProfileEntity on every call.
                return JSON.parseObject(employee.getTalentProfile(), EpsProfileEntity.class);
            }
        }
        return null;
    }

    /**
     * 获取公司ID
     */
    public long getCorpId() {
        // 0 means no corp. It is returned when the user is not a corp manager or the cache has no
        // employee for imId.
        long corpId = 0;
        if (CorpLogic.getInstance().isCorpManager()) {
            EmployeeEntity employee = EmployeeCache.getInstance().getEmployeeAsync(imId);
            if (null != employee) {
                corpId = employee.getCorpId();
            }
        }
        return corpId;
    }

    /**
     * Same result rules as getCorpId, but reads through getEmployeeSync instead of
     * getEmployeeAsync; isVisibleInCorp relies on this one.
     */
    public final long loadCorpId() {
        long corpId = 0;
        if (CorpLogic.getInstance().isCorpManager()) {
            EmployeeEntity employee = EmployeeCache.getInstance().getEmployeeSync(imId);
            if (null != employee) {
                corpId = employee.getCorpId();
            }
        }
        return corpId;
    }

    /**
     * 获取部门信息
     */
    public List<DepartmentEntity> getDepartments() {
        if (CorpLogic.getInstance().isCorpManager()) {
            EmployeeEntity employee = EmployeeCache.getInstance().getEmployeeAsync(imId);
            if (employee != null) {
                // Passes on whatever the employee parses, which may itself be empty. A null here
                // can also mean the user is not a corp manager or no employee is cached.
                return employee.parseAndGetDepartmentEntities();
            }
        }
        return null;
    }

    /**
     * 获取部门名字
     */
    public String getDepartmentName() {
        if (CorpLogic.getInstance().isCorpManager()) {
            EmployeeEntity employee = EmployeeCache.getInstance().getEmployeeAsync(imId);
            // Takes the first department only; no departments, or a null first entry, yields "".
            if (employee != null && employee.parseAndGetDepartmentEntities() != null && employee
                    .parseAndGetDepartmentEntities().size() > 0) {
                DepartmentEntity departmentEntity = employee.parseAndGetDepartmentEntities().get(0);
                if (departmentEntity != null) {
                    return departmentEntity.getDepartmentName();
                }
            }
        }
        return "";
    }

    /**
     * 获取登录mail，用于显示
     */
    public String getEmail() {
        if (CorpLogic.getInstance().isCorpManager()) {
            EmployeeEntity employee = EmployeeCache.getInstance().getEmployeeAsync(imId);
            // A blank email counts as missing and gives "".
            if (employee != null && StringCheckUtils.isNonBlankString(employee.getEmail())) {
                return employee.getEmail();
            }
        }
        return "";
    }

    /**
     * 获取自定义属性列表
     */
    public List<EmployeeAttrEntity> getEmployeeAttrs() {
        if (CorpLogic.getInstance().isCorpManager()) {
            EmployeeEntity employee = EmployeeCache.getInstance().getEmployeeAsync(imId);
            if (employee != null) {
                return employee.parseAndGetEntities();
            }
        }
        return null;
    }

    /**
     * 获取勋章列表
     */
    public MedalsDataEntity getMedals() {
        if (CorpLogic.getInstance().isCorpManager()) {
            EmployeeEntity employee = EmployeeCache.getInstance().getEmployeeAsync(imId);
            if (employee != null) {
                return employee.parseAndGetMedals();
            }
        }
        return null;
    }

    /**
     * 获取员工姓名，用于显示
     */
    public String getEmployeeName() {
        if (CorpLogic.getInstance().isCorpManager()) {
            EmployeeEntity employee = EmployeeCache.getInstance().getEmployeeAsync(imId);
            if (employee != null) {
                return employee.getName();
            }
        }
        return "";
    }

    /**
     * 员工信息中是否带有uid
     */
    public boolean hasEmployeeUid() {
        // Unlike most employee getters, this does not check isCorpManager; a uid of 0 counts as
        // absent.
        EmployeeEntity employee = EmployeeCache.getInstance().getEmployeeAsync(imId);
        return employee != null && employee.getUid() != 0;
    }

    /**
     * 获取user id，用于显示
     */
    public String getUserId() {
        if (CorpLogic.getInstance().isCorpManager()) {
            EmployeeEntity employee = EmployeeCache.getInstance().getEmployeeAsync(imId);
            if (employee != null) {
                return employee.getUserId();
            }
        }
        return "";
    }

    public boolean isTopMgr() {
        // Also skips the isCorpManager check; no cached employee means false.
        EmployeeEntity employee = EmployeeCache.getInstance().getEmployeeAsync(imId);
        if (employee != null) {
            return employee.isTopMgr();
        }
        return false;
    }

    /**
     * 获取组织链名称
     */
    public String getOrgChainName() {
        if (CorpLogic.getInstance().isCorpManager()) {
            EmployeeEntity employee = EmployeeCache.getInstance().getEmployeeAsync(imId);
            if (employee != null) {
                return employee.getOrgChainName();
            }
        }
        return null;
    }

    /**
     * 获取多语言组织链名称
     */
    public OrgChainNameLangEntity getOrgChainNameLangEntity() {
        if (CorpLogic.getInstance().isCorpManager()) {
            EmployeeEntity employee = EmployeeCache.getInstance().getEmployeeAsync(imId);
            if (employee != null) {
                return employee.getOrgChainNameLangEntity();
            }
        }
        return null;
    }

    /**
     * 获取类型为2的自定义属性的首个值，用于显示
     */
    public String getSpecialAttrValue() {
        if (CorpLogic.getInstance().isCorpManager()) {
            EmployeeEntity employee = EmployeeCache.getInstance().getEmployeeAsync(imId);
            // Scans attributes in list order and returns the first value of the first attribute
            // with tp 2 and a non-empty values array. Null entries and empty arrays are skipped,
            // and no match gives "".
            if (employee != null && employee.parseAndGetEntities() != null && employee.parseAndGetEntities().size() > 0) {
                for (EmployeeAttrEntity employeeAttrEntity : employee.parseAndGetEntities()) {
                    if (employeeAttrEntity != null && employeeAttrEntity.getTp() == 2 &&
                            employeeAttrEntity.getValues() != null && employeeAttrEntity.getValues().length > 0) {
                        return employeeAttrEntity.getValues()[0];
                    }
                }
            }
        }
        return "";
    }

    @Override
    public long getImid() {
        return imId;
    }

    /**
     * 根据fallback列表获取显示名，都为空时依次使用昵称、百度号
     *
     * @param imid   好友id
     * @param moniker   好友备注
     * @param remark   备注名
     * @param corpComment   公司认证信息
     * @param nickName   昵称
     * @param baiduId   百度Id
     * @param useMoniker  是否使用好友备注
     * @param useRemark   是否使用备注名及企业通讯录名字
     * @param remarkFirst   备注名及企业通讯录名字是否优先
     * @param useCorpComment   是否使用公司认证信息
     * @return  显示名
     */
    public static String pickDisplayName(long imid, String moniker, String remark, String corpComment, String nickName, String baiduId,
                                         boolean useMoniker,
                                         boolean useRemark,
                                         boolean remarkFirst,
                                         boolean useCorpComment) {
        // Without remarkFirst the order is moniker, corpComment, remark, employee name; with it,
        // the order is remark, employee name, corpComment, moniker. Each step needs its flag and a
        // non-empty value. Example: remarkFirst false, useMoniker true with moniker "",
        // corpComment null, and remark "Team lead" with useRemark true gives "Team lead".
        if (!remarkFirst) {
            if (useMoniker && moniker != null && moniker.length() > 0) {
                return moniker;
            }
            if (useCorpComment && corpComment != null && corpComment.length() > 0) {
                return corpComment;
            }
            if (useRemark) {
                if (remark != null && remark.length() > 0) {
                    return remark;
                }
                // The employee name is only the remark's fallback. It is reached only when
                // useRemark is set and remark is empty, and it also needs a corp manager and a
                // cached employee.
                if (CorpLogic.getInstance().isCorpManager()) {
                    EmployeeEntity employee = EmployeeCache.getInstance().getEmployeeAsync(imid);
                    if (employee != null && employee.getName() != null && employee.getName().length() > 0) {
                        return employee.getName();
                    }
                }
            }
        } else {
            if (useRemark) {
                if (remark != null && remark.length() > 0) {
                    return remark;
                }
                if (CorpLogic.getInstance().isCorpManager()) {
                    EmployeeEntity employee = EmployeeCache.getInstance().getEmployeeAsync(imid);
                    if (employee != null && employee.getName() != null && employee.getName().length() > 0) {
                        return employee.getName();
                    }
                }
            }
            if (useCorpComment && corpComment != null && corpComment.length() > 0) {
                return corpComment;
            }
            if (useMoniker && moniker != null && moniker.length() > 0) {
                return moniker;
            }
        }

        // Common tail for both orders: nickName, then baiduId, else "", never null.
        if (nickName != null && nickName.length() > 0) {
            return nickName;
        } else if (baiduId != null && baiduId.length() > 0) {
            return baiduId;
        }
        return "";
    }

    /**
     *
     * @param imid 好友id
     * @param moniker 好友备注
     * @param remark 备注名
     * @param corpCommet 公司认证信息
     * @param nickName 昵称
     * @param baiduId 百度ID
     */
    public static String pickName(long imid, String moniker, String remark, String corpCommet, String nickName, String baiduId) {
        // Resolves moniker, then remark, then the employee name, then nickName and baiduId.
        return pickDisplayName(imid, moniker, remark, corpCommet, nickName, baiduId,
                true,
                true,
                false,
                false);
    }

    public String getNameForChat() {
          // Adds the card name after monikerName: moniker, card displayName, employee name,
          // nickName, baiduId.
          return resolveName(true, true, false, true);
    }

    public String getNameRaw() {
        // Skips moniker, card and employee: nickName, then baiduId, else "".
        return resolveName( false, false, false, false);
    }

    public String getNameFull() {
        // nickName only; an empty nickName gives "" because fallbackBaiduId is false.
        return resolveFullName(false, false, false, false, false);
    }

    public String getNameAlt1() {
          // Employee name first, then monikerName, then nickName and baiduId.
          return resolveName(true, true, true, false);
    }

    public String getNameAlt2() {
        // Employee name, then nickName, then baiduId; monikerName is never used.
        return resolveName(false, true, true, false);
    }

    public String getNameAlt3() {
        // Card displayName, then nickName, then baiduId.
        return resolveFullName(false, false, false, true, true);
    }

    /**
     * @param imid 好友id
     * @param moniker 好友备注
     * @param comment 公司认证信息
     * @param nickName 昵称
     * @param baiduId 百度ID
     */
    public static String pickNameRelation(long imid, String moniker, String comment, String nickName, String baiduId) {
        // Since remark is passed as null and remarkFirst is set, the chain is employee name,
        // moniker, nickName, baiduId.
        return pickDisplayName(imid, moniker, null, comment, nickName, baiduId,
                true,
                true,
                true,
                false);
    }

    /**
     * @param imid 好友id
     * @param moniker 好友备注
     * @param comment 公司认证信息
     * @param nickName 昵称
     * @param baiduId 百度ID
     */
    public static String pickNameSecondary(long imid, String moniker, String comment, String nickName, String baiduId) {
        // Same as pickNameRelation without the moniker: employee name, nickName, baiduId.
        return pickDisplayName(imid, moniker, null, comment, nickName, baiduId,
                false,
                true,
                true,
                false);
    }

    /**
     * @param imid 好友id
     * @param moniker 好友备注
     * @param comment 公司认证信息
     * @param nickName 昵称
     * @param baiduId 百度ID
     */
    public static String pickNameFallback(long imid, String moniker, String comment, String nickName, String baiduId) {
        // Every optional step is off, so only nickName, then baiduId, then "" remain.
        return pickDisplayName(imid, moniker, null, comment, nickName, baiduId,
                false,
                false,
                true,
                false);
    }

    /**
     * 按顺序获取好友备注、卡片信息中的名字、企业通讯录名字，都为空时依次使用昵称、百度号。
     * employeeFirst为true时顺序反转。
     */
    public final String resolveName(boolean useMoniker, boolean useEmployee, boolean employeeFirst, boolean useCardName) {
        // Unlike pickDisplayName, the employee comes from ContactResolver.getEmployee rather than
        // EmployeeCache, and only a non-empty name counts. Any step that finds nothing falls
        // through to the next.
        if (!employeeFirst) {
            if (useMoniker && monikerName != null && monikerName.length() > 0) {
                return monikerName;
            }
            if (useCardName) {
                // The card name sits in the middle in both orders, so employeeFirst swaps only the
                // moniker and employee steps.
                CardItem corpCardInfo = getHeadInfo();
                if (corpCardInfo != null && !TextUtils.isEmpty(corpCardInfo.displayName)) {
                    return corpCardInfo.displayName;
                }
            }
            if (useEmployee && CorpLogic.getInstance().isCorpManager()) {
                EmployeeEntity employee = ContactResolver.getEmployee(imId);
                if (employee != null && employee.getName() != null && employee.getName().length() > 0) {
                    return employee.getName();
                }
            }
        } else {
            if (useEmployee && CorpLogic.getInstance().isCorpManager()) {
                EmployeeEntity employee = ContactResolver.getEmployee(imId);
                if (employee != null && employee.getName() != null && employee.getName().length() > 0) {
                    return employee.getName();
                }
            }
            if (useCardName) {
                CardItem corpCardInfo = getHeadInfo();
                if (corpCardInfo != null && !TextUtils.isEmpty(corpCardInfo.displayName)) {
                    return corpCardInfo.displayName;
                }
            }
            if (useMoniker && monikerName != null && monikerName.length() > 0) {
                return monikerName;
            }
        }

        if (nickName != null && nickName.length() > 0) {
            return nickName;
        } else if (baiduId != null && baiduId.length() > 0) {
            return baiduId;
        }
        return "";
    }

    /**
     * 同resolveName，但仅在fallbackBaiduId为true时才使用百度号
     */
    public final String resolveFullName(boolean useMoniker, boolean useEmployee, boolean employeeFirst, boolean useCardName, boolean fallbackBaiduId) {
        // Example: with all flags false and nickName empty, this returns "" even when baiduId is
        // set; with fallbackBaiduId true it returns baiduId.
        if (!employeeFirst) {
            if (useMoniker && monikerName != null && monikerName.length() > 0) {
                return monikerName;
            }
            if (useCardName) {
                CardItem corpCardInfo = getHeadInfo();
                if (corpCardInfo != null && !TextUtils.isEmpty(corpCardInfo.displayName)) {
                    return corpCardInfo.displayName;
                }
            }
            if (useEmployee && CorpLogic.getInstance().isCorpManager()) {
                EmployeeEntity employee = ContactResolver.getEmployee(imId);
                if (employee != null && employee.getName() != null && employee.getName().length() > 0) {
                    return employee.getName();
                }
            }
        } else {
            if (useEmployee && CorpLogic.getInstance().isCorpManager()) {
                EmployeeEntity employee = ContactResolver.getEmployee(imId);
                if (employee != null && employee.getName() != null && employee.getName().length() > 0) {
                    return employee.getName();
                }
            }
            if (useCardName) {
                CardItem corpCardInfo = getHeadInfo();
                if (corpCardInfo != null && !TextUtils.isEmpty(corpCardInfo.displayName)) {
                    return corpCardInfo.displayName;
                }
            }
            if (useMoniker && monikerName != null && monikerName.length() > 0) {
                return monikerName;
            }
        }

        if (nickName != null && nickName.length() > 0) {
            return nickName;
        } else if (fallbackBaiduId && baiduId != null && baiduId.length() > 0) {
            return baiduId;
        }
        return "";
    }

    public String getRemark() {
        return remark;
    }

    /**
     * 状态编码转换成im状态
     * @param state 状态编码
     * @param customStatus 自定义手机登录状态
     */
    public int toPresenceCode(int state, int customStatus) {
        // Maps state 1, 2, 4, 8 and 16 to 1, 2, 3, 4 and 5. State 4 with customStatus 1 becomes 6
        // instead. Any other state, including combined values such as 3, gives -1. The result is
        // only returned, never stored in status.
        switch (state) {
            case 1:
                return 1;
            case 2:
                return 2;
            case 4:
                if (customStatus == 1){
                    return 6;
                }
                return 3;
            case 8:
                return 4;
            case 16:
                return 5;
            default:
                return -1;
        }
    }

    public long getCreateTime() {
        return createTime;
    }

    /**
     * 当前状态是否为1、2、3
     */
    public boolean isOnlineStatus() {
        return this.status == 1
                || this.status == 2
                || this.status == 3;
    }

    public boolean isIdentityType1() {
        return 1 == identity;
    }

    public int getIdentity() {
        return identity;
    }

    /**
     * 好友所属公司是否为当前用户的公司
     */
    public boolean isVisibleInCorp() {
        // Uses loadCorpId, so for a non-manager user or a friend with no employee record, 0 is
        // what isCorpOfUser receives.
        long corpId = loadCorpId();
        return CorpLogic.getInstance().isCorpOfUser(corpId);
    }

    public boolean isFriendAccepted() {
        // Needs both identity 1 and validated 1; with the field defaults (identity 0, validated 2)
        // a new Friend is not accepted.
        return identity == 1 && validated == 1;
    }

    public boolean isMutual() {
        // Only mutualFlag 1 counts as mutual; every other value, including 0, is false.
        return mutualFlag == 1 ? true : false;
    }

    public int getMutualFlag() {
        return mutualFlag;
    }

    public void setMutualFlag(int mutualFlag) {
        this.mutualFlag = mutualFlag;
    }


    public CardItem getHeadInfo() {
        return headInfo;
    }

    @Override
    public int getTernimalType() {
        return terminalType;
    }

    public String getMobile() {
        if (CorpLogic.getInstance().isCorpManager()) {
            EmployeeEntity employee = EmployeeCache.getInstance().getEmployeeAsync(imId);
            // A blank mobile counts as missing and gives "".
            if (employee != null && StringCheckUtils.isNonBlankString(employee.getMobile())) {
                return employee.getMobile();
            }
        }
        return "";
    }

    public String getBaiduId() {
        return baiduId;
    }



    @NonNull
    @Override
    public String toString() {
        // Lists identity and state fields for logging; remark, honor and the card are left out.
        final StringBuilder sb = new StringBuilder("Friends [");
        sb.append("imId=").append(imId);
        sb.append(", teamId=").append(teamId);
        sb.append(", identity=").append(identity);
        sb.append(", timestamp=").append(timestamp);
        sb.append(", validated=").append(validated);
        sb.append(", baiduId=").append(baiduId);
        sb.append(", nickName=").append(nickName);
        sb.append(", monickerName=").append(monikerName);
        sb.append(", personalComment=").append(personalComment);
        sb.append(", headMd5=").append(headMd5);
        sb.append(", gender=").append(gender);
        sb.append(", status=").append(status);
        sb.append(", ternimalType=").append(terminalType);
        sb.append(", displayName=").append(displayName);
        sb.append(", psp_status=").append(pspStatus);
        sb.append(", friend_relation=").append(friendRelation);
        sb.append("]");
        return sb.toString();
    }

    @Override
    public int hashCode() {

        // Hashes imId alone to match equals, so friends with the same imId collapse to one entry
        // in hash sets and maps.
        return Objects.hash(imId);
    }

    @Override
    public boolean equals(Object o) {
        // instanceof also accepts subclasses and rejects null; every field other than imId,
        // including names and status, is ignored.
        return (o instanceof Friend) && (imId == ((Friend) o).imId);
    }

    public void setHeadInfo(CardItem headInfo) {
        this.headInfo = headInfo;
    }

    public long getLastChatTime() {
        return lastChatTime;
    }
    public int getFriendRelation() {
        return friendRelation;
    }

    public void setFriendRelation(int friendRelation) {
        this.friendRelation = friendRelation;
    }

    public long getSequenceId() {
        return sequenceId;
    }

    public void setSequenceId(long sequenceId) {
        this.sequenceId = sequenceId;
    }

    public void setCreateTime(long createTime) {
        this.createTime = createTime;
    }

    public void setLastChatTime(long lastChatTime) {
        this.lastChatTime = lastChatTime;
    }

    public void setHonor(HonorEntity honor) {
        this.honor = honor;
    }

    public void setIdentity(int identity) {
        this.identity = identity;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }
    public String getDisplayName() {
        return displayName;
    }
}
