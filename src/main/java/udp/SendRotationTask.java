/*
 * Sends one angle string to the box as a UTF-8 UDP datagram on UdpReceiver.PORT, using the
 * receiver's shared socket. It runs as a task on the receiver's executor.
 */
package udp;

import com.baidu.hi.utils.LogUtil;

import java.io.IOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.nio.charset.StandardCharsets;

/**
 * Sends the pen's rotation ("x;z" in degrees) to the box on the receiver's socket.
 */
public class SendRotationTask implements Runnable {
    private final UdpReceiver receiver;
    private final String angles;

    public SendRotationTask(UdpReceiver receiver, String angles) {
        this.receiver = receiver;
        this.angles = angles;
    }

    @Override
    public void run() {
        DatagramSocket socket = receiver.socket;
        // The socket is null before it is opened and after stop(), so a task that runs after stop
        // just returns.
        if (socket == null || angles == null) {
            return;
        }
        try {
            byte[] data = angles.getBytes(StandardCharsets.UTF_8);
            // getByName resolves boxId on every send; a failed lookup or send is an IOException
            // and is only logged.
            socket.send(new DatagramPacket(data, data.length, InetAddress.getByName(receiver.boxId), UdpReceiver.PORT));
        } catch (IOException e) {
            LogUtil.e(UdpReceiver.TAG, "send rotation", e);
        }
    }
}
