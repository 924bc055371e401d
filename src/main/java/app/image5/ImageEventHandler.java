/*
 * Drives one image transfer per MINA session, for both upload and download, by reacting to session
 * events and server replies. Each session carries an ImageSessionState under the attribute
 * "image", and its imageTask is the shared record that every handler reads and updates.
 * sessionOpened sends an auth request, and messageReceived routes each reply by header version:
 * version 3 goes to dispatchCommand for the fragmented flow, and other versions go to
 * routeDownloadCommand. Handlers set isOk, result and window fields before closing the session.
 * closeSession2 then reports the outcome to ThumbManager exactly once. A fragmented upload is sent
 * one fragment at a time: sendNextChunk writes a fragment, and ChunkWriteListener continues from
 * the same open streams when the write completes.
 */
package app.image5;

import android.util.Pair;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.net.SocketException;
import java.util.ArrayList;
import java.util.Arrays;

import org.apache.mina.core.service.IoHandlerAdapter;
import org.apache.mina.core.session.IdleStatus;
import org.apache.mina.core.session.IoSession;

import app.imageloader.ImageLoader;
import app.config10.ByteUtil;
import app.config10.CacheKeyBuilder;
import app.config10.ImageProgressManager;
import app.config10.SupportFileUtil;

/**
 * The only field is the static TAG, so all per-transfer state lives in the ImageTask and
 * ImageSessionState reached through the session attribute "image", not in this handler.
 */
public class ImageEventHandler extends IoHandlerAdapter {
	public static final String TAG = "ImageEventHandler";
	
	/**
	 * Write-completion callback handed to sendPacket by sendNextChunk. It carries the open file
	 * streams and the byte offset already consumed, so the next fragment is read on from where the
	 * previous one stopped instead of reopening the file.
	 */
	public class ChunkWriteListener extends ImageTunnel.UploadCallback {
		public final IoSession session;
		public final ImagePacket request;
		public final ImageTask image;
		public final short cmd;
		/**
		 * fis and bis stay open across the whole chain of fragments and are closed by
		 * sendNextChunk when it reads the last fragment of the pass.
		 */
		public final FileInputStream fis;
		public final BufferedInputStream bis;
		/**
		 * Byte offset just past the fragment that was written, (index + 1) * fragSize as computed
		 * in sendNextChunk; the next call skips forward relative to it.
		 */
		public final long skip;
		public final int lastIndex;
		/**
		 * The index argument is the fragment this write carried; it is stored as lastIndex.
		 */
		public ChunkWriteListener(IoSession session, ImagePacket request, ImageTask image, 
				short cmd, FileInputStream fis, BufferedInputStream bis, long skip, short index) {
			this.session = session;
			this.request = request;
			this.image = image;
			this.cmd = cmd;
			this.fis = fis;
			this.bis = bis;
			this.skip = skip;
			this.lastIndex = index;
		}

		@Override
		public void onComplete() throws IOException {
			// Marking the fragment as sent makes the next sendNextChunk scan move past it.
			// Chaining stops only when the finished fragment is fragCount - 1. handleUploadResp
			// always clears the final flag, so a partial resend pass also ends on that index.
			// Example: with fragments 2, 5 and 7 pending out of 8, completions at 2 and 5 chain on
			// and completion at 7 stops.
			image.fragFlags[lastIndex] = true;
			if (lastIndex != image.fragCount - 1) {
				sendNextChunk(session, request, image, cmd, fis, bis, skip);
			}
		}
	}

	/**
	 * Marks the task failed with a timeout result chosen by targetType, hands the task to
	 * ThumbManager.finishTask, then closes. With exception true it calls closeSession2 directly,
	 * so the outcome is reported at once; otherwise it goes through ImageTunnel.closeSession.
	 * Example: targetType 2 gives "group_download_local_timeout", and any unlisted targetType
	 * gives the "double_" form.
	 */
	public static void handleConnectFailure(IoSession session, boolean exception) {
		ImageLoader.getInstance().logWarn(TAG, "onConnectFailed()");
        final ImageSessionState state = (ImageSessionState) session.getAttribute("image");
        ImageTask image = null;
        if (state != null && state.imageTask != null) {
            // isOk 0 is what later makes closeSession2 pick the error callbacks instead of the
            // completion ones.
            image = state.imageTask; image.isOk = 0;
			switch (image.targetType) {
				case 7:
					image.result = "public_download_local_timeout";
					break;
				case 2:
					image.result = "group_download_local_timeout";
					break;
				case 6:
					image.result = "topic_download_local_timeout";
					break;
				default:
					image.result = "double_download_local_timeout";
					break;
			}
        }
        // image stays null when the session has no state or no task, and that null is passed on as
        // is.
        ThumbManager.getInstance().finishTask(image);
        if (exception)
        	closeSession2(session);
        else
        	ImageTunnel.getInstance().closeSession(session);
	}

    /**
     * Reports the final outcome of a session to ThumbManager and frees the tunnel thread. It is
     * reached from sessionClosed and from handleConnectFailure, so the "closed" guard makes sure
     * only the first call does anything.
     */
    public static void closeSession2(IoSession session) {
    	// setAttributeIfAbsent returns the previous value, which is null only on the first call;
    	// every later call, for example sessionClosed after a SocketException path, returns here.
    	if (session.setAttributeIfAbsent("closed", Boolean.TRUE) != null) return;
    	ImageLoader.getInstance().logTrace(TAG, "session close!");
    	// The thread is released before the state checks, so even a session without state or task
    	// frees it.
    	ImageTunnel.getInstance().releaseThread();
        final ImageSessionState state = (ImageSessionState) session.getAttribute("image");
        if (state == null) return;
        final ImageTask image = state.imageTask;
        
        // With no task there is nothing to report, so the queue just moves on to the next image.
        if (image == null) {
        	ThumbManager.getInstance().nextImage(); 
        	return;
        }
        
        // Upload side. Types 1, 2, 3 and 5 go to onUploadComplete or onChunkUploadError, type 4 to
        // onUploadFinish or onUploadError, chosen by isOk; other types only advance the queue.
        // Each callback gets the session's written byte count.
        if (image.direction == 1) {
	        switch (image.type) {
	            case 1:
	            case 2:
	            case 3:
	            case 5:
	                if (image.isOk == 1) {
	                	ThumbManager.getInstance().onUploadComplete(image, session.getWrittenBytes());
	                } else{
	                	ThumbManager.getInstance().onChunkUploadError(image, session.getWrittenBytes());
	                }
	                break;
	            case 4:
	                if (image.isOk == 1) {
	                	ThumbManager.getInstance().onUploadFinish(image, session.getWrittenBytes());
	                } else{
	                	ThumbManager.getInstance().onUploadError(image, session.getWrittenBytes());
	                }
	                break;
	            default:
	            	ThumbManager.getInstance().nextImage();
	                break;
	        }
        } else {
            // Download side. Types 0 to 5 report finish when isOk is 1; failures are split by
            // isMultiFragment into the fragment error callback and the whole-image error callback.
            // Other types only advance the queue.
            switch (image.type) {
                case 0:
                case 1:
                case 2:
                case 3:
                case 4:
                case 5:
	                if (image.isOk == 1) {
	                	ThumbManager.getInstance().onDownloadFinish(image, session.getWrittenBytes());
	                } else {
	                	if(image.isMultiFragment())
	                		ThumbManager.getInstance().onFragDownloadError(image, session.getWrittenBytes());
	                	else
	                		ThumbManager.getInstance().onDownloadError(image, session.getWrittenBytes());
	                }
	                break;
                default:
	            	ThumbManager.getInstance().nextImage();
	                break;
            }
        }
    }
    
