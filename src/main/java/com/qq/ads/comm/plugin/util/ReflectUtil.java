/*
 * Wraps Java reflection lookups and calls so that failures come back as null or false instead of
 * exceptions; setField instead turns failures into ReflectException. The publicField and
 * publicMethod flags choose between getField/getMethod, which see public members including
 * inherited ones, and getDeclaredField/getDeclaredMethod, which see members of any access declared
 * on that class alone. The short overloads default to public lookup and forced method access.
 */
package com.qq.ads.comm.plugin.util;

import android.text.TextUtils;

import com.android.lib.string.decrypt.Base64DecryptUtils;

import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

public class ReflectUtil {
	
	public static Class loadClass(String className) {
		Class cls = null;
		try {
			// Class.forName also initializes the class. A missing class is logged and gives null.
			cls = Class.forName(className);
		} catch (ClassNotFoundException e) {
			Logger.log(e.toString());
		}
		
		return cls;
	}
	
	public static Object newInstance(Class cls) {
		Object instance = null;
		if (null != cls) {
			try {
				// Needs an accessible no-argument constructor; access and instantiation failures
				// print a stack trace and return null.
				instance = cls.newInstance();
			} catch (IllegalAccessException e) {
				e.printStackTrace();
			} catch (InstantiationException e){
				e.printStackTrace();
			}
		}
		return instance;
	}
	
	public static Object invokeMethod(Object instance, Method method, boolean forceAccess, Object... params) {
		Object ret = null;
		// A null instance returns null without calling anything.
		if (null != instance && null != method) {
			try {
				if (forceAccess && !method.isAccessible()) {
					method.setAccessible(true);
				}
				// Null is returned both for a void method and when the target throws, since
				// InvocationTargetException is caught here, so callers cannot tell those cases
				// apart.
				ret = method.invoke(instance, params);
			} catch (IllegalAccessException e) {
				 e.printStackTrace();
			} catch (InvocationTargetException e) {
				e.printStackTrace();
			}
		}
		return ret;
	}
	
	public static Object invokeMethod(Object instance, Method method, Object... params) {
		return invokeMethod(instance, method, true, params);
	}
	
	public static Field findField(Class cls, String fieldName) {
		return findField(cls, fieldName, true);
	}
	
	public static Field findField(Class cls, String fieldName, boolean publicField) {
		Field fieldObj = null;
		// A null class or an empty name returns null without a lookup, as does a missing field.
		if (null != cls && !TextUtils.isEmpty(fieldName)) {
			try {
				if (publicField) {
					fieldObj = cls.getField(fieldName);
				} else {
					fieldObj = cls.getDeclaredField(fieldName);
				}
			} catch (NoSuchFieldException e) {
				e.printStackTrace();
			}
		}
		return fieldObj;
	}
	
	public static Method findMethod(Class cls, String methodName, boolean publicMethod, Class ...paramTypes) {
		Method methodObj = null;
		// A null class or an empty name returns null without a lookup, as does a missing method.
		if (null != cls && !TextUtils.isEmpty(methodName)) {
			try {
				if (publicMethod) {
					methodObj = cls.getMethod(methodName, paramTypes);
				} else {
					methodObj = cls.getDeclaredMethod(methodName, paramTypes);
				}
			} catch (NoSuchMethodException e) {
				 e.printStackTrace();
			}
		}
		return methodObj;
	}
	
	public static Method findMethod(Class cls, String methodName, Class ...paramTypes) {
		return findMethod(cls, methodName, true, paramTypes);
	}

	/**
	 * Unlike the other helpers, this one throws: the first message covers a field that was not
	 * found and the second a failed assignment. It returns true only when both steps succeed.
	 */
	public static boolean setField(Class cls, String fieldName, Object instance, boolean publicField, Object value) throws ReflectException {
		Field fieldObj = findField(cls, fieldName, publicField);
		if (fieldObj == null) {
			throw new ReflectException(Base64DecryptUtils.decrypt(new byte[]{}, 41));
		}
		if (!setFieldValue(fieldObj, instance, publicField, value)) {
			throw new ReflectException(Base64DecryptUtils.decrypt(new byte[]{}, 10));
		}
		return true;
	}

	public static boolean setFieldValue(Field field, Object instance, Object value) {
		return setFieldValue(field, instance, true, value);
	}

	public static boolean setFieldValue(Field field, Object instance, boolean publicField, Object value) {
		// A null instance returns false.
		if (null != field && null != instance) {
			try {
				// Accessibility is forced only for non-public lookups. The three-argument overload
				// passes true, so it never forces access.
				if (!publicField && !field.isAccessible()) {
					field.setAccessible(true);
				}
				field.set(instance, value);
				return true;
			} catch (IllegalAccessException e) {
				e.printStackTrace();
			}
		}
		return false;
	}

	public static class ReflectException extends Exception {
		public ReflectException(String message) {
			super(message);
		}
	}

}
