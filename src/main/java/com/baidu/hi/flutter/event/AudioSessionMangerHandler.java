/*
 * Answers audio-session requests from Flutter: each JSON event carries an actionIndex that
 * handleSync matches against BIFAudioSessionAction, either returning data at once or posting work
 * to the main thread. Queries read the native device state through NativeDeviceStateListenLogic
 * and translate its numeric modes into BIFAudioSessionPort values. Route and mode changes go the
 * other way, mapping port and mode indexes back to native calls. Asynchronous calls are delegated
 * to EventHandlerDefaults, and parse errors are logged and answered with 0.
 */
package com.baidu.hi.flutter.event;

import androidx.annotation.Nullable;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.baidu.hi.R;
import com.baidu.hi.flutter.base.Pigeon;
import com.baidu.hi.utils.LogUtil;
import com.baidu.hi.utils.Utils;
import com.baidu.hi.voip.VoipContext;

import app.messaging.ThreadDispatcher;
import app.messaging.VoipFacade;
import voice.audio.NativeDeviceStateListenLogic;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * flutter获取音频状态&音频输出端的EventHandler
 */
public class AudioSessionMangerHandler implements FlutterEventHandler {

	/**
	 * handleSync compares the index field, so each number must stay in step with the caller. Codes
	 * 8 and 11 to 15 have no branch in handleSync and yield 0.
	 */
	public enum BIFAudioSessionAction {
		START_MONITOR(0),
		STOP_MONITOR(1),
		CURRENT_MODE(2),
		CURRENT_OUTPUT(3),
		CURRENT_INPUT(4),
		CHANGE_MODE(5),
		CHANGE_INPUT_ROUTE(6),
		CHANGE_OUTPUT_ROUTE(7),
		PROXIMITY_MONITORING(8),
		ALL_AUDIO_INPUTS(9),
		ALL_AUDIO_OUTPUTS(10),
		MODE_CHANGED(11),
		PORT_CHANGED(12),
		INTERRUPT_START(13),
		INTERRUPT_END(14),
		DEVICE_MUTE_STATE(15);

		public final int index;

		BIFAudioSessionAction(int index) {
			this.index = index;
		}
	}

	/**
	 * Mode codes read from actionParams.audioMode in changeAudioMode; only NORMAL, VOIP and
	 * VOIP_PREPARE lead to a native call.
	 */
	public enum BIFAudioSessionMode {
		NONE(0),
		NORMAL(1),
		VOIP(2),
		ASSISTANT(3),
		VOICE_INPUT(4),
		MSG_PLAYBACK(5),
		MSG_RECORD(6),
		VOIP_PREPARE(7),
		OTHER(8);

		public final int index;

		BIFAudioSessionMode(int index) {
			this.index = index;
		}
	}

	/**
	 * Port codes used both in replies, under portType, and in CHANGE_OUTPUT_ROUTE requests.
	 */
	public enum BIFAudioSessionPort {
		NONE(0),
		NORMAL(1),
		RECEIVER(2),
		SPEAKER(3),
		HEADPHONES(4),
		BLUETOOTH(5),
		OTHER(6);

		public final int index;

		BIFAudioSessionPort(int index) {
			this.index = index;
		}
	}


	@Override
	public boolean handleAsync(String event, Pigeon.ApiResult<Object> result) {
		return EventHandlerDefaults.handleAsyncDefault(this,event,result);
	}