	/**
	 * Asks the server again for the single slice named in the failed reply. The caller picks the
	 * service type: 39 for reply code -32729, 40 otherwise.
	 */
	public final void retryChunk(IoSession session, ImagePacket msg, ImageTask image, short type) {
		RequestHeader header = new RequestHeader(msg.header.version, type, msg.header.sourceId);
		// The pair is used only for the log line; the request itself carries just the one retried
		// slice.
		Pair<Short, byte[]> pair = getTransferSlices(image);
		// The slice index is written twice to form a start..end range covering one fragment, the
		// same layout getTransferSlices produces. Example: sliceIndex 5 gives the bytes of 5
		// followed by the bytes of 5, with a range count of 1.
		byte[] descriSlices = ByteUtil.intToBytes(msg.respImageInfo.sliceIndex);
		descriSlices = ByteUtil.concatBytes(descriSlices, descriSlices);
		ImageInfoRequest request = new ImageInfoRequest(msg.header.version, image.md5, 
				msg.respImageInfo.nTime, image.fragSize, (short) 1, descriSlices);
		// Type 2 sets the original flag and type 5 the official flag; the same rule appears in
		// every request built in this handler.
		if (image.type == 2)
			request.original[0] = 1;
		else if(image.type == 5)
			request.official[0] = 1;
		// The session id from the reply is copied back so the retry belongs to the same
		// server-side transfer.
		request.sessionId = msg.respImageInfo.sessionId;

		ImageLoader.getInstance().logEvent(TAG, "[重试 请求第 " + Arrays.toString(pair.second) + " 分片]: md5[" + image.md5 + "]");
		ImageTunnel.getInstance().sendPacket(session, new ImagePacket(header, request), null);
	}
	
	/**
	 * Final reply for a non-fragmented download (codes -32730 to -32728 outside version 3). Result
	 * 0 records network timing from the read byte count and marks success. Any other result is a
	 * failure whose code maps to the window: -1 gives 13, -4 or -5 gives 2, anything else gives
	 * 12. Example: result -5 sets scene -5 and direction 2. The session is closed on both
	 * branches.
	 */
	public final void handleDownloadResp(IoSession session, ImagePacket msg, ImageTask task, ImageSessionState state) {
		if (msg.respImageInfo.result == 0) {
			ImageLoader.getInstance().logEvent(TAG, "6. 收到下载" + "[" + msg.respImageInfo.md5 + "]" + 
					"响应[DOWNLOAD_ _RESP] 下载成功，回调下载成功！关闭连接");
			// The read byte count is used because this branch measures a download.
			ImageTunnel.getInstance().checkNetworkStatus(false, session.getReadBytes(), state.startTransferTime, state.finishTransferTime);
			task.isOk = 1;
			if (task.direction == 0)
				task.window.setDirection(0);
			switch (task.targetType) {
				case 7:
					task.result = "public_download_success";
					break;
				case 2:
					task.result = "group_download_success";
					break;
				case 6:
					task.result = "topic_download_success";
					break;
				default:
					task.result = "double_download_success";
					break;
			}
		} else {
			ImageLoader.getInstance().logEvent(TAG, "收到下载" + "[" + msg.respImageInfo.md5 + "]" + 
					"响应[DOWNLOAD_ _RESP] 服务器返回失败！!回调下载失败！关闭连接");
			ImageLoader.getInstance().logWarn(TAG, "收到下载" + " 响应[DOWNLOAD_ _RESP] 服务器返回失败！!回调下载失败！关闭连接");
			task.isOk = 0; int code = 12;
			if (msg.respImageInfo.result == -1)
				code = 13;  
			else if (msg.respImageInfo.result == -4 || msg.respImageInfo.result == -5) 
				code = 2;
			// The raw server result goes to setScene and the mapped code to setDirection.
			task.window.setScene(msg.respImageInfo.result);
			task.window.setDirection(code);
			switch (task.targetType) {
				case 7:
					task.result = "public_download_download_error";
					break;
				case 2:
					task.result = "group_download_download_error";
					break;
				case 6:
					task.result = "topic_download_download_error";
					break;
				default:
					task.result = "double_download_download_error";
					break;
			}
		}
		ImageTunnel.getInstance().closeSession(session);
	}
	
	/**
	 * Same outcome handling as handleDownloadResp but read from respThumbInfo. Success is any
	 * returnCode of 0 or more, and no network timing is recorded. Failure codes map the same way:
	 * -1 gives 13, -4 or -5 gives 2, anything else gives 12.
	 */
	public final void handleThumbnailDownloadResp(IoSession session, ImagePacket msg, ImageTask task, ImageSessionState state) {
		if (msg.respThumbInfo.returnCode >= 0) {
			ImageLoader.getInstance().logEvent(TAG, "收到缩略图下载" + "[" + msg.respThumbInfo.thumbRange.md5 + "]" + 
					"响应[DOWNLOAD_ _RESP] 下载成功，回调下载成功！关闭连接");
			task.isOk = 1;
			if (task.direction == 0)
				task.window.setDirection(0);
			switch (task.targetType) {
				case 7:
					task.result = "public_download_success";
					break;
				case 2:
					task.result = "group_download_success";
					break;
				case 6:
					task.result = "topic_download_success";
					break;
				default:
					task.result = "double_download_success";
					break;
			}
		} else {
			ImageLoader.getInstance().logWarn(TAG, "收到缩略图下载" + "[" + msg.respThumbInfo.thumbRange.md5 + "]" + 
					"响应[DOWNLOAD_ _RESP] 服务器返回失败！!回调下载失败！关闭连接, 错误码：" + msg.respThumbInfo.returnCode);
			task.isOk = 0; int code = 12;
			if (msg.respThumbInfo.returnCode == -1)
				code = 13;  
			else if (msg.respThumbInfo.returnCode == -4 || msg.respThumbInfo.returnCode == -5) 
				code = 2;
			task.window.setScene(msg.respThumbInfo.returnCode);
			task.window.setDirection(code);
			switch (task.targetType) {
				case 7:
					task.result = "public_download_download_error";
					break;
				case 2:
					task.result = "group_download_download_error";
					break;
				case 6:
					task.result = "topic_download_download_error";
					break;
				default:
					task.result = "double_download_download_error";
					break;
			}
		}
		ImageTunnel.getInstance().closeSession(session);
	}
	
