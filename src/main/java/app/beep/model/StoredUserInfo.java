/*
 * Persistable copy of a native user record and its per-app key records, converted both ways
 * between the JNI types and JSON text. fromUserInfo builds it from a BIBPUserInfo and, when the
 * manager already holds a stored user, keeps the larger sign counter for each appId; toUserInfo
 * rebuilds the JNI objects. toJson and fromJson give the string form, with each StoredRecord
 * written as its own JSON string inside a records array. The key names written by each toJson must
 * match those read by the paired fromJson for a value to survive a round trip.
 */
package app.beep.model;

import com.baidu.bpit.beepjni.BIBPPrivateRecord;
import com.baidu.bpit.beepjni.BIBPPrivateRecordVector;
import com.baidu.bpit.beepjni.BIBPUserInfo;
import com.baidu.hi.beep.inneruse.BPInnerManager;
import com.baidu.hi.beep.inneruse.BeepLogUtil;
import com.baidu.hi.utils.LogUtil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class StoredUserInfo {

    /**
     * Log tag shared with StoredRecord's parsing and writing.
     */
    public final static String TAG = "BPUserInfo";

    /**
     * String fields start as empty strings rather than null, and fromJson also yields empty
     * strings for absent keys through optString.
     */
    public String userId = "";
    public String deviceId = "";
    public String facetId = "";
    public String tlsData = "";
    public String gesture = "";
    public String encryptedUrl = "";
    public String encUrlSalt = "";
    /**
     * originalUrl is copied to and from the JNI object but is not among the keys toJson writes or
     * fromJson reads.
     */
    public String originalUrl = "";

    /**
     * Stays null until setRecords, fromUserInfo or fromJson assigns it; toJson and toUserInfo call
     * size() on it directly, so it must be set before them.
     */
    public List<StoredRecord> records;

    /**
     * One app's key entry; its JSON keys differ from the field names (AAId, AATouchID,
     * encPrivateKeyString), so a renamed key must be changed in both toJson and fromJson.
     */
    public static class StoredRecord{
        public String facetId;
        public String aaId;
        public String aaTouchId;
        public String appId;
        public String salt;
        public String keyId;
        public String encPrivateKey;
        /**
         * Counters start at 0, and fromJson also stores 0 when a key is absent.
         */
        public int regCount = 0;
        public int signCount = 0;

        public StoredRecord(String facetId,String aaId,String aaTouchId,String appId,
                            String salt,String keyId,String encPrivateKey,int regCount,int signCount){
            this.facetId = facetId;
            this.aaId = aaId;
            this.aaTouchId = aaTouchId;
            this.appId = appId;
            this.salt = salt;
            this.keyId = keyId;
            this.encPrivateKey = encPrivateKey;
            this.regCount = regCount;
            this.signCount = signCount;
        }


        /**
         * Leaves every string field null until fromJson fills them.
         */
        public StoredRecord(){
        }


        public static StoredRecord fromJson(String json){
            // Stays null when the text is not a JSON object, which the caller must check;
            // StoredUserInfo.fromJson drops such entries.
            StoredRecord record = null;
            try{
                final JSONObject jo = new JSONObject(json);
                record = new StoredRecord();
                // optString gives an empty string for an absent key, so a partial object still
                // yields a record.
                record.aaId= jo.optString("AAId");
                record.aaTouchId = jo.optString("AATouchID");
                record.appId = jo.optString("appId");
                record.keyId = jo.optString("keyId");
                record.salt = jo.optString("salt");
                record.facetId = jo.optString("facetId");
                record.encPrivateKey = jo.optString("encPrivateKeyString");
                record.regCount = jo.optInt("regCount");
                record.signCount = jo.optInt("signCount");
               LogUtil.d("SigCount","parseJson: appid: "+record.appId+" SigCount:"+record.signCount);
            }catch (JSONException jex){
                LogUtil.e(TAG, "", jex);
            }
            return record;
        }

        public String toJson(){
            // put with a null value removes the key rather than storing it, so a null field is
            // left out and reads back as an empty string in fromJson.
            JSONObject jo = new JSONObject();
            try{
                jo.put("facetId",facetId);
                jo.put("AAId",aaId);
                jo.put("AATouchID",aaTouchId);
                jo.put("appId",appId);
                jo.put("salt",salt);
                jo.put("keyId",keyId);
                jo.put("encPrivateKeyString",encPrivateKey);
                jo.put("regCount",regCount);
                jo.put("signCount",signCount);
                return  jo.toString();
            }catch (JSONException jex){
                LogUtil.e(TAG, "", jex);
                // Failure gives an empty string, not null; StoredRecord.fromJson then returns null
                // for it and the record is dropped on reading.
                return "";
            }
        }

        public String getAaId() {
            return aaId;
        }

        public String getAaTouchId() {
            return aaTouchId;
        }

        public String getAppId() {
            return appId;
        }

        public String getEncPrivateKey() {
            return encPrivateKey;
        }

        public String getFacetId() {
            return facetId;
        }

        public String getKeyId() {
            return keyId;
        }

        public int getRegCount() {
            return regCount;
        }

        public String getSalt() {
            return salt;
        }

        public int getSignCount() {
            return signCount;
        }

        public void setAaId(String aaId) {
            this.aaId = aaId;
        }

        public void setAaTouchId(String aaTouchId) {
            this.aaTouchId = aaTouchId;
        }

        public void setAppId(String appId) {
            this.appId = appId;
        }

        public void setEncPrivateKey(String encPrivateKey) {
            this.encPrivateKey = encPrivateKey;
        }

        public void setFacetId(String facetId) {
            this.facetId = facetId;
        }

        public void setKeyId(String keyId) {
            this.keyId = keyId;
        }

        public void setRegCount(int regCount) {
            this.regCount = regCount;
        }

        public void setSalt(String salt) {
            this.salt = salt;
        }

        public void setSignCount(int signCount) {
            this.signCount = signCount;
        }
    }//StoredRecord



    /**
     * Copies a native user into storage form, taking each record's sign counter from the native
     * side unless the stored record with the same appId holds a larger one.
     */
    public static StoredUserInfo fromUserInfo(BIBPUserInfo cUserInfo){
        // Read first so earlier counters can be compared; when it is null the native counters are
        // used as they are.
        final StoredUserInfo oldUserInfo = BPInnerManager.instance().getCurrentStoredUserInfo();
        StoredUserInfo stored = new StoredUserInfo();
        stored.setUserId(cUserInfo.getUserId());
        stored.setDeviceId(cUserInfo.getDeviceID());
        stored.setFacetId(cUserInfo.getFacetID());
        stored.setGesture(cUserInfo.getGesture());
        stored.setTlsData(cUserInfo.getTlsData());
        stored.setOriginalUrl(cUserInfo.getOriginalUrl());
        stored.setEncUrlSalt(cUserInfo.getEncUrlSalt());
        stored.setEncryptedUrl(cUserInfo.getEncryptedUrl());

        List<StoredRecord> stdRecords = new ArrayList<StoredRecord>();
        for(int i=0;i<cUserInfo.getRecords().size();i++){
            final BIBPPrivateRecord cRecord = cUserInfo.getRecords().get(i);
            // Example: native 3 and stored 7 give 7; native 9 and stored 7 give 9.
            int signCount = cRecord.getSignCount();
            if(oldUserInfo!=null){
                // Every stored record with a matching appId is compared with the native value, so
                // if several exceed it, the last one checked sets the counter.
                for(StoredRecord old : oldUserInfo.getRecords()){
                    if(old.getAppId().equals(cRecord.getAppid())){
                        if(old.getSignCount()>cRecord.getSignCount()){
                            BeepLogUtil.writeLog("wa!",
                                "old > new: appId:" + cRecord.getAppid()
                                + " new:" + cRecord.getSignCount()
                                + " old:" + old.getSignCount());
                            signCount = old.getSignCount();
                        }
                    }
                }
            }
            // Logs the native counter, before any raise taken from the stored copy.
            LogUtil.d("SigCount","CUserInfo2JavaUserInfo: appId:"+cRecord.getAppid()+ " SigCount:"+cRecord.getSignCount());
            // Only the sign counter can come from the old record; regCount and all other fields
            // come from the native record.
            StoredRecord record = new StoredRecord(
                    cRecord.getFacetID()
                    ,cRecord.getAAID()
                    ,cRecord.getAATouchID()
                    ,cRecord.getAppid()
                    ,cRecord.getSalt()
                    ,cRecord.getKeyId()
                    ,cRecord.getEncPrivateKeyString()
                    ,cRecord.getRegCount()
                    ,signCount);
            stdRecords.add(record);
        }

        stored.setRecords(stdRecords);
        return stored;
    }

    /**
     * Rebuilds the native user from these fields, including originalUrl, with one native record
     * per stored record.
     */
    public BIBPUserInfo toUserInfo(){
        BIBPUserInfo oUser = new BIBPUserInfo();
        oUser.setUserId(this.userId);
        oUser.setDeviceID(this.deviceId);
        oUser.setFacetID(this.facetId);
        oUser.setTlsData(this.tlsData);
        oUser.setGesture(this.gesture);

        oUser.setEncryptedUrl(this.encryptedUrl);
        oUser.setEncUrlSalt(this.encUrlSalt);
        oUser.setOriginalUrl(this.originalUrl);
        // One BIBPPrivateRecord instance is used throughout: its fields are set from each stored
        // record in turn before it is passed to add.
        BIBPPrivateRecord record = new BIBPPrivateRecord();
        final BIBPPrivateRecordVector recordVector = new BIBPPrivateRecordVector(this.records.size(), record);
        // clear() empties the vector before the loop, so its entries come only from add.
        recordVector.clear();
        for(int i=0;i<this.records.size();i++){
            record.setFacetID(this.records.get(i).facetId);
            record.setAAID(this.records.get(i).aaId);
            record.setAATouchID(this.records.get(i).aaTouchId);
            record.setAppid(this.records.get(i).appId);
            record.setEncPrivateKeyString(this.records.get(i).encPrivateKey);
            record.setSalt(this.records.get(i).salt);
            record.setKeyId(this.records.get(i).keyId);
            record.setRegCount(this.records.get(i).regCount);
            record.setSignCount(this.records.get(i).signCount);
            recordVector.add(record);
        }

        oUser.setRecords(recordVector);
        return oUser;
    }

    /**
     * Writes the user fields and a records array whose elements are each record's toJson string,
     * not nested objects.
     */
    public String toJson(){
        JSONObject jo = new JSONObject();
        try {
            jo.put("userId",userId);
            jo.put("deviceId",deviceId);
            jo.put("facetId",facetId);
            jo.put("tlsData",tlsData);

            jo.put("encryptedUrl",encryptedUrl);
            jo.put("encUrlSalt",encUrlSalt);
            jo.put("gesture",gesture);

            JSONArray ja = new JSONArray();
            for(int i=0;i<records.size();i++){
               ja.put(records.get(i).toJson());
            }
            jo.put("records",ja);
        }catch (JSONException jex){
            LogUtil.e(TAG, "", jex);
            // Any put failure makes the whole result an empty string, not null; fromJson returns
            // null for that string.
            return "";
        }
        return jo.toString();

    }

    /**
     * Returns null for text that is not a JSON object or that lacks a records array, since
     * getJSONArray throws where the opt getters fall back to defaults.
     */
    public static StoredUserInfo fromJson(String json){
        try {
            StoredUserInfo user = new StoredUserInfo();
            JSONObject jo = new JSONObject(json);
            user.userId = jo.optString("userId");
            user.deviceId = jo.optString("deviceId");
            user.facetId = jo.optString("facetId");
            user.tlsData = jo.optString("tlsData");
            user.gesture = jo.optString("gesture");
            user.userId = jo.optString("userId");
            user.encryptedUrl = jo.optString("encryptedUrl");
            user.encUrlSalt = jo.optString("encUrlSalt");

            JSONArray ja = jo.getJSONArray("records");
            user.records = new ArrayList<StoredRecord>();

            int i;

            for(i=0;i<ja.length();i++){
                // Each element is read as text and parsed as a record; elements that fail are
                // skipped, so the list can be shorter than the array.
                StoredRecord sr = StoredRecord.fromJson(ja.optString(i));
                if(sr!=null){
                    user.records.add(sr);
                }
            }
            return user;
        }catch (JSONException jex){
            LogUtil.e(TAG, "", jex);
        }
        return null;
    }

    public String getDeviceId() {
        return deviceId;
    }

    public String getEncUrlSalt() {
        return encUrlSalt;
    }

    public String getEncryptedUrl() {
        return encryptedUrl;
    }

    public String getFacetId() {
        return facetId;
    }

    public String getGesture() {
        return gesture;
    }

    public String getOriginalUrl() {
        return originalUrl;
    }

    /**
     * Returns the live list, not a copy; fromUserInfo reads it on the manager's current user.
     */
    public List<StoredRecord> getRecords() {
        return records;
    }

    public String getTlsData() {
        return tlsData;
    }

    public String getUserId() {
        return userId;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    public void setEncUrlSalt(String encUrlSalt) {
        this.encUrlSalt = encUrlSalt;
    }

    public void setEncryptedUrl(String encryptedUrl) {
        this.encryptedUrl = encryptedUrl;
    }

    public void setFacetId(String facetId) {
        this.facetId = facetId;
    }

    public void setGesture(String gesture) {
        this.gesture = gesture;
    }

    public void setOriginalUrl(String originalUrl) {
        this.originalUrl = originalUrl;
    }

    public void setRecords(List<StoredRecord> records) {
        this.records = records;
    }

    public void setTlsData(String tlsData) {
        this.tlsData = tlsData;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }
}
