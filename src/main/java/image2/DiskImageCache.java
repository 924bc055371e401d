/*
 * Stores bitmaps as PNG files named after their key under directory, and decodes them back
 * downsampled with BitmapLoader's sizing maths against maxSize. It counts successful reads per key
 * in usageCounts. After enough gets, it hands the bitmap to the fallback cache and drops the key's
 * count, while the file stays on disk.
 */
package image2;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

public class DiskImageCache implements ImageCache {
    public String directory;

    /// maximum uses before the image is pushed to the fallback cache
    public int maxUses;

    /// maximum number of pixels of a decoded bitmap
    public int maxSize;

    public ImageCache fallback;

    /**
     * Per-key counters, guarded by synchronizing on the map itself; put starts a key at 1 and each
     * get advances it.
     */
    public Map<String, Integer> usageCounts = new HashMap<String, Integer>();

    public DiskImageCache(String directory, int maxUses, int maxSize, ImageCache fallback) {
        this.directory = directory;
        this.maxUses = maxUses;
        this.maxSize = maxSize;
        this.fallback = fallback;
    }

    @Override public void remove(String key) {
        File file = new File(getFilePath(key));
        file.delete();
    }

    @Override
    public void put(String key, Bitmap bitmap) {
        File file = new File(getFilePath(key));
        File parentDirectory = file.getParentFile();
        // A key containing separators maps into subfolders, so parent folders are created first;
        // if that fails, createNewFile throws and the put is dropped silently.
        if ((parentDirectory != null) && (!parentDirectory.exists())) {
            parentDirectory.mkdirs();
        }

        if (file.exists()) {
            file.delete();
        }

        FileOutputStream out = null;
        try {
            file.createNewFile();
            out = new FileOutputStream(file);
            // PNG is lossless, so the quality value 100 is ignored by the encoder.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            out.flush();
            // The counter is reset only after the file is written and flushed, so a failed write
            // leaves any earlier count in place.
            synchronized (usageCounts) {
                usageCounts.put(key, 1);
            }
        }
        catch (Exception e) {
            new StringBuilder().append("").append(e.toString());
        }
        finally {
            if (out != null) {
                try {
                    out.close();
                }
                catch (IOException e) {

                }
            }
        }
    }

    @Override
    public void clear() {
        // Only keys still in usageCounts have their files deleted; a key removed from the map at a
        // fallback handoff keeps its file.
        for (String key: usageCounts.keySet()) {
            remove(key);
        }
        usageCounts.clear();
    }

    public String getFilePath(String key) {
        // Example: directory /x and key abc give /x/abc.png; the key is inserted unescaped.
        return directory + "/" + key + ".png";
    }

    @Override
    public boolean exists(String key) {
        File file = new File(getFilePath(key));
        return file.exists();
    }

    @Override
    public Bitmap get(String key) {
        if (!exists(key)) {
            return null;
        }

        Bitmap bitmap = null;
        BitmapFactory.Options opts;
        opts = new BitmapFactory.Options();
        opts.inJustDecodeBounds = true;
        // The first decode reads only the size and the second decodes with the computed sample; an
        // undecodable file gives null and leaves the counter untouched.
        BitmapFactory.decodeFile(getFilePath(key), opts);
        opts.inSampleSize = BitmapLoader.roundedSampleSize(opts, -1, maxSize);
        opts.inJustDecodeBounds = false;
        bitmap = BitmapFactory.decodeFile(getFilePath(key), opts);

        if (bitmap != null) {
            synchronized (usageCounts) {
            Integer usageCount = usageCounts.get(key);
            if (usageCount == null) {
                usageCount = 0;
            }

            // Example with maxUses 3: put sets 1 and the first get makes it 2. The second get sees
            // 2 + 1 < 3 as false, hands the bitmap to fallback and removes the counter. With
            // maxUses 1 the first get hands it off. With no fallback the counter just keeps
            // growing.
            if ((usageCount + 1 < maxUses) || (fallback == null)) {
                usageCounts.put(key, usageCount + 1);
            } else {
                fallback.put(key, bitmap);
                usageCounts.remove(key);
            }
            }
        }
        return bitmap;
    }


    public DiskImageCache setMaxUses(int maxUses) {
        this.maxUses = maxUses;
        return this;
    }

    public DiskImageCache setMaxSize(int maxSize) {
        this.maxSize = maxSize;
        return this;
    }

    /**
     * Only later calls use the new directory; files written under the old one are not moved.
     */
    public DiskImageCache setDirectory(String directory) {
        this.directory = directory;
        return this;
    }
}