	@Override
	public @Nullable Object handleSync(@Nullable String event) {
		// A null event returns 0 without logging, the same answer as an unmatched action.
		if (event == null) {
			return 0;
		}

		try {
			VoipFacade.logCallNotice("AudioSessionMangerHandler","handleEvent" + event);
			JSONObject jsonObject = JSON.parseObject(event);

			// getInteger returns a boxed value, so a missing actionIndex throws on unboxing and
			// the catch below leads to 0.
			int actionIndex = jsonObject.getInteger("actionIndex");
			if (actionIndex == BIFAudioSessionAction.START_MONITOR.index) {
				// 开启; 默认监听音频输出端状态
				ThreadDispatcher.getInstance().postMain(()->startMonitor());

				// Returns before monitoring starts, because the start is only posted to the main
				// thread.
				return 0;
			} else if (actionIndex == BIFAudioSessionAction.STOP_MONITOR.index) {
				// 停止监听
				ThreadDispatcher.getInstance().postMain(()->stopMonitor());
				return 0;
			} else if (actionIndex == BIFAudioSessionAction.CURRENT_MODE.index) {
				// 获取音频模式
				return 0;
			} else if (actionIndex == BIFAudioSessionAction.CURRENT_OUTPUT.index ||
					   actionIndex == BIFAudioSessionAction.CURRENT_INPUT.index  ) {
				// 获取音频输出设备
				Map<String,Object> currentAudioPort = new HashMap<>();

				// Native mode 8 is reported as BLUETOOTH, 1 as HEADPHONES, 4 as SPEAKER, and any
				// other value as RECEIVER. For SPEAKER and RECEIVER the device name depends on
				// whether output or input was asked; for example, CURRENT_INPUT with mode 4 gives
				// portType 3 and the system mic name.
				int portType = NativeDeviceStateListenLogic.instance.getAudioMode();
				if (portType == 8) {
					currentAudioPort.put("portType",BIFAudioSessionPort.BLUETOOTH.index);
					currentAudioPort.put("deviceName", VoipContext.application.getString(R.string.common_bluetooth_headset));
				}else if (portType == 1) {
					currentAudioPort.put("portType",BIFAudioSessionPort.HEADPHONES.index);
					currentAudioPort.put("deviceName", VoipContext.application.getString(R.string.common_wired_headset));
				} else if (portType == 4) {
					currentAudioPort.put("portType",BIFAudioSessionPort.SPEAKER.index);
					if (actionIndex == BIFAudioSessionAction.CURRENT_OUTPUT.index) {
						currentAudioPort.put("deviceName", VoipContext.application.getString(R.string.common_system_speaker));
					} else {
						currentAudioPort.put("deviceName", VoipContext.application.getString(R.string.common_system_mic));
					}
				} else {
					currentAudioPort.put("portType",BIFAudioSessionPort.RECEIVER.index);
					if (actionIndex == BIFAudioSessionAction.CURRENT_OUTPUT.index) {
						currentAudioPort.put("deviceName", VoipContext.application.getString(R.string.common_system_earpiece));
					} else {
						currentAudioPort.put("deviceName", VoipContext.application.getString(R.string.common_system_mic));
					}
				}

				// The reply is a map with the keys portType and deviceName.
				return currentAudioPort;
			} else if (actionIndex == BIFAudioSessionAction.CHANGE_INPUT_ROUTE.index) {
				// 用户主动设置输入路径
				return true;
			} else if (actionIndex == BIFAudioSessionAction.CHANGE_OUTPUT_ROUTE.index) {
				// 用户主动设置输出路径
				ThreadDispatcher.getInstance().postMain(()->changeOutputRoute(jsonObject));
				// true only means the request was queued; the route change runs later on the main
				// thread, and its own errors are only logged.
				return true;
			} else if (actionIndex == BIFAudioSessionAction.CHANGE_MODE.index) {
				ThreadDispatcher.getInstance().postMain(()->changeMode(jsonObject));
				return true;
			} else if (actionIndex == BIFAudioSessionAction.ALL_AUDIO_INPUTS.index ||
					   actionIndex == BIFAudioSessionAction.ALL_AUDIO_OUTPUTS.index) {
				// 获取可用音频端口
				List<Map<String, Object>> inputs = getAvailablePorts();
				// The speaker and receiver entries are always present, and at most one more is
				// appended, with bluetooth checked before a wired headset. A device with both
				// connected therefore gets three entries ending in BLUETOOTH.
				int portType;

				// 有无蓝牙耳机
				if (Utils.isBluetoothHeadsetConnected()) {
					portType = BIFAudioSessionPort.BLUETOOTH.index;
					Map<String, Object> currentAudioPort = new HashMap<>();
					currentAudioPort.put("portType",portType );
					inputs.add(currentAudioPort);
				} else if (Utils.hasHeadsetPlugged(VoipContext.application)) {
					// 有无有线耳机
					portType = BIFAudioSessionPort.HEADPHONES.index;
					Map<String, Object> currentAudioPort = new HashMap<>();
					currentAudioPort.put("portType",portType );
					inputs.add(currentAudioPort);
				}

				return inputs;
			}

		} catch (Exception e) {
			// Any exception, including a malformed JSON event, falls through to return 0.
			LogUtil.w("AudioSessionMangerHandler","error handleEvent" + event);
		}

		return 0;
	}

