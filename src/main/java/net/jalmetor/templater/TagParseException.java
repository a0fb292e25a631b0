/*
 * Parse error tied to a tag; getLocation reports that tag's toString.
 */
package net.jalmetor.templater;

public class TagParseException extends ParsingException {
	private AbstractTag tag_;
	public TagParseException(AbstractTag atag, String msg){
		super(msg);
		tag_ = atag;
	}
	public String getLocation(){return tag_.toString();}
}
