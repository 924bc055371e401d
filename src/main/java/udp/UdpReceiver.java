package udp;

import android.content.Context;

import com.baidu.hi.utils.LogUtil;

import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * The UDP link to the meeting box (boxId is its address) for the pen: its caller opens the socket
 * on port and starts a UdpReceiverTask thread; SendRotationTasks go out on executor.
 */
public class UdpReceiver {
    public static final String TAG = "UdpReceiver";
    /** The box's port for pen rotations; this side listens on the same port. */
    public static final int PORT = 50103;

    public final Context context;
    public final String boxId;
    public final int port = PORT;
    public final byte[] buffer = new byte[1024];
    public final ExecutorService executor = Executors.newSingleThreadExecutor();
    public DatagramSocket socket;
    public DatagramPacket packet;
    public Thread thread;
    public volatile boolean running;

    public UdpReceiver(Context context, String boxId) {
        this.context = context;
        this.boxId = boxId;
    }

    /** Ends the receiving thread and closes the socket. */
    public void stop() {
        running = false;
        if (socket != null) {
            socket.close();
            socket = null;
        }
        if (thread != null) {
            thread.interrupt();
            thread = null;
        }
        executor.shutdown();
        LogUtil.d(TAG, "stopped");
    }
}
