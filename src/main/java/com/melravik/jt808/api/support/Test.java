/*
 * Prints the result of Utils.getRandomString(32) to standard output.
 */
package com.melravik.jt808.api.support;

import com.melravik.utils.Utils;

public class Test {

	public static void main(String[] args) {
		System.out.println(Utils.getRandomString(32));
	}

}
