/*
 * Shows note details in a list, picking each row's view type from the note's first attachment and
 * keeping stuck notes (isSticked == 1) first, with newer update times ahead within each group.
 * setNotes and updateNote change the content and resort it through sortNotes and compareNotes,
 * while removeNoteById deletes without resorting. bindNoteView either reuses a recycled row whose
 * tag holds a suitable holder or builds a new one, then binds the note and sends its clicks to the
 * OnFromClickListener. isChoosable, fixed at construction, turns off highlighting in each holder
 * this adapter creates.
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

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

/**
 * Note内容适配器
 */

public class NoteListAdapter extends BaseAdapter {
    /**
     * 列表
     */
    public final List<NoteDetailsEntity> notes = new ArrayList<>();
    public final Context context;

    /**
     * Receives the note when a row is clicked; onNoteClick calls it directly, so it must be set
     * before rows can be clicked.
     */
    public OnFromClickListener listener;

    /**
     * When true, newly created row holders get highlighting disabled.
     */
    public final boolean isChoosable;

    public NoteListAdapter(Context context, boolean isChoosable) {
        this.context = context;
        this.isChoosable = isChoosable;
    }

    /**
     * 设置列表数据
     */
    public void setNotes(List<NoteDetailsEntity> list) {
        // A null list leaves the current notes in place but still triggers a redraw; otherwise the
        // items are copied into the adapter's own list, so later changes to the argument list do
        // not reach the adapter.
        if (list != null) {
            this.notes.clear();
            this.notes.addAll(list);
            sortNotes();
        }
        notifyDataSetChanged();

    }

    /**
     * 修改列表中的某个对象
     */
    public void updateNote(NoteDetailsEntity entity) {
        // Matches by getId and drops the first match; the new entity is appended and sortNotes
        // moves it into place, so an unknown id acts as an insert.
        Iterator<NoteDetailsEntity> iterator = notes.iterator();
        while (iterator.hasNext()) {
            NoteDetailsEntity tmp = iterator.next();
            if (tmp.getId() == entity.getId()) {
                iterator.remove();
                break;
            }
        }
        notes.add(entity);
        sortNotes();
        notifyDataSetChanged();
    }

    /**
     * 移除便签
     */
    public void removeNoteById(int id) {
        Iterator<NoteDetailsEntity> iterator = notes.iterator();
        while (iterator.hasNext()) {
            NoteDetailsEntity entity = iterator.next();
            if (entity.getId() == id) {
                iterator.remove();
                break;
            }
        }
        // No resort is needed, because removing one entry leaves the rest in sorted order.
        notifyDataSetChanged();
    }

    /**
     * 清空便签列表
     */
    public void clearNotes() {
        // Does not call notifyDataSetChanged; the caller has to trigger a redraw for the cleared
        // list to show.
        notes.clear();
    }

    /**
     * 获取模型数据列表
     */
    public List<NoteDetailsEntity> getNotes() {
        // Returns the live backing list, so changes made through it change what the adapter shows.
        return notes;
    }

    @Override
    public int getCount() {
        return notes.size();
    }

    @Override
    public Object getItem(int position) {
        return notes.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        return bindNoteView(context, notes.get(position), convertView);
    }

