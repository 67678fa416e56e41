package com.belsalia.parent.utils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Arrays;
import java.util.Comparator;

/**
 * A small disk cache of string values, used for HTTP replies. Each entry is valueCount files
 * named key.index in one folder; a file's last-modified time marks when the entry was last used,
 * and the least recently used entries are removed once the folder grows past maxSize. A "version"
 * file holds the app version and value count; a different one empties the cache on open.
 */
public final class DiskLruCache {
    private static final String VERSION_FILE = "version";

    private final File directory;
    private final int valueCount;
    private final long maxSize;
    private boolean closed;

    private DiskLruCache(File directory, int valueCount, long maxSize) {
        this.directory = directory;
        this.valueCount = valueCount;
        this.maxSize = maxSize;
    }

    public static DiskLruCache open(File directory, int appVersion, int valueCount, long maxSize)
            throws IOException {
        String version = appVersion + "," + valueCount;
        File versionFile = new File(directory, VERSION_FILE);
        if (!versionFile.exists() || !version.equals(readFile(versionFile))) {
            deleteContents(directory);
            if (!directory.mkdirs() && !directory.isDirectory()) {
                throw new IOException("cannot create " + directory);
            }
            writeFile(versionFile, version);
        }
        return new DiskLruCache(directory, valueCount, maxSize);
    }

    /**
     * The entry's values, or null when there is no complete entry for the key.
     */
    public synchronized Snapshot get(String key) throws IOException {
        checkNotClosed();
        String[] values = new String[valueCount];
        for (int i = 0; i < valueCount; i++) {
            File file = new File(directory, key + "." + i);
            if (!file.exists()) {
                return null;
            }
            values[i] = readFile(file);
        }
        long now = System.currentTimeMillis();
        for (int i = 0; i < valueCount; i++) {
            new File(directory, key + "." + i).setLastModified(now);
        }
        return new Snapshot(values);
    }

    public synchronized Editor edit(String key) throws IOException {
        checkNotClosed();
        return new Editor(key);
    }

    /**
     * Removes the least recently used entries until the cache fits in maxSize.
     */
    public synchronized void flush() throws IOException {
        checkNotClosed();
        File[] files = directory.listFiles();
        if (files == null) {
            return;
        }
        long size = 0;
        for (File file : files) {
            size += file.length();
        }
        Arrays.sort(files, new Comparator<File>() {
            @Override
            public int compare(File a, File b) {
                return Long.compare(a.lastModified(), b.lastModified());
            }
        });
        for (int i = 0; i < files.length && size > maxSize; i++) {
            if (!files[i].getName().equals(VERSION_FILE)) {
                size -= files[i].length();
                files[i].delete();
            }
        }
    }

    public synchronized boolean isClosed() {
        return closed;
    }

    /**
     * Closes the cache and deletes all of its files.
     */
    public synchronized void delete() throws IOException {
        closed = true;
        deleteContents(directory);
    }

    private void checkNotClosed() {
        if (closed) {
            throw new IllegalStateException("cache is closed");
        }
    }

    private static void deleteContents(File directory) {
        File[] files = directory.listFiles();
        if (files != null) {
            for (File file : files) {
                file.delete();
            }
        }
    }

    private static String readFile(File file) throws IOException {
        InputStream in = new FileInputStream(file);
        try {
            byte[] bytes = new byte[(int) file.length()];
            int read = 0;
            while (read < bytes.length) {
                int n = in.read(bytes, read, bytes.length - read);
                if (n < 0) {
                    break;
                }
                read += n;
            }
            return new String(bytes, 0, read, "UTF-8");
        } finally {
            in.close();
        }
    }

    private static void writeFile(File file, String value) throws IOException {
        OutputStream out = new FileOutputStream(file);
        try {
            out.write(value.getBytes("UTF-8"));
        } finally {
            out.close();
        }
    }

    /**
     * The values of one entry as read.
     */
    public static final class Snapshot {
        private final String[] values;

        private Snapshot(String[] values) {
            this.values = values;
        }

        public String getString(int index) {
            return values[index];
        }
    }

    /**
     * Writes the values of one entry; they replace the old ones only on commit.
     */
    public final class Editor {
        private final String key;
        private final String[] values = new String[valueCount];

        private Editor(String key) {
            this.key = key;
        }

        public void set(int index, String value) {
            values[index] = value;
        }

        public void commit() throws IOException {
            synchronized (DiskLruCache.this) {
                checkNotClosed();
                for (int i = 0; i < valueCount; i++) {
                    File file = new File(directory, key + "." + i);
                    if (values[i] == null) {
                        continue;
                    }
                    File tmp = new File(directory, key + "." + i + ".tmp");
                    writeFile(tmp, values[i]);
                    if (!tmp.renameTo(file)) {
                        tmp.delete();
                        throw new IOException("cannot write " + file);
                    }
                }
            }
        }
    }
}
