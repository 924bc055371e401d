/*
 * Builds an id_alloc request that lists phone numbers. The constructor stores the phone list, puts
 * the type and cid params, then serializes the list into the XML body. The body is a data element
 * with one phone child for each non-null entry.
 */
package app.multimedia;

import app.messaging.VoipFacade;
import app.voice.request.PhoneEntity2;
import xml.XmlSerializerImpl;

import java.io.IOException;
import java.io.StringWriter;
import java.util.List;

public class IdAllocRequest extends MultimediaRequest {

    public static final String TAG = "MultimediaIdAllocRequest";

    public static final String COMMAND_NAME = "id_alloc";

    public final List<PhoneEntity2> phones;

    public IdAllocRequest(int type, long cid, List<PhoneEntity2> phones) {
        super(COMMAND_NAME);

        this.phones = phones;

        putParam("type", String.valueOf(type));
        putParam("cid", String.valueOf(cid));

        // phones must be assigned before this call, because buildBody reads the field.
        setResponseBody(buildBody());
    }

    public String buildBody() {
        org.xmlpull.v1.XmlSerializer serializer = new XmlSerializerImpl();
        StringWriter writer = new StringWriter();
        try {
            // <data>
            serializer.setOutput(writer);

            serializer.startTag(null, "data");

            // A null list yields an empty data element, and null entries are skipped; for example,
            // [a, null, b] gives two phone elements.
            if (phones != null) {
                for (PhoneEntity2 entity : phones) {
                    if (entity != null) {
                        serializer.startTag(null, "phone");
                        // Every phone is sent with type 1. need_append="1" is added only for
                        // selected entries and left out otherwise.
                        serializer.attribute(null, "type", "1");
                        serializer.attribute(null, "value", entity.getNumber());
                        if (entity.isSelected()) {
                            serializer.attribute(null, "need_append", "1");
                        }
                        serializer.endTag(null, "phone");
                    }
                }
            }
            serializer.endTag(null, "data");

            serializer.endDocument();
        } catch (IllegalArgumentException | IllegalStateException | IOException e) {
            VoipFacade.logCallError(TAG, "", e);
        }
        return writer.toString();
    }

    public static String getKey() {
        return MultimediaRequest.getModule() + ":" + getCommandName();
    }

    public static String getCommandName() {
        return COMMAND_NAME;
    }

    public static String getNotifyCommandName() {
        return getCommandName() + "_notify";
    }

}
