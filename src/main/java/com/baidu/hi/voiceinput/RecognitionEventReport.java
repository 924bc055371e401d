/*
 * Builds a "voice_input" report event for one voice-input edit, carrying the recognised segments
 * before editing, the text after editing and a list of corpus entries. buildParams flattens these
 * into a JSON object, and report hands the event to ReportManager.
 */
package com.baidu.hi.voiceinput;

import com.alibaba.fastjson.JSONObject;
import com.baidu.hi.utils.CommonEventReport;
import com.baidu.hi.utils.ReportManager;

import java.util.List;

public class RecognitionEventReport extends CommonEventReport {

    private final List<String> editBeforeSegments;
    private final String editAfterText;
    private final List<String> corpusSegments;

    public RecognitionEventReport(List<String> editBeforeSegments, String editAfterText, List<String> corpusSegments) {
        super("voice_input", 0L);

        this.editBeforeSegments = editBeforeSegments;
        this.editAfterText = editAfterText;
        this.corpusSegments = corpusSegments;

    }

    @Override
    public JSONObject buildParams() {
        final JSONObject params = new JSONObject();
        StringBuilder editBeforeBuilder = new StringBuilder();
        // A null list produces an empty string rather than an error. Segments are joined with no
        // separator, so ["ab", "cd"] gives "abcd".
        if (editBeforeSegments != null) {
            for (String segment : editBeforeSegments) {
                editBeforeBuilder.append(segment);
            }
        }
        String editBefore = editBeforeBuilder.toString();

        params.put("edit_before", editBefore);
        params.put("edit_after", editAfterText);

        StringBuilder corpusBuilder = new StringBuilder();
        if (corpusSegments != null) {
            for (String segment : corpusSegments) {
                corpusBuilder.append(segment).append(",");
            }
        }
        String corpusStr;
        // Removes the trailing comma, so ["x", "y"] becomes "x,y," and then "x,y". A null or empty
        // list leaves the builder empty and yields "".
        if (corpusBuilder.length() > 0) {
            corpusStr = corpusBuilder.substring(0, corpusBuilder.length() - 1);
        } else {
            corpusStr = corpusBuilder.toString();
        }
        params.put("corpus", corpusStr);

        return params;
    }

    public void report() {
        ReportManager.getInstance().reportLog(this);
    }
}
