/*
 * Holds the fixed-layout header that precedes request bodies and converts it to and from bytes.
 * toBytes writes version, service type, check value, reserved, source id, four extra bytes, busy
 * flag, redirect speed, account id and four more extra bytes. fromBytes reads the same fields in
 * the same order, so the two must change together. isVersion3 tests the same value 3 that the
 * request classes compare against to choose their fuller layouts.
 */
package app.image5;

import androidx.annotation.NonNull;

import app.config10.ByteUtil;
import app.imageloader.ImageLoader;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

public class RequestHeader {
    public static final String TAG = "RequestHeader";
    public static final short CODE_1 = 1;
    public static final short CODE_2 = 2;
    public static final short CODE_3 = 3;
    /**
     * Has the same value as CODE_3, so a switch cannot use both as case labels.
     */
    public static final short CODE_3B = 3;
    public static final short CODE_4 = 4;
    public static final short CODE_32 = 32;
    public static final short CODE_33 = 33;
    public static final short CODE_34 = 34;
    public static final short CODE_35 = 35;
    public static final short CODE_36 = 36;
    public static final short CODE_37 = 37;
    public static final short CODE_39 = 39;
    public static final short CODE_40 = 40;
    public static final short CODE_47 = 47;
    public static final short CODE_49 = 49;
    public static final short CODE_50 = 50;
    public static final short CODE_MINUS_32718 = -32718;
    public static final short CODE_MINUS_32719 = -32719;
    public static final short CODE_MINUS_32721 = -32721;
    public static final short CODE_MINUS_32728 = -32728;
    public static final short CODE_MINUS_32729 = -32729;
    public static final short CODE_MINUS_32730 = -32730;
    public static final short CODE_MINUS_32731 = -32731;
    public static final short CODE_MINUS_32732 = -32732;
    public static final short CODE_MINUS_32733 = -32733;
    public static final short CODE_MINUS_32734 = -32734;
    public static final short CODE_MINUS_32735 = -32735;
    public static final short CODE_MINUS_32736 = -32736;
    public static final short CODE_MINUS_32764 = -32764;
    public static final short CODE_MINUS_32765 = -32765;
    public static final short CODE_MINUS_32766 = -32766;

    public short version;
    public short serviceType;
    /**
     * Defaults to 0x1000 for outgoing headers. fromBytes overwrites it with the received value.
     */
    public short checkbyte = 0x1000;
    public short reserved = 0;
    /**
     * Held as a long but written through an int cast and read back with readInt, so only the low
     * 32 bits survive a round trip. For example, 0x100000005 goes out as 5.
     */
    public long sourceId;
    public long accountId = 0;
    public int svBuseyFlag = 0;
    public int redirSpeed = 0;
    public final byte[] extraA = new byte[4];
    public final byte[] extraB = new byte[4];

    public RequestHeader(short version, short serviceType, long sourceId) {
        this.version = version;
        this.serviceType = serviceType;
        this.sourceId = sourceId;
    }

    /**
     * Builds a header for service CODE_37 addressed by account id, and sourceId stays 0.
     */
    public RequestHeader(short version, long accountId) {
        this.version = version;
        this.serviceType = CODE_37;
        this.accountId = accountId;
    }

    /**
     * Empty header for fromBytes to fill.
     */
    public RequestHeader() { }

    public static RequestHeader fromBytes(byte[] data) {
        ByteArrayInputStream bis = new ByteArrayInputStream(data);
        DataInputStream dis = new DataInputStream(bis);
        RequestHeader header = new RequestHeader();
        try {
            // Each read takes the next field in toBytes order. If one throws IOException, the
            // error is logged and the header keeps the values read so far, with defaults for the
            // rest.
            header.version = ByteUtil.readShort(dis);
            header.serviceType = ByteUtil.readShort(dis);
            header.checkbyte = ByteUtil.readShort(dis);
            header.reserved = ByteUtil.readShort(dis);
            header.sourceId = ByteUtil.readInt(dis);
            // read may fill fewer than four bytes without throwing when the data runs out, and
            // unfilled slots keep their zero value.
            dis.read(header.extraA, 0, 4);
            header.svBuseyFlag = ByteUtil.readInt(dis);
            header.redirSpeed = ByteUtil.readInt(dis);
            header.accountId = ByteUtil.readLong(dis);
            dis.read(header.extraB, 0, 4);
        } catch (IOException e) {
            ImageLoader.getInstance().logException(TAG, "", e);
        } finally {
            try {
                dis.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

        return header;
    }

    public byte[] toBytes() {
        byte[] buff = null;
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        DataOutputStream dataOut = new DataOutputStream(out);
        try {
            dataOut.write(ByteUtil.shortToBytes(version));
            dataOut.write(ByteUtil.shortToBytes(serviceType));
            dataOut.write(ByteUtil.shortToBytes(checkbyte));
            dataOut.write(ByteUtil.shortToBytes(reserved));
            dataOut.write(ByteUtil.intToBytes((int) sourceId));
            dataOut.write(extraA);
            dataOut.write(ByteUtil.intToBytes(svBuseyFlag));
            dataOut.write(ByteUtil.intToBytes(redirSpeed));
            dataOut.write(ByteUtil.longToBytes(accountId));
            dataOut.write(extraB);
            dataOut.flush();
            // buff stays null if a write throws, after the error is logged.
            buff = out.toByteArray();
        } catch (IOException e) {
            ImageLoader.getInstance().logException(TAG, "", e);
        } finally {
            try {
                dataOut.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
            try {
                out.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return buff;
    }

    public boolean isVersion3() {
        return version == 3;
    }

    @NonNull
    @Override
    public String toString() {
        return "RequestHeader [version=" + version +
            ", serviceType=" + serviceType +
            ", checkbyte=" + checkbyte + ", reserved=" + reserved +
            ", sourceId=" + sourceId +
            ", acmeId=" + accountId +
            ", svBuseyFlag=" + svBuseyFlag +
            ", redirSpeed=" + redirSpeed +
            "]";
    }
}
