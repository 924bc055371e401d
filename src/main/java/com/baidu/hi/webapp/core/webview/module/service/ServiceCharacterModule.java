/*
 * Bridges web page JavaScript calls to native contact features: picking people, groups and other
 * targets through the share target picker, fetching company details for a list of uids, and
 * searching contacts or employees. Each bridge method wraps its call in a JsResponse and answers
 * through callSuccessWith or callFail, often later, from a search listener, a background task or a
 * picker callback. Choice requests are parsed into a SelectParameters object whose select type
 * comes from analysisType, and the picker reports back through selectFinish, which may ask for
 * confirmation before replying. Search hits from the friend and staff sources are mapped to
 * ContactSearchFastJson and cut to the requested limit by onSearchResult.
 */
package com.baidu.hi.webapp.core.webview.module.service;

import ae.SearchListener;

import android.app.Activity;
import android.content.Context;
import android.os.Parcel;
import android.text.TextUtils;
import android.util.SparseArray;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.baidu.hi.BaseActivity;
import com.baidu.hi.HiApplication;
import com.baidu.hi.R;
import com.baidu.hi.eapp.entity.EmployeeEntity;
import com.baidu.hi.eapp.logic.CorpLogic;
import com.baidu.hi.eapp.logic.EmployeeLogic;
import com.baidu.hi.entity.CharacterContacts;
import com.baidu.hi.entity.Friend;
import com.baidu.hi.entity.SelectParameters;
import com.baidu.hi.jsbridge.module.JBMap;
import com.baidu.hi.jsbridge.module.JSBridgeMethod;
import com.baidu.hi.logic.ContactLogic;
import com.baidu.hi.logic.DialogLogic;
import com.baidu.hi.logic.FriendLogic;
import com.baidu.hi.search.entity.SearchStaffsResult;
import com.baidu.hi.search.recommendation.RECDataJsonEntity;
import com.baidu.hi.share.SelectCallback;
import com.baidu.hi.utils.LogUtil;
import com.baidu.hi.utils.IntentUtil;
import com.baidu.hi.utils.ShareUtils;
import com.baidu.hi.utils.StringCheckUtils;
import com.baidu.hi.utils.TaskExecutor;
import com.baidu.hi.webapp.core.entity.ContactSearchFastJson;
import com.baidu.hi.webapp.core.flutterwebview.SelectResultListener;
import com.baidu.hi.webapp.utils.HiModule;

import app.entity.RangeEntity;

import app.webapp2.Callback;
import app.webapp2.JsResponse;

import account2.AccountManager2;

import app.webapp.WebAppManager;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;

import search.SearchCallback;
import search.SearchResultDispatcher;
import search.SearchResultUtils;
import search.FriendSearchLogic;

/**
 * 角色相关 js bridge
 * 处理 角色选择功能
 */
public class ServiceCharacterModule extends HiModule {

    public static final String TAG = "ServiceCharacterModule";

    @Override
    public String[] getMultiModule() {
        return new String[]{"service", "character"};
    }

    /**
     * 可以选择部门，联系人，群组时的分发处理
     */
    public static int analysisType(String type, JSONObject dataJson, JsResponse jsResponse) {
        // Builds a select-type mask from the string array under the given key. It starts at 1 and
        // adds 2 for person, 4 for group, 8 for topic and 16 for service, so ["person","group"]
        // gives 1+2+4=7. A missing key fails with code 3, a null or empty array with code 2, and
        // any other entry with code 1. Each of these returns -1 and reports through jsResponse
        // only when jsResponse is not null.
        int maxLength;
        if (!dataJson.containsKey(type)) {
            if (jsResponse != null) {
                jsResponse.callFail(String.valueOf(3));
            }
            return -1;
        }
        JSONArray array = dataJson.getJSONArray(type);
        if (array == null || array.size() == 0) {
            if (jsResponse != null) {
                jsResponse.callFail(String.valueOf(2));
            }
            return -1;
        }

        maxLength = array.size();


        // 各类型按位累加
        int result = 1;
        for (int i = 0; i < maxLength; ++i) {
            // Each element is cast to String, so a non-string entry throws ClassCastException
            // instead of returning -1; both callers run inside choose's try block, which catches
            // it. A repeated entry adds its value again.
            String tmp = (String) array.get(i);
            switch (tmp) {
                case "person":
                    result += 2;
                    break;
                case "group":
                    result += 4;
                    break;
                case "topic":
                    result += 8;
                    break;
                case "service":
                    result += 16;
                    break;
                default:
                    if (jsResponse != null) {
                        jsResponse.callFail(String.valueOf(1));
                    }
                    return -1;
            }
        }
        return result;
    }

