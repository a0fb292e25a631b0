/*
 * Holds one column definition that a ColumnCustomizer returns: name, length and SQL type as
 * strings, plus nullability. The processor reads the name, SQL type and nullability to build a
 * nested column element; the length is carried but not read there.
 */
package net.jalmetor.hibernate.hbmxml;

import net.jalmetor.logging.Logger;
import net.jalmetor.logging.LoggerHelper;

public class Column {

	private static final Logger logger = LoggerHelper.getLogger(Column.class);

	public Column(String name, String length, String sqlType) {
		this.name_ = name;
		this.length_ = length;
		this.sqlType_=sqlType;
	}

	public Column(String name, String length, String sqlType, boolean nullable) {
		this.name_ = name;
		this.length_ = length;
		this.sqlType_=sqlType;
		this.nullable_ = nullable;
	}

	public Column() {
	}

	private String name_;

	private String length_;

	private String sqlType_;

	public String getLength() {
		return length_;
	}

	public String getName() {
		return name_;
	}

	/**
	 * Defaults to true, so a Column built with the three-argument or no-argument constructor
	 * produces not-null="false".
	 */
	private boolean nullable_ = true;

	public boolean isNullable() {
		return nullable_;
	}
	
	public String getSqlType() {
		return sqlType_;
	}

}
