/*
 * Builds the hidns "query_endpoints_testtasks" request, which has no body. Every value goes into
 * headers: the last update time plus a snapshot of the device and network state. That state is
 * read once, when the object is constructed.
 */
package app.command;

import android.os.Build;
import android.text.TextUtils;

import com.baidu.hi.entity.LocalLog;
import com.baidu.hi.utils.NetworkUtil2;
import com.baidu.hi.utils.Utils;

public class QueryEndpointsTestTasksCommand extends HidnsCommandBase {
    public static final String ACTION = "query_endpoints_testtasks";
    public final long updateTime;
    public final long clientIp;

    /**
     * 构造查询EndpointsTestTasks信息的消息包
     *
     * @param updateTime 最近一次更新的时间
     * @param clientIp 客户端当前互联网出口的ip地址
     */
    public QueryEndpointsTestTasksCommand(long updateTime, long clientIp) {
        super(ACTION, "1.0");
        this.updateTime = updateTime;
        this.clientIp = clientIp;
        // The state is sampled here, so a command built before a network change reports the old
        // values.
        addDeviceAttributes();
    }

    @Override
    public String buildBody() {
        return null;
    }

    public final void addDeviceAttributes() {
        addHeader("update_time", String.valueOf(updateTime));
        addHeader("client_platform_id", "android");
        addHeader("client_type", "normal");

        String simOperator = NetworkUtil2.getSimOperator();
        // When no SIM operator is available, "00000" is sent instead of an empty apn value.
        addHeader("apn", TextUtils.isEmpty(simOperator) ? "00000" : simOperator);
        String networkType = NetworkUtil2.getNetworkGeneration();
        addHeader("network_type", networkType);
        // The Wi-Fi SSID is added only when LocalLog maps the network generation to type 2. For
        // any other type the network_name header is absent.
        if (LocalLog.getNetworkType(networkType) == 2) {
            addHeader("network_name", NetworkUtil2.getWifiSsid());
        }
        // The client IP held as a long is converted to a dotted string by Utils.longToIpString.
        addHeader("visibleIp", Utils.longToIpString(clientIp));
        addHeader("device", Build.DEVICE);
        addHeader("clientver", Utils.getVersionName(Utils.VersionScene.Others));
    }

    public static String getCommandKey() {
        return "hidns" + ":" + ACTION;
    }
}
