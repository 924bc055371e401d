/*
 * Custom task sort settings: an ordered list of sort fields plus an enabled flag. createDefault
 * gives an enabled config sorting by start_time descending. defaultSortFields and remindSortFields
 * build other two-field lists, each field descending. setEnabled and setEnabledState write the
 * same flag.
 */
package app.task2;

import androidx.annotation.NonNull;

import java.util.ArrayList;
import java.util.List;

public class TaskSortConfig {
    public List<TaskSortField> sortFields;
    // 开启自定义排序
    public boolean enabled;

    public static TaskSortConfig createDefault() {
        TaskSortConfig defaultConfig = new TaskSortConfig();
        // A mutable list is set first so that replaceFields can later clear and refill it.
        defaultConfig.setSortFields(new ArrayList<TaskSortField>());
        defaultConfig.getSortFields().addAll(startTimeSortFields());
        defaultConfig.setEnabledState(true);
        return defaultConfig;
    }


    public static List<TaskSortField> defaultSortFields() {
        List<TaskSortField> defaultSortFields = new ArrayList<>();
        defaultSortFields.add(new TaskSortField("end_time", false));
        defaultSortFields.add(new TaskSortField("start_time", false));
        return defaultSortFields;
    }

    public static List<TaskSortField> remindSortFields() {
        List<TaskSortField> remindFields = new ArrayList<>();
        remindFields.add(new TaskSortField("remind_time", false));
        remindFields.add(new TaskSortField("start_time", false));
        return remindFields;
    }

    public static List<TaskSortField> startTimeSortFields() {
        List<TaskSortField> startTimeFields = new ArrayList<>();
        startTimeFields.add(new TaskSortField("start_time", false));
        return startTimeFields;
    }

    /**
     * Edits the existing list in place, so sortFields must not be null. Passing this config's own
     * list would empty it, because clear runs before addAll.
     */
    public void replaceFields(@NonNull List<TaskSortField> sortFields) {
        this.sortFields.clear();
        this.sortFields.addAll(sortFields);
    }

    /**
     * Joins each field's display text with a comma and a space. For end_time desc then start_time
     * desc the result is "end_time desc, start_time desc", and a null or empty list gives an empty
     * string.
     */
    public String toSortString() {
        StringBuilder sortFieldDesc = new StringBuilder();
        if (sortFields != null && sortFields.size() > 0) {
            for (int i = 0; i < sortFields.size(); i++) {
                sortFieldDesc.append(sortFields.get(i).toDisplayString());
                if (i < sortFields.size() - 1) {
                    sortFieldDesc.append(", ");
                }
            }
        }
        return sortFieldDesc.toString();
    }

    public void setEnabled(boolean enable) {
        this.enabled = enable;
    }

    public List<TaskSortField> getSortFields() {
        return sortFields;
    }

    public boolean isEnabled() {
        return enabled;
    }

    public void setSortFields(List<TaskSortField> sortFields) {
        this.sortFields = sortFields;
    }

    public void setEnabledState(boolean enabledState) {
        this.enabled = enabledState;
    }
}
