/*
 * Backs a RecyclerView of contact names. updateContacts filters the given PersonItem list into its
 * own list and sets each kept item's name. Each row is a text view from item_dc_contacts_selector
 * that shows the stored name at the configured pixel text size. setTextSize must be called before
 * rows bind, because binding reads textSize.
 */
package com.baidu.hi.syribex.engine.widget.customview;

import android.text.TextUtils;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.recyclerview.widget.RecyclerView;

import com.baidu.hi.dc.R;
import com.baidu.hi.logic.SyriBexHub;
import com.baidu.hi.parser.PersonItem;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class DCContactsSelectorAdapter extends RecyclerView.Adapter<DCContactsSelectorAdapter.ViewHolder> implements Serializable {
    private static final long serialVersionUID = -3515499354810373956L;
    /**
     * The adapter's own list of kept people; the PersonItem objects are the caller's and are
     * renamed in place.
     */
    private final List<PersonItem> contactsList = new ArrayList<>();
    private float textSize;

    /**
     * Replaces the whole list, and null leaves it empty. No notify call is made here.
     */
    public void updateContacts(@Nullable List<PersonItem> personItems) {
        contactsList.clear();
        if (personItems == null) {
            return;
        }
        // 跳过无效数据。只显示imid大于0的人员
        for (PersonItem personItem : personItems) {
            long imid = personItem.getImid();
            if (imid <= 0) {
                continue;
            }
            // The display name is used as given, so a name made only of spaces still counts as
            // non-empty.
            String name = personItem.getDisplayName(); // 不做 trim 处理
            if (TextUtils.isEmpty(name)) {
                // An empty display name falls back to SyriBexHub's formatDate result for the imid.
                // If that is empty too, the person is dropped; otherwise the chosen text is
                // written back with setName.
                name = SyriBexHub.getInstance().formatDate(imid);
            }
            if (TextUtils.isEmpty(name)) {
                continue;
            }
            personItem.setName(name);
            contactsList.add(personItem);
        }
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        // The row root is cast to AppCompatTextView, so the item layout's root must be one.
        final AppCompatTextView target = (AppCompatTextView) holder.itemView;
        final PersonItem personItem = contactsList.get(position);
        if (personItem == null) {
            return;
        }
        target.setText(personItem.getName());
        target.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View root = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_dc_contacts_selector, parent, false);
        return new ViewHolder(root);
    }

    @Override
    public int getItemCount() {
        return contactsList.size();
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        public ViewHolder(View itemView) {
            super(itemView);
        }
    }

    public void setTextSize(float textSize) {
        this.textSize = textSize;
    }
}
