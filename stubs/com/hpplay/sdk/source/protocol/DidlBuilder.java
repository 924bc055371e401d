// Stand-in for com.hpplay.sdk.source.protocol.DidlBuilder of the screen-cast SDK (not served):
// builds the DIDL-Lite metadata a DLNA renderer is given with a media url.
package com.hpplay.sdk.source.protocol;

public class DidlBuilder {
    private String pushUri = "";
    private String objectId = "0";
    private String parentId = "0";
    private String restricted = "1";
    private String title = "";
    private String upnpClass = "object.item";
    private String protocolInfo = "http-get:*:*:*";
    private String url = "";

    public DidlBuilder setPushUri(String pushUri) {
        this.pushUri = pushUri;
        return this;
    }

    public DidlBuilder setObjectId(String objectId) {
        this.objectId = objectId;
        return this;
    }

    public DidlBuilder setParentId(String parentId) {
        this.parentId = parentId;
        return this;
    }

    public DidlBuilder setRestricted(String restricted) {
        this.restricted = restricted;
        return this;
    }

    public DidlBuilder setTitle(String title) {
        this.title = title;
        return this;
    }

    public DidlBuilder setUpnpClass(String upnpClass) {
        this.upnpClass = upnpClass;
        return this;
    }

    public DidlBuilder setProtocolInfo(String protocolInfo) {
        this.protocolInfo = protocolInfo.trim().replace("\"", "");
        return this;
    }

    public DidlBuilder setUrl(String url) {
        this.url = url;
        return this;
    }

    public DidlBuilder asVideo() {
        upnpClass = "object.item.videoItem";
        return this;
    }

    public DidlBuilder asImage() {
        upnpClass = "object.item.imageItem";
        protocolInfo = "http-get:*:image/jpeg:*";
        return this;
    }

    public DidlBuilder asAudio() {
        upnpClass = "object.item.audioItem.musicTrack";
        protocolInfo = "http-get:*:audio/mpeg:*";
        return this;
    }

    /** The DIDL-Lite document; escaped for embedding in a SOAP body when escape is true. */
    public String build(boolean escape) {
        String didl = "<DIDL-Lite xmlns=\"urn:schemas-upnp-org:metadata-1-0/DIDL-Lite/\""
                + " xmlns:dc=\"http://purl.org/dc/elements/1.1/\""
                + " xmlns:upnp=\"urn:schemas-upnp-org:metadata-1-0/upnp/\">"
                + "<item id=\"" + xml(objectId) + "\" parentID=\"" + xml(parentId) + "\" restricted=\"" + xml(restricted) + "\">"
                + "<dc:title>" + xml(title) + "</dc:title>"
                + "<upnp:class>" + xml(upnpClass) + "</upnp:class>"
                + (pushUri == null || pushUri.isEmpty() ? "" : "<upnp:albumArtURI>" + xml(pushUri) + "</upnp:albumArtURI>")
                + "<res protocolInfo=\"" + xml(protocolInfo) + "\">" + xml(url) + "</res>"
                + "</item></DIDL-Lite>";
        return escape ? xml(didl) : didl;
    }

    private static String xml(String s) {
        if (s == null) {
            return "";
        }
        return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }
}
