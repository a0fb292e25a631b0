/*
 * Immutable description of one database column, holding its name, length and SQL type as strings
 * plus a nullable flag.
 */
package net.jalmetor.hibernate3.hbmxml;

import net.jalmetor.logging.Logger;
import net.jalmetor.logging.LoggerHelper;

public class Column
{
  private final static Logger logger = LoggerHelper.getLogger(Column.class);

  private String name_;
  private String length_;
  private String sqlType_;
  /**
   * Stays true unless the four-argument constructor sets it.
   */
  private boolean nullable_=true;

  public Column()
  {}

  public Column(String name,String length,String sqlType)
  {
    name_ = name;
    length_ = length;
    sqlType_ = sqlType;
  }

  public Column(String name,String length,String sqlType,boolean nullable)
  {
    name_ = name;
    length_ = length;
    sqlType_ = sqlType;
    nullable_ = nullable;
  }

  public String getLength()
  {
    return length_;
  }

  public String getName()
  {
    return name_;
  }
  
  public boolean isNullable()
  {
    return nullable_;
  }
  
  public String getSqlType()
  {
    return sqlType_;
  }
}
