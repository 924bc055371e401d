/*
 * Holds gesture-lock and log-upload settings with built-in defaults, filled from a JSON string by
 * fromJson; helpers turn the time fields into milliseconds and the int flags into booleans.
 */
package app.beep.model;

import com.baidu.hi.utils.LogUtil;

import org.json.JSONException;
import org.json.JSONObject;

public class GestureConfig {
    
    public int miniNum = 4;
    public int retryNum = 5;
    public int lockTime = 10;
    public int maxRetry = 15;
    public int expireDate = 0;
    public int authExpireTime = 30;
    public int logUpload = 1;
    public int logUploadDirect = 0;

    public GestureConfig(){
        
    }

    /**
     * Seconds to milliseconds: the default 30 gives 30000.
     */
    public int authExpireMillis() {

        return authExpireTime*1000;
    }

    /**
     * lockTime counts minutes: the default 10 gives 10*60*1000 = 600000.
     */
    public int lockMillis(){
        return lockTime*60*1000;
    }

    public static GestureConfig fromJson(String json){
        GestureConfig config = new GestureConfig();
        try {
            // Malformed JSON is logged and the defaults are kept; valid JSON missing a key sets
            // that field to 0 through optInt, not to its default.
            JSONObject jo = new JSONObject(json);
            config.miniNum = jo.optInt("gestMiniNum");
            config.retryNum = jo.optInt("gestRetryNum");
            config.lockTime = jo.optInt("gestLockTime");
            config.maxRetry = jo.optInt("gestMaxRetry");
            config.expireDate = jo.optInt("gestExpireDate");

            config.authExpireTime = jo.optInt("authExpireTime");
            config.logUpload = jo.optInt("logUpload");
            config.logUploadDirect = jo.optInt("logUploadDirect");
        }
        catch (JSONException jex){
            LogUtil.e("PullConfig", "", jex);
        }
        return config;
    }

    public boolean isLogUpload() {
        return logUpload != 0;
    }

    public boolean isLogUploadDirect() {
        return logUploadDirect != 0;
    }

}
