/*
 * Forwards log lines to one optional, globally shared LogListener and holds big-endian byte
 * conversion helpers.
 */
package app.reader.util;

import ae.LogListener;

public class LogUtil2 {

    public static LogListener logger;

    public static void log(String tag, String logTxt) {
        StringBuilder msg = new StringBuilder();
        msg.append(logTxt).append("");
        // Nothing is logged until setLogger has installed a listener, and "" + logTxt turns a null
        // message into "null".
        if (logger != null) {
            logger.printLog(tag, "" + logTxt);
        }
    }

    public static void setLogger(LogListener log) {
        LogUtil2.logger = log;
    }

    public static void testIntBytes(String[] args) {
        try {
            final int id = 0x72F2943D;
            final byte[] bytes = intToBytes(id);
            final byte b0 = bytes[0];
            final byte b1 = bytes[1];
            final byte b2 = bytes[2];
            final byte b3 = bytes[3];
        }catch (Exception e) {
            e.printStackTrace();
        }


    }

    /**
     * 两个字节整合成整形，bytes[0]为高字节
     */
    public static final int bytesToShort(byte[] b){
        byte[] buffer = b;
        // b[0] keeps its sign, so {0x12,0x34} gives 4660 but {(byte)0xFF,0x01} gives -255. An
        // array shorter than two bytes throws.
        return ((buffer[0] << 8) + (buffer[1] & 0xff));
    }



    public static byte[] intToBytes(int i) {
        byte[] result = new byte[4];
        for (int j = 0; j < Integer.SIZE / Byte.SIZE; j++) {
            // Offsets run 24, 16, 8, 0, so 0x01020304 becomes {1,2,3,4}.
            int offset = (Integer.SIZE / Byte.SIZE - 1 - j) * 8;
            result[j] = (byte) ((i >>> offset) & 0xFF);
        }
        return result;
    }

}
