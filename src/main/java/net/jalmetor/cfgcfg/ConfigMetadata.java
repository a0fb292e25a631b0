/*
 * Registry of the property definitions parsed by ConfigConfig, kept three ways: a list in
 * registration order for code generation, a map by lowercased Java name, and a map by lowercased
 * property name that Config uses to check and read file keys. Lookups lowercase their argument, so
 * callers may pass any case. Definitions without a property name are listed and found by Java name
 * only, so Config neither expects them in the file nor accepts a key for them.
 */
package net.jalmetor.cfgcfg;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import net.jalmetor.file.FileX;
import net.jalmetor.logging.Logger;
import net.jalmetor.logging.LoggerHelper;

public class ConfigMetadata 
{
    private static final Logger logger = LoggerHelper.getLogger( );

    private List propertyMetadataList_ = new ArrayList();
    private HashMap propertyMetadataJavaNameMap_ = new HashMap();
    private HashMap propertyMetadataPropNameMap_ = new HashMap();
    private FileX file_;
    private ConfigConfig configConfig_;

    public ConfigMetadata( ConfigConfig configConfig )
    {
        configConfig_ = configConfig;
    }

    /**
     * Duplicates are detected by Java name ignoring case, e.g. Port and port collide; the
     * exception comes before any map or list is changed.
     */
    void addPropertyMetadata( PropertyMetadata property )
    {
        String javaNameLc = property.getJavaName().toLowerCase();
        if ( propertyMetadataJavaNameMap_.containsKey( javaNameLc ))
        {
            throw( new RuntimeException("duplicate propery "+property));
        }
        propertyMetadataJavaNameMap_.put(javaNameLc, property );
        propertyMetadataList_.add( property );

        // Property names are not checked for duplicates, so a later definition with the same
        // lowercased name replaces the earlier one in this map only.
        if ( property.getPropertyName() != null )
        {
            String propNameLc = property.getPropertyName().toLowerCase();
            propertyMetadataPropNameMap_.put(propNameLc, property );
        }
    }

    /**
     * With required false a miss returns null; with required true it throws instead.
     */
    public PropertyMetadata getPropertyMetadataFromJavaName( String javaName, boolean required )
    {
        javaName = javaName.toLowerCase();

        PropertyMetadata result = (PropertyMetadata)propertyMetadataJavaNameMap_.get( javaName );
        if ( result == null && required )
        {
            throw( new RuntimeException("definiton for "+javaName+" not found in "+file_.getCanonicalPath() ));
        }
        else
        {
            return( result );
        }
    }

    public PropertyMetadata getPropertyMetadataFromPropName( String propertyName, boolean required )
    {
        propertyName = propertyName.toLowerCase();

        PropertyMetadata result = (PropertyMetadata)propertyMetadataPropNameMap_.get( propertyName );
        if ( result == null && required )
        {
            throw( new RuntimeException("definiton for "+propertyName+" not found in "+file_.getCanonicalPath() ));
        }
        else
        {
            return( result );
        }
    }

    HashMap getPropertyMetadataJavaNameMap()
    {
        return propertyMetadataJavaNameMap_;
    }

    /**
     * Returns the live map rather than a copy, which is why Config.validate clones it before
     * removing entries.
     */
    HashMap getPropertyMetadataPropNameMap()
    {
        return propertyMetadataPropNameMap_;
    }

    PropertyMetadata getPropertyMetadataFromJavaName(String s)
    {
        return getPropertyMetadataFromJavaName( s, false );
    }

    PropertyMetadata getPropertyMetadataFromPropName(String s)
    {
        return getPropertyMetadataFromPropName(s,false);
    }

    List getPropertyMetadataList()
    {
        return propertyMetadataList_;
    }

}
