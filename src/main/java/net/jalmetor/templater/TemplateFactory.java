/*
 * Turns a location string into a TemplateSource through the subclass's createTemplateSource, then
 * returns a cached Template or TextTemplate for it, building and caching one on the first request.
 * Two separate Hashtables hold the two kinds, both keyed by the source's name, so a plain template
 * and a text template with the same name don't collide. The static creators all return a
 * FileBasedTemplateFactory. A lazily created ReflectionTool is shared by every caller that asks
 * for the bean tool.
 */
package net.jalmetor.templater;

import java.util.Hashtable;

import javax.servlet.Servlet;

import net.jalmetor.bean.ReflectionTool;
import net.jalmetor.file.FileX;

public abstract class TemplateFactory implements net.jalmetor.servlet.TemplateFactory {
  /**
   * Keyed by TemplateSource.getName, which is lower-cased, so "A.html" and "a.html" share one
   * entry.
   */
  private Hashtable templateCache_ = new Hashtable();
  private Hashtable textTemplateCache_ = new Hashtable();
  private ReflectionTool beanTool_;

  public static TemplateFactory createFileBasedFactory(FileX root) {
    return new FileBasedTemplateFactory(root);
  }

  public static TemplateFactory createFileBasedFactory(FileX root,FileX templateDirectory) {
    return new FileBasedTemplateFactory(root,templateDirectory);
  }
  public static TemplateFactory createServletBasedFactory(Servlet servlet) {
    // Roots the factory at the web application's real directory, as reported by the servlet
    // context.
    FileX root = new FileX(servlet.getServletConfig().getServletContext().getRealPath("/"));
    return new FileBasedTemplateFactory(root);
  }

  public Template getTemplate(String location) {
    return getTemplate(createTemplateSource(location));
  }

  /**
   * A missing source gives null and nothing is cached. Otherwise the first call constructs the
   * Template from the source, and later calls with the same name get that same instance.
   */
  Template getTemplate(TemplateSource templateSource) {
    if (!templateSource.exists()) {
      return null;
    }
    Template template = getTemplateFromCache(templateSource);
    if (template != null) {
      return template;
    }
    template = new Template(templateSource);
    addTemplateToCache(templateSource,template);
    return template;
  }

  /**
   * Like getTemplate, returns null for a source that does not exist.
   */
  TextTemplate getTextTemplate(TemplateSource templateSource) {
    if (!templateSource.exists()) {
      return null;
    }
    TextTemplate template = getTextTemplateFromCache(templateSource);
    if (template != null) {
      return template;
    }
    template = new TextTemplate(templateSource);
    addTextTemplateToCache(templateSource,template);
    return template;
  }

  Template getTemplateFromCache(TemplateSource templateSource) {
    return (Template)templateCache_.get(templateSource.getName());
  }

  TextTemplate getTextTemplateFromCache(TemplateSource templateSource) {
    return (TextTemplate)textTemplateCache_.get(templateSource.getName());
  }

  void addTemplateToCache(TemplateSource templateSource,Template template) {
    templateCache_.put(templateSource.getName(),template);
  }

  void addTextTemplateToCache(TemplateSource templateSource,TextTemplate template) {
    textTemplateCache_.put(templateSource.getName(),template);
  }

  public abstract TemplateSource createTemplateSource(String location);

  public ReflectionTool getBeanTool() {
    if (beanTool_ == null) {
      beanTool_ = new ReflectionTool(false);
    }
    return beanTool_;
  }

  public void setBeanTool(ReflectionTool tool) {
    beanTool_ = tool;
  }
  
}
