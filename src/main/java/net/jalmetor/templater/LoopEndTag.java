/*
 * Closes a begin_loop; its first token names the loop, and returning null from writeTag ends each
 * pass over the loop body.
 */
package net.jalmetor.templater;

import java.io.PrintStream;

class LoopEndTag extends AbstractEndTag{
	String loopName_;
	
	AbstractTag writeTag(PrintStream out, EvaluationContext ec){
		return null;
	}
	void initImpl()throws TagParseException{
		if (getTokenizedParms().size() < 1)
			throw new TagParseException(this,"requires loop name");
		loopName_ = getFirstToken();
		super.initImpl();
	}

	String[] getFields(){
		String[] sa = new String[1];
		sa[0] = loopName_;
		return sa;
	}
	String getKeyword() {return "end_loop";}
}
