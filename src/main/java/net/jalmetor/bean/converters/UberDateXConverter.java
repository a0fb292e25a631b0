/*
 * Parses text into DateX through UberDateParser and formats DateX with a pattern, so the pattern
 * affects only output, never what parsing accepts. setDateFormat replaces the formatter, and
 * getDateFormat installs a default pattern with milliseconds and zone offset the first time it
 * finds none.
 */
package net.jalmetor.bean.converters;

import java.text.DateFormat;

import net.jalmetor.text.ThreadSafeSimpleDateFormat;
import net.jalmetor.util.DateX;
import net.jalmetor.util.UberDateParser;

public class UberDateXConverter 
extends AbstractGenericConverter<DateX> 
{
    private UberDateParser _parser;
    private ThreadSafeSimpleDateFormat _dateFormat;
    
    public UberDateXConverter()
    {
        _parser = new UberDateParser();
    }

    public DateX stringToValue( Class c, String value )
    {
        // The parser's result is turned into milliseconds for the DateX constructor.
        return new DateX(_parser.parseDateTime(value).inMillis());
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
        _dateFormat = new ThreadSafeSimpleDateFormat(format);
    }

    public DateFormat getDateFormat()
    {
        if (_dateFormat == null)
        {
            setDateFormat("yyyy-MM-dd HH:mm:ss.SSS Z");
        }
        return(_dateFormat);
    }
}
