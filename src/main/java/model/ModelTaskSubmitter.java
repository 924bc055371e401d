/*
 * Starts model lookup tasks and returns handles to their results. Each submit method wraps one
 * Callable in a FutureTask, gives it to a TaskHandle, calls start and returns the handle for the
 * caller to read. Database-backed tasks take their ModelDatabase from the ModelManager at submit
 * time, while network tasks need no store. getEngineParams alone runs directly on the caller,
 * wrapping the native engine parameter string.
 */
package model;

import com.baidu.tts.jni.EmbeddedSynthesizerEngine;

import data.EngineParams;
import data.ModelFileList;
import data.ModelList;
import data.ModelQuery;
import data.TaskHandle;
import db.ModelDatabase;
import manager.ModelManager;

import java.util.Set;
import java.util.concurrent.FutureTask;

import org.json.JSONArray;

public class ModelTaskSubmitter {

    /**
     * Supplies the database and the availability check used by the filtered list.
     */
    public ModelManager config;

    public ModelTaskSubmitter(ModelManager config) {
        this.config = config;
    }

    public TaskHandle<ModelFileList> submitLocalList(Set<String> names) {
        FutureTask task = new FutureTask(new ModelFilesTask(names));
        TaskHandle<ModelFileList> handle = new TaskHandle(task);
        handle.start();
        return handle;
    }

    /**
     * The returned handle yields the info string from a successful checkUpdate reply.
     */
    public TaskHandle<String> submitModelInfo(JSONArray modelsInfo) {
        FutureTask task = new FutureTask(new ServerModelsTask(modelsInfo));
        TaskHandle<String> handle = new TaskHandle(task);
        handle.start();
        return handle;
    }

    public TaskHandle<ModelList> submitListFetch(ModelQuery request) {
        FutureTask task = new FutureTask(new ModelListTask(request));
        TaskHandle<ModelList> handle = new TaskHandle(task);
        handle.start();
        return handle;
    }

    /**
     * filterEnabled is passed on unchanged; the same ModelManager both provides the store and
     * decides which models survive the filter.
     */
    public TaskHandle<ModelList> submitFilteredList(ModelQuery request, boolean filterEnabled) {
        ModelDatabase store = config.getDatabase();

        FutureTask task = new FutureTask(new FilteredModelsTask(store, request, config, filterEnabled));
        TaskHandle<ModelList> handle = new TaskHandle(task);
        handle.start();
        return handle;
    }

    public EngineParams getEngineParams() {
        String params = EmbeddedSynthesizerEngine.bdTTSGetEngineParam();
        return new EngineParams(params);
    }

    public TaskHandle<ModelList> submitDefaultList() {
        FutureTask task = new FutureTask(new DefaultModelsTask());
        TaskHandle<ModelList> handle = new TaskHandle(task);
        handle.start();
        return handle;
    }

    public TaskHandle<ModelFileList> submitLoadByNames(Set<String> names) {
        ModelDatabase store = config.getDatabase();

        FutureTask task = new FutureTask(new LocalModelsTask(store, names));
        TaskHandle<ModelFileList> handle = new TaskHandle(task);
        handle.start();
        return handle;
    }
}
