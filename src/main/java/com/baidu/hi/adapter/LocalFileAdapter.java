/*
 * Backs a list of downloaded files. getView inflates or reuses a row, and the row's ViewHolder
 * fills in the icon, name, size and finish time and attaches click handlers. A tap opens the file,
 * and a long press shows a delete/forward menu. Delete asks for confirmation, removes the record
 * by primary key and drops it from the shared files list before redrawing. Forward casts the
 * context to SelectActivity and opens the target picker; when a target comes back,
 * forwardSelectedFiles and showForwardDialog send the file's local path and close the picker
 * pages.
 */
package com.baidu.hi.adapter;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.os.Parcel;
import android.text.TextUtils;
import android.text.format.Formatter;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.hi.HiApplication;
import com.baidu.hi.R;
import com.baidu.hi.activities.SelectActivity;
import com.baidu.hi.entity.HttpDownloadFile;
import com.baidu.hi.entity.SelectParameters;
import com.baidu.hi.logic.ChatLogic;
import com.baidu.hi.logic.ConversationLogic;
import com.baidu.hi.logic.DialogLogic;
import com.baidu.hi.logic.HttpFileDownloadLogic;
import com.baidu.hi.share.SelectCallback;
import com.baidu.hi.share.SelectCallbacks;
import com.baidu.hi.utils.IntentUtil;
import com.baidu.hi.utils.DateUtil2;
import com.baidu.hi.utils.FileUtil2;
import com.baidu.hi.utils.FrescoImageLoader;
import com.baidu.hi.utils.LogUtil;
import com.facebook.drawee.view.SimpleDraweeView;
import menu.ActionSheetBuilder;

import java.util.List;

/**
 * 本地文件适配器
 */
public class LocalFileAdapter extends BaseAdapter {

    /**
     * 日志标识
     */
    public static final String TAG = "LocalFileAdapter";

    /**
     * 上下文
     */
    public final Context context;

    /**
     * 加载器
     */
    public final LayoutInflater inflater;

    /**
     * 文件列表
     */
    public List<HttpDownloadFile> files;

    /**
     * 今天文本
     */
    public final String todayText;

    /**
     * 昨天文本
     */
    public final String yesterdayText;

    /**
     * 前天文本
     */
    public final String dayBeforeYesterdayText;

    /**
     * 构造函数
     *
     * @param context 上下文
     * @param files   文件列表
     */
    public LocalFileAdapter(final Context context, final List<HttpDownloadFile> files) {
        // The three day strings are computed once here, so bindData compares each finish date
        // against the days as they were when the adapter was built; an adapter kept across
        // midnight keeps those earlier labels.
        this.context = context;
        this.files = files;
        this.inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.todayText = DateUtil2.getTodayDate();
        this.yesterdayText = DateUtil2.getYesterdayDate();
        this.dayBeforeYesterdayText = DateUtil2.getDayBeforeYesterdayDate();
    }

    /**
     * 展示转发弹框，告知用户是否转发文件
     *
     * @param activities 选择页面
     * @param title      弹框文字
     * @param file       需要转发的文件对象
     * @param id         目标会话ID
     * @param type       目标会话类型
     */
    public final void showForwardDialog(final Activity[] activities, final String title, final HttpDownloadFile file,
                                        final long id, final int type) {
        // Without a host activity there is nothing to show the dialog on, so the call does
        // nothing; otherwise the first activity in the array hosts it.
        if (null == activities || activities.length == 0) {
            return;
        }
        DialogLogic.getInstance().showSafeDialog(activities[0],
                context.getString(R.string.forward_dialog_title),
                title, context.getString(R.string.forward_dialog_leftbtn),
                context.getString(R.string.forward_dialog_rightbtn), new DialogLogic.DialogListener() {

                    @Override
                    public boolean leftLogic() {
                        // The left button takes no action beyond returning true, the same value
                        // every branch of rightLogic returns.
                        return true;
                    }

                    @Override
                    public boolean rightLogic() {
                        // A null file or one without a local path cannot be sent, so the user sees
                        // the failure toast and the picker pages stay open.
                        if (file == null) {
                            Toast.makeText(context, R.string.forward_file_fail, Toast.LENGTH_SHORT).show();
                            return true;
                        }
                        final String path = file.getFileLocalPath();
                        if (TextUtils.isEmpty(path)) {
                            Toast.makeText(context, R.string.forward_file_fail, Toast.LENGTH_SHORT).show();
                            return true;
                        } else {
                            // The path is sent as a one-element list to the conversation with the
                            // given id and type, then every picker activity is finished, last
                            // first.
                            ChatLogic.getInstance().sendFiles(java.util.Collections.singletonList(path), id, type);
                            Toast.makeText(context, R.string.forward_success, Toast.LENGTH_SHORT).show();
                            finishActivities(activities);
                            return true;
                        }
                    }
                });
    }

