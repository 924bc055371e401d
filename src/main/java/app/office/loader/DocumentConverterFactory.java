/*
 * Picks a converter from the path's ending, checked in the order doc, xls, ppt, xlsx. A path with
 * any other ending, such as one ending in docx or pptx, gets null, so callers must check before
 * starting it.
 */
package app.office.loader;

import android.content.Context;

import app.office.source.OfficeCallback;

public class DocumentConverterFactory {
    public static DocumentConverter create(Context context, OfficeCallback listener, String filePath) {
        if (filePath.endsWith(DocumentConverter.TYPE_DOC)) {
            return new WordDocumentConverter(context, listener, filePath);
        } else if (filePath.endsWith(DocumentConverter.TYPE_XLS)) {
            return new ExcelDocumentConverter(context, listener, filePath);
        } else if (filePath.endsWith(DocumentConverter.TYPE_PPT)) {
            return new PowerPointDocumentConverter(context, listener, filePath);
        } else if (filePath.endsWith(DocumentConverter.TYPE_XLSX)) {
            return new XlsxDocumentConverter(context, listener, filePath);
        } else {
            return null;
        }
    }
}
