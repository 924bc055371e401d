/*
 * Mutable pair of a text and a number, with public fields and bean-style accessors.
 */
package app.beep.model;

public class NumberedText {
	public String getText() {
		return text;
	}

	public int getNumber() {
		return number;
	}

	public String text;
	public int number;

	public NumberedText() {
	}

	public void setText(String text) {
		this.text = text;
	}

	public void setNumber(int num) {
		this.number = num;
	}

}
