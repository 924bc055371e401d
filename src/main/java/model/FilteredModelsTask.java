/*
 * Loads the models matching a ModelQuery from the local database. When filtering is on, it drops
 * those the ModelManager reports as unavailable and returns the rest as a ModelList. call() runs
 * this so the task can go into a FutureTask.
 */
package model;

import data.ModelInfo;
import data.ModelList;
import data.ModelQuery;
import db.ModelDatabase;
import manager.ModelManager;

import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;

public class FilteredModelsTask implements Callable {

    public ModelQuery request;
    public ModelDatabase store;
    public ModelManager config;
    public boolean filterEnabled;

    public FilteredModelsTask(ModelDatabase store, ModelQuery request, ModelManager config, boolean filterEnabled) {
        this.request = request;
        this.store = store;
        this.config = config;
        this.filterEnabled = filterEnabled;
    }

    public ModelList loadAndFilter() throws Exception {
        List<Map<String, String>> meta = store.queryModels(request);

        ModelList result = new ModelList();
        result.setFromMaps(meta);

        // With filterEnabled false, every queried row is returned, including models that
        // isModelAvailable would reject.
        if (filterEnabled) {
            Iterator<ModelInfo> itor = result.getModels().iterator();
            while (itor.hasNext()) {
                String model = itor.next().getId();
                if (!config.isModelAvailable(model)) {
                    // Removal goes through the iterator so the walk stays valid while entries are
                    // dropped.
                    itor.remove();
                }
            }
        }
        return result;
    }

    @Override
    public Object call() throws Exception {
        return loadAndFilter();
    }
}
