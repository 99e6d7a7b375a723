/*
 * Wraps one Method and calls it, catching every exception, including one thrown by the target
 * itself. After printing the stack trace it returns null.
 */
package xyz.taltefen.horizon.utils.reflection;

import java.lang.reflect.Method;

public class MethodReflection {
	private final Method method;

	public MethodReflection(Method m) {
		this.method = m;
	}

	// Walks the string from its end, XOR-ing the characters with two alternating keys.
	public static String xorDecode(String s) {
		char[] chars = new char[s.length()];
		int key = 72;

		int index = s.length() - 1;
		while (true) {
			if (index < 0) {
				break;
			}
			chars[index] = (char) (key ^ s.charAt(index));
			--index;

			if (index < 0) {
				break;
			}
			chars[index] = (char) (s.charAt(index) ^ 13);
			--index;
		}
		return new String(chars);
	}

	public Object invoke(Object object, Object... params) {
		try {
			// The varargs params become the argument array. For a static method, invoke ignores
			// object.
			return method.invoke(object, params);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}

	public Method getMethod() {
		return method;
	}
}
