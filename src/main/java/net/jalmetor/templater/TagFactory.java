/*
 * Builds tags from tokens. The tag body's leading word selects a prototype registered under its
 * keyword, and a fresh instance of that prototype's class is initialized with the tokens, the text
 * after the keyword, the parser and the previous tag.
 */
package net.jalmetor.templater;

import java.util.HashMap;
import java.util.Map;

import net.jalmetor.lang.ExceptionPropagator;
import net.jalmetor.logging.Logger;
import net.jalmetor.logging.LoggerHelper;

// this is used to create new tags
public class TagFactory{
	private final static Logger logger = LoggerHelper.getLogger();
	private static final String DEFAULT_IDENTFIER = "insert";
	/**
	 * Static, so every TagFactory shares one map; each constructor call puts the same keywords
	 * again and replaces the prototypes.
	 */
	private static Map<String,AbstractTag> keywords_ = new HashMap<String,AbstractTag>();
	TagFactory(){
		addKeyword(new DiscardBeginTag());
		addKeyword(new DiscardEndTag());
		addKeyword(new EvalTag());
		addKeyword(new IfBeginTag());
		addKeyword(new IfElseTag());
		addKeyword(new IfElseIfTag());
		addKeyword(new IfEndTag());
		addKeyword(new IncludeTag());
		addKeyword(new InsertTag());
		addKeyword(new LoopBeginTag());
		addKeyword(new LoopIterateTag());
		addKeyword(new LoopIterateAlwaysTag());
		addKeyword(new LoopEndTag());
		addKeyword(new SubroutineBeginTag());
		addKeyword(new SubroutineEndTag());
		addKeyword(new SubroutineCallTag());
		addKeyword(new WhileBeginTag());
		addKeyword(new WhileEndTag());
	}
	private void addKeyword(AbstractTag at){
		keywords_.put(at.getKeyword(),at);
	}
	AbstractTag createTextTag(Parser tokenizer, Token textToken, AbstractTag previousTag){
		TextTag tag = new TextTag();
		tag.init(new Token[]{textToken},textToken,null,tokenizer,previousTag);
		return tag;
	}
	AbstractTag createTag(Parser tokenizer,Token[] tokens, Token tagBodyToken,AbstractTag previousTag){
		// For "user.name" the leading word is "user"; no keyword matches it, so the insert
		// prototype is used.
		String keyword = getIdentifierToken(tagBodyToken.getText());
		AbstractTag tagPrototype = keywords_.get(keyword);
		
		String content;
		if (tagPrototype == null){
			//no known keyword: the whole tag text is inserted
			tagPrototype = keywords_.get(DEFAULT_IDENTFIER);
 			content = tagBodyToken.getText();
 			keyword = DEFAULT_IDENTFIER;
		}
		else{
			String originalTag = tagBodyToken.getText();
			// For " begin_loop items as item" the content is " items as item", taken after the
			// first occurrence of the keyword.
			content = originalTag.substring(originalTag.indexOf(keyword)+keyword.length());
		}
		
		try{
			// Needs an accessible no-argument constructor; reflection failures are wrapped and
			// rethrown.
			AbstractTag retValue = tagPrototype.getClass().newInstance();
			retValue.init(tokens,tagBodyToken, content,tokenizer,previousTag);
			return retValue;
		}
		catch(IllegalAccessException iae){throw ExceptionPropagator.wrap(iae);}
		catch(InstantiationException ie){throw ExceptionPropagator.wrap(ie);}
	}
	/**
	 * Skips leading whitespace, then takes characters that may start a Java identifier. Underscore
	 * counts but digits do not, so " if2 x" yields "if".
	 */
	String getIdentifierToken(String s){
		int start = 0;
		while(start < s.length() && Character.isWhitespace(s.charAt(start))) start++;
		int end = start;
		while(end < s.length() && Character.isJavaIdentifierStart(s.charAt(end))) end++;
		return s.substring(start,end);
	}
	
	
}
