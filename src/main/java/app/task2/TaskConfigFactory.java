/*
 * Singleton holding the task sort config stored in preferences under task_config_json. The
 * constructor loads it, and a read error, a missing value or a null field list replaces it with
 * TaskSortConfig.createDefault, which is saved at once. Each mutator changes the in-memory config
 * and then saves the whole object.
 */
package app.task2;

import com.baidu.hi.common.PreferenceUtil;
import com.baidu.hi.eapp.logic.CorpLogic;
import com.baidu.hi.task.logics.TaskLogic;
import com.baidu.hi.utils.LogUtil;

import java.util.List;

public class TaskConfigFactory {
    public static final String TAG = "TaskConfigFactory";
    public static final String TASK_CONFIG_KEY = "task_config_json";

    public static volatile TaskConfigFactory instance;
    public TaskSortConfig config;

    public static TaskConfigFactory getInstance() {
        if (instance == null) {
            synchronized (CorpLogic.class) {
                if (instance == null) {
                    instance = new TaskConfigFactory();
                }
            }
        }
        return instance;
    }

    public TaskConfigFactory() {
        try {
            // A failing read is only logged, which leaves config null so the default below
            // applies.
            config = PreferenceUtil.getObject(TASK_CONFIG_KEY, TaskSortConfig.class);
        } catch (Exception e) {
            LogUtil.e(TAG, TAG, e);
        }
        if (config == null || config.getSortFields() == null) {
            config = TaskSortConfig.createDefault();
            save();
        }
    }

    public void updateSortFields(List<TaskSortField> sortFields) {
        config.replaceFields(sortFields);
        save();
    }

    public void toggleEnabled() {
        boolean enabled = !config.isEnabled();
        config.setEnabled(enabled);
        save();
        // Reports 6 after enabling and 7 after disabling, once the new state has been saved.
        TaskLogic.reportBusiness(enabled ? 6 : 7, -1);
    }

    public String getSortDescription() {
        return config.toSortString();
    }

    public boolean isEnabled() {
        return config.isEnabled();
    }

    public final void save() {
        PreferenceUtil.putObject(TASK_CONFIG_KEY, config);
    }
}
