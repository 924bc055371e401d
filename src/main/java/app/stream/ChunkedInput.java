package app.stream;

import io.netty.channel.m_2;

/**
 * A source read chunk by chunk until isEndOfInput returns true.
 */
public interface ChunkedInput<B> {

	boolean isEndOfInput() throws Exception;

	void close() throws Exception;

	B readChunk(m_2 ctx) throws Exception;

}
