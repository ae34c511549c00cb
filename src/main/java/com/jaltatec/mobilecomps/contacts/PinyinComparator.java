/*
 * Orders users by sort letters: equal letters tie, "↑" comes first, then "☆", then other letters
 * by string comparison, and "#" last.
 */
package com.jaltatec.mobilecomps.contacts;

import java.util.Comparator;

/**
 * 
 * 名字的排序
 */
public class PinyinComparator implements Comparator<User> {

	public int compare(User o1, User o2) {
		int result =-1;
		if (o1.getSortLetters().equals(o2.getSortLetters()))
			return 0;
		else if (o1.getSortLetters().equals("↑"))
			return -1;
		else if (o2.getSortLetters().equals("↑"))
			return 1;
		else if (o1.getSortLetters().equals("☆")|| o2.getSortLetters().equals("#")) {
			// Reached only after both "↑" checks, so "↑" still outranks "☆".
			return -1;
		} else if (o1.getSortLetters().equals("#")
				|| o2.getSortLetters().equals("☆")) {
			return 1;
		} else result = o1.getSortLetters().compareTo(o2.getSortLetters());
		
		return result;
	}

}