	/**
	 * Requests exactly one fragment, index downloaded, as a start..end range of that index with a
	 * count of 1. Example: downloaded 3 sends the bytes of 3 twice.
	 */
	public final void sendDownloadSlice(IoSession session, ImagePacket msg, ImageTask task, int downloaded) {
		// Only reply code -32721 keeps service 47. The other thumbnail reply, -32719, switches to
		// 49, which adds a 320 by 320 target at quality 100.
		short type = msg.header.serviceType == -32721 ? (short) 47 : (short) 49;
		RequestHeader header = new RequestHeader(msg.header.version, type, msg.header.sourceId);
		byte[] descriSlices = ByteUtil.concatBytes(ByteUtil.intToBytes(downloaded), ByteUtil.intToBytes(downloaded));
		ImagePacket req = null;
		if (type == 47) {
			// Session id and nTime are taken from the thumbnail reply so the request continues the
			// same transfer.
			ThumbnailInfoRequest request = new ThumbnailInfoRequest(msg.respThumbInfo.sessionId, 
					task.md5, task.imageType, msg.respThumbInfo.nTime, task.fragSize, (short) 1, descriSlices);
			req = new ImagePacket(header, request);
		} else {
			ThumbnailInfoRequest request = new ThumbnailInfoRequest(msg.respThumbInfo.sessionId, 
					task.md5, task.imageType, msg.respThumbInfo.nTime, task.fragSize, (short) 1, descriSlices);
			request.target.width = 320;
			request.target.height = 320;
			request.target.quality = 100;
			req = new ImagePacket(header, request);
		}
		
		ImageLoader.getInstance().logEvent(TAG, "6. [下载第" + downloaded + "分片]: md5[" + task.md5 + "]");
		ImageTunnel.getInstance().sendPacket(session, req, null);
	}
	
	// Collects the ranges of fragments not yet transferred as pairs of start/end indices
	public final Pair<Short, byte[]> getTransferSlices(ImageTask task) {
		// Null fragFlags, as on a fresh task, returns a count of 0 and an empty byte array; the
		// download request then carries no ranges.
		short sliceCount = 0;
		byte[] slices = new byte[0];
		if (task.fragFlags == null) return new Pair<Short, byte[]>(sliceCount, slices);
		// list gets every unsent index in ascending order.
		ArrayList<Integer> list = new ArrayList<Integer>();
		for (int i = 0; i < task.fragFlags.length; ++i) {
			if (!task.fragFlags[i])
				list.add(i);
		}
		// The sentinel is never adjacent to a real index, so the last run is flushed inside the
		// loop. With every flag true the list holds only the sentinel, the loop does not run, and
		// the result is 0 ranges.
		list.add(Integer.MAX_VALUE);
		
		// prev is the first index of the run being collected.
		int prev = list.get(0);
		for (int i = 1; i < list.size(); ++i) {
			// A gap ends the run at the previous index. Example: flags [T,F,F,T,F] give list
			// [1,2,4,MAX], which emits ranges 1..2 and 4..4, a count of 2 and 16 bytes.
			if (list.get(i) - list.get(i - 1) != 1) {
				int next = list.get(i - 1);
				byte[] reqSlices = ByteUtil.concatBytes( 
						ByteUtil.intToBytes(prev), ByteUtil.intToBytes(next));
				// Each range adds two ints, start then end, to slices.
				slices = ByteUtil.concatBytes(slices, reqSlices);
				++sliceCount;
				ImageLoader.getInstance().logDebug(TAG, "传输分片[" + prev + "] ~ [" + next + "] md5 = " + task.md5);
				prev = list.get(i);
			}
		}
		return new Pair<Short, byte[]>(sliceCount, slices);
	}
	
	/**
	 * A SocketException makes handleConnectFailure report through closeSession2 at once; any other
	 * throwable closes through ImageTunnel.closeSession.
	 */
	@Override
	public void exceptionCaught(IoSession session, Throwable cause) {
		ImageLoader.getInstance().logException(TAG, "发生异常，回调传输失败！关闭连接", cause);
		handleConnectFailure(session, cause instanceof SocketException);
	}
	
	/**
	 * Handles the version 3 auth reply (codes -32766, -32765 and -32764). On success,
	 * task.sentBytes is compared with the session id in the reply. A match sets fragsReady, so an
	 * upload resumes; otherwise the new id is stored and the transfer starts over. Result -9
	 * re-authenticates on the same session; any other result is a final auth error.
	 */
	public final void handleAuthResp(IoSession session, ImagePacket msg, ImageTask task, short cmd) {
		if (msg.respImageAuth.nResult == 0) {
			ImageLoader.getInstance().logEvent(TAG, "4. [认证成功] [" + task.md5 + "] (分片)");
			// task.sentBytes holds the server session id here, not a byte count.
			if (task.sentBytes == msg.respImageAuth.sessionId) {
				task.fragsReady = true;
			} else {
				task.sentBytes = msg.respImageAuth.sessionId;
				task.fragsReady = false;
			}
			
			if (task.direction == 1) {
				// A resumed upload sends a keep-alive (service 50) instead of a new upload query.
				if (task.fragsReady) {
					ImageLoader.getInstance().logEvent(TAG, "5. (续传) [图片状态查询]: md5[" + task.md5 + "]");
					sendKeepAlive(session, task);
				} else {
					ImageLoader.getInstance().logEvent(TAG, "5. [发送上传查需] [" + task.md5 + "]");
					RequestHeader header = new RequestHeader(msg.header.version, task.ownerId);
					// The service type follows the auth code: -32766 gives 32, -32765 gives 33,
					// and any other code gives 34.
					if (cmd == -32766)
						header.serviceType = 32;
					else if (cmd == -32765)
						header.serviceType = 33;
					else
						header.serviceType = 34;
					header.sourceId = msg.header.sourceId;
					header.accountId = task.ownerId;
					ImageInfoRequest request = new ImageInfoRequest((short) 1, task.md5);
					long length = SupportFileUtil.getFileSizeByPath(task.fileName);
					// A reported size of 0 is sent as 1000, so the query never declares a zero
					// length.
					request.length = (int) (length == 0 ? 1000 : length);
					if (task.type == 2)
						request.original[0] = 1;
					else if (task.type == 5)
						request.official[0] = 1;
					ImagePacket req = new ImagePacket(header, request);
					ImageTunnel.getInstance().sendPacket(session, req, null);
				}
			} else if (task.direction == 0) {
				// The download service follows the auth code: -32766 gives 49, -32765 gives 39,
				// and otherwise type 0 gives 47 and any other type 40. All missing ranges are
				// asked for in one request.
				int svcId;
				if (cmd == -32766)
					svcId = 49;
				else if (cmd == -32765)
					svcId = 39;
				else {
					svcId = task.type == 0 ? 47 : 40;
				}
				RequestHeader header = new RequestHeader(msg.header.version, (short) svcId, msg.header.sourceId);
				
				Pair<Short, byte[]> pair = getTransferSlices(task);
				ImageLoader.getInstance().logEvent(TAG, "[首次请求所有分片]: md5[" + task.md5 + "]");
				ImagePacket req = null;
				// pendingCount is drawn once from the shared ThumbManager.counter and kept across
				// re-auths, so repeated requests for this task reuse the same value.
				if (task.pendingCount == 0) task.pendingCount = ThumbManager.counter ++;
				if (svcId == 47) {
					ThumbnailInfoRequest request = new ThumbnailInfoRequest(msg.respImageAuth.sessionId, 
							task.md5, task.imageType, task.pendingCount, task.fragSize, pair.first, pair.second);
					req = new ImagePacket(header, request);
				} else if (svcId == 49) {
					ThumbnailInfoRequest request = new ThumbnailInfoRequest(msg.respImageAuth.sessionId, 
							task.md5, task.imageType, task.pendingCount, task.fragSize, pair.first, pair.second);
					request.target.width = 320;
					request.target.height = 320;
					request.target.quality = 100;
					req = new ImagePacket(header, request);
				} else {
					ImageInfoRequest request = new ImageInfoRequest(msg.header.version, task.md5, 
							task.pendingCount, task.fragSize, pair.first, pair.second);
					request.sessionId = msg.respImageAuth.sessionId;
					if (2 == task.type)
						request.original[0] = 1;
					else if (5 == task.type)
						request.official[0] = 1;
					req = new ImagePacket(header, request);
				}
				ImageSessionState sessionState = (ImageSessionState) session.getAttribute("image");
       	 		// Transfer timing is started before the request goes out, so the measurement
       	 		// covers the whole download.
       	 		ImageTunnel.getInstance().markTransferStarted(sessionState);
				ImageTunnel.getInstance().sendPacket(session, req, null);
			}
		} else if (msg.respImageAuth.nResult == -9) {
			// -9 + 200 gives 191 as the window code.
			task.window.setDirection(msg.respImageAuth.nResult + 200);
			ImageLoader.getInstance().logWarn(TAG, "4. [认证失败] [" + task.md5 + "] 服务错误，降级处理");
			//认证失败
			task.resetFragments();
			sessionOpened(session);
		} else {
			ImageLoader.getInstance().logWarn(TAG, "图片[" + task.md5 + "] Auth error!" + "回调下载失败！关闭连接");
			task.isOk = 0;
			// Downloads get code 11 and uploads code 5; the result string uses the
			// "download_auth_error" form either way.
			if (task.direction == 0)
				task.window.setDirection(11);
			else
				task.window.setDirection(5);
			switch (task.targetType) {
				case 7:
					task.result = "public_download_auth_error";
					break;
				case 2:
					task.result = "group_download_auth_error";
					break;
				case 6:
					task.result = "topic_download_auth_error";
					break;
				default:
					task.result = "double_download_auth_error";
					break;
			}
			ImageTunnel.getInstance().closeSession(session);
		}
	}
	
