/*
 * Renders a tappable contact-picker row (hint text, icon, count) and keeps the chosen people and
 * groups in selected. When the "data" attribute is a BizDataItem, a tap dispatches a JS
 * character-choose event with the current selection merged into that data, and the callback parses
 * the returned "contacts" JSON. Otherwise a tap opens the native picker through openCustomItem,
 * and the registered result listener receives PersonItemNew items. Both paths replace selected,
 * refresh the texts through updateTv, and, when "draft" is 1, store the raw result with
 * putTextItem so the next generateView can restore it. getUserInput reports either the stored
 * result JSON or a comma-joined id list, depending on the engine version.
 */
package com.baidu.hi.syribex.engine.widget.dcview;

import ae.LoadStateListener;
import ae.LogSink;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.SparseArray;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.baidu.hi.dc.R;
import com.baidu.hi.syribex.engine.ChatInfo;
import com.baidu.hi.syribex.engine.content.DCContent;
import com.baidu.hi.jsbridge.module.IJBCallback;
import com.baidu.hi.jsbridge.module.JBMap;
import com.baidu.hi.logic.SyriBexHub;
import com.baidu.hi.parser.BizDataItem;
import com.baidu.hi.parser.CharacterItem;
import com.baidu.hi.parser.CustomItem;
import com.baidu.hi.parser.GroupItem;
import com.baidu.hi.parser.PersonItem;
import com.baidu.hi.parser.PersonItemNew;
import com.baidu.hi.parser.TextItem;
import com.baidu.hi.utils.LogUtil;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;

import org.xmlpull.v1.XmlPullParser;

import syribex.ability.JsBridge2;
import syribex.ability.JsBridgeUtil;
import syribex.ability.UserInputProvider;

import input.UserInputItem;

/**
 * @description 卡片联系人选择器
 */
public class DCContactSelector extends DCInputWidget<View> implements UserInputProvider, JsBridge2 {

    private static final long serialVersionUID = -8729891145287183141L;
    private static final String TAG = "DCContactSelector";
    private static final String SPLIT_CHAR = ",";
    /**
     * Passed as the request code when the native picker is opened.
     */
    public static final int REQUEST_CODE_FOR_DYNAMIC_CARD = 283;

    /**
     * selected 已经选择的名片
     */
    @NonNull
    private CustomItem selected = new CustomItem();
    /**
     * jsData 入参的聊天对象
     */
    private String jsData;
    /**
     * selectedResultJsonStr js选取成功之后的结果json
     */
    private String selectedResultJsonStr;
    /**
     * The registered picker listener is kept in this field. This field and the view references
     * below are transient and are reset by clone, so each copy binds its own views.
     */
    private transient IDCContactSelectListener contactSelectListener = null;
    public transient AppCompatTextView hintTv;
    public transient AppCompatImageView iconIv;
    public transient AppCompatTextView numTv;

    /**
     * 当前输入的版本号
     */
    private int engineVersion;

    /**
     * Only the placeholder and data attributes are recorded; the parser is not advanced here.
     */
    public DCContactSelector(XmlPullParser xmlPullParser) {
        super(xmlPullParser);
        putAttr(xmlPullParser, "placeholder");
        putAttr(xmlPullParser, "data");
    }

    /**
     * 添加新的字段 selectedImids， selectedGroupids； selectedUserids仅用于初始化
     * @param inputJs 原始的js
     * @return js
     */
    public String addCharacterItemToJsData(String inputJs) {
        // All existing keys of the input JSON are kept, and selectedImids and selectedGroupids are
        // overwritten. Only PersonItemNew and GroupItem entries with a positive cid are included,
        // and PersonItem entries are left out. For example, a selection of PersonItemNew cid 12
        // and GroupItem cid 0 yields selectedImids [12] and selectedGroupids [].
        JSONObject object = JSON.parseObject(inputJs);
        List<Long> selectedImIds = new ArrayList<>();
        List<Long> selectedGroupIds = new ArrayList<>();
        for (DCContent content: selected) {
            CharacterItem item;
            if (content instanceof PersonItemNew) {
                item = (PersonItemNew) content;
                if (item.getCid() > 0) {
                    selectedImIds.add(item.getCid());
                }
            } else if (content instanceof GroupItem) {
                item = (GroupItem) content;
                if (item.getCid() > 0) {
                    selectedGroupIds.add(item.getCid());
                }
            }
        }
        object.put("selectedImids", selectedImIds);
        object.put("selectedGroupids", selectedGroupIds);
        return object.toJSONString();
    }

