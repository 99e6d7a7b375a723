/*
 * Wraps one Field and reads or writes it on a given object. When access is denied it prints the
 * stack trace and returns a default value instead of throwing.
 */
package xyz.taltefen.horizon.utils.reflection;

import java.lang.reflect.Field;

public class FieldReflection {
	private final Field field;

	public FieldReflection(Field field) {
		this.field = field;
	}

	// Walks the string from its end, XOR-ing the characters with two alternating keys.
	public static String xorDecode(String s) {
		char[] chars = new char[s.length()];
		int key = 117;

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
			chars[index] = (char) (s.charAt(index) ^ 90);
			--index;
		}
		return new String(chars);
	}

	/**
	 * The clazz argument only fixes T. The cast is unchecked, so a type mismatch shows up at the
	 * caller's assignment rather than here.
	 */
	public <T> T getValue(Class<T> clazz, Object object) {
		try {
			return (T) field.get(object);
		} catch (IllegalAccessException e) {
			e.printStackTrace();
		}
		return null;
	}

	public int getInt(Object object) {
		try {
			return field.getInt(object);
		} catch (IllegalAccessException e) {
			e.printStackTrace();
		}
		// A number XORed with itself is 0, so a failed read yields 0, just as getDouble does.
		return (0xa22219a ^ 0xa22219a);
	}

	public double getDouble(Object object) {
		try {
			return field.getDouble(object);
		} catch (IllegalAccessException e) {
			e.printStackTrace();
		}
		return 0;
	}

	public void setBoolean(Object object, boolean z) {
		try {
			field.setBoolean(object, z);
		} catch (IllegalAccessException e) {
			e.printStackTrace();
		}
	}

	public Field getField() {
		return field;
	}
}
