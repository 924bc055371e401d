/*
 * Backs a list of emotion packages, each row showing a checkbox, a thumbnail, a name and a
 * description, and tracks which package ids are ticked. getView recycles rows through a holder
 * kept in the row's tag. It stores each package on its checkbox and sends checkbox changes to
 * handleCheckedChanged. That handler copies the tick onto the package, adds or removes the package
 * id in checkedIds, and passes the whole set to the registered CheckStatusListener. The listener
 * must therefore be set before any box can be toggled.
 */
package com.baidu.hi.expression.market;

import android.annotation.SuppressLint;
import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.baidu.hi.R;
import com.baidu.hi.utils.FrescoImageLoader;
import com.baidu.hi.utils.LogUtil;
import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.imagepipeline.common.ResizeOptions;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

import app.dns.ServerUrls;

public class ExpressionEditAdapter extends BaseAdapter {
    public static final String TAG = "ExpressionEditAdapter";

    public final LayoutInflater inflater;

    public List<EmotionPackage> packages;

    /**
     * Ids of ticked packages. The listener receives this same set object on every change, not a
     * copy.
     */
    public final Set<Long> checkedIds;

    /**
     * Square decode size for thumbnails, with both sides equal to the hw_2 dimension in pixels.
     */
    public final ResizeOptions resizeOptions;

    public CheckStatusListener checkStatusListener;

    public ExpressionEditAdapter(final Context context, final List<EmotionPackage> dataSet) {
        packages = dataSet;
        checkedIds = new HashSet<>();
        inflater = LayoutInflater.from(context);
        int expressThumbnailSize = context.getResources().getDimensionPixelSize(R.dimen.hw_2);
        resizeOptions = new ResizeOptions(expressThumbnailSize, expressThumbnailSize);
    }

    /**
     * The package comes from the checkbox tag set in getView; if the tag is missing, the change is
     * logged and ignored. Casting the id to long makes it box as Long, which matches the set's
     * element type, so add and remove act on the same entries.
     */
    private void handleCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
        EmotionPackage tag = (EmotionPackage) compoundButton.getTag();
        if (tag == null) {
            LogUtil.e(TAG, "Express::onCheckedChanged compound button get tag is null.");
            return;
        }
        tag.setChecked(isChecked);
        LogUtil.i(TAG, "Express::onCheckedChanged isChecked: " + isChecked + " id: " + tag.getEmotionId());
        if (isChecked) {
            checkedIds.add((long)tag.getEmotionId());
        } else {
            checkedIds.remove((long)tag.getEmotionId());
        }
        checkStatusListener.onCheckStatusChanged(checkedIds);
    }

    public void setPackages(List<EmotionPackage> datas){
        this.packages = datas;
        notifyDataSetChanged();
    }

    @Override
    @SuppressLint("InflateParams")
    public View getView(int index, View convertView, ViewGroup viewGroup) {
        View view;
        ExpressionEditViewHolder holder;
        if (convertView == null) {
            holder = new ExpressionEditViewHolder();
            view = inflater.inflate(R.layout.drag_list_item, null);
            holder.checkBox = view.findViewById(R.id.click_remove);
            holder.thumbnail = view.findViewById(R.id.express_thumbnail);
            holder.nameText = view.findViewById(R.id.express_name);
            holder.descriptionText = view.findViewById(R.id.express_description);
            view.setTag(holder);
        } else {
            view = convertView;
            holder = (ExpressionEditViewHolder)view.getTag();
        }
        EmotionPackage expressionPackage = packages.get(index);
        if (expressionPackage != null) {
            // The tag is set before setChecked. On a recycled row the previous listener is still
            // attached, and if the checked state differs it fires with this new package. The
            // handler then re-applies this package's own flag to checkedIds and notifies the
            // listener.
            holder.checkBox.setTag(expressionPackage);
            holder.checkBox.setChecked(expressionPackage.isChecked());
            holder.checkBox.setOnCheckedChangeListener(
                    (buttonView, isChecked) -> handleCheckedChanged(buttonView, isChecked));
            holder.nameText.setText(expressionPackage.getName());
            holder.descriptionText.setText(expressionPackage.getDescription());
            String thumbnail = expressionPackage.getThumbnail();
            // An empty or null thumbnail passes null to the loader; otherwise the thumbnail path
            // is appended to the expression market base URL.
            FrescoImageLoader.getInstance().loadExpressionHead(
                    !TextUtils.isEmpty(thumbnail) ? ServerUrls.getInstance().expressionMarketUrl + thumbnail : null,
                    resizeOptions, holder.thumbnail);
        }
        return view;
    }

    /**
     * Empties only the id set. Each package keeps its own checked flag, and the listener is not
     * called.
     */
    public void clearChecked() {
        checkedIds.clear();
    }

    public void setCheckStatusListener(final CheckStatusListener statusListener) {
        checkStatusListener = statusListener;
    }

    public interface CheckStatusListener {
        void onCheckStatusChanged(Set<Long> checkedIds);
    }

    @Override
    public int getCount() {
        return packages == null ? 0 : packages.size();
    }

    @Override
    public Object getItem(int position) {
        return packages.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Row ids are just positions, so they change whenever the list is replaced.
        return position;
    }

    public static class ExpressionEditViewHolder {
        public CheckBox checkBox;
        public SimpleDraweeView thumbnail;
        public TextView nameText;
        public TextView descriptionText;
    }
}