    @SuppressLint("InflateParams")
    @Nullable
    @Override
    public <T extends ViewGroup.MarginLayoutParams> View generateView(@NonNull Context context,
                                                                      @NonNull T generateLayoutParams,
                                                                      Map<String, DCContent> contentMap,
                                                                      @NonNull ChatInfo chatInfo,
                                                                      final int parentPosition,
                                                                      boolean isDraft) {
        // The engine version decides which format getUserInput reports: 7 or more sends the result
        // JSON.
        engineVersion = parseDpInt(chatInfo.getMsgEngine().getVersion());
        if (generateLayoutParams.height == ViewGroup.LayoutParams.WRAP_CONTENT) {
            generateLayoutParams.height = getScaledInt(36);
        }

        // A new layout is inflated only when no view exists yet. Each child view is looked up
        // once, and its original text colors or drawable are stored as a tag on itself, so the
        // enabled branch below can restore them after a disabled render has overwritten them.
        View inflateView = generatedView;
        if (inflateView == null) {
            inflateView = LayoutInflater.from(context).inflate(R.layout.dc_contacts_selector_via_tv, null, false);
        }
        if (hintTv == null) {
            hintTv = inflateView.findViewById(R.id.dc_contacts_selector_tv);
            hintTv.setTag(R.id.dc_contacts_selector_tv, hintTv.getTextColors());
        }
        if(iconIv == null){
            iconIv = inflateView.findViewById(R.id.dc_contacts_selector_icon);
            iconIv.setTag(R.id.dc_contacts_selector_icon, iconIv.getDrawable());
        }
        if(numTv == null){
            numTv = inflateView.findViewById(R.id.dc_contacts_selector_num);
            numTv.setTag(R.id.dc_contacts_selector_num, numTv.getTextColors());
        }
        boolean isEnable = isEnabled(contentMap, parentPosition);
        float fontSize = parseFloatValue(getStringAttr("font", parentPosition, "14", contentMap));
        int temporaryInput = getIntAttr("keep_input_temp", parentPosition, 0, contentMap);
        // In a draft render, the remembered jsData is dropped unless keep_input_temp is nonzero.
        // This makes the comparison below treat the data as new, so selected is rebuilt from the
        // data.
        if (isDraft && temporaryInput == 0) {
            jsData = null;
        }
        draft = getIntAttr("draft", parentPosition, 0, contentMap);
        // js 选定联系人的条件
        DCContent dataItem = getDCContentAttrByName("data", contentMap);
        View.OnClickListener listener;
        if (dataItem instanceof BizDataItem) {
            String newData = ((BizDataItem) dataItem).getValue().toString();
            // Reparsing only when the data text changes lets a user's selection survive re-renders
            // that carry the same data.
            if (!Objects.equals(this.jsData, newData)) {
                this.jsData = newData;
                parseJsDataToCustomItem();
            }
            // The draft restore runs after the data parse, so a stored JS result replaces any
            // preselection that came from the data.
            if (draft == 1) {
                TextItem textItem = SyriBexHub.getInstance().getTextItem(cardId, getId());
                if (textItem != null) {
                    selectedResultJsonStr = textItem.getContent();
                    parseJsChooseResultToCharacterItem(selectedResultJsonStr);
                }
            }
            // The listener captures newData as of this render and merges in whatever is selected
            // at the moment of the tap.
            listener = v -> {
                String jsData = addCharacterItemToJsData(newData);
                // The callback treats datas[0] as the result JSON in both log and logError, with
                // identical handling, while logWarn is ignored. Chat info is sent only when the
                // parsed selection is non-empty.
                SyriBexHub.getInstance().dispatchCardEvent("BdHiJs.service.character.choose", jsData, new LogSink() {
                    @Override
                    public void log(Object... datas) {
                        //选择人或者群的回调
                        parseJsChooseResultToCharacterItem(datas[0].toString());
                        updateTv();
                        if (selected.size() > 0) {
                            SyriBexHub.getInstance().sendChatInfo(null,
                                    "contacts_selector:" + DCContactSelector.this.getId(), chatInfo);
                        }
                        if (draft == 1) {
                            SyriBexHub.getInstance().
                                    putTextItem(cardId, DCContactSelector.this.getId(), null, datas[0].toString());
                        }
                    }

                    @Override
                    public void logError(Object... datas) {
                        parseJsChooseResultToCharacterItem(datas[0].toString());
                        updateTv();
                        if (selected.size() > 0) {
                            SyriBexHub.getInstance().sendChatInfo(null,
                                    "contacts_selector:" + DCContactSelector.this.getId(), chatInfo);
                        }
                        if (draft == 1) {
                            SyriBexHub.getInstance().
                                    putTextItem(cardId, DCContactSelector.this.getId(), null, datas[0].toString());
                        }
                    }

                    @Override
                    public void logWarn(Object... datas) {
                        //do nothing
                    }
                });
            };
        } else {
            // In the native path, the stored draft text holds a "contacts" array of objects with
            // cid and name keys, as written by the result listener below.
            if (draft == 1) {
                TextItem textItem = SyriBexHub.getInstance().getTextItem(cardId, getId());
                if (textItem != null) {
                    List<PersonItemNew> personItemNewList = transInputDraftToPeronItemNewList(textItem);
                    transSelectSortToPersonItem(personItemNewList);
                }
            }
            listener = v -> {
                SyriBexHub.getInstance().openCustomItem(context,
                        1, selected, REQUEST_CODE_FOR_DYNAMIC_CARD);
                // The result listener is registered on each tap and replaces the previous one in
                // contactSelectListener. Results other than RESULT_OK leave the selection
                // untouched.
                SyriBexHub.getInstance().setContactSelectListener(contactSelectListener = (resultCode, data) -> {
                    if (resultCode == Activity.RESULT_OK) {
                        List<PersonItemNew> personItemNewList = SyriBexHub.getInstance().getPersonItemsFromIntent(data);
                        transSelectSortToPersonItem(personItemNewList);
                        updateTv();
                        if (personItemNewList.size() > 0) {
                            SyriBexHub.getInstance().sendChatInfo(null,
                                    "contacts_selector:" + getId(), chatInfo);
                        }
                        // The draft is the JSON form of the PersonItemNew list.
                        // transInputDraftToPeronItemNewList reads back each entry's cid and name
                        // keys, so the serialized form must carry them.
                        JSONArray array = JSON.parseArray(JSON.toJSONString(personItemNewList));
                        JSONObject cardJson = new JSONObject();
                        cardJson.put("contacts", array);
                        if (draft == 1) {
                            SyriBexHub.getInstance().putTextItem(cardId, getId(), null, cardJson.toJSONString());
                        }
                    }
                });
            };
        }
        // The placeholder defaults to "请选择" and shows only while updateTv has set no names.
        String defaultHint = getStringAttr("placeholder", parentPosition, "请选择", contentMap);
        hintTv.setHint(defaultHint);
        hintTv.setTextSize(TypedValue.COMPLEX_UNIT_PX, fontSize);
        hintTv.setEnabled(isEnable);
        updateTv();
        // A disabled render swaps in the disabled icon and the L_7 color. An enabled render
        // restores the values saved in the tags, so a reused view regains its original look.
        if (!isEnable) {
            iconIv.setImageResource(R.drawable.dc_widget_contacts_selector_person_disable);
            hintTv.setTextColor(context.getColor(R.color.L_7));
            numTv.setTextColor(context.getColor(R.color.L_7));
        } else {
            iconIv.setImageDrawable((Drawable) iconIv.getTag(R.id.dc_contacts_selector_icon));
            hintTv.setTextColor((ColorStateList) hintTv.getTag(R.id.dc_contacts_selector_tv));
            numTv.setTextColor((ColorStateList) numTv.getTag(R.id.dc_contacts_selector_num));
        }
        inflateView.setEnabled(isEnable);
        // A disabled view is returned without setting a click listener in this call.
        if (!isEnable) {
            return inflateView;
        }
        inflateView.setOnClickListener(listener);
        return inflateView;
    }

