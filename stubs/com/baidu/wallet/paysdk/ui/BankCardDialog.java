// Stand-in for com.baidu.wallet.paysdk.ui.BankCardDialog (wallet SDK): picks the card a payment or
// withdrawal goes to. Cards that can't be used are greyed with their reason; the last row adds a card
// (when allowed). The choice is the card's place, -2 after a card was added, -1 when none was made.
package com.baidu.wallet.paysdk.ui;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.CheckedTextView;
import android.widget.ListView;

import java.util.ArrayList;
import java.util.List;

public class BankCardDialog extends android.app.Dialog {
    public static class CardDisplayInfo implements java.io.Serializable {
        public final String iconUrl;
        public final String elements;
        public final String isSupport;
        public final String disabledReason;

        public CardDisplayInfo(String iconUrl, String elements, String isSupport, String disabledReason) {
            this.iconUrl = iconUrl;
            this.elements = elements;
            this.isSupport = isSupport;
            this.disabledReason = disabledReason;
        }
    }

    public interface IListItemClickCallback {
        void onChangeSucceed();
    }

    private final ListView list;
    private final List<CardDisplayInfo> cards = new ArrayList<>();
    private int selected = -1;
    private boolean canAdd;
    private String spNo;
    private int chooseIndex = -1;
    private IListItemClickCallback callback;

    public BankCardDialog(Context context) {
        super(context);
        list = new ListView(context);
        setContentView(list);
        list.setOnItemClickListener((parent, view, position, id) -> {
            if (position < cards.size()) {
                if ("1".equals(cards.get(position).isSupport)) {
                    chooseIndex = position;
                    if (callback != null) {
                        callback.onChangeSucceed();
                    }
                }
            } else {
                addCard();
            }
        });
    }

    private void addCard() {
        com.baidu.wallet.paysdk.api.BaiduPay.getInstance().doBindCard4Firm(getContext(), new com.baidu.wallet.paysdk.api.BaiduPay.IBindCardCallback() {
            @Override
            public void onChangeSucceed(String token) {
                chooseIndex = -2;
                dismiss();
            }

            @Override
            public void onChangeFailed(String msg) {
            }
        }, spNo);
    }

    /** The cards, the one chosen now, whether a card may be added, where it opens from and the merchant. */
    public void setBankList(List<CardDisplayInfo> infos, int selectedIndex, boolean canAddCard, int from, String spNo) {
        cards.clear();
        if (infos != null) {
            cards.addAll(infos);
        }
        selected = selectedIndex;
        canAdd = canAddCard;
        this.spNo = spNo;
        chooseIndex = -1;
        List<String> rows = new ArrayList<>();
        for (CardDisplayInfo c : cards) {
            rows.add("1".equals(c.isSupport) || c.disabledReason == null ? c.elements : c.elements + " " + c.disabledReason);
        }
        if (canAdd) {
            rows.add(com.baidu.apollon.utils.ResUtils.getString(getContext(), "bd_wallet_add_new_card"));
        }
        list.setAdapter(new ArrayAdapter<String>(getContext(), android.R.layout.simple_list_item_single_choice, rows) {
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                View v = super.getView(position, convertView, parent);
                boolean card = position < cards.size();
                v.setEnabled(!card || "1".equals(cards.get(position).isSupport));
                if (v instanceof CheckedTextView) {
                    ((CheckedTextView) v).setChecked(position == selected);
                }
                return v;
            }
        });
    }

    public int getChooseIndex() {
        return chooseIndex;
    }

    public void setOnIListItemClickCallback(IListItemClickCallback c) {
        callback = c;
    }
}
