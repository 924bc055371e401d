/*
 * Shows pinned chat messages in a RecyclerView, one row per ChatInformation. getItemViewType turns
 * each message's display type into a row type. onCreateViewHolder maps that row type to a layout
 * and a ChatItemBinder. The shared ViewHolder base binds the content, decides whether the row
 * shows the new-message divider by comparing label timestamps with lastReadTime, and wires the
 * row's more button to a two-entry popup menu. The inner holder classes read the list,
 * lastReadTime and the item listener directly from the adapter.
 */
package com.baidu.hi.labelmsgs.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.baidu.hi.R;
import com.baidu.hi.entity.ChatInformation;
import com.baidu.hi.entity.ShareMessage;
import com.baidu.hi.logic.PopWindowLogic;
import com.baidu.hi.share.ContentType;
import com.baidu.hi.utils.LogUtil;
import com.baidu.hi.utils.report.SoBigDataReport;

import java.util.ArrayList;
import java.util.List;

import listener.ItemClickListener2;

import app.labelmsg.LabelMsgLogic;
import chat.item.holder.LeftFileItem;
import chat.item.holder.LeftImageGestureItem;
import chat.item.holder.LeftPreviewImageItem;
import chat.item.holder.LeftImageStaticItem;
import chat.item.holder.LeftInfoflowItem;
import chat.item.holder.LeftShareItem;
import chat.item.holder.LeftTextItem;
import chat.item.holder.ChatItemBinder;
import chat.item.holder.PinTextItem;

public class PinFunctionBarAdapter extends RecyclerView.Adapter<PinFunctionBarAdapter.ViewHolder> {
    public static final String TAG = "PinFunctionBarAdapter";
    public final Context context;
    public final LayoutInflater layoutInflater;
    /**
     * Owned by the adapter and only replaced through setChatInformation. Holders read the next
     * entry from it to place the divider.
     */
    public final List<ChatInformation> chatInformationList;
    public final ItemClickListener2<ChatInformation> itemEventListener;
    /**
     * Stays -1 until setExpandedPos is called. This class only stores and returns it.
     */
    public int expandedPos = -1;
    /**
     * A label timestamp at or below this value counts as read. It is fixed at construction, so a
     * new read mark needs a new adapter.
     */
    public final long lastReadTime;
    public final RecyclerView recyclerView;

    public PinFunctionBarAdapter(final Context context, final long lastReadTime,
                                 final RecyclerView recyclerView,
                                 final ItemClickListener2<ChatInformation> itemEventListener) {
        this.context = context;
        this.lastReadTime = lastReadTime;
        this.recyclerView = recyclerView;
        this.itemEventListener = itemEventListener;
        chatInformationList = new ArrayList<>();
        LogUtil.d(TAG, "PinFunctionBarAdapter() called with: lastRead = [" + lastReadTime + "]");
        layoutInflater = LayoutInflater.from(context);
    }

    /**
     * Display types 27 to 29 and 13 to 15 are remapped by their share message, and other types
     * pass through. For 27 to 29, an IMAGE share gives row type 1 (image row) and any other share
     * gives 0 (text row). With no share message the display type is kept, which lands on the
     * compatible row. For 13 to 15, only a WEB share keeps the display type (share row); anything
     * else gives 0.
     */
    @Override
    public int getItemViewType(int index) {
        ChatInformation chatInformation = chatInformationList.get(index);
        final int msgType = chatInformation.getDisplayMsgType();
        // 分享类消息按内容类型决定展示样式
        switch (msgType) {
            case 27:
            case 28:
            case 29:
                ShareMessage shareMessage = chatInformation.getShareMessage();
                if (null != shareMessage) {
                    if (shareMessage.getContentType() != null && shareMessage.getContentType() == ContentType.IMAGE) {
                        return 1;
                    }
                    return 0;
                }
                break;
            case 13:
            case 14:
            case 15:
                ShareMessage messageShare = chatInformation.getShareMessage();
                if (messageShare != null && messageShare.getContentType() != null
                        && messageShare.getContentType() == ContentType.WEB) {
                    return msgType;
                }
                return 0;
            default:
                break;
        }
        return msgType;
    }

