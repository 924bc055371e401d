/*
 * Shows a list of caption rows followed by one trailing spacer row, and plays a fading background
 * highlight on the row whose order equals highlightTextId. refreshCaptionsData replaces the
 * backing list and rebinds every row. onCreateViewHolder picks a caption or spacer layout from
 * getItemViewType, and onBindViewHolder fills a caption through bindCaption and then runs
 * updateHighlight on it. Clicks on a row's badges, the row itself or its more button go out
 * through the Listener. The isFastRecord flag, set by setFastRecordStyle, changes row styling when
 * holders are created, the content span color when rows are bound, and the spacer height.
 */
package com.baidu.hi.voice.ai.record.adapter;

import android.animation.Animator;
import android.animation.ArgbEvaluator;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.annotation.SuppressLint;
import android.graphics.Color;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.format.DateUtils;
import android.text.style.BackgroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.DecelerateInterpolator;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.baidu.hi.R;
import com.baidu.hi.utils.DrawableUtils;
import com.baidu.hi.voice.ai.record.logic.JaldeNiaLogic;
import com.baidu.hi.voice.entities.ConferenceMember;
import com.baidu.hi.voip.VoipContext;
import com.facebook.drawee.view.SimpleDraweeView;

import app.messaging.MemberAvatar;
import app.messaging.VoipFacade;
import app.meeting.state2.MemberSortKey;
import app.meeting.state2.ParticipantState;

import java.util.ArrayList;
import java.util.List;