    /**
     * 弹出框文件删除对话框
     *
     * @param httpDownloadFile 文件
     */
    public void showDeleteDialog(final HttpDownloadFile httpDownloadFile) {
        DialogLogic.getInstance().showResTwoButtonDialog(null,
                HiApplication.context.getString(R.string.delete_content),
                HiApplication.context.getString(R.string.fshare_button_cancel),
                HiApplication.context.getString(R.string.delete_confirm),
                new DialogLogic.DialogListener() {

                    @Override
                    public boolean leftLogic() {
                        return true;
                    }

                    @Override
                    public boolean rightLogic() {
                        // The record is deleted by its primary key; only when that reports success
                        // is the same object removed from files and the list redrawn, so a failed
                        // delete leaves the row in place with no message.
                        final boolean success = HttpFileDownloadLogic.getInstance()
                                .deleteFile(httpDownloadFile.getPrimaryKey());
                        if (success) {
                            files.remove(httpDownloadFile);
                            notifyDataSetChanged();
                            Toast.makeText(context, R.string.file_delete_success, Toast.LENGTH_SHORT)
                                    .show();
                        }
                        return true;
                    }
                });
    }

    /**
     * 文件列表视图绑定
     */
    public class ViewHolder {

        /**
         * 子项目布局
         */
        public RelativeLayout itemLayout;

        /**
         * 子项目图标
         */
        public SimpleDraweeView itemIcon;

        /**
         * 子项目名称
         */
        public TextView itemName;

        /**
         * 子项目信息
         */
        public TextView itemInfo;

        /**
         * 文件传输时间
         */
        public TextView itemTime;

        /**
         * 打开文件
         */
        private void openFile(final HttpDownloadFile httpDownloadFile, final View view) {
            HttpFileDownloadLogic.getInstance().openDownloadedFile(context, httpDownloadFile);
        }

        /**
         * 显示长按菜单
         */
        private boolean showLongPressMenu(final int position, final HttpDownloadFile file, final View view) {
            // Delete is added before forward, and the labels and action ids are read from the same
            // builder, so the tapped index which in handleMenuSelect picks the matching id from
            // itemIds.
            final ActionSheetBuilder builder = new ActionSheetBuilder(context);
            builder.addDeleteItem();
            builder.addForwardItem();
            final String[] items = builder.getLabels();
            final Integer[] itemIds = builder.getActionIds();
            DialogLogic.getInstance().showTrackedListDialog(position, context, file.getName(), items,
                    (parent, v, which, id) -> {
                        handleMenuSelect(itemIds, file, parent, v, which, id);
                    });
            // Returning true marks the long click as consumed, so no regular click follows it.
            return true;
        }

