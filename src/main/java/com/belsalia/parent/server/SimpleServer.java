/*
 * Serves files over HTTP on a fixed port through NanoHTTPD. Each request URI is resolved under
 * BelsaliaApplication.BELSALIA_X/<dirNumber>. The public dirNumber is read on every serve call, so
 * changing it moves later requests to another folder. Missing files, files outside that folder and
 * read failures all get NOT_FOUND. Found files are streamed with a MIME type chosen from the URI's
 * extension.
 */
package com.belsalia.parent.server;

import com.belsalia.parent.BelsaliaApplication;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Map;

import fi.iki.elonen.NanoHTTPD;

/**
 * Serves files from one numbered subdirectory under BelsaliaApplication.BELSALIA_X.
 */
public class SimpleServer extends NanoHTTPD {

    public SimpleServer() {
        // The port is fixed at 8088, so only one instance can listen on a device at a time.
        super(8088);
    }

    // 目录编号
    public int dirNumber;


	@Override
	public Response serve(String uri, Method method,
			Map<String, String> header, Map<String, String> parameters,
			Map<String, String> files) {
		// This stream is the body for every NOT_FOUND reply. It is replaced by a real file stream
		// only after both checks pass.
		InputStream in = new InputStream() {
			
			@Override
			public int read() throws IOException {
				return 0;
			}
		};
		try {
			// The int field dirNumber is used as the subdirectory name, for example BELSALIA_X/12
			// plus "/a.png".
			File file = new File(BelsaliaApplication.BELSALIA_X+"/"+dirNumber+uri);
			// only serve files inside the base directory
			String basePath = new File(BelsaliaApplication.BELSALIA_X+"/"+dirNumber).getCanonicalPath() + File.separator;
			// The trailing separator on basePath matters: with dirNumber 12, a file under
			// BELSALIA_X/123 would otherwise pass. A URI such as "/../13/a.png" resolves
			// canonically to the 13 folder, fails the prefix test and gets NOT_FOUND.
			if (!file.exists() || !file.getCanonicalPath().startsWith(basePath)) {
				return new Response(Response.Status.NOT_FOUND, contentType(uri), in);
			}
			in = new FileInputStream(file);
		} catch (IOException e) {
			e.printStackTrace();
			// Failures from getCanonicalPath or from opening the file produce the same NOT_FOUND
			// reply as a missing file.
			return new Response(Response.Status.NOT_FOUND, contentType(uri), in);
		}
		return new Response(Response.Status.OK, contentType(uri), in);
	}
	
	/**
	 * Matches on the lowercased URI, so "/A.PNG" gives "image/png". Only the last suffix counts,
	 * so "x.png.txt" gives "text/plain".
	 */
	private String contentType(String uri) {
		if (uri != null) {
			uri = uri.toLowerCase();
			if (uri.endsWith(".png")) {
				return "image/png";
			} else if (uri.endsWith(".jpg")) {
				return "image/jpeg";
			} else if (uri.endsWith(".mp3")) {
				return "audio/mp3";
			} else if (uri.endsWith(".html")) {
				return "text/html";
			} else if (uri.endsWith(".js")) {
				return "application/x-javascript";
			} else if (uri.endsWith(".css")) {
				return "text/css";
			} else if (uri.endsWith(".xml")) {
				return "text/xml";
			} else if (uri.endsWith(".gif")) {
				return "image/gif";
			} else if (uri.endsWith(".json")) {
				return "application/json";
			} else if (uri.endsWith(".txt")) {
				return "text/plain";
			} else if (uri.endsWith(".ico")) {
				return "image/x-icon";
			}
		}
		// A null URI or any extension not listed above falls back to "text/xml".
		return "text/xml";
	}
    
}
