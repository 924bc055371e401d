package com.baidu.hi.asr;

import com.baidu.hi.BaseEvent;

/**
 * 语音识别事件
 */
public class VoiceAsrEvent extends BaseEvent
{
    /**
     * 语音转文字超时
     */
    public final static int ASR_TIMEOUT = 1;
    public final static int ASR_MORE = 210;
    /**
     * 成功
     */
    public final static int ASR_SUCCESS = 200;
    /**
     * FID过期
     */
    public final static int ASR_EXFIRED = 404;
    /**
     * 语音转文字失败
     */
    public final static int ASR_FAILED = 500;
    /**
     * 识别结果码
     */
    public final int result;
    /**
     * 对应的md5
     */
    public String md5;
    /**
     * 对应的FID
     */
    private long fid;
    /**
     * 返回的转换结果
     */
    public String text;
    
    /**
     * 构造一个语音识别事件
     * @param result 对应的结果
     */
    public VoiceAsrEvent(int result)
    {
        super();
        // This form carries only the result code; fid stays 0 and md5 and text stay null.
        this.result = result;
    }
    
    /**
     * 构造一个语音识别事件
     * @param result 对应的结果
     * @param fid 对应的FID
     * @param md5 对应的md5
     * @param text 对应的文字信息
     */
    public VoiceAsrEvent(final int result, final long fid, final String md5, final String text)
    {
        super();
        // Values are stored as given, with no check on the result code, the fid or the strings.
        this.result = result;
        this.fid = fid;
        this.text = text;
        this.md5 = md5;
    }

}