    @Nullable
    @Override
    public List<UserInputItem> getUserInput() {
        List<UserInputItem> userInputItemList = new ArrayList<>();
        // With engine 7 or above, the value is selectedResultJsonStr: null if nothing has set it,
        // and "" after an onActivitiesChanged failure.
        if(engineVersion >= 7){
            userInputItemList.add(new UserInputItem(getId(),selectedResultJsonStr));
        }else{
        // Older engines get comma-joined ids tagged "imid2userid": imid for PersonItem and cid for
        // PersonItemNew, with non-positive ids and groups skipped. For example, PersonItem imid 5
        // and PersonItemNew cid 9 give "5,9".
        StringBuilder mIdsBuilder = new StringBuilder();
        for (DCContent content : selected) {
            if (content instanceof PersonItem) {
                PersonItem item = (PersonItem) content;
                if (item.getImid() > 0) {
                    mIdsBuilder.append(item.getImid()).append(SPLIT_CHAR);
                }
            } else if(content instanceof PersonItemNew){
                PersonItemNew item = (PersonItemNew) content;
                if (item.getCid() > 0) {
                    mIdsBuilder.append(item.getCid()).append(SPLIT_CHAR);
                }
            }
        }
        // This drops the trailing separator; an empty builder yields "".
        String idsContent = mIdsBuilder.length() > 0 ? mIdsBuilder.substring(0, mIdsBuilder.length() - 1) : mIdsBuilder.toString();
        userInputItemList.add(new UserInputItem(getId(), idsContent, "imid2userid"));
        }
        return userInputItemList;
    }

