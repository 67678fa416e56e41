/*
 * Computes MD5 digests of a file's contents or a byte array and returns them as lowercase hex
 * text, 32 characters for the 16-byte digest. The file form streams the data through a
 * MessageDigest in chunks; both forms turn the digest into hex through bufferToHex and
 * appendHexPair. Failures are logged, not thrown, and give null.
 */
package com.belsalia.parent.utils;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.security.MessageDigest;

public class MD5Utils {

    private static final String LOG_TAG = MD5Utils.class.getSimpleName();

    /**
     * Lookup table indexed by a 4-bit value from 0 to 15, giving its lowercase hex digit.
     */
    protected static final char hexDigits[] = { '0', '1', '2', '3', '4', '5',
            '6', '7', '8', '9', 'a', 'b', 'c', 'd', 'e', 'f' };

    /**
     * 生成MD5
     * 
     * @param filename
     * @return
     * @throws java.io.IOException
     */
    public static String getFileMD5(String filename) throws IOException {
        // Though it declares IOException, failures inside the File overload are caught there and
        // come back as null.
        File f = new File(filename);
        return getFileMD5(f);
    }

    /**
     * 生成MD5
     * 
     * @param file
     * @return
     */
    public static String getFileMD5(File file) {
        String md5String = null;
        FileInputStream in = null;
        // Reads the file 1024 bytes at a time, so large files are hashed without being loaded
        // whole into memory.
        byte[] buffer = new byte[1024];

        try {
            int numRead = 0;
            in = new FileInputStream(file);
            MessageDigest digest = MessageDigest.getInstance("MD5");
            if ((in != null) && (digest != null)) {
                // read returns -1 at end of file, ending the loop; only the bytes actually read
                // are fed to the digest.
                while ((numRead = in.read(buffer)) > 0) {
                    digest.update(buffer, 0, numRead);
                }
                md5String = bufferToHex(digest.digest());
                if (md5String != null) {
                    md5String = md5String.toLowerCase();
                }
            }
        } catch (Exception ex) {
            LogUtils.e(LOG_TAG, ex.getMessage());
        } finally {
            // Closing happens in finally so the stream is released on both the success and the
            // failure path.
            if (in != null) {
                try {
                    in.close();

                } catch (Exception ex) {
                    LogUtils.e(LOG_TAG, ex.getMessage());
                }
            }
        }
        return md5String;
    }
    
    /**
     * 生成MD5
     * 
     * @param b
     * @return String
     */
    public static String getMD5(byte[] b) {
        String md5String = null;
        try {
            MessageDigest digest = MessageDigest.getInstance("MD5");
            if ( (digest != null)) {
            	// The whole array is hashed in one update; any exception is logged and null is
            	// returned.
            	digest.update(b);
                md5String = bufferToHex(digest.digest());
                if (md5String != null) {
                    md5String = md5String.toLowerCase();
                }
            }
        } catch (Exception ex) {
        	LogUtils.e(LOG_TAG, ex.getMessage());
        }
        return md5String;
    }
    
    private static String bufferToHex(byte bytes[]) {
        return bufferToHex(bytes, 0, bytes.length);
    }

    /**
     * Converts n bytes starting at offset m; the buffer is sized 2n because each byte becomes two
     * characters.
     */
    private static String bufferToHex(byte bytes[], int m, int n) {
        StringBuffer stringbuffer = new StringBuffer(2 * n);
        int k = m + n;
        for (int l = m; l < k; l++) {
            appendHexPair(bytes[l], stringbuffer);
        }
        return stringbuffer.toString();
    }

    private static void appendHexPair(byte bt, StringBuffer stringbuffer) {
        // Masking before the shift keeps sign extension out: byte -1 (0xFF) gives (0xF0 >>> 4) =
        // 15 and 0x0F = 15, so "ff"; byte 0x3C gives 3 and 12, so "3c".
        char c0 = hexDigits[(bt & 0xf0) >>> 4];
        char c1 = hexDigits[bt & 0xf];
        stringbuffer.append(c0);
        stringbuffer.append(c1);
    }

}
