/*
 * Gathers contact-selection statistics in static state and sends them as one event. putEntry and
 * removeEntry keep a record per contact in entityMap, and the three counters are public fields.
 * reportSelector turns all of this into a BusinessReport of type selector, and clearAll resets
 * everything. reportSelector does not clear anything itself, so without clearAll between
 * selections, records and counts carry over into the next report.
 */
package com.baidu.hi.utils.report;

import androidx.annotation.NonNull;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.annotation.JSONField;
import com.baidu.hi.BaseModel;
import com.baidu.hi.utils.BusinessReport;
import com.baidu.hi.utils.ReportManager;

import java.util.HashMap;
import java.util.Map;

/**
 * 联系人选择的打点
 */
public class SelectorReport extends BusinessReport {
    /**
     * Keyed by contact id. The id is not stored in the entity, so the sent results do not include
     * it.
     */
    public static final Map<Long, SelectorReportEntity> entityMap = new HashMap<>();
    public static int checkAllCount = 0;
    public static int uncheckAllCount = 0;
    public static int overLimitCount = 0;

    public SelectorReport(@NonNull String type, @NonNull JSONObject params) {
        super(type, params);
    }

    /**
     * Reuses the existing record for a contact and overwrites all three values, so a contact put
     * twice yields one result holding the latest values.
     */
    public static void putEntry(long contactId, int floor, int resultSource, int resultP) {
        final SelectorReportEntity entity = entityMap.get(contactId);
        final SelectorReportEntity reportEntity;
        if (entity == null) {
            reportEntity = new SelectorReportEntity();
        } else {
            reportEntity = entity;
        }
        reportEntity.setFloor(floor);
        reportEntity.setResultSource(resultSource);
        reportEntity.setResultP(resultP);
        entityMap.put(contactId, reportEntity);
    }

    public static void removeEntry(long contactId) {
        entityMap.remove(contactId);
    }

    public static void clearAll() {
        entityMap.clear();
        checkAllCount = 0;
        uncheckAllCount = 0;
        overLimitCount = 0;
    }

    public static void reportSelector(int endType) {
        final JSONObject params = new JSONObject();
        params.put("check_all_cnt", checkAllCount);
        params.put("uncheck_all_cnt", uncheckAllCount);
        params.put("over_limite_cnt", overLimitCount);
        params.put("end_type", endType);
        JSONArray array = new JSONArray();
        // Iterates in HashMap order, so the result array has no fixed order. Each entity is
        // converted by fastjson, which writes the two annotated fields as result_source and
        // result_p.
        for (Map.Entry<Long, SelectorReportEntity> entry : entityMap.entrySet()) {
            array.add(JSON.toJSON(entry.getValue()));
        }
        params.put("result", array);
        BusinessReport report = new BusinessReport("selector", params);
        ReportManager.getInstance().reportLog(report);
    }

    public static class SelectorReportEntity extends BaseModel {
        @JSONField(name = "result_source")
        private int resultSource;
        @JSONField(name = "result_p")
        private int resultP;
        private int floor;

        public int getFloor() {
            return floor;
        }

        public int getResultP() {
            return resultP;
        }

        public int getResultSource() {
            return resultSource;
        }

        public void setFloor(int floor) {
            this.floor = floor;
        }

        public void setResultP(int resultP) {
            this.resultP = resultP;
        }

        public void setResultSource(int resultSource) {
            this.resultSource = resultSource;
        }
    }
}