    /**
     * 解析js选择联系人的结果
     * @param resultData 原始的resultData
     */
    @SuppressWarnings("unchecked")
    public void parseJsChooseResultToCharacterItem(String resultData) {
        LogUtil.d(TAG, "js choose result: " + resultData);
        JSONObject dataJson = JSON.parseObject(resultData);
        JSONArray array = dataJson.getJSONArray("contacts");
        List<CharacterItem> characterItemList = new ArrayList<>();
        // Entries without a type, or with an unknown type, are skipped. "group" and "topic" both
        // become GroupItem, and a missing uid becomes 0 through getLongValue.
        for (JSONObject object : (Iterable<JSONObject>) (Iterable) array) {
            String type = object.getString("type");
            if (type == null) {
                continue;
            }
            long id = object.getLongValue("uid");
            String name = object.getString("name");
            CharacterItem item;
            switch (type) {
                case "person":
                    item = new PersonItemNew(id, name);
                    break;
                case "group":
                case "topic":
                    item = new GroupItem(id, name);
                    break;
                default:
                    continue;
            }
            characterItemList.add(item);
        }
        // The selection is replaced wholesale, and the raw result string is kept as-is rather than
        // rebuilt through updateSelectResultJsonStr.
        selected.clear();
        selected.addAll(characterItemList);
        selectedResultJsonStr = resultData;
    }

