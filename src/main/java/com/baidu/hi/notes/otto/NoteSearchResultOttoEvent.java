/*
 * Mutable OttoEvent bundling a note search outcome: a search-way code, a result code, the keywords
 * and a list of NoteSearchResultEntity. Every field is filled through setters after construction,
 * so unset ints read 0 and unset references read null.
 */
package com.baidu.hi.notes.otto;

import com.baidu.hi.OttoEvent;
import com.baidu.hi.notes.bean.NoteSearchResultEntity;

import java.util.List;

public class NoteSearchResultOttoEvent extends OttoEvent {

    private int searchWay;

    private int code;

    private String keyWords;

    private List<NoteSearchResultEntity> mNoteSearchResultEntitys;

    public int getCode() {
        return code;
    }

    public String getKeyWords() {
        return keyWords;
    }

    public int getSearchWay() {
        return searchWay;
    }

    /**
     * Returns the stored list reference as given to the setter, which may be null.
     */
    public List<NoteSearchResultEntity> getmNoteSearchResultEntitys() {
        return mNoteSearchResultEntitys;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public void setKeyWords(String keyWords) {
        this.keyWords = keyWords;
    }

    public void setNoteSearchResultEntitys(List<NoteSearchResultEntity> data) {
        this.mNoteSearchResultEntitys = data;
    }

    public void setSearchWay(int searchWay) {
        this.searchWay = searchWay;
    }

    @Override
    public String toString() {
        // Prints the list's size rather than its items, using 0 when the list is null, so the
        // output never touches entity contents.
        return "NoteSearchResultOttoEvent{" +
                "searchWay=" + searchWay +
                ", code=" + code +
                ", keyWords='" + keyWords + '\'' +
                ", mNoteSearchResultEntitys size =" + (mNoteSearchResultEntitys != null ? mNoteSearchResultEntitys.size() : 0) +
                '}';
    }
}
