/*
 * Fetches a URL through HttpRequestUtils and reads the whole response body into a string,
 * returning null when no stream is obtained.
 */
package com.hq88.celsp.utility;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class HttpUtils {

    /**
     * 请求数据
     */
	public static String getRequest(String urlString) throws IOException {
        InputStream in = HttpRequestUtils.getStreamFromURL(urlString);
        if (in != null) {
            ByteArrayOutputStream outData = new ByteArrayOutputStream();
            byte[] buffer = new byte[1024];
            int len;
            try {
                // Copies in 1 KB chunks until end of stream.
                while ((len = in.read(buffer)) != -1) {
                    outData.write(buffer, 0, len);
                }
            } finally {
                in.close();
            }
            outData.close();
            // Decodes the bytes with the platform default charset.
            return outData.toString();
        }
        return null;
    }

}
