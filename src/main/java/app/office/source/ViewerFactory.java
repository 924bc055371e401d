/*
 * Picks the viewer for a file from the ending of url: doc, xls, ppt or xlsx. Any other ending
 * yields null. A url ending in xlsx does not end in xls, so it reaches the last branch.
 */
package app.office.source;

import com.baidu.hi.office.widget.RootView;

public class ViewerFactory {

    /**
     * url must not be null. endsWith is case-sensitive, so "a.DOC" and "a.docx" both return null.
     */
    public static OfficeCallback create(RootView view, String url) {
        OfficeCallback result = null;

        if (url.endsWith("doc")) {
            result = new DocViewer(view);
        } else if (url.endsWith("xls")) {
            result = new XlsViewer(view);
        } else if (url.endsWith("ppt")) {
            result = new PptViewer(view);
        } else if (url.endsWith("xlsx")) {
            result = new XlsxViewer(view);
        }
        return result;
    }
}