	/**
	 * Handles version 3 fragment replies (codes -32730 to -32728). A negative result is retried
	 * unless it is -4 or -5; result 644 is treated as completion; otherwise only progress is
	 * reported and the session stays open.
	 */
	public final void handleChunkResp(IoSession session, ImagePacket msg, ImageTask task, short type) {
		if (msg.respImageInfo.result < 0) {
			task.isOk = 0;
			if (msg.respImageInfo.result != -4 && msg.respImageInfo.result != -5 && 
					task.retryCount ++ <= 2) {
				ImageLoader.getInstance().logWarn(TAG, "服务器返回失败！重试分片[" + (int) msg.respImageInfo.sliceIndex + "]" + 
						" md5[" + msg.respImageInfo.md5 + "]");
				retryChunk(session, msg, task, type == -32729 ? (short) 39 : (short) 40);
				return;
			}
			int code = 12;
			if (msg.respImageInfo.result == -1)
				code = 13;  
			else if (msg.respImageInfo.result == -4 || msg.respImageInfo.result == -5) {
				code = 2;
				// -4 and -5 end retrying outright: needRetry is cleared and retryCount is set to
				// 3.
				task.needRetry = false; task.retryCount = 3;
			}
			task.window.setScene(msg.respImageInfo.result);
			task.window.setDirection(code);
			ImageLoader.getInstance().logWarn(TAG, "[DOWNLOAD_ _RESP] 服务器返回失败 errorCode = " + msg.respImageInfo.result
					+ " 回调失败并关闭链接." + msg.respImageInfo.md5);
			switch (task.targetType) {
				case 7:
					task.result = "public_download_download_error";
					break;
				case 2:
					task.result = "group_download_download_error";
					break;
				case 6:
					task.result = "topic_download_download_error";
					break;
				default:
					task.result = "double_download_download_error";
					break;
			}
			ImageTunnel.getInstance().closeSession(session);
			return;
		} else if (msg.respImageInfo.result == 644) {
			ImageSessionState state = (ImageSessionState) session.getAttribute("image");
			ImageTunnel.getInstance().checkNetworkStatus(false, session.getReadBytes(), state.startTransferTime, state.finishTransferTime);
			ImageLoader.getInstance().logEvent(TAG, "下载成功" + "[" + msg.respImageInfo.md5 + "]" + "，回调下载成功！关闭连接");
			task.isOk = 1;
			if (task.direction == 0)
				task.window.setDirection(0);
			switch (task.targetType) {
				case 7:
					task.result = "public_download_success";
					break;
				case 2:
					task.result = "group_download_success";
					break;
				case 6:
					task.result = "topic_download_success";
					break;
				default:
					task.result = "double_download_success";
					break;
			}
			ImageTunnel.getInstance().closeSession(session);
			return;
		} else if (msg.respImageInfo.extra[0] == 0) {
			if (task.type == 1 || 
					task.type == 2) {
				ImageProgressManager.getInstance().notifyTaskProgress(task, 
						msg.respImageInfo.pos + msg.respImageInfo.len, msg.respImageInfo.count);
			}
		}
	}
	
	/**
	 * Handles the version 3 upload result (code -32718). Result 0 always closes the session, but
	 * the success fields are set only when positions is null or empty. The resend branch runs
	 * while retryCount is 0 or 1; after that the upload fails.
	 */
	public final void handleUploadResp(IoSession session, ImagePacket msg, ImageTask task) throws IOException {
		if (msg.respImageInfo.result == 0) {
			//照片通知服务成功
			if (msg.respImageInfo.positions == null || msg.respImageInfo.positions.length == 0) {
				ImageLoader.getInstance().logEvent(TAG, "6. 图片通知[" + msg.respImageInfo.md5 + "]" + 
						"成功，回调图片上传成功！关闭连接");
				ImageSessionState state = (ImageSessionState) session.getAttribute("image");
				ImageTunnel.getInstance().checkNetworkStatus(false, session.getWrittenBytes(), state.startTransferTime, state.finishTransferTime);
				task.isOk = 1; task.window.setDirection(0);
				task.window.setSize(SupportFileUtil.getFileSizeByPath(task.fileName));
				switch (task.targetType) {
					case 7:
						task.result = "public_upload_success";
						break;
					case 2:
						task.result = "group_upload_success";
						break;
					case 6:
						task.result = "topic_upload_success";
						break;
					default:
						task.result = "double_upload_success";
						break;
				}
			}
			ImageTunnel.getInstance().closeSession(session);
			return;
		} else if ((msg.respImageInfo.result == -7 || msg.respImageInfo.result == -6 ||
				msg.respImageInfo.errorFlag > 0 || msg.respImageInfo.positions != null) && task.retryCount++ < 2) {
			ImageLoader.getInstance().logWarn(TAG, "5. [图片通知 重新上传部分分片]: " + Arrays.toString(msg.respImageInfo.positions));
			// Every fragment is first marked sent, and then only the listed positions are cleared;
			// indices outside the array are ignored.
			Arrays.fill(task.fragFlags, true);
			if (msg.respImageInfo.positions != null)
			for (short index : msg.respImageInfo.positions) {
				if (index >= 0 && index < task.fragFlags.length)
					task.fragFlags[index] = false;
			}
			// The upload command is 37 by default, 36 for types 3 and 5, and 35 for type 4.
			short cmd = 37;
			if (task.type == 3 || task.type == 5) {
				cmd = 36;
			} else if (task.type == 4) {
				cmd = 35;
			}
			// The final fragment is always resent, so the ChunkWriteListener chain ends on
			// fragCount - 1. Example: positions [2,5] with 8 fragments resend 2, 5 and 7.
			task.fragFlags[task.fragFlags.length - 1] = false;
			// Null streams and a skip of 0 make sendNextChunk reopen the file from its start.
			sendNextChunk(session, msg, task, cmd, null, null, 0);
		} else {
			ImageLoader.getInstance().logWarn(TAG, "图片通知[" + task.md5 + "] errorCode = " + msg.respImageInfo.result + "，"
					+ "上传失败，回调失败关闭连接");
			task.isOk = 0;
			// Setting retryCount to 3 marks the retries as used up once the failure is reported.
			task.retryCount = 3;
			task.window.setDirection(3);
			task.window.setScene(msg.respImageInfo.result);
			switch (task.targetType) {
				case 7:
					task.result = "public_upload_upload_error";
					break;
				case 2:
					task.result = "group_upload_upload_error";
					break;
				case 6:
					task.result = "topic_upload_upload_error";
					break;
				default:
					task.result = "double_upload_upload_error";
					break;
			}
			ImageTunnel.getInstance().closeSession(session);
			return;
		}
	}
	