    /**
     * JS 跟 原生交互的  call back，在企业信息回调的时候拿到结果
     */
    public static final String KEY_GET_EMPLOYEE_LISTENER = "get_employee_listener";


    /**
     * Reads an employee-picker request from the page's JSON data and fills a SelectParameters. It
     * hands that object, with the preselected user ids, imids and group ids, to
     * ServiceAppModule.showShareTargetSelect, which owns the reply from then on. A null parse
     * result fails with "data error", and a bad types array fails inside analysisType.
     */
    private void chooseForEmployee(@NonNull final String dataArgs, @NonNull final JsResponse jsResponse) {
        JSONObject dataJson = JSON.parseObject(dataArgs);
        if (dataJson == null) {
            jsResponse.callFail("data error");
            return;
        }

        // types is the analysisType mask. The person and group flags below are substring tests on
        // the raw text of the types array. multipleChoice counts as true when it is absent, and
        // corpOnly counts only when it is a number above 0.
        int types = analysisType("types", dataJson, jsResponse);
        if (types == -1) {
            return;
        }

        // 是否显示人
        boolean isHasPerson = dataJson.getString("types").contains("person");
        // 是否显示群
        boolean isHasGroup = dataJson.getString("types").contains("group");
        // 是否多选
        boolean isMultiple = !dataJson.containsKey("multipleChoice") || dataJson.getBooleanValue("multipleChoice");
        // 是否公司内
        boolean isCorp = dataJson.containsKey("corpOnly") && dataJson.getIntValue("corpOnly") > 0;

        // Preselected user ids, imids and group ids start as empty lists and are replaced only
        // when their key exists. fastjson parses each key's text as a typed array.
        List<String> chooseUid = new ArrayList<>();
        if (dataJson.containsKey("selectedUserids")) {
            chooseUid = JSON.parseArray(dataJson.getString("selectedUserids"), String.class);
        }
        List<Long> chooseImid = new ArrayList<>();
        if (dataJson.containsKey("selectedImids")) {
            chooseImid = JSON.parseArray(dataJson.getString("selectedImids"), Long.class);
        }
        List<Long> chooseGid = new ArrayList<>();
        if (dataJson.containsKey("selectedGroupids")) {
            chooseGid = JSON.parseArray(dataJson.getString("selectedGroupids"), Long.class);
        }
        // getBooleanValue yields false when supportFileHelper is absent, while the options form in
        // choose treats an absent value as true.
        boolean isSupportFileHelper = dataJson.getBooleanValue("supportFileHelper");
        List<Long> vips = new ArrayList<>();
        Map<Long, String> vipInfos = new HashMap<>();
        String vipsTitle = "";
        if (dataJson.containsKey("vipPersonTitle")) {
            vipsTitle = dataJson.getString("vipPersonTitle");
        }
        // The VIP section title falls back to the string resource when vipPersonTitle is missing
        // or empty.
        if (!StringCheckUtils.isNotEmpty(vipsTitle)) {
            vipsTitle = getContext().getString(R.string.share_target_vip_person_title);
        }
        if (dataJson.containsKey("vipPersonIDs")) {
            vips = JSON.parseArray(dataJson.getString("vipPersonIDs"), Long.class);
        }
        // vipPersonInfos is an array of objects whose imid and name fill the imid-to-name map; a
        // repeated imid keeps the last name.
        if (dataJson.containsKey("vipPersonInfos")) {
            JSONArray vipInfo = dataJson.getJSONArray("vipPersonInfos");
            for (int i = 0; i < vipInfo.size(); i ++) {
                JSONObject jsonObject = vipInfo.getJSONObject(i);
                vipInfos.put(jsonObject.getLongValue("imid"), jsonObject.getString("name"));
            }
        }
        // 128 is added to the mask only when at least one VIP id was given, e.g. types 7 with VIPs
        // becomes 135.
        if (!vips.isEmpty()) {
            types += 128;
        }
        // includeSelf and selectedDisabled both count as true when absent, while selfCanDisabled,
        // selectedCanEmpty and canMembersListSelectGroup count as false.
        boolean isSelfCanCancel = !dataJson.containsKey("includeSelf") || dataJson.getBoolean("includeSelf");
        // 初始值已选择，是否可取消
        boolean isFixedChoices = !dataJson.containsKey("selectedDisabled") || dataJson.getBoolean("selectedDisabled");
        boolean isChooseSelf = dataJson.getBooleanValue("selfCanDisabled");
        boolean isCanEmpty = dataJson.getBooleanValue("selectedCanEmpty");
        boolean canMembersListSelectGroup = dataJson.getBooleanValue("canMembersListSelectGroup");
        List<Long> fixedChoices = new ArrayList<>();
        // The selected imids are passed on as preselected ids only when selectedDisabled is
        // explicitly false; otherwise this list stays empty.
        if (!isFixedChoices) {
            fixedChoices.addAll(chooseImid);
        }
        // A missing maxLimit, or one of 0 or below, leaves setMaxCount uncalled.
        int maxLimit = 0;
        if (dataJson.containsKey("maxLimit")) {
            maxLimit = dataJson.getIntValue("maxLimit");
        }

        SelectParameters entity = new SelectParameters();

        // 设置需要显示的数据项
        entity.setSelectType(types);

        // 部门选人支持子部门多选
        entity.setDepartmentSelectable(1);
        entity.setSubDepartmentSelectable(true);

        // 是否仅限公司内好友
        if (isCorp) {
            entity.setCorpOnly(true);
        }

        // 设置最大选择数量
        if (maxLimit > 0) {
            entity.setMaxCount(maxLimit);
        }

        // 设置是否支持多选
        entity.setSingleChoice(!isMultiple);

        entity.setSelfCanDisabled(isChooseSelf);
        entity.setAllowEmpty(isCanEmpty);

        // 设置是否支持文件传输助手
        entity.setSupportFileHelper(isSupportFileHelper);
        entity.setVipPersonTitle(vipsTitle);
        entity.setVipPersonIds(vips);
        entity.setVipPersonInfos(vipInfos);
        // 设置是否显示群
        entity.setShowGroup(isHasGroup);

        entity.setShowPerson(isHasPerson);

        // 设置已经选择的列表
        entity.setPreselectedIds(fixedChoices);
        entity.setConfirmText(HiApplication.context.getString(R.string.choose));

        entity.setCanMembersListSelectGroup(canMembersListSelectGroup);

        // When includeSelf is false, the current account's uid is added to the exclusions under
        // key 1.
        if (!isSelfCanCancel) {
            entity.addExclude(1, AccountManager2.getInstance().getUid());
        }

        ServiceAppModule.showShareTargetSelect(jsResponse, getContext(), isMultiple, chooseUid, chooseImid, chooseGid, entity);

    }

