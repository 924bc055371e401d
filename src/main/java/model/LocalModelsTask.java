/*
 * Reads file metadata for the given model names from ModelDatabase and turns the rows into a
 * ModelFileList; call() just runs loadModels so a FutureTask can execute it.
 */
package model;

import data.ModelFileList;
import db.ModelDatabase;

import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.Callable;

public class LocalModelsTask implements Callable {

    public Set<String> names;
    public ModelDatabase store;

    public LocalModelsTask(ModelDatabase store, Set<String> names) {
        this.names = names;
        this.store = store;
    }

    public ModelFileList loadModels() throws Exception {
        List<Map<String, String>> meta = store.queryModelFiles(names);

        ModelFileList result = new ModelFileList();
        result.setFromMaps(meta);
        return result;
    }

    @Override
    public Object call() throws Exception {
        return loadModels();
    }
}
