package hc;

import com.alibaba.fastjson.JSONObject;
import com.baidu.hi.utils.BusinessReport;
import com.baidu.hi.utils.ReportManager;

/**
 * Reports what the user did in the image editor: an action code and, where there is one, its
 * detail (the saved path or the chosen menu item).
 */
public final class EditStatistics {
    public static final String REPORT_NAME = "image_edit";

    private EditStatistics() {
    }

    public static void report(int action, String detail) {
        JSONObject params = new JSONObject();
        params.put("action", action);
        if (detail != null) {
            params.put("detail", detail);
        }
        ReportManager.getInstance().reportLog(new BusinessReport(REPORT_NAME, params));
    }
}
