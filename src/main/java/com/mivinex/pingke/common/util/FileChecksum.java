package com.mivinex.pingke.common.util;

import com.talreria.bobo.PingKeApp;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

/** Keeps serializable objects in files of the app's cache folder. */
public class FileChecksum {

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
