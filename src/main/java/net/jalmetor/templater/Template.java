package net.jalmetor.templater;

import java.io.OutputStream;
import java.io.PrintStream;

/**
 * A template whose tags are delimited by {{ and }}.
 * See subclasses of net.jalmetor.templater.AbstractTag for more information.
 */
public class Template extends AbstractTemplate implements net.jalmetor.servlet.Template {

	/**
	 * Tags may also be written <!--{{...}}-->, since Parser derives the commented delimiters from
	 * these.
	 */
	private static final String TAG_START = "{{";
	private static final String TAG_END = "}}";

	private Parser parser_;
	private TemplateSource templateSource_;
	private boolean autoUpdate_;
	private String url_;
	/**
	 * @param t the source of the template text
	 */
	public Template(TemplateSource t){
		templateSource_ = t;
		t.setTemplate(this);
		autoUpdate_ = true;
		// Parses eagerly, so parse errors surface when the template is constructed.
		resetTemplateDefinition();
	}

	public void setAutoUpdate(boolean b){
		autoUpdate_ = b;
	}

	/**
	 * Renders the template for the given root object.
	 * @param out
	 * @param root
	 */
	public void write(OutputStream out, Object root){
		// The wrapping stream is flushed after rendering but not closed.
		write(new PrintStream(out),root);
	}
	/**
	 * Renders the template for the given root object.
	 * @param out
	 * @param root
	 */
	public void write(PrintStream out, Object root){
		// Before each render, the template is reparsed if the source reports a modification.
		if (autoUpdate_)
			updateDefinition();
		//create the evaluation context
		EvaluationContext ec = new EvaluationContext(templateSource_.getFactory().getBeanTool(),root,out);
		AbstractTag firstTag = parser_.getFirstTag();
		if (firstTag != null)
			firstTag.write(out,ec);
		out.flush();
	}

	void updateDefinition(){
		if (isTemplateDefinitionChanged())
			resetTemplateDefinition();
	}
	private boolean isTemplateDefinitionChanged(){
		return templateSource_.hasBeenModified();
	}
	private void resetTemplateDefinition(){
		parser_ = new Parser(templateSource_,TAG_START,TAG_END);
	}
	public void saveToDisk(){
		templateSource_.save();
		// The new Parser also resets the source's modification flag, so the saved text does not
		// trigger another reparse.
		this.resetTemplateDefinition();
	}
	public void setUrl(String url) {
		url_ = url;
	}
	public String getUrl() {
		return url_;
	}
	AbstractTag getFirstTag(){
		return parser_.getFirstTag();
	}
	boolean isAutoUpdated(){
		return autoUpdate_;
	}
	TemplateSource getSource(){
		return templateSource_;
	}
	public String toString(){
		return templateSource_.toString();
	}

}
