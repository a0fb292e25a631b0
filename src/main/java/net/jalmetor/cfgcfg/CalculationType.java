/*
 * A property type whose value is computed rather than read from the properties file: it is never
 * required, and parseImpl throws if conversion is attempted.
 */
package net.jalmetor.cfgcfg;

public class CalculationType extends PropertyMetadata
{
    private String calculation_;

    public String getTypeName()
    {
        return("calculation");
    }

    CalculationType()
    {
        setRequired(false);
    }

    /**
     * Fills whichever of object type and return type the XML left out from the other before the
     * superclass step runs; a primitive return type such as int is mapped through getInstanceType
     * for the object type.
     */
    public void loadedFromXml()
    {
        if ( getObjectType() == null && getReturnType() != null)
        {
            if ( getReturnType().isPrimitive() )
            {
                setObjectType( getInstanceType( getReturnType() ));
            }
            else
            {
                setObjectType(getReturnType());
            }
        }
        
        if ( getReturnType() == null && getObjectType() != null)
        {
            setReturnType( getObjectType() );
        }
        
        super.loadedFromXml();
    }

    public void setObjectType( String type )
    {
        super.setObjectType(type);
    }
    
    public Object parseImpl(String value)
    {
        throw( new RuntimeException( "this should never be called for a calculation type" ));
    }
}
