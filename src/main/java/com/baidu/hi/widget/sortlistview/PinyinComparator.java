/*
 * Orders SortModel entries by their sort letters: "@" sorts before every other value, "#" after
 * every other value, and the rest compare as ordinary strings, so "A" precedes "B". Sort letters
 * must be non-null.
 */
package com.baidu.hi.widget.sortlistview;

import java.util.Comparator;

public class PinyinComparator implements Comparator<SortModel> {

	@Override
	public int compare(SortModel o1, SortModel o2) {
		if (o1.getSortLetters().equals("@")
				&& o2.getSortLetters().equals("@")) {
			return 0;
		} else if (o1.getSortLetters().equals("#")
				&& o2.getSortLetters().equals("#")) {
			return 0;
		} else if (o1.getSortLetters().equals("@")
				|| o2.getSortLetters().equals("#")) {
			return -1;
		} else if (o1.getSortLetters().equals("#")
				|| o2.getSortLetters().equals("@")) {
			return 1;
		} else {
			return o1.getSortLetters().compareTo(o2.getSortLetters());
		}
	}

}
