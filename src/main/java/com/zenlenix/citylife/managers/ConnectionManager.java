/*
 * Posts form-encoded parameters to the game server over HTTPS and returns the whole response body
 * as one string. sendRequest supplies either the default server URL or a caller's URL to
 * callServerAction. callServerAction gets a configured connection from getSecureConnection, writes
 * the body built by parseParameters, reads every line, and turns each failure into a CLException.
 * callAction is a separate plain GET path that only reads a URL's content.
 */
package com.zenlenix.citylife.managers;

import android.util.Log;

import com.zenlenix.citylife.exception.CLException;
import com.zenlenix.citylife.utils.CityLifeConfigParams;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.UnsupportedEncodingException;
import java.net.MalformedURLException;
import java.net.SocketException;
import java.net.URL;
import java.net.URLConnection;
import java.net.URLEncoder;
import java.net.UnknownHostException;
import java.security.SecureRandom;
import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;
import java.util.HashMap;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSession;
import javax.net.ssl.TrustManager;
import javax.net.ssl.X509TrustManager;

public class ConnectionManager {

	/**
	 * Sends the parameters to the default server.
	 * 
	 * @return the server response, throws CLException if something went wrong
	 *         while connecting to server.
	 */
	public static String sendRequest(HashMap<String, String> parameters)
			throws CLException {

		// The host comes from the system property "citylife.server" when set, otherwise from the
		// built-in fallback. The fixed controller path is appended to either one.
		return callServerAction(System.getProperty("citylife.server", "https://203.0.113.10:8888") + "/client/ControllerPage.aspx", parameters);

	}
	
	/**
	 * Takes a complete URL, so no path is appended.
	 */
	public static String sendRequest(String mUrl,HashMap<String, String> parameters)
			throws CLException {

		return callServerAction(mUrl, parameters);

	}

	/**
	 * Private Method for internal use only.
	 * 
	 * @param serverUrl
	 *            Url of the server.
	 * @param parameters
	 *            Parameters in a HashMap to be passed to the Server.
	 * @return The response in String
	 * @throws CLException
	 *             if connecting, sending or reading fails.
	 */
	private static String callServerAction(String serverUrl,
			HashMap<String, String> parameters) throws CLException {
		BufferedReader rd = null;
		BufferedWriter wr = null;
		StringBuffer xml = new StringBuffer();
		HttpsURLConnection connK = null;

		URL url;
		try {
			url = new URL(serverUrl);

			// The connection comes back already set up for POST with headers and timeout, so only
			// the connect and body steps follow.
			connK = getSecureConnection(url);

			connK.connect();

			// A BufferedWriter is created and, through it, the parameters
			// are posted to Server Script.
			wr = new BufferedWriter(new OutputStreamWriter(connK
					.getOutputStream(), "UTF-8"));

			// Form-encoded body whose keys are the map keys, so a caller's parameters travel in
			// the body.
			String data = parseParameters(parameters);
			wr.write(data);
			wr.flush();

			// The result from Server Script is read.
			rd = new BufferedReader(new InputStreamReader(connK
					.getInputStream()));

			System.gc();

			String line1 = "";
			// readLine strips line terminators, so the lines are joined with no separator. A
			// response with no lines gives "".
			while ((line1 = rd.readLine()) != null) {
				xml = xml.append(line1);
			}

		} catch (MalformedURLException mue) {
			// Every failure type is wrapped as CLException with the same code 2010 and the
			// original exception as cause, so callers can't tell the cases apart by code.
			throw new CLException(mue.getMessage(), mue, 2010);
		} catch(UnknownHostException e) {			
			throw new CLException(e.getMessage(), e, 2010);
		}catch (SocketException e) {
			throw new CLException(e.getMessage(), e, 2010);
		} 
		catch (IOException ioe) {
			Log.e("ConnectionManager",ioe.getMessage());
			ioe.printStackTrace();
			throw new CLException(ioe.getMessage(), ioe, 2010);
		} 
		 catch (Exception e) {
			 e.printStackTrace();
			 throw new CLException(e.getMessage(), e, 2010);
		 }	
		finally {
			// Closes the writer and reader, then disconnects. Any failure here throws a new
			// CLException, which replaces an exception already leaving the try block.
			try {
				if (wr != null)
					wr.close();
				if (rd != null)
					rd.close();
				if (connK != null)
					connK.disconnect();
			} catch (Exception exFinally) {
				throw new CLException(exFinally.getMessage(), exFinally,
						2010);

			}
		}

		return xml.toString();
	}

