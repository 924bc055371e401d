/*
 * Binds a looping strip of recommended queries to RecyclerView rows. Each row shows the query
 * text, plus a Fresco-loaded icon when the item type is "img". getItemCount reports
 * Integer.MAX_VALUE for any non-empty list, and onBindViewHolder wraps the position with a modulo,
 * so the same entries repeat as the strip scrolls. When the adapter is enabled, a tap reports a
 * click and notifies the ClickListener, then acts on the item's openType: 0 opens a chat URL, and
 * 1 launches an inner app and posts the query to a voice conversation endpoint. When disabled,
 * rows are dimmed and cannot be tapped; setEnabled and setmData only assign fields and call no
 * notify method.
 */
package com.baidu.hi.voiceinput;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.JSONObject;
import com.baidu.hi.BaseActivity;
import com.baidu.hi.R;
import com.baidu.hi.utils.LogUtil;
import com.baidu.hi.utils.report.SoBigDataReport;
import com.facebook.drawee.view.SimpleDraweeView;

import java.util.List;

import com.baidu.hi.logic.AiAssistantLogic;
import com.baidu.hi.utils.FrescoImageLoader;
import com.baidu.hi.utils.Utils;

import app.bos.client.HttpClient;
import app.bos.http.RetryPolicy;

public class AutoPollAdapter extends RecyclerView.Adapter<AutoPollAdapter.ViewHolder> {

    private final Context mContext;
    private final ClickListener listener;
    private List<QueryRecommendEntity> mData;
    /**
     * Read only while binding, so a change shows on rows bound afterwards; rows start enabled.
     */
    private boolean enabled = true;

    public AutoPollAdapter(Context context, List<QueryRecommendEntity> data, ClickListener clickListener) {
        mContext = context;
        mData = data;
        listener = clickListener;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    /**
     * Replaces the list reference without notifying; the list must not be null, since getItemCount
     * calls isEmpty on it.
     */
    public void setmData(List<QueryRecommendEntity> mData) {
        this.mData = mData;
    }

    @Override
    public void onBindViewHolder(@NonNull final ViewHolder viewHolder, int position) {
        // mData is non-empty here, because getItemCount returns 0 for an empty list; for example,
        // with 3 items, position 7 maps to index 7 % 3 = 1.
        final int index = position % mData.size();
        final QueryRecommendEntity item = mData.get(index);
        // Null entries are skipped without binding any view.
        if (item == null) {
            return;
        }

        // Only type "img" shows the icon; the default drawable serves as the placeholder, and GONE
        // clears an icon left over from an earlier item on a recycled holder.
        if ("img".equals(item.getType())) {
            ViewHolder.getIconView(viewHolder).setVisibility(View.VISIBLE);
            FrescoImageLoader.getInstance().
                    displayImage(item.getFrontIcon(), R.drawable.query_recommend_default_icon, null,
                            ViewHolder.getIconView(viewHolder));
        } else {
            ViewHolder.getIconView(viewHolder).setVisibility(View.GONE);
        }
        ViewHolder.getNameView(viewHolder).setText(item.getContent());
        if (enabled) {
            viewHolder.itemView.setAlpha(1.f);
            // Each bind installs a fresh listener that captures this row's item, so recycled
            // holders act on their current entry.
            viewHolder.itemView.setOnClickListener(view -> {
                // The report and listener.onClick run before any navigation, whatever the
                // openType.
                SoBigDataReport.reportClick("17001.1.77");
                listener.onClick();
                final int openType = item.getOpenType();
                // openType 0 opens the chat page with the query text appended URL-encoded. The plugin
                // parameter is added only when it is non-empty.
                if (openType == 0) {
                    final String url;
                    if (TextUtils.isEmpty(item.getPlugin())) {
                        url = "https://chat.example?query=" + Uri.encode(item.getContent());
                    } else {
                        url = "https://chat.example?query=" + Uri.encode(item.getContent())
                                + "&plugin=" + item.getPlugin();
                    }
                    Utils.openUrl(BaseActivity.getTopActivity(), url);
                } else if (openType == 1) {
                    // openType 1 requires both sdkInfo and its data to be non-null, because both
                    // are dereferenced here.
                    QueryRecommendEntity.QuerySdkInfo sdkInfo = item.getSdkInfo();
                    JSONObject data = sdkInfo.getData();
                    AiAssistantLogic.openInnerApp(mContext, sdkInfo.getName(), data.toJSONString());

                    // A JSONException while filling the payload is only logged, and the post still
                    // goes out with whatever was put.
                    JSONObject payload = new JSONObject();
                    try {
                        payload.put("content", item.getContent());
                        payload.put("plugin", item.getPlugin());
                    } catch (JSONException e) {
                        LogUtil.e(AutoPollAdapter.class.getSimpleName(), "", e);
                    }

                    // The payload is sent as its string form; any openType other than 0 or 1 does
                    // nothing beyond the report and onClick.
                    HttpClient.getInstance().post("https://chat.example/api/aiChat/conversation/voice",
                            payload.toString(), null, null, new RetryPolicy(1, 1, 30000L));
                }
            });
        } else {
            // Disabled rows are drawn at 40% opacity, and clearing the listener drops a click
            // handler that an earlier enabled bind may have left on a recycled holder.
            viewHolder.itemView.setAlpha(0.4f);
            viewHolder.itemView.setOnClickListener(null);
        }
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView attaches the row itself.
        View view = LayoutInflater.from(mContext).inflate(R.layout.item_query_recommend_item, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public int getItemCount() {
        // Reports an effectively endless count so the strip can keep scrolling, or zero when mData
        // is empty. onBindViewHolder maps each position back into mData.
        return mData.isEmpty() ? 0 : Integer.MAX_VALUE;
    }

    /**
     * Caches the icon and text views, looked up once per inflated row; the static accessors just
     * return those fields.
     */
    public static class ViewHolder extends RecyclerView.ViewHolder {

        public final SimpleDraweeView iconView;
        public final TextView nameView;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            iconView = itemView.findViewById(R.id.query_icon);
            nameView = itemView.findViewById(R.id.tv_query_name);
        }

        public static SimpleDraweeView getIconView(ViewHolder holder) {
            return holder.iconView;
        }

        public static TextView getNameView(ViewHolder holder) {
            return holder.nameView;
        }
    }

    /**
     * Called on each tap of an enabled row, before the item's navigation runs.
     */
    public interface ClickListener {

        void onClick();
    }
}
