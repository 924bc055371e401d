/*
 * Holds two string arrays, one of IPs and one of ports, as a BaseEntity.
 */
package app.meeting.state2;

import com.baidu.hi.BaseEntity;

import java.util.Arrays;

public class MediaCtlAddr extends BaseEntity {
    private String[] ips ;
    private String[] ports ;

    public MediaCtlAddr(String[] ips, String[] ports) {
        // The arrays are stored as passed and the getters return them unchanged, so changes a
        // caller makes to an array show up here.
        this.ips = ips;
        this.ports = ports;
    }


    @Override
    public String toString() {
        // Arrays.toString prints "null" for a null array.
        return "MediaCtlAddr{" +
                "ips=" + Arrays.toString(ips) +
                ", ports=" + Arrays.toString(ports) +
                '}';
    }

    public String[] getIps() {
        return ips;
    }

    public String[] getPorts() {
        return ports;
    }

    public void setIps(String[] ips) {
        this.ips = ips;
    }

    public void setPorts(String[] ports) {
        this.ports = ports;
    }

}
