/*
 * Renders pinned approval cards in a list: each PinEventItem becomes one card showing the issuing
 * app's name and icon, a relative timestamp, a title and up to four key/value lines from the
 * item's parsed content. getView recycles rows through CardViewHolder and resets every piece of
 * per-row state (delete controls, line visibility, value colours) on each bind, so a reused row
 * never shows the previous item's state. Deleting takes two taps: DeleteClickListener swaps the
 * icon for a fading-in text, and only a tap on that text reports the item to CardActionCallback,
 * together with the sourceId and sourceType fixed at construction.
 */
package com.baidu.hi.adapter;

import android.content.Context;
import android.content.res.ColorStateList;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.AlphaAnimation;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;

import app.entity.EappDetail;
import app.response.PinEventListResponse.PinEventContent;
import app.response.PinEventListResponse.PinEventItem;
import com.baidu.hi.R;
import com.baidu.hi.eapp.logic.EappLogic;
import com.baidu.hi.utils.FrescoImageLoader;
import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.imagepipeline.common.ResizeOptions;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import org.json.JSONObject;

public class ApprovalCardAdapter extends BaseAdapter {
    /**
     * Backing list, null until setItems is called. getCount treats null as empty, but getItem and
     * getView index into it directly, so it must be set before rows are requested.
     */
    public List<PinEventItem> items;
    /**
     * Square decode size for the app icon, R.dimen.px_21 pixels per side, so Fresco resizes the
     * image to the small view.
     */
    public final ResizeOptions avatarSize;
    public final Context context;
    public final LayoutInflater inflater;
    /**
     * Both formatters use the device default locale and, through SimpleDateFormat, the default
     * time zone, the same zone the Calendar instances in formatTime use.
     */
    public final SimpleDateFormat dateTimeFormat;
    public final SimpleDateFormat timeFormat;
    public final CardActionCallback actionCallback;

