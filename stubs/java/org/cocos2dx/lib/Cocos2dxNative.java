/*
 * The synchronized record and drain share one list, and drain copies that list and then empties
 * it.
 */
package org.cocos2dx.lib;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the native game (part of the Cocos2d-x stand-in): the stand-in library
 * libcocos2dcpp.so (stubs/native/cocos2dcpp.c) records here each native call it receives, as
 * "name(arguments)", so that the start can print them and tests can assert them.
 */
public class Cocos2dxNative {

	private static final List<String> sCalls = new ArrayList<String>();

	public static synchronized void record(String call) {
		sCalls.add(call);
	}

	/**
	 * The calls received since the last drain, oldest first.
	 */
	public static synchronized List<String> drain() {
		List<String> calls = new ArrayList<String>(sCalls);
		sCalls.clear();
		return calls;
	}
}
