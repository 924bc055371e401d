/*
 * Turns the server's session config JSON into the config handed to the core, through one shared
 * instance. buildSessionConfig parses the original text and adds the client IM version. It then
 * replaces the host list, either with the debug server or with names and ports passed through a
 * HostReplacement. Finally it writes the current log levels into the debug section and returns the
 * serialized JSON, or null.
 */
package com.baidu.hi.push.elveren;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;

import androidx.annotation.Nullable;

import com.baidu.hi.elveren.ElveRenEnv;
import com.baidu.hi.push.util.DebugConfig;
import com.baidu.hi.push.util.HostReplacement;
import com.baidu.hi.push.util.LogUtil2;
import com.baidu.hi.push.util.PackageUtil;

import java.util.LinkedHashSet;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 应用层的HiCore配置信息的生成和管理
 */

public class ElveRenConfig {

   public static final String TAG = "ElveRenConfig";
   private static final ElveRenConfig INSTANCE = new ElveRenConfig();

   public static ElveRenConfig getInstance() {
      return INSTANCE;
   }

   /**
    * Hands the server's elveren config to the running core, as ElveRenManager.setStaticConfig does;
    * null or empty (the node removed) leaves the core's config as it is.
    */
   public void applyConfig(@Nullable String config) {
      ElveRenEnv env = ElveRenManager.env;
      if (env != null && !TextUtils.isEmpty(config)) {
         env.config(config);
      }
   }
   /**
     * 配置下载成功,返回配置信息json
     * @param context 上下文环境
     * @param originalConfig 初次的配置信息
     * @param hostReplacement 要替换的host信息
     * @return 生成的hicroe配置文件
     */
    public String buildSessionConfig(@Nullable Context context, @Nullable String originalConfig,
                                           @Nullable HostReplacement hostReplacement) {
        // The IM version needs a context, so a null context or a null or empty config returns null
        // before any parsing.
        if (context == null) {
            return null;
        }
        if (originalConfig == null || originalConfig.length() == 0) {
            return null;
        }

        // Stays null only if parsing fails. A later JSONException, such as a missing "client",
        // "host" or "debug" object, is only logged, and the object as edited so far is still
        // returned.
        JSONObject jsonObject = null;
        try {
            jsonObject = new JSONObject(originalConfig);
            // Add client IM version
            JSONObject clientEntry = jsonObject.getJSONObject("client");
            clientEntry.put("imversion", PackageUtil.getImVersion(context));

            // Debug mode replaces the whole host object with one name and one port, and drops
            // every other host field.
            if (DebugConfig.isEnabled()) {
                // Debugging enabled, construct "host" entry
                JSONObject hostEntry = new JSONObject();
                JSONArray nameEntries = new JSONArray();
                nameEntries.put(DebugConfig.getServerUrl());
                hostEntry.put("host_name", nameEntries);
                JSONArray portEntries = new JSONArray();
                portEntries.put(DebugConfig.getServerPort());
                hostEntry.put("host_port", portEntries);

                jsonObject.put("host", hostEntry);
            } else {
                // Otherwise, run host resolver if enabled
                if (hostReplacement != null && hostReplacement.enabled) {
                    JSONObject hostEntry = jsonObject.getJSONObject("host");
                    hostEntry.remove("host_name_static");
                    JSONArray nameEntries = hostEntry.getJSONArray("host_name");
                    // The sets remove duplicates and keep first-seen order; names and ports are
                    // collected separately, and the original ports stay when none is explicit.
                    Set<String> newNames = new LinkedHashSet<>();
                    Set<Integer> newPorts = new LinkedHashSet<>();
                    for (int i = 0; i < nameEntries.length(); i++) {
                        String serverUrl = nameEntries.getString(i);
                        Uri uri = Uri.parse(hostReplacement.resolveUrl("http://" + serverUrl));
                        String newHost = uri.getHost();
                        if (newHost != null) {
                            newNames.add(newHost);
                        }
                        int newPort = uri.getPort();
                        if (newPort != -1) {
                            newPorts.add(newPort);
                        }
                    }
                    JSONArray newNameEntries = new JSONArray();
                    for (String str : newNames) {
                        newNameEntries.put(str);
                    }
                    // host_name is replaced even when no host resolved, which leaves an empty
                    // array.
                    hostEntry.put("host_name", newNameEntries);
                    // Remove legacy entry "host_name_p1"
                    hostEntry.remove("host_name_p1");
                    JSONArray newPortEntries = new JSONArray();
                    for (Integer port : newPorts) {
                        newPortEntries.put(port);
                    }
                    if (!newPorts.isEmpty()) {
                        hostEntry.put("host_port", newPortEntries);
                    }
                    jsonObject.put("host", hostEntry);
                }

            }

            // Log levels are written in both the debug path and the normal path.
            JSONObject debugEntry = jsonObject.getJSONObject("debug");
            debugEntry.put("logcatlevel", LogUtil2.getLogcatLevel());
            debugEntry.put("fileloglevel", LogUtil2.getMinLogLevel());
        } catch (JSONException e) {
            LogUtil2.errorWithThrowable(TAG, "GetElverenSessionConfig", e);
        }

        // An empty object also yields null. For example, "{}" throws at the missing "client" and
        // is then rejected here.
        if (jsonObject == null || jsonObject.length() <= 0) {
            // JSON parsing error
            return null;
        }

        return jsonObject.toString();
    }

}
