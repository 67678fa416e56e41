package com.belsalia.parent.res;

/**
 * Reply of the upload server to a multipart upload: the success flag and the path (URL) under
 * which the uploaded file can now be reached.
 */
public class UploadWorkRes extends CommonRes {
	private String path;

	public boolean isSuccess() {
		return getSuccess();
	}

	public String getPath() {
		return path;
	}
}
