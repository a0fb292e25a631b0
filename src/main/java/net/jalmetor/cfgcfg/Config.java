/*
 * Holds a properties file checked against property definitions parsed from configconfig XML. The
 * constructor builds the definitions; initialize must then run to read the file, apply -D
 * command-line overrides and validate, because properties_ and file_ are set only there. Keys are
 * lowercased on load and on lookup, so names match regardless of case. Values have variables
 * replaced from the system properties both when validated and when read, and each read converts
 * the text through the matching PropertyMetadata.
 */
package net.jalmetor.cfgcfg;

import java.io.FileInputStream;
import java.util.Iterator;
import java.util.Map;
import java.util.Properties;
import java.util.Set;

import net.jalmetor.collections.MapX;
import net.jalmetor.collections.PropertiesX;
import net.jalmetor.file.FileX;
import net.jalmetor.lang.ExceptionPropagator;
import net.jalmetor.logging.Logger;
import net.jalmetor.logging.LoggerHelper;

public class Config 
{
    private static final Logger logger = LoggerHelper.getLogger( );
    private Properties properties_;
    private ConfigMetadata configMetadata_;
    private FileX file_;

    /**
     * Receives the XML text embedded by the generated impl class's super call and reparses it
     * through ConfigConfig to rebuild the definitions.
     */
    protected Config( String xml )
    {
        configMetadata_ = new ConfigConfig(xml).getConfigMetadata();
    }

    public void initialize( FileX file, String[] commandLineArgs )
    {
        logger.info("loading config file " + file.getCanonicalPath()+" for "+this );

        try
        {
            file_ = file;
            properties_ = new Properties();
            FileInputStream in = new FileInputStream( file );
            try
            {
                properties_.load( in );
            }
            finally
            {
                in.close();
            }
            // Keys are lowercased before overrides go in, so a lowercased override key replaces a
            // file entry however either was cased.
            MapX.makeKeysLowercase( properties_ );
            for ( int i = 0; commandLineArgs != null && i < commandLineArgs.length; i++ )
            {
                String arg = commandLineArgs[i];
                int equalPos = arg.indexOf("=");
                // Only arguments of the form -Dkey=value count; e.g. -DPort=8080 stores port=8080,
                // replacing any value from the file, while arguments without = are skipped.
                if ( arg.startsWith("-D") && equalPos > 0 )
                {
                    String key = arg.substring(2,equalPos).toLowerCase();
                    String value = arg.substring( equalPos+1 );
                    properties_.put(key,value);
                }
            }

        }
        catch ( Exception e )
        {
            // Any read failure, including a missing file, surfaces unchecked through
            // ExceptionPropagator, and validate is not reached.
            throw( ExceptionPropagator.wrap(e) );
        }

        // Runs after the overrides so command-line values are checked as well.
        validate();
    }

    /**
     * Collects every problem before failing: keys with no definition, values their definition
     * rejects, and required definitions absent from the file are each logged, then a single
     * exception is thrown if any was found.
     */
    private void validate( )
    {
        boolean errors = false;

        // Cloned so removing seen keys leaves the definition map in ConfigMetadata intact;
        // whatever remains after the loop was never supplied.
        Map missedItems = (Map)configMetadata_.getPropertyMetadataPropNameMap().clone();

        for ( Iterator i = properties_.keySet().iterator(); i.hasNext(); )
        {
            String propName = (String)i.next();
            String propValue = properties_.getProperty(propName);

            PropertyMetadata pm = configMetadata_.getPropertyMetadataFromPropName(propName,false);
            if ( pm == null )
            {
                logger.error("no definition found for property  "+propName+"="+propValue+"   in file "+file_.getCanonicalPath() );
                errors=true;
            }
            else
            {
                try
                {
                    // The value is checked after variable substitution, the same form
                    // getPropertyAsObject later converts.
                    pm.validate(PropertiesX.processStringForVariables( System.getProperties(), propValue, true ));
                }
                catch ( Exception e )
                {
                    logger.error("unable to parse a "+pm.getObjectType().getName()+" from  "+propName+"="+propValue+"   in file "+file_.getCanonicalPath(),e );
                    errors=true;
                }
            }

            missedItems.remove( propName );
        }

        StringBuffer missedBuffer = new StringBuffer();
        for ( String propName : (Set<String>)missedItems.keySet() )
        {
            PropertyMetadata pm = configMetadata_.getPropertyMetadataFromPropName( propName );
            // Absent definitions that are not required, such as calculation types, are not errors.
            if ( pm.isRequired() )
            {
                logger.error("property type "+pm.getTypeName()+" name "+pm.toString()+" not found in file "+file_.getCanonicalPath() );
                missedBuffer.append("\n"+pm.getPropertyName()+"="+pm.getTypeName());
                errors=true;
            }
        }

        if ( errors )
        {
            if ( missedBuffer.length() > 0 )
            {
                logger.warn("Required propeties that are missing "+missedBuffer );
            }
            throw( new RuntimeException("unable to parse file "+file_.getCanonicalPath()+" see previously listed log messages for details." ));
        }
    }

    protected Object getPropertyAsObject( String key )
    {
        return( getPropertyAsObject( key, null ));
    }

    /**
     * The one-argument form passes null, which skips the type check; with a type given, a
     * definition whose object type differs throws before any conversion.
     */
    private Object getPropertyAsObject( String key, Class requiredObjectType )
    {
        // Lowercased to match the keys stored by initialize.
        String value = properties_.getProperty( key.toLowerCase() );
        value = PropertiesX.processStringForVariables( System.getProperties(), value, true );

        // required is true, so a key with no definition throws instead of returning null.
        PropertyMetadata pm = configMetadata_.getPropertyMetadataFromPropName( key, true );

        if ( requiredObjectType != null && !requiredObjectType.equals( pm.getObjectType() ))
        {
            throw( new RuntimeException("property "+key+" type desired "+requiredObjectType+" does not match type of property "+pm.getObjectType()) );
        }

        try
        {
            return( pm.getValue( value ));
        }
        catch ( RuntimeException e )
        {
            // Conversion errors are rethrown with the file path appended to the message; the new
            // exception carries only that message text, not the original as its cause.
            throw( new RuntimeException( e.getMessage()+" in "+file_.getCanonicalPath()));
        }
    }

    public static void main(String[] args)
    {
    }

    protected ConfigMetadata getConfigMetadata()
    {
        return configMetadata_;
    }

    protected Properties getProperties()
    {
        return properties_;
    }

    protected void setProperties( Properties properties )
    {
        // Replaces the loaded properties directly; validate does not run on them.
        properties_ = properties;
    }

}
