/*
 * Closes a subroutine; returning null stops the body walk that runSubroutine starts.
 */
package net.jalmetor.templater;

import java.io.PrintStream;

public class SubroutineEndTag extends AbstractEndTag {
	AbstractTag writeTag(PrintStream out, EvaluationContext ec) {
		//ends the subroutine body
		return null;
	}

	String getKeyword() {
		return "end_subroutine";
	}
	
}