	/**
	 * Handles the version 3 upload query reply (codes -32736 to -32734). Result 0 starts the
	 * fragment upload: -32736 gives type 35, -32735 gives 36, and any other code gives 37. Any
	 * other result means the server needs no upload, which counts as a fast success.
	 */
	public final void handleUploadAuthResp(IoSession session, ImagePacket msg, ImageTask task, short cmd) throws Exception {
		if (msg.respImageInfo.result == 0) {
			ImageLoader.getInstance().logEvent(TAG, "上传查需成功，图片[" + msg.respImageInfo.md5 + "] (分片)");
			short type = 37;
			if (cmd == -32736)
				type = 35;
			else if (cmd == -32735)
				type = 36;
			// Unlike handleAuthResp, pendingCount is always drawn fresh here, because a new upload
			// begins.
			task.pendingCount = ThumbManager.counter ++;
			ImageSessionState state = (ImageSessionState) session.getAttribute("image");
			ImageTunnel.getInstance().markTransferStarted(state);
			sendNextChunk(session, msg, task, type, null, null, 0);
		} else {
			ImageLoader.getInstance().logEvent(TAG, "图片不需上传[" + msg.respImageInfo.md5 + "]，"
					+ "回调图片上传成功！关闭连接");
			task.isOk = 1;
			// The window direction and size are set only when the task is an upload.
			if (task.direction == 1) {
				task.window.setDirection(1);
				task.window.setSize(SupportFileUtil.getFileSizeByPath(task.fileName));
			}
			switch (task.targetType) {
				case 7:
					task.result = "public_upload_fast_success";
					break;
				case 2:
					task.result = "group_upload_fast_success";
					break;
				case 6:
					task.result = "topic_upload_fast_success";
					break;
				default:
					task.result = "double_upload_fast_success";
					break;
			}
			ImageTunnel.getInstance().closeSession(session);
			return;
		}
	}
	
	/**
	 * Handles version 3 thumbnail fragment replies, where the server drives the transfer one
	 * fragment at a time. Negative codes retry the same index up to three times, except -4 and -5.
	 * reservedFlag 0 requests the next fragment, and reservedFlag 1 ends the transfer
	 * successfully.
	 */
	public final void handleThumbnailResp(IoSession session, ImagePacket msg, ImageTask task) {
		if (msg.respThumbInfo.returnCode < 0) {
			task.isOk = 0;
			if (msg.respThumbInfo.returnCode != -4 && msg.respThumbInfo.returnCode != -5 && 
					task.retryCount ++ <= 2) {
				ImageLoader.getInstance().logWarn(TAG, "服务器返回失败！重试第" + task.retryCount + 
						"次[" + (int) msg.respThumbInfo.flags + "]" + 
						" md5[" + msg.respThumbInfo.thumbRange.md5 + "]");
				// The retry asks again for the index the server reported in flags.
				sendDownloadSlice(session, msg, task, msg.respThumbInfo.flags);
				return;
			}
			ImageLoader.getInstance().logWarn(TAG, "缩略图下载失败！errorCode = " + msg.respThumbInfo.returnCode
					+ " 不再重试，回调失败关闭连接" + msg.respThumbInfo.thumbRange.md5);
			int code = 12;
			if (msg.respThumbInfo.returnCode == -1)
				code = 13;  
			else if (msg.respThumbInfo.returnCode == -4 || msg.respThumbInfo.returnCode == -5) {
				code = 2;
				task.needRetry = false; task.retryCount = 3;
			}
			task.window.setScene(msg.respThumbInfo.returnCode);
			task.window.setDirection(code);
			switch (task.targetType) {
				case 7:
					task.result = "public_download_download_error";
					break;
				case 2:
					task.result = "group_download_download_error";
					break;
				case 6:
					task.result = "topic_download_download_error";
					break;
				default:
					task.result = "double_download_download_error";
					break;
			}
			ImageTunnel.getInstance().closeSession(session);
			return;
		} else if (msg.respThumbInfo.reservedFlag[0] == 0) {
			// The next fragment is flags + 1 and is also stored in fragIndex. Example: flags 4
			// leads to a request for fragment 5.
			short downloaded = (short) (msg.respThumbInfo.flags + 1);
			task.fragIndex = downloaded;
			// Return code 1 carries a new fragment size in reserved2, which later requests use.
			if (msg.respThumbInfo.returnCode == 1) {
				task.fragSize = msg.respThumbInfo.reserved2;
			}
			sendDownloadSlice(session, msg, task, downloaded);
		} else if (msg.respThumbInfo.reservedFlag[0] == 1) {
			// On the final reply, reserved2 is taken as the total size.
			task.window.setTotalSize(msg.respThumbInfo.reserved2);
			
			ImageLoader.getInstance().logEvent(TAG, "所有分片下载成功" + "[" + msg.respThumbInfo.thumbRange.md5 + "]" + 
					"回调下载成功！关闭连接");
			task.isOk = 1;
			if (task.direction == 0)
				task.window.setDirection(0);
			switch (task.targetType) {
				case 7:
					task.result = "public_download_success";
					break;
				case 2:
					task.result = "group_download_success";
					break;
				case 6:
					task.result = "topic_download_success";
					break;
				default:
					task.result = "double_download_success";
					break;
			}
			ImageTunnel.getInstance().closeSession(session);
			return;
		}
	}
	
