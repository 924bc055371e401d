/*
 * Mutable data for one list row: the sort letter string used for ordering and section headers, the
 * displayed name and code, their highlight range strings, and a hot flag. The range strings use
 * the "start-end:start-end" form that SortAdapter.highlightMatches reads.
 */
package com.baidu.hi.widget.sortlistview;

public class SortModel {
	public String sortLetters;
	public String name;
	public String code;
	public String nameMatchString;
	public String codeMatchString;
	public boolean hot;

	public String getName() {
		return name;
	}

	public void setName(String country) {
		this.name = country;
	}

	public String getSortLetters() {
		return this.sortLetters;
	}

	public void setSortLetters(String sortLetters) {
		this.sortLetters = sortLetters;
	}

	public String getCode() {
		return code;
	}

	public void setCode(String code) {
		this.code = code;
	}

	public String getNameMatchString() {
		return nameMatchString;
	}

	public void setNameMatchString(String nameMatchString) {
		this.nameMatchString = nameMatchString;
	}

	public String getCodeMatchString() {
		return codeMatchString;
	}

	public void setCodeMatchString(String codeMatchString) {
		this.codeMatchString = codeMatchString;
	}

	public boolean isHot() {
		return hot;
	}

	public void setHot(boolean hot) {
		this.hot = hot;
	}

	public SortModel() {}

	/**
	 * Copies the name, sort letters, code and hot flag only. Both match strings stay null in the
	 * copy, so it shows no highlighting.
	 */
	public SortModel(final SortModel sortModel) {
		name = sortModel.name;
		sortLetters = sortModel.sortLetters;
		code = sortModel.code;
		hot = sortModel.hot;
	}
}
