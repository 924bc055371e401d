/*
 * Wraps a native media engine (RTInterphone) for voice calls: the constructor creates it,
 * initVoiceModule creates the engine, initVoiceModuleParam sends the network and audio
 * configuration, start sends a relay id and starts media, stop and releaseVoiceModule end it. Each
 * configuration object is serialized to JSON with fastjson and passed to the engine's Config call.
 * Engine callbacks arrive on this class and are forwarded to one registered VoiceModuleListener,
 * while log callbacks also feed call reports. The static remoteIp is shared by all instances:
 * getIpByDNS fills it and initVoiceModuleParam waits for it. setSpeakerOn routes audio through
 * AudioManager in an order that depends on device brand and API level.
 */
package com.baidu.speech.mediasdk;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.media.AudioManager;
import android.os.Build;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.baidu.hi.common.Constant;
import com.baidu.hi.utils.LogUtil;
import com.baidu.hi.utils.ThreadPool;
import com.baidu.hi.utils.report.VoipSdkReport;
import com.baidu.hi.voice.entities.AudioDev;
import com.baidu.hi.voice.entities.AudioFx;
import com.baidu.hi.voice.entities.Call;
import com.baidu.hi.voice.entities.DynamicCfg;
import com.baidu.hi.voice.entities.MediaSDKConfig;
import com.baidu.hi.voice.entities.MediaSDKMuteConfig;
import com.baidu.hi.voice.entities.MediaSDKRelayIdConfig;
import com.baidu.hi.voice.entities.Network;
import com.baidu.hi.voice.interactor.CallHandler;
import com.baidu.hi.voice.utils.VoiceDaemonService;
import com.baidu.hi.voice.utils.VoiceConstant;

import java.io.IOException;
import java.net.DatagramSocket;
import java.net.InetSocketAddress;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.xbill.DNS.ARecord;
import org.xbill.DNS.Lookup;
import org.xbill.DNS.Record;
import org.xbill.DNS.SimpleResolver;
import org.xbill.DNS.TextParseException;
import org.xbill.DNS.Type;

public class VoiceModule implements RTInterphone.RTInterPhoneListener{
	private static final String TAG = "VoiceModule";
	private VoiceModuleListener mVoiceModuleListener = null;
	private Context mContext;
	private Activity mActivity;
	private RTInterphone mRTInterphone;
	/**
	 * Static, so the value from the most recent initVoiceModule call on any instance is what
	 * getSpeakerOriginalState returns.
	 */
	private static boolean originalSpeakerState;
	/**
	 * Written by the pool thread in getIpByDNS and read by the polling loop in
	 * initVoiceModuleParam. Volatile makes that write visible to the loop. Once it is non-empty,
	 * later non-forced lookups keep it.
	 */
	private static volatile String remoteIp;
	
	
	public VoiceModule(Context context){
		mContext = context;
		mRTInterphone = new RTInterphone();
		// The module registers itself, so engine callbacks reach the overrides below.
		mRTInterphone.setRTInterPhoneListener(this);
	}
	
	public void setActivty(Activity mActivity) {
		this.mActivity = mActivity;
	}

	
	public boolean initVoiceModule(){
		LogUtil.D(TAG, "initVoiceModule");
		AudioManager am = (AudioManager) mContext.getSystemService(Context.AUDIO_SERVICE);
		// Captured before the engine is created, so it reflects the speaker setting from before
		// the call.
		originalSpeakerState = am.isSpeakerphoneOn();
		mRTInterphone.SetJniEnvForCallBack();
		boolean ret = true;
		if(!mRTInterphone.Create()) {
			ret = false;
			LogUtil.e(TAG, "RTInterphone.MediaSDK_Create() error");
		}
		return ret;
	}
	
	public void releaseVoiceModule() {
		LogUtil.D(TAG, "releaseVoiceModule");
		mRTInterphone.Release();
	}
	
