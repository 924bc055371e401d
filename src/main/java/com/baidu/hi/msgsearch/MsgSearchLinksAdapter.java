/*
 * Binds message-search link results to a RecyclerView in two row kinds: share cards, and plain
 * text messages with recognized, clickable links. Each row first fills the sender avatar, name and
 * a relative time in the shared base holder, then hands off to the row-specific bindContent. Text
 * rows fold to five lines. SpannableTextView reports the laid-out line count and the visible end
 * offset through a callback, which drives the more/collapse button, and selectedPosition records
 * the single expanded row. Text rows may also host a dynamically rendered card, built through the
 * SyriBex helpers when the message attachment qualifies. notifyDataChange appends new pages, and
 * getLastBaseMsgId reports the base message id of the tail item.
 */
package com.baidu.hi.msgsearch;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.Layout;
import android.text.SpannableStringBuilder;
import android.text.SpannedString;
import android.text.TextUtils;
import android.text.style.ClickableSpan;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import com.baidu.hi.R;
import com.baidu.hi.common.chat.listitem.DCFlutterHelper;
import com.baidu.hi.common.chat.listitem.SyriBexItemView;
import com.baidu.hi.common.chat.listitem.SyriBexListItemUtil;
import com.baidu.hi.syribex.engine.bean.MsgAttachment;
import com.baidu.hi.entity.ChatInformation;
import com.baidu.hi.entity.Friend;
import com.baidu.hi.entity.PictureWallEntity;
import com.baidu.hi.entity.ShareMessage;
import com.baidu.hi.group.bean.GroupApp;
import com.baidu.hi.logic.ChatLogic;
import com.baidu.hi.logic.FriendLogic;
import com.baidu.hi.parser.SyriBexEngine;
import com.baidu.hi.parser.SyriBexEngineStub;
import com.baidu.hi.remotebiz.KuLinkRegResultOttoEvent;
import com.baidu.hi.utils.DateUtil2;
import com.baidu.hi.utils.DrawableUtils;
import com.baidu.hi.utils.FrescoImageLoader;
import com.baidu.hi.utils.LogUtil;
import com.baidu.hi.widget.textlink.LinkRegLogic;
import com.baidu.hi.widget.textlink.TextLinkReport;
import com.baidu.hi.widget.textlink.TextLinkSpan;
import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.imagepipeline.common.ResizeOptions;

import java.util.List;

import business.BusinessEntity;
import syribex.ability.AbilityConfigUtil;
import app.cache2.GroupAppLogic;
import app.dc.report.LinkRecognitionStore;
import listener.ItemClickListener2;

public class MsgSearchLinksAdapter extends RecyclerView.Adapter<MsgSearchLinksAdapter.LinkViewHolder> {

    public static final String LOG_TAG = "MsgSearchLinksAdapter";
    /**
     * View types returned by getItemViewType and switched on in onCreateViewHolder.
     */
    public static final int TYPE_CARD = 1;
    public static final int TYPE_TEXT = 2;

    public final Context context;
    public final List<PictureWallEntity> dataList;
    public final LayoutInflater inflater;
    /**
     * Day labels are captured once at construction, and bind compares each item's formatted date
     * against them, so they reflect the day the adapter was created.
     */
    public final String todayText;
    public final String yesterdayText;
    public final String dayBeforeYesterdayText;
    public final ItemClickListener2<PictureWallEntity> itemListener;
    public final Drawable downArrowDrawable;
    public final Drawable upArrowDrawable;

    /**
     * Position of the one text row shown fully expanded, or -1 when every row is folded.
     */
    public int selectedPosition = -1;
    /**
     * Passed to link click reporting in text rows; it stays 0 until setChatType is called.
     */
    public int chatType = 0;

