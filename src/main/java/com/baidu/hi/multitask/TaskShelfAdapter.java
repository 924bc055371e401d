/*
 * Feeds a RecyclerView with task items kept in a SortedList, newest first, with each row showing a
 * round head image, a description and a remove button. refreshListItem swaps the whole list, and
 * the SortedList callback turns the difference into adapter notifications. On bind, the task type
 * picks the head image: a stored head URI, one parsed from the linked page on a background
 * executor, an app icon from EappLogic with a group-app logo as fallback, or a file-type icon.
 * Lookup results are cached into the item's headUri, and the view's item_header tag decides
 * whether a late result may still draw. Row and remove clicks go to the listener, if one is set.
 */
package com.baidu.hi.multitask;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.UiThread;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.SortedList;
import androidx.recyclerview.widget.SortedListAdapterCallback;

import com.baidu.hi.HiApplication;
import com.baidu.hi.R;
import com.baidu.hi.eapp.logic.EappLogic;
import com.baidu.hi.group.bean.GroupApp;
import com.baidu.hi.multitask.entity.TaskItem;
import com.baidu.hi.utils.LogUtil;
import com.baidu.hi.utils.Utils;
import com.baidu.hi.utils.FileUtil2;
import com.baidu.hi.utils.ShareContentUtil;
import com.baidu.hi.utils.StringCheckUtils;
import com.baidu.hi.utils.FrescoImageLoader;
import com.baidu.hi.utils.TaskExecutor;
import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.imagepipeline.common.ResizeOptions;

import app.entity.EappDetail;

import app.group.db.GroupAppDao;

import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import account2.AccountManager2;

import listener.TaskListItemClickListener;

public class TaskShelfAdapter extends RecyclerView.Adapter<TaskShelfAdapter.ItemViewHolder> {

    public static final String TAG = "Multitask::TaskShelveAdapter";

    /**
     * Carries results of the background page lookup back to the main thread before any view is
     * touched.
     */
    public final Handler mainHandler = new Handler(Looper.getMainLooper());

    public TaskListItemClickListener clickListener;

    /**
     * Both are set once, on the first bindHeadImage call; imageRadius is half the side, so the
     * round loaders draw a circle.
     */
    public ResizeOptions imageSize;
    public int imageRadius;

    /**
     * Kept newest first by the callback; handing it this adapter lets SortedList send the insert,
     * remove, move and change notifications itself.
     */
    public final SortedList<TaskItem> taskList = new SortedList<>(TaskItem.class, new TaskItemSortedList(this));

