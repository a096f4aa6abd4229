package com.rd.bean;

import java.util.Comparator;

/**
 * 
 * @ClassName: IndexComparator
 * @Description: 索引比较器，用于排序
 */
@SuppressWarnings("rawtypes")
public class IndexComparator implements Comparator {

	/**
	 * Sorts by ascending index; entries with a negative index are placed after all others.
	 */
	@Override
	public int compare(Object arg0, Object arg1) {
		ModuleConfig item0 = (ModuleConfig) arg0;
		ModuleConfig item1 = (ModuleConfig) arg1;
		if (item0.index < 0 || item1.index < 0) {
			return (item0.index < 0 ? 1 : 0) - (item1.index < 0 ? 1 : 0);
		}
		return item0.index - item1.index;
	}

}
