/*
 * Base for properties with boxed and primitive forms; the object type stays the wrapper class, and
 * the return type becomes the primitive when requested.
 */
package net.jalmetor.cfgcfg;

import net.jalmetor.lang.ClassX;
import net.jalmetor.logging.Logger;
import net.jalmetor.logging.LoggerHelper;

public abstract class PrimitivePropertyMetadata extends PropertyMetadata {
    private static final Logger logger = LoggerHelper.getLogger();

    PrimitivePropertyMetadata( boolean isPrimitive, Class objectType, Class primitiveType ) {
        super(objectType);
        if (isPrimitive)
            setReturnType(primitiveType);

        // Computed here so getTypeName already works when the static registry calls it.
        typeName_ = ClassX.getShortName(getReturnType().getName());
    }

    private boolean primitive_=false;

    public String getTypeName()
    {
        return typeName_;
    }

    private String typeName_;
}
