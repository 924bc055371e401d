/*
 * Immutable record of one successful transfer stage, holding its start and end times, retry count
 * and server IP.
 */
package app.transfer;

/**
 * 文件传输成功的一个阶段，toString为上报的格式
 */
public class TransferProcess {

    public final int stage;
    public final long startTime;
    public final long endTime;
    public final int retryTimes;
    public final String httpIp;

    public TransferProcess(int stage, long startTime, long endTime, int retryTimes, String httpIp) {
        this.stage = stage;
        this.startTime = startTime;
        this.endTime = endTime;
        this.retryTimes = retryTimes;
        this.httpIp = httpIp;
    }

    @Override
    public String toString() {
        // Emits stage,start,end,duration,retries,ip, with duration computed as endTime minus
        // startTime; start 1000 and end 1450 give 450.
        return stage + "," + startTime + "," + endTime + "," + (endTime - startTime) + "," + retryTimes + "," + httpIp;
    }
}
