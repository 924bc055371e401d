/*
 * Splits a binary body into framed packets and parses each one with parse2. Packets whose
 * superCommand is "event" and command is "event_request" are kept as EventMessage objects. The
 * next_mid header is stored alongside. Parsing runs only for a non-empty body.
 */
package app.response;

import com.baidu.hi.utils.ByteUtil;
import com.baidu.hi.utils.LogUtil;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class EventBatchResponse extends BaseResponse2 {

    /**
     * Filled once in the constructor. It stays empty for a null or empty body.
     */
    public final List<EventMessage> events = new ArrayList<>();
    public final long nextMid;

    public EventBatchResponse(BaseResponse2 response) {
        super(response);
        body = response.getBody();
        nextMid = response.getHeaderLong("next_mid");

        if (body != null && body.length > 0) {
            parseEvents(body);
        }
    }

    public final void parseEvents(byte[] data) {
        ByteArrayInputStream inputStream = new ByteArrayInputStream(data);
        try {
            byte[] headLengthBs = new byte[4];
            int packetLength;
            while (true) {

                // skip 12 bytes, then read the 4-byte packet length
                inputStream.skip(12L);
                if (inputStream.read(headLengthBs) != -1) {
                    packetLength = ByteUtil.bytesToIntBE(headLengthBs);
                } else {
                    break;
                }

                // Bounds the allocation by the whole body size. A negative or oversized length
                // ends the loop, and events parsed so far are kept.
                if (packetLength < 0 || packetLength > data.length) {
                    break;
                }
                final byte[] responseBs = new byte[packetLength];
                int readLength = inputStream.read(responseBs);
                // A short read means a truncated final frame, so the loop stops.
                if (readLength != packetLength) {
                    break;
                }

                BaseResponse2 response2 = parse2(responseBs);
                if (response2 != null) {
                    // Packets with any other command pair are parsed but discarded.
                    if ("event".equals(response2.superCommand) &&
                            "event_request".equals(response2.command)) {
                        EventMessage eventMessage = new EventMessage(response2);
                        events.add(eventMessage);
                    }
                } else {
                    LogUtil.e("", "response=null");
                }
            }

        } catch (Exception e) {
            LogUtil.e("", "Exception", e);
        } finally {
            try {
                inputStream.close();
            } catch (IOException e) {
                LogUtil.e("", "Exception", e);
            }
        }
    }

    public long getNextMid() {
        return nextMid;
    }

    public List<EventMessage> getEvents() {
        return events;
    }

}