    /**
     * Opens the share target picker in single-choice mode for the options form of choose. The
     * select callback is set on the listener before the picker starts, so the selection reaches
     * selectFinish together with this jsResponse.
     */
    private void showShareTargetSelect(final JsResponse jsResponse, int types, boolean isSupportFileHelper, Context context) {

        SelectParameters entity = new SelectParameters();
        entity.setSingleChoice(true);
        entity.setSelectType(types);
        // 设置部门列表是否可选(点击跳转)
        entity.setDepartmentSelectable(1);

        // 设置是否支持文件传输助手
        entity.setSupportFileHelper(isSupportFileHelper);

        entity.setConfirmText(HiApplication.context.getString(R.string.choose));

        // 优先使用传入的 context，否则使用栈顶的 Activity
        SelectResultListener ctx;
        // The passed context is used when it implements SelectResultListener, otherwise the top
        // activity. When neither is available, the request fails and no picker opens.
        if (context instanceof SelectResultListener) {
            ctx = (SelectResultListener) context;
        } else {
            ctx = BaseActivity.getTopActivity();
        }
        if (ctx == null) {
            jsResponse.callFail("context is null");
            return;
        }

        ctx.setSelectCallback(new SelectCallback<Long>() {
            /**
             * 选择完成时的回调
             */
            @Override
            public void onSelectFinish(Activity[] activities, SparseArray<List<Long>> mapList) {

                selectFinish(activities, mapList, jsResponse);
            }

            // describeContents returns 0 and writeToParcel writes nothing, so a parcelled copy of
            // this callback carries no data.
            @Override
            public int describeContents() {
                return 0;
            }

            @Override
            public void writeToParcel(Parcel dest, int flags) {

            }
        });
        // ctx is cast back to Context to start the picker, so whichever listener was chosen must
        // also be a Context.
        IntentUtil.startShareTargetSelect((Context) ctx, entity, null);
    }

