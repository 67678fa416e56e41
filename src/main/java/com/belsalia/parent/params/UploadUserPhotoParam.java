package com.belsalia.parent.params;

import java.io.File;

/**
 * Uploads the child's photo; the file goes as the multipart body, not in the query.
 */
public class UploadUserPhotoParam extends BaseParam {
    private File file;

    public void setFile(File file) {
        this.file = file;
    }

    public File getFile() {
        return file;
    }
}
