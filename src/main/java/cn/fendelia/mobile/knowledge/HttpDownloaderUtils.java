/*
 * Fetches a URL over HttpURLConnection and gathers the whole body in memory before decoding it as
 * UTF-8. Any exception is logged and turned into a null result.
 */
package cn.fendelia.mobile.knowledge;

import android.util.Log;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class HttpDownloaderUtils {

	private static final String tag = HttpDownloaderUtils.class.getName();

	/** The body of the URL as UTF-8 text, or null when the request fails. */
	public static String downloadStringFromInternetFile(String url) {
		try {
			HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
			// Both timeouts are 12 seconds, so a stalled connect or read ends in the catch and
			// returns null.
			conn.setConnectTimeout(12000);
			conn.setReadTimeout(12000);
			InputStream in = conn.getInputStream();
			try {
				ByteArrayOutputStream out = new ByteArrayOutputStream();
				byte[] buffer = new byte[4096];
				int n;
				// read returns -1 at end of stream, which ends the loop.
				while ((n = in.read(buffer)) > 0) {
					out.write(buffer, 0, n);
				}
				return out.toString("UTF-8");
			} finally {
				// Runs after both success and a read failure, closing the stream before the
				// connection is dropped.
				in.close();
				conn.disconnect();
			}
		} catch (Exception ex) {
			Log.e(tag, "download string | fail | url = " + url);
			return null;
		}
	}
}
