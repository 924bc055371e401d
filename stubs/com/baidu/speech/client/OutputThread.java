// Stand-in for com.baidu.speech.client.OutputThread (speech SDK: writer side of the local audio socket; it writes nothing until started).
package com.baidu.speech.client;

public class OutputThread implements Runnable {
    private volatile boolean start;

    public OutputThread(Object clientSocket) {
    }

    public void setStart(boolean start) {
        this.start = start;
    }

    public boolean isStart() {
        return start;
    }

    @Override
    public void run() {
    }
}
