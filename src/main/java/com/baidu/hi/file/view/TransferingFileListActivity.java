/*
 * Shows the file transfers for one chat target as a list and keeps each row's icon and progress
 * bar in step with file events posted on the app's Otto bus. On setup it reads the target type and
 * gid from the intent, registers on the bus and asks FilePresenter to load the list; a received
 * list replaces the adapter's data, and add and delete events trigger another load. Status and
 * progress events update the StateData whose title equals the event's fid and, when that row is on
 * screen, redraw it, found through the fid tag placed on its item layout. Tapping a row's icon
 * forwards or opens the file or shows a not-found toast depending on its level, and a long press
 * opens an action menu. The bus registration made in initParam is undone in onDestroy.
 */
package com.baidu.hi.file.view;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.text.format.Formatter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.hi.BaseActivity;
import com.baidu.hi.HiApplication;
import com.baidu.hi.R;
import com.baidu.hi.file.otto.FileAddTransferingEvent;
import com.baidu.hi.file.otto.FileDeleteEvent;
import com.baidu.hi.file.otto.FileProgressEvent;
import com.baidu.hi.file.otto.FileStatusUpdateEvent;
import com.baidu.hi.file.otto.FileTransferingListGetEvent;
import com.baidu.hi.logic.DialogLogic;
import com.baidu.hi.utils.LogUtil;
import com.baidu.hi.utils.DateUtil2;
import com.squareup.otto.Subscribe;

import java.util.ArrayList;
import java.util.List;

import app.file.presenter.FilePresenter;
import app.file.presenter.FShareLogic;
import app.model3.StateData;
import menu.ActionSheetBuilder;

public class TransferingFileListActivity extends BaseActivity implements View.OnClickListener {

    private ImageButton backBtn;
    private ImageButton openFileChooserBtn;

    private ListView transferingFileListView;
    private TransferingFileListAdapter transferingFileListAdapter;

    private ProgressBar loadingPbr;

    /**
     * Both come from intent extras and are -1 when the extra is absent; they are passed on to
     * every presenter call and to the file chooser.
     */
    public int targetType;
    public long gid;
    /**
     * These three date strings are compared with each row's formatted date in bindItemView to pick
     * a time-of-day, yesterday, day-before-yesterday or shortened-date label.
     */
    public String today;
    public String yesterday;
    public String dayBeforeYesterday;

    @Override
    public int getLayoutId() {
        return R.layout.activity_transfering_file_list;
    }

    @Override
    public void initParam(Context context) {
        // Without this registration none of the @Subscribe handlers below receive events.
        HiApplication.getInstance().ottoEventRegister(this);

        targetType = getIntent().getIntExtra("target_type", -1);
        gid = getIntent().getLongExtra("gid", -1);

        // The list shown is whatever onGetTransferingFileList later receives for this gid.
        FilePresenter.getInstance().loadTransferingFileList(gid);

    }

    @Override
    public Handler initHandler() {
        return null;
    }

    @Override
    public void initView(Context context) {
        backBtn = (ImageButton) super.findViewById(R.id.back_btn);
        openFileChooserBtn = (ImageButton) super.findViewById(R.id.open_file_chooser_btn);

        transferingFileListView = (ListView) super.findViewById(R.id.file_list_lsv);
        loadingPbr = (ProgressBar) super.findViewById(R.id.loading_bar);

        // The adapter starts with an empty list, so getCount returns 0 until a list event replaces
        // it.
        ArrayList<StateData> transferingList = new ArrayList<StateData>();
        transferingFileListAdapter = new TransferingFileListAdapter(TransferingFileListActivity.this,
                transferingList);
        transferingFileListView.setAdapter(transferingFileListAdapter);

    }

    @Override
    public void initListener(Context context) {
        backBtn.setOnClickListener(this);
        openFileChooserBtn.setOnClickListener(this);

    }

