/*
 * Calls a named subroutine. Parameter expressions are built while parsing and the target is looked
 * up during linking; on each write the arguments are evaluated in order and passed to
 * runSubroutine.
 */
package net.jalmetor.templater;

import java.io.PrintStream;

public class SubroutineCallTag extends AbstractTag {
	private SubroutineBeginTag subroutineBeginTag_;
	private Expression[] parameterExpressionArray_;
	private String subroutineName_;

	AbstractTag writeTag(PrintStream out, EvaluationContext ec) {
		try {
			//turn the parameter expressions into objects
			Object[] parmObjects = new Object[parameterExpressionArray_.length];
			for (int i = 0; i < parmObjects.length; i++) {
				parmObjects[i] = parameterExpressionArray_[i].evaluate(ec);
			}
			subroutineBeginTag_.runSubroutine(out, ec, parmObjects);
		} catch (EvaluationException e) {
			ec.handleError(e);
		}
		return getNextTag();

	}
	protected void linkPhase(){
		// Linking runs after every tag is loaded, so a call may come before its begin_subroutine
		// in the template.
		subroutineBeginTag_ = getTemplateTokenizer().getSubroutine(subroutineName_);
		if (subroutineBeginTag_ == null)
			throw new TagParseException(this,"subroutine " + subroutineName_ + " not found.");
	}
	void initImpl() {
		if (getTokenizedParms().size() < 1)
			throw new TagParseException(this,"subroutine name is required");
		subroutineName_ = getFirstToken();
		// For "call greet user.name", the name is greet and one expression is built.
		parameterExpressionArray_ = new Expression[getTokenizedParms().size() - 1];
		for (int i = 0; i < parameterExpressionArray_.length; i++) {
			parameterExpressionArray_[i] = new Expression(this, getTokenizedParms().get(i + 1));
		}
	}

	String getKeyword() {
		return "call";
	}
}
