/*
 * Tracks select-all state for a member selection and pushes it to its host. configSelectAllFlag
 * works out from selection counts whether everything is selected and updates the host's title.
 * setSelectAllRequested toggles whether the host shows the control, and notifyStatusChanged
 * forwards taps to the listener.
 */
package app.groupselect;

import androidx.annotation.NonNull;

import com.baidu.hi.entity.GroupSelectParameters;
import com.baidu.hi.utils.LogUtil;
import com.baidu.hi.widget.ContactsSelectHeaderContainer;

/**
 * 全选标记
 */
public class SelectAllFlagPresenter {
    public final static String GMSelectAllFlagPresenter = "GMSelectAllFlagPresenter";

    public final SelectAllFlagHost callback;

    public final SelectAllStatusListener listener;

    /**
     * Last state pushed to the host's title; configSelectAllFlag changes it only in its two
     * matching cases.
     */
    public boolean selectAll;

    /**
     * Whether the host was last told to show the control.
     */
    public boolean selectAllRequested;

    public SelectAllFlagPresenter(SelectAllFlagHost callback, @NonNull SelectAllStatusListener listener) {
        this.callback = callback;
        this.listener = listener;
    }

    /**
     * selectedContacts must be non-null; a null groupSelectParameters counts as zero excluded
     * entities.
     */
    public void configSelectAllFlag(int psGroupCount, int maxSelectable, int localSelectCount,
                                    int fixedSelectCount, boolean excludeSelf, GroupSelectParameters groupSelectParameters,
                                    ContactsSelectHeaderContainer selectedContacts, int selectedGroupCount) {
        int excludeNum = 0;
        if (groupSelectParameters != null) {
            excludeNum = groupSelectParameters.getExcludeEntities().size();
        }
        boolean selectMax = false;
        // Counts self unless excludeSelf is true; for example, maxSelectable 10, excludeSelf false
        // and 9 selected gives 10, so selectMax is true.
        if (localSelectCount + (excludeSelf ? 0 : 1) == maxSelectable) {
            selectMax = true;
        }

        boolean selectMaxGMCount = false;
        // For example, 5 local, 2 fixed and 1 excluded in a group of 8 counts as the whole group.
        if (localSelectCount + fixedSelectCount + excludeNum == psGroupCount) {
            selectMaxGMCount = true;
        }

        boolean selectMaxCount = false;
        // Selected contacts plus selected groups reaching 1000 also counts as all selected.
        if (selectedContacts.getChildCount() + selectedGroupCount >= 1000) {
            selectMaxCount = true;
        }

        if (selectMax || selectMaxGMCount || selectMaxCount) {
            selectAll = true;
            callback.updateSelectAllTitle(true);
        } else if (localSelectCount == 0) {
            selectAll = false;
            callback.updateSelectAllTitle(false);
        }
        LogUtil.d(GMSelectAllFlagPresenter, "configSelectAllFlag " +
                "最大可选->" + maxSelectable +
                " 本群已选->" + localSelectCount +
                " Fixed已选->" + fixedSelectCount +
                " excludeSelf->" + excludeSelf +
                " excludeNum->" + excludeNum +
                " selectMax->" + selectMax +
                " selectMaxGMCount->" + selectMaxGMCount +
                " selectMaxCount->" + selectMaxCount +
                " isSelectAll->" + selectAll);
    }

    public void setSelectAllRequested(boolean selectAllRequested) {
        this.selectAllRequested = selectAllRequested;
        callback.applySelectAll(selectAllRequested);
    }

    public boolean isSelectAll() {
        return selectAll;
    }

    public boolean isSelectAllRequested() {
        return selectAllRequested;
    }

    public void notifyStatusChanged() {
        listener.onSelectAllStatusChanged();
    }
}
