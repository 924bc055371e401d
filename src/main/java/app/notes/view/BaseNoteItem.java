/*
 * Holds one note list item's views and data and fixes the call order: createView records the
 * search result and builds the views, then bind stores context and entity and runs updateViews
 * followed by bindExtras. Subclasses fill the shared view fields in createView, so it must run
 * before bind.
 */
package app.notes.view;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.baidu.hi.notes.bean.NoteDetailsEntity;
import com.baidu.hi.notes.bean.NoteSearchResultEntity;
import com.baidu.hi.utils.DateUtil2;

public abstract class BaseNoteItem {
    public NoteDetailsEntity entity;
    public Context context;

    public NoteSearchResultEntity searchResult;

    public View.OnClickListener clickListener;

    /**
     * Computed once when the item is constructed, so an item kept alive past that day still
     * compares against the day it was created.
     */
    public final String datePrefix = DateUtil2.getTodayDate();


    public BaseNoteItem(Context context) {
        this.context = context;
    }

    public void bind(Context context, NoteDetailsEntity entity) {
        this.context = context;
        this.entity = entity;
        updateViews();
        bindExtras();
    }

    public NoteSearchResultEntity getSearchResult() {
        return searchResult;
    }

    public abstract void updateViews();

    public abstract void bindExtras();

    public View createView(Object param) {
        // The cast is unchecked, so param must be a NoteSearchResultEntity or null; the base
        // builds no view and returns null.
        this.searchResult = (NoteSearchResultEntity)param;
        return null;
    }

    public void setItemClickListener(View.OnClickListener listener) {
        this.clickListener = listener;
    }

    public void setSearchResult(NoteSearchResultEntity searchResult) {
        this.searchResult = searchResult;
    }

    public ImageView avatarView;
    public TextView fromView;
    public TextView editedView;
    public TextView updateTimeView;
}
