/*
 * Abstract base for template parse errors that carry only a message.
 */
package net.jalmetor.templater;

public abstract class ParsingException extends BaseException {

	public ParsingException(String message) {
		super(message);
	}
}