    @NonNull
    @Override
    public ItemViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        final View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.multi_task_list_item, parent, false);
        return new ItemViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(@NonNull ItemViewHolder holder, int position) {
        final TaskItem taskItem = taskList.get(position);
        if (taskItem == null) {
            return;
        }
        bindHeadImage(holder.headImage, taskItem);
        bindDescription(holder.descriptionView, taskItem);
        // Listeners are replaced on every bind, so a recycled holder reports the item it shows
        // now.
        holder.itemView.setOnClickListener(v -> onItemClick(taskItem, v));
        holder.removeButton.setOnClickListener(v -> onRemoveClick(taskItem, v));
    }

    @Override
    public int getItemCount() {
        return taskList.size();
    }

    public void refreshListItem(List<TaskItem> list) {
        // replaceAll sorts the new list and batches the changes, using areItemsTheSame and
        // areContentsTheSame to choose between move, change, insert and remove.
        this.taskList.replaceAll(list);
    }

    public void setTaskListItemClickListener(TaskListItemClickListener clickListener) {
        this.clickListener = clickListener;
    }

    @UiThread
    public final void bindHeadImage(SimpleDraweeView headImage, @NonNull TaskItem taskItem) {
        // Example: if dpToPx(41) returns 123, the size is 123x123 and the radius is 61 after
        // integer division.
        if (imageSize == null) {
            final int imageSize = Utils.dpToPx(41.0F);
            this.imageSize = new ResizeOptions(imageSize, imageSize);
            this.imageRadius = imageSize / 2;
        }

        // Records which item the view now shows, so lookups finished for an earlier item are dropped.
        if (headImage != null) {
            headImage.setTag(R.id.item_header, taskItem);
        }
        final int type = taskItem.getTaskType();
        // Types 1 and 2 are links, 3 an app and 4 a file; any other type leaves the image as it
        // was.
        switch (type) {
            case 1:
            case 2:
                loadLinkHead(headImage, taskItem);
                break;
            case 3:
                // Long.parseLong on a malformed agent id throws NumberFormatException, which is
                // logged, and the image is left unchanged.
                try {
                    loadEappHeadImage(headImage, taskItem);
                } catch (NumberFormatException e) {
                    LogUtil.e(TAG, taskItem.toString(), e);
                }
                break;
            case 4:
                loadFileTypeIcon(headImage, taskItem.getFileType());
                break;
        }
    }

    public final void loadLinkHead(SimpleDraweeView imageView, TaskItem taskItem) {
        if (imageView == null) {
            return;
        }
        // A head URI already stored, including one found by an earlier background lookup, is shown
        // at once with the link placeholder.
        final String headUri = taskItem.getHeadUri();
        if (StringCheckUtils.isNotBlank(headUri)) {
            LogUtil.d(TAG, "taskItem中已有头像url -> " + headUri);
            FrescoImageLoader.getInstance().loadRoundImage(headUri, R.drawable.multitask_list_item_default_link,
                    imageSize, imageView, imageRadius, imageRadius, imageRadius, imageRadius);
            return;
        }
        final String url = taskItem.getUrl();
        if (url == null) {
            return;
        }

        // resolve the head image from the page off the main thread, then show it on the main thread
        TaskExecutor.getInstance().execute(() -> {
            final String urlResolver = ShareContentUtil.getInstance().resolveUrl(url);
            String imageUrl = ShareContentUtil.getInstance().getImageUrl(urlResolver);
            if (StringCheckUtils.isNotBlank(imageUrl)) {
                // Relative results are made absolute: a protocol-relative one gets an http:
                // prefix, and any other is joined to the scheme and host of the page URL.
                if (!imageUrl.startsWith("http")) {
                    if (imageUrl.startsWith("//")) {
                        imageUrl = "http:" + imageUrl;
                    } else {
                        String regEx = "[a-zA-z]+://[^\\s]*?\\/";
                        String urlTemp = url.endsWith("/") ? url : url + "/";
                        Pattern pat = Pattern.compile(regEx);
                        Matcher mat = pat.matcher(urlTemp);
                        if (mat.find()) {
                            imageUrl = mat.group(0) + (imageUrl.startsWith("/") ? imageUrl.substring(1) : imageUrl);
                        }
                    }
                }
            } else {
                // A blank result is stored as null, so the next bind of this item tries the lookup
                // again.
                imageUrl = null;
            }

            LogUtil.d(TAG, "taskItem中无头像url, 从html解析出头像url -> " + imageUrl);
            // Set on the executor thread; once cached, later binds take the early return above.
            taskItem.setHeadUri(imageUrl);
            final String finalImageUrl = imageUrl;
            mainHandler.post(() -> {
                // Identity check against the tag set in bindHeadImage: if the holder now shows
                // another item, the result is dropped and the wrong row is not painted.
                if (imageView.getTag(R.id.item_header) == taskItem) {
                    displayHeadUri(finalImageUrl, imageView);
                }
            });
        });

    }

    private void displayHeadUri(String headUrl, SimpleDraweeView imageView) {
        FrescoImageLoader.getInstance().loadRoundImage(headUrl, R.drawable.multitask_list_item_default_link, imageSize,
                imageView, imageRadius, imageRadius, imageRadius, imageRadius);
    }

    /**
     * Follows the same cache-then-fetch pattern as loadLinkHead, with the agent id parsed as a
     * long; a parse failure reaches the catch in bindHeadImage.
     */
    public final void loadEappHeadImage(SimpleDraweeView eappHead, @NonNull TaskItem eappTaskItem) {
        final String headUri = eappTaskItem.getHeadUri();
        if (StringCheckUtils.isNotBlank(headUri)) {
            FrescoImageLoader.getInstance().loadEappHeadPlain(headUri, imageSize, eappHead);
            return;
        }

        final String agentId = eappTaskItem.getEappAgentId();
        if (!StringCheckUtils.isNotBlank(agentId)) {
            return;
        }

        EappLogic.getInstance().loadEappFromServer(Long.parseLong(agentId), new EappLogic.EappLoadCallback() {
            @Override
            public void onSuccess(EappDetail eappDetail) {
                LogUtil.d(TAG, eappDetail.getName() + " 头像: " + eappDetail.getDownloadUrl());
                // Cached even if the view has moved on, so this item's next bind shows the icon
                // without a fetch.
                eappTaskItem.setHeadUri(eappDetail.getDownloadUrl());
                if (eappHead.getTag(R.id.item_header) == eappTaskItem) {
                    FrescoImageLoader.getInstance().loadEappHeadPlain(eappDetail.getDownloadUrl(), imageSize, eappHead);
                }
            }

            @Override
            public void onFail() {
                LogUtil.w(TAG, agentId + " 应用头像获取失败, 尝试获取群应用头像");
                // Falls back only while the view still shows this item; otherwise the next bind
                // starts its own lookup.
                if (eappHead.getTag(R.id.item_header) == eappTaskItem) {
                    loadGroupAppHead(eappHead, eappTaskItem);
                }
            }
        });
    }

    /**
     * Reads the group app from GroupAppDao on the calling thread; the agent id is parsed as an int
     * here, so an id that fits a long but not an int is logged and ends in the default app icon.
     */
    public void loadGroupAppHead(SimpleDraweeView groupAppHead, TaskItem groupAppTaskItem) {
        GroupApp groupApp = null;
        try {
            groupApp = GroupAppDao.getInstance().getByAgentId(Integer.parseInt(groupAppTaskItem.getEappAgentId()));
        } catch (NumberFormatException e) {
            LogUtil.e(TAG, groupAppTaskItem.toString(), e);
        }
        // Only a non-empty logo is cached into headUri; the default drawable is not, so a later
        // bind tries the server again.
        if (groupApp != null && !TextUtils.isEmpty(groupApp.getLogo())) {
            groupAppTaskItem.setHeadUri(groupApp.getLogo());
            FrescoImageLoader.getInstance().loadEappHeadPlain(groupApp.getLogo(), imageSize, groupAppHead);
        } else {
            FrescoImageLoader.getInstance().loadResourceImage(R.drawable.multitask_list_item_default_eapp, groupAppHead, imageSize);
        }
    }

    public final void loadFileTypeIcon(SimpleDraweeView fileIconImageView, String fileType) {
        if (fileIconImageView == null) {
            return;
        }
        final int iconRes = FileUtil2.getFileIconResByName(fileType);

        FrescoImageLoader.getInstance().loadResourceDefault(iconRes, fileIconImageView);
    }

    /**
     * Begins with the item's stored description; for app tasks a current name replaces it when one
     * is found, and an empty result falls back to a fixed string resource.
     */
    public final void bindDescription(AppCompatTextView descriptionView, @NonNull TaskItem taskItem) {
        String description = taskItem.getDescription();
        if (taskItem.getTaskType() == 3) {
            try {
                // A positive group id marks an app from a group, whose name comes from the local
                // GroupAppDao; otherwise the name comes from EappLogic's cache for the signed-in
                // user.
                if (taskItem.getGroupId() > 0L) {
                    final GroupApp groupApp = GroupAppDao.getInstance()
                            .getByAgentId(Integer.parseInt(taskItem.getEappAgentId()));
                    if (groupApp != null) {
                        description = groupApp.getName();
                    }
                } else {
                    final EappDetail detail = EappLogic.getInstance()
                            .getEappFromCache(Long.parseLong(taskItem.getEappAgentId()), AccountManager2.getInstance().getUserId());
                    if (detail != null) {
                        description = detail.getName();
                    }
                }
            } catch (NumberFormatException e) {
                LogUtil.e(TAG, taskItem.toString(), e);
            }
        }

        // Example: an app task whose description is null and whose name is found in neither source
        // shows the group_info_operate_links text.
        descriptionView.setText(TextUtils.isEmpty(description)
                ? HiApplication.context.getString(R.string.group_info_operate_links) : description);
    }

    private void onItemClick(TaskItem taskItem, View view) {
        if (clickListener != null) {
            clickListener.onItemClick(taskItem);
        }
    }

    private void onRemoveClick(TaskItem taskItem, View view) {
        if (clickListener != null) {
            clickListener.onItemRemove(taskItem);
        }
    }

    /**
     * Holds the three row views, looked up once per inflated row from multi_task_list_item.
     */
    public static class ItemViewHolder extends RecyclerView.ViewHolder {
        public final SimpleDraweeView headImage;
        public final AppCompatTextView descriptionView;
        public final AppCompatImageView removeButton;

        public ItemViewHolder(View itemView) {
            super(itemView);
            this.headImage = itemView.findViewById(R.id.item_header);
            this.removeButton = itemView.findViewById(R.id.item_remove);
            this.descriptionView = itemView.findViewById(R.id.item_description);
        }
    }

    public static class TaskItemSortedList extends SortedListAdapterCallback<TaskItem> {

        public TaskItemSortedList(RecyclerView.Adapter adapter) {
            super(adapter);
        }

        @Override
        public int compare(TaskItem o1, TaskItem o2) {
            // Negating the comparison sorts in descending order: an item with createTimeId 200
            // comes before one with 100.
            return -Long.compare(o1.getCreateTimeId(), o2.getCreateTimeId());
        }

        @Override
        public boolean areItemsTheSame(TaskItem item1, TaskItem item2) {
            // Two items count as one entry when their creation ids match or when both hold the
            // same non-blank agent id, whatever their creation ids.
            return item1.getCreateTimeId() == item2.getCreateTimeId()
                    || (StringCheckUtils.isNotBlank(item1.getEappAgentId()) && item1.getEappAgentId().equals(item2.getEappAgentId()));
        }

        @Override
        public boolean areContentsTheSame(TaskItem oldItem, TaskItem newItem) {
            // Any change in headUri, null to a value or a value to null, marks the content as
            // changed; otherwise the task type and the description must also match. Example: old
            // head null and new head set gives false, so the row is rebound.
            if (oldItem.getHeadUri() == null && newItem.getHeadUri() != null) {
                return false;
            }
            if (oldItem.getHeadUri() != null && !oldItem.getHeadUri().equals(newItem.getHeadUri())) {
                return false;
            }
            return  (oldItem.getTaskType() == newItem.getTaskType())
                    && TextUtils.equals(oldItem.getDescription(), newItem.getDescription());
        }
    }
}
