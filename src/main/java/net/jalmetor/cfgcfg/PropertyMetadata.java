/*
 * Describes one configuration property and converts its text into a typed value. A static registry
 * holds one prototype per lowercase type name. instantiate clones a prototype; setters or XML
 * loading then fill in names, default and flags; and loadedFromXml checks the types and derives
 * the Java name. getValue substitutes the default for a missing value, calls the subclass
 * parseImpl and then validate. getInitializationCode and getDefaultInitializationCode emit a Java
 * expression that reads the property back by name.
 */
package net.jalmetor.cfgcfg;

import java.util.HashMap;
import java.util.Map;

import net.jalmetor.collections.PropertiesX;
import net.jalmetor.lang.ExceptionPropagator;
import net.jalmetor.logging.Logger;
import net.jalmetor.logging.LoggerHelper;

/**
 * Information about PropertyMetadata.
 * This class is used by the configuration engine to understand
 * what properties exist and how they should be parsed and initialized in code.
 */
public abstract class PropertyMetadata implements Cloneable
{
    private static final Logger logger = LoggerHelper.getLogger();

    /**
     * Lowercase type name to prototype. These maps are declared above the static block, so they
     * already exist when it runs; a later registration under the same name replaces an earlier
     * one.
     */
    private static final Map            typeNameMap_        = new HashMap();
    /**
     * Primitive name to wrapper class, read by getInstanceType.
     */
    private static final Map            instanceTypes_      = new HashMap();
    /**
     * Primitive name to primitive class, since Class.forName cannot load names such as int.
     */
    private static final Map            primitiveTypes_     = new HashMap();

    private ConfigMetadata              configMetadata_;

    /**
     * Lookup is case-insensitive, so INT and int find the same prototype. Object.clone gives a
     * shallow copy, so per-property setters change only the copy while Class references stay
     * shared.
     */
    public static PropertyMetadata instantiate( String typeName )
    {
        PropertyMetadata def = (PropertyMetadata)typeNameMap_.get(typeName.toLowerCase());
        if (def == null)
            throw new RuntimeException( "property type '" + typeName + "' not found." );
        try
        {
            return (PropertyMetadata)def.clone();
        } catch ( CloneNotSupportedException e )
        {
            throw ExceptionPropagator.wrap(e);
        }
    }

    /**
     * Keys on getTypeName, so a subclass must return its name right after construction.
     */
    private static void addType( PropertyMetadata def )
    {
        typeNameMap_.put( def.getTypeName().toLowerCase(), def );
    }

    public String getInitSourceCode()
    {
        return initSourceCode_;
    }
    public void setInitSourceCode( String initSourceCodeFragment )
    {
        this.initSourceCode_ = initSourceCodeFragment;
    }

    /**
     * Giving a default clears the required flag; a later setRequired(true) turns it back on, so
     * the order of these calls matters.
     */
    public void setDefault( String value )
    {
        this.default_=value;
        required_ = false;
    }


    public String getDescription()
    {
        return description_;
    }
    public void setDescription( String description )
    {
        description_=description;
    }


    public ConfigMetadata getConfigMetadata()
    {
        return configMetadata_;
    }
    void setConfigMetadata( ConfigMetadata configMetadata )
    {
        configMetadata_=configMetadata;
    }


    ///////////////////////////////////////////////////////////////////////////
    // INSTANCE
    ///////////////////////////////////////////////////////////////////////////
    private String  javaName_;
    private String  propertyName_;
    private String  description_;
    /**
     * Properties start required until setDefault or setRequired says otherwise.
     */
    private boolean required_ = true;
    private boolean requiredOnDemand_=false;
    private String  default_;
    private String  initSourceCode_;
    private String  name_;

    /**
     * e.g. an IntProperty has name=int, className=java.lang.Integer
     */
    private Class   returnType_; 
    private String  returnTypeJavaName_;

    private Class   objectType_;
    private String  objectTypeJavaName_;

    public boolean isRequired()
    {
        return required_;
    }
    public void setRequired( boolean required )
    {
        required_=required;
    }

    public void setJavaName( String name )
    {
        // Only the first character is upper-cased, so maxSize becomes MaxSize; an empty name
        // throws from charAt(0).
        javaName_ = Character.toUpperCase(name.charAt(0)) + name.substring(1);
    }

