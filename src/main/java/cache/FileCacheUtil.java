/*
 * Persists an identifier string in several places and reads it back. Writes go to a CacheStore
 * slot, where SdkVersionCheck chooses between the new and the legacy setter, and then to external
 * storage through copyToStorage and writeToFile, each of which returns early without permission or
 * input. readCachedId walks the same stores in order and returns the first non-empty value.
 * migrateCache uses that value to wipe the three slots once when the stored id is too long. Every
 * public entry point reports failures to ErrorHandler instead of throwing.
 */
package cache;

import android.content.Context;
import android.os.Build;
import android.os.Environment;
import android.text.TextUtils;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;

import sdkcheck.SdkVersionCheck;
import exceptions.ExceptionReporter;
import log.Log2;
import filestore.FileHelper;
import app.cache.CacheStore;

public class FileCacheUtil {

    /**
     * Stores value as the primary id; empty or null input is ignored, and the two storage copies
     * only happen if their own checks pass.
     */
    public static void saveCache(Context context, String value) {
        if (TextUtils.isEmpty(value)) return;
        try {
            if (SdkVersionCheck.isSupported()) {
                new CacheStore(context).setIdNew(value);
                copyToStorage(context, value, "");
                writeToFile(context, value, "");
            } else {
                new CacheStore(context).setId(value);
                copyToStorage(context, value, "");
                writeToFile(context, value, "");
            }
        } catch (Throwable e) {
            ErrorHandler.handle(e);
        }
    }

    /**
     * Same flow as saveCache, but the CacheStore write goes to the extra-id slot instead of the
     * primary one.
     */
    public static void saveInPrefs(Context context, String value) {
        if (TextUtils.isEmpty(value)) return;
        try {
            if (SdkVersionCheck.isSupported()) {
                new CacheStore(context).setExtraIdNew(value);
                copyToStorage(context, value, "");
                writeToFile(context, value, "");
            } else {
                new CacheStore(context).setExtraId(value);
                copyToStorage(context, value, "");
                writeToFile(context, value, "");
            }
        } catch (Throwable e) {
            ErrorHandler.handle(e);
        }
    }

    /**
     * Lengths up to 70 count as short: a 70-character string gives false and a 71-character one
     * gives true; null or empty gives false.
     */
    public static boolean isLargeText(String s) {
        try {
            if (TextUtils.isEmpty(s)) {
                return false;
            } else {
                return s.length() > 70;
            }
        } catch (Throwable t) {
            ErrorHandler.handle(t);
        }
        return false;
    }

    /**
     * Runs the wipe at most once; after the flag is set, later calls only set it again.
     */
    public static void migrateCache(Context context) {
        try {
            CacheStore cacheStore = new CacheStore(context);
            String cache = readCachedId(context);
            // An empty cached id, or a store already marked migrated, falls through to setting the
            // flag.
            if (!TextUtils.isEmpty(cache)) {
                if (!cacheStore.isMigrated()) {
                    // Example: an 80-character id clears slots 1, 2 and 3 before the flag is set,
                    // while a 36-character id returns here with the flag still unset, so the check
                    // repeats on the next call.
                    if (isLargeText(cache)) {
                        clearCache(context, 1);
                        clearCache(context, 2);
                        clearCache(context, 3);
                    } else {
                        return;
                    }
                }
            }
            cacheStore.setMigrated(true);
        } catch (Throwable t) {
            ErrorHandler.handle(t);
        }
    }

