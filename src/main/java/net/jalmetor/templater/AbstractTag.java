/*
 * Base of every template tag. Tags form a doubly linked list in source order, built as each tag is
 * initialised with its predecessor. Writing walks this list: each tag's writeTag returns the next
 * tag to write, so block tags can jump past their contents, or return null to end the current run.
 * Parameters are kept as raw text and are split into tokens only when first asked for. Lookups
 * walk the links backward to find an opening tag or forward to collect tags.
 */
package net.jalmetor.templater;

import java.io.PrintStream;
import java.util.ArrayList;
import java.util.List;

import net.jalmetor.logging.Logger;
import net.jalmetor.logging.LoggerHelper;

abstract class AbstractTag
{

  private static final Logger logger = LoggerHelper.getLogger();

  private AbstractTag previousTag_;

  private AbstractTag nextTag_;

  private Token[] tokens_;

  /**
   * Set only through init; getTagBodyText reads its text.
   */
  private Token tagBodyToken_;

  private String parms_;

  /**
   * Cached split of parms_, filled on first call to getTokenizedParms.
   */
  private List<String> tokenizedParms_;

  private Parser parser_;

  AbstractTag()
  {
  }

  AbstractTag(Token[] tokens, Parser parser, AbstractTag previousTag)
  {
    tokens_ = tokens;
    parser_ = parser;
    previousTag_ = previousTag;
    // The predecessor's forward link is set here so the list can be walked in both directions.
    if (previousTag != null)
      previousTag.nextTag_ = this;
  }

  TemplateFactory getFactory()
  {
    return parser_.getFactory();
  }

  Template getTemplate()
  {
    return parser_.getTemplate();
  }

  /**
   * Template name, then the first token's position, then the raw tag text in brackets; exceptions
   * use this as their location.
   */
  public String toString()
  {
    StringBuilder sb = new StringBuilder();
    sb.append(getTemplate().getSource().getName());
    sb.append(getStartPosition());
    sb.append('[');
    sb.append(getText());
    sb.append(']');
    return sb.toString();
  }

  /**
   * Hook for resolving links to other tags; does nothing by default.
   */
  protected void linkPhase() throws TagParseException
  {
  }

  void write(PrintStream out, EvaluationContext context)
  {
    write(this, out, context);
  }

  /**
   * Writes the chain of tags starting at the given tag; a failing
   * tag is reported inline and writing continues with the next tag.
   */
  void write(AbstractTag tag, PrintStream out, EvaluationContext context)
  {
    // A null return from writeTag ends this run, which is how nested block contents stop at their
    // closing or branch tag.
    while (tag != null) {
      try {
        tag = tag.writeTag(out, context);
      } catch (Exception e) {
        // The exception message is printed between the parser's start and end tag markers, and
        // writing resumes with the following tag, so one failing tag does not stop the rest of the
        // output.
        out.print(parser_.getStartTag());
        out.print(e.getMessage());
        out.print(parser_.getEndTag());
        tag = tag.nextTag_;
      }
    }
  }

  String getFirstToken()
  {
    // Returns null when the tag has no parameters.
    if (getTokenizedParms().size() > 0)
      return getTokenizedParms().get(0);
    return null;
  }

  abstract AbstractTag writeTag(PrintStream out, EvaluationContext context);

  abstract void initImpl() throws TagParseException;

  List<String> getTokenizedParms()
  {
    if (tokenizedParms_ == null)
      tokenizedParms_ = (new ParmTokenizer(parms_)).tokens_;
    return tokenizedParms_;
  }

  List<AbstractTag> searchForAllTags(Class tagClass)
  {
    return searchForAllTags(tagClass, null);
  }

  /**
   * The search starts with this tag itself and compares class names exactly, so subclasses are not
   * collected. It stops after including endTag, or at the end of the list when endTag is null or
   * never reached.
   */
  List<AbstractTag> searchForAllTags(Class tagClass, AbstractTag endTag)
  {
    List<AbstractTag> list = new ArrayList<AbstractTag>();
    AbstractTag tag = this;
    while (tag != null) {
      if (tag.getClass().getName().equals(tagClass.getName()))
        list.add(tag);
      if (tag == endTag)
        break;
      tag = tag.nextTag_;
    }
    return list;
  }