    /**
     * @return void
     * @Description 联系人搜索返回预处理
     * @Parameters [jsResponse, length, result]
     */
    public void onSearchResult(JsResponse jsResponse, int length, List<ContactSearchFastJson> result) {
        // Cuts result to the requested length and replies with {"contacts": [...]}. For example,
        // length 5 with 8 hits keeps the first 5, and length 10 with 3 hits keeps all 3. Length 0,
        // which search sends when limit is missing, keeps none.
        try {
            int limit = length;
            // A negative length reaches subList here and throws, and the catch turns that into
            // "data error".
            if (length <= result.size()) {
                result = result.subList(0, limit);
            } else if (0 < result.size() && 0 + length > result.size()) {
                result = result.subList(0, result.size());
            }

            JSONObject resultObject = new JSONObject();
            // The list goes through a JSON string so that the contacts array holds fastjson
            // objects rather than the entity instances.
            JSONArray jsonArray = JSON.parseArray(JSON.toJSONString(result));
            resultObject.put("contacts", jsonArray);

            LogUtil.d(TAG, "data->" + resultObject);
            jsResponse.callSuccessWith(resultObject);
        } catch (Exception e) {
            LogUtil.e(TAG, "", e);
            jsResponse.callFail("data error");
        }
    }

    /**
     * @return com.baidu.hi.webapp.core.entity.ContactSearchFastJson
     * @Description 将本地好友结果转化为角色联系人
     * @Parameters [data]
     */
    public List<ContactSearchFastJson> changeFriendResultToCharacter(SparseArray<HashMap<String, String>> data) {
        // Keeps only entries whose match_TYPE is type_friends, in SparseArray index order, and
        // parses _id as a long uid. If that friend is cached, the uid, baidu id and avatar md5 are
        // filled, plus name, email and department from the employee record when one exists. An
        // entry whose friend is not cached still adds a contact with no fields set.
        List<ContactSearchFastJson> contacts = new ArrayList<>();

        if (data != null && data.size() > 0) {
            for (int i = 0; i < data.size(); i++) {
                HashMap<String, String> item = data.valueAt(i);
                if ("type_friends".equals(item.get("match_TYPE"))) {
                    ContactSearchFastJson contact = new ContactSearchFastJson();
                    long uid = Long.parseLong(item.get("_id"));
                    Friend friend = FriendLogic.getInstance().getCachedFriendSync(uid);
                    if (friend != null) {
                        contact.setUid(String.valueOf(uid));
                        contact.setUserId(friend.baiduId);
                        contact.setAvatarMD5(friend.headMd5);
                        EmployeeEntity employee = EmployeeLogic.getInstance().getEmployee(friend.getImid());
                        if (employee != null) {
                            contact.setRealName(employee.getName());
                            contact.setEmail(employee.getEmail());
                            LogUtil.d(TAG, "departments->" + employee.getDepartments());
                            // departments holds JSON array text; only the first element's name is
                            // used, and only when that key is present.
                            JSONArray departments = JSON.parseArray(employee.getDepartments());
                            if (departments != null && departments.size() > 0 && departments.getJSONObject(0).containsKey("name")) {
                                contact.setDepartment(departments.getJSONObject(0).getString("name"));
                            }
                        }
                    }
                    contacts.add(contact);
                }
            }
        }
        return contacts;
    }

    /**
     * @return void
     * @Description 搜索群成员结果
     * @Parameters [jsResponse, query, gid, includeSelf, limit]
     */
    private void searchGroupMember(final JsResponse jsResponse,String query,long gid,boolean includeSelf,final int limit) {
        // Searches members of group gid, passing the negation of includeSelf. Results are
        // forwarded only when the listener's shown keyword equals query, so callbacks carrying any
        // other keyword are ignored. Forwarded results are mapped and then cut to limit.
        ContactLogic.getInstance().searchGroupMembersAsync(query, gid, !includeSelf, new SearchListener() {
            @Override
            public void onGlobalSearchFinish(@Nullable String searchKeyworkd, String showkeyword, SparseArray<HashMap<String, String>> data) {
                if (showkeyword.equals(query)) {
                    List<ContactSearchFastJson> contacts = changeFriendResultToCharacter(data);
                    onSearchResult(jsResponse, limit, contacts);
                }
            }

            @Override
            public void setKeywords(String str) {

            }
        },false);

    }