    /**
     * Copies the given list into the adapter's own list, so later additions or removals in
     * chatInfos are not seen. No notify call is made here, so the rows on screen change only after
     * the caller notifies the adapter.
     */
    public void setChatInformation(List<ChatInformation> chatInfos) {
        this.chatInformationList.clear();
        this.chatInformationList.addAll(chatInfos);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        // The adapter position is passed along so the holder can compare it with getItemCount and
        // read the entry after it.
        holder.onBindViewHolder(context, position, itemEventListener, chatInformationList.get(position));
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Row types 1, 3 and 5, 18 to 20, and 30 to 32 share the image layout but get different
        // binders. Any type not listed here falls to the compatible layout with a LeftTextItem
        // binder, including 27 to 29 without a share message.
        switch (viewType) {
            case 1:
            case 3:
            case 5:
                return new ImageViewHolder(layoutInflater.inflate(R.layout.pin_fb_rv_image_item, parent, false));
            case 0:
            case 2:
            case 4:
            case 36:
            case 54:
            case 55:
                return new TextViewHolder(layoutInflater.inflate(R.layout.pin_fb_rv_text_item, parent, false));
            case 13:
            case 14:
            case 15:
                return new ShareInfoViewHolder(layoutInflater.inflate(R.layout.pin_fb_rv_share_info_file_item, parent, false));
            case 85:
            case 86:
                return new InfoFlowFileViewHolder(layoutInflater.inflate(R.layout.pin_fb_rv_infoflow_file_item, parent, false));
            case 18:
            case 19:
            case 20:
                return new LocalExpressionViewHolder(layoutInflater.inflate(R.layout.pin_fb_rv_image_item, parent, false));
            case 30:
            case 31:
            case 32:
                return new RemoteExpressionViewHolder(layoutInflater.inflate(R.layout.pin_fb_rv_image_item, parent, false));
            case 37:
            case 38:
                return new FShareViewHolder(LayoutInflater.from(context).inflate(R.layout.pin_fb_rv_fshare_item, parent, false));
            default:
                return new CompatibleViewHolder(layoutInflater.inflate(R.layout.pin_fb_rv_compitable_item, parent, false));
        }
    }

    public int getExpandedPos() {
        return expandedPos;
    }

    @Override
    public int getItemCount() {
        return chatInformationList.size();
    }

    public void scrollToPosition(int position) {
        recyclerView.scrollToPosition(position);
    }

    public void setExpandedPos(int expandedPos) {
        this.expandedPos = expandedPos;
    }

    /**
     * Non-static so every holder can read the adapter's list, item count and lastReadTime. Each
     * subclass must set contentBinder and call initViews in its constructor, because
     * onBindViewHolder uses it unconditionally. Every row layout needs the more-button and divider
     * ids, since both views are used on each bind.
     */
    public abstract class ViewHolder extends RecyclerView.ViewHolder {

        public final ImageView moreButton;
        public final TextView newMsgDivider;
        public ChatItemBinder contentBinder;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            moreButton = itemView.findViewById(R.id.pin_fb_rv_head_more);
            newMsgDivider = itemView.findViewById(R.id.chat_item_new_msg_divider);
        }

        /**
         * Each bind runs in this order: the binder, then the divider, then refreshView and the
         * bindContent hook, then the more-button listener. The listener captures this call's index
         * and item and is replaced on every rebind.
         */
        public void onBindViewHolder(Context context, int index, ItemClickListener2<ChatInformation> itemEventListener, ChatInformation information) {
            this.contentBinder.bind(information, true);
            // 只有当前未读 且 当前是最后一条时，才显示新消息分割线。
            if (index == getItemCount() - 1) {
                // A missing pin entity counts as timestamp 0, which hides the divider whenever
                // lastReadTime is 0 or more.
                long last = information.getPinMsgEntity() != null ? information.getPinMsgEntity().getLabelTimestamp() : 0;
                if (last <= lastReadTime) {
                    newMsgDivider.setVisibility(View.GONE);
                } else {
                    newMsgDivider.setVisibility(View.VISIBLE);
                }
            } else {
                // 规则： 上条消息消息已读，本条消息未读，显示初始化新消息分割线
                if (index < getItemCount() - 1) {
                    // A missing pin entity counts as timestamp 0 here too. Example with
                    // lastReadTime 100 and timestamps 300, 200, 50: row 0 is unread but so is row
                    // 1, so it is hidden. Row 1 is unread and row 2 is read, so the divider shows.
                    // Row 2 is last and read, so it is hidden. Only the unread row whose next row
                    // is read gets the divider.
                    long top = information.getPinMsgEntity() != null ? information.getPinMsgEntity().getLabelTimestamp() : 0;
                    boolean isTopRead = top <= lastReadTime;
                    if (isTopRead) {
                        newMsgDivider.setVisibility(View.GONE);
                    } else {
                        // A next row with no pin entity is given Long.MAX_VALUE, so it counts as
                        // unread and keeps this row's divider hidden.
                        long bottom = chatInformationList.get(index + 1).getPinMsgEntity() != null ? chatInformationList.get(index + 1).getPinMsgEntity().getLabelTimestamp() : Long.MAX_VALUE;
                        boolean isDown = bottom <= lastReadTime;
                        if (isDown) {
                            newMsgDivider.setVisibility(View.VISIBLE);
                        } else {
                            newMsgDivider.setVisibility(View.GONE);
                        }
                    }
                } else {
                    newMsgDivider.setVisibility(View.GONE);
                }
            }

            this.contentBinder.refreshView();
            bindContent(information);
            moreButton.setOnClickListener(v -> {
                onMoreClick(context, index, itemEventListener, information);
            });
        }

