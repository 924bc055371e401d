/*
 * Builds the auth request body for an image session. For version 3, serialize() writes the session
 * id, the token, a one-byte zero encrypt flag and twelve zero reserved bytes, in that order. Other
 * versions send the token bytes alone.
 */
package app.image5;

import androidx.annotation.NonNull;

import app.config10.ByteUtil;
import app.imageloader.ImageLoader;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.Arrays;

public class ImageAuthRequest {
    public static final String TAG = "RQSTImageAuth";
    public long sessionId;
    public final byte[] token;
    /**
     * Always a single zero byte. It is written between the token and the reserved block.
     */
    public final byte[] encrypt = {0x00};
    public byte[] reverse;

    public ImageAuthRequest(byte[] token) {
        this.token = token;
    }

    public ImageAuthRequest(long sessionId, byte[] token) {
        this(token);
        this.sessionId = sessionId;
        reverse = new byte[12];
    }

    public byte[] getBytes(short version) {
        if (version == 3) {
            return serialize();
        }
        return token;
    }

    public final byte[] serialize() {
        // The one-argument constructor leaves reverse null, so it is created here to keep the
        // twelve-byte trailer in every version-3 body.
        if (reverse == null) {
            reverse = new byte[12];
        }
        byte[] buff = null;
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        DataOutputStream dataOut = new DataOutputStream(out);
        try {
            dataOut.write(ByteUtil.longToBytes(sessionId));
            dataOut.write(token);
            dataOut.write(encrypt);                         // 1
            dataOut.write(reverse);                         // 12
            dataOut.flush();
            buff = out.toByteArray();
        } catch (IOException e) {
            // On a write failure the error is logged and buff stays null, so callers must expect a
            // null result.
            ImageLoader.getInstance().logException(TAG, "", e);
        } finally {
            try {
                dataOut.close();
                out.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return buff;
    }

    @NonNull
    @Override
    public String toString() {
        return "RQSTImageAuth{" +
                "sessionId=" + sessionId +
                ", token=" + Arrays.toString(token) +
                ", encrypt=" + Arrays.toString(encrypt) +
                ", reverse=" + Arrays.toString(reverse) +
                '}';
    }
}