    /**
     * 返回或打开文件选择
     *
     * @param view
     */
    @Override
    public void onClick(View view) {
        // The back button closes the screen; the chooser button opens FileSendChooser for the same
        // chat.
        int id = view.getId();
        if (id == R.id.back_btn) {
            finish();
        } else if (id == R.id.open_file_chooser_btn) {
            Intent intent = new Intent(TransferingFileListActivity.this, FileSendChooser.class);
            // gid travels under the chatImid key and targetType under the chatType key.
            intent.putExtra("com.baidu.hi.file.view.FileFolder.chatImid", gid);
            intent.putExtra("com.baidu.hi.file.view.FileFolder.chatType", targetType);
            startActivity(intent);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Computed once per onCreate, before any row can be bound.
        today = DateUtil2.getTodayDate();
        yesterday = DateUtil2.getYesterdayDate();
        dayBeforeYesterday = DateUtil2.getDayBeforeYesterdayDate();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        HiApplication.getInstance().ottoEventUnregister(this);
    }

    @Subscribe
    public void onGetFileStatusUpdate(final FileStatusUpdateEvent event) {
        // Rows are matched by fid, so an event without one cannot be applied and is dropped.
        if (event == null || TextUtils.isEmpty(event.fid)) {
            LogUtil.e("TransferingFileListActivity", "onGetFileStatusUpdate|event=null");
            return;
        }

        // Linear search by title; only the first entry whose title equals the fid is updated,
        // because the loop breaks after handling it.
        for (final StateData stateData : transferingFileListAdapter.fileList) {
            if (!stateData.getTitle().equals(event.fid)) {
                continue;
            }

            stateData.setLevel(event.status);

            // A transactionId of 0 leaves the stored width unchanged.
            if (0 != event.transactionId) {
                stateData.setWidth(event.transactionId);
            }

            // The item layout is tagged with its fid in getView; a null result means the row is
            // not on screen, and the handler returns with only the data updated, which getView
            // shows on the next bind.
            final View view = transferingFileListView.findViewWithTag(event.fid);
            if (view == null) {
                return;
            }
            final ImageView fileTypeIv = (ImageView) view.findViewById(R.id.item_icon);
            final ProgressBar progressBar = (ProgressBar) view.findViewById(R.id.item_progress);

            // Same level-to-appearance mapping as bindItemView, so the two must change together:
            // level 1 shows the pause icon with the primary bar set to the stored height, level 2
            // the resume icon with the height in the secondary bar, level 3 the selected icon with
            // the bar hidden, and 4, 5, 6, 8 and 9 the fail icon; any other level, such as 7,
            // leaves the row as it was.
            switch (stateData.getLevel()) {
                case 1:
                    fileTypeIv.setImageResource(R.drawable.file_transfering_list_pause);

                    progressBar.setVisibility(View.VISIBLE);
                    progressBar.setProgress(stateData.getHeight());
                    progressBar.setSecondaryProgress(0);

                    break;
                case 2:
                    fileTypeIv.setImageResource(R.drawable.file_transfering_list_resume);

                    progressBar.setVisibility(View.VISIBLE);
                    progressBar.setProgress(0);
                    progressBar.setSecondaryProgress(stateData.getHeight());

                    break;
                case 3:
                    fileTypeIv.setImageResource(R.drawable.icon_object_selected);

                    progressBar.setVisibility(View.GONE);
                    break;
                case 4:
                case 5:
                case 6:
                case 8:
                case 9:
                    fileTypeIv.setImageResource(R.drawable.file_transfering_list_fail);

                    progressBar.setVisibility(View.GONE);

                    break;
                default:
                    break;
            }

            break;
        }
    }

    @Subscribe
    public void onGetFileProgress(final FileProgressEvent event) {
        if (event == null || TextUtils.isEmpty(event.fid)) {
            LogUtil.e("TransferingFileListActivity", "onGetFileProgress|event=null or event.fid=null");
            return;
        }

        for (final StateData stateData : transferingFileListAdapter.fileList) {
            if (!stateData.getTitle().equals(event.fid)) {
                continue;
            }

            // Progress is saved even when the row is off screen so a later bind draws it.
            stateData.setHeight(event.progress);

            final View view = transferingFileListView.findViewWithTag(event.fid);
            if (view == null) {
                // Unlike the status handler, a missing row keeps the scan going to any later entry
                // with the same fid.
                continue;
            }

            final ProgressBar progressBar = (ProgressBar) view.findViewById(R.id.item_progress);
            // The value always goes to the primary bar and the secondary bar is cleared, whatever
            // the entry's level.
            progressBar.setProgress(event.progress);
            progressBar.setSecondaryProgress(0);

            break;
        }

    }

    @Subscribe
    public void onGetFileAddTransfering(final FileAddTransferingEvent event) {
        if (event == null || TextUtils.isEmpty(event.fid)) {
            LogUtil.e("TransferingFileListActivity", "onGetFileAddTransfering|event=null");
            return;
        }

        // The whole list is reloaded instead of inserting into the adapter's list.
        FilePresenter.getInstance().loadTransferingFileList(gid);
    }

    @Subscribe
    public void onGetFileDelete(final FileDeleteEvent event) {
        if (event == null || TextUtils.isEmpty(event.fid)) {
            LogUtil.e("TransferingFileListActivity", "onGetFileDelete|event=null");
            return;
        }

        FilePresenter.getInstance().loadTransferingFileList(gid);
    }

    /**
     * get the TransferingFile List
     *
     * @param event
     */
    @Subscribe
    public void onGetTransferingFileList(final FileTransferingListGetEvent event) {
        if (event == null) {
            LogUtil.e("TransferingFileListActivity", "onGetFileDelete|event=null");
            return;
        }

        // The loading bar is hidden even when the event carries no list; a null list keeps the
        // previous data.
        loadingPbr.setVisibility(View.GONE);

        List<StateData> fileList = event.fileList;

        if (fileList != null) {
            // The adapter holds the event's list object itself, and the status and progress
            // handlers mutate its StateData entries in place.
            transferingFileListAdapter.fileList = fileList;
            transferingFileListAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Inner class, so it reads the activity's targetType, gid and date fields directly.
     */
    public class TransferingFileListAdapter extends BaseAdapter {
        public final LayoutInflater inflater;
        public final Context context;
        public List<StateData> fileList;

        /**
         * ctor
         *
         * @param context 上下文
         * @param list    数据源
         */
        public TransferingFileListAdapter(Context context, List<StateData> list) {
            this.context = context;
            this.fileList = list;
            inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        }

        @Override
        public int getCount() {
            // A null list counts as empty.
            return (fileList == null) ? 0 : fileList.size();
        }

        @Override
        public Object getItem(int position) {
            // Positions past the end are clamped to the last item: with 3 items, position 5
            // returns the item at index 2; an empty list or negative position gives null.
            if (position < 0 || fileList == null) {
                return null;
            }
            int size = fileList.size();
            if (size > position) {
                return fileList.get(position);
            } else if (size == 0) {
                return null;
            } else {
                return fileList.get(size - 1);
            }
        }

        @Override
        public long getItemId(int position) {
            // Item ids are just the positions.
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder2 holder = null;
            // A new row is inflated only when no recycled view is offered; its holder is stored as
            // the row's tag and reused afterwards.
            if (convertView == null) {
                convertView = inflater.inflate(R.layout.file_transfering_list_item, parent, false);

                holder = new ViewHolder2();

                holder.itemLayout = (RelativeLayout) convertView.findViewById(R.id.item_layout);
                holder.iconLayout = (RelativeLayout) convertView.findViewById(R.id.icon_layout);
                holder.itemIcon = (ImageView) convertView.findViewById(R.id.item_icon);
                holder.itemProgress = (ProgressBar) convertView.findViewById(R.id.item_progress);
                holder.itemName = (TextView) convertView.findViewById(R.id.item_name);
                holder.itemInfo = (TextView) convertView.findViewById(R.id.item_info);
                holder.itemTime = (TextView) convertView.findViewById(R.id.item_time);

                convertView.setTag(holder);
            } else {
                holder = (ViewHolder2) convertView.getTag();
            }

            // The item layout gets the fid as its own tag, separate from the holder tag on the
            // row; a recycled row is retagged on every bind so event handlers never find it under
            // a stale fid.
            holder.itemLayout.setTag(fileList.get(position).getTitle());

            holder.bindItemView(position);
            // Listeners are rebound on every bind because the lambdas capture this position's
            // StateData.
            holder.bindClickListeners(position);

            return convertView;
        }

        public class ViewHolder2 {
            public RelativeLayout itemLayout;
            public RelativeLayout iconLayout;
            public ImageView itemIcon;
            public ProgressBar itemProgress;
            public TextView itemName;
            public TextView itemInfo;
            public TextView itemTime;

            public void bindClickListeners(final int position) {
                final StateData data = fileList.get(position);

                // Only a tap on the icon area acts on the file.
                iconLayout.setOnClickListener((V) -> {
                    handleItemClick(data, V);
                });

                // showItemMenu returns true, so the long press is consumed and no click follows
                // it.
                itemLayout.setOnLongClickListener((V) -> showItemMenu(position, data, V));
            }

            public void bindItemView(final int position) {
                final StateData data = fileList.get(position);

                switch (data.getLevel()) {
                    case 1:
                        itemIcon.setImageResource(R.drawable.file_transfering_list_pause);

                        itemProgress.setVisibility(View.VISIBLE);
                        itemProgress.setProgress(data.getHeight());
                        itemProgress.setSecondaryProgress(0);

                        break;
                    case 2:
                        itemIcon.setImageResource(R.drawable.file_transfering_list_resume);

                        itemProgress.setVisibility(View.VISIBLE);
                        itemProgress.setProgress(0);
                        itemProgress.setSecondaryProgress(data.getHeight());

                        break;
                    case 3:
                        itemIcon.setImageResource(R.drawable.icon_object_selected);

                        itemProgress.setVisibility(View.GONE);
                        break;
                    case 4:
                    case 5:
                    case 6:
                    case 8:
                    case 9:
                        itemIcon.setImageResource(R.drawable.file_transfering_list_fail);

                        itemProgress.setVisibility(View.GONE);

                        break;
                    default:
                        break;
                }

                itemName.setText(data.getAuthor());
                itemInfo.setText(Formatter.formatFileSize(context, data.getOffset()));

                try {
                    // The entry's sequence is used as a time in milliseconds and formatted in the
                    // default pattern for comparison with the stored day strings.
                    String dateStr = DateUtil2.formatMillisDefault(data.getSequence());
                    if (dateStr.equals(today)) {
                        itemTime.setText(DateUtil2.formatMillis(data.getSequence(), "HH:mm"));
                    } else {
                        if (dateStr.equals(yesterday)) {
                            itemTime.setText(R.string.yestoday);
                        } else if (dateStr.equals(dayBeforeYesterday)) {
                            itemTime.setText(R.string.day_before_yestoday);
                        } else {
                            // Older dates show the default-format string without its first two
                            // characters.
                            itemTime.setText(dateStr.substring(2));
                        }
                    }
                } catch (Exception e) {
                    itemTime.setText(DateUtil2.formatMillis(System.currentTimeMillis(), "HH:mm"));
                    LogUtil.e("",  "", e);
                }
            }

            private void handleItemClick(final StateData item, View view) {
                switch (item.getLevel()) {
                    case 1:
                        // The bar's current primary value is saved into the entry before
                        // forwarding, so the presenter sees the progress the row last displayed.
                        item.setHeight(itemProgress.getProgress());
                        FilePresenter.getInstance().forwardFileFromDbAsync(item, targetType, gid);
                        break;
                    case 2:
                        // For level 2 the progress lives in the secondary bar, so that value is
                        // saved instead.
                        item.setHeight(itemProgress.getSecondaryProgress());
                        FilePresenter.getInstance().openFileFromDbAsync(TransferingFileListActivity.this, item, targetType, gid);
                        break;
                    // Levels 4 and 5 open the file without saving progress; levels 3, 8 and any
                    // others do nothing on tap.
                    case 4:
                    case 5:
                        FilePresenter.getInstance().openFileFromDbAsync(TransferingFileListActivity.this, item, targetType, gid);

                        break;
                    case 6:
                    case 9:
                        Toast.makeText(TransferingFileListActivity.this, R.string.file_not_exsit, Toast.LENGTH_LONG).show();

                        break;
                    default:
                        break;
                }
            }

            private boolean showItemMenu(final int position, final StateData item, View v) {
                // Labels and action ids come from the builder as parallel arrays; the id at the
                // tapped row's index decides the action.
                final ActionSheetBuilder builder = new ActionSheetBuilder(context);
                builder.initMenus();
                String[] menus = builder.getLabels();
                final Integer[] ids = builder.getActionIds();

                // The dialog is titled with the entry's displayed name and also receives the list
                // position.
                DialogLogic.getInstance().showTrackedListDialog(position, context, item.getAuthor(), menus, (parent, view, position1, id) -> {
                    onActionItemSelected(ids, item, parent, view, position1, id);

                });

                return true;
            }

            /**
             * Here position is the row tapped in the dialog, used to index ids, not the list
             * position.
             */
            private void onActionItemSelected(Integer[] ids, StateData item, AdapterView<?> parent, View view, int position, long id) {
                // 21 is the menu id that triggers the transaction progress update
                if (ids[position].intValue() == 21) {
                    FShareLogic.getInstance().handleFileListItem(item, targetType, gid);
                }
            }
        }
    }

}
