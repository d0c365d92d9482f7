/*
 * Holds process-wide static state: a raw list, a type string and a list of TelevisionData. Each is
 * read through a getter and replaced whole by a setter, so every caller shares the same instances
 * until one is swapped.
 */
package com.garbera.external.service;

import java.util.ArrayList;
import java.util.List;

public class ArraySave {
	private static ArrayList list=new ArrayList();
	private static String  types="";
	private static List<TelevisionData> mtelevisionData=new ArrayList<TelevisionData>();
	public static ArrayList getList() {
		return list;
	}

	public static List<TelevisionData> getMtelevisionData() {
		return mtelevisionData;
	}
	public static void setMtelevisionData(List<TelevisionData> mtelevisionData) {
		ArraySave.mtelevisionData = mtelevisionData;
	}
	public static void setList(ArrayList list) {
		ArraySave.list = list;
	}
	public static String getTypes() {
		return types;
	}
	public static void setTypes(String types) {
		ArraySave.types = types;
	}
	
}
