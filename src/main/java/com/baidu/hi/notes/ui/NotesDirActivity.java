/*
 * Shows the note folders in a list and lets the user select, rename or create a folder. On
 * creation it asks NotesFolderLogic for the folder list and registers on the event bus. The three
 * @Subscribe handlers then feed list results, deletions and updates into the NoteDirAdapter.
 * Long-pressing a row offers rename or delete, and the action bar's forward button opens the same
 * input dialog used for renaming, but with no folder, so that it creates one. The event-bus
 * registration is undone in onDestroy.
 */
package com.baidu.hi.notes.ui;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.ListView;

import com.baidu.hi.BaseActivity;
import com.baidu.hi.HiApplication;
import com.baidu.hi.R;
import com.baidu.hi.logic.DialogLogic;
import com.baidu.hi.notes.bean.NotesDirEntity;
import com.baidu.hi.notes.logic.NotesFolderLogic;
import com.baidu.hi.notes.otto.DeleteNoteDirOtto;
import com.baidu.hi.notes.otto.NotesDirListOtto;
import com.baidu.hi.notes.otto.NotesDirUpdateOtto;
import com.baidu.hi.widget.HiActionBar;
import com.squareup.otto.Subscribe;

import notes.adapter.NoteDirAdapter;

/**
 * @Ddscription 日记分组列表
 */

public class NotesDirActivity extends BaseActivity {

    private HiActionBar naviBar;
    private ListView notesFolders;
    public NoteDirAdapter adapter;
    private View notesFolderAll;

    @Override
    public int getLayoutId() {
        return R.layout.activity_notes_dir;
    }

    @Override
    public Handler initHandler() {
        return null;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The fetched list is not returned here; it arrives later as a NotesDirListOtto, which
        // dirList handles.
        NotesFolderLogic.getInstance().fetchDirList(this);
        HiApplication.getInstance().ottoEventRegister(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        HiApplication.getInstance().ottoEventUnregister(this);
    }

    @Override
    public void initListener(Context context) {
        notesFolderAll.setOnClickListener(v -> {
        });
        // A tap only marks the row as selected in the adapter; nothing is opened.
        notesFolders.setOnItemClickListener(((parent, view, position, id) -> {
            adapter.setSelectedPosition(position);
        }));
        notesFolders.setOnItemLongClickListener(((parent, view, position, id) -> {
            // The handler maps index 0 to rename and 1 to delete, so the order of the
            // notes_dir_item array must stay in step with these cases; any other index does
            // nothing.
            DialogLogic.getInstance().showNoFlagListDialog(context, null,
                    getResources().getStringArray(R.array.notes_dir_item),
                    (dialog, v, which, l) -> {
                        switch (which) {
                            case 0://重命名
                                createOrRenameDialog(getString(R.string.notes_rename), (NotesDirEntity) adapter.getItem(position));
                                break;
                            case 1://删除
                                deleteDialog();
                                break;
                            default:
                                break;
                        }
                    });
            // Returning true consumes the long press, so no item click is delivered after it.
            return true;
        }));
        // Passing null as the folder makes the shared dialog create a folder instead of renaming
        // one.
        naviBar.setForwardListener(v -> {
            createOrRenameDialog(getString(R.string.notes_create_dir_title), null);
        });
    }

    @Override
    public void initParam(Context context) {
        // The adapter is built here, and the click listeners and event handlers all go through it,
        // so they depend on this having run first.
        adapter = new NoteDirAdapter(this);
        // Shows the forward button that opens the create-folder dialog.
        naviBar.setForwardVisibility(View.VISIBLE);
        notesFolders.setAdapter(adapter);
    }

    @Override
    public void initView(Context context) {
        naviBar = (HiActionBar) findViewById(R.ViewIds.navibar);
        notesFolderAll = findViewById(R.ViewIds.notes_folder_all);
        notesFolders = (ListView) findViewById(R.ViewIds.notes_folders);
    }

    /**
     * 新建或重命名日记目录
     */
    public void createOrRenameDialog(String title, NotesDirEntity dir) {
        // Create and rename share this one dialog and differ in the title and the folder passed in.
        // Confirming hands the entered text to createDirInBackground, or with a folder to updateDir.
        DialogLogic.getInstance().showInputDialog(this, title, null,
                getString(R.string.notes_create_dir_title), -1, 0,
                getString(R.string.cancel), getString(R.string.notes_create_dir), new DialogLogic.InputCallback() {
                    @Override
                    public boolean onConfirm(CharSequence input) {
                        if (dir == null) {
                            NotesFolderLogic.getInstance().createDirInBackground(NotesDirActivity.this, input.toString());
                        } else {
                            NotesFolderLogic.getInstance().updateDir(NotesDirActivity.this, input.toString(), dir.getDirId());
                        }
                        return true;
                    }

                    @Override
                    public boolean onCancel(CharSequence input) {
                        return true;
                    }
                });
    }

    /**
     * 删除日记目录
     */
    public void deleteDialog() {
        String title = getString(R.string.notes_dir_delete_info);
        String[] items =  getResources().getStringArray(R.array.notes_delete_item);
        DialogLogic.getInstance().showCheckListDialog(this, title, items, (dialog, view, which, l) -> {
        }, true, false, null);
    }

    @Subscribe
    public void dirList(NotesDirListOtto otto) {
        // A null event is ignored; otherwise the folder list inside the event is handed to
        // refreshDirs.
        if (otto != null) {
            adapter.refreshDirs(otto.getDirListEntity().getDir());
        }
    }

    @Subscribe
    public void deleteNoteDir(DeleteNoteDirOtto otto) {
        if (otto != null) {
            // Rows are removed by folder id, so the right row is found whatever its position.
            adapter.removeDirById(otto.getNoteDirId());
        }
    }

    @Subscribe
    public void updateNoteDir(NotesDirUpdateOtto otto) {
        if (otto != null) {
            // The changed folder entity from the event is passed whole to the adapter.
            adapter.updateDir(otto.getEntity());
        }
    }
}
