/*
 * Runs a begin_loop tag of the form "collection as name": the collection expression is evaluated
 * once and turned into an Iterator, and the body tags are written once for each value the
 * evaluation context yields under that name.
 */
package net.jalmetor.templater;

import java.io.PrintStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

class LoopBeginTag extends AbstractBeginTag{
	private String iteratorName_;
	private Expression collectionExpression_;
	private LoopIterateAlwaysTag iterateAlwaysTag_;
	@Override
	void initImpl(){
		// Exactly three tokens are needed. For "items as item", tokens 0 and 2 give the collection
		// expression and the iterator name, and token 1 must be "as" in any case.
		List tokens = getTokenizedParms();
		if (tokens.size() != 3)
			throw new TagParseException(this,"need 3 tokens for " + this);
		if (!((String)tokens.get(1)).equalsIgnoreCase("as"))
			throw new TagParseException(this,"second token must be as " + this);
		iteratorName_ = (String)tokens.get(2);
		collectionExpression_ = new Expression(this, (String) tokens.get(0));
	
	}
	@Override
	AbstractTag writeTag(PrintStream out, EvaluationContext ec){
		try {
			Object o = collectionExpression_.evaluate(ec);
			Iterator iter = null;
			// Lists, object arrays and iterators are accepted; any other value, null included,
			// becomes an EvaluationException.
			if (o instanceof List)
				iter = ((List)o).iterator();
			else if (o instanceof Object[]){
				List l = new ArrayList();
				Collections.addAll(l,(Object[])o);
				iter = l.iterator();
			}
			else if (o instanceof Iterator)
				iter = (Iterator)o;
			else 
				throw new EvaluationException(this,"field " + getFirstToken() + " in the data model can not be iterated.");
			try {
				ec.registerIterator(iteratorName_,iter);
				while(ec.iterate(iteratorName_)){
					write(getNextTag(),out,ec);
				}
			}
			finally {
				// Runs even when the body throws, so neither the iterator nor the variable under
				// this name outlives the loop.
				ec.unregisterIterator(iteratorName_);
				ec.unregisterVariable(iteratorName_);
			}
		}
		catch(EvaluationException e){
			ec.handleError(e);
		}
		return getEndTag().getNextTag();
	}
	@Override
	void setEndTag(AbstractEndTag endTag){
		super.setEndTag(endTag);
		if (!iteratorName_.equalsIgnoreCase(((LoopEndTag)endTag).loopName_)){
			throw new TagParseException(this,"end_loop doesn't match begin loop " + endTag);
		}
	}
	String getKeyword() {
		return "begin_loop";
	}
	LoopIterateAlwaysTag getIterateAlwaysTag(){return iterateAlwaysTag_;}
	String getIteratorName(){return iteratorName_;}
	void setIterateAlwaysTag(LoopIterateAlwaysTag loopIterateAlwaysTag) {
		iterateAlwaysTag_ = loopIterateAlwaysTag;
		
	}
}