    public MsgSearchLinksAdapter(Context context, List<PictureWallEntity> dataList, ItemClickListener2<PictureWallEntity> itemListener) {
        this.context = context;
        this.dataList = dataList;
        this.itemListener = itemListener;
        inflater = LayoutInflater.from(context);
        todayText = DateUtil2.getTodayDate();
        yesterdayText = DateUtil2.getYesterdayDate();
        dayBeforeYesterdayText = DateUtil2.getDayBeforeYesterdayDate();
        downArrowDrawable = DrawableUtils.getDrawable(context, R.drawable.link_down_arrow);
        // Bounds are set here because setCompoundDrawables, used in updateMoreButton, draws
        // nothing for a drawable that has no bounds.
        downArrowDrawable.setBounds(0, 0, downArrowDrawable.getIntrinsicWidth(), downArrowDrawable.getIntrinsicHeight());
        upArrowDrawable = DrawableUtils.getDrawable(context, R.drawable.link_up_arrow);
        upArrowDrawable.setBounds(0, 0, upArrowDrawable.getIntrinsicWidth(), upArrowDrawable.getIntrinsicHeight());
    }

    /**
     * 获取最后一个图片的baseMsgId
     */
    public long getLastBaseMsgId() {
        // Returns 0 when the list is empty; otherwise returns the id of the tail item at
        // getItemCount() - 1.
        long allLinksLastId = 0;
        if (!dataList.isEmpty()) {
            allLinksLastId = dataList.get(getItemCount() - 1).getsBaseMsgId();
        }
        return allLinksLastId;
    }

    /**
     * 更新数据
     *
     * @param newDataList 数据
     */
    @SuppressLint("NotifyDataSetChanged")
    public void notifyDataChange(List<PictureWallEntity> newDataList) {
        // Appends to the existing list rather than replacing it, then refreshes every row; the
        // argument must not be null.
        this.dataList.addAll(newDataList);
        notifyDataSetChanged();
    }

    @Override
    public void onBindViewHolder(@NonNull LinkViewHolder holder, int position) {
        // The base bind fills the header and time, then calls the subclass body.
        holder.bind(dataList.get(position), position, itemListener);
    }

