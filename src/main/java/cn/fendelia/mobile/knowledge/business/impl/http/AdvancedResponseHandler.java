/*
 * Turns an Apache HttpClient response into a String for code that runs requests with this handler.
 * handleResponse checks the status before it touches the body, and on failure it releases the
 * entity before throwing.
 */
package cn.fendelia.mobile.knowledge.business.impl.http;

import java.io.IOException;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.StatusLine;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpResponseException;
import org.apache.http.client.ResponseHandler;
import org.apache.http.util.EntityUtils;

/**
 * Returns the response body as text. The charset named by the response's Content-Type is used,
 * else UTF-8, since the backend's XML is Chinese. A status of 300 or more, or a response without
 * a body, throws, so the managers' catch turns the call into their null result.
 */
public class AdvancedResponseHandler implements ResponseHandler<String> {

	/**
	 * Used only as the fallback for the body text.
	 */
	private static final String default_charset = "UTF-8";

	@Override
	public String handleResponse(HttpResponse response) throws ClientProtocolException, IOException {
		StatusLine statusLine = response.getStatusLine();
		HttpEntity entity = response.getEntity();
		// Redirect codes fail too: a 302 that reaches this handler throws an HttpResponseException
		// carrying 302 and its reason phrase.
		if (statusLine.getStatusCode() >= 300) {
			// Release the connection before reporting the failure.
			EntityUtils.consume(entity);
			throw new HttpResponseException(statusLine.getStatusCode(), statusLine.getReasonPhrase());
		}
		// Reached only for codes below 300, so a 204 with no entity ends here as a
		// ClientProtocolException and not as an empty string.
		if (entity == null) {
			throw new ClientProtocolException("Response contains no content");
		}
		// Reading the whole entity also closes its stream, which releases the connection on
		// success as the consume call does on failure.
		return EntityUtils.toString(entity, default_charset);
	}
}
