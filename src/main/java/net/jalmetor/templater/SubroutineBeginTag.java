package net.jalmetor.templater;

import java.io.PrintStream;

public class SubroutineBeginTag extends AbstractBeginTag {
	private String[] parameterArray_;
	private String name_;

	/**
	 * The body runs only through call tags, so normal flow jumps past end_subroutine.
	 */
	AbstractTag writeTag(PrintStream out, EvaluationContext ec) {
		//just skip it
		return getEndTag().getNextTag();
	}

	void initImpl() {
		if (getTokenizedParms().size() < 1)
			throw new TagParseException(this,"subroutine name is required");
		name_ = getFirstToken();
		// The first token is the name, and each remaining token names one parameter.
		parameterArray_ = new String[getTokenizedParms().size() - 1];
		for (int i = 0; i < parameterArray_.length; i++) {
			parameterArray_[i] = getTokenizedParms().get(i + 1);
		}
		// Registered during loading, so calls anywhere in the template resolve in the link phase.
		getTemplateTokenizer().addSubroutine(this);
	}

	String getKeyword() {
		return "begin_subroutine";
	}
	String getName() {return name_;}
	/**
	 * arguments needs at least one entry per parameter; fewer is an EvaluationException, thrown
	 * before any variable is set. The body walk ends at end_subroutine, which returns null.
	 */
	void runSubroutine(PrintStream out, EvaluationContext ec, Object[] arguments) {
		if (arguments.length < parameterArray_.length)
			throw new EvaluationException(this,"subroutine " + name_ + " needs " + parameterArray_.length + " arguments, the call passes " + arguments.length);
		Object[] hidden = new Object[parameterArray_.length];
		for(int i = 0;i < parameterArray_.length;i++){
			hidden[i] = ec.getOgnlContext().get(parameterArray_[i]);
			ec.registerVariable(parameterArray_[i],arguments[i]);
		}
		write(getNextTag(),out,ec);
		for(int i = 0;i < parameterArray_.length;i++){
			ec.registerVariable(parameterArray_[i],hidden[i]);
		}
	}
}
