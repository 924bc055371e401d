/*
 * BaseModel subclass holding one mutable text string behind plain accessors.
 */
package app.model2;

import com.baidu.hi.BaseModel;

public class TextValue extends BaseModel {
	public String text;

	public String getText() {
		return text;
	}

	public void setText(String text) {
		this.text = text;
	}
}
