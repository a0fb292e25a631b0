package net.jalmetor.hibernate;

import net.sf.hibernate.tool.hbm2ddl.SchemaExport;

/**
 * Command line entry point that creates a db from a hibernate mapping
 * by passing the arguments on to SchemaExport.
 */
public class CreateDatabase
{
  public CreateDatabase() {}

  /**
  * @param argv arguments passed on to SchemaExport
  */
  public static void main(String[] argv)
  {
      // All arguments are handed unchanged to SchemaExport.
      SchemaExport.main(argv);
  }
}