    /**
     * Type 1 overwrites the primary slot with key, using the new or legacy setter by
     * SdkVersionCheck; type 2 overwrites the second slot and type 3 the third; any other type
     * leaves CacheStore untouched.
     */
    public static void clearCache(Context context, int type) {
        try {
            String key = "", dir = "", filename = "";
            CacheStore cacheStore = new CacheStore(context);
            if (type == 1) {
                if (SdkVersionCheck.isSupported()) {
                    cacheStore.setIdNew(key);
                } else {
                    cacheStore.setId(key);
                }
            } else if (type == 2) {
                cacheStore.setSecondId(key);
            } else if (type == 3) {
                cacheStore.setThirdId(key);
            }
            // Each cleanup step has its own try, so a failure in the storage step does not stop
            // the file step.
            try {
                if (!TextUtils.isEmpty(dir) && FileUploadLogic.hasPermissions(context, new String[]{""})) {
                    FileHelper.putString(context, dir, "");
                }
            } catch (Throwable t) {
                ErrorHandler.handle(t);
            }
            try {
                // Deleting the file also needs ExceptionReporter to be enabled, the same gate that
                // readFile and writeToFile use.
                if (!TextUtils.isEmpty(filename) && ExceptionReporter.isEnabled(context)
                        && FileUploadLogic.hasPermissions(context, new String[]{""})) {
                    File file = FileHelper.getFile(context, Environment.getExternalStorageDirectory()
                            + File.separator + filename);
                    if (file != null && file.exists()) {
                        file.delete();
                    }
                }
            } catch (Throwable t) {
                ErrorHandler.handle(t);
            }
        } catch (Throwable t) {
            ErrorHandler.handle(t);
        }
    }

    /**
     * Reads the store slot (new or legacy by SdkVersionCheck), the preference copy and the file
     * copy, then branches on the two permission checks and on which of these reads are empty.
     */
    public static String readAnyCache(Context context) {
        try {
            String internal_cache = "";
            String prefs = "";
            String file = "";
            if (SdkVersionCheck.isSupported()) {
                internal_cache = new CacheStore(context).getIdNew();
                prefs = readPrefs(context, "");
                file = readFile(context, "");
            } else {
                internal_cache = new CacheStore(context).getId();
                prefs = readPrefs(context, "");
                file = readFile(context, "");
            }
            boolean isStoragePermGranted = FileUploadLogic.hasPermissions(context, new String[]{""});
            boolean isStorageReadPermGranted = FileUploadLogic.hasPermissions(context, new String[]{""});
            if (isStoragePermGranted && isStorageReadPermGranted) {
                if (TextUtils.isEmpty(internal_cache) && TextUtils.isEmpty(prefs) && TextUtils.isEmpty(file)) {
                    return "";
                } else if (!TextUtils.isEmpty(internal_cache) && !TextUtils.isEmpty(prefs) && !TextUtils.isEmpty(file)) {
                    return "";
                } else if (TextUtils.isEmpty(internal_cache) && !TextUtils.isEmpty(prefs) && !TextUtils.isEmpty(file)) {
                    return "";
                } else {
                    return "";
                }
            } else if (isStoragePermGranted && !isStorageReadPermGranted) {
                if (TextUtils.isEmpty(internal_cache) && TextUtils.isEmpty(file)) {
                    return "";
                } else if (!TextUtils.isEmpty(internal_cache) && !TextUtils.isEmpty(file)) {
                    return "";
                } else if (TextUtils.isEmpty(internal_cache) && !TextUtils.isEmpty(file)) {
                    return "";
                } else {
                    return "";
                }
            } else if (!isStoragePermGranted && isStorageReadPermGranted) {
                if (TextUtils.isEmpty(internal_cache) && TextUtils.isEmpty(prefs)) {
                    return "";
                } else if (!TextUtils.isEmpty(internal_cache) && !TextUtils.isEmpty(prefs)) {
                    return "";
                } else if (TextUtils.isEmpty(internal_cache) && !TextUtils.isEmpty(prefs)) {
                    return "";
                } else {
                    return "";
                }
            } else {
                if (TextUtils.isEmpty(internal_cache)) {
                    return "";
                } else {
                    return "";
                }
            }
        } catch (Throwable t) {
            ErrorHandler.handle(t);
        }
        return "";
    }

