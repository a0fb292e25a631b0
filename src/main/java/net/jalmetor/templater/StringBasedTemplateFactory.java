package net.jalmetor.templater;

class StringBasedTemplateFactory extends TemplateFactory {
	
	public TemplateSource createTemplateSource(String identifier){return null;}
	/**
	 * This returns a TemplateSource that reads its template from a String.
	 * The identifier has to be quite simply, a String.
	 */
	public TemplateSource createTemplate(String identifier){
		// The identifier is the template text itself, not a name or a path.
		return new TemplateSourceString(this,identifier);
	}
}
