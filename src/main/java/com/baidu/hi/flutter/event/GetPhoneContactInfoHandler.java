/*
 * Maps a JSON array of phone numbers to the names of matching local phone contacts. Each number
 * that PhoneContactManager finds yields a {phone, name} map, and numbers without a contact are
 * skipped. A parse or lookup error is logged and ends the loop, so the returned list holds
 * whatever matched before the failure.
 */
package com.baidu.hi.flutter.event;

import androidx.annotation.Nullable;

import com.baidu.hi.entity.PhoneContact;
import com.baidu.hi.flutter.base.Pigeon;
import com.baidu.hi.logic.PhoneContactManager;
import com.baidu.hi.utils.LogUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;

public class GetPhoneContactInfoHandler implements FlutterEventHandler {
    public static final String TAG = "GetPhoneContactInfoHandler";

    @Nullable
    @Override
    public Object handleSync(String params) {
        final List<Map<String, Object>> resultJson = new ArrayList<>();
        try {
            // Uses org.json instead of fastjson, so a malformed payload throws JSONException,
            // which is caught below and leaves an empty list. Example: ["123","456"] with only 456
            // saved returns [{phone:"456", name:...}].
            JSONArray jsonArray = new JSONArray(params);
            for (int i = 0; i < jsonArray.length(); i++) {
                String phoneNumber = jsonArray.getString(i);
                PhoneContact phoneContact = PhoneContactManager.getInstance().findContact(phoneNumber);
                if (phoneContact != null) {
                    Map<String, Object> result = new HashMap<>();
                    result.put("phone", phoneNumber);
                    result.put("name", phoneContact.getName());
                    resultJson.add(result);
                }
            }
        } catch (Exception ex) {
            LogUtil.w(TAG, "", ex);
        }

        return resultJson;
    }

    @Override
    public boolean handleAsync(String params, Pigeon.ApiResult result) {
        return EventHandlerDefaults.handleAsyncDefault(this, params, result);
    }
}
