/*
 * Holds a ProtocolRequest and sends it on demand: getLeftRetryTimes passes the stored request to
 * NetManager's default send and returns that call's int result, while getTag is left to
 * subclasses.
 */
package app.request;

import app.command.ProtocolRequest;
import com.baidu.hi.net.NetManager;

public abstract class TimeoutHolder implements Timeout {

    public ProtocolRequest timeout;

    @Override
    public ProtocolRequest getTimeout() {
        return timeout;
    }

    /**
     * 发送请求命令
     * @return 发送命令的结果
     */
    @Override
    public int getLeftRetryTimes() {
        return NetManager.getInstance().sendCommandDefault(timeout);
    }

    @Override
    public void setTimeout(ProtocolRequest timeout) {
        this.timeout = timeout;
    }
}