	public boolean networkProbe() {
		LogUtil.D(TAG, "network probe");
		boolean ret = true;
		if(!mRTInterphone.NetworkProbe()) {
			ret = false;
			LogUtil.e(TAG, "RTInterphone.NetworkProbe() error");
		}
		return ret;
	}
	
	/**
	 * The relay id is configured first, and Start runs only if that Config call succeeded. Returns
	 * false if either step fails.
	 */
	public boolean start(int relayId) {
		LogUtil.D(TAG, "start");
		boolean ret = true;
		MediaSDKRelayIdConfig config = new MediaSDKRelayIdConfig();
		config.setRelayId(relayId);
        if(!mRTInterphone.Config(JSON.toJSONString(config))) {
			ret = false;
			LogUtil.e(TAG, "RTInterphone.MediaSDK_Config() MediaSDKRelayIdConfig error");
        } else {
			LogUtil.D(TAG, "start");
			if (!mRTInterphone.Start()) {
				ret = false;
				LogUtil.e(TAG, "RTInterphone.MediaSDK_Start() error");
			}
		} 
		return ret;
	}
	
	public void stop() {
		LogUtil.D(TAG, "stop");
		if (!mRTInterphone.Stop()) {
			LogUtil.e(TAG, "RTInterphone.Stop() error");
		}
	}
	
	/**
	 * true - 设备支持低延迟音频, false - 不支持
	 */
	public boolean isLowLatencyDevice() {
		LogUtil.D(TAG, "isLowLatencyDevice");
		// A null context yields false, so initVoiceModuleParam then uses the larger echo-cancel
		// delay.
		return mContext != null ? mContext.getPackageManager().hasSystemFeature(PackageManager.FEATURE_AUDIO_LOW_LATENCY) : false;
	}
	
	/**
	 * Blocks the caller until remoteIp is known, then sends one combined configuration. The
	 * timeout arrives in milliseconds and is cut to whole seconds, for example 45500 becomes 45.
	 */
	public boolean initVoiceModuleParam(long userid, long timeout, int siteidLinkType) {
		LogUtil.D(TAG, "initVoiceModuleParam");
		boolean ret = true;
    	MediaSDKConfig config = new MediaSDKConfig();

    	AudioFx audioFx = new AudioFx();// 前端音效相关模块配置
		if (isLowLatencyDevice()) {
			// A smaller echo-cancel stream delay is configured on devices reporting low-latency
			// audio (100 versus 200).
			audioFx.setAecStreamDelay(100);
		} else {
			audioFx.setAecStreamDelay(200);
		}
    	int enable = 1;
    	audioFx.setNs(enable);// 降噪模块开关
    	audioFx.setHpf(enable);// 高通滤波器模块开关  
    	audioFx.setAec(enable);// 回声抑制模块开关

    	config.setAudioFx(audioFx);
    	config.setUserId(userid);
    	config.setAudioType(siteidLinkType);
    	//语音超时时间（秒）
    	config.setMediaTimeout((int)(timeout / 1000));

    	Network network = new Network();
    	//本地端口号每次动态生成
		List<Integer> localPorts = Collections.singletonList(getLocalVoiceReceiverPort());
    	network.setLocalPorts(localPorts);
    	// Not forced, so this returns at once if remoteIp is already set. Otherwise it either sets
    	// remoteIp synchronously from the configured server IP or starts a background lookup.
    	getIpByDNS(false, "rtm.example");
    	// Polls every 300 ms. An interrupt is only logged and the wait goes on. The background
    	// task's finally block always leaves remoteIp non-null, which ends this loop.
    	while(null == remoteIp) {
    		try {
				Thread.sleep(300);
			} catch (InterruptedException e) {
				e.printStackTrace();
				LogUtil.e(TAG, "getIpByDNS error\n" + e.toString());
			}
    	}
		LogUtil.D(TAG, "config ip: " + remoteIp);
		network.setRemoteAddr(remoteIp);
    	// A value of -1 means no fixed port, so the comma-separated VoiceConstant.udpPingPortList is
    	// used instead. For example, "a,b" gives two ports. Any entry that is not an integer
    	// throws NumberFormatException.
    	if(Constant.voipServerPort != -1){
    		List<Integer> remotePorts = Collections.singletonList(Constant.voipServerPort);
    		network.setRemotePorts(remotePorts);			
    	}else{
        	List<Integer> remotePorts = new ArrayList<>();
    		for(String portStr : Arrays.asList(VoiceConstant.udpPingPortList.split(","))){
    			remotePorts.add(Integer.parseInt(portStr));
    		}
        	network.setRemotePorts(remotePorts);
    	}
    	config.setNetwork(network);
    	
    	DynamicCfg dynamicCfg = new DynamicCfg();
    	dynamicCfg.setUdpPingPkgMaxNum(VoiceConstant.udpPingPkgMaxNum);
    	dynamicCfg.setUdpPingPkgTimeoutNum(VoiceConstant.udpPingPkgTimeoutMs);
    	config.setDynamicCfg(dynamicCfg);
    	
        // The full configuration is sent in one Config call. Only on success does setMute(false)
        // send a separate unmute configuration.
        if(!mRTInterphone.Config(JSON.toJSONString(config))) {
			ret = false;
			LogUtil.e(TAG, "RTInterphone.MediaSDK_Config() MediaSDKConfig error");
        }
        else
        {
            // 初始化时关闭静音
            setMute(false);
        }
        return ret;
	}
	
