/*
 * Drives the horizontal strip of expression-reply cells under a chat message bubble: one cell per
 * entry from dataSource, followed by a trailing add cell. Tapping an expression cell sends that
 * expression as a reply through ExpressionReplyLogic. Tapping the add cell opens an anchored menu,
 * and a pick in that menu goes through itemClickListener and sends a reply the same way. Two
 * fields shape every bind: isLeft, set by rebindDataSource, selects the left or right drawables
 * and divider colours, and fontScale, set by setFontScale, is added in pixels to each height and
 * to the text size.
 */
package com.baidu.hi.common.expressionreply.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.URLSpan;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.recyclerview.widget.RecyclerView;

import zenmera.ZenmeRaBubbleDataProvider;
import zenmera.BubbleInfoProvider;

import com.baidu.hi.R;
import com.baidu.hi.common.expressionreply.view.MoreUserSpan;
import com.baidu.hi.common.expressionreply.view.UserSpan;
import com.baidu.hi.entity.ChatInformation;
import com.baidu.hi.expression.ExpressContent;
import com.baidu.hi.logic.PopWindowLogic;
import com.baidu.hi.utils.BusinessReport;
import com.baidu.hi.utils.LogUtil;
import com.baidu.hi.utils.Utils;
import com.baidu.hi.utils.FrescoImageLoader;
import com.facebook.drawee.view.SimpleDraweeView;

import exprender.ExpRenderer;

import java.io.File;

import listener.ItemClickListener2;

import app.expression.RecentExpManager;
import expression.ExpItemEntity;
import app.message.ExpressionReplyLogic;
import app.config10.StoragePaths;

public class ZenmeRaMsgBubbleAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    public static final String TAG = "ZenmeRaMsgBubbleAdapter";
    public static final int VIEW_TYPE_NORMAL = 0;
    public static final int VIEW_TYPE_ADD = 1;
    public boolean isLeft;
    public float fontScale;

    /**
     * Built with this adapter so the provider can reach it; getItemCount and getItemViewType both
     * depend on the count it holds.
     */
    public final ZenmeRaBubbleDataProvider dataSource = new ZenmeRaBubbleDataProvider(this);
    /**
     * Handles picks from the menu opened by openEmotionPicker; only expType 1 is sent, and any
     * other type shows an error toast and sends nothing.
     */
    public final ItemClickListener2<ExpressContent> itemClickListener = new ItemClickListener2<ExpressContent>() {
        @Override
        public void onItemClick(int position, View view, ExpressContent target) {
            if (target.expType != 1) {
                Utils.showErrorToastRes(R.string.topic_compitable_failure);
                return;
            }
            // The last argument is 2 when the picked menu position is 7 or higher and 1 otherwise,
            // so position 6 sends 1 and position 7 sends 2.
            ExpressionReplyLogic.getInstance().sendReply(chatContext.getChatInformation(), target.expId, target.expType,
                    target.expressTranslation, position >= 7 ? 2 : 1);
            RecentExpManager.getSyncer().onExpressionSelected("menu_emotion_1", target);
        }
    };
    /**
     * Supplies the current ChatInformation, the bubble width used to fit names, and the bubble
     * style that chooses the menu type.
     */
    public final BubbleInfoProvider chatContext;

    public ZenmeRaMsgBubbleAdapter(final BubbleInfoProvider chatContext) {
        this.chatContext = chatContext;
    }

    /**
     * With no entries the strip has no cells at all, so the add cell is hidden too; with 3 entries
     * the count is 4, where positions 0 to 2 are expressions and position 3 is the add cell.
     */
    @Override
    public int getItemCount() {
        if (dataSource.getItemCount() == 0) return 0;
        return dataSource.getItemCount() + 1; // extra slot for the add button
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int i) {
        final Context context = holder.itemView.getContext();
        // The add cell only gets its height, a side-specific drawable and a click handler, then
        // returns before any of the expression-cell work below.
        if (holder instanceof AddViewHolder) {
            final AddViewHolder addHolder = (AddViewHolder) holder;
            final SimpleDraweeView entry = addHolder.addImage;
            final View addRoot = addHolder.addRoot;
            ViewGroup.LayoutParams layoutParams = addRoot.getLayoutParams();
            // The dimension and fontScale are summed before truncation to int, so 60.0 px plus a
            // fontScale of 4.5 gives a height of 64.
            layoutParams.height = (int) (context.getResources().getDimension(R.dimen.exp_reply_txt_bubble_layout) + fontScale);
            addRoot.setLayoutParams(layoutParams);

            entry.setImageResource(isLeft ? R.drawable.selector_chat_bubble_left_exp_add : R.drawable.selector_chat_bubble_right_exp_add);
            entry.setOnClickListener(v -> openEmotionPicker(context, holder, v));
            return;
        }
        final ExpItemEntity item = dataSource.getItem(i);
        // A null entry leaves the recycled holder showing whatever it was last bound to.
        if (item == null) return;
        final ExpViewHolder h = (ExpViewHolder) holder;

        final ChatInformation information = chatContext.getChatInformation();
        if (isLeft) {
            h.container.setBackgroundResource(R.drawable.selector_item_exp_reply_bubble_list_left);
            h.divider.setBackgroundColor(context.getResources().getColor(R.color.L_8, null));
            h.divider.setAlpha(1.0f);
        } else {
            h.container.setBackgroundResource(R.drawable.selector_item_exp_reply_bubble_list_right);
            h.divider.setBackgroundColor(context.getResources().getColor(R.color.L_4, null));
            h.divider.setAlpha(0.3f);
        }
        boolean success;
        // Types 1, 2 and 3 are drawn by ExpRenderer from the id; every other type is looked up as
        // a sticker file on local storage.
        switch (item.getType()) {
            case 1:
            case 3:
            case 2:
                success = loadExpImage(item.getExpId(),item.getType(), h.expImage);
                break;
            default:
                success = loadLocalSticker(item.getExpId(), h.expImage);
        }

        View.OnClickListener clickListener = v -> reportExpItemClick(information, item, v);
        h.expImage.setVisibility(View.VISIBLE);
        h.expImage.setOnClickListener(clickListener);

        // A failed load is only logged, so the image view stays visible and clickable either way.
        if (!success) {
            LogUtil.e(TAG, "[EXP_UI]unknown exp: " + item);
        }
        // Link movement lets the spans built below react to taps; the check keeps a recycled view
        // from being assigned the method again.
        if (h.nameList.getMovementMethod() == null) {
            h.nameList.setMovementMethod(LinkMovementMethod.getInstance());
        }

        // Width left for the names starts at the bubble width and is adjusted by fontScale.
        // Deductions above zero add up, so a fontScale of 7 removes px_12, px_15 and px_18, while
        // a fontScale of 5 removes only px_12 and px_15. A negative scale gains px_3, and exactly
        // zero removes px_9.
        float dstWidth = chatContext.getBubbleScale();
        if (fontScale > 0) {
            dstWidth = dstWidth - context.getResources().getDimension(R.dimen.px_12);
            if (fontScale > 4.0F) {
                dstWidth = dstWidth - context.getResources().getDimension(R.dimen.px_15);
            }
            if (fontScale > 6.0F) {
                dstWidth = dstWidth - context.getResources().getDimension(R.dimen.px_18);
            }
        } else if (fontScale < 0) {
            dstWidth = dstWidth + context.getResources().getDimension(R.dimen.px_3);
        } else {
            dstWidth = dstWidth - context.getResources().getDimension(R.dimen.px_9);
        }
        // With a sum of 1 the span targets the first uid in the list, so that list must have at
        // least one element; any other sum gets a span built from the chat context, expression id
        // and type.
        URLSpan span = item.getExpSum() == 1
                ? new UserSpan(String.valueOf(item.getUIds().get(0)))
                : new MoreUserSpan(chatContext, item.getExpId(), item.getType());
        h.nameList.setText(ExpRenderer.buildNameText(context, h.nameList.getPaint(), item
                .getUIds(), item.getNames(), dstWidth, item.getExpSum(), span));

        // The four heights and the image width below each add fontScale to their own base
        // dimension, so the parts grow together as the font scale rises.
        ViewGroup.LayoutParams layoutParams = h.containerRoot.getLayoutParams();
        layoutParams.height = (int) (context.getResources().getDimension(R.dimen.exp_reply_txt_bubble_layout) + fontScale);
        h.containerRoot.setLayoutParams(layoutParams);

        ViewGroup.LayoutParams containerParams = h.container.getLayoutParams();
        containerParams.height = (int) (context.getResources().getDimension(R.dimen.exp_reply_txt_bubble_exp_border) + fontScale);
        h.container.setLayoutParams(containerParams);

        ViewGroup.LayoutParams dividerParams = h.divider.getLayoutParams();
        dividerParams.height = (int) (context.getResources().getDimension(R.dimen.exp_reply_txt_bubble_view) + fontScale);
        h.divider.setLayoutParams(dividerParams);

        ViewGroup.LayoutParams expImageParams = h.expImage.getLayoutParams();
        expImageParams.height = (int) (context.getResources().getDimension(R.dimen.exp_reply_txt_bubble_exp_border) + fontScale);
        expImageParams.width = (int) (context.getResources().getDimension(R.dimen.exp_reply_txt_bubble_exp_border) + fontScale);
        h.expImage.setLayoutParams(expImageParams);

        h.nameList.setTextSize(TypedValue.COMPLEX_UNIT_PX, context.getResources().getDimension(R.dimen.f_9) + fontScale);
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int position) {
        // The second argument holds the view type returned by getItemViewType, not an adapter
        // position.
        if (position == VIEW_TYPE_ADD){
            return new AddViewHolder(LayoutInflater.from(viewGroup.getContext())
                    .inflate(R.layout.item_exp_reply_msg_bubble_add, viewGroup, false));
        }
        return new ExpViewHolder(LayoutInflater.from(viewGroup.getContext())
                .inflate(R.layout.item_exp_reply_msg_bubble, viewGroup, false));
    }

    /**
     * isLeft is stored before the provider is rebound, so any bind that rebinding triggers already
     * sees the new side.
     */
    public void rebindDataSource(final ChatInformation session, boolean isLeft) {
        this.isLeft = isLeft;
        this.dataSource.rebind(session);
    }

    /**
     * Anchors the menu to the add cell's root view and reports the click with option code 37 for
     * the current chat.
     */
    private void openEmotionPicker(final Context context, RecyclerView.ViewHolder holder, final View value) {
        PopWindowLogic.getInstance().showAnchoredMenu(context, holder.itemView, chatContext.getBubbleStyle().getMenuType(), itemClickListener);
        BusinessReport.reportMsgClickWithOpt(chatContext.getChatInformation(), BusinessReport.getMsgCategory(chatContext.getChatInformation()),
                37);
    }

    /**
     * Returns true only when a file was found and handed to Fresco. The lookup order is a GIF in
     * STICKER_GIF_DIR, then a PNG, then a JPG in STICKER_IMG_DIR, and the first existing file
     * wins. When none exist it returns false and leaves the view untouched.
     */
    public final boolean loadLocalSticker(String expId, SimpleDraweeView expImage) {
        String gifPath = StoragePaths.STICKER_GIF_DIR + expId + ".gif";
        String pngPath = StoragePaths.STICKER_IMG_DIR + expId + ".png";
        String jpgPath = StoragePaths.STICKER_IMG_DIR + expId + ".jpg";
        String path;
        if (new File(gifPath).exists()) {
            path = gifPath;
        } else if (new File(pngPath).exists()){
            path = pngPath;
        } else if (new File(jpgPath).exists()){
            path = jpgPath;
        } else {
            path = null;
        }
        if (TextUtils.isEmpty(path)) {
            return false;
        }
        FrescoImageLoader.getInstance().loadThumbnailSized(path, R.drawable.chat_item_sticker_default, null, expImage);
        return true;
    }

    /**
     * Passes through whatever ExpRenderer reports about whether the image could be shown.
     */
    public final boolean loadExpImage(@NonNull final String fileId, int type, @NonNull final SimpleDraweeView expImage) {
        return ExpRenderer.showExpImage(fileId, type, expImage) ;
    }

    public float getFontScale() {
        return fontScale;
    }

    /**
     * Every bound cell computes its sizes from fontScale, so the whole data set is rebound rather
     * than single items.
     */
    @SuppressLint("NotifyDataSetChanged")
    public void setFontScale(float fontScale) {
        this.fontScale = fontScale;
        this.notifyDataSetChanged();
    }

    /**
     * Positions at or past the provider count are the add cell; with 3 entries only position 3 is
     * reached, because getItemCount returns 4.
     */
    @Override
    public int getItemViewType(int position) {
        return position >= dataSource.getItemCount() ? VIEW_TYPE_ADD : VIEW_TYPE_NORMAL;
    }

    public static class ExpViewHolder extends RecyclerView.ViewHolder {
        public final View containerRoot;
        public final View container;
        public final SimpleDraweeView expImage;
        public final View divider;
        public final AppCompatTextView nameList;

        public ExpViewHolder(@NonNull final View itemView) {
            super(itemView);
            containerRoot = itemView.findViewById(R.id.container_root);
            container = itemView.findViewById(R.id.container);
            expImage = (SimpleDraweeView) itemView.findViewById(R.id.exp_img);
            divider = itemView.findViewById(R.id.divider);
            nameList = (AppCompatTextView) itemView.findViewById(R.id.name_list);
        }
    }

    public static class AddViewHolder extends RecyclerView.ViewHolder {
        public final View addRoot;
        public final SimpleDraweeView addImage;

        public AddViewHolder(@NonNull final View itemView) {
            super(itemView);
            addRoot = itemView.findViewById(R.id.exp_add_root);
            addImage = (SimpleDraweeView) itemView.findViewById(R.id.exp_add);
        }
    }

    /**
     * Sends the tapped entry's own id, type and description as a reply with source code 3; the
     * view argument is not read.
     */
    public static void reportExpItemClick(final ChatInformation information,
                                          final ExpItemEntity item, final View view) {
        ExpressionReplyLogic.getInstance().sendReply(information,
                item.getExpId(), item.getType(),
                item.getDescription(), 3);
    }
}
