/*
 * Delivers one page of list items with the page index, page size and total count.
 */
package luckymoney.callback;

import java.util.List;

import luckymoney.LuckyMoneyListItem;

public interface LuckyMoneyPageCallback extends LuckyMoneyCallback {
    void onPage(int requestId, int page, int pageSize,
                int total, List<LuckyMoneyListItem> items);
}
