/*
 * Returns the body stream of an HTTP response, wrapped in a GZIPInputStream when the
 * Content-Encoding header mentions gzip in any letter case.
 */
package com.caldania.http;

import java.io.IOException;
import java.io.InputStream;
import java.util.zip.GZIPInputStream;

import org.apache.http.Header;
import org.apache.http.HttpResponse;

public class HttpUtils {

	/**
	 * 响应内容的输入流，gzip压缩时先解压
	 */
	public static InputStream getInputStreamResponse(HttpResponse response) {
		try {
			InputStream in = response.getEntity().getContent();
			Header encoding = response.getFirstHeader("Content-Encoding");
			if (encoding != null && encoding.getValue().toLowerCase().contains("gzip")) {
				return new GZIPInputStream(in);
			}
			return in;
		} catch (IOException e) {
			// On any IOException, including an invalid gzip header, the trace is printed and null
			// is returned, so callers must check for null.
			e.printStackTrace();
			return null;
		}
	}
}
