/*
 * Static string helpers that change the case of a first character, or turn a source directory path
 * into a dotted package name.
 */
package com.belredex.auto.sdk;

/**
 * 字符串工具类
 */
public class MyStringUtil {

	/**
	 * 首字母转大写
	 */
	public static String toUpperCaseFirstOne(String s) {
		// An empty string throws here, because charAt(0) needs at least one character.
		if(Character.isUpperCase(s.charAt(0))) {
			return s;
		}
		return Character.toUpperCase(s.charAt(0)) + s.substring(1);
	}

	/**
	 * 首字母转小写
	 */
	public static String toLowerCaseFirstOne(String s) {
		if(Character.isLowerCase(s.charAt(0))) {
			return s;
		}
		return Character.toLowerCase(s.charAt(0)) + s.substring(1);
	}

	/**
	 * 由目录路径解析包名，如 src/main/java/com/acme/shop/biz/ 得到 com.acme.shop.biz
	 */
	public static String parsePackName(String path) {
		String root = "src/main/java/";
		// Text before the first src/main/java/ is dropped, so a prefixed path such as
		// a/src/main/java/x/ still gives x.
		String pack = path.substring(path.indexOf(root) + root.length());
		if(pack.endsWith("/")) {
			pack = pack.substring(0, pack.length() - 1);
		}
		return pack.replace("/", ".");
	}
}