  /**
   * The search starts at the predecessor and needs an exact class match, so an IfElseTag is not
   * found when searching for IfElseIfTag. It returns null at the start of the list.
   */
  AbstractTag searchForPreviousTag(Class tagClass)
  {
    AbstractTag tag = this;
    while (true) {
      tag = tag.previousTag_;
      if (tag == null)
        return null;
      if (tag.getClass().equals(tagClass))
        break;
    }
    return tag;
  }

  AbstractTag getPreviousTag()
  {
    return previousTag_;
  }

  /**
   * Fields and links are set before initImpl runs because subclasses search backward through
   * previousTag_ while initialising.
   */
  final void init(Token[] tokens, Token tagBodyToken, String parms,
      Parser parser, AbstractTag previousTag)
  {
    tokens_ = tokens;
    tagBodyToken_ = tagBodyToken;
    parms_ = parms;
    parser_ = parser;
    previousTag_ = previousTag;
    if (previousTag_ != null)
      previousTag_.nextTag_ = this;
    // IMPORTANT: the initImpl() method is where the tag
    // parsing occurs and this method may use linked list
    // populated above. Be careful if you modify this code.
    initImpl();
  }

  abstract String getKeyword();

  /**
   * Splits a parameter list into whitespace separated tokens;
   * quoted strings are kept together including their quotes.
   */
  class ParmTokenizer
  {
    /**
     * All tokens, split once in the constructor; index_ is the read cursor for count and
     * nextToken.
     */
    List<String> tokens_ = new ArrayList<String>();

    int index_;

    /**
     * For example, a "b c" d yields a, then "b c" with its quotes, then d. The space at 1 ends a.
     * The quote at 2 opens a quoted token. The quote at 6 closes it as substring(2,7). Then d is
     * added at the end of input. A quote inside an unquoted token stays part of that token.
     */
    ParmTokenizer(String parmList)
    {
      boolean inQuote = false;
      boolean inToken = false;
      int tokenStart = 0;
      char currentQuoteChar = 0;
      for (int i = 0; i < parmList.length(); i++) {
        char c = parmList.charAt(i);
        if (inQuote) {
          if (c == currentQuoteChar) {
            inQuote = false;
            tokens_.add(parmList.substring(tokenStart, i + 1));
            tokenStart = i + 1;
          }
        } else if (inToken) {
          if (Character.isWhitespace(c)) {
            tokens_.add(parmList.substring(tokenStart, i));
            inToken = false;
            tokenStart = i + 1;
          }
        } else if ((c == '\'') || (c == '\"')) {
          inQuote = true;
          currentQuoteChar = c;
          tokenStart = i;
        } else if (!Character.isWhitespace(c)) {
          inToken = true;
          tokenStart = i;
        }
      }
      // An open quote at end of input is a parse error; a trailing unquoted token is added here
      // because no whitespace followed it.
      if (inQuote)
        throw new TagParseException(AbstractTag.this, "unenclosed string literal in " + parmList);
      else if (inToken)
        tokens_.add(parmList.substring(tokenStart));
    }

    int count()
    {
      // Number of tokens not yet returned by nextToken.
      return tokens_.size() - index_;
    }

    String nextToken()
    {
      // Returns null once every token has been read.
      if (index_ >= tokens_.size()) return null;
      String token = tokens_.get(index_);
      index_++;
      return token;
    }
  }

  String getTagBodyText()
  {
    return tagBodyToken_.getText();
  }

  Parser getTemplateTokenizer()
  {
    return parser_;
  }

  AbstractTag getNextTag()
  {
    return nextTag_;
  }

  String getParms()
  {
    return parms_;
  }

  void setParms(String parms)
  {
    parms_ = parms;
  }

  /**
   * Concatenates the text of every token making up the tag.
   */
  String getText()
  {
    StringBuilder sb = new StringBuilder();
    for (Token token : tokens_)
      sb.append(token.getText());
    return sb.toString();
  }

  /**
   * This method assists in reporting runtime errors
   * that can be trace back to the template file.
   */
  String getStartPosition()
  {
    // Returns an empty string when the tag has no tokens.
    if (tokens_.length > 0)
      return tokens_[0].getStartPosition();
    else
      return "";
  }
}
