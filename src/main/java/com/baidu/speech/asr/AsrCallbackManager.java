/*
 * Keeps one record per session sn and relays recognizer events to an ASRListener, inserting
 * synthetic begin, end and finish events so a listener sees that sequence even when the engine
 * skipped a step. The shared state is mAsrRecordMap: handleCallback looks up or lazily creates the
 * AsrData for each event through addAsrRecord, and that record's three sent flags keep each of the
 * three events from being sent twice. asr.start wipes the map and registers the new sn; end and
 * error merge stored reject info into their payloads; finish replays stored DCS chunks and decides
 * between a success and an error payload; exit flushes every unfinished session before clearing
 * everything. A single instance is shared through a lazily initialised holder.
 */
package com.baidu.speech.asr;

import android.text.TextUtils;

import com.baidu.speech.utils.AsrError;
import com.baidu.speech.utils.LogUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 按sn记录识别状态，补齐缺失的begin/end/finish回调后再分发给监听者。
 */
public class AsrCallbackManager {

    public static final String TAG = "AsrCallbackManager";
    /**
     * handleCallback compares incoming event names against these strings; names not matched by any
     * case are forwarded unchanged without touching any record.
     */
    public static final String TYPE_REQUIRED_ASR_READY = "asr.ready";
    public static final String TYPE_REQUIRED_ASR_BEGIN = "asr.begin";
    public static final String TYPE_REQUIRED_ASR_END = "asr.end";
    public static final String TYPE_REQUIRED_ASR_FINISH = "asr.finish";
    public static final String TYPE_REQUIRED_ASR_EXIT = "asr.exit";
    public static final String TYPE_REQUIRED_ASR_START = "asr.start";

    public static final String TYPE_OPTIONAL_ASR_PARTIAL = "asr.partial";
    public static final String TYPE_OPTIONAL_ASR_CANCEL = "asr.cancel";
    public static final String TYPE_OPTIONAL_ASR_ERROR = "asr.error";
    public static final String TYPE_OPTIONAL_ASR_REJECT = "asr.reject";
    /**
     * Keyed by sn, so sn must be non-null because ConcurrentHashMap rejects null keys; the map is
     * emptied on asr.start and asr.exit and pruned by clearItem once it holds 20 or more entries.
     */
    private ConcurrentHashMap<String, AsrCallbackManager.AsrData> mAsrRecordMap
            = new ConcurrentHashMap<String, AsrCallbackManager.AsrData>();

    private List<String> mPartialCallbackList = new ArrayList<String>() {
        {
            add(TYPE_REQUIRED_ASR_BEGIN);
            add(TYPE_OPTIONAL_ASR_PARTIAL);
        }
    };

    private List<String> mEndCallbackList = new ArrayList<String>() {
        {
            add(TYPE_REQUIRED_ASR_BEGIN);
            add(TYPE_OPTIONAL_ASR_PARTIAL);
            add(TYPE_REQUIRED_ASR_END);
        }
    };

    private List<String> mFinishCallbackList = new ArrayList<String>() {
        {
            add(TYPE_REQUIRED_ASR_BEGIN);
            add(TYPE_REQUIRED_ASR_END);
            add(TYPE_REQUIRED_ASR_FINISH);
        }
    };

    private List<String> mErrorCallbackList = new ArrayList<String>() {
        {
            add(TYPE_REQUIRED_ASR_BEGIN);
            add(TYPE_REQUIRED_ASR_END);
            add(TYPE_OPTIONAL_ASR_ERROR);
            add(TYPE_REQUIRED_ASR_FINISH);
        }
    };

    private List<String> mStartErrorCallbackList = new ArrayList<String>() {
        {
            add(TYPE_REQUIRED_ASR_READY);
            add(TYPE_REQUIRED_ASR_BEGIN);
            add(TYPE_REQUIRED_ASR_END);
            add(TYPE_OPTIONAL_ASR_ERROR);
            add(TYPE_REQUIRED_ASR_FINISH);
            add(TYPE_REQUIRED_ASR_EXIT);
        }
    };
    private List<String> mCancelCallbackList = new ArrayList<String>() {
        {
            add(TYPE_REQUIRED_ASR_BEGIN);
            add(TYPE_REQUIRED_ASR_END);
            add(TYPE_OPTIONAL_ASR_CANCEL);
            add(TYPE_REQUIRED_ASR_FINISH);

        }
    };

