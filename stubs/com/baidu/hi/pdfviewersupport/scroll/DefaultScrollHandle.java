// Stand-in for com.baidu.hi.pdfviewersupport.scroll.DefaultScrollHandle (the PDF viewer library,
// not in the tree): shows "page/count" in the text view it is given.
package com.baidu.hi.pdfviewersupport.scroll;

import android.content.Context;
import android.widget.TextView;

public class DefaultScrollHandle {
    public final Context context;
    public final TextView pageText;

    public DefaultScrollHandle(Context context, TextView pageText) {
        this.context = context;
        this.pageText = pageText;
    }

    public void setPage(int page, int pageCount) {
        if (pageText != null) {
            pageText.setText((page + 1) + "/" + pageCount);
        }
    }
}
