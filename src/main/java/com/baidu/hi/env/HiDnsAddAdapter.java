/*
 * Adapter for a RecyclerView list of editable title/value rows, where text typed into the focused
 * row is written back into that row's HiDnsAddBean. All rows share one TextWatcher. It writes to
 * beans.get(selectedPosition), and each row's focus listener from bind sets that index. The
 * watcher is on a row's EditText only while the row is attached to the window. Attaching
 * re-focuses the previously selected row, and detaching clears focus and hides the keyboard for
 * it. Stored values of types other than 0, 1 and 2 are displayed masked.
 */
package com.baidu.hi.env;

import android.content.Context;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import com.baidu.hi.R;

import java.util.ArrayList;
import java.util.List;

public class HiDnsAddAdapter extends RecyclerView.Adapter<HiDnsAddAdapter.AddViewHolder> {
    @Nullable
    public final InputMethodManager inputMethodManager;

    @NonNull
    public final List<HiDnsAddBean> beans;

    /**
     * -1 means no row has gained focus yet; only onFocusChanged changes it.
     */
    public int selectedPosition = -1;

    /**
     * One watcher serves every row, so it cannot tell which EditText fired and relies on
     * selectedPosition naming the row that last gained focus.
     */
    public final TextWatcher textWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(final CharSequence s, final int start, final int count, final int after) {

        }

        @Override
        public void onTextChanged(final CharSequence s, final int start, final int before, final int count) {

        }

        @Override
        public void afterTextChanged(final Editable s) {
            final String content = s.toString();
            beans.get(selectedPosition).setValue(content);
        }
    };

    public HiDnsAddAdapter(final Context context, final List<HiDnsAddBean> list) {
        // "input_method" is the value of Context.INPUT_METHOD_SERVICE.
        inputMethodManager = (InputMethodManager) context.getSystemService("input_method");
        // A null list becomes an empty one, so getItemCount returns 0 instead of throwing.
        if (list != null) {
            this.beans = list;
        } else {
            this.beans = new ArrayList<>();
        }
    }

    @Override
    public void onBindViewHolder(@NonNull final AddViewHolder addViewHolder, final int i) {
        addViewHolder.bind(beans.get(i), i);
    }

    @NonNull
    @Override
    public AddViewHolder onCreateViewHolder(@NonNull final ViewGroup viewGroup, final int i) {
        // attachToRoot is false because RecyclerView adds the item view to the parent itself.
        final View view = LayoutInflater.from(viewGroup.getContext())
                .inflate(R.layout.item_hi_dns_add, viewGroup, false);
        return new AddViewHolder(view);
    }

    @Override
    public void onViewAttachedToWindow(@NonNull final AddViewHolder holder) {
        super.onViewAttachedToWindow(holder);
        // The watcher is added only while attached, paired with removal on detach, so off-screen
        // or recycled views never write into beans.
        holder.contentView.addTextChangedListener(textWatcher);
        final int adapterPosition = holder.getBindingAdapterPosition();
        // Restores focus to the row that was focused before it scrolled away, with the cursor at
        // the end: text "abc" gives selection 3.
        if (selectedPosition == adapterPosition) {
            holder.contentView.requestFocus();
            final Editable text = holder.contentView.getText();
            if (text != null) {
                holder.contentView.setSelection(text.length());
            }
        }
    }

    @Override
    public void onViewDetachedFromWindow(@NonNull final AddViewHolder holder) {
        super.onViewDetachedFromWindow(holder);
        holder.contentView.removeTextChangedListener(textWatcher);
        holder.contentView.clearFocus();
        final int adapterPosition = holder.getBindingAdapterPosition();
        // The keyboard is hidden only when the focused row leaves the window.
        if (selectedPosition == adapterPosition && inputMethodManager != null) {
            inputMethodManager.hideSoftInputFromWindow(holder.contentView.getWindowToken(), 0);
        }
    }

    @Override
    public int getItemCount() {
        return beans.size();
    }

    /**
     * Inner rather than static so holders can reach the shared textWatcher and selectedPosition.
     */
    public class AddViewHolder extends RecyclerView.ViewHolder {
        public final TextView titleView;
        public final EditText contentView;

        public AddViewHolder(@NonNull final View itemView) {
            super(itemView);
            titleView = itemView.findViewById(R.id.tv_title);
            contentView = itemView.findViewById(R.id.et_content);
        }

        public void bind(final HiDnsAddBean bean, final int position) {
            if (bean == null) {
                return;
            }
            titleView.setText(bean.getTitle());
            final String value = bean.getValue();
            // Removed before setText, otherwise filling the field would fire afterTextChanged and
            // copy the displayed, possibly masked, text into the selected bean.
            contentView.removeTextChangedListener(textWatcher);
            if (TextUtils.isEmpty(value)) {
                contentView.setText(null);
                contentView.setHint(bean.getHint());
            } else {
                contentView.setText(maskValue(bean));
            }
            // An unattached holder gets the watcher later in onViewAttachedToWindow, so it is
            // re-added here only for attached views.
            if (itemView.isAttachedToWindow()) {
                contentView.addTextChangedListener(textWatcher);
            }
            // The lambda captures the position of this bind and replaces any listener from an
            // earlier bind.
            contentView.setOnFocusChangeListener((v, hasFocus) -> onFocusChanged(position, v, hasFocus));
        }

        // Types 0, 1 and 2 are shown as they are, all others masked
        public final String maskValue(@NonNull final HiDnsAddBean bean) {
            // bind calls this only with a non-empty value, which the masked branch needs for
            // value.length(). Example: "abcdef" gives "a**f", "abc" gives "a**c", "ab" gives "**".
            final int type = bean.getType();
            String value = bean.getValue();
            switch (type) {
                case 0:
                case 1:
                case 2:
                    break;
                default:
                    final int length = value.length();
                    if (length > 2) {
                        value = value.charAt(0) + "**" + value.charAt(length - 1);
                    } else {
                        value = "**";
                    }
                    break;
            }
            return value;
        }

        private void onFocusChanged(final int position, final View view, final boolean hasFocus) {
            // Losing focus leaves selectedPosition unchanged, so it keeps pointing at the last
            // focused row.
            if (hasFocus) {
                selectedPosition = position;
            }
        }
    }
}
