/*
 * Reflection lookup of a generated resource field: the class name is packageName plus ".R$" plus
 * the type, e.g. a "style" resource is read from R$style.
 */
package com.miterix.sdk.tools;

/**
 * Finds a resource id by its type and name in the R class of the given package.
 */
public class MResource {

	/**
	 * Returns 0 when the package has no such resource.
	 */
	public static int getIdByName(String packageName, String className, String name) {
		try {
			Class<?> type = Class.forName(packageName + ".R$" + className);
			return type.getField(name).getInt(null);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return 0;
	}
}
