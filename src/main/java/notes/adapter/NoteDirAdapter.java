/*
 * Backs a list of note folders: it holds NotesDirEntity items, keeps them in ascending update-time
 * order after each edit, and draws each row with a name, a count and a check mark on the selected
 * row. Changes go through setDirs, updateDir, removeDirById, replaceDir or refreshDirs, and each
 * ends in notifyDataSetChanged so the list redraws; setDirs is the only one that skips sorting.
 * Rows reuse their views through a ViewHolder stored as the view's tag.
 */
package notes.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.baidu.hi.R;
import com.baidu.hi.notes.bean.NotesDirEntity;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

/**
 * 便签文件夹列表数据适配器
 */

public class NoteDirAdapter extends BaseAdapter {

    /**
     * 文件夹列表
     */
    public List<NotesDirEntity> dirs = new ArrayList<>();
    /**
     * Created once from the constructor's context and reused for every row that getView inflates.
     */
    public final LayoutInflater inflater;
    /*
      当前选中的文件夹下标
     */
    public int selectedPosition = -1;

    public NoteDirAdapter(Context context) {
        this.inflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        return dirs == null ? 0 : dirs.size();
    }

    @Override
    public Object getItem(int i) {
        return dirs == null ? null : dirs.get(i);
    }

    @Override
    public long getItemId(int i) {
        // Ids are row positions, not folder ids, so they change whenever sorting moves a folder.
        return i;
    }


    /**
     * 选中或取消选中文件夹
     *
     * @param pos 选中的文件夹所在的下标
     */
    public void setSelectedPosition(int pos) {
        // Holds a list index, not a folder id; the initial -1 matches no row, so no check mark
        // shows. A later resort moves folders but leaves this index unchanged.
        this.selectedPosition = pos;
        notifyDataSetChanged();
    }

    /**
     * 设置文件夹列表
     */
    public void setDirs(List<NotesDirEntity> dirs) {
        // Keeps the caller's list object itself, so later updateDir or removeDirById calls change
        // that list as well; unlike refreshDirs, it does not sort.
        this.dirs = dirs == null ? new ArrayList<>() : dirs;
        notifyDataSetChanged();
    }

    /**
     * 用新对象替换同id的文件夹并重新排序
     */
    public void updateDir(NotesDirEntity dir) {
        // Matches on getDirId and drops only the first match; if nothing matches, the folder is
        // simply appended, so this also works as an insert, and sortDirs then places it by update
        // time.
        Iterator<NotesDirEntity> iterator = dirs.iterator();
        while (iterator.hasNext()) {
            NotesDirEntity dir1 = iterator.next();
            if (dir1.getDirId() == dir.getDirId()) {
                iterator.remove();
                break;
            }
        }
        dirs.add(dir);
        sortDirs();
        notifyDataSetChanged();
    }

    /**
     * 移除文件夹
     */
    public void removeDirById(long id) {
        Iterator<NotesDirEntity> iterator = dirs.iterator();
        while (iterator.hasNext()) {
            NotesDirEntity dir = iterator.next();
            if (dir.getDirId() == id) {
                iterator.remove();
                break;
            }
        }
        // Removing one entry leaves the rest in order, so this sort only matters when the list
        // came in unsorted through setDirs.
        sortDirs();
        notifyDataSetChanged();
    }

    /**
     * 替换dir
     */
    public void replaceDir(long oldId, NotesDirEntity newDir) {
        // Works like updateDir, except the entry to drop is found by oldId, so a folder whose id
        // changed is swapped without leaving the old entry behind.
        Iterator<NotesDirEntity> iterator = dirs.iterator();
        while (iterator.hasNext()) {
            NotesDirEntity dir = iterator.next();
            if (dir.getDirId() == oldId) {
                iterator.remove();
                break;
            }
        }
        dirs.add(newDir);
        sortDirs();
        notifyDataSetChanged();

    }

    /**
     * 刷新界面
     */
    public void refreshDirs(List<NotesDirEntity> list) {
        // A null list empties the current list in place instead of replacing it.
        if (list == null) {
            dirs.clear();
        } else {
            this.dirs = list;
        }
        sortDirs();
        notifyDataSetChanged();
    }

    /**
     * 按照更新时间进行排序
     */
    public final void sortDirs() {
        Collections.sort(dirs, (t1, t2) -> compareByUpdateTime(t1, t2));
    }

    /**
     * 比较方法，按更新时间进行升序排列
     */
    public static int compareByUpdateTime(NotesDirEntity first, NotesDirEntity second) {
        // Compares explicitly instead of subtracting, so large update times cannot overflow the
        // int result. Example: times 100 and 200 give -1, so the older folder sorts first.
        if (first.getUpdateTime() > second.getUpdateTime()) {
            return 1;
        }
        if (first.getUpdateTime() < second.getUpdateTime()) {
            return -1;
        }
        return 0;
    }

    @Override
    @SuppressLint({"SetTextI18n", "InflateParams"})
    public View getView(int position, View convertView, ViewGroup parent) {

        NotesDirEntity dir = dirs.get(position);
        ViewHolder holder;

        if (convertView == null) {
            holder = new ViewHolder();

            // Inflated without a parent, so the root layout params from the XML are not applied;
            // the lint suppression covers this.
            convertView = inflater.inflate(R.layout.note_dir_item, null, false);

            holder.folderName = convertView.findViewById(R.id.notes_folder_name);
            holder.folderChoose = convertView.findViewById(R.id.notes_folder_choose);
            holder.folderNum = convertView.findViewById(R.id.notes_folder_num);

            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        //设置数据：名字、个数、选中标记
        holder.folderName.setText(dir.getDirName());
        holder.folderNum.setText(dir.getNum() + "");
        // A recycled view may still show an old mark, so both branches set visibility explicitly;
        // GONE also removes the icon's space from the row layout.
        if (selectedPosition == position) {
            holder.folderChoose.setVisibility(View.VISIBLE);
        } else {
            holder.folderChoose.setVisibility(View.GONE);
        }
        return convertView;
    }

    public static class ViewHolder {

        public TextView folderName;
        public TextView folderNum;
        public ImageView folderChoose;
    }
}