    /**
     * @return void
     * @Description 搜索准备
     * @Parameters [jsResponse, query, searchMode, isHighLight, limit]
     */
    private void startSearch(final JsResponse jsResponse, String query, int searchMode, final boolean isHighLight, final int limit) {
        // searchMode 1 searches local contacts, 2 searches employees and 3 runs the merged
        // employee search. Modes 2 and 3 need a certified company, or the request fails. Any other
        // mode makes no call and sends no reply.
        switch (searchMode) {
            case 1: {//联系人
                ContactLogic.getInstance().searchAsync(null, query, new SearchListener() {
                    @Override
                    public void onGlobalSearchFinish(@Nullable String searchKeyworkd, String showkeyword,
                                                     SparseArray<HashMap<String, String>> data) {
                        LogUtil.d(TAG, "search friend result->" + data.size());
                        // Local results are matched on showkeyword, while the staff searches below
                        // match on searchKeyworkd.
                        if (showkeyword.equals(query)) {
                            List<ContactSearchFastJson> contacts = changeFriendResultToCharacter(data);
                            onSearchResult(jsResponse, limit, contacts);
                        }
                    }

                    @Override
                    public void setKeywords(String str) {

                    }
                }, false, true);
            }
            break;
            case 2: {
                if (CorpLogic.getInstance().isCorpCertified()) {
                    // The staff query asks for up to limit hits, and onSearchResult still cuts the
                    // mapped list to limit.
                    FriendSearchLogic.getInstance().searchEmployee(query, 1, limit, new SearchCallback<SearchStaffsResult>() {
                        @Override
                        public void onSuccess(String searchKeyworkd, String showkeyword, List<SearchStaffsResult> data,
                                              int flag, int currentCount) {
                            LogUtil.d(TAG, "search staff result->" + data.size());
                            if (searchKeyworkd.equals(query)) {
                                List<ContactSearchFastJson> contacts = changeStaffResultToCharacter(data, isHighLight);
                                onSearchResult(jsResponse, limit, contacts);
                            }
                        }

                        @Override
                        public void onSuccessWithRecommend(String query, String qid, List<SearchStaffsResult> result,
                                                           int current, int total, RECDataJsonEntity recommendation) {
                            // Recommendation results are passed to
                            // SearchResultDispatcher.dispatchSuccess with this callback instead of
                            // replying to the page here.
                            SearchResultDispatcher.dispatchSuccess(this, query, qid, result, current, total, recommendation);
                        }

                        @Override
                        public void onFail(String searchKeyworkd, int resultFlag, int halfWaySearchResultCount,
                                           int fullWaySearchResultCount, int totalMatchCount) {
                            // A failure for the current keyword still answers the page with
                            // success and an empty contacts array.
                            if (searchKeyworkd.equals(query)) {
                                onSearchResult(jsResponse, limit, Collections.<ContactSearchFastJson>emptyList());
                            }

                        }
                    }, "basic", false);
                } else {
                    jsResponse.callFail("没有企业认证");
                }
            }
            break;
            case 3: {
                if (CorpLogic.getInstance().isCorpCertified()) {
                    // Follows the same flow as mode 2, but through searchEmployeeMerged and
                    // without the "basic" argument.
                    FriendSearchLogic.getInstance().searchEmployeeMerged(query, 1, limit, new SearchCallback<SearchStaffsResult>() {
                        @Override
                        public void onSuccess(String searchKeyworkd, String showkeyword, List<SearchStaffsResult> data,
                                              int flag, int currentCount) {
                            LogUtil.d(TAG, "search staff result->" + data.size());
                            if (searchKeyworkd.equals(query)) {
                                List<ContactSearchFastJson> contacts = changeStaffResultToCharacter(data, isHighLight);
                                onSearchResult(jsResponse, limit, contacts);
                            }
                        }

                        @Override
                        public void onSuccessWithRecommend(String query, String qid, List<SearchStaffsResult> result,
                                                           int current, int total, RECDataJsonEntity recommendation) {
                            SearchResultDispatcher.dispatchSuccess(this, query, qid, result, current, total, recommendation);
                        }

                        @Override
                        public void onFail(String searchKeyworkd, int resultFlag, int halfWaySearchResultCount,
                                           int fullWaySearchResultCount, int totalMatchCount) {
                            if (searchKeyworkd.equals(query)) {
                                onSearchResult(jsResponse, limit, Collections.<ContactSearchFastJson>emptyList());
                            }
                        }
                    }, false);
                } else {
                    jsResponse.callFail("没有企业认证");
                }
            }
            break;
        }
    }