	/**
	 * Handles auth replies outside version 3. On success it sends either an upload query built
	 * like the one in handleAuthResp or a plain download request with no slice ranges; on failure
	 * it records an auth error and closes.
	 */
	public final void handleImageAuthResp(IoSession session, ImagePacket msg, ImageTask task, ImageSessionState state, short cmd) {
		if (cmd == -32766)
			ImageLoader.getInstance().logEvent(TAG, "3.2 头像图片认证结果");
		else if (cmd == -32765) 
			ImageLoader.getInstance().logEvent(TAG, "3.2 表情图片认证结果");
		else
			ImageLoader.getInstance().logEvent(TAG, "3.2 聊天图片认证结果");
		
		if (msg.respImageAuth.nResult == 0) {
			ImageLoader.getInstance().logEvent(TAG, "图片[" + task.md5 + "]认证成功[OTHER_IMAGE_AUTH_RESP]");
			if (task.direction == 1) {
				ImageLoader.getInstance().logTrace(TAG, "查需图片[" + task.md5 + "]");
				RequestHeader header = new RequestHeader((short) 1, task.ownerId);
				if (cmd == -32766)
					header.serviceType = 32;
				else if (cmd == -32765)
					header.serviceType = 33;
				else
					header.serviceType = 34;
				header.sourceId = msg.header.sourceId;
				header.accountId = task.ownerId;
				ImageInfoRequest request = new ImageInfoRequest((short) 1);
				request.szImgMD5 = task.md5;
				// The size is cast to int before the zero check, and 0 is sent as 1000.
				int length = (int) SupportFileUtil.getFileSizeByPath(task.fileName);
				request.length = length == 0 ? 1000 : length;
				if (task.type == 2)
					request.original[0] = 1;
				else if (task.type == 5)
					request.official[0] = 1;
				ImagePacket req = new ImagePacket(header, request);
				ImageTunnel.getInstance().sendPacket(session, req, null);
			} else if (task.direction == 0) {
				ImageLoader.getInstance().logTrace(TAG, "需要下载图片[" + task.md5 + "]");
				int svcId;
				// The service choice mirrors handleAuthResp: 49, 39, then 47 for type 0 and 40
				// otherwise.
				if (cmd == -32766)
					svcId = 49;
				else if (cmd == -32765)
					svcId = 39;
				else if (task.type == 0) {
					ImageLoader.getInstance().logEvent(TAG, "需要下载缩略图[" + task.md5 + "]");
					svcId = 47;
				} else {
					svcId = 40;
				}
				RequestHeader header = new RequestHeader((short) 1,(short)svcId,msg.header.sourceId);
				ImagePacket req = null;
				if (svcId == 47) {
					ThumbnailInfoRequest request = new ThumbnailInfoRequest(task.md5, task.imageType);
					req = new ImagePacket(header, request);
				} else if (svcId == 49) {
					ThumbnailInfoRequest request = new ThumbnailInfoRequest(task.md5, task.imageType);
					request.target.width = 320;
					request.target.height = 320;
					request.target.quality = 100;
					req = new ImagePacket(header, request);
				} else {
					ImageInfoRequest request = new ImageInfoRequest((short) 1, task.md5);
					if (2 == task.type)
						request.original[0] = 1;
					else if (5 == task.type)
						request.official[0] = 1;
					req = new ImagePacket(header, request);
				}
				// The start time is set directly just before the request, where the version 3 path
				// uses markTransferStarted instead.
				state.startTransferTime = System.currentTimeMillis();
				ImageLoader.getInstance().logEvent(TAG, "change thread num:startTransferTime:" + state.startTransferTime);
				ImageTunnel.getInstance().sendPacket(session, req, null);
			}
		} else {
			ImageLoader.getInstance().logWarn(TAG, "3.2 图片[" + task.md5 + "] Auth error!" + "回调下载失败！关闭连接");
			task.isOk = 0;
			if (task.direction == 0)
				task.window.setDirection(11);
			else
				task.window.setDirection(5);
			switch (task.targetType) {
				case 7:
					task.result = "public_download_auth_error";
					break;
				case 2:
					task.result = "group_download_auth_error";
					break;
				case 6:
					task.result = "topic_download_auth_error";
					break;
				default:
					task.result = "double_download_auth_error";
					break;
			}
			ImageTunnel.getInstance().closeSession(session);
		}
	}
	
    /**
     * Entry point for every server reply. The version decides the route, and the same code can
     * reach different handlers: -32736 goes to handleUploadAuthResp under version 3 but to
     * handleImageQueryResp otherwise.
     */
    @Override
    public void messageReceived(IoSession session, Object message) throws Exception {
    	ImagePacket msg = (ImagePacket) message;
    	ImageLoader.getInstance().logDebug(TAG, "messageReceived :" + msg.toString());
    	ImageSessionState state = (ImageSessionState) session.getAttribute("image");
    	ImageTask task = state.imageTask;
        // Without a task there is nothing to update, so the session is closed.
        if (task == null) {
        	ImageLoader.getInstance().logEvent(TAG, "messageReceived::image is null! -> closeSession() session = " + session);
        	ImageTunnel.getInstance().closeSession(session);
        	return;
        }

        short type = msg.header.serviceType;
    	if (msg.header.isVersion3()) {
    		dispatchCommand(session, msg, task, type);
        	return;
    	}
        
        routeDownloadCommand(session, msg, task, state, type);
    }

	/**
	 * Handles the non-version-3 upload query reply. Result 0 sends the whole file as one request
	 * with req.file set, using service 35, 36 or 37 by reply code; a local size of 0 fails with a
	 * query error because there is nothing to send. Any other result counts as a fast success.
	 */
	public final void handleImageQueryResp(IoSession session, ImagePacket msg, ImageTask task, ImageSessionState state, short type) {
		if (msg.respImageInfo.result == 0) {
			ImageLoader.getInstance().logEvent(TAG, "3.3 图片[" + msg.respImageInfo.md5 + "]上传查需成功");
			long length = SupportFileUtil.getFileSizeByPath(task.fileName);
			ImageInfoRequest request = new ImageInfoRequest((short) 1);
			request.szImgMD5 = task.md5;
			request.length = (int) length;
			// The failure result uses the "download_query_error" form, and the window is set to 6
			// only for uploads.
			if (length == 0) {
				ImageLoader.getInstance().logWarn(TAG, "3.3 图片[" + msg.respImageInfo.md5 + "]转发图片失败，"
						+ "服务器图片已过期且本地不存在");
				task.isOk = 0;
				if (task.direction == 1)
					task.window.setDirection(6);
				switch (task.targetType) {
					case 7:
						task.result = "public_download_query_error";
						break;
					case 2:
						task.result = "group_download_query_error";
						break;
					case 6:
						task.result = "topic_download_query_error";
						break;
					default:
						task.result = "double_download_query_error";
						break;
				}
				ImageTunnel.getInstance().closeSession(session);
				return;
			}
			if (task.type == 2)
				request.original[0] = 1;
			else if (task.type == 5)
				request.official[0] = 1;
			//图片指令
			RequestHeader header = new RequestHeader((short) 1, task.ownerId);
			if (type == -32736)
				header.serviceType = 35;
			else if (type == -32735)
				header.serviceType = 36;
			else
				header.serviceType = 37;
			header.sourceId = msg.header.sourceId;
			header.accountId = task.ownerId;
			
       	 	ImageTunnel.getInstance().markTransferStarted(state);
			ImagePacket req = new ImagePacket(header, request);
			req.file = new File(task.fileName);
			ImageTunnel.getInstance().sendPacket(session, req, null);
		} else {
			ImageLoader.getInstance().logTrace(TAG, "3.3 图片不需上传[" + msg.respImageInfo.md5 + "]，"
					+ "回调图片上传成功！关闭连接");
			task.isOk = 1;
			if (task.direction == 1) {
				task.window.setDirection(1);
				task.window.setSize(SupportFileUtil.getFileSizeByPath(task.fileName));
			}
			switch (task.targetType) {
				case 7:
					task.result = "public_upload_fast_success";
					break;
				case 2:
					task.result = "group_upload_fast_success";
					break;
				case 6:
					task.result = "topic_upload_fast_success";
					break;
				default:
					task.result = "double_upload_fast_success";
					break;
			}
			ImageTunnel.getInstance().closeSession(session);
			return;
		}
	}

