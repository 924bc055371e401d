/*
 * Plays synthesized audio through one MediaPlayer and reports completion and failures to a
 * SpeechPlayerListener. Each play call resets the player, sets a data source, prepares it
 * synchronously and starts it, all under the object's lock, which releaseMediaPlayer also takes.
 * Raw audio is first written as WAV to a temp file in the app cache, and the completion callback
 * deletes that file. A playback error sends the listener a SpeechError and rebuilds the player,
 * while a released player makes play calls report 3005.
 */
package com.baidu.speechsynthesizer.publicutility;

import android.content.Context;
import android.media.AudioManager;
import android.media.MediaPlayer;

import com.baidu.speechsynthesizer.utility.WavConverter;

import java.io.File;
import java.io.FileDescriptor;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * 类<code>SpeechPlayer</code>用于播放合成的音频数据，可以处理播放完成、播放错误等事件
 */
public class SpeechPlayer {
	private Context context;

	private SpeechPlayerListener listener;

	/** {@link android.media.MediaPlayer <code>MediaPlayer</code>} 音频播放服务组件 */
	private MediaPlayer mediaPlayer;

	/**
	 * The stream type is applied at each play call, so a change takes effect from the next one.
	 */
	private int audioStreamType = AudioManager.STREAM_MUSIC;

	/**
	 * Holds only the file from the latest playAudioData call, which is the one the completion
	 * callback deletes. Earlier files are left to deleteOnExit.
	 */
	private File tempFile;// 临时wav文件

	/**
	 * 构造播放器
	 * 
	 * @param context
	 *            Context上下文
	 * @param listener
	 *            播放器监听器，用于处理回调的播放状态和事件
	 */
	public SpeechPlayer(Context context, SpeechPlayerListener listener) {
		this.context = context;
		this.listener = listener;
		initPlayer();
	}

	/**
	 * 初始化播放器
	 */
	private void initPlayer() {
		// Releasing first lets this method also serve as the rebuild after an error without
		// leaving the previous native player alive.
		releaseMediaPlayer();

		mediaPlayer = new MediaPlayer();

		// 监听播放结束事件
		mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {

					@Override
					public void onCompletion(MediaPlayer arg0) {// 播放完成；删除临时文件并调用监听器的完成回调
						
						// 删除临时文件
						if (tempFile!=null && tempFile.exists()) {
							tempFile.delete();
							SpeechLogger.logV(tempFile.getName() + " temp file deleted");
						}
						
						if (listener != null) {
							listener.onFinished(SpeechPlayer.this);
						}
					}
				});

		// 监听播放错误事件
		mediaPlayer.setOnErrorListener(new MediaPlayer.OnErrorListener() {

					@Override
					public boolean onError(MediaPlayer mp, int what,
							int extra) {// 播放出错；调用监听器的错误回调并释放播放器
						int errorCode = -1;
						// Server death maps to 3002 and every other what value maps to 3004; extra
						// is not used.
						switch (what) {
						case MediaPlayer.MEDIA_ERROR_SERVER_DIED: // 播放服务死亡
							errorCode = 3002;
							break;
						default:
							errorCode = 3004;
						}
						if (listener != null) {
							listener.onError(SpeechPlayer.this, new SpeechError(
									errorCode));
						}
						// The failed player is released and a new one is created here, so later
						// play calls can still use the player.
						initPlayer();
						return false;
					}
				});

	}

	/**
	 * 设置音频播放设备，多用于TTS
	 * 
	 * @param audioStreamType
	 *            音频设备从{@link android.media.AudioManager <code>AudioManager</code>}的音频相关的常量中获取
	 */
	public void setAudioStreamType(int audioStreamType) {
		this.audioStreamType = audioStreamType;
	}

	/**
	 * 释放播放器，一旦播放器无用，将给予之前的mediaPlayer对象为空，所以开始播放之前，必须先初始化播放器为有效对象<br/>
	 * {@link com.baidu.speechsynthesizer.publicutility.SpeechPlayer#initPlayer <code>SpeechPlayer.initPlayer()</code>}
	 * 
	 * @see com.baidu.speechsynthesizer.publicutility.SpeechPlayer#initPlayer
	 */
	public synchronized void releaseMediaPlayer() {
		if (mediaPlayer != null) {
			mediaPlayer.release();
			mediaPlayer = null;
		}
	}

	/**
	 * 播放音频数据
	 * 
	 * @param audioData
	 *            音频数据，可放置一段音频数据
	 */
	public void playAudioData(byte[] audioData) {
		try {
			// 此处为媒体播放器提供wav文件数据
			tempFile = File.createTempFile("baidu_speech",
					"wav",
					context.getCacheDir());
			tempFile.deleteOnExit(); // 在虚拟机结束后删除临时文件。
			FileOutputStream fos = new FileOutputStream(tempFile);
			try {
				// The data goes through WavConverter.toWav before it is written, and the stream is
				// closed even if the write throws.
				fos.write(WavConverter.toWav(audioData));
			} finally {
				fos.close();
			}
			synchronized (this) {
				// 3005 has no case in SpeechError, so the listener receives the undefined-error
				// text.
				if (mediaPlayer == null) {
					if (listener != null) {
						listener.onError(this, new SpeechError(
								3005));
					}
					return;
				}
				// reset returns the player to its idle state, which setDataSource requires whether
				// the player was stopped, completed or still playing.
				mediaPlayer.reset();
				FileInputStream fis = new FileInputStream(tempFile);
				try {
					mediaPlayer.setDataSource(fis.getFD());
				} finally {
					fis.close();
				}
				mediaPlayer.setAudioStreamType(audioStreamType);
				mediaPlayer.prepare();
				mediaPlayer.start();
			}
		} catch (IOException e) {
			// Failures in creating or writing the temp file, setting the source or preparing all
			// end here as 3003.
			if (listener != null) {
				listener.onError(this, new SpeechError(
						3003));
			}
			e.printStackTrace();
		}
	}

	public void play(FileDescriptor fd, long offset, long length) {
		try {
			synchronized (this) {
				// 开始播放文件描述符指定的内容
				if (mediaPlayer == null) {
					if (listener != null) {
						listener.onError(this, new SpeechError(
								3005));
					}
					return;
				}
				mediaPlayer.reset();

				// Plays only length bytes starting at offset. The caller keeps ownership of fd,
				// because it is never closed here.
				mediaPlayer.setDataSource(fd, offset, length);
				mediaPlayer.setAudioStreamType(audioStreamType);
				mediaPlayer.prepare();
				mediaPlayer.start();
			}
		} catch (IOException e) {
			if (listener != null) {
				listener.onError(this, new SpeechError(
						3003));
			}
			e.printStackTrace();
		}
	}

	/**
	 * 暂停播放
	 */
	public void pause() {
		if (mediaPlayer != null) {
			mediaPlayer.pause();
		}
	}

	/**
	 * 恢复播放
	 */
	public void resume() {
		if (mediaPlayer != null) {
			mediaPlayer.start();
		}
	}

	/**
	 * 停止播放
	 */
	public void stop() {
		if (mediaPlayer != null) {
			mediaPlayer.stop();
		}
	}

}
