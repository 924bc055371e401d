/*
 * Creates and persists an install identifier. On execute it loads a JSON cache file from provider
 * storage; if no identifier is stored, it Base32-encodes the UTF-8 bytes of a random UUID, passes
 * that with A50_KEY to DeviceIdProvider.buildSignedId, and records the time. IidCache holds these
 * fields, sets dirty from its setters, and writes the file only when dirty. Its load and save read
 * the outer storage field, so execute must assign storage first, and fetchId returns null until
 * execute has filled the cache.
 */
package identity;

import android.text.TextUtils;

import java.util.UUID;

import app.deviceid2.DeviceIdProvider;
import codec.Base32;
import codec.BitField;
import datastore.StorageManager;

import org.json.JSONObject;

public class IidProvider extends DeviceIdProvider {


    public static final boolean DEBUG = false;
    public static final String IID_KEY = "IID";
    public static final String A50_KEY = "A50";
    public StorageManager.Storage storage;
    public IidCache cache = new IidCache();

    public class IidCache {
        public static final String FILE_NAME = "cache.dat";

        public static final String KEY_FORM_ID = "form_id";

        public static final String KEY_FLAGS = "flags";

        public static final String KEY_LAST_FE_TS = "lst_fe_ts";

        public static final String KEY_UUID = "uuid";

        public static final String KEY_FORM_VERSION = "c_form_ver";
        public static final int FORM_VERSION = 1;

        public long lastFeTs;

        public int formVersion;

        public String uuid;

        public String formId;

        public BitField flags;

        /**
         * Starts true, so the first save after construction writes the file even when load
         * succeeded and nothing changed; load never clears it.
         */
        public boolean dirty = true;

        public IidCache() {
            super();
            flags = new BitField();
        }

        public long getFlag(long mask) {
            return flags.getMasked(mask);
        }

        public String getFormId() {
            return formId;
        }

        public void updateFlag(long mask, long value) {
            if (flags.updateMasked(mask, value)) {
                dirty = true;
            }
        }

        /**
         * The reference check returns early when both values are null or are the same object.
         * Otherwise a null or unequal value replaces formId and marks the cache dirty.
         */
        public void setFormId(String newFormId) {
            if (newFormId == formId) {
                return;
            }
            if (newFormId == null || !newFormId.equals(formId)) {
                formId = newFormId;
                dirty = true;
            }
        }

        public String getUuid() {
            return uuid;
        }

        public void setLastFeTs(long val) {
            if (lastFeTs != val) {
                this.lastFeTs = val;
                this.dirty = true;
            }
        }

        public void setUuid(String val) {
            if (uuid == val) {
                return;
            }
            if (val == null || !val.equals(uuid)) {
                uuid = val;
                dirty = true;
            }
        }

        public long getLastFeTs() {
            return lastFeTs;
        }

        /**
         * Fields are assigned in order. If a later required key such as uuid is missing, the
         * exception is swallowed and false is returned, but formId, lastFeTs and formVersion keep
         * the values already read. A missing form_id gives an empty string rather than failing.
         */
        public boolean load() {
            String textValue = storage.readString(FILE_NAME, true);
            boolean success = false;
            if (!TextUtils.isEmpty(textValue)) {
                try {
                    JSONObject jo = new JSONObject(textValue);
                    formId = jo.optString(KEY_FORM_ID);
                    lastFeTs = jo.getLong(KEY_LAST_FE_TS);
                    formVersion = jo.getInt(KEY_FORM_VERSION);
                    uuid = jo.getString(KEY_UUID);
                    flags.set(jo.getLong(KEY_FLAGS));
                    success = true;
                } catch (Exception e) {
                    // 文件存储格式问题
                }
            }

            return success;
        }

        /**
         * Writes the FORM_VERSION constant rather than the loaded formVersion. Returns false when
         * nothing changed or the write fails; dirty stays true after a failure, so the next call
         * retries.
         */
        public boolean save() {
            if (dirty) {
                try {
                    JSONObject jo = new JSONObject();
                    jo.put(KEY_FORM_ID, formId);
                    jo.put(KEY_LAST_FE_TS, lastFeTs);
                    jo.put(KEY_FORM_VERSION, FORM_VERSION);
                    jo.put(KEY_FLAGS, flags.get());
                    jo.put(KEY_UUID, uuid);
                    storage.writeString(FILE_NAME, jo.toString(), true);
                    this.dirty = false;
                    return true;
                } catch (Exception e) {
                }
            }
            return false;
        }
    }

    public IidProvider() {
        super("iid");
    }

    @Override
    public String fetchId() {
        return cache.getFormId();
    }

    @Override
    public void execute(FetchOptions fo) {

        storage = storageManager.getStorage(getProviderId());
        // 读取缓存
        cache.load();

        // Runs on first use, or when the stored form_id was empty or could not be read. An
        // existing identifier is kept and is re-saved only if dirty.
        if (TextUtils.isEmpty(cache.getFormId())) {
            String uuid;
            String encode;
            String result;
            String pp = "ABCDEFGHIJKLMNOPQRSTUVWXYZ234567=";
            try {
                uuid = UUID.randomUUID().toString();
                cache.setUuid(uuid);
                Base32 ebe32 = new Base32(pp, false, false);
                byte[] sourceBytes = uuid.getBytes("UTF-8");
                encode = ebe32.encode(sourceBytes);
                result = DeviceIdProvider.buildSignedId(A50_KEY, encode);
                cache.setFormId(result);
            } catch (Exception e) {
            }
            // Runs even if generation threw, so the timestamp records the attempt while formId may
            // still be empty.
            cache.setLastFeTs(System.currentTimeMillis());
        }
        // 保存设备ID到缓存信息
        cache.save();
    }
}
