/*
 * Builds the device event command. The constructor fixes protocol, command and version and adds
 * the auth_token header when the entity has a device id. buildBody writes the entity's type,
 * function and data as attributes of one device element inside an event element. getKey and
 * getNotifyKey give the keys this command and its notify are matched by.
 */
package request;

import android.util.Xml;

import com.baidu.hi.utils.LogUtil;
import com.baidu.hi.utils.StreamUtil;

import org.xmlpull.v1.XmlSerializer;

import java.io.IOException;
import java.io.StringWriter;

import app.command.ProtocolRequest;
import app.meeting.state.DeviceEventEntity;

/**
 * Asks a linked device (meeting box, TV) to run one function: the device is named by the
 * auth_token header, the function by the device element of the body, in the same attributes the
 * device's event notify carries back.
 */
public class OperationRequest extends ProtocolRequest {
    public static final String TAG = "OperationRequest";
    public static final String PROTOCOL = "device";
    public static final String COMMAND_NAME = "event";
    public static final String VERSION = "1.0";

    public final DeviceEventEntity entity;

    public OperationRequest(DeviceEventEntity entity) {
        super(PROTOCOL, COMMAND_NAME, VERSION);
        this.entity = entity;
        // Without a device id no auth_token header is added, so the request names no device.
        if (entity.getDeviceId() != null) {
            addHeader("auth_token", entity.getDeviceId());
        }
    }

    @Override
    public String buildBody() {
        final XmlSerializer ser = Xml.newSerializer();
        final StringWriter sw = new StringWriter();
        try {
            ser.setOutput(sw);
            ser.startTag(null, COMMAND_NAME);
            ser.startTag(null, "device");
            // Type and data are left out when null, while func_id and func_type are written on
            // every call.
            if (entity.getDeviceType() != null) {
                ser.attribute(null, "type", String.valueOf(entity.getDeviceType().getType()));
            }
            ser.attribute(null, "func_id", String.valueOf(entity.getFuncId()));
            ser.attribute(null, "func_type", String.valueOf(entity.getFuncType()));
            if (entity.getData() != null) {
                ser.attribute(null, "data", entity.getData());
            }
            ser.endTag(null, "device");
            ser.endTag(null, COMMAND_NAME);
            ser.endDocument();
        } catch (IllegalArgumentException | IOException | IllegalStateException e) {
            LogUtil.e(TAG, "", e);
        }
        final String body = sw.toString();
        StreamUtil.closeQuietly(sw);
        return body;
    }

    /**
     * Joins protocol and command with the base class's SEPARATOR, for example "device" + SEPARATOR
     * + "event"; getNotifyKey appends NOTIFY_SUFFIX, so the device's notify is keyed apart from
     * the request itself.
     */
    public static String getKey() {
        return PROTOCOL + SEPARATOR + COMMAND_NAME;
    }

    public static String getNotifyKey() {
        return getKey() + NOTIFY_SUFFIX;
    }
}