    /**
     * @return com.baidu.hi.webapp.core.entity.ContactSearchFastJson
     * @Description 把本地企业结果转为角色联系人
     * @Parameters [data, isHighLight]
     */
    public List<ContactSearchFastJson> changeStaffResultToCharacter(List<SearchStaffsResult> data, boolean isHighLight) {
        // Maps each staff hit to a contact. With isHighLight, user name, real name and email are
        // passed on as returned; otherwise each goes through SearchResultUtils.decodeHighlightHtml
        // and toString. The avatar field takes the head URL, and the department is copied
        // unchanged either way. Null or empty input gives an empty list.
        List<ContactSearchFastJson> contacts = new ArrayList<>();
        if (data != null && data.size() != 0) {
            for (SearchStaffsResult item : data) {
                ContactSearchFastJson contact = new ContactSearchFastJson();
                contact.setUid(String.valueOf(item.getUid()));
                contact.setAvatarMD5(item.getHeadUrl());
                contact.setUserId(isHighLight ? item.getUserName() : SearchResultUtils.decodeHighlightHtml(item.getUserName())
                        .toString());
                contact.setRealName(isHighLight ? item.getName() : SearchResultUtils.decodeHighlightHtml(item.getName()).toString());
                contact.setEmail(isHighLight ? item.getEmail() : SearchResultUtils.decodeHighlightHtml(item.getEmail()).toString());
                contact.setDepartment(item.getDept());
                contacts.add(contact);
            }
        }
        return contacts;
    }

    /**
     * @return void
     * @Description 选择成员
     * @Parameters [jsBridge]
     */
    @JSBridgeMethod
    public void choose(JBMap jsBridge) {
        // Accepts two request forms. A non-empty data string goes to the employee picker;
        // otherwise the options parameter with chooseTypes opens the single-choice picker. Any
        // exception replies with code 3.
        final JsResponse callback = new JsResponse(jsBridge);
        try {
            String dataArgs = callback.getDataString();
            if (!TextUtils.isEmpty(dataArgs)) {
                LogUtil.d(TAG, "choose:" + dataArgs);
                chooseForEmployee(dataArgs, callback);
            } else {
                JSONObject options = JSON.parseObject(jsBridge.getString("options"));
                int types = analysisType("chooseTypes", options, callback);
                // In this form supportFileHelper counts as true when absent.
                boolean isSupportFileHelper = !options.containsKey("supportFileHelper") || options.getBooleanValue("supportFileHelper");
                if (types != -1) {
                    showShareTargetSelect(callback, types, isSupportFileHelper, getContext());
                } else {
                    callback.callFail("parameter error");
                }
            }
        } catch (Exception e) {
            LogUtil.e(TAG, "", e);
            callback.callFail(String.valueOf(3));
        }
    }

