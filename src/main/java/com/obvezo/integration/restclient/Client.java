/*
 * Sends one HTTP request per call with HttpURLConnection and hands back the whole response body as
 * a string. get, post and delete all go through request. It writes an optional UTF-8 body and
 * reads the answer only for a status below 400. Either an I/O failure or a status of 400 or above
 * becomes a RestException.
 */
package com.obvezo.integration.restclient;

import com.obvezo.integration.common.ErrorCode;

import java.io.IOException;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Scanner;

import org.apache.log4j.Logger;

public class Client {
	private static final String APP_PATH = "/pmhub";

	private String host;

	public Client(String host) {
		this.host = host;
	}

	public String getAppURL() throws RestException {
		return host + APP_PATH;
	}

	public String get(String url) throws RestException {
		return request("GET", url, null);
	}

	public String post(String url, String body) throws RestException {
		return request("POST", url, body);
	}

	public String delete(String url) throws RestException {
		return request("DELETE", url, null);
	}

	private String request(String method, String url, String body) throws RestException {
		int status;
		try {
			HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
			connection.setRequestMethod(method);
			// get and delete pass null here, so they send no request body at all.
			if (body != null) {
				connection.setDoOutput(true);
				OutputStream out = connection.getOutputStream();
				out.write(body.getBytes("UTF-8"));
				out.close();
			}
			// Reading the status sends the request. For 400 and above the body is never read and
			// control falls through to the throw after the try.
			status = connection.getResponseCode();
			if (status < HttpURLConnection.HTTP_BAD_REQUEST) {
				// The \A delimiter makes the whole stream one token. An empty body has no token
				// and gives "".
				Scanner scanner = new Scanner(connection.getInputStream(), "UTF-8").useDelimiter("\\A");
				return scanner.hasNext() ? scanner.next() : "";
			}
		} catch (IOException e) {
			Logger.getLogger(this.getClass()).error(e);
			throw new RestException(ErrorCode.systemException, method + " " + url, e);
		}
		// Only 401 maps to loginInfoError; any other failing status, such as 404 or 500, gives
		// systemException.
		ErrorCode errorCode = status == HttpURLConnection.HTTP_UNAUTHORIZED ? ErrorCode.loginInfoError : ErrorCode.systemException;
		throw new RestException(errorCode, method + " " + url + " answered " + status, null);
	}
}
