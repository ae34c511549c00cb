/*
 * Holds one entry's sort keys; the constructor starts all three as empty strings, not null.
 */
package com.landalin.espcomp.sortlistview;

/**
 * 排序字段持有类
 *
 */
public class SortToken {
	/**
	 * 汉语拼音首字母
	 */
	public String simpleSpell;
	/**
	 * 汉语拼音全拼
	 */
	public String wholeSpell;
	/**
	 * 中文
	 */
	public String chName;
	
	public SortToken(){
		this.simpleSpell = "";
		this.wholeSpell = "";
		this.chName = "";
	}
}
