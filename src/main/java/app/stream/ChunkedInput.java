/*
 * Contract for a source read one chunk at a time until its input ends.
 */
package app.stream;

import io.netty.channel.ChannelHandlerContext;

public interface ChunkedInput<B> {

	boolean isEndOfInput() throws Exception;

	void close() throws Exception;

	B readChunk(ChannelHandlerContext ctx) throws Exception;

}
