/*
 * Exposes the whiteboard's selected tool and page state as LiveData for the UI. The constructor
 * seeds both values from the WhiteBoardManager singleton, skipping nulls so observers see no value
 * rather than null. It then registers a callback so that later page-state changes from the manager
 * go straight into currentPageState.
 */
package com.baidu.hi.voice.whiteboard.viewmodel;

import androidx.annotation.NonNull;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import com.baidu.hi.voice.whiteboard.WhiteBoardManager;
import com.baidu.hi.voice.whiteboard.bean.WhiteBoardPageState;

import whiteboard2.WhiteBoardControlItem;

/**
 * 得到当前的选择的tool事件
 */
public class WhiteBoardButtonControlViewModel extends ViewModel {

    public final MutableLiveData<WhiteBoardControlItem> currentSelectControlItem = new MutableLiveData<>();
    public final MutableLiveData<WhiteBoardPageState> currentPageState = new MutableLiveData<>();

    public WhiteBoardButtonControlViewModel() {
        WhiteBoardControlItem selected = WhiteBoardManager.getInstance().getSelectedTool();
        if (selected != null) {
            currentSelectControlItem.setValue(selected);
        }
        WhiteBoardPageState pageState = WhiteBoardManager.getInstance().getPageState();
        if (pageState != null) {
            currentPageState.setValue(pageState);
        }
        // MutableLiveData.setValue must be called on the main thread, so the manager has to invoke
        // this callback on that thread.
        WhiteBoardManager.getInstance().setPageStateCallback(currentPageState::setValue);
    }

    @NonNull
    public MutableLiveData<WhiteBoardPageState> getCurrentPageState() {
        return currentPageState;
    }

    @NonNull
    public MutableLiveData<WhiteBoardControlItem> getCurrentSelectControlItem() {
        return currentSelectControlItem;
    }
}