    /**
     * 处理js传入的数据内容
     */
    public void parseJsDataToCustomItem() {
        JSONObject jsDataObject = JSON.parseObject(jsData);
        // With no data, selected is left untouched and no contact query is made.
        if (jsDataObject == null) { // 无数据时直接返回
            return;
        }
        CustomItem customItem = new CustomItem();
        // A user id is kept only when both resolveName returns a name and resolveIdByName returns
        // a nonzero id.
        if (jsDataObject.containsKey("selectedUserids")) {
            List<String> userIdStrList = JSON.parseArray(
                    jsDataObject.getString("selectedUserids"), String.class);
            for (String userIdStr : userIdStrList) {
                if (TextUtils.isEmpty(userIdStr)) {
                    continue;
                }
                String name = SyriBexHub.getInstance().resolveName(userIdStr);
                long imid = SyriBexHub.getInstance().resolveIdByName(userIdStr);
                if (name != null && imid != 0) {
                    customItem.add(new PersonItemNew(imid, name));
                }
            }
        }
        Set<Long> unResolveLongIds = null;
        if (jsDataObject.containsKey("selectedImids")) {
            List<Long> imidLongList = JSON.parseArray(
                    jsDataObject.getString("selectedImids"), Long.class);
            for (Long imidLong : imidLongList) {
                if (imidLong == null) {
                    continue;
                }
                // Ids with no name from formatDate are collected into unResolveLongIds. The set
                // stays null when every id resolves or the key is absent.
                String name = SyriBexHub.getInstance().formatDate(imidLong);
                if (name != null) {
                    customItem.add(new PersonItemNew(imidLong, name));
                    continue;
                }
                if (unResolveLongIds == null) {
                    unResolveLongIds = new HashSet<>(); // 本地查不到名字的imid
                }
                unResolveLongIds.add(imidLong);
            }
        }
        if (jsDataObject.containsKey("selectedGroupids")) {
            List<Long> groupIdLongList = JSON.parseArray(
                    jsDataObject.getString("selectedGroupids"), Long.class);
            for (Long groupIdLong : groupIdLongList) {
                if (groupIdLong == null) {
                    continue;
                }
                // A group is kept only when getTimeText gives a name and getTimeValue a nonzero
                // value. That value, not groupIdLong, becomes the item's id.
                String name = SyriBexHub.getInstance().getTimeText(groupIdLong);
                long reSortTime = SyriBexHub.getInstance().getTimeValue(groupIdLong);
                if (name != null && reSortTime != 0) {
                    customItem.add(new GroupItem(reSortTime, name));
                }
            }
        }
        // The selection is replaced only after all three lists are built, so ids that did not
        // resolve are absent until a later reparse.
        selected.clear();
        selected.addAll(customItem);
        updateSelectResultJsonStr();
        // queryContacts receives the unresolved ids together with the callback below, which
        // reparses the data so that names found later show up.
        SyriBexHub.getInstance().queryContacts(unResolveLongIds, employeeBatchQueryCallback);
    }

    @SuppressWarnings("unchecked")
    public List<PersonItemNew> transInputDraftToPeronItemNewList(TextItem textItem) {
        // The stored content must contain a "contacts" array; a missing cid becomes 0 through
        // getLongValue.
        JSONObject cardJson = JSON.parseObject(textItem.getContent());
        JSONArray personJsonArray = cardJson.getJSONArray("contacts");
        List<PersonItemNew> personItemNewList = new ArrayList<>();
        for (JSONObject object : (Iterable<JSONObject>) (Iterable) personJsonArray) {
            long id = object.getLongValue("cid");
            String name = object.getString("name");
            PersonItemNew item = new PersonItemNew(id, name);
            personItemNewList.add(item);
        }
        return personItemNewList;
    }

    public void transSelectSortToPersonItem(@NonNull List<PersonItemNew> personItemNewList) {
        // The selection is replaced, and the result JSON is then rebuilt from it.
        selected.clear();
        selected.addAll(personItemNewList);
        updateSelectResultJsonStr();
    }

