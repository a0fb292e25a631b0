package net.jalmetor.templater;

import java.io.PrintStream;

class LoopIterateTag extends AbstractTag{
	private LoopBeginTag loopBeginTag_;
	private String loopName_;
	
	/**
	 * With another value, the body continues after this tag. Otherwise it continues at
	 * iterate_always, or the body walk stops.
	 */
	AbstractTag writeTag(PrintStream out, EvaluationContext ec){
		if (ec.iterate(loopBeginTag_.getIteratorName())){
			return getNextTag();
		}
		else{
			//no more values: continue at the loop's iterate_always tag if it has one
			if (loopBeginTag_.getIterateAlwaysTag() == null)
				return null;
			else
				return loopBeginTag_.getIterateAlwaysTag();
		}
	}
	void initImpl(){
		if (getTokenizedParms().size() < 1)
			throw new TagParseException(this,"loop name is required");
		loopName_ = getFirstToken();
		//back up the tag list and find the matching begin
		AbstractTag tag = this;
		// Nested loops are not skipped here. The nearest earlier begin_loop whose name matches
		// case-insensitively is used.
		while((tag = tag.getPreviousTag()) != null){
			if (tag instanceof LoopBeginTag){
				LoopBeginTag loopBeginTag = (LoopBeginTag)tag;
				if (loopBeginTag.getIteratorName().equalsIgnoreCase(loopName_)){
					loopBeginTag_ = loopBeginTag;
					break;
				}
			}
		}
		if (loopBeginTag_ == null)
			throw new TagParseException(this,"tag " + "{{begin_loop xxxxxx as " + loopName_ + "}} not found.");
	}

	String getKeyword() {
		return "iterate";
	}
}
