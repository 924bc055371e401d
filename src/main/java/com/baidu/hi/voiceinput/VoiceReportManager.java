/*
 * Keeps a lazily created shared instance that collects recognition records and forwards statistics
 * reports. Records live in two parallel lists, so addRecord puts each time and text at the same
 * index, and reportRecognition hands both lists with the final text to a RecognitionEventReport.
 */
package com.baidu.hi.voiceinput;

import com.baidu.hi.utils.BusinessReport;

import java.util.ArrayList;
import java.util.List;

/**
 * 语音内容输入的统计请求
 */
public class VoiceReportManager {

    public static volatile VoiceReportManager instance;
    public final List<String> mTimeStamp;
    public final List<String> mTextList;

    public static VoiceReportManager getInstance() {
        // Double-checked creation; the volatile field makes an instance built inside the lock
        // visible to threads that skip the lock.
        if (instance == null) {
            synchronized (VoiceReportManager.class) {
                if (instance == null) {
                    instance = new VoiceReportManager();
                }
            }
        }
        return instance;
    }

    public VoiceReportManager() {
        mTextList = new ArrayList<>();
        mTimeStamp = new ArrayList<>();
    }

    public void clearRecords() {
        mTextList.clear();
        mTimeStamp.clear();
    }

    public void addRecord(String time, String text) {
        mTimeStamp.add(time);
        mTextList.add(text);
    }

    public void reportBusiness(int type, int inputMethod, int replyCount) {
        BusinessReport.reportVoiceInput(type, inputMethod, replyCount);
    }

    public void reportRecognition(String text) {
        RecognitionEventReport event = new RecognitionEventReport(mTimeStamp, text, mTextList);
        event.report();
    }
}
