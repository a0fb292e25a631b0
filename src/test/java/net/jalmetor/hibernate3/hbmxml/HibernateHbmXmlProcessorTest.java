/*
 * Plugs the Hibernate 3 processor and schema creator into the shared hbmxml checks. The checks get
 * the package, the mapping resource, the dialect and the accessor class from the constructor, then
 * call back into process and createDatabase.
 */
package net.jalmetor.hibernate3.hbmxml;

import java.nio.file.Path;

import net.jalmetor.file.FileX;
import net.jalmetor.hibernate.hbmxml.HibernateHbmXmlProcessorChecks;
import net.jalmetor.hibernate3.CreateDatabase;

/**
 * The sample's field _opened also checks the Hibernate 3 prefix accessor.
 */
class HibernateHbmXmlProcessorTest extends HibernateHbmXmlProcessorChecks {

  HibernateHbmXmlProcessorTest() {
    super("net.jalmetor.hibernate3", "/hbmxml/Account3.hbm.xml", "org.hibernate.dialect.HSQLDialect",
        "net.jalmetor.hibernate3.PrefixAddingPropertyAccessor");
  }

  protected void process(Path... dirs) {
    HibernateHbmXmlProcessor processor = new HibernateHbmXmlProcessor();
    // Each directory gets its own processDirectory call, with true as the second argument.
    for (Path dir : dirs)
      processor.processDirectory(new FileX(dir.toString()), true);
  }

  protected void createDatabase(String[] args) {
    CreateDatabase.main(args);
  }
}
