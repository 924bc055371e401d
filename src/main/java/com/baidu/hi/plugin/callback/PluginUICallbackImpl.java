/*
 * Turns a plugin's command list, given as a JSON array of objects with "name", "package" and
 * "method" keys, into menu commands owned by packageName. Entries missing any of the three values,
 * or holding an empty one, are skipped. parseCmdList collects every valid entry. parseDefaultCmd
 * returns only the first valid entry. Clicking a built command invokes the named method of the
 * target package through PluginInvoker, using the application context from PluginManager rather
 * than the context passed in.
 */
package com.baidu.hi.plugin.callback;

import android.content.Context;
import android.text.TextUtils;

import com.baidu.hi.utils.LogUtil;
import com.baidu.searchbox.aps.base.PluginManager;
import com.baidu.searchbox.aps.center.callback.UICallback;
import com.baidu.searchbox.plugin.api.PluginInvoker;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PluginUICallbackImpl extends UICallback {
    private static final String TAG = "PluginUICallbackImpl";

    @Override
    public List<CommonCmd> parseCmdList(Context context, String packageName, String cmdList) {
        LogUtil.APSD(TAG, "--- PluginUICallbackImpl.parseCmdList ---");
        // Always returns a list, never null. A null or empty cmdList leaves it empty.
        final List<CommonCmd> result = new ArrayList<CommonCmd>();
        if (!TextUtils.isEmpty(cmdList)) {
            try {
                // JSON that is not an array throws here, and the empty list is returned.
                final JSONArray array = new JSONArray(cmdList);
                if (array != null) {
                    int len = array.length();
                    for (int i = 0; i < len; i++) {
                        // Throws JSONException if an element is not an object. Commands added
                        // before that element stay in the returned list. For example,
                        // [{"name":"A","package":"p","method":"m"}, 5] yields a list with only
                        // command A.
                        final JSONObject object = array.getJSONObject(i);
                        if (object != null) {
                            // optString gives "" for a missing key, so the emptiness check below
                            // also filters out absent keys.
                            final String name = object.optString("name");
                            final String pkg = object.optString("package");
                            final String method = object.optString("method");
                            if (!TextUtils.isEmpty(name) && !TextUtils.isEmpty(pkg) && !TextUtils.isEmpty(method)) {
                                // The command belongs to packageName, the plugin that supplied the
                                // list. The click target is pkg, which may be a different plugin.
                                final CommonCmd cmd = new CommonCmd(packageName);
                                cmd.name = name;
                                cmd.listener = new CommonCmd.OnClickListener() {
                                    @Override
                                    public void onClick() {
                                        // pkg and method are captured final locals, so each
                                        // command keeps its own target. All other invocation
                                        // arguments are null.
                                        PluginInvoker.invokePlugin(PluginManager.getAppContext(), pkg, method, null, null, null, null);
                                    }
                                };
                                result.add(cmd);
                            }
                        }
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return result;
    }

    @Override
    public CommonCmd parseDefaultCmd(Context context, String packageName, String cmdList) {
        LogUtil.APSD(TAG, "--- PluginUICallbackImpl.parseDefaultCmd ---");
        // Uses the same parsing and filtering as parseCmdList but stops at the first valid entry.
        // For [{"name":"A"},{"name":"B","package":"p","method":"m"}], it returns command B.
        if (!TextUtils.isEmpty(cmdList)) {
            try {
                final JSONArray array = new JSONArray(cmdList);
                if (array != null) {
                    int len = array.length();
                    for (int i = 0; i < len; i++) {
                        final JSONObject object = array.getJSONObject(i);
                        if (object != null) {
                            final String name = object.optString("name");
                            final String pkg = object.optString("package");
                            final String method = object.optString("method");
                            if (!TextUtils.isEmpty(name) && !TextUtils.isEmpty(pkg) && !TextUtils.isEmpty(method)) {
                                final CommonCmd cmd = new CommonCmd(packageName);
                                cmd.name = name;
                                cmd.listener = new CommonCmd.OnClickListener() {
                                    @Override
                                    public void onClick() {
                                        PluginInvoker.invokePlugin(PluginManager.getAppContext(), pkg, method, null, null, null, null);
                                    }
                                };
                                // Returns immediately, so later entries are never examined, even
                                // if they are malformed.
                                return cmd;
                            }
                        }
                    }
                }
            } catch (JSONException e) {
                // On malformed JSON the method falls through and returns null, even if a valid
                // entry came earlier in the text.
                e.printStackTrace();
            }
        }
        // Also returned for an empty string or an array with no entry that has all three values.
        return null;
    }
}