    /**
     * Both onStart and onFinish rerun the whole data parse and refresh the texts. Each rerun calls
     * queryContacts again with whatever ids are still unresolved.
     */
    private final transient LoadStateListener employeeBatchQueryCallback = new LoadStateListener() {

        @Override
        public void onStart() {
            parseJsDataToCustomItem();
            updateTv();
        }

        @Override
        public void onFinish() {
            parseJsDataToCustomItem();
            updateTv();
        }
    };

    /**
     * Each view is checked for null, so this can run before any view is bound. Names come from
     * each content's getValue, joined with "、", and the count is cleared when the selection is
     * empty.
     */
    public void updateTv() {
        if (hintTv != null) {
            List<String> nameList = new ArrayList<>();
            for (DCContent content : selected) {
                nameList.add(content.getValue().toString());
            }
            hintTv.setText(TextUtils.join("、", nameList)); // 名字以顿号隔开
        }
        if (numTv != null) {
            numTv.setText(selected.isEmpty() ? null : String.valueOf(selected.size()));
        }
    }

    @NonNull
    @Override
    public String getWidgetType() {
        return "contacts_selector";
    }

    @NonNull
    @Override
    public DCContactSelector clone() throws CloneNotSupportedException {
        // super.clone copies fields shallowly. The selection gets a fresh CustomItem so the two
        // objects do not share one list, and JS state, listener, version and views are reset so
        // the clone starts unselected and unbound.
        DCContactSelector contactSelector = (DCContactSelector) super.clone();
        contactSelector.selected = new CustomItem();
        contactSelector.jsData = null;
        contactSelector.selectedResultJsonStr = null;
        contactSelector.contactSelectListener = null;
        contactSelector.engineVersion = 0;
        contactSelector.hintTv = null;
        contactSelector.iconIv = null;
        contactSelector.numTv = null;
        return contactSelector;
    }

    private void updateSelectResultJsonStr() {
        // Ids are grouped by kind: key 1 for people (PersonItem imid or PersonItemNew cid) and key
        // 2 for groups, with other contents skipped. For example, people 3 and 4 and group 8 give
        // {1:[3,4], 2:[8]}.
        SparseArray<List<Long>> rspList = new SparseArray<>();
        for (DCContent content : selected) {
            int key;
            Long value;
            if (content instanceof PersonItem) {
                key = 1;
                value = ((PersonItem) content).getImid();
            } else if (content instanceof PersonItemNew) {
                key = 1;
                value = ((PersonItemNew) content).getCid();
            } else if (content instanceof GroupItem) {
                key = 2;
                value = ((GroupItem) content).getCid();
            } else {
                continue;
            }
            List<Long> allInfo = rspList.get(key);
            if (allInfo == null) {
                allInfo = new ArrayList<>();
                rspList.put(key, allInfo);
            }
            allInfo.add(value);
        }
        // selectedResultJsonStr changes only when a callback runs: success stores datas[0], and
        // failure stores "". No cancel callback is given.
        SyriBexHub.getInstance().onActivitiesChanged(null, rspList, buildParams(
                "{\"explanSelfType\":1, \"alertToConfirm\":false}",
                datas -> selectedResultJsonStr = datas[0].toString(),
                datas  -> selectedResultJsonStr = "", null));
    }

    @Override
    public JBMap buildParams(String params, IJBCallback success, IJBCallback fail, IJBCallback cancel) {
        // The parameters are built with this selector as the bridge, through JsBridgeUtil.
        return JsBridgeUtil.buildJsParams(this, params, success, fail, cancel);
    }

    @Override
    public boolean isVersionAtLeast(int version) {
        // The version check is handed to JsBridgeUtil with this selector as the bridge.
        return JsBridgeUtil.isVersionSupported(this, version);
    }
}
