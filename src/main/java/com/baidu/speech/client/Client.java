/*
 * Opens a client connection to a local socket and runs a reader and a writer over it, each on its
 * own single-thread executor. start picks the transport by type: TYPE_DomainTCP connects a
 * LocalSocket to a fixed filesystem path, while any other value builds a UnixDomainSocketClient
 * under the given data directory. A ClientThread, submitted to a third executor, sets both workers
 * running and hands them to their executors. close shuts those executors, stops the workers'
 * loops, closes the socket and drops the references, and start calls close first when a session is
 * already running.
 */
package com.baidu.speech.client;

import android.net.LocalSocket;
import android.net.LocalSocketAddress;
import android.util.Log;

import com.etsy.net.UnixDomainSocketClient;

import java.io.IOException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Connects to a local service over a LocalSocket (TCP type) or a UnixDomainSocketClient socket (other types), then
 * runs one input and one output thread over it.
 */
public class Client {

    private static final String SERVER_NAME = "/data/local/ipc/bf_dir";
    private static final String TAG = "client";

    public static final int TYPE_DomainTCP = 0;
    public static final int TYPE_DomainUDP = 1;
    public static final int TYPE_SINGLE_COMMAND = 2;
    boolean hasStart;
    private ClientThread clientThread;
    private LocalSocket clientSocketTCP;
    private UnixDomainSocketClient clientSocketUDP;
    /**
     * Any type other than TYPE_DomainTCP takes the UnixDomainSocketClient path.
     */
    private int mSocketType = Client.TYPE_DomainUDP;
    private String udpSocketDir = "";
    private String udpSocketFile = "";
    private ExecutorService mClientThreadExecutor;

    public Client() {
        // Created once per Client and reused by every start; it only hosts the short
        // ClientThread.run that launches the two workers.
        mClientThreadExecutor = Executors.newSingleThreadExecutor();
        hasStart = false;
    }

    public void close() {
        if (hasStart) {
            // Locking on clientThread matches the synchronized run, so shutdown either happens
            // before run, which then sees isShutdown and launches nothing, or after run has queued
            // both workers.
            synchronized (clientThread) {
                clientThread.getIputThreadExecutor().shutdown();
                clientThread.getOutPutThreadExecutor().shutdown();
            }
            // Clearing the start flags lets the workers' loops end on their next check, since
            // shutdown alone does not stop tasks already running.
            clientThread.getIn().setStart(false);
            clientThread.getOut().setStart(false);
            try {
                if (mSocketType == TYPE_DomainTCP) {
                    if (null != clientSocketTCP && clientSocketTCP.isConnected()) {
                        clientSocketTCP.shutdownInput();
                        clientSocketTCP.shutdownOutput();
                        clientSocketTCP.close();
                    }
                } else {
                    if (clientSocketUDP != null) {
                        clientSocketUDP.close();
                        clientSocketUDP.unlink();
                    }
                }
                hasStart = false;
            } catch (Exception e) {
                e.printStackTrace();
                Log.w(TAG, e.getMessage());
            } finally {
                // The finally block drops the listener, the socket and the thread references even
                // if closing threw, so a later start begins from nothing.
                clientThread.getIn().setListener(null);
                if (mSocketType == TYPE_DomainTCP) {
                    clientSocketTCP = null;
                } else {
                    clientSocketUDP = null;
                }
                clientThread = null;
                hasStart = false;
            }
        }
    }

    public InputThread getClientInputThread() {
        // Both getters need a started session; clientThread is null before start and after close.
        return clientThread.getIn();
    }

    public OutputThread getClientOutputThread() {
        return clientThread.getOut();
    }

    public boolean isStart() {
        return hasStart;
    }

    public boolean start(int socketType, String dataDir) {
        boolean ret = true;
        if (hasStart) {
            close();
        }
        try {
            mSocketType = socketType;
            // Cleared before either branch so the IOException handler closes only a LocalSocket
            // made by this call.
            clientSocketTCP = null;

            if (mSocketType == TYPE_DomainTCP) {
                clientSocketTCP = new LocalSocket();
                LocalSocketAddress localSocketAddress = new LocalSocketAddress(
                        SERVER_NAME, LocalSocketAddress.Namespace.FILESYSTEM);
                Log.w(TAG, "client socket connect");
                clientSocketTCP.connect(localSocketAddress);
                Log.w(TAG, "client socket connected");
                if (clientSocketTCP.isConnected()) {
                    clientThread = new ClientThread(clientSocketTCP);
                    mClientThreadExecutor.execute(clientThread);
                } else {
                    hasStart = false;
                }
            } else {
                // Example: dataDir "com.example.app" gives the directory
                // /data/data/com.example.app/ipc and the socket file
                // /data/data/com.example.app/ipc/bf_dir_sdk.
                udpSocketDir = "/data/data/" + dataDir + "/ipc";
                udpSocketFile = udpSocketDir + "/bf_dir_sdk";
                clientSocketUDP = new UnixDomainSocketClient(udpSocketDir, udpSocketFile, 0);
                Log.w(TAG, "client socket connect");
                clientThread = new ClientThread(clientSocketUDP);
                mClientThreadExecutor.execute(clientThread);
            }
        } catch (IOException e) {
            // Only IOException is caught here; on it, any LocalSocket is closed and start returns
            // false with hasStart cleared.
            Log.w(TAG, "exception" + e.getMessage());
            e.printStackTrace();
            if (clientSocketTCP != null) {
                try {
                    clientSocketTCP.close();
                } catch (IOException ignored) {
                }
                clientSocketTCP = null;
            }
            ret = false;
            hasStart = false;
            return ret;
        }

        hasStart = true;
        return ret;
    }

    private static class ClientThread implements Runnable {

        private InputThread in;
        private OutputThread out;
        private ExecutorService mInputThreadExecutor;
        private ExecutorService mOutputThreadExecutor;

        public ClientThread(LocalSocket clientSocket) {
            mInputThreadExecutor = Executors.newSingleThreadExecutor();
            mOutputThreadExecutor = Executors.newSingleThreadExecutor();
            in = new InputThread(clientSocket);
            out = new OutputThread(clientSocket);
        }

        public ClientThread(UnixDomainSocketClient clientSocket) {
            mInputThreadExecutor = Executors.newSingleThreadExecutor();
            mOutputThreadExecutor = Executors.newSingleThreadExecutor();
            in = new InputThread(clientSocket);
            out = new OutputThread(clientSocket);
        }

        public InputThread getIn() {
            return in;
        }

        public ExecutorService getIputThreadExecutor() {
            return mInputThreadExecutor;
        }

        public OutputThread getOut() {
            return out;
        }

        public ExecutorService getOutPutThreadExecutor() {
            return mOutputThreadExecutor;
        }

        @Override
        public synchronized void run() {
            if (mInputThreadExecutor.isShutdown()) {
                return;
            }
            // Sets both flags before queuing the workers, so each loop sees itself running from
            // its first check.
            in.setStart(true);
            out.setStart(true);
            mOutputThreadExecutor.execute(out);
            mInputThreadExecutor.execute(in);
        }
    }
}
