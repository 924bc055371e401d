/*
 * Collects attribute-event objects for one diff index, keyed by id, and merges each later object
 * with an id already present into the first one. The card id is read from the SyriBexHub singleton
 * at construction time.
 */
package com.baidu.hi.syribex.engine.differ;

import android.os.Build;

import androidx.annotation.NonNull;

import com.baidu.hi.syribex.engine.DCAttrEventBasic;
import com.baidu.hi.syribex.engine.SyriBexBasic;
import com.baidu.hi.logic.SyriBexHub;

import java.util.HashMap;
import java.util.Map;

public class DCDiffer extends SyriBexBasic {

    private static final long serialVersionUID = -5241337468553075368L;

    private final int diffKey;
    private final Map<String, DCAttrEventBasic> diffBasicMap = new HashMap<>();

    public DCDiffer(final int index) {
        super(SyriBexHub.getInstance().cardId);
        diffKey = index;
    }

    /**
     * The first object with a given id is stored as it is. Each later object with the same id has
     * its attributes copied into the stored one through putAllAttr, so the stored object changes
     * in place. The pre-N branch does the same get-then-put as putIfAbsent.
     */
    public void addDiffBasic(@NonNull final DCAttrEventBasic basic) {
        DCAttrEventBasic diffBasic;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            diffBasic = diffBasicMap.putIfAbsent(basic.getId(), basic);
        } else {
            diffBasic = diffBasicMap.get(basic.getId());
            if (diffBasic == null) {
                diffBasicMap.put(basic.getId(), basic);
            }
        }
        if (diffBasic != null) {
            diffBasic.putAllAttr(basic);
        }
    }

    @NonNull
    public Map<String, DCAttrEventBasic> getDiffBasicMap() {
        // Returns the live map rather than a copy, so changes made by callers show up in this
        // differ.
        return diffBasicMap;
    }

    public int getDiffKey() {
        return diffKey;
    }

    @Override
    @NonNull
    public String toString() {
        return "DCDiffer{" +
                "diffKey=" + diffKey +
                ", diffBasicMap=" + diffBasicMap +
                '}';
    }
}
