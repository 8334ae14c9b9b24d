package com.mivinex.pingke.common.util;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/** MD5 of files, as lower-case hex. */
public class FileChecksum {

	public static String md5(File file) throws IOException {
		try (InputStream in = new FileInputStream(file)) {
			MessageDigest digest = MessageDigest.getInstance("MD5");
			byte[] buf = new byte[8192];
			for (int n; (n = in.read(buf)) > 0;) {
				digest.update(buf, 0, n);
			}
			StringBuilder sb = new StringBuilder();
			for (byte b : digest.digest()) {
				sb.append(String.format("%02x", b));
			}
			return sb.toString();
		} catch (NoSuchAlgorithmException e) {
			throw new IllegalStateException(e);
		}
	}

	/** Whether the file at path exists and has the given md5 (any case). */
	public static boolean verify(String path, String md5) {
		try {
			return md5 != null && md5(new File(path)).equalsIgnoreCase(md5);
		} catch (IOException e) {
			return false;
		}
	}
}
