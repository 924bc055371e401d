/*
 * Builds the view model for one bottom navigation tab from a MainMenuBean. The constructor maps
 * the bean's key to selected and unselected drawables, a JSON asset path for the tab's image data,
 * and a localized title. Mutable fields hold per-tab UI state that callers update through setters:
 * selection, unread count, red dot and new-tips visibility, the enabled flag and an arbitrary tag.
 * Tabs sort by delegating to the bean's own ordering. clone gives a shallow copy whose primitive
 * state can change apart from the original.
 */
package ui;

import android.text.TextUtils;
import android.view.View;

import androidx.annotation.DrawableRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.baidu.hi.HiApplication;
import com.baidu.hi.R;
import com.baidu.hi.entity.AiAssistantInfo;
import com.baidu.hi.logic.AiAssistantLogic;
import com.baidu.hi.ui.dynamicmenu.bean.MainMenuBean;
import com.baidu.hi.utils.LogUtil;

public class NavigatorTabEntity implements Cloneable, Comparable<NavigatorTabEntity> {
    public static final String NAVIGATOR_TAB_ENTITY_TAG = "NavigatorTabEntity";
    @NonNull
    public final MainMenuBean menuEntity;
    /**
     * Asset path of the tab's image data; it is the empty string for the contacts, assistant and
     * more keys.
     */
    public final String imagePath;
    @NonNull
    public final String title;
    public boolean selected;
    @DrawableRes
    public final int selectedRes;
    @DrawableRes
    public final int unselectedRes;
    public int unreadCount;
    /**
     * Holds a View visibility constant rather than a boolean. It starts as GONE, and only the
     * assistant branch of the constructor changes it; later updates go through setRedDotVisible or
     * the public field.
     */
    public int redDotVisible = View.GONE;
    public boolean enabled = true;
    /**
     * Like redDotVisible, this is a View visibility constant that defaults to GONE.
     */
    public int newTipsVisible = View.GONE;
    public Object tag;
    public static final String DOCS_IMG_DATA_JSON = "json/docs_img_data.json";
    public static final String CALENDAR_IMG_DATA_JSON = "json/calendar_img_data.json";
    public static final String TODAY_IMG_DATA_JSON = "json/today_img_data.json";
    public static final String GROUP_IMG_DATA_JSON = "json/group_img_data.json";
    public static final String MEETING_IMG_DATA_JSON = "json/meeting_img_data.json";
    public static final String KNOWLEDGE_IMG_DATA_JSON = "json/knowledge_img_data.json";
    public static final String MESSAGE_IMG_DATA_JSON = "json/message_img_data.json";
    public static final String WORKFLOW_IMG_DATA_JSON = "json/workflow_img_data.json";