    /**
     * @Description 根据imid批量获取公司信息
     * @Parameters [jsBridge]
     */
    @JSBridgeMethod
    public void get(JBMap jsBridge) {
        // Returns company details for the given uids when type is 1, replying with {"data":
        // {"contacts": [...]}}. A background task resolves cached friends and employees. Uids
        // whose employee data is missing are requested, and in that case the reply comes from the
        // registered callback instead.
        final JsResponse jsCallBack = new JsResponse(jsBridge);
        try {
            if (TextUtils.isEmpty(jsCallBack.getDataString())) {
                jsCallBack.callFail("data is null");
                return;
            }
            JSONObject dataJson = JSON.parseObject(jsCallBack.getDataString());
            List<Long> uidList = JSON.parseArray(dataJson.getString("uids"), Long.class);
            int requestType = dataJson.getIntValue("type");
            // A null or empty uids list and any type other than 1 both fail with "uid is null".
            if (uidList == null || uidList.isEmpty() || requestType != 1) {
                jsCallBack.callFail("uid is null");
            } else {

                // rangeList holds uids still needing employee data, and result holds finished
                // contacts. The background task fills both and the callback registered next reads
                // them, so that callback has to exist before requestEmployees is called.
                List<RangeEntity> rangeList = new ArrayList<>();
                List<CharacterContacts> result = new ArrayList<>();
                // 给 js bridge 注册回调函数
                registerJsFunction(KEY_GET_EMPLOYEE_LISTENER, (Callback<Integer>) ids -> {
                    // With ids 1, each pending uid is looked up again, and only friends with a
                    // baidu id whose employee has a user id are added, without the avatar md5 the
                    // task sets. The reply is then the whole result, or a failure when it is
                    // empty. Any other value replies with the contacts already resolved, or fails
                    // when there are none.
                    if (ids == 1) {
                        LogUtil.d(TAG, "企业信息回来，设置去查找的人的信息");
                        for (RangeEntity item : rangeList) {
                            Friend friend = FriendLogic.getInstance().getCachedFriendSync(item.getOffset());
                            if (friend != null && !TextUtils.isEmpty(friend.baiduId)) {
                                EmployeeEntity employee = EmployeeLogic.getInstance().getEmployee(friend.getImid());
                                if (employee == null || TextUtils.isEmpty(employee.getUserId())) {
                                    continue;
                                }
                                CharacterContacts character = new CharacterContacts("person", friend.getShowName(), friend.baiduId,
                                        employee.getUserId(), friend.imId);
                                character.setCorpid(employee.getCorpId());
                                result.add(character);
                            }
                        }
                        if (!result.isEmpty()) {
                            LogUtil.d(TAG, "有结果，返回结果");
                            JSONObject dataObj = new JSONObject();
                            dataObj.put("contacts", JSON.parseArray(JSON.toJSONString(result)));
                            JSONObject jsonObj = new JSONObject();
                            jsonObj.put("data", dataObj);
                            LogUtil.d(TAG, "data->" + jsonObj);
                            // 请求成功，设置列表
                            jsCallBack.callSuccessWith(jsonObj);
                        } else {
                            LogUtil.d(TAG, "获取的联系人信息为空");
                            jsCallBack.callFail("获取的联系人信息为空");
                        }
                    } else {
                        if (!result.isEmpty()) {
                            LogUtil.d(TAG, "获取企业信息失败，原有 result 不为空");
                            JSONObject dataObj = new JSONObject();
                            dataObj.put("contacts", JSON.parseArray(JSON.toJSONString(result)));
                            JSONObject jsonObj = new JSONObject();
                            jsonObj.put("data", dataObj);
                            LogUtil.d(TAG, "data->" + jsonObj);
                            // 请求成功，设置列表
                            jsCallBack.callSuccessWith(jsonObj);
                        } else {
                            jsCallBack.callFail("查找联系人企业信息失败");
                        }
                    }
                });

                // 在后台任务中执行
                TaskExecutor.getInstance().execute(() -> {
                    // Sorts each uid three ways. A missing cached friend or baidu id drops it. A
                    // missing employee or user id queues a RangeEntity whose offset is the uid. A
                    // known employee becomes a person contact with corp id and avatar.
                    for (Long item : uidList) {
                        Friend friend = FriendLogic.getInstance().getCachedFriendSync(item);
                        if (friend != null && !TextUtils.isEmpty(friend.baiduId)) {
                            EmployeeEntity employee = EmployeeLogic.getInstance().getEmployee(friend.getImid());
                            if (employee == null || TextUtils.isEmpty(employee.getUserId())) {
                                RangeEntity range = new RangeEntity();
                                range.setOffset(item);
                                range.setLength(7200000L);
                                rangeList.add(range);
                            } else {
                                CharacterContacts character = new CharacterContacts("person", friend.getShowName(), friend.baiduId,
                                        employee.getUserId(), friend.imId);
                                character.setCorpid(employee.getCorpId());
                                character.setAvatarMD5(friend.headMd5);
                                result.add(character);
                            }
                        }
                    }
                    // Queued lookups hand the reply to the callback even when some contacts are
                    // already resolved. For example, with uids A and B where only A is known, B is
                    // requested and the callback returns A plus B if found. Without queued
                    // lookups, the resolved list is sent at once, or a failure when nothing was
                    // found.
                    if (!rangeList.isEmpty()) {
                        LogUtil.d(TAG, "有需要查找的企业信息，去查找");
                        EmployeeLogic.getInstance().requestEmployees(rangeList, false);
                    } else if (!result.isEmpty()) {
                        LogUtil.d(TAG, "不需要查找企业信息 直接返回");
                        JSONObject dataObj = new JSONObject();
                        dataObj.put("contacts", JSON.parseArray(JSON.toJSONString(result)));
                        JSONObject jsonObj = new JSONObject();
                        jsonObj.put("data", dataObj);
                        LogUtil.d(TAG, "data->" + jsonObj);
                        // 请求成功，设置列表
                        jsCallBack.callSuccessWith(jsonObj);
                    } else {
                        LogUtil.d(TAG, "都为空，错误");
                        // 请求失败，列表不需要设置
                        jsCallBack.callFail("获取的联系人信息为空");
                    }
                });
            }
        } catch (Exception e) {
            LogUtil.e(TAG, "", e);
            jsCallBack.callFail("data error");
        }
    }

