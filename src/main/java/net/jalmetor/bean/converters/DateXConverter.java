/*
 * Converts between strings and DateX values with a single pattern used in both directions, so text
 * written by valueToString parses back through stringToValue. Without a pattern from
 * setDateFormat, both directions use the formatter DateX supplies.
 */
package net.jalmetor.bean.converters;

import java.text.ParseException;
import java.text.SimpleDateFormat;

import net.jalmetor.lang.ExceptionPropagator;
import net.jalmetor.util.DateX;

public class DateXConverter extends AbstractGenericConverter<DateX>
{
    private String dateFormat_;

    public DateXConverter()
    {
    }

	public DateX stringToValue( Class c, String value )
	{
    	try {
			// ParseException is checked, so it is rethrown unchecked through ExceptionPropagator.
			return new DateX( getDateFormat().parse( value ));
		} catch (ParseException e) {
			throw(ExceptionPropagator.wrap(e));
		}
	}
	
	public Class getReturnedType() {
		return(DateX.class);
	}

	public String valueToString(DateX value)
	{
		return (getDateFormat().format(value.asDate()));
	}

	public void setDateFormat(String format)
	{
		dateFormat_=format;
	}

	public SimpleDateFormat getDateFormat()
	{
		// Once a pattern is set, each call builds a new SimpleDateFormat, so no formatter instance
		// is shared between calls.
		if ( dateFormat_ == null )
		{
			return(DateX.getDateFormatter());
		}
		else
		{
			return(new SimpleDateFormat( dateFormat_ ));
		}
	}

}
