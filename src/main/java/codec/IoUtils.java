package codec;

import java.io.CharArrayWriter;
import java.io.Closeable;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;

public class IoUtils {
	
	/**
	 * 复制流内容
	 * @param in	输入流
	 * @param out	输出流
	 * @throws IOException
	 */
	public static void copy(InputStream in, OutputStream out, int bufferSize) throws IOException {
		byte[] buffer = new byte[bufferSize];
		int rlen;
		while ((rlen = in.read(buffer)) > 0) {
			out.write(buffer, 0, rlen);
		}
	}
	
	/**
	 * 将流内容读取成字符串
	 * @param in		输入流
	 * @param charset	编码
	 * @return			输入流的内容
	 * @throws IOException
	 */
	public static String readString(InputStream in, String charset) throws IOException {
		CharArrayWriter out = new CharArrayWriter();
		InputStreamReader r = new InputStreamReader(in, charset);
		char[] buffer = new char[8192];
		int rlen;
		while ((rlen = r.read(buffer)) > 0) {
			out.write(buffer, 0, rlen);
		}
		return out.toString();
	}

	/**
	 * 关闭流, 忽略关闭时的异常; null 不做处理
	 */
	public static void closeQuietly(Closeable closeable) {
		if (closeable == null) {
			return;
		}
		try {
			closeable.close();
		} catch (IOException ignored) {
			// nothing more can be done with a stream that fails to close
		}
	}
}
