package com.belsalia.parent.server;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLConnection;
import java.util.ArrayList;
import java.util.List;

/**
 * Sends files to a URL as a multipart/form-data POST over HttpURLConnection and returns the
 * lines of the reply.
 */
public class MultipartUtil {
	private static final String LINE_FEED = "\r\n";

	private final String boundary;
	private final String charset;
	private final HttpURLConnection httpConn;
	private final OutputStream outputStream;
	private final PrintWriter writer;

	/**
	 * Opens the connection; the request is sent part by part as the parts are added.
	 */
	public MultipartUtil(String requestURL, String charset) throws IOException {
		this.charset = charset;
		boundary = "----" + System.currentTimeMillis();

		httpConn = (HttpURLConnection) new URL(requestURL).openConnection();
		httpConn.setConnectTimeout(10000);
		httpConn.setReadTimeout(30000);
		httpConn.setUseCaches(false);
		httpConn.setDoOutput(true);
		httpConn.setDoInput(true);
		httpConn.setRequestMethod("POST");
		httpConn.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + boundary);
		outputStream = httpConn.getOutputStream();
		writer = new PrintWriter(new OutputStreamWriter(outputStream, charset), true);
	}

	/**
	 * Adds one file part under the given form field name; a null file adds none.
	 */
	public void addFilePart(String fieldName, File uploadFile) throws IOException {
		if (uploadFile == null) {
			return;
		}
		String fileName = uploadFile.getName();
		String contentType = URLConnection.guessContentTypeFromName(fileName);
		writer.append("--" + boundary).append(LINE_FEED);
		writer.append("Content-Disposition: form-data; name=\"" + fieldName
				+ "\"; filename=\"" + fileName + "\"").append(LINE_FEED);
		writer.append("Content-Type: "
				+ (contentType != null ? contentType : "application/octet-stream")).append(LINE_FEED);
		writer.append("Content-Transfer-Encoding: binary").append(LINE_FEED);
		writer.append(LINE_FEED);
		writer.flush();

		FileInputStream inputStream = new FileInputStream(uploadFile);
		try {
			byte[] buffer = new byte[4096];
			int bytesRead;
			while ((bytesRead = inputStream.read(buffer)) != -1) {
				outputStream.write(buffer, 0, bytesRead);
			}
			outputStream.flush();
		} finally {
			inputStream.close();
		}
		writer.append(LINE_FEED);
		writer.flush();
	}

	/**
	 * Closes the request and reads the reply.
	 *
	 * @return the reply's lines
	 * @throws IOException when the server answers with a status other than 200
	 */
	public List<String> finish() throws IOException {
		List<String> response = new ArrayList<String>();
		writer.append("--" + boundary + "--").append(LINE_FEED);
		writer.close();

		int status = httpConn.getResponseCode();
		if (status != HttpURLConnection.HTTP_OK) {
			httpConn.disconnect();
			throw new IOException("Server returned status: " + status);
		}
		BufferedReader reader = new BufferedReader(new InputStreamReader(httpConn.getInputStream(), charset));
		try {
			String line;
			while ((line = reader.readLine()) != null) {
				response.add(line);
			}
		} finally {
			reader.close();
			httpConn.disconnect();
		}
		return response;
	}
}