	/**
	 * Sends a service 50 request built from the session id in task.sentBytes, pendingCount and
	 * fragCount. It then clears paused, so the next idle event is treated as a real timeout.
	 */
	public final void sendKeepAlive(IoSession session, ImageTask task) {
   	 	RequestHeader header = new RequestHeader((short) 3, (short) 50, 
   	 			ImageLoader.getInstance().getTimestamp());
		ImageInfoRequest request = new ImageInfoRequest(task.sentBytes, task.pendingCount, task.fragCount);
		ImagePacket packet = new ImagePacket(header, request);
   	 	ImageTunnel.getInstance().sendPacket(session, packet, null);
		task.paused = false;
	}
	
	/**
	 * Version 3 routing. Unlisted codes are ignored, and the session stays open until it idles or
	 * closes.
	 */
	public final void dispatchCommand(IoSession session, ImagePacket msg, ImageTask task, short type) throws Exception {
		switch(type) {
		case -32721:
		case -32719: handleThumbnailResp(session, msg, task); break;
		case -32718: handleUploadResp(session, msg, task); break;
		case -32766:
		case -32765:
		case -32764: handleAuthResp(session, msg, task, type); break;
		case -32736:
		case -32735:
		case -32734: handleUploadAuthResp(session, msg, task, type); break;
		case -32730:
		case -32729:
		case -32728: handleChunkResp(session, msg, task, type); break;
		default: break;
		}
	}

	/**
	 * Routing for replies that are not version 3. It covers uploads too, through
	 * handleImageQueryResp and handleUploadChunkResp, and ignores unlisted codes.
	 */
	public final void routeDownloadCommand(IoSession session, ImagePacket msg, ImageTask task, ImageSessionState state, short type) {
		switch(type) {
		case -32721:
		case -32719: handleThumbnailDownloadResp(session, msg, task, state); break;
		case -32766:
		case -32765:
		case -32764: handleImageAuthResp(session, msg, task, state, type); break;
		case -32736:
		case -32735:
		case -32734: handleImageQueryResp(session, msg, task, state, type); break;
		case -32733:
		case -32732:
		case -32731: handleUploadChunkResp(session, msg, task, state); break;
		case -32730:
		case -32729:
		case -32728: handleDownloadResp(session, msg, task, state); break;
		default: break;
		}
	}

	// Sends the first fragment still missing; the write callback continues with the next one
	public void sendNextChunk(IoSession session, ImagePacket msg, ImageTask task,
			short type, FileInputStream fis, BufferedInputStream bis, long skip) throws IOException {
		
		// Lazily created flags start all false, meaning every fragment is still pending.
		if (task.fragFlags == null)
			task.fragFlags = new boolean[task.fragCount];
	   	RequestHeader header = new RequestHeader(msg.header.version, type, msg.header.sourceId);

 		File file = new File(task.fileName);
		// The streams are opened only at the start of a chain; ChunkWriteListener passes the same
		// ones back, so reading continues sequentially.
		if (fis == null) fis = new FileInputStream(file);
		if (bis == null) bis = new BufferedInputStream(fis);
       	// lastIndex becomes the highest pending index. If none is pending it stays 0, the loop
       	// below finds nothing, and no packet is sent.
       	short lastIndex = 0;
       	for (int i = task.fragFlags.length - 1; i >= 0; -- i) {
       		if (!task.fragFlags[i]) {
       			lastIndex = (short) i;
       			break;
       		}
       	}

       	// Only the lowest pending fragment is sent, then the loop breaks; the listener triggers
       	// the next one.
       	for (short i = 0; i <= lastIndex; i ++) {
       		if (task.fragFlags[i]) continue;

       		// The final fragment of the file uses lastFragSize. Example: fragSize 1000, fragCount
       		// 3 and lastFragSize 400 make fragment 2 a 400-byte request at offset 2000.
       		int requestLen = i == task.fragCount - 1 ? task.lastFragSize : task.fragSize;
        	ImageInfoRequest request = new ImageInfoRequest(msg.header.version, task.sentBytes, 
        			task.md5, task.pendingCount, i, task.fragSize * i, requestLen, 
        			i == lastIndex);
    		if (task.type == 2)
    			request.original[0] = 1;
			else if (task.type == 5)
				request.official[0] = 1;
       	 	// The buffer is sized from request.length as set by the constructor.
       	 	request.extra = new byte[request.length];
       	 	// The skip is relative to what the stream has already consumed. Example: fragment 5
       	 	// with fragSize 1000 after skip 3000 skips 2000 bytes. The loop repeats because skip
       	 	// may move fewer bytes, and it stops if no progress is made.
       	 	long toSkip = i * (long)task.fragSize - skip;
       	 	while (toSkip > 0) {
       	 		long skipped = bis.skip(toSkip);
       	 		if (skipped <= 0) break;
       	 		toSkip -= skipped;
       	 	}
       	 	bis.read(request.extra);
       	 	// Records the offset just past this fragment for the next call in the chain.
       	 	skip = (i + 1) * (long)task.fragSize;
       	 	// On the last fragment of the pass the streams are closed after reading, since the
       	 	// bytes are already in request.extra. paused makes sessionIdle send a keep-alive
       	 	// instead of failing the session.
       	 	if (i == lastIndex) {
       	 		task.paused = true;
	       	 	fis.close(); bis.close();
       	 	}

       	 	ImagePacket reqPacket = new ImagePacket(header, request, file);
       	 	ImageLoader.getInstance().logDebug(TAG, "上传第" + i + "分片");
			// The listener sends the next fragment only after this write completes, so one
			// fragment at a time is in flight.
			ImageTunnel.getInstance().sendPacket(session, reqPacket, new ChunkWriteListener(
					session, msg, task, type, fis, bis, skip, i));
       		break;
       	}
	}

