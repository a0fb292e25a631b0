/*
 * A lexed fragment of template text with its type (TEXT, TAG_START or TAG_END) and the row and
 * column where it starts and ends, used for parsing and error messages.
 */
package net.jalmetor.templater;

class Token {
  public static final int TEXT = 0;
  public static final int TAG_START = 1;
  public static final int TAG_END = 2;
  private String token_;
  private int type_;
  private int startRow_;
  private int endRow_;
  private int startColumn_;
  private int endColumn_;

  Token(String token,int type,int startRow,int startColumn,int endRow,int endColumn) {
    token_ = token;
    type_ = type;
    startRow_ = startRow;
    startColumn_ = startColumn;
    endRow_ = endRow;
    endColumn_ = endColumn;
  }

  String getText() {
    return token_;
  }

  boolean isText() {
    return type_ == TEXT;
  }

  boolean isTagStart() {
    return type_ == TAG_START;
  }

  boolean isTagEnd() {
    return type_ == TAG_END;
  }

  public String getStartPosition() {
    // Row 3, column 7 gives "[3,7]", the form TokenParsingException appends to the source name.
    return "[" + startRow_ + "," + startColumn_ + "]";    
  }

  public String toString() {
    return "[" + startRow_ + "," + startColumn_ + "]:" + token_;
  }
}
