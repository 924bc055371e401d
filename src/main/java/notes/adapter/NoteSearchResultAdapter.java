/*
 * Shows search results, each wrapping a NoteDetailsEntity, with the same view-type choice and
 * ordering as the note list, but without click handling and with highlighting always off.
 * setResults copies and sorts the results, and clearResults and removeResultById change the list
 * and redraw. bindResultView hands the search result to a newly created holder through createView
 * and to a reused holder through setSearchResult, then binds the wrapped note.
 */
package notes.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import app.notes.view.BaseNoteItem;
import app.notes.view.FileNoteItem;
import app.notes.view.ImageNoteItem;
import app.notes.view.NoteLinkItemView;
import app.notes.view.TextNoteItem;

import com.baidu.hi.notes.bean.NoteDetailsEntity;
import com.baidu.hi.notes.bean.NoteFilesEntity;
import com.baidu.hi.notes.bean.NoteSearchResultEntity;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

/**
 * 便签搜索结果列表数据适配器
 */

public class NoteSearchResultAdapter extends BaseAdapter {

    public final List<NoteSearchResultEntity> results = new ArrayList<>();
    public final Context context;

    public NoteSearchResultAdapter(Context context) {
        this.context = context;
    }

    /**
     * 设置列表数据
     */
    public void setResults(List<NoteSearchResultEntity> list) {
        // A null list keeps the old results but still redraws; otherwise the results are copied
        // into this adapter's list and sorted.
        if (list != null) {
            this.results.clear();
            this.results.addAll(list);
            sortResults();
        }
        notifyDataSetChanged();
    }

    /**
     * 获取便签列表数据
     */
    public List<NoteSearchResultEntity> getResults() {
        // Returns the live list, so edits made through it change what is shown.
        return results;
    }

    /**
     * 清空显示结果
     */
    public void clearResults() {
        this.results.clear();
        notifyDataSetChanged();
    }

    /**
     * 删除便签
     */
    public void removeResultById(int id) {
        // Matches on the wrapped note's id and drops only the first match; the remaining results
        // keep their order, so no resort follows.
        Iterator<NoteSearchResultEntity> iterator = results.iterator();
        while (iterator.hasNext()) {
            NoteSearchResultEntity entity = iterator.next();
            if (entity.getNoteDetailsEntity().getId() == id) {
                iterator.remove();
                break;
            }
        }
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return results.size();
    }

    @Override
    public Object getItem(int position) {
        return results.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Ids are row positions, so they shift when results are removed or resorted.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        return bindResultView(context, results.get(position), convertView);
    }

