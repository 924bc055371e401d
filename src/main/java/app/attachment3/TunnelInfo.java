/*
 * Holds a named host and port together with the AttachmentTunnel obtained for them through
 * AttachmentTunnel.getOrCreate, and keeps that tunnel's address in step whenever the address
 * changes.
 */
package app.attachment3;

public class TunnelInfo {
    public final String name;
    public String host;
    public int port;

    public AttachmentTunnel tunnel;

    public TunnelInfo(String host, int port, String name) {
        this.host = host;
        this.port = port;
        this.name = name;
        this.tunnel = AttachmentTunnel.getOrCreate(host, port, name);
    }

    /**
     * Returns null when name or host is null or empty, or when port is 0 or below -1, so port -1
     * is accepted. For example, name "audio", host "h" and port 80 give "audio:h:80".
     */
    public String buildKey() {
        if (name == null || name.length() == 0
                || port == 0
                || port < -1
                || host == null
                || host.length() == 0) {
            return null;
        }

        StringBuilder sb = new StringBuilder();
        sb.append(name);
        sb.append(":");
        sb.append(host);
        sb.append(":");
        sb.append(port);
        return sb.toString();
    }

    public void release() {
        if (tunnel != null) {
            tunnel.close("removeAttachmentsTunnel");
            // Nulled so a second release does nothing. setAddress afterwards obtains the key's
            // tunnel again and points it at the new address.
            tunnel = null;
        }
    }

    public void setAddress(String host, int port) {
        this.host = host;
        this.port = port;
        if (tunnel == null) {
            tunnel = AttachmentTunnel.getOrCreate(host, port, name);
        }
        // The tunnel is given the new address even when it was just obtained with that same
        // address.
        tunnel.setAddress(host, port);
    }

    public AttachmentTunnel getTunnel() {
        return tunnel;
    }

    public String getHost() {
        return host;
    }

    public int getPort() {
        return port;
    }

    public String getName() {
        return name;
    }
}
