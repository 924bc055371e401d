/*
 * Holds one employee record whose departments, attributes, medals and multilingual org-chain name
 * arrive as raw JSON strings and are parsed with fastjson only when asked for.
 * parseAndGetDepartmentEntities and parseAndGetEntities fill the shared CopyOnWriteArrayLists
 * deptEntities and attrEntities on the first call that finds them empty, and hand back those same
 * lists. getOrgChainNameLangEntity caches its parsed object in the same lazy way.
 * parseAndGetMedals, by contrast, parses the medals string on every call into a fresh
 * MedalsDataEntity, and the static overload does the same for a string passed in. The private
 * parse helpers catch and log their own errors.
 */
package com.baidu.hi.eapp.entity;

import android.text.TextUtils;

import androidx.annotation.Nullable;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.baidu.hi.eapp.entity.json.DepartmentJsonEntity;
import com.baidu.hi.eapp.entity.json.EmployeeAttributeJsonEntity;
import com.baidu.hi.eapp.entity.json.MedalsDataEntity;
import com.baidu.hi.eapp.entity.json.MedalsEntity;
import com.baidu.hi.ArHolderA;
import com.baidu.hi.utils.LogUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class EmployeeEntity extends ArHolderA {
    /**
     * Tag for the LogUtil.e messages written when a parse helper fails.
     */
    private static final String TAG = "EmployeeEntity";
    /**
     * 扩展字段
     */
    private String extinfo;

    /**
     * uid
     */
    private long uid;

    /**
     * 所属的租户id
     */
    private long corpId;

    /**
     * 员工账号
     */
    private String userId;

    /**
     * 姓名
     */
    private String name;

    /**
     * 员工部门列表，json串
     */
    private String departments;

    /**
     * json串，对应具体属性
     * [{"name":"desc","tp":"text","value":"简介","values":"简介"},{"name":"gender","tp":"text","value":"男","values":"男"},{"name":"tel","tp":"text","value":"工作电话","values":"工作电话"},{"name":"age","tp":"text","value":"11","values":"11"},{"name":"mobile","tp":"text","value":"手机","values":"手机"},{"name":"email","tp":"text","value":"邮箱"},{"name":"login_name","tp":"text","value":"用户名","values":"用户名"},{"name":"job_name","tp":"text","value":"职位","values":"职位"}]
     */
    private String attr;

    private String position;

    /**
     * 手机
     */
    private String mobile;

    /**
     * 邮箱
     */
    private String email;

    /**
     * 员工展示的名次
     */
    private long order;

    /**
     * 账号最后修改时间
     */
    private long lm;

    private long status;

    /**
     * Stays false until setTopMgr is called, and copyFrom does not copy it.
     */
    private boolean topMgr = false;

    /**
     * 数据标记
     */
    private long dataCode;

    /**
     * 本地记录的修改时间
     */
    private long localUpdateTime;

    private int contact_tree_flag;

    /**
     * Raw medals JSON, either an object with openUrl and a medalsEntityList array or a bare array.
     * parseAndGetMedals reads it afresh on each call.
     */
    private String medals;

    private String cardAvatar;
    /**
     * 组织层级 name
     */
    private String orgChainName;
    /**
     * 组织层级 name 多语言，json串
     */
    private String orgChainNameLang;
    /**
     * Cache for the parsed orgChainNameLang, which stays null until getOrgChainNameLangEntity
     * parses it successfully.
     */
    private OrgChainNameLangEntity orgChainNameLangEntity;

    private String talentProfile;

    private int mPersonType;
    private String mPersonTypeDesc;

    /**
     * 员工部门
     */
    private final List<DepartmentEntity> deptEntities = new CopyOnWriteArrayList<>();

    /**
     * 员工的其他属性
     */
    private final List<EmployeeAttrEntity> attrEntities = new CopyOnWriteArrayList<>();

    /**
     * 勋章
     */
    private List<MedalsEntity> medalsEntityList = new ArrayList<>();

    /**
     * 复制另一个员工的信息
     *
     * @param entity 被复制信息的员工
     */
    public void copyFrom(final EmployeeEntity entity) {
        if (entity == null) {
            return;
        }
        // Only these scalar and raw-string fields are copied, so cardAvatar, orgChainName,
        // orgChainNameLang, talentProfile, person type, topMgr and contact_tree_flag keep this
        // object's values. Lists already parsed here are not reset either, and the parseAndGet
        // methods for departments and attributes parse only while their list is empty.
        setExtinfo(entity.getExtinfo());
        setUid(entity.getUid());
        setCorpId(entity.getCorpId());
        setUserId(entity.getUserId());
        setName(entity.getName());
        // This overload stores only the string. The department list is parsed later with whatever
        // corpId this object holds at that time, which the call above has just set.
        setDepartments(entity.getDepartments(), entity.getCorpId());
        setPosition(entity.getPosition());
        setMobile(entity.getMobile());
        setEmail(entity.getEmail());
        setAttr(entity.getAttr());

        setLm(entity.getLm());
        setDataCode(entity.getDataCode());
        setLocalUpdateTime(entity.getLocalUpdateTime());
        setStatus(entity.getStatus());
        setOrder(entity.getOrder());
        setMedals(entity.getMedals());
    }

    /**
     * Parses a medals string that is not held by any employee. A string starting with { supplies
     * openUrl and, when present, the medalsEntityList array. One starting with [ is the list
     * itself, and openUrl is set to "". Anything else, including leading whitespace or an empty
     * string, returns the new entity with nothing set.
     */
    public static MedalsDataEntity parseAndGetMedals(String medals) {
        MedalsDataEntity medalsDataEntity = new MedalsDataEntity();
        if (!TextUtils.isEmpty(medals)) {
            if (medals.startsWith("{")) {
                JSONObject jsonObject = JSON.parseObject(medals);
                String open = jsonObject.getString("openUrl");
                medalsDataEntity.setOpenUrl(open);
                JSONArray jsonArray = jsonObject.getJSONArray("medalsEntityList");
                if (jsonArray != null) {
                    // The array is serialised back to text so parseMedalsStatic can parse it into
                    // MedalsEntity objects; a failed parse sets a null list.
                    medalsDataEntity.setMedalsEntityList(parseMedalsStatic(jsonArray.toJSONString()));
                }

            } else if (medals.startsWith("[")) {

                medalsDataEntity.setOpenUrl("");
                medalsDataEntity.setMedalsEntityList(parseMedalsStatic(medals));
            }
        }
        return medalsDataEntity;
    }

    /**
     * 解析一个字符json串
     *
     * @param extInfoString json
     */
    private void parseAttr(final String extInfoString) {

        if (TextUtils.isEmpty(extInfoString)) {
            return;
        }
        try {
            List<EmployeeAttributeJsonEntity> attrEntityList = JSON.parseArray(extInfoString, EmployeeAttributeJsonEntity.class);
            // A null or empty parse result returns before the clear, so attributes parsed earlier
            // stay in place.
            if (attrEntityList == null || attrEntityList.size() == 0) {
                return;
            }
            // The list is cleared only once the new array is known to be non-empty. It is then
            // refilled with one entity per non-null JSON element, copying name, value, tp and
            // values.
            attrEntities.clear();
            for (EmployeeAttributeJsonEntity employeeJsonEntity : attrEntityList) {
                if (employeeJsonEntity != null) {
                    EmployeeAttrEntity entity = new EmployeeAttrEntity();
                    entity.setName(employeeJsonEntity.getName());
                    entity.setValue(employeeJsonEntity.getValue());
                    entity.setTp(employeeJsonEntity.getTp());
                    entity.setValues(employeeJsonEntity.getValues());

                    attrEntities.add(entity);
                }
            }
            attrEntityList.clear();
        } catch (Exception e) {
            LogUtil.e(TAG, "parse attr error");
        }
    }

    private void parseDepartments(final String departments, final long corpId) {
        if (TextUtils.isEmpty(departments)) {
            return;
        }

        try {
            List<DepartmentJsonEntity> entityInfos = JSON.parseArray(departments, DepartmentJsonEntity.class);
            if (entityInfos == null || entityInfos.size() == 0) {
                return;
            }
            // Departments are built in a separate list and moved into deptEntities only after the
            // loop finishes.
            List<DepartmentEntity> parsed = new ArrayList<>();
            long deptId;
            for (DepartmentJsonEntity item : entityInfos) {
                if (item != null) {
                    DepartmentEntity deptEntity = new DepartmentEntity();
                    // Each department takes the corpId passed in, plus dept_id and name from the
                    // JSON. Its other fields keep their defaults, including viewType
                    // TYPE_DEPT_NAME.
                    deptEntity.setCorpId(corpId);
                    deptId = item.getDept_id();
                    deptEntity.setDepartmentId(deptId);
                    deptEntity.setDepartmentName(item.getName());
                    parsed.add(deptEntity);
                }
            }
            deptEntities.clear();
            deptEntities.addAll(parsed);
            entityInfos.clear();
        } catch (Exception e) {
            LogUtil.e(TAG, "parse deparments error corpId = " + corpId);
        }
    }

    /**
     * 将勋章从json串中解析成 MedalsEntity 的 list
     *
     * @param medals 勋章json
     */
    private void parseMedals(String medals) {
        if (!TextUtils.isEmpty(medals)) {
            try {
                // Replaces the field outright. On a parse error the field keeps its previous list,
                // which is the initial empty ArrayList if nothing was parsed before.
                medalsEntityList = JSON.parseArray(medals, MedalsEntity.class);
            } catch (Exception e) {
                LogUtil.e(TAG, "parse medals error");
            }
        }
    }

    @Nullable
    private static List<MedalsEntity> parseMedalsStatic(String medals) {
        // Returns null for an empty string or a parse error, and whatever fastjson returns
        // otherwise.
        List<MedalsEntity> medalsEntityList = null;
        if (!TextUtils.isEmpty(medals)) {
            try {
                medalsEntityList = JSON.parseArray(medals, MedalsEntity.class);
            } catch (Exception e) {
                LogUtil.e(TAG, "parse medals error");
            }
        }
        return medalsEntityList;
    }

    private void parseOrgChainNameLang(String orgChainNameLang) {
        if (TextUtils.isEmpty(orgChainNameLang)) {
            return;
        }
        try {
            // On error the field stays null, so the getter tries again on its next call.
            orgChainNameLangEntity = JSON.parseObject(orgChainNameLang, OrgChainNameLangEntity.class);
        } catch (Exception e) {
            LogUtil.e(TAG, "parse orgChainNameLangEntity error");
        }
    }

    /*************** getter ***************/

    public long getCorpId() {
        return corpId;
    }

    public String getUserId() {
        return userId;
    }

    public String getDepartments() {
        return departments;
    }

    public String getAttr() {
        return attr;
    }

    public String getPosition() {
        return position;
    }

    public String getEmail() {
        return email;
    }

    public String getName() {
        return name;
    }

    public String getMobile() {
        return mobile;
    }

    public long getOrder() {
        return order;
    }

    public long getLm() {
        return lm;
    }

    public long getStatus() {
        return status;
    }

    public long getDataCode() {
        return dataCode;
    }

    public long getUid() {
        return uid;
    }

    public String getExtinfo() {
        return extinfo;
    }

    public long getLocalUpdateTime() {
        return localUpdateTime;
    }

    public int getContact_tree_flag() {
        return contact_tree_flag;
    }

    public String getMedals() {
        return medals;
    }

    public String getCardAvatar() {
        return cardAvatar;
    }

    public String getOrgChainName() {
        return orgChainName;
    }

    public String getOrgChainNameLang() {
        return orgChainNameLang;
    }

    public OrgChainNameLangEntity getOrgChainNameLangEntity() {
        // Parses on each call until a parse succeeds. After that the cached object is returned
        // even if setOrgChainNameLang later changes the string.
        if (orgChainNameLangEntity == null && !TextUtils.isEmpty(orgChainNameLang)) {
            parseOrgChainNameLang(orgChainNameLang);
        }
        return orgChainNameLangEntity;
    }

    public String getTalentProfile() {
        return talentProfile;
    }

    public int getPersonType() {
        return mPersonType;
    }

    public String getPersonTypeDesc() {
        return mPersonTypeDesc;
    }

    /**
     * Double-checked under the deptEntities lock so two threads never parse into the same
     * list at once. Returns the internal list itself, not a copy.
     */
    public List<DepartmentEntity> parseAndGetDepartmentEntities() {
        // The unlocked check lets calls after a filled parse return without taking the lock. If
        // parsing leaves the list empty, for instance on bad JSON, each later call parses again.
        if (deptEntities.isEmpty() && !TextUtils.isEmpty(departments)) {
            synchronized (deptEntities) {
                if (deptEntities.isEmpty() && !TextUtils.isEmpty(departments)) {
                    parseDepartments(departments, corpId);
                }
            }
        }
        return deptEntities;
    }

    /**
     * Double-checked under the attrEntities lock so two threads never parse at once. attrEntities
     * is a CopyOnWriteArrayList, so readers iterate a consistent snapshot. Once the list is
     * filled, a new attr value is not parsed again.
     */
    public List<EmployeeAttrEntity> parseAndGetEntities() {
        // Works the same lazy way as parseAndGetDepartmentEntities: a string that parses to
        // nothing keeps the list empty, so each later call retries the parse.
        if (attrEntities.isEmpty() && !TextUtils.isEmpty(attr)) {
            synchronized (attrEntities) {
                if (attrEntities.isEmpty() && !TextUtils.isEmpty(attr)) {
                    parseAttr(attr);
                }
            }
        }
        return attrEntities;
    }

    /**
     * Unlike the static overload, this stores the parsed list in medalsEntityList, so the returned
     * entity shares that list with this employee.
     */
    public MedalsDataEntity parseAndGetMedals() {
        MedalsDataEntity medalsDataEntity = new MedalsDataEntity();
        if (!TextUtils.isEmpty(medals)) {
            if (medals.startsWith("{")) {
                JSONObject jsonObject = JSON.parseObject(medals);
                String open = jsonObject.getString("openUrl");
                JSONArray jsonArray = jsonObject.getJSONArray("medalsEntityList");
                // If the object has no medalsEntityList array, the list set below is whatever
                // medalsEntityList held before: the empty ArrayList at first, or the list from an
                // earlier call.
                if (jsonArray != null) {
                    parseMedals(jsonArray.toJSONString());
                }
                medalsDataEntity.setOpenUrl(open);
                medalsDataEntity.setMedalsEntityList(medalsEntityList);
            } else if (medals.startsWith("[")) {
                parseMedals(medals);
                medalsDataEntity.setOpenUrl("");
                medalsDataEntity.setMedalsEntityList(medalsEntityList);
            }
        }
        return medalsDataEntity;
    }

    public boolean isTopMgr() {
        return topMgr;
    }

    /*************** setter ***************/

    public void setAttr(String attr) {
        this.attr = attr;
    }

    public void setCardAvatar(String cardAvatar) {
        this.cardAvatar = cardAvatar;
    }

    public void setContact_tree_flag(int contact_tree_flag) {
        this.contact_tree_flag = contact_tree_flag;
    }

    public void setCorpId(long corpId) {
        this.corpId = corpId;
    }

    public void setDataCode(long dataCode) {
        this.dataCode = dataCode;
    }

    /**
     * Stores the string only. deptEntities is not cleared, so a list parsed earlier stays in use.
     */
    public void setDepartments(String departments) {
        this.departments = departments;
    }

    public void setDepartments(String departments, long corpId) {
        this.departments = departments;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public void setExtinfo(String extinfo) {
        this.extinfo = extinfo;
    }

    public void setLm(long lm) {
        this.lm = lm;
    }

    public void setLocalUpdateTime(long localUpdateTime) {
        this.localUpdateTime = localUpdateTime;
    }

    /**
     * A new medals string takes effect on the next parseAndGetMedals call, since that method does
     * not cache its result.
     */
    public void setMedals(String medals) {
        this.medals = medals;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setOrder(long order) {
        this.order = order;
    }

    public void setOrgChainName(String orgChainName) {
        this.orgChainName = orgChainName;
    }

    public void setOrgChainNameLang(String orgChainNameLang) {
        this.orgChainNameLang = orgChainNameLang;
    }

    public void setPersonType(int type) {
        mPersonType = type;
    }

    public void setPersonTypeDesc(String desc) {
        mPersonTypeDesc = desc;
    }

    public void setPosition(String position) {
        this.position = position;
    }

    public void setStatus(long status) {
        this.status = status;
    }

    public void setTalentProfile(String talentProfile) {
        this.talentProfile = talentProfile;
    }

    public void setTopMgr(boolean topMgr) {
        this.topMgr = topMgr;
    }

    public void setUid(long uid) {
        this.uid = uid;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }
}