        /**
         * 处理菜单选择
         */
        private void handleMenuSelect(final Integer[] itemIds, final HttpDownloadFile file,
                                      final AdapterView parent, final View v, final int which, final long id) {
            // The selected row index maps to an action id from the builder; only the two ids below
            // act, and any other id does nothing.
            switch (itemIds[which]) {
                // 删除
                case 21:
                    showDeleteDialog(file);
                    break;
                // 转发：打开会话选择页面
                case 29:
                    // The picker is started with a limit of one, and the cast below requires the
                    // adapter's context to be a SelectActivity, otherwise it throws
                    // ClassCastException.
                    final SelectParameters selectParameters = new SelectParameters();
                    selectParameters.setSourceType(1);
                    selectParameters.setSourceId(15);
                    selectParameters.setLimit(1);
                    IntentUtil.startShareTargetSelect(context, selectParameters, null);
                    ((SelectActivity) context).setSelectCallback(
                            new SelectCallback<Long>() {
                                @Override
                                public void writeToParcel(Parcel dest, int flags) {

                                }

                                @Override
                                public int describeContents() {
                                    return 0;
                                }

                                @Override
                                public void onSelectFinish(Activity[] activities, SparseArray userIds,
                                                           SparseArray users) {
                                    // The two variants that receive user arrays hand the result to
                                    // SelectCallbacks unchanged; only the third variant forwards
                                    // the file.
                                    SelectCallbacks.notifySelectFinish(this, activities, userIds, users);
                                }

                                @Override
                                public void onSelectFinish(Activity[] activities, SparseArray userIds,
                                                           List order) {
                                    SelectCallbacks.notifySelectFinishWithSort(this, activities, userIds, order);
                                }

                                @Override
                                public void onSelectFinish(final Activity[] activities,
                                                           final SparseArray<List<Long>> sendModelList) {
                                    // The chosen conversations, keyed by type, go to
                                    // forwardSelectedFiles together with the file captured when
                                    // the menu opened.
                                    forwardSelectedFiles(file, activities, sendModelList);
                                }
                            });
                    break;
                default:
                    break;
            }
        }

        /**
         * 绑定点击事件监听器
         *
         * @param position 当前项目位置
         */
        public void bindClickListeners(final int position) {
            // The file is read once here and captured by both lambdas, so each bind replaces the
            // previous listeners and a recycled row never acts on an earlier file.
            final HttpDownloadFile file = files.get(position);
            itemLayout.setOnClickListener((view) -> openFile(file, view));
            itemLayout.setOnLongClickListener((view) -> showLongPressMenu(position, file, view));
        }

        /**
         * 绑定数据
         *
         * @param position 当前项目位置
         */
        @SuppressLint("SetTextI18n")
        public void bindData(final int position) {
            final HttpDownloadFile file = files.get(position);

            // When the stored extension is empty, the icon is chosen from the extension parsed out
            // of the name; otherwise it comes from the stored extension, which is also passed to
            // the loader with null replaced by an empty string.
            final int icon = TextUtils.isEmpty(file.getExtension()) ? FileUtil2.getFileIconResByName(
                    FileUtil2.getFileExtension(file.getName())) : FileUtil2.getFileIconResByName(
                    file.getExtension());
            FrescoImageLoader.getInstance().loadCircleHead(itemIcon,
                    file.getExtension() == null ? "" : file.getExtension(), icon);

            // With an extension, the name is shown as name, dot, extension, e.g. report and pdf
            // give report.pdf; without one, the name is shown as stored.
            if (TextUtils.isEmpty(file.getExtension())) {
                itemName.setText(file.getName());
            } else {
                itemName.setText(file.getName() + "." + file.getExtension());
            }

            // The byte count is turned into a human-readable size string by the Android Formatter,
            // using the current context's locale.
            itemInfo.setText(Formatter.formatFileSize(context, file.getFileSize()));
            try {
                // The default-formatted finish date picks the label. A match with today shows the
                // time as HH:mm, and a match with yesterday or the day before shows a fixed
                // string. Any other date shows that formatted string minus its first two
                // characters.
                final String dateMillisStr = DateUtil2.formatMillisDefault(file.getFinishTime());
                if (dateMillisStr.equals(todayText)) {
                    itemTime.setText(DateUtil2.formatMillis(file.getFinishTime(), "HH:mm"));
                } else if (dateMillisStr.equals(yesterdayText)) {
                    itemTime.setText(R.string.yestoday);
                } else if (dateMillisStr.equals(dayBeforeYesterdayText)) {
                    itemTime.setText(R.string.day_before_yestoday);
                } else {
                    itemTime.setText(dateMillisStr.substring(2));
                }
            } catch (Exception e) {
                // Any exception while formatting or comparing, including a formatted string too
                // short for substring, is logged, and the current time in HH:mm is shown instead.
                LogUtil.e(TAG, "", e);
                itemTime.setText(DateUtil2.formatMillis(System.currentTimeMillis(), "HH:mm"));
            }
        }

    }

