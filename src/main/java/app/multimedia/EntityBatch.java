/*
 * Accumulates CallRecord lists into one list in arrival order, alongside a changed flag and a
 * fixed readOnly flag that it only reports.
 */
package app.multimedia;

import com.baidu.hi.voice.entities.CallRecord;

import java.util.ArrayList;
import java.util.List;

/**
 * Collects CallRecord entities in batches. readOnly is fixed at construction, while callers set
 * changed.
 */
public class EntityBatch {
    public final List<CallRecord> entities;
    public boolean changed;
    public final boolean readOnly;

    public EntityBatch(boolean readOnly) {
        entities = new ArrayList<>();
        this.readOnly = readOnly;
    }

    /**
     * Appends in order and keeps duplicates, and readOnly does not block it; getEntities returns
     * this same list.
     */
    public void addEntities(List<CallRecord> additions) {
        entities.addAll(additions);
    }

    public List<CallRecord> getEntities() {
        return entities;
    }

    public boolean isReadOnly() {
        return readOnly;
    }

    public boolean isChanged() {
        return changed;
    }

    public void setChanged(boolean changed) {
        this.changed = changed;
    }
}
