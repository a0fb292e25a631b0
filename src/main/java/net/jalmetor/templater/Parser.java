/*
 * Turns template text into a linked chain of tags. Characters are split into text, tag-start and
 * tag-end tokens; each start, text, end triple becomes a keyword tag through TagFactory, and each
 * lone text token becomes a text tag, with each new tag receiving the previous one. After all tags
 * exist, every tag's linkPhase runs, so references such as subroutine calls can resolve names
 * defined anywhere in the template. The fields specialTokenType_ and specialTokenEndIndex_ carry
 * the last delimiter match from isAtToken to nextToken.
 */
package net.jalmetor.templater;

import java.util.HashMap;
import java.util.Map;
import java.util.Stack;

class Parser{
	private Stack<TemplateSource> includeStack_;
	private LineCountingReader currentReader_;
	private int specialTokenType_;
	private int specialTokenEndIndex_;
	private String visibleTagStart_;
	private String visibleTagEnd_;
	private String commentedTagEnd_;
	private String commentedTagStart_;
	private AbstractTag firstTag_;
	private AbstractTag previousTag_;
	private Map<String,SubroutineBeginTag> subroutineMap_;
	private TemplateSource templateSource_;
	private TagFactory tagFactory_;
	
	/**
	 * Order matters: delimiters are set before tokenizing, and loading finishes before linking.
	 * The modification flag is cleared only after both succeed.
	 */
	Parser(TemplateSource tsource, String visStart, String visEnd)throws ParsingException{
		includeStack_ = new Stack<TemplateSource>();
		tagFactory_ = new TagFactory();
		subroutineMap_ = new HashMap<String,SubroutineBeginTag>();
		this.templateSource_ = tsource;
		setTagTokens(visStart,visEnd);
		tsource.resetReader();
		pushReader(tsource);
		loadTags();
		linkPhase();
		templateSource_.resetModificationFlag();
	}
	TemplateFactory getFactory(){
		return templateSource_.getFactory();
	}
	Template getTemplate(){
		return templateSource_.getTemplate();
	}
	AbstractTag getFirstTag(){return firstTag_;}
	String getStartTag(){return visibleTagStart_;}
	String getEndTag(){return visibleTagEnd_;}
	int getColumn(){return currentReader_.column();}
	int getRow(){return currentReader_.row();}
	String getPosition(){return currentReader_.getName() + " row: " + getRow() + " column: " + getColumn();}
	/**
	 * For "Hi {{name}}!" successive calls return TEXT "Hi ", TAG_START "{{", TEXT "name", TAG_END
	 * "}}" and TEXT "!", each with its start and end row and column; null means all readers are
	 * exhausted.
	 */
	private Token nextToken(){
		if (endOfReaderStack())
			return null;
		int startRow = currentReader_.row();
		int startColumn = currentReader_.column();
		int tokenType;
		String tokenText;
		//we are inside of some text build as long as we can get
		if (!isAtSpecialToken()){
			int startIndex = currentReader_.position();
			while(true){
				if (!isAtSpecialToken()){
					currentReader_.consume();
					if (endOfReaderStack()) break;
				}
				else
					break;
			}
			tokenText = currentReader_.substring(startIndex,currentReader_.position());
			//text token
			tokenType = Token.TEXT;
		}
		//else we have a special token start or end just return that piece
		else{
			tokenType = specialTokenType_;
			// specialTokenType_ and specialTokenEndIndex_ still hold the match found by the
			// isAtSpecialToken call just above.
			tokenText = currentReader_.substring(currentReader_.position(),specialTokenEndIndex_);
			currentReader_.consumeTo(specialTokenEndIndex_);
		}
		return new Token(tokenText,tokenType,startRow,startColumn,currentReader_.row(),currentReader_.column());
	}
	//a tag start or a tag end, commented or not
	private boolean isAtSpecialToken(){
		// The commented end "}}-->" is tried before the visible "}}"; otherwise "}}" would match
		// first and "-->" would be left as text.
		if (isAtToken(commentedTagEnd_,Token.TAG_END))
			return true;
		else if (isAtToken(commentedTagStart_, Token.TAG_START))
			return true;
		else if (isAtToken(visibleTagEnd_, Token.TAG_END))
			return true;
		else if (isAtToken(visibleTagStart_, Token.TAG_START))
			return true;
		else
			return false;
	}
	private boolean isAtToken(String token,int tokenType){
		if (!currentReader_.isAt(token))
			return false;
		specialTokenEndIndex_ = currentReader_.position()+token.length();
		specialTokenType_ = tokenType;
		return true;
	}
	private void setTagTokens(String visStart, String visEnd){
		visibleTagEnd_ = visEnd;
		visibleTagStart_ = visStart;
		// With "{{" and "}}" the commented forms are "<!--{{" and "}}-->".
		commentedTagEnd_ = visibleTagEnd_ + "-->";
		commentedTagStart_ = "<!--" + visibleTagStart_;
	}
	private void addTextTag(Token t){
		tagAddedEvent(tagFactory_.createTextTag(this,t,previousTag_));
	}
	private void addTag(Token tagStart, Token tagContents, Token tagEnd){
		Token[] parmTokens ={tagStart,tagContents,tagEnd};
		tagAddedEvent(tagFactory_.createTag(this, parmTokens, tagContents,previousTag_));
	}
	private void tagAddedEvent(AbstractTag tag){
		if (firstTag_ == null){
			firstTag_ = tag;
		}
		previousTag_ = tag;
	}

	private void loadTags()throws TagParseException{
		firstTag_ = null;
		while(true){
			Token t = nextToken();
			if (t == null)
				break;
			else if (t.isText()){
				addTextTag(t);
			}
			else if (t.isTagStart()){
				Token tagStart = t;
				Token tagContents = nextToken();
				Token tagEnd = nextToken();
				// Text ending inside a tag leaves a token null; the error then points at the token before.
				if (tagContents == null || !tagContents.isText())
					throw new TokenParsingException("text token expected",tagContents == null ? tagStart : tagContents,currentReader_.getTemplateSource());
				if (tagEnd == null || !tagEnd.isTagEnd())
					throw new TokenParsingException("end keyword expected",tagEnd == null ? tagContents : tagEnd,currentReader_.getTemplateSource());
				addTag(tagStart,tagContents,tagEnd);
			}
			else{
				// A tag end with no preceding start, such as a stray "}}", is rejected here.
				throw new TokenParsingException("start keyword expected",t,currentReader_.getTemplateSource());
			}
		}
	}
	/**
	 * Pops sources off the include stack until a reader with characters left is found, or reports
	 * the end once the stack is empty.
	 */
	private boolean endOfReaderStack(){
		while(true){
			if (currentReader_.endOfStream()){
				if (includeStack_.isEmpty()){
					return true;
				}
				else{
					TemplateSource ts = includeStack_.pop();
					currentReader_ = ts.getReader();
				}
			}
			else 
				return false;
		}
	}
	
	private void pushReader(TemplateSource tsource){
		includeStack_.push(tsource);
		currentReader_ = tsource.getReader();
	}
	public void addSubroutine(SubroutineBeginTag sbt) {
		// A later subroutine with the same name replaces the earlier one in the map.
		subroutineMap_.put(sbt.getName(),sbt);
	}
	public SubroutineBeginTag getSubroutine(String name) {
		return subroutineMap_.get(name);
	}
	private void linkPhase() throws TagParseException {
		AbstractTag tag = firstTag_;
		while(tag != null){
			tag.linkPhase();
			tag = tag.getNextTag();
		}
	}

	public String toString(){
		return templateSource_.toString();
	}
	
}
