package com.baidu.hi.eapp.event;

import com.baidu.hi.BaseEvent;
import app.entity.EappDetail;
import java.util.List;

/**
 * One page of an eapp search: the keyword, the eapps found and whether it is the last page.
 */
public class SearchEappEvent extends BaseEvent {
    private String keyWord;
    private List<EappDetail> result;
    private boolean last;

    public String getKeyWord() {
        return keyWord;
    }

    public void setKeyWord(String keyWord) {
        this.keyWord = keyWord;
    }

    public List<EappDetail> getResult() {
        return result;
    }

    public void setResult(List<EappDetail> result) {
        this.result = result;
    }

    public boolean isLast() {
        return last;
    }

    public void setLast(boolean last) {
        this.last = last;
    }
}