	/**
	 * Final reply for a whole-file upload (codes -32733 to -32731). Result 0 records timing from
	 * the written bytes and marks success; anything else sets direction 3 with the raw result as
	 * scene. The session closes either way.
	 */
	public final void handleUploadChunkResp(IoSession session, ImagePacket msg, ImageTask task, ImageSessionState state) {
		if (msg.respImageInfo.result == 0) {
			ImageLoader.getInstance().logEvent(TAG, "4.2 图片上传[" + msg.respImageInfo.md5 + "]成功，回调图片上传成功！关闭连接");
			ImageTunnel.getInstance().checkNetworkStatus(false, session.getWrittenBytes(), state.startTransferTime, state.finishTransferTime);
			task.isOk = 1; task.window.setDirection(0);
			task.window.setSize(SupportFileUtil.getFileSizeByPath(task.fileName));
			switch (task.targetType) {
				case 7:
					task.result = "public_upload_success";
					break;
				case 2:
					task.result = "group_upload_success";
					break;
				case 6:
					task.result = "topic_upload_success";
					break;
				default:
					task.result = "double_upload_success";
					break;
			}
		} else {
			ImageLoader.getInstance().logWarn(TAG, "4.2 图片" + msg.respImageInfo.md5 + "上传 服务器返回失败"+ ", " + 
					"回调图片上传失败, 关闭连接, 错误码" + msg.respImageInfo.result);
			task.isOk = 0;
			task.window.setDirection(3);
			task.window.setScene(msg.respImageInfo.result);
			switch (task.targetType) {
				case 7:
					task.result = "public_upload_upload_error";
					break;
				case 2:
					task.result = "group_upload_upload_error";
					break;
				case 6:
					task.result = "topic_upload_upload_error";
					break;
				default:
					task.result = "double_upload_upload_error";
					break;
			}
		}
		ImageTunnel.getInstance().closeSession(session);
	}
	
	/**
	 * An idle session whose task is paused, waiting after its last fragment, gets a keep-alive and
	 * stays open. Otherwise the idle counts as a timeout failure.
	 */
	@Override
	public void sessionIdle(IoSession session, IdleStatus status) {
		ImageLoader.getInstance().logException(TAG, "读写超时, 关闭连接: " + status.toString(), null);
		ImageSessionState state = (ImageSessionState) session.getAttribute("image");
		ImageTask image = state.imageTask;
		if(image.paused) {
			sendKeepAlive(session, image);
			return;
		}
		if(image.type == 2
			 && image.direction == 1) {
			// For type 2 uploads, a writer idle still records network status, with true as the
			// flag and the current time as the end.
			if(status.toString().equals(IdleStatus.WRITER_IDLE.toString()))
				ImageTunnel.getInstance().checkNetworkStatus(true, session.getWrittenBytes(), 
						state.startTransferTime, System.currentTimeMillis());
		}
		// false routes closing through ImageTunnel.closeSession, and the outcome is reported later
		// through sessionClosed.
		handleConnectFailure(session, false);
	}
	
	
	/**
	 * First step of every transfer, also rerun by handleAuthResp on result -9. A download whose
	 * cache file already exists and is non-empty succeeds without contacting the server. Otherwise
	 * an auth request goes out whose header type follows the image type.
	 */
	@Override
	public void sessionOpened(IoSession session) {
		ImageLoader.getInstance().logTrace(TAG, "2.2 sessionOpened::image socket ready! " + session.toString());
		ImageSessionState state = (ImageSessionState) session.getAttribute("image");
		if (state == null) {
			ImageLoader.getInstance().logWarn(TAG, "3. sessionOpened，but image is null! -> closeSession()! session = " + session);
			ImageTunnel.getInstance().closeSession(session);
			return;
		}
		ImageTask image = state.imageTask;
		
		if (image.direction == 0) {
			File file = new File(CacheKeyBuilder.buildKey(image));
			if (file.exists() && file.length() > 0) {
				ImageLoader.getInstance().logEvent(TAG, "4. 图片已经下载完成，不用二次下载；关闭连接");
				image.isOk = 1;
				switch (image.targetType) {
					case 7:
						image.result = "public_download_success";
						break;
					case 2:
						image.result = "group_download_success";
						break;
					case 6:
						image.result = "topic_download_success";
						break;
					default:
						image.result = "double_download_success";
						break;
				}
				ImageTunnel.getInstance().closeSession(session);
				return;
			}
		}
		
		short version2 = 1;
		// Multi-fragment tasks use the version 3 auth request, which carries the stored session id
		// so the server can match a resumable transfer.
		if (image.isMultiFragment()) {
			version2 = 3;
		}
		
		long currTime = ImageLoader.getInstance().getTimestamp();
		long sessionId = image.sentBytes;
		ImageAuthRequest request = null;
		if (version2 == 3) {
			// The timestamp is cast to int, so only its low 32 bits are sent.
			request = new ImageAuthRequest(sessionId, ByteUtil.intToBytes((int)currTime));
		} else {
			request = new ImageAuthRequest(ByteUtil.intToBytes((int)currTime));
		}
        // Types 0, 1 and 2 use header type 4, types 3 and 5 use 3, and type 4 uses 2. Any other
        // type fails locally and closes the session.
        switch (image.type) {
           	case 0: {
           		ImageLoader.getInstance().logEvent(TAG, "3.1 [请求认证]聊天图片缩略图 version = " +version2
           				+ image);
           		ImagePacket packet = new ImagePacket(new RequestHeader(version2, 
           				(short) 4, currTime), request);
           		ImageTunnel.getInstance().sendPacket(session, packet, null);
           	} break;
           	case 2: {
           		ImageLoader.getInstance().logEvent(TAG, "3.1 [请求认证]聊天原图 version = " + version2 + image);
           		ImagePacket packet = new ImagePacket(new RequestHeader(version2, 
           				(short) 4, currTime), request);
           		ImageTunnel.getInstance().sendPacket(session, packet, null);
           	} break;
           	case 3:
           	case 5: {
           		ImageLoader.getInstance().logEvent(TAG, "3.1 [请求认证]表情图片 version = " + version2);
           		ImagePacket packet = new ImagePacket(new RequestHeader(version2, 
           				(short) 3, currTime), request);
           		ImageTunnel.getInstance().sendPacket(session, packet, null);
           	} break;
           	case 4: {
           		ImageLoader.getInstance().logEvent(TAG, "3.1 [请求认证]头像图片！version = " + version2);
           		ImagePacket packet = new ImagePacket(new RequestHeader(version2, 
           				(short) 2, currTime), request);
           		ImageTunnel.getInstance().sendPacket(session, packet, null);
           	} break;
			case 1: {
        		ImageLoader.getInstance().logEvent(TAG, "3.1 [请求认证]聊天图片 version = " + version2 + image);
        		ImagePacket packet = new ImagePacket(new RequestHeader(version2, 
        				(short) 4, currTime), request);
        		ImageTunnel.getInstance().sendPacket(session, packet, null);
           	} break;
           	default:{
           		ImageLoader.getInstance().logWarn(TAG, "3.1 [请求认证]错误！回调下载失败！关闭连接！" + image.type);
           		switch (image.targetType) {
					case 7:
						image.result = "public_download_local_error";
						break;
					case 2:
						image.result = "group_download_local_error";
						break;
					case 6:
						image.result = "topic_download_local_error";
						break;
					default:
						image.result = "double_download_local_error";
						break;
				}
           		image.isOk = 0;
           		ImageTunnel.getInstance().closeSession(session);
           	}
           	break;
        }
	}
	
	@Override
    public void messageSent(IoSession session, Object message) {
		ImageLoader.getInstance().logDebug(TAG, "messageSent :" + message.toString());
    }
	
    @Override
    public void sessionClosed(IoSession session) {
    	closeSession2(session);
    }
}
