// Stand-in for the ksoap2 library (no registry serves it): only what Gamews calls. POSTs the
// envelope as SOAP 1.1 over HTTP and parses the reply into envelope.bodyIn.
package org.ksoap2.transport;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import org.ksoap2.SoapEnvelope;

public class HttpTransportSE {
	private final String url;

	public HttpTransportSE(String url) {
		this.url = url;
	}

	public void call(String soapAction, SoapEnvelope envelope) throws Exception {
		byte[] request = envelope.toXml().getBytes("UTF-8");
		HttpURLConnection con = (HttpURLConnection) new URL(url).openConnection();
		con.setConnectTimeout(20000);
		con.setReadTimeout(20000);
		con.setDoOutput(true);
		con.setRequestMethod("POST");
		con.setRequestProperty("Content-Type", "text/xml;charset=utf-8");
		con.setRequestProperty("SOAPAction", soapAction == null ? "" : soapAction);
		OutputStream out = con.getOutputStream();
		out.write(request);
		out.close();
		int code = con.getResponseCode();
		InputStream in = code < 400 ? con.getInputStream() : con.getErrorStream();
		if (in == null)
			throw new IOException("HTTP " + code);
		try {
			envelope.parse(in);
		} finally {
			in.close();
		}
	}
}
