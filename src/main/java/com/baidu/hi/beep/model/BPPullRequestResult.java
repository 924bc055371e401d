/*
 * Parses a JSON array of pull requests into BPPullRequest entries, one per element in array order,
 * each holding action, app name, auth id and time. The static parser builds a fresh result and
 * fills its list through getRequests, so a caller gets either a fully built result or null. Both
 * classes are Serializable, so a whole result can be serialized.
 */
package com.baidu.hi.beep.model;

import com.baidu.hi.utils.LogUtil;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;

public class BPPullRequestResult implements Serializable {

    /**
     * One pulled entry; its fields hold the strings and time exactly as read from the JSON
     * element, without any check.
     */
    public static class BPPullRequest implements Serializable {
        private String action;

        private String appname;

        private String authid;

        private long time;

        public String getAction() {
            return action;
        }

        public String getAppname() {
            return appname;
        }

        public String getAuthid() {
            return authid;
        }

        public long getTime() {
            return time;
        }

        public void setAction(String action) {
            this.action = action;
        }

        public void setAppname(String appname) {
            this.appname = appname;
        }

        public void setAuthid(String authid) {
            this.authid = authid;
        }

        public void setTime(long time) {
            this.time = time;
        }
    }

    /**
     * Starts as an empty list so the parser can add to it directly; setRequests replaces it with
     * another list.
     */
    private List<BPPullRequest> requests = new ArrayList<>();

    /**
     * An empty array yields a result with an empty list, and a missing key gives "" for strings
     * and 0 for time; text that is not a JSON array, or an element that is not an object, throws
     * JSONException, which is logged and turned into a null return.
     */
    public static BPPullRequestResult parseJsonAndDeDup(String json) {
        try {
            JSONArray jsonArray = new JSONArray(json);
            BPPullRequestResult result = new BPPullRequestResult();
            for (int i = 0;i < jsonArray.length(); i++) {
                String authId = jsonArray.getJSONObject(i).optString("authId");
                BPPullRequest request = new BPPullRequest();
                request.setAuthid(authId);

                String action = jsonArray.getJSONObject(i).optString("action");
                request.setAction(action);

                String appname = jsonArray.getJSONObject(i).optString("appName");
                request.setAppname(appname);

                long time = jsonArray.getJSONObject(i).optLong("time", 0);
                request.setTime(time);

                result.getRequests().add(request);
            }
            return result;
        } catch (JSONException e) {
            LogUtil.e("BPPullRequestResult", "", e);
            return null;
        }

    }

    public List<BPPullRequest> getRequests() {
        return requests;
    }

    public void setRequests(List<BPPullRequest> requests) {
        this.requests = requests;
    }
}