    /**
     * 绑定便签内容的视图
     */
    public final View bindNoteView(final Context context, final NoteDetailsEntity entity, View convertView) {
        BaseNoteItem noteItemViewHolder = null;
        TextNoteItem textItem;

        List<NoteFilesEntity> list = entity.getFiles();

        // With no attachments the row is text; a recycled view is kept only if its tag is none of
        // the attachment holder types, otherwise a fresh TextNoteItem is built.
        if (list == null || list.isEmpty()) {
            //没有附件时显示为文本
            if (convertView == null || convertView.getTag() instanceof ImageNoteItem
                    || convertView.getTag() instanceof FileNoteItem
                    || convertView.getTag() instanceof NoteLinkItemView
                    || convertView.getTag() instanceof FileNoteItem) {
                textItem = new TextNoteItem(context);
                convertView = textItem.createView(null);
                textItem.setHighlightEnabled(!isChoosable);
                noteItemViewHolder = textItem;

            } else {
                noteItemViewHolder = (BaseNoteItem) convertView.getTag();
            }
        } else {
            //按第一个附件的类型选择控件，类型不符时重新创建
            int fileType = list.get(0).getFileType();
            // Types 1 and 3 both use ImageNoteItem, and 2 and 4 use FileNoteItem; when the
            // recycled view already fits, noteItemViewHolder stays null and the holder is read
            // from the tag below.
            if (fileType == 1) {
                if (convertView == null || !(convertView.getTag() instanceof ImageNoteItem)) {
                    textItem = new ImageNoteItem(context);
                    convertView = textItem.createView(null);
                    textItem.setHighlightEnabled(!isChoosable);
                    noteItemViewHolder = textItem;
                }
            } else if (fileType == 2) {
                if (convertView == null || !(convertView.getTag() instanceof FileNoteItem)) {
                    textItem = new FileNoteItem(context);
                    convertView = textItem.createView(null);
                    textItem.setHighlightEnabled(!isChoosable);
                    noteItemViewHolder = textItem;
                }
            } else if (fileType == 3) {
                if (convertView == null || !(convertView.getTag() instanceof ImageNoteItem)) {
                    textItem = new ImageNoteItem(context);
                    convertView = textItem.createView(null);
                    textItem.setHighlightEnabled(!isChoosable);
                    noteItemViewHolder = textItem;
                }
            } else if (fileType == 4) {
                if (convertView == null || !(convertView.getTag() instanceof FileNoteItem)) {
                    textItem = new FileNoteItem(context);
                    convertView = textItem.createView(null);
                    textItem.setHighlightEnabled(!isChoosable);
                    noteItemViewHolder = textItem;
                }
            } else {
                // ImageNoteItem and FileNoteItem are assignable to TextNoteItem, so they pass the
                // instanceof TextNoteItem test; the extra checks stop an image or file holder from
                // being reused for a text row.
                if (convertView == null || !(convertView.getTag() instanceof TextNoteItem)
                        || convertView.getTag() instanceof ImageNoteItem
                        || convertView.getTag() instanceof FileNoteItem) {
                    textItem = new TextNoteItem(context);
                    convertView = textItem.createView(null);
                    textItem.setHighlightEnabled(!isChoosable);
                    noteItemViewHolder = textItem;
                }
            }
        }

        // Reached only when a recycled view was kept; its tag holds the holder set by an earlier
        // call.
        if (noteItemViewHolder == null) {
            noteItemViewHolder = (BaseNoteItem) convertView.getTag();
        }
        noteItemViewHolder.bind(context, entity);
        //对每条便签绑定点击响应事件
        noteItemViewHolder.setItemClickListener(view -> onNoteClick(entity, view));
        //阻止子控件获取焦点
        ((ViewGroup) convertView).setDescendantFocusability(ViewGroup.FOCUS_BLOCK_DESCENDANTS);
        // Stores the holder as the tag so the next reuse of this view can find it.
        convertView.setTag(noteItemViewHolder);

        return convertView;
    }

    private void onNoteClick(NoteDetailsEntity entity, View view) {
        listener.onFromClick(entity);
    }

    public void setOnFromClickListener(OnFromClickListener listener) {
        this.listener = listener;
    }

    public interface OnFromClickListener {
        void onFromClick(NoteDetailsEntity entity);
    }

    /**
     * 重新排列数据项
     * 按照页面展示规则排列，置顶+更新时间排序
     */
    public final void sortNotes() {
        Collections.sort(notes, (t1, t2) -> compareNotes(t1, t2));
    }

    /**
     * 排序规则
     * 置顶>更新时间
     */
    public static int compareNotes(NoteDetailsEntity n1, NoteDetailsEntity n2) {
        // Example: a stuck note updated at 5 comes before an unstuck note at 9, and two unstuck
        // notes at 9 and 5 put 9 first. Any isSticked value other than 1 counts as not stuck.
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