	public void setVoiceModuleListener(VoiceModuleListener voiceModuleListener) {
		LogUtil.D(TAG, "registerVoiceModuleListener");
		this.mVoiceModuleListener = voiceModuleListener;
	}
	
	/**
	 * The mute flag travels as 1 or 0 in its own configuration. A failed Config is only logged,
	 * and no result is returned.
	 */
	public void setMute(boolean flag) {
		AudioDev audioDev = new AudioDev();
		audioDev.setMute(flag ? 1 : 0);
		MediaSDKMuteConfig config = new MediaSDKMuteConfig(audioDev);
		if (!mRTInterphone.Config(JSON.toJSONString(config))) {
			LogUtil.e(TAG, "RTInterphone.MediaSDK_Config() MediaSDKMuteConfig error");
		}
	}
	
	
	/**
	 * Static and needs only the activity's audio service. It does nothing for a null activity and
	 * returns 0 on every path.
	 */
	public static int setSpeakerOn(Activity activity,boolean enable) {
		if (null != activity)
		{
			AudioManager audioManager = (AudioManager) activity.getSystemService(Context.AUDIO_SERVICE);
			LogUtil.D(TAG, "band: "+android.os.Build.MODEL);
			int currentapiVersion = Build.VERSION.SDK_INT;
			// The brand is compared exactly against two spellings, and this branch applies only to
			// API levels 5, 6 and 7.
			if((android.os.Build.BRAND.equals("Samsung") || android.os.Build.BRAND.equals("samsung"))
					&&
				(5 == currentapiVersion || 6 == currentapiVersion || 7 == currentapiVersion )){
				//samsung部分机型：开启时先切换模式再开扬声器，关闭时顺序相反
				if (enable)
				{
					audioManager.setMode(AudioManager.MODE_IN_CALL);
					
					audioManager.setSpeakerphoneOn(enable);
					
				}
				else
				{
					audioManager.setSpeakerphoneOn(enable);
					
					audioManager.setMode(AudioManager.MODE_NORMAL);
				}
			}else if (android.os.Build.BRAND.equals("google")){
				if (enable)
				{
					// For this brand, enable and disable run the same steps: voice-call volume
					// stream, in-call mode, speaker flag, back to normal mode. Only the speaker
					// flag differs.
					activity.setVolumeControlStream(AudioManager.STREAM_VOICE_CALL);
					audioManager.setMode(AudioManager.MODE_IN_CALL);					
					audioManager.setSpeakerphoneOn(enable);
					audioManager.setMode(AudioManager.MODE_NORMAL);
				}
				else
				{
					activity.setVolumeControlStream(AudioManager.STREAM_VOICE_CALL);
					audioManager.setMode(AudioManager.MODE_IN_CALL);
					audioManager.setSpeakerphoneOn(false);
					audioManager.setMode(AudioManager.MODE_NORMAL);
				}
			}
			else
			{
				if (enable)
				{
					activity.setVolumeControlStream(AudioManager.STREAM_VOICE_CALL);
					//当前音频设备为蓝牙或者耳机时不开启扬声器
					if(VoiceDaemonService.getBluetoothState() == 1 || 
							VoiceDaemonService.getHeadsetState() == 1){
						audioManager.setSpeakerphoneOn(false);
					}else{
						audioManager.setSpeakerphoneOn(true);							
					}
					audioManager.setMode(AudioManager.MODE_NORMAL);
				}
				else
				{
					activity.setVolumeControlStream(AudioManager.STREAM_VOICE_CALL);
					audioManager.setSpeakerphoneOn(false);
					audioManager.setMode(AudioManager.MODE_NORMAL);
				}
			}
		}
		return 0;
	}
	
