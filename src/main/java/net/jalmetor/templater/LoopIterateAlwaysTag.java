/*
 * Marks the spot where an iterate tag resumes once its loop runs out of values; while parsing, it
 * finds the enclosing begin_loop and registers itself there.
 */
package net.jalmetor.templater;

import java.io.PrintStream;

class LoopIterateAlwaysTag extends AbstractTag{
	private String loopName_;
	private LoopBeginTag loopBeginTag_;
	
	void initImpl()throws TagParseException{
		if (getTokenizedParms().size() < 1)
			throw new TagParseException(this,"loop name is required");
		loopName_ = getFirstToken();
		//back up the tag list and find the matching begin
		AbstractTag tag = this;
		while((tag = tag.getPreviousTag()) != null){
			// Jumping from an end_loop to its begin skips whole earlier loops, so the first
			// begin_loop reached encloses this tag and its name must match.
			if (tag instanceof LoopEndTag)
				tag = ((LoopEndTag)tag).getBeginTag();
			else if (tag instanceof LoopBeginTag){
				LoopBeginTag loopBeginTag = (LoopBeginTag)tag;
				if (!loopBeginTag.getIteratorName().equalsIgnoreCase(loopName_))
					throw new TagParseException(this,"iterate_always does not match begin_loop");
				loopBeginTag_ = loopBeginTag;
				loopBeginTag_.setIterateAlwaysTag(this);
				break;
			}
		}
		if (loopBeginTag_ == null)
			throw new TagParseException(this,"matching begin_loop:" + loopName_ + " not found.");
	}

	AbstractTag writeTag(PrintStream out, EvaluationContext ec){
		return getNextTag();
	}
	String getKeyword(){
		return "iterate_always";
	}
}
