package com.daldadex.til;

/**
 * Acha pelo nome as classes da ponte do iToken (c, d, g, h) que Helper e ReflectiveInstanceHolder
 * chamam por reflexão.
 */
public class ClassResolver {

	public static Class<?> resolve(String className) throws ClassNotFoundException {
		return resolveClass(className);
	}

	public static Class<?> resolveClass(String className) throws ClassNotFoundException {
		return Class.forName(className);
	}
}