    /**
     * 关闭页面
     *
     * @param activities 需要关闭的activity
     */
    public void finishActivities(final Activity[] activities) {
        if (null == activities) {
            return;
        }
        // Activities are finished from the last array element back to the first.
        for (int i = activities.length - 1; i >= 0; i--) {
            activities[i].finish();
        }
    }

    /**
     * 转发选中的文件给原来页面
     *
     * @param file       需要转发的文件
     * @param activities 需要关闭的activity
     * @param userIds    选中的会话
     */
    public void forwardSelectedFiles(final HttpDownloadFile file, final Activity[] activities,
                                     final SparseArray<List<Long>> userIds) {
        // Only the first entry is used: its key is the conversation type, and the first id in its
        // list is the target. For example, {2: [100, 200]} gives type 2 and id 100, and that
        // conversation's name becomes the dialog text.
        if (userIds != null && userIds.size() > 0) {
            final long id = userIds.valueAt(0).get(0);
            final int type = userIds.keyAt(0);
            final String title = ConversationLogic.getInstance().getConversationName(type, id);
            showForwardDialog(activities, title, file, id, type);
        } else {
            // With no selection, the picker pages are closed without sending.
            finishActivities(activities);
        }
    }

    /**
     * 获取当前位置的数据
     *
     * @param position 当前位置
     * @return 文件列表
     */
    @Override
    public Object getItem(final int position) {
        // Positions are clamped rather than rejected. A negative position, a null list or an empty
        // list gives null, and a position past the end gives the last file, e.g. size 3 and
        // position 5 return files.get(2).
        if (position >= 0 && files != null) {
            final int size = files.size();
            if (size > position) {
                return files.get(position);
            } else if (size == 0) {
                return null;
            } else {
                return files.get(size - 1);
            }
        } else {
            return null;
        }
    }

    @Override
    public long getItemId(final int position) {
        // The position itself is the id, so an id follows the row's place in the list, not the
        // file.
        return position;
    }

    @Override
    public View getView(final int position, final View convertView, final ViewGroup parent) {
        ViewHolder viewHolder;
        View view = convertView;
        // A new row is inflated only when there is nothing to recycle; its holder is stored in the
        // view's tag so later calls reuse the child views already found.
        if (null == convertView) {
            view = inflater.inflate(R.layout.file_list_item, parent, false);
            viewHolder = new ViewHolder();
            viewHolder.itemLayout = (RelativeLayout) view.findViewById(R.id.item_layout);
            viewHolder.itemIcon = (SimpleDraweeView) view.findViewById(R.id.item_icon);
            viewHolder.itemName = (TextView) view.findViewById(R.id.item_name);
            viewHolder.itemInfo = (TextView) view.findViewById(R.id.item_info);
            viewHolder.itemTime = (TextView) view.findViewById(R.id.item_time);
            viewHolder.itemLayout.setTag(files.get(position).getFid());
            view.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) view.getTag();
        }
        // Data and listeners are rebound on every call, new or recycled, so the row shows the file
        // at the current position.
        viewHolder.bindData(position);
        viewHolder.bindClickListeners(position);
        return view;
    }

    @Override
    public int getCount() {
        // A null list counts as empty.
        return null == files ? 0 : files.size();
    }

}