	/**
	 * Uses the activity from setActivty. If none was set, setSpeakerOn does nothing and returns 0.
	 */
	public int setPlayoutSpeaker(boolean enable)
	{
		return setSpeakerOn(mActivity,enable);
	}
	
	@Override
	public void onMediaStopped(int reason, String exception) {
		// Each callback is forwarded only when a listener is registered. Otherwise it is just
		// logged and dropped.
		LogUtil.D(TAG, "onMediaStopped"+reason + ":" + exception);
		if (null != mVoiceModuleListener)
		{
			mVoiceModuleListener.onMediaStopped(reason, exception);
		}
	}
	
	@Override
	public void onNetworkQualityChanged(int quality) {
		LogUtil.D(TAG, "onNetworkStatus");
		if (null != mVoiceModuleListener)
		{
			mVoiceModuleListener.onNetworkQualityChanged(quality);
		}
	}
	
	@Override
	public void onSpeakerChanged(int count, long[] users) {
		LogUtil.D(TAG, "onSpeakerChanged");
		if (null != mVoiceModuleListener)
		{
			mVoiceModuleListener.onSpeakerChanged(count, users);
		}
	}

	@Override
	public void onLog(char level, String log) {
        // Levels 'e', 'w' and 'i' also create a VoipSdkReport for the current call, if one exists:
        // type 6 for any call mode other than SINGLE, 1 for SINGLE. 'd' is only logged, and any
        // other level is ignored.
        switch (level) {
        case 'e':
        	
        	Call call = CallHandler.getInstance().getCurrentCall();
        	if(null != call)
        	{
        		boolean callMode = call.getCallMode() != Call.CallMode.SINGLE;
        		new VoipSdkReport(callMode?6:1,call.getId(),call.getCid(),call.getRelayId(),"e",log).report();
        	}
        	LogUtil.voipSdkError("VOIP_SDK", log, null);
            break;
        case 'w':
        	Call callw = CallHandler.getInstance().getCurrentCall();
        	if(null != callw)
        	{
        		boolean callMode = callw.getCallMode() != Call.CallMode.SINGLE;
        		new VoipSdkReport(callMode?6:1,callw.getId(),callw.getCid(),callw.getRelayId(),"w",log).report();
        	}
            LogUtil.voipSdkWarning("VOIP_SDK", log);
            break;
        case 'i':
        	Call calli = CallHandler.getInstance().getCurrentCall();
        	if(null != calli)
        	{
        		boolean callMode = calli.getCallMode() != Call.CallMode.SINGLE;
        		new VoipSdkReport(callMode?6:1,calli.getId(),calli.getCid(),calli.getRelayId(),"i",log).report();
        	}
            LogUtil.voipSdkInfo("VOIP_SDK", log);
            break;
        case 'd':
            LogUtil.voipSdk("VOIP_SDK", log);
            break;
        default:
            break;
        }
	}
	