public class JaldeNiaListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    public static final String TAG = JaldeNiaListAdapter.class.getSimpleName();

    public final static int TYPE_CAPTION = 0;
    public final static int TYPE_EMPTY = 1;

    public final List<ParticipantState> captions = new ArrayList<>();
    public final Listener listener;
    public int highlightColor = Color.parseColor("#DCDDE0");
    /**
     * Read by onCreateViewHolder, buildHighlightText and the spacer binding, so it must be set
     * before rows are created for every row to get the fast-record look.
     */
    public boolean isFastRecord = false;
    /**
     * -1 matches no row; updateHighlight compares it with each caption's getOrder() and resets it
     * to -1 when the highlight animation ends on its own.
     */
    public int highlightTextId = -1;  // 高亮文字 index

    public JaldeNiaListAdapter(Listener listener) {
        this.listener = listener;
    }

    /**
     * A caption without a member gets an empty name and avatar, and the rest of the row is bound
     * as usual.
     */
    public final void bindCaption(CaptionViewHolder holder, ParticipantState data) {
        // The relative time is treated as milliseconds: it is divided by 1000 and formatted as
        // elapsed seconds, e.g. 125000 becomes 125 and shows as "02:05".
        final ConferenceMember member = data.getMember();
        String formatElapsedTime = DateUtils.formatElapsedTime(JaldeNiaLogic.getRelativeTime(data.getJoinTime()) / 1000);
        holder.timeView.setText(formatElapsedTime);
        if (member != null) {
            holder.nameView.setText(member.getDisplayName());
            MemberAvatar.setMemberAvatarWithSize(member, holder.avatar, holder.avatar.getResources()
                    .getDimensionPixelSize(R.dimen.px_40));
        } else {
            holder.nameView.setText("");
            holder.avatar.setImageURI((String) null);
        }
        boolean isHighLightInfo = false;
        // Tag list 1 drives the like badge; counts above 99 are capped, so 150 entries show "99+"
        // while exactly 99 shows "99". Any non-empty tag list marks the row for highlighted
        // content text.
        final List<MemberSortKey> likes = data.getTagList(1);
        if (likes != null && !likes.isEmpty()) {
            isHighLightInfo = true;
            holder.likeView.setVisibility(View.VISIBLE);
            String likesText = String.valueOf(likes.size());
            int highestNum = 99;
            if (likes.size() > highestNum) {
                likesText = highestNum + "+";
            }
            holder.likeView.setText(likesText);
        } else {
            holder.likeView.setVisibility(View.GONE);
        }
        // Tag list 2 drives the flag badge with the same 99+ cap as the like badge.
        final List<MemberSortKey> flags = data.getTagList(2);
        if (flags != null && !flags.isEmpty()) {
            isHighLightInfo = true;
            holder.flagView.setVisibility(View.VISIBLE);
            String flagString = String.valueOf(flags.size());
            int highestNum = 99;
            if (flags.size() > highestNum) {
                flagString = highestNum + "+";
            }
            holder.flagView.setText(flagString);
        } else {
            holder.flagView.setVisibility(View.GONE);
        }

        // The more button and the time are shown only for muted entries.
        holder.moreView.setVisibility(data.isMuted() ? View.VISIBLE : View.GONE);
        holder.timeView.setVisibility(data.isMuted() ? View.VISIBLE : View.GONE);

        // The content gets a background span only when at least one badge is visible; otherwise it
        // is plain text.
        if (isHighLightInfo) {
            holder.contentView.setText(buildHighlightText(data.getNickname()));
        } else {
            holder.contentView.setText(data.getNickname());
        }
        // Listeners are set again on every bind so a recycled holder reports the current row's
        // lists and state, not those of the row it showed before.
        holder.likeView.setOnClickListener(v -> onLikeClicked(likes, v));
        holder.flagView.setOnClickListener(v -> onFlagClicked(flags, v));
        holder.itemView.setOnClickListener(v -> onItemMoreClicked(data, v));
        holder.moreView.setOnClickListener(v -> onCaptionMoreClicked(data, v));
    }

    /**
     * The span covers the whole string. Its color is chosen from isFastRecord at call time, so
     * rows bound before setFastRecordStyle keep the other color until they are bound again.
     */
    public final SpannableStringBuilder buildHighlightText(String content) {
        SpannableStringBuilder ssb = new SpannableStringBuilder(content);
        int startIndex = 0;
        int endIndex = startIndex + content.length();
        String backgroundColor = isFastRecord ? "#E0ECFF" : "#45588B";
        BackgroundColorSpan backgroundColorSpan = new BackgroundColorSpan(Color.parseColor(backgroundColor));
        ssb.setSpan(backgroundColorSpan, startIndex, endIndex, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        return ssb;
    }

    /**
     * Binary search over captions by getOrder(), so captions must be sorted by ascending order.
     * Returns the index, or -1 when the list is empty or no entry matches. Example: orders [3, 7,
     * 9] and orderId 7 give middle 1, a match, so 1 is returned.
     */
    public int getItemPosition(int orderId) {
        int size = captions.size();
        if (size == 0) {
            return -1;
        }
        int start = 0;
        int end = size - 1;
        while (start <= end) {
            int middle = (start + end) / 2;
            final ParticipantState temp = captions.get(middle);
            if (temp.getOrder() == orderId) {
                return middle;
            } else if (temp.getOrder() < orderId) {
                start = middle + 1;
            } else {
                end = middle - 1;
            }
        }
        return -1;
    }

    private void onLikeClicked(List<MemberSortKey> likes, View view) {
        listener.onLikeClick(likes);
    }

    private void onFlagClicked(List<MemberSortKey> flags, View view) {
        listener.onFlagClick(flags);
    }

    private void onItemMoreClicked(ParticipantState data, View view) {
        listener.onMoreClick(data);
    }

    private void onCaptionMoreClicked(ParticipantState data, View view) {
        listener.onMoreClick(data);
    }

    /**
     * The animator is cached in the view's tag so binding the same view again does not build a
     * second one: a running animator is left alone and a finished one is restarted. A row with any
     * other order has its cached animator cancelled and its background cleared, so a recycled view
     * does not carry the highlight onto a different caption.
     */
    public final void updateHighlight(@NonNull RecyclerView.ViewHolder holder, int orderId) {
        if (orderId == this.highlightTextId) {
            if (null != holder.itemView.getTag(R.id.tag_show_select_bg_id)) {
                ValueAnimator valueAnimator = (ValueAnimator) holder.itemView.getTag(R.id.tag_show_select_bg_id);
                if (valueAnimator.isStarted() || valueAnimator.isRunning()) {
                    return;
                } else {
                    valueAnimator.start();
                }
            } else {
                // The background moves from the start color to the middle color, back to the start
                // color and then to transparent. It is set to the start color first so the row
                // already shows it during the 500 ms start delay.
                int highlightColorStart = Color.parseColor("#264D88FF");
                int highlightColorMiddle = Color.parseColor("#404D88FF");
                int highlightColorEnd = 0x00000000;
                holder.itemView.setBackgroundColor(highlightColorStart);
                ValueAnimator colorAnimator = ObjectAnimator.ofInt(holder.itemView, "backgroundColor",
                        highlightColorStart, highlightColorMiddle, highlightColorStart, highlightColorEnd);
                long highlightDelayStart = 500L;
                long highlightDelayEnd = 2500L;
                colorAnimator.setStartDelay(highlightDelayStart);
                colorAnimator.setDuration(highlightDelayEnd);
                colorAnimator.setInterpolator(new DecelerateInterpolator());
                // ArgbEvaluator blends each color channel separately; without it, ofInt would
                // interpolate the packed int values and produce wrong in-between colors.
                colorAnimator.setEvaluator(new ArgbEvaluator());
                colorAnimator.addListener(new Animator.AnimatorListener() {
                    // Android calls onAnimationEnd after onAnimationCancel, so this flag lets
                    // onAnimationEnd tell a cancel from a natural end. It is reset there so a
                    // later restart of the same cached animator starts clean.
                    public boolean useCancel = false;

                    @Override
                    public void onAnimationStart(Animator animation) {
                    }

                    @Override
                    public void onAnimationEnd(Animator animation) {
                        if (!useCancel) {
                            VoipFacade.logCallNotice(TAG, "showLocateHighlightBackground::onAnimationEnd");
                            // Only a natural end clears the target id. A cancel caused by the view
                            // being bound to another row keeps it, so the target row highlights
                            // again when it is bound.
                            highlightTextId = -1; // 取消高亮信息
                        }
                        useCancel = false;
                    }

                    @Override
                    public void onAnimationCancel(Animator animation) {
                        useCancel = true;
                    }

                    @Override
                    public void onAnimationRepeat(Animator animation) {

                    }
                });
                colorAnimator.start();
                //保存动画，防止再次生成
                holder.itemView.setTag(R.id.tag_show_select_bg_id, colorAnimator);
            }
        } else {
            // 将其他不是次分段的背景色清除掉
            if (null != holder.itemView.getTag(R.id.tag_show_select_bg_id)) {
                ((ValueAnimator) holder.itemView.getTag(R.id.tag_show_select_bg_id)).cancel();
                // Color 0 is fully transparent.
                holder.itemView.setBackgroundColor(0);
            }
        }
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof CaptionViewHolder) {
            ParticipantState caption = captions.get(position);
            bindCaption((CaptionViewHolder) holder, caption);
            updateHighlight(holder, caption.getOrder());
        } else if (holder instanceof EmptyViewHolder) {
            // The spacer is the single extra position after the last caption.
            View rootView = ((EmptyViewHolder) holder).rootView;
            ViewGroup.LayoutParams layoutParams = rootView.getLayoutParams();
            // In fast record the spacer is 1 px tall; otherwise it is a fifth of the list height
            // read from the listener at bind time, e.g. 1000 px gives 200 px.
            if (isFastRecord) {
                layoutParams.height = 1;
            } else {
                int emptyHeightFont = 5;
                layoutParams.height = listener.getRecyclerViewHeight() / emptyHeightFont;
            }
            rootView.setLayoutParams(layoutParams);
        }
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // The fast-record style is applied only here, once per holder, so holders created before
        // setFastRecordStyle keep the default style.
        if (viewType == TYPE_CAPTION) {
            LayoutInflater inflater = LayoutInflater.from(parent.getContext());
            View view = inflater.inflate(R.layout.item_voip_smart_record_list, parent, false);
            CaptionViewHolder viewHolder = new CaptionViewHolder(view);
            if (isFastRecord){
                viewHolder.applyFastRecordStyle();
            }
            return viewHolder;
        } else {
            LayoutInflater inflater = LayoutInflater.from(parent.getContext());
            View view = inflater.inflate(R.layout.item_voip_smart_record_empty, parent, false);
            return new EmptyViewHolder(view);
        }
    }

    /**
     * The rows are copied into captions, so later changes to the caller's list are not seen. A
     * full notify rebinds every row, including the spacer.
     */
    @SuppressLint("NotifyDataSetChanged")
    public void refreshCaptionsData(List<ParticipantState> data) {
        captions.clear();
        captions.addAll(data);
        notifyDataSetChanged();
    }

    /**
     * One-way switch with no reset; call it before the list creates rows.
     */
    public void setFastRecordStyle() {
        isFastRecord = true;
        highlightColor = Color.parseColor("#3C3D3E");
    }

    @Override
    public int getItemViewType(int position) {
        // Only position captions.size() falls past the captions, and it is the spacer.
        return position < captions.size() ? TYPE_CAPTION : TYPE_EMPTY;
    }

    public List<ParticipantState> getCaptionsList(){
        return captions;
    }

    /**
     * getRecyclerViewHeight is used only to size the spacer on each bind.
     */
    public interface Listener {
        void onLikeClick(List<MemberSortKey> likes);

        void onFlagClick(List<MemberSortKey> flags);

        void onMoreClick(ParticipantState data);

        int getRecyclerViewHeight();
    }

    @Override
    public int getItemCount() {
        // The extra item is the spacer, so an empty caption list still has one item.
        return captions.size() + 1;
    }

    public static class CaptionViewHolder extends RecyclerView.ViewHolder {
        public final TextView nameView;
        public final TextView timeView;
        public final SimpleDraweeView avatar;
        /**
         * Holds the same view the base class keeps as itemView.
         */
        public final View itemView;

        public final TextView contentView;
        public final TextView likeView;
        public final TextView flagView;
        public final View moreView;

        public CaptionViewHolder(@NonNull View itemView) {
            super(itemView);
            this.itemView = itemView;
            avatar = itemView.findViewById(R.id.avatar);
            nameView = itemView.findViewById(R.id.tv_captions_name);
            timeView = itemView.findViewById(R.id.tv_captions_time);
            contentView = itemView.findViewById(R.id.tv_captions_content);
            likeView = itemView.findViewById(R.id.tv_like);
            flagView = itemView.findViewById(R.id.tv_flag);
            moreView = itemView.findViewById(R.id.iv_more);
        }

        /**
         * Replaces the row background with a selector and sets the content text color.
         */
        public void applyFastRecordStyle() {
            itemView.setBackground(DrawableUtils.getDrawable(VoipContext.appContext, R.drawable.fast_record_list_item_selector));
            contentView.setTextColor(Color.parseColor("#3C3D3E"));
        }
    }

    public static class EmptyViewHolder extends RecyclerView.ViewHolder {
        public final View rootView;

        public EmptyViewHolder(@NonNull View itemView) {
            super(itemView);
            // Resized on every bind by onBindViewHolder.
            rootView = itemView.findViewById(R.id.root);
        }
    }


}
