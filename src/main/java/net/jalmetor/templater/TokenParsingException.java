/*
 * A ParsingException that remembers the offending token and its source; getLocation joins name,
 * start and text, e.g. "a.html[3,7][foo]".
 */
package net.jalmetor.templater;

public class TokenParsingException extends ParsingException {
  private Token token_;
  private TemplateSource templateSource_;

  public TokenParsingException(String description,Token token,TemplateSource templateSource) {
    super(description);
    token_ = token;
    templateSource_ = templateSource;
  }

  public String getLocation() {
    return templateSource_.getName() + token_.getStartPosition() + '[' + token_.getText() + ']';
  }
}