    private void sendCallback(String errorInfo, List<Integer> errorCallbackList) {

    }

    private void sendCallback(String errorInfo, Integer errorCallbackList) {

    }


    /**
     * Dropping every record also drops the sent flags, so later events for an old sn create a
     * fresh record and may cause begin and end to be synthesized again.
     */
    public void clearAllSn(){
        mAsrRecordMap.clear();
    }

    public boolean containsKey(String sn){
        return mAsrRecordMap.containsKey(sn);
    }

    /**
     * Unlike putSnToMap, this replaces any existing record with a fresh one whose snIndex is -1
     * and decode type is 0, which resets all sent flags.
     */
    public void putSnToMapForce(String sn){
        mAsrRecordMap.put(sn, new AsrData(sn));
    }

    /**
     * The three mIsSent flags make trySendBegin, trySendEnd and trySendFinish idempotent, and
     * mIsSentFinish also freezes the record, because addAsrRecord returns early for a finished
     * record without updating it.
     */
    public static class AsrData {
        // 识别结果sn、发送回调前记录最新的回调名、发回DCS的运行结果列表
        public String mSn;
        /**
         * Stays -1 when the record is built with the single-argument constructor; getBaseParams
         * reports it as snIndex.
         */
        public int mSnIndex = -1;
        /**
         * getFinshParams uses this to choose the error pair for a synthesized finish.
         */
        public int mDecodeType = 0;
        public int mIsValid = -1;
        /**
         * Holds -1 until reject info arrives; end and error copy it into the asr_reject field of
         * their payloads.
         */
        public int mIsRefuse = -1;
        public String mRejectType;
        public String mRefuseState;
        public String mRefuseResult;
        /**
         * Chunks in mDcsData are replayed in insertion order as partial events when finish is
         * handled; mTtsData is filled by updateData but handleCallback does not replay it.
         */
        public ArrayList<ASRMutiplyProcManager.ByteResult> mDcsData = new ArrayList<>();
        public ArrayList<ASRMutiplyProcManager.ByteResult> mTtsData = new ArrayList<>();
        public String mSentLatestCallbackName;
        /**
         * Only non-empty results overwrite this, so it holds the last end or finish payload; at
         * finish its "error" field decides between a success and an error result.
         */
        public String mAsrLatestResult;
        public boolean mIsSentBegin;
        public boolean mIsSentEnd;
        public boolean mIsSentFinish;


        public AsrData(String sn) {
            this.mSn = sn;
        }

        public AsrData(String sn, int snIndex, int decodeType) {
            this.mSn = sn;
            this.mSnIndex = snIndex;
            this.mDecodeType = decodeType;
        }

        /**
         * The sn/snIndex object is the whole payload of synthesized begin and end events and the
         * fallback for an empty cancel payload; if a put fails, the partially filled object is
         * still returned.
         */
        public JSONObject getBaseParams(){
            JSONObject jsonObject = new JSONObject();
            try {
                jsonObject.put("sn", mSn);
                jsonObject.put("snIndex", mSnIndex);

            } catch (Exception e) {
                LogUtil.es(TAG,  "getBaseParams exception!");
                LogUtil.printVoiceLog(TAG, e);
            }
            return jsonObject;
        }

        /**
         * Used by trySendFinish when exit flushes unfinished sessions; for example, decode type 5
         * gives error 10 with sub_error 10012, and decode type 0 gives error 3 with sub_error
         * 3101, each with the description from AsrError.
         */
        public JSONObject getFinshParams(){
            JSONObject jsonObject = new JSONObject();
            try {
                if(mDecodeType == 1|| mDecodeType==5){
                    jsonObject.put("error", 10);
                    jsonObject.put("sub_error", 10012);
                    jsonObject.put("desc", AsrError.getDescFromCode(10012));
                }else{
                    jsonObject.put("error", 3);
                    jsonObject.put("sub_error", 3101);
                    jsonObject.put("desc", AsrError.getDescFromCode(3101));
                }

            } catch (Exception e) {
                LogUtil.es(TAG,  "getBaseParams exception!");
                LogUtil.printVoiceLog(TAG, e);
            }
            // The sn and snIndex keys are copied onto the error object, and the merged object is
            // returned.
            return getMergeJsonObj(jsonObject, getBaseParams());
        }


