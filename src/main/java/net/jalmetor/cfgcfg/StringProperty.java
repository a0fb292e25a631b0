/*
 * Passes the configuration text through unchanged as a String value under the type name string.
 */
package net.jalmetor.cfgcfg;

import net.jalmetor.logging.Logger;
import net.jalmetor.logging.LoggerHelper;

public class StringProperty extends PropertyMetadata
{
    private static final Logger logger = LoggerHelper.getLogger();

    protected StringProperty()
    {
        super( String.class );
    }

    public Object parseImpl( String value )
    {
        return value;
    }

    public String getTypeName()
    {
        return "string";
    }
}
