/*
 * Turns a string into a FileX by handing it to the FileX constructor; getReturnedType reports
 * FileX so the conversion layer can match this converter to that type.
 */
package net.jalmetor.bean.converters;

import net.jalmetor.file.FileX;
import net.jalmetor.logging.Logger;
import net.jalmetor.logging.LoggerHelper;

public class FileXConverter extends AbstractConverter
{
    private static final Logger logger = LoggerHelper.getLogger();

	public FileXConverter() {
		super();
	}

	public Class<?> getReturnedType() {
		return(FileX.class);
	}

	public Object stringToValue(Class<?> type, String value) {
		return(new FileX( value ));
	}
}
