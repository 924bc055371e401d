/*
 * Reads an InputStream to its end through NIO channels into memory, returning either raw bytes or
 * text decoded as UTF-8. Both methods return null after an I/O error, and the input stream is
 * closed either way.
 */
package com.baidu.bpit.android.utils;

import androidx.annotation.Nullable;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.nio.channels.Channels;
import java.nio.channels.ReadableByteChannel;
import java.nio.channels.WritableByteChannel;

public class ChannelUtils {

    @Nullable
    public static byte[] readStreamAsBytes(InputStream inputStream){
        ReadableByteChannel readChannel = Channels.newChannel(inputStream);
        ByteArrayOutputStream outputStream = new ByteArrayOutputStream();
        WritableByteChannel channel = Channels.newChannel(outputStream);
        ByteBuffer buffer = ByteBuffer.allocate(512);

        try {
            // The loop runs while reads still supply bytes or the buffer holds bytes a partial
            // write left behind. flip exposes the filled part for writing, and compact keeps any
            // unwritten tail at the front for the next read.
            while (readChannel.read(buffer) > 0 || buffer.position() > 0) {
                ((Buffer) buffer).flip();
                channel.write(buffer);
                buffer.compact();
            }

            return outputStream.toByteArray();
        } catch (IOException e){
            e.printStackTrace();
        } finally {
            // Closing the read channel also closes the caller's stream.
            try {
                readChannel.close();
            } catch (IOException e) {
            }

            try {
                channel.close();
            } catch (IOException e) {
            }
        }
        return null;
    }

    @Nullable
    public static String readStreamAsString(InputStream inputStream){
        try {
            byte[] bytes = readStreamAsBytes(inputStream);
            if (bytes == null) {
                return null;
            }
            return new String(bytes, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
            return null;
        }
    }
}