    @JSBridgeMethod
    public void search(JBMap jsBridge) {
        JsResponse callback = new JsResponse(jsBridge);
        try {
            // Only pages whose current URL passes WebAppManager's JS domain check may search.
            if (!WebAppManager.getInstance().isJsInJsDomain(getWebSupport().getCurrentUrl())) {
                callback.callFail("not in js domain");
                return;
            }

            String data = callback.getDataString();
            if (TextUtils.isEmpty(data)) {
                callback.callFail("data is null");
                return;
            }

            JSONObject dataObj = JSON.parseObject(data);
            LogUtil.d(TAG, "search:" + dataObj);
            // 判断参数是否包含搜索数据
            if (!dataObj.containsKey("keyword")) {
                return;
            }

            // 获得搜索数据
            String searchDataStr = dataObj.getString("keyword");
            // gid defaults to 0, and includeSelf and highLight to false. limit comes from
            // getIntValue, so a missing limit is 0 and the reply holds no contacts.
            long gid = dataObj.containsKey("gid") ? dataObj.getLongValue("gid") :0;

            boolean includeSelf = dataObj.containsKey("includeSelf") && dataObj.getBoolean("includeSelf");

            // 获取搜索结果限制个数
            int limit = dataObj.getIntValue("limit");

            // 获得是否高亮显示
            boolean highLight = dataObj.containsKey("highLight") && dataObj.getBoolean("highLight");

            // A positive gid searches that group's members and ignores type and highLight.
            // Otherwise type picks the search mode, and a missing type fails while unboxing, which
            // the catch turns into "parameter error".
            if (gid > 0){
                searchGroupMember(callback,searchDataStr,gid,includeSelf,limit);
            } else {
                // 根据搜索模式获得筛选结果
                startSearch(callback, searchDataStr, dataObj.getInteger("type"), highLight, limit);
            }
        } catch (Exception e) {
            LogUtil.e(TAG, "", e);
            callback.callFail("parameter error");
        }
    }

    /**
     * Receives the picker's selection, and ShareUtils.buildChatList turns the id map into a list
     * of chat maps. A null list fails with code 4 and an empty one with code 5, each after closing
     * the picker activities.
     */
    public static void selectFinish(final Activity[] activities, SparseArray<List<Long>> map, JsResponse jsResponse) {
        List resultList = ShareUtils.buildChatList(map);
        if (resultList == null) {
            ShareUtils.finishActivities(activities);

            if (jsResponse != null) {
                jsResponse.callFail(String.valueOf(4));
            }
            return;
        }
        if (resultList.size() == 0) {
            ShareUtils.finishActivities(activities);
            if (jsResponse != null) {
                jsResponse.callFail(String.valueOf(5));
            }
            return;
        }

        boolean alertToConfirm = true;
        // alertToConfirm is read from the original request data and stays true when the key is
        // absent or the data is not valid JSON.
        String dataArgs = jsResponse.getDataString();
        if (!TextUtils.isEmpty(dataArgs)) {
            try {
                org.json.JSONObject dataJson = new org.json.JSONObject(dataArgs);
                alertToConfirm = dataJson.optBoolean("alertToConfirm", true);
            } catch (JSONException e) {
                LogUtil.e(TAG, "", e);
            }
        }

        // Without confirmation, the activities close and the list is returned at once. Otherwise a
        // two-button dialog on the first activity shows the first entry's chooseName. The right
        // button closes the activities and returns the list; the left button neither closes them
        // nor replies.
        if (!alertToConfirm) {
            ShareUtils.finishActivities(activities);
            jsResponse.callSuccessWith(JSON.toJSON(resultList));
        } else {
            DialogLogic.getInstance()
                    .showTwoButtonDialog(activities[0], HiApplication.context.getString(R.string.confirm_choose),
                            ((Map) resultList.get(0)).get("chooseName").toString(),
                            HiApplication.context.getString(R.string.forward_dialog_leftbtn),
                            HiApplication.context.getString(R.string.forward_dialog_rightbtn), new DialogLogic.DialogListener() {
                                @Override
                                public boolean rightLogic() {
                                    ShareUtils.finishActivities(activities);
                                    LogUtil.i(TAG, JSON.toJSONString(resultList));
                                    jsResponse.callSuccessWith(JSON.toJSON(resultList));
                                    return true;
                                }

                                @Override
                                public boolean leftLogic() {
                                    return true;
                                }
                            });
        }
    }
}
