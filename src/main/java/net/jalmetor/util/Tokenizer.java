package net.jalmetor.util;

import java.util.ArrayList;
import java.util.List;
import java.util.StringTokenizer;

/**
 * A StringTokenizer whose tokens come trimmed. Consecutive delimiters give no empty token.
 */
public class Tokenizer {

  private final StringTokenizer tokens_;
  private String current_;

  public Tokenizer(String text) {
    tokens_ = new StringTokenizer(text);
  }

  public Tokenizer(String text, String delims) {
    tokens_ = new StringTokenizer(text, delims);
  }

  public Tokenizer(String text, String delims, boolean returnDelims) {
    tokens_ = new StringTokenizer(text, delims, returnDelims);
  }

  /**
   * Moves to the next token; false at the end.
   */
  public boolean next() {
    current_ = tokens_.hasMoreTokens() ? tokens_.nextToken().trim() : null;
    return current_ != null;
  }

  public String currentToken() {
    return current_;
  }

  public String[] getAllTokens() {
    return getAllTokens(true);
  }

  /**
   * The remaining tokens.
   */
  public String[] getAllTokens(boolean trim) {
    List<String> result = new ArrayList<String>();
    while (tokens_.hasMoreTokens()) {
      String token = tokens_.nextToken();
      result.add(trim ? token.trim() : token);
    }
    return result.toArray(new String[result.size()]);
  }
}
