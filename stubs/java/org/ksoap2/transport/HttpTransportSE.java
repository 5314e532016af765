// Stands in for ksoap2's HttpTransportSE: posts an envelope to the service URL over HttpURLConnection and parses the reply.
package org.ksoap2.transport;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import org.ksoap2.SoapEnvelope;
import org.ksoap2.SoapFault;

public class HttpTransportSE {
	private final String url;
	/**
	 * Never read; in ksoap2, setting it keeps request and response dumps.
	 */
	public boolean debug;

	public HttpTransportSE(String url) {
		this.url = url;
	}

	public void call(String soapAction, SoapEnvelope envelope) throws IOException {
		byte[] request = envelope.write().getBytes("UTF-8");
		HttpURLConnection c = (HttpURLConnection) new URL(url).openConnection();
		try {
			c.setDoOutput(true);
			c.setRequestMethod("POST");
			c.setRequestProperty("Content-Type", "text/xml; charset=utf-8");
			c.setRequestProperty("SOAPAction", soapAction);
			c.setFixedLengthStreamingMode(request.length);
			OutputStream out = c.getOutputStream();
			out.write(request);
			out.close();
			int code = c.getResponseCode();
			InputStream in = code >= 400 ? c.getErrorStream() : c.getInputStream();
			if (in == null) {
				throw new IOException("HTTP " + code);
			}
			try {
				envelope.parse(in);
			} catch (IOException e) {
				if (code < 400) {
					throw e;
				}
			} finally {
				in.close();
			}
			if (code >= 400 && !(envelope.bodyIn instanceof SoapFault)) {
				throw new IOException("HTTP " + code);
			}
		} finally {
			c.disconnect();
		}
	}
}
