package com.mivinex.plugin.call.common.util;

import java.lang.reflect.Field;

/** Sets a field, private or inherited, by name; failures are only logged. */
public class ReflectionUtil {

	public static void setField(Object target, String name, Object value) {
		for (Class<?> c = target.getClass(); c != null; c = c.getSuperclass()) {
			try {
				Field f = c.getDeclaredField(name);
				f.setAccessible(true);
				f.set(target, value);
				return;
			} catch (NoSuchFieldException e) {
				// look in the superclass
			} catch (Exception e) {
				e.printStackTrace();
				return;
			}
		}
	}
}
