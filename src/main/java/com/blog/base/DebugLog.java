package com.blog.base;

/**
 * Debug log hook; logging is disabled in this build.
 */
public class DebugLog {

	/**
	 * Discards both arguments, so calls have no effect beyond evaluating them.
	 */
	public static void print(String strTag, String strMessage) {
	}

	public DebugLog() {

	}
}
