/*
 * fastjson fills these fields from the snake_case keys named in each JSONField annotation. A key
 * absent from the JSON leaves its limit at 0 and its type string empty rather than null, so
 * callers can split the type strings without a null check.
 */
package app.fileconvert;

import com.alibaba.fastjson.annotation.JSONField;

/**
 * Size limits and comma-separated file types of the documents that can be turned into wiki pages,
 * as PreferenceUtil.setFileImportWikiConfig stores them.
 */
public class FileConvertLimitInfo {
    /**
     * Each size limit pairs with the allow-types field after it, one pair per document kind.
     */
    @JSONField(name = "pdf_file_size_limit")
    public long pdfLimit;
    @JSONField(name = "pdf_file_allow_types")
    public String pdfTypes = "";
    @JSONField(name = "ppt_file_size_limit")
    public long pptLimit;
    @JSONField(name = "ppt_file_allow_types")
    public String pptTypes = "";
    @JSONField(name = "excel_file_size_limit")
    public long excelLimit;
    @JSONField(name = "excel_file_allow_types")
    public String excelTypes = "";
    @JSONField(name = "word_file_size_limit")
    public long wordLimit;
    @JSONField(name = "word_file_allow_types")
    public String wordTypes = "";

    public long getPdfLimit() {
        return pdfLimit;
    }

    public String getPdfTypes() {
        return pdfTypes;
    }

    public long getPptLimit() {
        return pptLimit;
    }

    public String getPptTypes() {
        return pptTypes;
    }

    public long getExcelLimit() {
        return excelLimit;
    }

    public String getExcelTypes() {
        return excelTypes;
    }

    public long getWordLimit() {
        return wordLimit;
    }

    public String getWordTypes() {
        return wordTypes;
    }
}