        private void onMoreClick(Context context, int index, ItemClickListener2<ChatInformation> itemEventListener, ChatInformation information) {
            SoBigDataReport.reportEvent("10005.3.8");
            showMoreOperatorList(context, index, itemEventListener, information);
        }

        /**
         * 显示操作列表
         */
        public void showMoreOperatorList(Context context, int index, ItemClickListener2<ChatInformation> itemEventListener, ChatInformation information) {
            // The labels come from a string array and are paired by position with the two icons.
            // The array order must match the handling in onOperatorItemClick: position 0 goes to
            // the item listener and position 1 toggles the pin.
            String[] names = context.getResources().getStringArray(R.array.name_pin_operator);
            Integer[] resIds = {
                    R.drawable.pin_operator_location,
                    R.drawable.pin_operator_un_pin
            };
            PopWindowLogic.getInstance().showOptionsMenu(context, moreButton, names, resIds,
                    (parent, view, position, id) ->
                            onOperatorItemClick(itemEventListener, index, information, context, parent, view, position, id));
        }

        /**
         * Position 0 passes this row's itemView and bind-time index to the listener supplied by
         * the adapter's owner. Position 1 hands the message to LabelMsgLogic to toggle its pin
         * state. Any other position is ignored.
         */
        private void onOperatorItemClick(ItemClickListener2<ChatInformation> itemEventListener, int index, ChatInformation information, Context context, AdapterView parent, View view, int position, long id) {
            if (position == 0) {
                SoBigDataReport.reportWithSource("10005.3.5", 1);
                itemEventListener.onItemClick(index, itemView, information);
            } else if (position == 1) {
                SoBigDataReport.reportEvent("10005.3.6");
                LabelMsgLogic.getInstance().togglePinMsg(context, information);
            }
        }

        /**
         * Runs after refreshView on every bind. Only TextViewHolder does extra work here; the
         * others leave everything to their binder.
         */
        public abstract void bindContent(ChatInformation information);
    }

    public class ImageViewHolder extends ViewHolder {

        public ImageViewHolder(@NonNull View itemView) {
            super(itemView);
            contentBinder = new LeftPreviewImageItem(context);
            contentBinder.initViews(itemView);
        }

        @Override
        public void bindContent(ChatInformation information) {
        }
    }

    public class TextViewHolder extends ViewHolder {

        public TextViewHolder(@NonNull View itemView) {
            super(itemView);
            contentBinder = new PinTextItem(context, PinFunctionBarAdapter.this);
            contentBinder.initViews(itemView);
        }

        /**
         * Uses getBindingAdapterPosition at bind time rather than the index handed to
         * onBindViewHolder.
         */
        @Override
        public void bindContent(ChatInformation information) {
            ((PinTextItem) contentBinder).updatePosition(getBindingAdapterPosition());
        }
    }

    public class ShareInfoViewHolder extends ViewHolder {

        public ShareInfoViewHolder(@NonNull View itemView) {
            super(itemView);
            contentBinder = new LeftShareItem(context);
            contentBinder.initViews(itemView);
        }

        @Override
        public void bindContent(ChatInformation information) {
        }
    }

    public class LocalExpressionViewHolder extends ViewHolder {

        public LocalExpressionViewHolder(@NonNull View itemView) {
            super(itemView);
            contentBinder = new LeftImageStaticItem(context);
            contentBinder.initViews(itemView);
        }

        @Override
        public void bindContent(ChatInformation information) {
        }
    }

    public class CompatibleViewHolder extends ViewHolder {

        public CompatibleViewHolder(@NonNull View itemView) {
            super(itemView);
            contentBinder = new LeftTextItem(context);
            contentBinder.initViews(itemView);
        }

        @Override
        public void bindContent(ChatInformation information) {
        }
    }

    public class RemoteExpressionViewHolder extends ViewHolder {

        public RemoteExpressionViewHolder(@NonNull View itemView) {
            super(itemView);
            contentBinder = new LeftImageGestureItem(context);
            contentBinder.initViews(itemView);
        }

        @Override
        public void bindContent(ChatInformation information) {
        }
    }

    public class FShareViewHolder extends ViewHolder {

        public FShareViewHolder(@NonNull View itemView) {
            super(itemView);
            contentBinder = new LeftFileItem(context);
            contentBinder.initViews(itemView);
        }

        @Override
        public void bindContent(ChatInformation information) {
        }
    }


    public class InfoFlowFileViewHolder extends ViewHolder {

        public InfoFlowFileViewHolder(@NonNull View itemView) {
            super(itemView);
            contentBinder = new LeftInfoflowItem(context);
            contentBinder.initViews(itemView);
        }

        @Override
        public void bindContent(ChatInformation information) {
        }
    }
}