    /**
     * A null value means the property was absent. The default is used instead, with variables
     * resolved from the JVM system properties, and it goes through the same parsing and validation
     * as given text.
     */
    public Object getValue( String value )
    {
        Object result=null;
        if (value == null)
            value = PropertiesX.processStringForVariables( System.getProperties(), default_, true );

        result = parseImpl(value);
        validate(result);
        return result;
    }

    public String getPropertyName()
    {
        return propertyName_;
    }
    public void setPropertyName( String name )
    {
        propertyName_=name;
    }

    protected PropertyMetadata()
    {

    }

    protected PropertyMetadata( Class type )
    {
        setReturnType(type);
        setObjectType(type);
    }

    protected PropertyMetadata( Class objectType, Class returnType )
    {
        setReturnType(returnType);
        setObjectType(objectType);
    }


    /**
     * Must run after the types and names are set. name_ is chosen before the Java name is derived,
     * so with only propName cache.max-size, name_ stays cache.max-size while javaName_ becomes
     * CacheMaxSize.
     */
    public void loadedFromXml()
    {
        if (returnType_ == null)
            throw new RuntimeException( "must specify a returnType" );
        if (objectType_ == null)
            throw new RuntimeException( "must specify an objectType" );

        if (javaName_ == null)
            name_ = propertyName_;
        else
            name_ = javaName_;
        
        if (javaName_ == null && propertyName_!=null)
            setJavaName(convertPropNameToJavaName(propertyName_));

        if (javaName_ == null && propertyName_==null )
            throw new RuntimeException( "must specify <propName> attribute" );
    }

    public void setPropName( String name )
    {
        setPropertyName(name);
    }

    public void validate( Object value )
    {
        if (value == null && (isRequired() || isRequiredOnDemand()) )
            throw new RuntimeException( "required property " + getPropertyName() + " not found." );
    }

    /**
     * Parses, then dispatches to validate(Object), which a subclass may override; a String
     * argument picks this overload at compile time, while getValue's Object-typed result picks the
     * other.
     */
    public void validate( String text )
    {
        validate(parseImpl(text));
    }

    public abstract String  getTypeName();
    public abstract Object  parseImpl( String value );

    public Class getReturnType()
    {
        return returnType_;
    }

    public String getReturnTypeJavaName()
    {
        return returnTypeJavaName_;
    }
    public String getObjectTypeJavaName()
    {
        if (objectTypeJavaName_ == null)
            "tihs".toString();
        return objectTypeJavaName_;
    }
    public boolean isRequiredOnDemand()
    {
        return requiredOnDemand_;
    }
    public void setRequiredOnDemand( boolean value )
    {
        requiredOnDemand_ = value;
    }

    void validateMetadata()
    {
    }

    String getJavaName()
    {
        return javaName_;
    }
    /**
     * Separators . - _ are dropped and the following character is upper-cased, so cache.max-size
     * gives cacheMaxSize. A trailing separator is simply dropped, and in a..b the second dot is
     * itself the upper-cased character, so the result is aB.
     */
    protected String convertPropNameToJavaName( String propName )
    {
        StringBuffer result = new StringBuffer();
        int state = 0; // 0 start of new name to write
        for (int i = 0; i < propName.length (); i++ )
        {
            char c = propName.charAt(i);
            if ( state == 1 )
            {
                state = 0;
                c = Character.toUpperCase(c);
            }

            if ( c == '.' || c=='-' || c=='_')
                state = 1;
            else
            {
                result.append(c);
            }
        }
        return result.toString();
    }


    /**
     * Without custom init code, the default expression is returned as is; otherwise the custom
     * fragment can embed it through the default_init_code variable.
     */
    public String getInitializationCode()
    {
        if (initSourceCode_ == null)
            return getDefaultInitializationCode();
        else
        {
            Map m = new HashMap();            
            m.put( "default_init_code", getDefaultInitializationCode() );
            try
            {
                return PropertiesX.processStringForVariables( m, initSourceCode_, true );
            }
            catch( OutOfMemoryError o )
            {
                // variable substitution ran out of memory; fall back to the default code
                return getDefaultInitializationCode();
            }
        }
    }

