/*
 * Receive loop of the UdpReceiver thread. While running is set, it blocks on the shared socket and
 * packet and logs each datagram as UTF-8 text.
 */
package udp;

import com.baidu.hi.utils.LogUtil;

import java.io.IOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.nio.charset.StandardCharsets;

/**
 * Receives what the box sends while the receiver runs; ends when it stops or its socket closes.
 */
public class UdpReceiverTask implements Runnable {
    private final UdpReceiver receiver;

    public UdpReceiverTask(UdpReceiver receiver) {
        this.receiver = receiver;
    }

    @Override
    public void run() {
        while (receiver.running) {
            DatagramSocket socket = receiver.socket;
            DatagramPacket packet = receiver.packet;
            // Socket and packet are read again on each pass, so once stop() nulls the socket the
            // loop ends.
            if (socket == null || packet == null) {
                return;
            }
            try {
                // This call blocks; when stop() closes the socket, receive throws, which is how
                // the thread leaves a blocked wait.
                socket.receive(packet);
                LogUtil.d(UdpReceiver.TAG, "received from " + packet.getAddress() + ": "
                        + new String(packet.getData(), packet.getOffset(), packet.getLength(), StandardCharsets.UTF_8));
            } catch (IOException e) {
                // After stop() this exception is expected, so it is logged only while the receiver
                // is still running.
                if (receiver.running) {
                    LogUtil.e(UdpReceiver.TAG, "receive", e);
                }
                return;
            }
        }
    }
}