	@Override
	public void OnNetworkProbeResponse(int port){
		// The port the engine selected during networkProbe is passed to the listener unchanged.
		LogUtil.voip(TAG, "network probe OnNetworkProbeResponse:: selectedPort " + port);
		if (null != mVoiceModuleListener) {
			mVoiceModuleListener.onNetworkProbeResponse(port);
		}
	}
	
	public boolean getSpeakerOriginalState(){
		return originalSpeakerState;
	}

	public static interface VoiceModuleListener {
		void onMediaStopped(int reason, String exception);
		void onSpeakerChanged(int count, long[] users);
		void onNetworkQualityChanged(int quality);
		void onNetworkProbeResponse(int port);
	}
	
	/**
	 * @param forceUpdate
	 * 		true - 强制刷新dns；false - 不强制刷新dns
	 */
	public static void getIpByDNS(final boolean forceUpdate, final String dns) {
		LogUtil.D(TAG, "getIpByDNS");
		// A forced refresh does not clear remoteIp first, so the previous address stays readable
		// until the new lookup overwrites it.
		if (TextUtils.isEmpty(remoteIp) || forceUpdate) {
			// A configured server IP takes precedence and is used directly, with no DNS query.
			final String dnsIp = Constant.voipServerIp;
			if (TextUtils.isEmpty(dnsIp)) {
				ThreadPool.getInstance().execute(new Runnable() {
					@Override
					public void run() {
						try {
							SimpleResolver resolver = new SimpleResolver();
							// The A-record query goes to this fixed resolver on port 53 rather
							// than to the system resolver.
							resolver.setAddress(new InetSocketAddress("180.76.76.76", 53));
							Lookup lookup = new Lookup(dns, Type.A);
							lookup.setResolver(resolver);
							lookup.run();
							if(lookup.getResult() == Lookup.SUCCESSFUL){
								// Only the first A record is used. Any further answers are
								// ignored.
								for (Record r : lookup.getAnswers()) {
									if (r instanceof ARecord) {
										ARecord a = (ARecord) r;
										LogUtil.i(TAG, "连接地址X：" + a.getAddress());
										remoteIp = a.getAddress().getHostAddress();
				    					break;
									}
				    			}
							}else{
								LogUtil.w(TAG, "DNS查找失败：" + dns);
								// The same fixed fallback address is set on a failed lookup, on
								// either caught exception, and from finally when a successful
								// lookup held no A record.
								remoteIp = "203.0.113.26";
							}
						} catch (TextParseException e) {
							e.printStackTrace();
							LogUtil.e(TAG, "TextParseException--" + e.getMessage());
							remoteIp = "203.0.113.26";
						} catch (UnknownHostException e) {
							e.printStackTrace();
							LogUtil.e(TAG, "UnknownHostException--" + e.getMessage());
							remoteIp = "203.0.113.26";
						} finally {
							if (null == remoteIp) {
								remoteIp = "203.0.113.26";
							}
						}
					}
				});
			} else {
				remoteIp = dnsIp;
			}
		}
	}
	
	/** 生成本地端口号*/
	private int getLocalVoiceReceiverPort(){
		int port = 0;
		int startPort = 10000;
		do {
			port = (int)(Math.random() * 5000) + startPort;
		} while (!isUsableLocalPort(port));
		LogUtil.D(TAG, "UsableLocalPort: " + port);
		return port;
	}
	
	/** 判断端口号是否可用*/
	private boolean isUsableLocalPort(int localPort) {
		try {
			// The probe binds a UDP socket and releases it at once. Any IOException while binding,
			// such as a port already in use, makes the result false.
			new DatagramSocket(localPort).close();
			// 端口可以使用
			return true;
		} catch (IOException e) {
			// 端口已经被占用了
		}
		return false;
	}
}