    /**
     * sourceId and businessType are not displayed; they are stored only to be handed back through
     * CardActionCallback when a card's delete is confirmed.
     */
    public ApprovalCardAdapter(long sourceId, int businessType, @NonNull Context context, @NonNull CardActionCallback callback) {
        this.sourceId = sourceId;
        this.sourceType = businessType;
        this.context = context;
        this.inflater = LayoutInflater.from(context);
        dateTimeFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.getDefault());
        timeFormat = new SimpleDateFormat("HH:mm", Locale.getDefault());
        actionCallback = callback;
        FrescoImageLoader.getInstance();
        int avatarSize = context.getResources().getDimensionPixelSize(R.dimen.px_21);
        this.avatarSize = new ResizeOptions(avatarSize, avatarSize);
    }

    public List<PinEventItem> getItems() {
        return items;
    }

    /**
     * Replaces the reference without notifying observers, so the caller must call
     * notifyDataSetChanged for the list to redraw.
     */
    public void setItems(List<PinEventItem> items) {
        this.items = items;
    }

    @Override
    public int getCount() {
        return items == null ? 0 : items.size();
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    /**
     * The position doubles as the id, so ids change whenever items shift.
     */
    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * Picks a label by calendar day: a card from the day before currentTime gets the yestoday
     * string plus HH:mm (created at 22:15 yesterday gives that string followed by " 22:15"), one
     * from the same day gets only HH:mm such as "08:05", and anything else, future days included,
     * gets yyyy-MM-dd HH:mm.
     */
    public String formatTime(long pinCardTime, long currentTime) {
        Calendar cardCal = Calendar.getInstance();
        cardCal.setTime(new Date(pinCardTime));

        Calendar cal = Calendar.getInstance();
        cal.setTime(new Date(currentTime));

        // Calendar.add rolls the year back as well, so a card from the last day of the previous
        // year still counts as yesterday on the first day of a year.
        Calendar yesterday = Calendar.getInstance();
        yesterday.setTime(new Date(currentTime));
        yesterday.add(Calendar.DAY_OF_YEAR, -1);

        // Day-of-year and year must both match; day-of-year alone would also match the same day in
        // another year.
        if (cardCal.get(Calendar.DAY_OF_YEAR) == yesterday.get(Calendar.DAY_OF_YEAR)
                && cardCal.get(Calendar.YEAR) == yesterday.get(Calendar.YEAR)) {
            return context.getString(R.string.yestoday) + " " + timeFormat.format(pinCardTime);
        } else if (cardCal.get(Calendar.DAY_OF_YEAR) == cal.get(Calendar.DAY_OF_YEAR)
                && cardCal.get(Calendar.YEAR) == cal.get(Calendar.YEAR)) {
            return timeFormat.format(pinCardTime);
        } else {
            return dateTimeFormat.format(pinCardTime);
        }
    }

    /**
     * Caches the card's child views so findViewById runs once per inflated row. The four
     * ColorStateList fields keep each value view's layout colours so a highlight applied for one
     * item can be undone when the row is rebound.
     */
    public static class CardViewHolder {
        public SimpleDraweeView icon;
        public TextView source;
        public TextView time;
        public TextView title;
        public View firstLine;
        public TextView firstLineKey;
        public TextView firstLineValue;
        public View secondLine;
        public TextView secondLineKey;
        public TextView secondLineValue;
        public View thirdLine;
        public TextView thirdLineKey;
        public TextView thirdLineValue;
        public View forthLine;
        public TextView forthLineKey;
        public TextView forthLineValue;
        public ColorStateList firstLineValueColor;
        public ColorStateList secondLineValueColor;
        public ColorStateList thirdLineValueColor;
        public ColorStateList forthLineValueColor;
        public TextView deleteText;
        public ImageView deleteIcon;
    }

    /**
     * Created anew on every bind for that row's item, holding the row's delete views so a click
     * can reveal the confirmation text directly.
     */
    public class DeleteClickListener implements View.OnClickListener {
        public final ImageView deleteIcon;
        public final TextView deleteText;
        public final PinEventItem item;
        public DeleteClickListener(ImageView deleteIcon, TextView deleteText, PinEventItem item) {
            this.deleteIcon = deleteIcon;
            this.deleteText = deleteText;
            this.item = item;
        }

        /**
         * Reports the confirmed deletion with the adapter's sourceId and sourceType; the clicked
         * view is not read.
         */
        private void invokeCardAction(View v) {
            actionCallback.onCardAction(sourceId, sourceType, item);
        }

        public void onClick(View arg0) {
            // First tap: hide the icon and show the text with a 500 ms fade from transparent to
            // opaque.
            deleteIcon.setVisibility(View.GONE);
            deleteText.setVisibility(View.VISIBLE);

            AlphaAnimation alp = new AlphaAnimation(0F, 1F);
            alp.setInterpolator(new AccelerateDecelerateInterpolator());
            alp.setDuration(500);
            deleteText.setAnimation(alp);
            alp.start();

            // The confirming listener is attached only here, so the callback cannot fire until the
            // icon has been tapped once.
            deleteText.setOnClickListener(v -> invokeCardAction(v));
        }
    }

    public final long sourceId;
    public final long sourceType;

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view;
        CardViewHolder holder;
        // No recycled view: inflate the card and keep its children in a holder stored as the view
        // tag; otherwise the holder comes back from the tag.
        if (convertView == null) {
            view = inflater.inflate(R.layout.item_erp_approval_card, parent, false);
            holder = new CardViewHolder();
            holder.icon = view.findViewById(R.ViewIds.card_icon);
            holder.source = view.findViewById(R.ViewIds.card_source);
            holder.time = view.findViewById(R.ViewIds.card_time);
            holder.title = view.findViewById(R.ViewIds.card_title);
            holder.firstLine = view.findViewById(R.ViewIds.first_line);
            holder.firstLineKey = view.findViewById(R.ViewIds.first_line_key);
            holder.firstLineValue = view.findViewById(R.ViewIds.first_line_value);
            holder.secondLine = view.findViewById(R.ViewIds.second_line);
            holder.secondLineKey = view.findViewById(R.ViewIds.second_line_key);
            holder.secondLineValue = view.findViewById(R.ViewIds.second_line_value);
            holder.thirdLine = view.findViewById(R.ViewIds.third_line);
            holder.thirdLineKey = view.findViewById(R.ViewIds.third_line_key);
            holder.thirdLineValue = view.findViewById(R.ViewIds.third_line_value);
            holder.forthLine = view.findViewById(R.ViewIds.forth_line);
            holder.forthLineKey = view.findViewById(R.ViewIds.forth_line_key);
            holder.forthLineValue = view.findViewById(R.ViewIds.forth_line_value);
            // Captured right after inflation, before any highlight is applied, so these are the
            // layout's own colours.
            holder.firstLineValueColor = holder.firstLineValue.getTextColors();
            holder.secondLineValueColor = holder.secondLineValue.getTextColors();
            holder.thirdLineValueColor = holder.thirdLineValue.getTextColors();
            holder.forthLineValueColor = holder.forthLineValue.getTextColors();
            holder.deleteIcon = view.findViewById(R.ViewIds.delete_icon);
            holder.deleteText = view.findViewById(R.ViewIds.delete_text);
            view.setTag(holder);
        }else{
            view = convertView;
            holder = (CardViewHolder) view.getTag();
        }

        PinEventItem item = items.get(position);

        // Name and icon come from the EappLogic cache keyed by agentId and corpId; on a cache miss
        // both the name and the icon URL are passed as null.
        EappDetail detail = EappLogic.getInstance().getEappFromCache(item.agentId, item.corpId);
        holder.source.setText(detail != null ? detail.getName() : null);
        FrescoImageLoader.getInstance().loadAppInfo(detail != null ? detail.getIconUrl() : null, avatarSize, holder.icon);

        // Reset on every bind, because a recycled row may still show the confirmation text from
        // its previous item.
        holder.deleteIcon.setVisibility(View.VISIBLE);
        holder.deleteText.setVisibility(View.GONE);
        holder.deleteIcon.setOnClickListener(new DeleteClickListener(holder.deleteIcon, holder.deleteText, item));

        PinEventContent content = item.parseContent();

        String time = formatTime(item.createTime, System.currentTimeMillis());
        holder.time.setText(time);
        holder.title.setText(content.title);

        // Each of the four blocks shows line n only when contentList has at least n entries and
        // hides it otherwise; entries past the fourth are not shown, and firstJson is reused as
        // the current entry. Keys get a trailing colon unless they already end with one, so
        // "Applicant" becomes "Applicant:" and a missing key becomes ":". A valueHighlight of 1
        // paints the value in R.color.C_7; any other or missing value restores the colour captured
        // at inflation.
        JSONObject firstJson = null;
        if(content.contentList.size()>=1){
            firstJson = content.contentList.get(0);
            holder.firstLine.setVisibility(View.VISIBLE);
            String key = firstJson.optString("key","");
            if(!key.endsWith(":")){
                key+=":";
            }
            holder.firstLineKey.setText(key);
            holder.firstLineValue.setText(firstJson.optString("value",""));
            int textHighlight = firstJson.optInt("valueHighlight",0);
            if(textHighlight ==1){
                holder.firstLineValue.setTextColor(context.getResources().getColor(R.color.C_7,null));
            } else {
                holder.firstLineValue.setTextColor(holder.firstLineValueColor);
            }
        }else{
            holder.firstLine.setVisibility(View.GONE);
        }

        if(content.contentList.size()>=2){
            firstJson = content.contentList.get(1);
            holder.secondLine.setVisibility(View.VISIBLE);
            String key = firstJson.optString("key","");
            if(!key.endsWith(":")){
                key+=":";
            }
            holder.secondLineKey.setText(key);
            holder.secondLineValue.setText(firstJson.optString("value",""));
            int textHighlight = firstJson.optInt("valueHighlight",0);
            if(textHighlight ==1){
                holder.secondLineValue.setTextColor(context.getResources().getColor(R.color.C_7,null));
            } else {
                holder.secondLineValue.setTextColor(holder.secondLineValueColor);
            }
        }else{
            holder.secondLine.setVisibility(View.GONE);
        }

        if(content.contentList.size()>=3){
            firstJson = content.contentList.get(2);
            holder.thirdLine.setVisibility(View.VISIBLE);
            String key = firstJson.optString("key","");
            if(!key.endsWith(":")){
                key+=":";
            }
            holder.thirdLineKey.setText(key);
            holder.thirdLineValue.setText(firstJson.optString("value",""));
            int textHighlight = firstJson.optInt("valueHighlight",0);
            if(textHighlight ==1){
                holder.thirdLineValue.setTextColor(context.getResources().getColor(R.color.C_7,null));
            } else {
                holder.thirdLineValue.setTextColor(holder.thirdLineValueColor);
            }
        }else{
            holder.thirdLine.setVisibility(View.GONE);
        }

        if(content.contentList.size()>=4){
            firstJson = content.contentList.get(3);
            holder.forthLine.setVisibility(View.VISIBLE);
            String key = firstJson.optString("key","");
            if(!key.endsWith(":")){
                key+=":";
            }
            holder.forthLineKey.setText(key);
            holder.forthLineValue.setText(firstJson.optString("value",""));
            int textHighlight = firstJson.optInt("valueHighlight",0);
            if(textHighlight ==1){
                holder.forthLineValue.setTextColor(context.getResources().getColor(R.color.C_7,null));
            } else {
                holder.forthLineValue.setTextColor(holder.forthLineValueColor);
            }
        }else{
            holder.forthLine.setVisibility(View.GONE);
        }

        return view;
    }

    /**
     * Called only after the delete text is tapped, with the values given to the adapter
     * constructor and the card's item.
     */
    public interface CardActionCallback {
        void onCardAction(long sourceId, long sourceType, PinEventItem item);
    }
}