    /**
     * 绑定便签内容的视图
     * 展示搜索结果（不响应点击事件）
     */
    public final View bindResultView(Context context, NoteSearchResultEntity entity, View convertView) {
        BaseNoteItem noteItemViewHolder = null;
        TextNoteItem textItem;

        NoteDetailsEntity noteEntity = entity.getNoteDetailsEntity();
        List<NoteFilesEntity> list = noteEntity.getFiles();

        // A recycled view is kept when its tag is none of the attachment holder types;
        // noteItemViewHolder then stays null and the tag is read further down.
        if (list == null || list.isEmpty()) {
            //没有附件时显示为文本
            if (convertView == null || convertView.getTag() instanceof ImageNoteItem
                    || convertView.getTag() instanceof FileNoteItem
                    || convertView.getTag() instanceof NoteLinkItemView
                    || convertView.getTag() instanceof FileNoteItem) {
                textItem = new TextNoteItem(context);
                noteItemViewHolder = textItem;
                // The search result goes in at creation, so a new holder needs no setSearchResult
                // call.
                convertView = noteItemViewHolder.createView(entity);
                // Highlighting is off for every holder created here, whereas the note list makes
                // it depend on isChoosable.
                textItem.setHighlightEnabled(false);
            }
        } else {
            //按第一个附件的类型选择控件，类型不符时重新创建
            NoteFilesEntity filesEntity = list.get(0);
            // Types 1 and 3 use ImageNoteItem, 2 and 4 use FileNoteItem, and any other type gets a
            // text row.
            if (filesEntity.getFileType() == 1) {
                if (convertView == null || !(convertView.getTag() instanceof ImageNoteItem)) {
                    textItem = new ImageNoteItem(context);
                    convertView = textItem.createView(entity);
                    textItem.setHighlightEnabled(false);
                    noteItemViewHolder = textItem;
                }
            } else if (filesEntity.getFileType() == 2) {
                if (convertView == null || !(convertView.getTag() instanceof FileNoteItem)) {
                    textItem = new FileNoteItem(context);
                    convertView = textItem.createView(entity);
                    textItem.setHighlightEnabled(false);
                    noteItemViewHolder = textItem;
                }
            } else if (filesEntity.getFileType() == 3) {
                if (convertView == null || !(convertView.getTag() instanceof ImageNoteItem)) {
                    textItem = new ImageNoteItem(context);
                    convertView = textItem.createView(entity);
                    textItem.setHighlightEnabled(false);
                    noteItemViewHolder = textItem;
                }
            } else if (filesEntity.getFileType() == 4) {
                if (convertView == null || !(convertView.getTag() instanceof FileNoteItem)) {
                    textItem = new FileNoteItem(context);
                    convertView = textItem.createView(entity);
                    textItem.setHighlightEnabled(false);
                    noteItemViewHolder = textItem;
                }
            } else { //其他类型显示为文本
                // Image and file holders are assignable to TextNoteItem and would pass the
                // instanceof test, hence the extra checks.
                if (convertView == null || !(convertView.getTag() instanceof TextNoteItem)
                        || convertView.getTag() instanceof ImageNoteItem
                        || convertView.getTag() instanceof FileNoteItem) {
                    textItem = new TextNoteItem(context);
                    convertView = textItem.createView(entity);
                    textItem.setHighlightEnabled(false);
                    noteItemViewHolder = textItem;
                }
            }
        }

        if (noteItemViewHolder == null) {
            noteItemViewHolder = (BaseNoteItem) convertView.getTag();
            // Compares references: the result is passed only when the recycled holder carries a
            // different object, which skips the call when the same row is bound again.
            if (entity != noteItemViewHolder.getSearchResult()) {
                noteItemViewHolder.setSearchResult(entity);
            }
        }

        // Binds the wrapped note rather than the search result, and sets no click listener, so
        // rows here report no clicks through this adapter.
        noteItemViewHolder.bind(context, noteEntity);
        convertView.setTag(noteItemViewHolder);

        return convertView;
    }


    /**
     * 重新排列数据项
     * 按照页面展示规则排列，置顶+更新时间排序
     */
    public final void sortResults() {
        Collections.sort(results, (t1, t2) -> compareResults(t1, t2));
    }

    /**
     * 排序规则
     * 置顶>更新时间
     */
    public static int compareResults(NoteSearchResultEntity result1, NoteSearchResultEntity result2) {
        // Same ordering as the note list, applied to the wrapped notes: stuck first (isSticked ==
        // 1), then newest update time first. Example: unstuck results at times 7 and 3 sort as 7,
        // then 3.
        NoteDetailsEntity n1 = result1.getNoteDetailsEntity();
        NoteDetailsEntity n2 = result2.getNoteDetailsEntity();
        if (n1.getIsSticked() == 1 && n2.getIsSticked() == 1) {
            //都置顶的情况：根据更新时间排序
            if (n1.getUpdateTime() > n2.getUpdateTime()) {
                return -1;
            }
            if (n1.getUpdateTime() < n2.getUpdateTime()) {
                return 1;
            }
            return 0;
        } else if (n1.getIsSticked() == 1) {
            return -1;
        } else if (n2.getIsSticked() == 1) {
            return 1;
        } else {
            //都未置顶
            if (n1.getUpdateTime() > n2.getUpdateTime()) {
                return -1;
            }
            if (n1.getUpdateTime() < n2.getUpdateTime()) {
                return 1;
            }
            return 0;
        }
    }
}
