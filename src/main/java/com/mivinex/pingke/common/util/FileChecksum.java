package com.mivinex.pingke.common.util;

import com.talreria.bobo.PingKeApp;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/** MD5 of files, as lower-case hex, and serializable objects kept in files of the app's cache folder. */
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


	/** The app's cache folder, ending with a separator. */
	public static String getCacheDir() {
		return PingKeApp.getAppContext().getCacheDir() + File.separator;
	}

	/** Writes object to dir + name; a failure leaves no usable file and is only logged. */
	public static void saveObject(String dir, String name, Object object) {
		try (ObjectOutputStream out = new ObjectOutputStream(new FileOutputStream(new File(dir, name)))) {
			out.writeObject(object);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/** The object written to path, or null when there is none. */
	public static Object readObject(String path) {
		if (!new File(path).isFile()) {
			return null;
		}
		try (ObjectInputStream in = new ObjectInputStream(new FileInputStream(path))) {
			return in.readObject();
		} catch (Exception e) {
			return null;
		}
	}
}
