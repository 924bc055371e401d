package com.baidu.hi.eapp.logic;

import android.text.TextUtils;

import com.baidu.hi.utils.LogUtil;
import com.baidu.hi.utils.PreferenceStorageUtil;
import com.baidu.hi.utils.TaskExecutor;

import app.bos.client.HttpClient;
import app.bos.http.HttpHeader;
import app.dns.ServerUrls;
import bury.BuryConfig;
import net.HttpResponseHandler;

/**
 * Keeps the tutorial (guide and report point) configuration of the corp: fetched from
 * tutorialDataUrl and stored through PreferenceStorageUtil, keeping how often each point has
 * already been shown.
 */
public class TutorialManager {
    public static final String TAG = "TutorialManager";
    public static volatile TutorialManager instance;

    public static TutorialManager getInstance() {
        if (instance == null) {
            synchronized (TutorialManager.class) {
                if (instance == null) {
                    instance = new TutorialManager();
                }
            }
        }
        return instance;
    }

    /**
     * Fetches the configuration when the user belongs to an authenticated corp.
     */
    public void syncIfCorp() {
        if (!CorpLogic.getInstance().isCorpManager()) {
            return;
        }
        String url = ServerUrls.getInstance().tutorialDataUrl;
        if (TextUtils.isEmpty(url)) {
            return;
        }
        HttpClient.getInstance().post(url, "{}", null, new HttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, HttpHeader[] headers, String response) {
                TaskExecutor.getInstance().execute(() -> apply(response));
            }

            @Override
            public void onFailure(int statusCode, HttpHeader[] headers, String response) {
                LogUtil.e(TAG, "sync fail code:" + statusCode);
            }
        });
    }

    /**
     * Stores a fetched configuration unless it equals the one held; the shown counts of points
     * that are kept carry over.
     */
    public final void apply(String response) {
        BuryConfig fresh;
        try {
            fresh = TextUtils.isEmpty(response) ? null : BuryConfig.parse(response);
        } catch (Exception e) {
            LogUtil.e(TAG, "parse", e);
            return;
        }
        if (fresh == null) {
            return;
        }
        BuryConfig held = PreferenceStorageUtil.getTutorialState();
        if (fresh.equals(held)) {
            return;
        }
        if (held != null && held.getPoints() != null) {
            for (BuryConfig.Point2 point : held.getPoints()) {
                if (point != null && point.buryId != null) {
                    fresh.updateFrequency(point.buryId, point.frequencyCurrent);
                }
            }
        }
        PreferenceStorageUtil.saveTutorialState(fresh);
    }
}
