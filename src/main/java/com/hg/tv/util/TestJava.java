/*
 * Builds an empty integer list, inserts 10 at index 10, then prints its size.
 */
package com.hg.tv.util;

import java.util.ArrayList;
import java.util.List;

public class TestJava {
	public static void main(String argv[]) {
		List<Integer> list = new ArrayList<Integer>();
		list.add(10, 10);
		System.out.println(list.size()+"");
	}

}