    public String getDefaultInitializationCode()
    {
        // For object type Integer and property port, this yields (java.lang.Integer)
        // getPropertyAsObject( "port" ).
        return "(" + getObjectType().getName() + ") getPropertyAsObject( " + "\"" + getPropertyName() + "\" )";
    }

    public String toString()
    {
        return getClass().getName() + "[javaname=" + javaName_ + ", propname=" + propertyName_ + "]";
    }

    public Class getObjectType()
    {
        return objectType_;
    }
    /**
     * Takes a fully qualified class name; unlike setReturnType(String) it does not map primitive
     * names, and a missing class is rethrown wrapped.
     */
    public void setObjectType( String name )     // fully qualified name
    {

        try
        {
            Class type = Class.forName(name);
            setObjectType(type);
        } catch (ClassNotFoundException e)
        {
            throw ExceptionPropagator.wrap(e);
        }
    }
    public void setReturnType( String name )
    {

        // Primitive names are tried first, case-insensitively, so Int resolves to int.class before
        // Class.forName is attempted.
        Class type = (Class)primitiveTypes_.get( name.toLowerCase() );
        if (type != null)
        {
            setReturnType(type);
            return;
        }
        try
        {
            Class returnType = Class.forName(name);
            setReturnType(returnType);
        } catch (ClassNotFoundException e)
        {
            throw ExceptionPropagator.wrap(e);
        }
    }

    public void setObjectType(Class objectType)
    {
        this.objectType_ = objectType;
        objectTypeJavaName_ = getJavaName( objectType );
    }

    public void setReturnType(Class returnType)
    {
        returnType_ = returnType;
        returnTypeJavaName_ = getJavaName( returnType );
    }

    /**
     * Drops the java.lang. prefix, so java.lang.String becomes String; arrays use the component
     * name plus [], so int[] stays int[] and String[] becomes java.lang.String[].
     */
    private String getJavaName( Class type )
    {
        if ( type.isArray() )
            return type.getComponentType().getName() + "[]";
        if ( type.getName().startsWith( "java.lang." ) )
            return type.getName().substring("java.lang.".length());

        return type.getName();
    }

    /**
     * Builds one prototype per registered type when the class loads; IntProperty is registered in
     * both primitive and boxed forms.
     */
    static
    {
        addType( new IntProperty(true) );
        addType( new IntProperty(false));
        addType( new BigDecimalProperty());
        addType( new BooleanProperty(true));
        addType( new BooleanProperty(false));
        addType( new StringProperty());
        addType( new DirProperty() );
        addType( new FileProperty() );
        addType( new TimeDurationProperty() );
        addType( new CalculationType() );
        addType( new FontType() );
        addType( new PercentageType() );

        primitiveTypes_.put( "int", Integer.TYPE );
        primitiveTypes_.put( "float", Float.TYPE );
        primitiveTypes_.put( "double", Double.TYPE );
        primitiveTypes_.put( "boolean", Boolean.TYPE );
        primitiveTypes_.put( "byte", Byte.TYPE );
        primitiveTypes_.put( "short", Short.TYPE );
        primitiveTypes_.put( "char", Character.TYPE );
        primitiveTypes_.put( "long", Long.TYPE );

        instanceTypes_.put( "int", Integer.class );
        instanceTypes_.put( "float", Float.class );
        instanceTypes_.put( "double", Double.class );
        instanceTypes_.put( "boolean", Boolean.class );
        instanceTypes_.put( "byte", Byte.class );
        instanceTypes_.put( "short", Short.class );
        instanceTypes_.put( "char", Character.class );
        instanceTypes_.put( "long", Long.class );

    }


    /**
     * Case-insensitive; returns null for names that are not among the eight primitives.
     */
    public Class getPrimitiveType( String name )
    {
        return (Class)primitiveTypes_.get( name.toLowerCase() );
    }
    /**
     * Keyed by the primitive's name, so Integer.TYPE gives Integer.class, while a wrapper or any
     * other class gives null.
     */
    public Class getInstanceType( Class primitive )
    {
        return (Class)instanceTypes_.get( primitive.getName() );
    }
}
