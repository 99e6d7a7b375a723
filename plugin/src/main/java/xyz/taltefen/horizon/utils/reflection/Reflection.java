/*
 * Keeps one ClassReflection per class name in a static concurrent cache, so repeated forClass
 * calls share field and method lookups.
 */
package xyz.taltefen.horizon.utils.reflection;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class Reflection {
	private static final Map<String, ClassReflection> cache = new ConcurrentHashMap<>();

	private static ClassReflection createClassReflection(Class clazz, String name) {
		return new ClassReflection(clazz);
	}

	public static ClassReflection forClass(Class clazz) {
		// computeIfAbsent builds the wrapper atomically, so concurrent first calls for one name
		// receive the same instance.
		return cache.computeIfAbsent(clazz.getName(), key -> createClassReflection(clazz, key));
	}
}