    /**
     * assistantName replaces the default title only for the assistant key, and every other key
     * ignores it. The resource-based titles read HiApplication.context, so it must be set before a
     * tab is constructed.
     */
    public NavigatorTabEntity(@NonNull MainMenuBean entity, @Nullable String assistantName) {
        menuEntity = entity;
        // Every branch must assign all four final fields, which is why the default repeats the
        // full set. A null key would throw NullPointerException from the string switch.
        switch (entity.getKey()) {
            case "message": {
                selectedRes = R.drawable.bar_message_down;
                unselectedRes = R.drawable.bar_message;
                imagePath = MESSAGE_IMG_DATA_JSON;
                title = HiApplication.context.getString(R.string.tab_conversation);
                break;
            }
            case "document": {
                selectedRes = R.drawable.bar_document_down;
                unselectedRes = R.drawable.bar_document;
                imagePath = DOCS_IMG_DATA_JSON;
                title = HiApplication.context.getString(R.string.tab_documents);
                break;
            }
            case "calendar": {
                selectedRes = R.drawable.bar_calendar_down;
                unselectedRes = R.drawable.bar_calendar;
                imagePath = CALENDAR_IMG_DATA_JSON;
                title = HiApplication.context.getString(R.string.calendar);
                break;
            }
            case "knowledge": {
                selectedRes = R.drawable.bar_knowledge_down;
                unselectedRes = R.drawable.bar_knowledge;
                imagePath = KNOWLEDGE_IMG_DATA_JSON;
                title = HiApplication.context.getString(R.string.tab_knowledge);
                break;
            }
            case "dashboard": {
                selectedRes = R.drawable.main_navi_today_selected;
                unselectedRes = R.drawable.main_navi_today;
                imagePath = TODAY_IMG_DATA_JSON;
                title = HiApplication.context.getString(R.string.tab_dishboard);
                break;
            }
            case "meeting": {
                selectedRes = R.drawable.bar_meeting_down;
                unselectedRes = R.drawable.bar_meeting;
                imagePath = MEETING_IMG_DATA_JSON;
                title = HiApplication.context.getString(R.string.tab_meeting);
                break;
            }
            case "contacts": {
                selectedRes = R.drawable.contact_pressed;
                unselectedRes = R.drawable.contact_normal;
                imagePath = "";
                title = HiApplication.context.getString(R.string.tab_contact);
                break;
            }
            case "assistant": {
                selectedRes = R.drawable.main_navi_ai_assistant;
                unselectedRes = R.drawable.main_navi_ai_assistant;
                imagePath = "";
                // A null assistantName falls back to the tab_assistant string, while an empty
                // string is used as it is.
                title = assistantName == null
                        ? HiApplication.context.getString(R.string.tab_assistant)
                        : assistantName;
                // The red dot state is computed once here from the current assistant info. Later
                // changes to that info show only if setRedDotVisible is called.
                AiAssistantInfo aiAssistantInfo = AiAssistantLogic.getInstance().getAiAssistantInfo();
                String tipContent = AiAssistantLogic.getInstance().getTipContent(aiAssistantInfo);
                //排序不为3且有文本提示时显示红点
                if (entity.getRank() != 3) {
                    // Example: at rank 2, with non-empty tip content and tip type "text", the dot
                    // is visible whatever getRedDot returns. At rank 2 with an empty tip or
                    // another tip type, it follows getRedDot, and so does any tip at rank 3.
                    if (TextUtils.isEmpty(tipContent) || !"text".equals(aiAssistantInfo.getTipType())) {
                        redDotVisible = (null != aiAssistantInfo && aiAssistantInfo.getRedDot()) ?
                                View.VISIBLE : View.GONE;
                    } else {
                        redDotVisible = View.VISIBLE;
                    }
                } else {
                    redDotVisible = (null != aiAssistantInfo && aiAssistantInfo.getRedDot()) ?
                            View.VISIBLE : View.GONE;
                }
                break;
            }
            case "more": {
                selectedRes = R.drawable.main_navi_more_selected;
                unselectedRes = R.drawable.main_navi_more;
                imagePath = "";
                title = HiApplication.context.getString(R.string.tab_more);
                break;
            }
            case "innerapp": {
                selectedRes = R.drawable.bar_innerapp_down;
                unselectedRes = R.drawable.bar_innerapp;
                imagePath = GROUP_IMG_DATA_JSON;
                title = HiApplication.context.getString(R.string.tab_eapp);
                break;
            }
            //工作台
            case "workbench": {
                selectedRes = R.drawable.bar_workbench_down;
                unselectedRes = R.drawable.bar_workbench;
                imagePath = WORKFLOW_IMG_DATA_JSON;
                title = HiApplication.context.getString(R.string.tab_workflow);
                break;
            }
            // Unknown keys get the innerapp drawables, image data and title, so an unrecognized
            // menu still renders as an app tab.
            default: {
                selectedRes = R.drawable.bar_innerapp_down;
                unselectedRes = R.drawable.bar_innerapp;
                imagePath = GROUP_IMG_DATA_JSON;
                title = HiApplication.context.getString(R.string.tab_eapp);
                break;
            }
        }
    }

    /**
     * Object.clone copies fields shallowly. Selection, counts and visibilities become independent
     * per copy, while menuEntity and tag stay shared with the original.
     */
    @Override
    @NonNull
    public NavigatorTabEntity clone() {
        try {
            return (NavigatorTabEntity) super.clone();
        } catch (CloneNotSupportedException e) {
            LogUtil.e(NAVIGATOR_TAB_ENTITY_TAG, "", e);
            // This runs when cloning is refused. It returns a fresh tab built from a newly
            // constructed bean, not a copy, so this tab's state is lost.
            return new NavigatorTabEntity(new MainMenuBean(), null);
        }
    }

    public int getUnselectedRes() {
        return unselectedRes;
    }

    public boolean isEnabled() {
        return enabled;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setTag(Object tag) {
        this.tag = tag;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    /**
     * Ordering belongs entirely to the bean, so two tabs with equal beans compare as 0 whatever
     * their selection or counts.
     */
    @Override
    public int compareTo(@NonNull NavigatorTabEntity another) {
        return menuEntity.compareTo(another.getMenuEntity());
    }

    public Object getTag() {
        return tag;
    }

    public void setNewTipsVisible(int newTipsVisible) {
        this.newTipsVisible = newTipsVisible;
    }

    public String getMenuKey() {
        return menuEntity.getKey();
    }

    public String getImagePath() {
        return imagePath;
    }

    @NonNull
    public MainMenuBean getMenuEntity() {
        return menuEntity;
    }

    public void setRedDotVisible(int redDotVisible) {
        this.redDotVisible = redDotVisible;
    }

    public void setSelected(boolean isSelected) {
        this.selected = isSelected;
    }

    public void setUnreadCount(int unreadCount) {
        this.unreadCount = unreadCount;
    }

    public int getNewTipsVisible() {
        return newTipsVisible;
    }

    /**
     * title, imagePath, enabled and tag are left out of the string.
     */
    @Override
    @NonNull
    public String toString() {
        return "NavigatorTabEntity{" +
                "menuEntity=" + menuEntity +
                ", isSelected=" + selected +
                ", selectedRes=" + selectedRes +
                ", unselectedRes=" + unselectedRes +
                ", unreadCount=" + unreadCount +
                ", redDotVisible=" + redDotVisible +
                ", newTipsVisible=" + newTipsVisible +
                '}';
    }

    public int getRedDotVisible() {
        return redDotVisible;
    }

    public int getSelectedRes() {
        return selectedRes;
    }

    @NonNull
    public String getTitle() {
        return title;
    }

    public int getUnreadCount() {
        return unreadCount;
    }
}
