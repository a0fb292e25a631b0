/*
 * Config property type for BigDecimal values, named "bigdecimal"; parseImpl hands the text to the
 * BigDecimal constructor, which throws NumberFormatException on malformed numbers such as "1,5".
 */
package net.jalmetor.cfgcfg;

import java.math.BigDecimal;

import net.jalmetor.logging.Logger;
import net.jalmetor.logging.LoggerHelper;

class BigDecimalProperty extends PropertyMetadata
{
    private static final Logger logger = LoggerHelper.getLogger( );

    public Object parseImpl( String value )
    {
        return( new BigDecimal( value ));
    }

    BigDecimalProperty()
    {
        super( BigDecimal.class );
    }
    
    public String getTypeName()
    {
        return("bigdecimal");
    }
}
