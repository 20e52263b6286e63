/*
 * Builds one object while this class loads and hands it out through getInstance. It resolves a
 * class through ClassResolver, then calls that class's one-argument constructor, whose parameter
 * has that same class as its type, passing null.
 */
package com.daldadex.til;

import java.lang.reflect.Constructor;

public class ReflectiveInstanceHolder {
	private static final Object instance;
	
	static {
		try {
			try {
				Class<?> targetClass;
				Constructor<?> constructor;
				
				targetClass = ClassResolver.resolveClass("com.daldadex.til.d");
				constructor = targetClass.getDeclaredConstructor(ClassResolver.resolveClass("com.daldadex.til.d"));
				instance = constructor.newInstance((Object) null);
			} catch (Throwable t) {
				// Unwraps a cause, such as the target exception of a failed reflective constructor
				// call, so the underlying failure is rethrown.
				throw t.getCause() != null ? t.getCause() : t;
			}
		} catch (Throwable t) {
			throw sneakyThrow(t);
		}
	}
	
	private ReflectiveInstanceHolder() {
	}
	
	public static Object getInstance() {
		return instance;
	}
	
	@SuppressWarnings("unchecked")
	private static <T extends Throwable> RuntimeException sneakyThrow(Throwable t) throws T {
		throw (T) t;
	}
}