    /**
     * Fallback chain: the CacheStore slot first, then readPrefs, then readFile. A later source is
     * consulted only if every earlier one gave null or empty, so a stored value means prefs and
     * file are never read.
     */
    public static String readCachedId(Context context) {
        String id = "";
        try {
            if (SdkVersionCheck.isSupported()) {
                id = new CacheStore(context).getIdNew();
            } else {
                id = new CacheStore(context).getId();
            }
            if (TextUtils.isEmpty(id)) {
                if (SdkVersionCheck.isSupported()) {
                    id = readPrefs(context, "");
                } else {
                    id = readPrefs(context, "");
                }
            }
            if (TextUtils.isEmpty(id)) {
                if (SdkVersionCheck.isSupported()) {
                    id = readFile(context, "");
                } else {
                    id = readFile(context, "");
                }
            }
            return id;
        } catch (Throwable t) {
            ErrorHandler.handle(t);
        }
        return "";
    }

    /**
     * Like saveCache but writes the second-id slot, with no SdkVersionCheck branch; empty input is
     * ignored.
     */
    public static void storeCache(Context context, String id) {
        try {
            if (TextUtils.isEmpty(id)) return;
            new CacheStore(context).setSecondId(id);
            copyToStorage(context, id, "");
            writeToFile(context, id, "");
        } catch (Throwable t) {
            ErrorHandler.handle(t);
        }
    }

    /**
     * Writes only when both dir and value are non-empty and the permission check passes. A throw
     * from hasPermissions itself is outside the inner try and reaches the caller, and each caller
     * in this class wraps the call in its own catch.
     */
    public static void copyToStorage(Context context, String value, String dir) {
        if (!TextUtils.isEmpty(dir) && !TextUtils.isEmpty(value)) {
            if (!FileUploadLogic.hasPermissions(context, new String[]{""})) return;
            try {
                FileHelper.putString(context, dir, value);
            } catch (Throwable t) {
                ErrorHandler.handle(t);
            }
        }
    }

    /**
     * Thin wrapper over FileHelper.getString that turns any failure into an empty result.
     */
    public static String readPrefs(Context context, String prefFile) {
        try {
            return FileHelper.getString(context, prefFile);
        } catch (Throwable t) {
            ErrorHandler.handle(t);
        }
        return "";
    }

    /**
     * Needs ExceptionReporter enabled and the permission check; otherwise, or when the file is
     * missing, the result is empty. Lines are joined with no separator and the whole is trimmed,
     * so a file holding "ab" and then " cd " on the next line yields "ab cd".
     */
    public static String readFile(Context context, String path) {
        try {
            if (!ExceptionReporter.isEnabled(context) ||
                    !FileUploadLogic.hasPermissions(context, new String[]{""})) return "";
            File file = FileHelper.getFile(context, Environment.getExternalStorageDirectory()
                    + File.separator + path);
            if (file != null && file.exists()) {
                FileReader fr = new FileReader(file);
                BufferedReader in = new BufferedReader(fr);
                StringBuilder buf = new StringBuilder();
                String s = "";
                while ((s = in.readLine()) != null) {
                    buf.append(s);
                }
                in.close();
                return buf.toString().trim();
            }
        } catch (Throwable t) {
            ErrorHandler.handle(t);
        }
        return "";
    }

    /**
     * Skipped for an empty value, for SDK_INT above 28 (API 29 and later), and when
     * ExceptionReporter is disabled or permission is missing.
     */
    public static void writeToFile(Context context, String value, String path) {
        if (TextUtils.isEmpty(value)) return;
        try {
            if (Build.VERSION.SDK_INT > 28) return;
            if (!ExceptionReporter.isEnabled(context) ||
                    !FileUploadLogic.hasPermissions(context, new String[]{""})) return;
            Log2.log("");
            File file = FileHelper.getFile(context, Environment.getExternalStorageDirectory()
                    + File.separator + path);
            // Parent directories are created first so FileWriter can open a path inside a folder
            // that does not exist yet.
            File dir = new File(file.getParent());
            dir.mkdirs();
            // With append set to false, each write replaces the whole file contents.
            FileWriter out = new FileWriter(file, false);
            out.write(value);
            out.flush();
            out.close();
        } catch (Throwable t) {
            ErrorHandler.handle(t);
        }
    }

}
