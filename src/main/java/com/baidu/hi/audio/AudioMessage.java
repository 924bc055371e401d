/*
 * Static bridge between the native audio library and Java listeners, plus the native playback and
 * recording calls themselves. The end-of-play and end-of-record entry points post a message to a
 * main-looper Handler, so the registered stop listener runs on the main thread. Recorded packets
 * are instead passed straight to the record listener on whatever thread calls OnSendPacket. Each
 * listener is a single static slot that its setter overwrites, and a null slot means that
 * notification is dropped. The one instance, from getInstance, exists only to call the
 * instance-level native method.
 */
package com.baidu.hi.audio;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import androidx.annotation.NonNull;

import app.feature.MiscToggles;

/**
 * 音频播放接口
 */
public class AudioMessage
{
    public static final String TAG = "AudioMessage";

    /**
     * 音频实例
     */
    private static volatile AudioMessage instance = null;
    
    /**
     * 音频录制回调
     */
    private static AudioRecordHandler audioRecordHandler = null;
    
    private static final int TYPE_AUDIOTERM_ONSENDPACKET = 1001;
    private static final int TYPE_AUDIOTERM_ONENDOFPLAYWAVFILE = 1002;
    private static final int TYPE_AUDIOTERM_ONENDOFRECORDDATA = 1003;
    /**
     * Reads audioPlayHandler when the message is delivered, not when it is posted, so clearing or
     * replacing the listener in between changes who is notified. The message's what value is
     * ignored.
     */
    private static final Handler END_OF_PLAY_HANDLER = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(@NonNull Message msg) {
            if(null != audioPlayHandler){
                audioPlayHandler.onStop();
            }
        }
    };

    /**
     * Works like END_OF_PLAY_HANDLER but for recording: audioRecordStopHandler is read at delivery
     * time, and a null listener swallows the event.
     */
    private static final Handler END_OF_RECORD_HANDLER = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(@NonNull Message msg) {
            if(null != audioRecordStopHandler){
                audioRecordStopHandler.onStop();
            }
        }
    };

    /**
     * 音频播放完毕
     */
    public static void OnEndOfPlayWavFile(){
        // Message.obtain takes a pooled Message. The what code only labels it, because the
        // receiving handler does not branch on it.
        Message msg = Message.obtain();
        msg.what = TYPE_AUDIOTERM_ONENDOFPLAYWAVFILE;
        END_OF_PLAY_HANDLER.sendMessage(msg);
    }

    /**
     * 音频录制完毕
     */
    public static void OnEndOfRecordData(){
        Message msg = Message.obtain();
        msg.what = TYPE_AUDIOTERM_ONENDOFRECORDDATA;
        END_OF_RECORD_HANDLER.sendMessage(msg);
    }

    /**
     * 音频正在录制
     */
    public static void OnSendPacket(byte []buff, int length){
        // The field is copied to a local first, so a concurrent setAudioRecordHandler(null)
        // between the null check and the call cannot make the call go through null. There is no
        // thread hop, so the listener runs on the caller's thread.
        AudioRecordHandler handler = audioRecordHandler;
        if(null != handler){
            handler.onSendPacket(buff, length);
        }
    }

    /**
     * 音频录制回调
     */
    public interface AudioRecordHandler{
        /**
         * 音频录制回调
         * @param packet    音频数据
         * @param length    音频数据长度
         */
        void onSendPacket(byte[] packet, int length);
    }

    /**
     * 音频播放回调
     */
    public interface AudioPlayHandler{
        /**
         * 音频播放回调
         */
        void onStop();
    }
    
    /**
     * Kept apart from AudioPlayHandler so playback and recording completion can go to different
     * listeners.
     */
    public interface AudioRecordStopHandler{
        /**
         * 音频录制停止回调
         */
        void onStop();
    }
    
    /**
     * Public and static, so it can be assigned directly as well as through setAudioPlayHandler.
     * Only one playback listener exists at a time.
     */
    public static AudioPlayHandler audioPlayHandler = null;
    
    public static AudioRecordStopHandler audioRecordStopHandler = null;

    /**
     * 音频播录内部参数
     */
    private static final int G_711 = 0;
    private static final int G_723 = 1;
    private static final int G_729 = 2;
    private static final int G_722_1_16 = 3;
    private static final int G_722_1_24 = 4;
    private static final int G_722_1_32 = 5;
    private static final int G_722_1_C_24 = 6;
    private static final int G_722_1_C_32 = 7;
    private static final int G_722_1_C_48 = 8;
    private static final int G_711_STEREO = 9;//立体声音频
    private static final int G_722_1_24_STEREO = 10;//立体声音频
    private static final int G_722_1_C_32_STEREO = 11;//立体声音频
    private static final int DATAFORMAT_ORIGINAL = 0;
    public static final int DATAFORMAT_PACKET = 1;

    /**
     * File extension for voice files, fixed when the class is first loaded.
     */
    public static String format = ".amr";

    static {
        // The toggle is read only once, in the static initializer. A later change to the toggle
        // does not update format while this class stays loaded.
        if (MiscToggles.isVoiceMessageHighDefinitionEnabled()) {
            format = ".hd";
        } else {
            format = ".amr";
        }
    }

    private AudioMessage() {
    }

    /**
     * Synchronized lazy creation, so concurrent first calls still share one instance. The instance
     * is needed only for the non-static native method SetJniEnvForCallBack.
     */
    public static synchronized AudioMessage getInstance() {
        if (null == instance) {
            instance = new AudioMessage();
        }
        return instance;
    }

    /**
     * 创建音频库
     */
    public static native boolean CreateAudioTerm();

    /**
     * 启动所有音频
     *
     * @param SamplesPerSec 音频采样率
     * @param Channels      音频通道
     */
    public static native boolean OpenDeviceAudioTerm(int SamplesPerSec, int Channels);

    /**
     * 启动所有音频
     *
     * @param SamplesPerSec 音频采样率
     * @param Channels      音频通道
     */
    public static native boolean OpenDevicePlusAudioTerm(int SamplesPerSec, int Channels);

    /**
     * 打开音频输出
     */
    public static native boolean OpenAudioOutAudioTerm();

    /**
     * 重置音频
     */
    public static native boolean ResetAudioTerm();

    /**
     * 重置音频输出
     */
    public static native boolean ResetOutAudioTerm();

    /**
     * 重置音频输入
     */
    public static native boolean ResetInAudioTerm();

    /***
     * 打开录音采集功能
     */
    public static native boolean OpenAudioInAudioTerm();

    /**
     * 关闭音频输出
     */
    public static native boolean CloseAudioOutAudioTerm();

    /***
     * 关闭录音采集功能
     */
    public static native boolean CloseAudioInAudioTerm();

    /**
     * 关闭所有音频
     */
    public static native boolean CloseDeviceAudioTerm();

    /**
     * 开始播放音频文件
     *
     * @param wavePath  音频文件路径
     * @param dataFmt   数据格式
     */
    public static native boolean StartPlayWavFileAudioTerm(String wavePath, int dataFmt);

    /**
     * 停止播放音频文件
     */
    public static native boolean StopPlayWavFileAudioTerm();

    /**
     * 开始录制音频文件
     * @param waveFile 录制文件路径
     * @param recordFmt 录制格式
     */
    public static native boolean StartRecordWavFileAudioTerm(String waveFile,int recordFmt);

    /**
     * 停止录制音频文件
     */
    public static native boolean StopRecordWavFileAudioTerm();

    /**
     * 释放录音库
     */
    public static native void ReleaseAudioTerm();

    /**
     * 获取高音音量设置
     */
    public static native int GetTrebleControlAudioTerm();

    /**
     * 获取低音音量设置
     */
    public static native int GetBassControlAudioTerm();

    /***
     * 设置语音录制类型
     * @param sndAudioType  录制格式
     */
    public static native boolean SetSndAudioTypeAudioTerm(int sndAudioType);

    /**
     * 设置是否启动回音消除
     */
    public static native boolean EnableAPMAudioTerm(boolean enable);


    /**
     * 是否启动噪音抑制
     *
     * @param enable true启动噪音抑制
     */
    public static native boolean EnableNSinAPMAudioTerm(boolean enable);


    /**
     * 是否启动高通滤波
     */
    public static native boolean EnableHPFinAPMAudioTerm(boolean enable);


    /**
     * 设置高音
     */
    public static native boolean SetTrebleControlAudioTerm(int level);

    /**
     * 设置低音
     */
    public static native boolean SetBassControlAudioTerm(int level);

    /**
     * 设置录制回调
     */
    public static void setAudioRecordHandler(AudioRecordHandler audioRecordHandler) {
        // Replaces any earlier record listener. Passing null stops packet delivery.
        AudioMessage.audioRecordHandler = audioRecordHandler;
    }

    /**
     * 设置音频播放回调
     */
    public static void setAudioPlayHandler(AudioPlayHandler audioPlayHandler){
        AudioMessage.audioPlayHandler = audioPlayHandler;
    }
    
    /**
     * Like the other setters, this overwrites the single stop slot. Null makes
     * END_OF_RECORD_HANDLER ignore recording-end events.
     */
    public static void setAudioRecordStopHandler(AudioRecordStopHandler recordStopHandler){
        audioRecordStopHandler =  recordStopHandler;
    }
    
    /**
     * An instance method, unlike the other natives here, so it must be called through
     * getInstance().
     */
    public native void SetJniEnvForCallBack();
    
    public native static String stringFromJNI();
}