	// 1. 获取所有输入输出端口
	public final List<Map<String, Object>> getAvailablePorts() {
		// Builds a new mutable list on each call so handleSync can append to it; the order is
		// SPEAKER, then RECEIVER.
		List<Map<String, Object>> availablePorts = new ArrayList<>();
		Map<String, Object> inputPort = new HashMap<>();
		inputPort.put("portType",BIFAudioSessionPort.SPEAKER.index);
		availablePorts.add(inputPort);

		Map<String, Object> inputPort1 = new HashMap<>();
		inputPort1.put("portType",BIFAudioSessionPort.RECEIVER.index);
		availablePorts.add(inputPort1);

		return availablePorts;
	}

	// 2. 开启状态监听
	public static void startMonitor() {
		NativeDeviceStateListenLogic.instance.startListenAudioDeviceState();
	}

	// 3. 停止状态监听
	public static void stopMonitor() {
		NativeDeviceStateListenLogic.instance.stopListenAudioDeviceState();
	}

	// 4. 切换输出路径
	public static void changeOutputRoute(JSONObject jsonObject) {
		changeOutputPort(jsonObject);
	}

	public static void changeMode(JSONObject jsonObject) {
		changeAudioMode(jsonObject);
	}

	/**
	 * Maps BLUETOOTH to native 8, SPEAKER to 4, RECEIVER to 2 and HEADPHONES to 1. Other portType
	 * values, including 0 when the key is missing, do nothing. A missing actionParams makes
	 * getIntValue throw, which is logged.
	 */
	public static void changeOutputPort(JSONObject jsonObject) {
		try{
			JSONObject actionParams = jsonObject.getJSONObject("actionParams");
			int pot = actionParams.getIntValue("portType");

			if (pot == BIFAudioSessionPort.BLUETOOTH.index){
				NativeDeviceStateListenLogic.instance.setAudioMode(8);
			}else if (pot == BIFAudioSessionPort.SPEAKER.index){
				NativeDeviceStateListenLogic.instance.setAudioMode(4);
			}else if (pot == BIFAudioSessionPort.RECEIVER.index){
				NativeDeviceStateListenLogic.instance.setAudioMode(2);
			}else if (pot == BIFAudioSessionPort.HEADPHONES.index){
				NativeDeviceStateListenLogic.instance.setAudioMode(1);
			}
		}catch (Exception e){
			LogUtil.e("AudioSessionMangerHandler","changeAudioMode error",e);
		}
	}

	/**
	 * NORMAL releases audio, VOIP initialises it and VOIP_PREPARE resets it; other modes, or a
	 * missing audioMode read as 0, are ignored.
	 */
	public static void changeAudioMode(JSONObject jsonObject){
		try{
			JSONObject actionParams = jsonObject.getJSONObject("actionParams");
			int audioMode = actionParams.getIntValue("audioMode");
			if (audioMode == BIFAudioSessionMode.NORMAL.index){
				NativeDeviceStateListenLogic.instance.releaseAudio();
			}else if (audioMode == BIFAudioSessionMode.VOIP.index){
				NativeDeviceStateListenLogic.instance.initVoIPAudio();
			}else if (audioMode == BIFAudioSessionMode.VOIP_PREPARE.index){
				NativeDeviceStateListenLogic.instance.resetAudio();
			}
		}catch (Exception e){
			LogUtil.e("AudioSessionMangerHandler","changeAudioMode error",e);
		}

	}

}