    @NonNull
    @Override
    public LinkViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Any view type other than TYPE_CARD falls through to the text layout.
        switch (viewType) {
            case TYPE_CARD:
                return new CardViewHolder(inflater.inflate(R.layout.msg_search_link_card_item, parent, false));
            case TYPE_TEXT:
            default:
                return new TextViewHolder(inflater.inflate(R.layout.msg_search_link_text_item, parent, false));
        }
    }

    public List<PictureWallEntity> getDataList() {
        return dataList;
    }

    @Override
    public int getItemCount() {
        return dataList == null ? 0 : dataList.size();
    }

    @Override
    public int getItemViewType(int position) {
        // Items flagged as link cards use the card layout; all others use the text layout.
        return dataList.get(position).isLinksCard() ? TYPE_CARD : TYPE_TEXT;
    }

    public void setChatType(int chatType) {
        this.chatType = chatType;
    }

    /**
     * Base holder for both row kinds. bind fills the sender header and the time, then calls
     * bindContent for the row-specific body.
     */
    public abstract class LinkViewHolder extends RecyclerView.ViewHolder {

        public final SimpleDraweeView avatarView;
        public final TextView nameView;
        public final TextView timeView;

        public LinkViewHolder(View itemView) {
            super(itemView);
            avatarView = itemView.findViewById(R.ViewIds.link_head);
            nameView = itemView.findViewById(R.ViewIds.link_name);
            timeView = itemView.findViewById(R.ViewIds.link_time);
        }

        /**
         * 绑定数据
         *
         * @param item         图片墙实体类对象
         * @param position     当前item下标
         * @param itemListener 点击事件监听接口
         */
        @SuppressLint("SetTextI18n")
        public void bind(PictureWallEntity item, int position, ItemClickListener2<PictureWallEntity> itemListener) {
            final long fromUserImid = item.getFromUser();
            // Name and avatar are cleared first because holders are recycled. A branch below that
            // finds nothing then leaves them blank instead of showing the previous row's sender.
            nameView.setText(null);
            avatarView.setImageURI((String) null);
            // Robot senders are resolved through their group app. Type 1 shows the app's own name
            // and logo; type 2 searches the app's robot list for a matching imid and shows that
            // robot's entry, leaving the header blank if none matches.
            if (ChatLogic.isRobot(fromUserImid)) {
                GroupApp groupApp = GroupAppLogic.getInstance().findGroupAppByRobot(item.getChatId(), fromUserImid);
                if (groupApp != null) {
                    if (groupApp.getRobotType() == 1) {
                        nameView.setText(groupApp.getName());
                        FrescoImageLoader.getInstance().loadRobotHead(groupApp.getLogo(), avatarView);
                    } else if (groupApp.getRobotType() == 2 && groupApp.getRobots() != null) {
                        if (groupApp.getRobots() != null) {
                            for (GroupApp.Robots rb : groupApp.getRobots()) {
                                if (rb.getRobotImid() == fromUserImid) {
                                    nameView.setText(rb.getName());
                                    FrescoImageLoader.getInstance().loadRobotHead(rb.getLogo(), avatarView);
                                    break;
                                }
                            }
                        }
                    }
                } else {
                    // Unknown app: show the default robot name and head for now, and start an
                    // asynchronous load of the app for this robot and chat.
                    nameView.setText(R.string.group_app_robot_default_name);
                    FrescoImageLoader.getInstance().loadRobotHead(null, avatarView);
                    GroupAppLogic.getInstance().loadGroupAppAsync(fromUserImid, item.getChatId(), null);
                }
            } else {
                // Human senders are read from the friend cache only, so a cache miss leaves the
                // header blank.
                Friend friend = FriendLogic.getInstance().getCachedFriendSync(fromUserImid);
                if (friend != null) {
                    int w = context.getResources().getDimensionPixelSize(R.dimen.hw_5);
                    // Decode size is capped at a square whose sides are the hw_5 dimension in
                    // pixels.
                    ResizeOptions resizeOptions = new ResizeOptions(w, w);
                    FrescoImageLoader.getInstance().loadAvatar(friend.getHeadMd5(), fromUserImid, resizeOptions, avatarView);
                    nameView.setText(friend.getShowName());
                }
            }
            // Example: an upload from today at 09:05 shows just 09:05. One from yesterday shows
            // the yesterday label, a space and 09:05. Anything older than the day before yesterday
            // shows only the formatted date.
            long uploadTime = item.getUploadTime();
            try {
                String hourMinute = DateUtil2.formatMillis(uploadTime, "HH:mm");
                String date = DateUtil2.formatMillisDefault(uploadTime);
                if (date.equals(todayText)) {
                    timeView.setText(hourMinute);
                } else if (date.equals(yesterdayText)) {
                    timeView.setText(context.getString(R.string.yestoday) + " " + hourMinute);
                } else if (date.equals(dayBeforeYesterdayText)) {
                    timeView.setText(context.getString(R.string.day_before_yestoday) + " " + hourMinute);
                } else {
                    timeView.setText(date);
                }
            } catch (Exception e) {
                // If formatting throws, the current time of day is shown instead and the error is
                // logged.
                timeView.setText(DateUtil2.formatMillis(System.currentTimeMillis(), "HH:mm"));
                LogUtil.e(LOG_TAG, "", e);
            }
            bindContent(item, position, itemListener);
        }

        /**
         * 绑定内容数据
         *
         * @param item         图片墙实体类对象
         * @param position     当前item下标
         * @param itemListener 点击事件监听接口
         */
        public abstract void bindContent(PictureWallEntity item, int position, ItemClickListener2<PictureWallEntity> itemListener);

    }

    /**
     * 分享类型的链接
     */
    public class CardViewHolder extends LinkViewHolder {

        public final LinearLayout rootLayout;
        public final RelativeLayout contentLayout;
        public final TextView titleView;
        public final SimpleDraweeView imageView;
        public final TextView descriptionView;

        public CardViewHolder(View itemView) {
            super(itemView);
            rootLayout = itemView.findViewById(R.ViewIds.link_card_root);
            contentLayout = itemView.findViewById(R.ViewIds.link_card_content);
            titleView = itemView.findViewById(R.ViewIds.link_title);
            imageView = itemView.findViewById(R.ViewIds.link_img);
            descriptionView = itemView.findViewById(R.ViewIds.link_description);
        }

        @Override
        public void bindContent(PictureWallEntity item, int position, ItemClickListener2<PictureWallEntity> itemListener) {
            // A card needs both a share message and a non-empty content URL before anything is
            // shown.
            ShareMessage shareMessage = item.getShareMessage();
            // Without a share message or a content URL, the card body is hidden and the root
            // long-click listener is cleared.
            if (shareMessage == null || TextUtils.isEmpty(shareMessage.getContentUrl())) {
                contentLayout.setVisibility(View.GONE);
                rootLayout.setOnLongClickListener(null);
                return;
            }
            // Visibility is restored explicitly, because a recycled holder may have hidden the
            // body for an earlier item.
            contentLayout.setVisibility(View.VISIBLE);
            titleView.setText(shareMessage.getTitle());
            descriptionView.setText(shareMessage.getDigest());
            FrescoImageLoader.getInstance().loadImageSize90(shareMessage.getThumbUrl(), imageView);
            // Listeners are set again on each bind so the lambdas capture this item and position,
            // not those of an earlier bind.
            contentLayout.setOnClickListener(v -> onContentClick(position, item, v));
            contentLayout.setOnLongClickListener(v -> onContentLongClick(position, item, v));
            // Long presses on the card body and on the surrounding row both report the same item
            // to onItemLongClick.
            rootLayout.setOnLongClickListener(v -> onRootLongClick(position, item, v));
        }

        /**
         * 卡片内容点击事件
         *
         * @param position 当前item下标
         * @param item     图片墙实例对象
         * @param view     点击的view组件
         */
        private void onContentClick(int position, PictureWallEntity item, View view) {
            itemListener.onItemClick(position, view, item);
        }

        /**
         * 卡片内容长按点击事件
         *
         * @param position 当前item下标
         * @param item     图片墙实例对象
         * @param view     点击的view组件
         * @return 事件是否被消费
         */
        private boolean onContentLongClick(int position, PictureWallEntity item, View view) {
            itemListener.onItemLongClick(position, view, item);
            // Returning true consumes the long press, so no click follows it.
            return true;
        }

        /**
         * 卡片根布局长按事件
         *
         * @param position 当前item下标
         * @param item     图片墙实例对象
         * @param view     点击的view组件
         * @return 事件是否被消费
         */
        private boolean onRootLongClick(int position, PictureWallEntity item, View view) {
            itemListener.onItemLongClick(position, view, item);
            return true;
        }
    }

    /**
     * Text row: shows the message with recognized links, a more/collapse toggle and an optional
     * dynamic card in cardContainer. It implements SyriBexItemView so the shared list-item
     * utilities can build that card against this holder.
     */
    public class TextViewHolder extends LinkViewHolder implements SyriBexItemView {
        public final LinearLayout rootLayout;
        public final SpannableTextView textView;
        public final TextView moreView;
        public final ViewGroup cardContainer;
        /**
         * Created on the first qualifying bindSyriBex and reused by later binds of this holder.
         */
        public DCFlutterHelper syriBexHelper = null;

        public TextViewHolder(View itemView) {
            super(itemView);
            rootLayout = itemView.findViewById(R.ViewIds.link_text_root);
            textView = itemView.findViewById(R.ViewIds.link_text);
            moreView = itemView.findViewById(R.ViewIds.link_more);
            cardContainer = itemView.findViewById(R.ViewIds.dynamic_card_container);
            // The background is applied to the container once here; bindSyriBex applies it again
            // to each card view it creates.
            setRootBackground(cardContainer);
        }

        @Override
        @SuppressLint("ClickableViewAccessibility")
        public void bindContent(PictureWallEntity item, int position, ItemClickListener2<PictureWallEntity> itemListener) {
            // Link texts and their start offsets in the message text, walked together by
            // updateMoreButton.
            List<String> urls = item.getUrlList();
            List<Integer> urlIndexs = item.getUrlIndexList();
            moreView.setVisibility(View.GONE);
            // The selected row shows all lines. Others fold to five with an ellipsis, which is the
            // count updateMoreButton tests against.
            if (selectedPosition == position) {
                textView.setMaxLines(Integer.MAX_VALUE);
                textView.setEllipsize(null);
            } else {
                textView.setMaxLines(5);
                textView.setEllipsize(TextUtils.TruncateAt.END);
            }
            SpannableStringBuilder text = item.getTextUrlMsg(context);
            textView.setTextAndReg(text.toString());
            textView.setType(3);
            textView.setHighlightNotScrolling(true);
            item.setLinkViewHolderWeakReference(this);
            // Called from SpannableTextView.onMeasure after each layout, with the line count and
            // the visible end offset; text, urls and urlIndexs are captured from this bind.
            textView.setCallback((lineCount, lineEndIndex) ->
                    updateMoreButton(text, urls, urlIndexs, lineCount, lineEndIndex));
            // A new listener is installed per bind, so downTime belongs to this binding only.
            textView.setOnTouchListener(new View.OnTouchListener() {

                public long downTime = 0;

                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    int action = event.getAction();
                    if (action == MotionEvent.ACTION_DOWN) {
                        downTime = System.currentTimeMillis();
                    }
                    TextView widget = (TextView) v;
                    CharSequence text = widget.getText();
                    // Only spanned text can carry link spans; anything else is left to the view's
                    // default handling.
                    if (!(text instanceof SpannedString)) {
                        return false;
                    }
                    if (action == MotionEvent.ACTION_UP) {
                        // A press held longer than 300 ms is not treated as a tap, which leaves it
                        // to the long-click listener.
                        if (System.currentTimeMillis() - downTime > 300) {
                            return false;
                        }
                        // Converts the touch point to layout coordinates by removing padding and
                        // adding scroll, then to a character offset. For example, a tap at x=120
                        // with 16 px of left padding and no scroll becomes x=104 on the line under
                        // y.
                        int x = (int) event.getX();
                        int y = (int) event.getY();
                        x -= widget.getTotalPaddingLeft();
                        y -= widget.getTotalPaddingTop();
                        x += widget.getScrollX();
                        y += widget.getScrollY();
                        Layout layout = widget.getLayout();
                        int line = layout.getLineForVertical(y);
                        int off = layout.getOffsetForHorizontal(line, x);
                        ClickableSpan[] link = ((SpannedString) text).getSpans(off, off, ClickableSpan.class);
                        if (link.length != 0) {
                            // Reports the tap with kind 2 for a TextLinkSpan and 1 for any other
                            // clickable span, then fires the first span at that offset and
                            // consumes the event.
                            TextLinkReport.reportChatLink(chatType, ((link[0] instanceof TextLinkSpan) ? 2 : 1),
                                    link[0].toString());
                            link[0].onClick(widget);
                            return true;
                        }
                    }
                    return false;
                }
            });

            // The more button toggles expansion; both long-press targets forward to the same
            // listener.
            moreView.setOnClickListener(this::onMoreClick);
            textView.setOnLongClickListener(v -> onTextLongClick(position, item, v));
            rootLayout.setOnLongClickListener(v -> onRootLongClick(position, item, v));
            // Only items with a local message can show a dynamic card. Otherwise the container is
            // hidden, so a recycled holder does not keep an old card.
            if (item.getLocalMsg() != null) {
                bindSyriBex(context, item.getLocalMsg());
            } else {
                cardContainer.setVisibility(View.GONE);
            }
        }

        /**
         * 更新显示更多按钮
         */
        private void updateMoreButton(SpannableStringBuilder text, List<String> urls, List<Integer> urlIndexs,
                                      int lineCount, int lineEndIndex) {
            // Five lines means folded text. If the text ends within the visible part, nothing is
            // hidden; otherwise the links starting before the visible end are counted to find how
            // many remain hidden.
            if (lineCount == 5) {
                int len = text.length();
                if (len <= lineEndIndex) {
                    moreView.setVisibility(View.GONE);
                    return;
                }
                int urlCount = 0;
                if (!urls.isEmpty()) {
                    int urlIndex = urlIndexs.get(0);
                    // Example: urlIndexs [10, 200, 400] with lineEndIndex 250 gives urlCount 2, so
                    // the button shows 3 - 2 = 1 hidden link. The loop stops at urls.size() even
                    // if every index has been passed.
                    while (lineEndIndex > urlIndex && urlCount < urls.size()) {
                        ++urlCount;
                        if (urlCount < urlIndexs.size()) {
                            urlIndex = urlIndexs.get(urlCount);
                        }
                    }
                }
                moreView.setVisibility(View.VISIBLE);
                moreView.setCompoundDrawables(downArrowDrawable, null, null, null);
                if (urlCount < urls.size()) {
                    moreView.setText(context.getString(R.string.group_msg_search_link_more, urls.size() - urlCount));
                } else {
                    // Every link is already visible, so the button offers the rest of the message
                    // instead of a link count.
                    moreView.setText(context.getString(R.string.group_msg_search_link_all_msg));
                }
            } else if (lineCount > 5) {
                moreView.setVisibility(View.VISIBLE);
                moreView.setCompoundDrawables(upArrowDrawable, null, null, null);
                moreView.setText(context.getString(R.string.group_msg_search_link_collapse_msg));
            } else {
                moreView.setVisibility(View.GONE);
            }
        }

        /**
         * 显示/隐藏 更多按钮点击事件
         */
        private void onMoreClick(View view) {
            // Tapping the expanded row folds it. Tapping another row moves the expansion there and
            // refreshes both the old and the new row, so at most one row stays expanded.
            if (selectedPosition == getBindingAdapterPosition()) {
                selectedPosition = -1;
                notifyItemChanged(getBindingAdapterPosition());
            } else {
                int lastPosition = selectedPosition;
                selectedPosition = getBindingAdapterPosition();
                notifyItemChanged(lastPosition);
                notifyItemChanged(selectedPosition);
            }
        }

        /**
         * 文本长按点击事件
         *
         * @param position 当前item下标
         * @param item     图片墙实体类对象
         * @param view     点击的view组件
         * @return 事件是否被消费
         */
        private boolean onTextLongClick(int position, PictureWallEntity item, View view) {
            itemListener.onItemLongClick(position, view, item);
            return true;
        }

        /**
         * 文本Item根布局长按事件
         *
         * @param position 当前item的下标
         * @param item     图片墙实体类对象
         * @param view     点击的view组件
         * @return 事件是否被消费
         */
        private boolean onRootLongClick(int position, PictureWallEntity item, View view) {
            itemListener.onItemLongClick(position, view, item);
            return true;
        }

        /**
         * Sends the current card content through the helper when bindSyriBex has created one, and
         * does nothing otherwise.
         */
        public void recycleCard() {
            if (syriBexHelper != null) {
                syriBexHelper.sendCardContent();
            }
        }

        /**
         * Applies a remote link-recognition result to this row's text view.
         */
        public void onLinkRegResult(KuLinkRegResultOttoEvent event) {
            if (textView != null) {
                LinkRegLogic.getInstance().handleRemoteResultForView(textView, event.getRemoteBizEntity());
            }
        }

        public final void bindSyriBex(Context context, @NonNull ChatInformation info) {
            // Messages without SyriBex content keep the card area hidden.
            if (!info.containSyriBex()) {
                cardContainer.setVisibility(View.GONE);
                return;
            }
            MsgAttachment att = info.getMsgAttachment();
            // The card area is hidden unless recognition is flagged and XML is present,
            // recognition is allowed for this chat, and the engine is a SyriBexEngine.
            if (att == null || !att.isDcRecgFlag() || TextUtils.isEmpty(att.getDcRecXml())) {
                cardContainer.setVisibility(View.GONE);
                return;
            }
            // Whether recognition is allowed depends on the chat id, the message type and the
            // attachment's recognition-closed timestamp.
            boolean needRec = LinkRecognitionStore.isRecognitionAllowed(info.getChatId(), info.getMsgType(), att.getLinkRecgClosedTimestamp());
            if (!needRec) {
                cardContainer.setVisibility(View.GONE);
                return;
            }
            if (!(info.getMsgEngine() instanceof SyriBexEngine)) {
                cardContainer.setVisibility(View.GONE);
                return;
            }
            if (syriBexHelper == null) {
                syriBexHelper = new DCFlutterHelper();
            }
            // The helper is pointed at this container before the root view is built with it.
            syriBexHelper.setContainer(cardContainer);
            View cardView = createRootView(context, info, null, info.getMsgType(), syriBexHelper);
            // A null root view means no card could be built, so the area stays hidden.
            if (cardView == null) {
                cardContainer.setVisibility(View.GONE);
                return;
            }
            setRootBackground(cardView);
            // A View can have only one parent. A card view attached elsewhere is detached first, a
            // detached one is added directly, and one already inside cardContainer is left as is.
            // Both add paths clear the container so it holds only this card.
            ViewParent viewParent = cardView.getParent();
            if (viewParent == null) {
                cardContainer.removeAllViews();
                cardContainer.addView(cardView);
            } else if (viewParent != cardContainer && viewParent instanceof ViewGroup) {
                ((ViewGroup) viewParent).removeView(cardView);
                cardContainer.removeAllViews();
                cardContainer.addView(cardView);
            }
            // Container and card are both made visible, since either may have been hidden by an
            // earlier bind.
            cardContainer.setVisibility(View.VISIBLE);
            cardView.setVisibility(View.VISIBLE);
        }

        /**
         * The SyriBexItemView methods from here down each forward to SyriBexListItemUtil or
         * AbilityConfigUtil, passing this holder as the item view.
         */
        @Override
        public ViewGroup.MarginLayoutParams newRootLayoutParams() {
            return SyriBexListItemUtil.buildRootLayoutParams(this);
        }

        @Override
        public boolean isRenderByFlutter2(String target, String chatId, int chatType) {
            return AbilityConfigUtil.isRenderedByFlutter(this, target, chatId, chatType);
        }

        @Override
        public boolean canRenderByFlutter(ChatInformation info) {
            return SyriBexListItemUtil.canRenderByFlutter(this, info);
        }

        @Override
        public View createRootView(Context context, ChatInformation info, ViewGroup.LayoutParams pms, int chatType, DCFlutterHelper syriBexHelper) {
            return SyriBexListItemUtil.getRootView(this, context, info, pms, chatType, syriBexHelper);
        }

        @Override
        public boolean matchesWhiteList(String url, String chatId, String msgType) {
            return AbilityConfigUtil.matchesWhiteList(this, url, chatId, msgType);
        }

        @Override
        public boolean isContentChanged(long localId, String xmlContent, String specificCardName, ChatInformation info) {
            return SyriBexListItemUtil.isContentChanged(this, localId, xmlContent, specificCardName, info);
        }

        @Override
        public void applyRoundCorner(View contentView) {
            SyriBexListItemUtil.applyRoundCorner(this, contentView);
        }

        @Override
        public void setRootBackground(View rootView) {
            SyriBexListItemUtil.setRootBackground(this, rootView);
        }

        @Override
        public View createStubView(Context context, SyriBexEngineStub stub) {
            return SyriBexListItemUtil.createStubView(this, context, stub);
        }

        @Override
        public View createFlutterView(Context context, ChatInformation info, DCFlutterHelper syriBexHelper, ConstraintLayout.LayoutParams pms, BusinessEntity entity) {
            return SyriBexListItemUtil.createFlutterView(this, context, info, syriBexHelper, pms, entity);
        }
    }
}
