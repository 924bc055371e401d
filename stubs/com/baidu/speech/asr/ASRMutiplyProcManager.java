// Stand-in for com.baidu.speech.asr.ASRMutiplyProcManager (speech SDK: carries recognizer results
// across processes); here only its result record: a result's parameters and its audio bytes.
package com.baidu.speech.asr;

public class ASRMutiplyProcManager {
    public static class ByteResult {
        public String mParam;
        public byte[] mData;
        public int mOffset;
        public int mLength;
    }
}
