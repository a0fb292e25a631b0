/*
 * Includes another template, either parsed or as plain text, resolved relative to the including
 * template's source. The template is created while parsing, and written at render time with the
 * same data model root. It is refreshed first when the including template is auto-updated.
 */
package net.jalmetor.templater;

import java.io.PrintStream;

public class IncludeTag extends AbstractTag
{
  /**
   * Template to be included.
   */
  private AbstractTemplate includeTemplate_;

  private String includeLocation_;

  private boolean asText_ = false;

  AbstractTag writeTag(PrintStream out, EvaluationContext context)
  {
    // The included definition is refreshed only when the including template is itself
    // auto-updated.
    if (getTemplate().isAutoUpdated())
      includeTemplate_.updateDefinition();
    includeTemplate_.write(out, context.getDataModelRoot());
    return getNextTag();
  }

  void initImpl()
    throws TagParseException
  {
    // The first token is the location. An optional second token must be "astext" or "text" in any
    // case, and any other value is rejected. Tokens after the second are ignored.
    includeLocation_ = getFirstToken();
    if (getTokenizedParms().size() > 1) {
      String option = getTokenizedParms().get(1);
      if (option.equalsIgnoreCase("astext") ||
        option.equalsIgnoreCase("text"))
        asText_ = true;
      else
        throw new TagParseException(this, "invalid token " + option);
    }
    // create TemplateSource based on source from which this tag originates
    TemplateSource includeSource = getTemplateTokenizer().getTemplate().
      getSource().createTemplateSource(includeLocation_);
    // create template and initiate read of source
    if (asText_)
      includeTemplate_ = getFactory().getTextTemplate(includeSource);
    else
      includeTemplate_ = getFactory().getTemplate(includeSource);
    // A null from the factory means the source could not be found.
    if (includeTemplate_ == null)
      throw new TagParseException(this, includeLocation_ + " not found.");
  }

  String getKeyword()
  {
    return "include";
  }
}
