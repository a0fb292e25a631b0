package net.jalmetor.templater;

import net.jalmetor.file.FileX;

/**
 * Template factory that resolves template names relative to
 * a template directory on the file system.
 */
class FileBasedTemplateFactory extends TemplateFactory
{
  /**
   * Root of templates.
   */
  private FileX root_;

  private FileX templateDir_;

  private TemplateSourceFile rootTemplateSource_;
  
  FileBasedTemplateFactory(final FileX root)
  {
    this(root, root);
  }

  /**
   * Names resolve against templateDir, while root_ is kept for getRoot.
   */
  FileBasedTemplateFactory(final FileX root, final FileX templateDir)
  {
    templateDir_ = templateDir.getCanonicalFileX();
    root_ = root.getCanonicalFileX();
    // create dummy template source at base of template directory
    // so that future realitve template sources are properly resolved
    rootTemplateSource_ = new TemplateSourceFile(this, new FileX(templateDir, "xxxx"));
  }

  public TemplateSource createTemplateSource(final String relativeName) 
  {
    // Resolved through the dummy source, so names are relative to the template directory.
    return rootTemplateSource_.createTemplateSource(relativeName);
  }

  FileX getRoot()
  {
    return root_;
  }  
}