	private static HttpsURLConnection getSecureConnection(URL url)
			throws Exception {
		HttpsURLConnection connK;

		try {
			SSLContext sc = SSLContext.getInstance("TLS");
			sc.init(null, new TrustManager[] { new RPGTrustManager() },
					new SecureRandom());
			HttpsURLConnection.setDefaultSSLSocketFactory(sc.getSocketFactory());
			HttpsURLConnection.setDefaultHostnameVerifier(new RPGHostnameVerifier());
			connK = (HttpsURLConnection) url.openConnection();

			// Each request also carries the VerificationKey and imei_Number headers, separate from
			// whatever the body contains.
			connK.setRequestMethod("POST");
			connK.setRequestProperty("Content-Type",
					"application/x-www-form-urlencoded");
			connK.addRequestProperty("VerificationKey",
					"YOUR_VERIFICATION_KEY");			

			connK.addRequestProperty("imei_Number",
					CityLifeConfigParams.DEVICE_IDENTIFIER);
			
			// Connection setup fails after 8 seconds.
			connK.setConnectTimeout(8*1000);
			connK.setDoInput(true);
			// Both flags are needed, so the body can be written and the reply read on one
			// connection.
			connK.setDoOutput(true);
			return connK;
		} catch (Exception e) {
			throw e;
		}

	}

	private static class RPGTrustManager implements X509TrustManager {

		@Override
		public void checkClientTrusted(X509Certificate[] chain, String authType)
				throws CertificateException {		
		}

		@Override
		public void checkServerTrusted(X509Certificate[] chain, String authType)
				throws CertificateException {
		}

		@Override
		public X509Certificate[] getAcceptedIssuers() {
			return null;
		}
		
	}
	
	private static class RPGHostnameVerifier  implements HostnameVerifier {

		@Override
		public boolean verify(String hostname, SSLSession session) {
			return true;
		}
		
	}
	
	private static String parseParameters(
			HashMap<String, String> additionalData)
			throws UnsupportedEncodingException {
		// With {"a": "x y", "b": "1"}, the result is "a=x+y&b=1", in HashMap iteration order. An
		// empty map gives "".
		StringBuffer qString = new StringBuffer("");
		String[] keySet = additionalData.keySet().toArray(new String[0]);
		for (int i = 0; i < keySet.length; i++) {

			// Only values are URL-encoded as UTF-8; keys are added as they are.
			String keyValue = URLEncoder.encode(additionalData.get(keySet[i]),
					"UTF-8");
			String keyName = keySet[i];

			qString.append(keyName + "=" + keyValue);
			if (i < keySet.length - 1) {
				qString.append("&");
			}
		}

		return qString.toString();
	}

	/**
	 * Plain GET through URLConnection with a 10-second connect timeout and no body or headers.
	 * Lines are joined without separators, as in callServerAction.
	 */
	public static String callAction(String serverUrl) throws Exception {
		try {
			String xml = "";
			URL url = new URL(serverUrl);
			URLConnection conn = url.openConnection();
			conn.setConnectTimeout(10 * 1000);
			BufferedReader rd = new BufferedReader(new InputStreamReader(conn
					.getInputStream()));
			String line1 = "";
			try {
				while ((line1 = rd.readLine()) != null) {
					xml = xml.concat(line1);
				}
			} finally {
				rd.close();
			}
			return xml;
		} catch (MalformedURLException e) {
			// Only the message is kept, and the original exception is not attached as the cause.
			throw new Exception(e.getMessage());
		} catch (IOException e) {
			throw new Exception(e.getMessage());
		}

	}

}
