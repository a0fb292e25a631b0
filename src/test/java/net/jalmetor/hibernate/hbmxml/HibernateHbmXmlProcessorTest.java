/*
 * Binds the shared checks to Hibernate 2 with the net.jalmetor.hibernate processor, the Account2
 * sample, the net.sf.hibernate HSQL dialect and field access for opened. Each folder is processed
 * with the flag true, and CreateDatabase.main writes the DDL.
 */
package net.jalmetor.hibernate.hbmxml;

import java.nio.file.Path;

import net.jalmetor.file.FileX;
import net.jalmetor.hibernate.CreateDatabase;

class HibernateHbmXmlProcessorTest extends HibernateHbmXmlProcessorChecks {

  HibernateHbmXmlProcessorTest() {
    super("net.jalmetor.hibernate", "/hbmxml/Account2.hbm.xml", "net.sf.hibernate.dialect.HSQLDialect", "field");
  }

  protected void process(Path... dirs) {
    HibernateHbmXmlProcessor processor = new HibernateHbmXmlProcessor();
    for (Path dir : dirs)
      processor.processDirectory(new FileX(dir.toString()), true);
  }

  protected void createDatabase(String[] args) {
    CreateDatabase.main(args);
  }
}