        /**
         * When called from handleCallback, pcmData is always null, so only the latest result is
         * updated there; stored chunks come only from direct addAsrRecord callers.
         */
        public void updateData(String asrResult, int type, String param, byte[] pcmData,
                               int offset, int length) {

            if (!TextUtils.isEmpty(asrResult)) {
                mAsrLatestResult = asrResult;
            }
            if (pcmData != null && pcmData.length > 0) {
                ASRMutiplyProcManager.ByteResult byteResult = new ASRMutiplyProcManager.ByteResult();
                byteResult.mParam = param;
                byteResult.mOffset = offset;
                byteResult.mLength = length;
                // The whole array is copied, so later changes to the caller's buffer do not affect
                // the stored chunk; offset and length are stored as given.
                byteResult.mData = new byte[pcmData.length];
                System.arraycopy(pcmData, 0, byteResult.mData, 0, pcmData.length);
                // type为0时是DCS数据，其余为TTS数据
                if (type == 0) {
                    mDcsData.add(byteResult);
                } else {
                    mTtsData.add(byteResult);
                }
            }
        }




        /**
         * All four fields are overwritten together, so a reject with missing fields replaces
         * earlier values with 0 or empty strings, as supplied by the caller.
         */
        public void updateRefuseInfo(int isRefuse,String type,String state,String result){
            mIsRefuse = isRefuse;
            mRejectType = type;
            mRefuseState = state;
            mRefuseResult = result;
        }
    }


    /**
     * This overload uses an empty JSON object as the payload, passes no PCM, and leaves flag
     * false.
     */
    public void handleCallback(ASRListener trigger, String sn, int index, int decodeType, String name) {
        handleCallback(trigger, sn, index, decodeType, name, new JSONObject());
    }

    /**
     * This overload passes the string payload through with no PCM data.
     */
    public void handleCallback(ASRListener trigger, String sn, int index, int decodeType, String name, String data) {
        handleCallback(trigger, sn, index, decodeType, name, data, null, 0, 0);
    }

    /**
     * params is serialized before dispatch, so a null params throws NullPointerException here.
     */
    public void handleCallback(ASRListener trigger, String sn, int index, int decodeType, String name, JSONObject params) {
        handleCallback(trigger, sn, index, decodeType, name, params.toString(), null, 0, 0);
    }

    /**
     * This overload forwards with flag set to false; only the full overload lets a caller set
     * flag.
     */
    public void handleCallback(ASRListener trigger, String sn,int index,int decodeType, String name, String data, byte[] pcmData, int offset, int length) {
        handleCallback(trigger, sn, index,decodeType, name, data, pcmData, offset, length, false);
    }

