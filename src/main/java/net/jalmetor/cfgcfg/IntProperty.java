/*
 * Integer property whose constructor flag picks an int or Integer return type; new Integer throws
 * NumberFormatException on non-numeric text.
 */
package net.jalmetor.cfgcfg;

import net.jalmetor.logging.Logger;
import net.jalmetor.logging.LoggerHelper;

public class IntProperty extends PrimitivePropertyMetadata
{
    private static final Logger logger = LoggerHelper.getLogger();

    IntProperty( boolean primitive )
    {
        super(primitive, Integer.class, Integer.TYPE );
    }

    public Object parseImpl( String value )
    {
        return new Integer(value);
    }

}
