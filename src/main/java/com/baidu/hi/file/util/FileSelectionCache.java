/*
 * Lazily creates one process-wide holder for browsing and selection state: a stack of paths, a
 * list of selected paths, photos keyed by path and a running size total. pathStack and selected
 * are locked on the list itself for each operation, while photos and totalSize are read and
 * written without any lock.
 */
package com.baidu.hi.file.util;

import com.baidu.hi.imageloader.entity.Photo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class FileSelectionCache {
    
    public static volatile FileSelectionCache instance = null;  
  
    public final List<String> pathStack = new ArrayList<>();
    public final List<String> selected = new ArrayList<>();
    public final Map<String,Photo> photos = new HashMap<>();
    public long totalSize = 0;
    /**
     * Uses double-checked locking, and the volatile field ensures that a thread seeing a non-null
     * instance also sees a fully built object.
     */
    public static FileSelectionCache getInstance() {  
        if (instance == null) {  
            synchronized (FileSelectionCache.class) {  
                if (instance == null) {  
                    instance = new FileSelectionCache();  
                }  
            }  
        }  
        return instance;  
    }
    /**
     * A null photo throws here, whereas removePhoto ignores null. A later photo with the same
     * photoPath replaces the earlier one.
     */
    public void addPhoto(Photo photo) {
        photos.put(photo.photoPath, photo);
    }

    /**
     * Duplicates are kept, so adding the same path twice stores it twice, and removeSelected then
     * removes only the first copy.
     */
    public void addSelected(String path) {
        synchronized (selected) {
            this.selected.add(path);
        }
    }

    /**
     * A plain read-modify-write with no lock. Nothing ties the total to the selected list, so
     * adding 100 and later subtracting 100 returns the total to 0 only if the caller pairs the
     * calls.
     */
    public void addTotalSize(long size) {
        this.totalSize += size;
    }

    /**
     * Each list is cleared under its own lock, one after the other, so another thread may see the
     * paths cleared before the selection is.
     */
    public void clearAll() {
        synchronized (pathStack) {
            pathStack.clear();
        }
        synchronized (selected) {
            selected.clear();
        }
        photos.clear();
        totalSize = 0;
    }

    public void clearPaths() {
        synchronized (pathStack) {
            pathStack.clear();
        }
    }

    public void clearPhotos() {
        photos.clear();
    }

    public void clearSelected() {
        synchronized (selected) {
            selected.clear();
        }
    }

    public String getFirstPath() {
        synchronized (pathStack) {
            return pathStack.isEmpty() ? null : pathStack.get(0);
        }
    }

    public String getFirstPathOr(String defaultValue) {
        synchronized (pathStack) {
            return pathStack.size() == 0 ? defaultValue : pathStack.get(0);
        }
    }

    public String getLastPathOr(String defaultValue) {
        synchronized (pathStack) {
            return pathStack.size() == 0 ? defaultValue : pathStack.get(pathStack.size() - 1);
        }
    }

    /**
     * Returns a fresh list in HashMap iteration order, which does not follow insertion order.
     */
    public List<Photo> getPhotos() {
        return new ArrayList<>(photos.values());
    }

    public int getPhotoCount() {
        return photos.size();
    }

    /**
     * The copy is made under the lock, so callers can iterate it while the selection changes.
     */
    public List<String> getSelectedList() {
        synchronized (selected) {
            return new ArrayList<>(selected);
        }
    }

    public int getSelectedCount() {
        synchronized (selected) {
            return selected.size();
        }
    }

    public long getTotalSize() {
        return totalSize;
    }

    public boolean isPathsEmpty() {
        synchronized (pathStack) {
            return pathStack.isEmpty();
        }
    }

    public boolean isSelected(String path) {
        synchronized (selected) {
            return selected.contains(path);
        }
    }

    public boolean isSelectedEmpty() {
        synchronized (selected) {
            return selected.isEmpty();
        }
    }

    /**
     * Popping an empty stack does nothing.
     */
    public void popPath() {
        synchronized (pathStack) {
            if (!pathStack.isEmpty()) {
                pathStack.remove(pathStack.size() - 1);
            }
        }
    }

    public String peekLastPath() {
        synchronized (pathStack) {
            return pathStack.isEmpty() ? null : pathStack.get(pathStack.size() - 1);
        }
    }

    public void pushPath(String path) {
        synchronized (pathStack) {
            pathStack.add(path);
        }
    }

    public void removePhoto(Photo photo) {
        if (photo == null) {
            return;
        }
        photos.remove(photo.photoPath);
    }

    public boolean removeSelected(String path) {
        synchronized (selected) {
            return selected.remove(path);
        }
    }

    public void subtractTotalSize(long size) {
        this.totalSize -= size;
    }
}