    /**
     * 根据回调名处理并分发回调，必要时补发begin/end/finish
     */
    public void handleCallback(ASRListener trigger, String sn,int index, int decodeType, String name, String data, byte[] pcmData, int offset, int length, boolean flag) {
        LogUtil.d(TAG, "name: " + name + ", sn: " + sn + ", snIndex: " + index + ", params: " +data);
        // The record is read before the switch, so asr.start sees the record from before the
        // clear; only the reject and cancel cases use this value.
        AsrData info = mAsrRecordMap.get(sn);
        // A String switch on a null name throws NullPointerException before any case runs.
        switch (name) {
            // 新一轮识别开始，清空旧记录
            case TYPE_REQUIRED_ASR_START: {
                // Unfinished sessions from the previous round are discarded here without a
                // synthesized finish, unlike at exit.
                mAsrRecordMap.clear();
                // asr.start is not forwarded to the listener; the case only registers the new sn
                // so that later events find a record with this index and decode type.
                addAsrRecord(sn, index, decodeType, "", -1, null, null, 0, 0);
                break;
            }
            case TYPE_OPTIONAL_ASR_REJECT: {
                // A reject for an unknown sn is dropped. In every case a reject is only stored for
                // merging into later end and error payloads and is never forwarded.
                if (info != null) {
                    try {
                        // Missing keys become 0 or empty strings through optInt and optString; an
                        // unparseable payload is logged and leaves the earlier reject info in
                        // place.
                        JSONObject jsonObject = new JSONObject(data);
                        info.updateRefuseInfo(
                                jsonObject.optInt("asr_reject", 0),
                                jsonObject.optString("reject_type"),
                                jsonObject.optString("state" ),
                                jsonObject.optString("asr_result")
                        );
                    } catch (Exception e) {
                        e.printStackTrace();
                        LogUtil.printVoiceLog(TAG, e);
                    }
                }

                break;
            }
            case AsrCallbackManager.TYPE_REQUIRED_ASR_BEGIN: {
                // Begin is forwarded with its original payload even if the record is already
                // finished, because addAsrRecord returns -1 but keeps the record in the map.
                addAsrRecord(sn, index, decodeType, "", -1, null, null, 0, 0);

                AsrData asrData = mAsrRecordMap.get(sn);
                if (asrData != null) {
                    trigger.onEvent(name, data, pcmData, offset, length, flag);
                    asrData.mIsSentBegin = true;
                }
                break;
            }
            case AsrCallbackManager.TYPE_OPTIONAL_ASR_PARTIAL: {
                // 确保partial之前已发送begin回调
                addAsrRecord(sn, index, decodeType, "", 0, null, null, 0, 0);
                AsrData asrData = mAsrRecordMap.get(sn);
                trySendBegin(trigger, asrData);
                // The partial is forwarded unchanged after any synthesized begin; nothing from it
                // is stored because pcmData is not passed to addAsrRecord.
                trigger.onEvent(name, data, pcmData, offset, length, flag);
                break;
            }
            case AsrCallbackManager.TYPE_REQUIRED_ASR_END: {
                // The end payload becomes the record's latest result when non-empty, and the
                // finish case later reads its "error" field.
                addAsrRecord(sn, index, decodeType, data, -1, null, null, 0, 0);
                AsrData asrData = mAsrRecordMap.get(sn);
                trySendBegin(trigger, asrData);

                JSONObject jsonObject = new JSONObject();
                JSONObject errObject = new JSONObject();
                int isErrEmptyResponse = 0;
                try {
                    jsonObject= new JSONObject(data);
                    // A missing results_recognition key makes optJSONArray return null, and the
                    // resulting NullPointerException lands in the catch; so
                    // {"results_recognition":[]}, a missing key and unparseable data all count as
                    // empty, while ["hi"] does not.
                    if(jsonObject.optJSONArray("results_recognition").length() == 0){
                        isErrEmptyResponse = 1;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    LogUtil.printVoiceLog(TAG, e);
                    isErrEmptyResponse = 1;
                }
                // A non-empty result is sent again as a partial tagged final_result and carrying
                // the stored reject fields; this happens before end is emitted.
                if(isErrEmptyResponse == 0 && asrData != null){
                    try {
                        jsonObject.put("asr_reject", asrData.mIsRefuse);
                        jsonObject.put("reject_type", asrData.mRejectType);
                        jsonObject.put("state", asrData.mRefuseState);
                        jsonObject.put("asr_result", asrData.mRefuseResult);
                        jsonObject.put("result_type", "final_result");
                        // error is copied last, so if the payload has no "error" key, the
                        // JSONException only leaves errObject empty after the reject fields are
                        // already set.
                        errObject.put("error",jsonObject.get("error"));

                    } catch (Exception e) {
                        e.printStackTrace();
                        LogUtil.printVoiceLog(TAG, e);
                    }
                    trigger.onEvent(TYPE_OPTIONAL_ASR_PARTIAL, jsonObject.toString(), null, 0, 0);
                }


                if(asrData != null && !asrData.mIsSentEnd){
                    // Listeners never receive the original end payload: it is replaced by sn and
                    // snIndex plus any error, for example {"sn":"x","snIndex":2,"error":0}.
                    trigger.onEvent(name, mergeJsonObj(asrData.getBaseParams(), errObject), pcmData, offset, length, flag);
                    asrData.mIsSentEnd = true;
                }
                break;
            }
            case AsrCallbackManager.TYPE_REQUIRED_ASR_FINISH: {
                boolean isError = false;
                addAsrRecord(sn, index, decodeType, data, -1, null, null, 0, 0);
                AsrData asrData = mAsrRecordMap.get(sn);
                trySendBegin(trigger, asrData);
                // Missing begin and end are synthesized first, so finish always follows them when
                // a record exists.
                trySendEnd(trigger, asrData);

                // Without a record, nothing is forwarded for this finish.
                if (asrData == null) {
                    LogUtil.es(TAG,  "TYPE_REQUIRED_ASR_FINISH asrData is null!");
                    break;
                }

                int size = asrData.mDcsData.size();
                // Each stored DCS chunk goes out as a partial with its own param before finish; a
                // chunk with null data is sent with length 0.
                if (size > 0) {
                    for (int i = 0; i < size; i++) {
                        ASRMutiplyProcManager.ByteResult byteResult = asrData.mDcsData.get(i);
                        byte[] byteData = byteResult.mData;
                        if (byteData != null) {
                            trigger.onEvent(TYPE_OPTIONAL_ASR_PARTIAL, byteResult.mParam, byteData, 0, byteData.length);
                        } else {
                            trigger.onEvent(TYPE_OPTIONAL_ASR_PARTIAL, byteResult.mParam, byteData, 0, 0);
                        }
                    }
                }

                JSONObject jsonObject = new JSONObject();
                try {
                    jsonObject= new JSONObject(data);
                } catch (Exception e) {
                    e.printStackTrace();
                    LogUtil.printVoiceLog(TAG, e);
                }
                String asrErrorMsg = asrData.mAsrLatestResult;
                // error stays -1 when there is no latest result or it cannot be parsed, and
                // becomes 0 when the result has no "error" key.
                int error = -1;
                try {
                    if (!TextUtils.isEmpty(asrErrorMsg)) {
                        error = new JSONObject(asrErrorMsg).optInt("error");
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    LogUtil.printVoiceLog(TAG, e);
                }
                LogUtil.d(TAG, "error: " + error + ", asrErrorMsg: " + asrErrorMsg);
                // For example, error 0 or -3017 merges a generated success result into the finish
                // payload, while -1 (no result) or 7 marks the finish as an error and merges the
                // stored result itself.
                if (error != 0 && error!= -3017) {
                    // In mergeJson, keys of the finish payload overwrite the stored result's keys.
                    data = mergeJson(jsonObject, asrErrorMsg);
                    isError = true;
                } else {
                    data = mergeJson(jsonObject, generateEndResult(sn, error));
                }
                if (!asrData.mIsSentFinish) {
                    // Here the listener's flag argument carries isError rather than the caller's
                    // flag.
                    trigger.onEvent(name, data, null, 0, 0, isError);
                    asrData.mIsSentFinish = true;
                }
                // clearItem never removes the record for this sn, so its finish flag keeps
                // blocking later duplicates until the map is cleared.
                clearItem(sn);
                break;
            }
            case AsrCallbackManager.TYPE_OPTIONAL_ASR_ERROR: {
                // An error for an unknown sn creates a record, so begin and end are synthesized
                // before the error is forwarded.
                addAsrRecord(sn, index, decodeType, "", -1, null, null, 0, 0);
                AsrData asrData = mAsrRecordMap.get(sn);
                trySendBegin(trigger, asrData);
                trySendEnd(trigger, asrData);
                JSONObject jsonObject = new JSONObject();
                try {
                    jsonObject= new JSONObject(data);
                } catch (Exception e) {
                    e.printStackTrace();
                    LogUtil.printVoiceLog(TAG, e);
                }
                if (asrData != null) {
                    try {
                        jsonObject.put("asr_reject", asrData.mIsRefuse);
                        jsonObject.put("reject_type", asrData.mRejectType);
                        jsonObject.put("state", asrData.mRefuseState);
                        jsonObject.put("asr_result", asrData.mRefuseResult);
                    } catch (Exception e) {
                        e.printStackTrace();
                        LogUtil.printVoiceLog(TAG, e);
                    }
                    // If the payload could not be parsed, jsonObject started empty, so the
                    // forwarded data holds only the four reject fields.
                    data = jsonObject.toString();
                }
                trigger.onEvent(name, data, pcmData, offset, length, flag);
                // && binds tighter than ||, so finish is sent when there is no record or when the
                // record has not finished yet; it reuses the error payload.
                if(asrData != null && !asrData.mIsSentFinish || asrData == null ){
                    trigger.onEvent(AsrCallbackManager.TYPE_REQUIRED_ASR_FINISH, data, null, 0, 0);
                    if(asrData != null) asrData.mIsSentFinish = true;
                }
                clearItem(sn);

                break;
            }
            case AsrCallbackManager.TYPE_OPTIONAL_ASR_CANCEL: {
                // Cancel synthesizes nothing and leaves the record in place; an empty payload is
                // replaced by the sn/snIndex of a record that existed before this call.
                if (TextUtils.isEmpty(data) && info != null) {
                    data = info.getBaseParams().toString();
                }
                trigger.onEvent(name, data, pcmData, offset, length, flag);
                break;
            }

            case TYPE_REQUIRED_ASR_READY: {
                trigger.onEvent(name, data, pcmData, offset, length, flag);
                break;
            }
            case AsrCallbackManager.TYPE_REQUIRED_ASR_EXIT: {
                // ConcurrentHashMap iterators are weakly consistent, so walking the keys does not
                // throw even if another thread changes the map.
                Iterator it = mAsrRecordMap.keySet().iterator();
                while (it.hasNext()) {
                    String contextid = (String) it.next();
                    AsrData asrData = mAsrRecordMap.get(contextid);
                    if(asrData != null && !asrData.mIsSentFinish){
                        trySendBegin(trigger, asrData);
                        trySendEnd(trigger, asrData);
                        // A synthesized finish carries the decode-type error from getFinshParams
                        // plus the append flag.
                        trySendFinish(trigger, asrData);
                    }
                }
                trigger.onEvent(name, data, pcmData, offset, length, flag);
                // Clearing the map after forwarding exit means the next session starts with no
                // records.
                mAsrRecordMap.clear();
                break;
            }
            default: {
                trigger.onEvent(name, data, pcmData, offset, length, flag);
                break;
            }
        }
    }

    /**
     * The "append" marker is added to every synthesized begin, end and finish event, which
     * distinguishes them from events forwarded from the engine.
     */
    private JSONObject addFlag(JSONObject jsonObject){
        try {
            jsonObject.put("flag", "append");
        } catch (JSONException e) {
            e.printStackTrace();
            LogUtil.printVoiceLog(TAG, e);
        }
        return jsonObject;
    }
    /**
     * Returns 1 when begin was sent and 0 when it was skipped because the trigger or record is
     * null or begin was already sent; callers in this class ignore the result.
     */
    private int trySendBegin(ASRListener trigger, AsrData info) {
        if(trigger!=null && info!=null && !info.mIsSentBegin){
            JSONObject jsonObject = info.getBaseParams();
            addFlag(jsonObject);
            trigger.onEvent(TYPE_REQUIRED_ASR_BEGIN, jsonObject.toString(), null, 0, 0);
            info.mIsSentBegin = true;
            return 1;
        }
        return 0;
    }

    /**
     * Follows the same rule as trySendBegin, but for end.
     */
    private int trySendEnd(ASRListener trigger, AsrData info) {
        if(trigger!=null && info!=null && !info.mIsSentEnd){
            JSONObject jsonObject = info.getBaseParams();
            addFlag(jsonObject);
            trigger.onEvent(TYPE_REQUIRED_ASR_END, jsonObject.toString(), null, 0, 0);
            info.mIsSentEnd = true;
            return 1;
        }
        return 0;
    }

    /**
     * Follows the same rule again, but for finish. Unlike begin and end, its payload comes from
     * getFinshParams, so it carries error and sub_error.
     */
    private int trySendFinish(ASRListener trigger, AsrData info) {
        if(trigger!=null && info!=null &&!info.mIsSentFinish){
            JSONObject jsonObject = info.getFinshParams();
            addFlag(jsonObject);
            trigger.onEvent(TYPE_REQUIRED_ASR_FINISH, jsonObject.toString(), null, 0, 0);
            info.mIsSentFinish = true;
            return 1;
        }
        return 0;
    }

    /**
     * The default description matches the success text, so error -3017 also reports "Speech
     * Recognize success.".
     */
    private String generateEndResult(String sn, int error) {
        return generateEndResult(sn, error, "Speech Recognize success.");
    }

    /**
     * For example, error 0 and sn "a" produce error 0, the success desc, and origin_result
     * {"sn":"a","err_no":0,"error":"Speech Recognize success."}; err_no is 0 whatever the error,
     * and key order follows HashMap.
     */
    private String generateEndResult(String sn, int error, String desc) {
        if (error == 0) {
            desc = "Speech Recognize success.";
        }
        Map<String, Object> rltParams = new HashMap<>();
        rltParams.put("error", error);
        rltParams.put("desc", desc);

        Map<String, Object> map = new HashMap<>();
        map.put("sn", sn);
        map.put("err_no", 0);
        map.put("error", desc);
        JSONObject origin = new JSONObject(map);
        rltParams.put("origin_result", origin);

        return new JSONObject(rltParams).toString();
    }

    private String generateErrorResult(int errorCode, String sn, int snIndex) throws Exception {
        String desc = AsrError.getDescFromCode(errorCode);
        int error = errorCode / 1000;
        JSONObject result = new JSONObject();
        JSONObject origin = new JSONObject();
        origin.put("sn", sn);
        origin.put("snIndex", snIndex);
        origin.put("error", error);
        origin.put("desc", desc);
        origin.put("sub_error", errorCode);
        result.put("origin_result", origin);
        result.put("error", error);
        result.put("desc", desc);
        result.put("sub_error", errorCode);
        return result.toString();
    }

    private String getSnPrefix(String sn) {
        if (!TextUtils.isEmpty(sn) && sn.length() >= 10 && sn.contains("-")) {
            if (!sn.contains("_")) {
                return sn;
            }
            return sn.split("_")[0];
        }
        return "";
    }

    /**
     * jsonData is parsed as an object or, failing that, as an array whose first element is used,
     * and then every key of jsonObject is copied over it; for example, {"a":1} merged with
     * {"a":2,"b":3} gives {"a":1,"b":3}.
     */
    private String mergeJson(JSONObject jsonObject, String jsonData) {
        LogUtil.i(TAG, "jsonString=" + jsonData);
        if (!TextUtils.isEmpty(jsonData)) {
            JSONObject jsonObjectTemp = null;
            try {
                jsonObjectTemp = new JSONObject(jsonData);
            }catch (Exception e) {
                e.printStackTrace();
                LogUtil.printVoiceLog(TAG, e);
                try {
                    JSONArray array = new JSONArray(jsonData);
                    if (array.length() > 0) {
                        jsonObjectTemp = array.getJSONObject(0);
                    }
                } catch (Exception e1) {
                    e1.printStackTrace();
                    LogUtil.printVoiceLog(TAG, e);
                }
            }

            // If jsonData cannot be used, the result is jsonObject alone, or an empty string when
            // jsonObject is null as well.
            if(jsonObjectTemp == null){
                if(jsonObject != null){
                    LogUtil.d(TAG, "jsonString1=" + jsonObject.toString());
                    return jsonObject.toString();
                }else{
                    return "";
                }
            }else{
                if(jsonObject == null){
                    return jsonObjectTemp.toString();
                }
            }
            Iterator it = jsonObject.keys();
            while(it.hasNext()){
                String key = (String) it.next();
                try {
                    jsonObjectTemp.put(key, jsonObject.get(key));
                } catch (Exception e) {
                    e.printStackTrace();
                    LogUtil.printVoiceLog(TAG, e);
                }
            }
            LogUtil.i(TAG, "jsonObjectTemp.toString()=" + jsonObjectTemp.toString());
            return jsonObjectTemp.toString();
        } else {
            if (jsonObject != null) {
                LogUtil.i(TAG, "jsonObject.toString()22=" + jsonObject.toString());
                return jsonObject.toString();
            } else {
                LogUtil.d(TAG, "jsonObject is null");
                return "";
            }
        }
    }

    /**
     * Keys from the second object overwrite the first, the first object is modified in place, and
     * its string form is returned.
     */
    private String mergeJsonObj(JSONObject jsonObject, JSONObject jsonObject2) {
        try {
            Iterator it = jsonObject2.keys();
            while(it.hasNext()){
                String key = String.valueOf(it.next());
                jsonObject.put(key, jsonObject2.opt(key));
            }
        } catch (JSONException e) {
            e.printStackTrace();
            LogUtil.printVoiceLog(TAG, e);
        }
        return jsonObject.toString();
    }

    /**
     * Works like mergeJsonObj but returns the object. It is static so that the static nested
     * AsrData can call it from getFinshParams.
     */
    private static JSONObject getMergeJsonObj(JSONObject jsonObject, JSONObject jsonObject2) {

        try {
            Iterator it = jsonObject2.keys();
            while(it.hasNext()){
                String key = String.valueOf(it.next());
                jsonObject.put(key, jsonObject2.opt(key));
            }
        } catch (JSONException e) {
            e.printStackTrace();
            LogUtil.printVoiceLog(TAG, e);
        }
        return jsonObject;
    }


    /**
     * Construction goes only through the holder, whose static field is created by JVM class
     * initialization on the first getInstance call.
     */
    private AsrCallbackManager() {
    }

    public static class AsrCallbackManagerHolder {
        private static final AsrCallbackManager INSTANCE = new AsrCallbackManager();

        private AsrCallbackManagerHolder() {
        }
    }

    public static AsrCallbackManager getInstance() {
        return AsrCallbackManagerHolder.INSTANCE;
    }

    /**
     * Emits ready, begin, end and finish (and optionally exit) with the same payload, without
     * reading or updating any record, so sent flags are not affected.
     */
    public void sendAllCallback(ASRListener trigger, String data, boolean isSendExit) {
        trigger.onEvent(AsrCallbackManager.TYPE_REQUIRED_ASR_READY, data, null, 0, 0);
        trigger.onEvent(AsrCallbackManager.TYPE_REQUIRED_ASR_BEGIN, data, null, 0, 0);
        trigger.onEvent(AsrCallbackManager.TYPE_REQUIRED_ASR_END, data, null, 0, 0);
        trigger.onEvent(AsrCallbackManager.TYPE_REQUIRED_ASR_FINISH, data, null, 0, 0);
        if (isSendExit) {
            trigger.onEvent(AsrCallbackManager.TYPE_REQUIRED_ASR_EXIT, data, null, 0, 0);
        }
    }

    /**
     * An existing record is returned unchanged, so its snIndex and decode type keep their first
     * values.
     */
    public AsrData putSnToMap(String sn, int index, int decodeType) {
        if (!mAsrRecordMap.containsKey(sn)) {
            AsrData asrData = new AsrData(sn, index,decodeType);
            mAsrRecordMap.put(sn, asrData);
        }
        return mAsrRecordMap.get(sn);
    }

    /**
     * Returns -1 for a finished record (nothing updated), 1 when a record was created and 0 when
     * an existing one was updated; isDCSAndTTS 0 stores PCM as DCS data and any other value as TTS
     * data.
     */
    public int addAsrRecord(String sn, int index, int decodeType, String asrData, int isDCSAndTTS, String params, byte[] pcmData, int offset, int length) {
        LogUtil.d(TAG, "sn="+sn+", snIndex="+index);

        AsrData asrData1 = mAsrRecordMap.get(sn);
        if (asrData1 != null && asrData1.mIsSentFinish) {
            return -1;
        }
        int flag = 0;
        if (asrData1 == null) {
            LogUtil.i(TAG, "add query sn");
            asrData1 = putSnToMap(sn, index, decodeType);
            flag = 1;
        }
        asrData1.updateData(asrData, isDCSAndTTS, params, pcmData, offset, length);
        return flag;
    }

    private void clearItem(String sn){
        // Pruning starts only at 20 or more entries; for example, with 20 records of which 12
        // other sessions are finished, those 12 are removed and the rest stay.
        if(mAsrRecordMap != null && mAsrRecordMap.size() >=20){
            Iterator it = mAsrRecordMap.keySet().iterator();
            while(it.hasNext()){
                String contextid = (String) it.next();
                LogUtil.d(TAG, "clearItem sn: " + contextid);
                AsrCallbackManager.AsrData asrData = mAsrRecordMap.get(contextid);
                if (asrData != null && asrData.mIsSentFinish) {
                    // The current sn is always kept, and an empty sn stops any removal.
                    if (!TextUtils.isEmpty(sn) && !sn.equals(asrData.mSn)) {
                        mAsrRecordMap.remove(contextid);
                    }
                }
            }


        }
    }

    /**
     * Does the same as the reject case in handleCallback, but with values already parsed; an
     * unknown sn is ignored.
     */
    public void handleReject(String sn, int isRefuse, String type, String state, String result){
        AsrData asrData = mAsrRecordMap.get(sn);
        if(asrData==null) return ;
        asrData.updateRefuseInfo(isRefuse,type,state,result);
    }
}
