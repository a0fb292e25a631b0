/*
 * Reads configconfig XML, from a file or a string, into a ConfigMetadata of typed property
 * definitions and can write two Java sources from it. processDocument reads the codegen class
 * names and hands each property element to processProperty, which builds a PropertyMetadata
 * subclass, sets its bean properties and registers it. generateSource then writes an impl class
 * extending Config, with the XML embedded in its constructor and one lazily cached getter per
 * property, plus a static facade whose getters and initialize forward to one impl instance. At run
 * time Config calls the String constructor to rebuild the same definitions from that embedded XML.
 */
package net.jalmetor.cfgcfg;

import java.io.BufferedReader;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.PrintStream;
import java.io.StringReader;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import net.jalmetor.bean.ReflectionTool;
import net.jalmetor.file.FileX;
import net.jalmetor.lang.ClassX;
import net.jalmetor.lang.ExceptionPropagator;
import net.jalmetor.logging.Logger;
import net.jalmetor.logging.LoggerHelper;
import net.jalmetor.util.Tokenizer;

import org.apache.log4j.BasicConfigurator;
import org.dom4j.Document;
import org.dom4j.Element;
import org.dom4j.QName;
import org.dom4j.io.SAXReader;

public class ConfigConfig 
{
    private static final Logger logger = LoggerHelper.getLogger( );

    private ConfigMetadata configMetadata_;
    /**
     * Short name and package of the generated static facade, taken from codegen/static-class.
     */
    private String staticClassname_;
    private String staticPackage_;
    /**
     * Impl class name, also written as the declared type of the facade's instance field.
     */
    private String implClassname_;
    private String implPackage_;
    private String additionalImplSourceCode_;
    /**
     * Class the facade instantiates; it is assigned to a field of the impl type, so it must be the
     * impl class or a subclass of it.
     */
    private String instantiatedQualClassname_;
    /**
     * The whole document as serialised by dom4j, embedded in the generated impl so the definitions
     * can be rebuilt without the original file.
     */
    private String xml_;
    /**
     * Sets each definition's bean properties by element name in processProperty.
     */
    private ReflectionTool beanTool_;

    public ConfigConfig(FileX file)
    {
        // Created before parsing because processProperty registers each definition into it.
        configMetadata_ = new ConfigMetadata(this);
        beanTool_ = new ReflectionTool();

        try
        {
            logger.debug("processing file "+file.getPath() );
            SAXReader reader = new SAXReader();
            Document document = reader.read(file);
            processDocument( document );
        }
        catch ( Exception e )
        {
            // Any parse or definition error is rethrown unchecked, so no partly built instance is
            // returned.
            throw( ExceptionPropagator.wrap(e) );
        }
    }

    public ConfigConfig(String configConfigXml)
    {
        configMetadata_ = new ConfigMetadata(this);
        beanTool_ = new ReflectionTool();

        try
        {
            SAXReader reader = new SAXReader();
            Document document = reader.read( new StringReader(configConfigXml));
            processDocument( document );
        }
        catch ( Exception e )
        {
            throw( ExceptionPropagator.wrap(e) );
        }
    }

    private void processDocument( Document document )
    {
        xml_ = document.asXML();
        Element root = document.getRootElement();


        // The static-class element is mandatory: without it selectSingleNode returns null and the
        // getText call throws.
        String fullClassName = root.selectSingleNode( "/configconfig/codegen/static-class" ).getText();

        staticClassname_ = ClassX.getShortName( fullClassName );
        staticPackage_ = ClassX.getPackageName( fullClassName );

        Element codeElement =  (Element)root.selectSingleNode("/configconfig/additionalImplSourceCode" );
        if ( codeElement != null )
        {
            additionalImplSourceCode_ = codeElement.getText();
        }
        else
        {
            additionalImplSourceCode_ = "";
        }

        Element implElement = (Element)root.selectSingleNode( "/configconfig/codegen/impl-class" );
        if ( implElement != null )
        {
            implClassname_ = implElement.getText();
            // An explicit impl-class still takes its package from static-class, so both generated
            // classes share one package either way; the impl getters, which have no access
            // modifier, rely on that.
            implPackage_ = ClassX.getPackageName( fullClassName );
        }
        else
        {
            // E.g. a static class named AppConfig gives AppConfigImpl.
            implClassname_ = staticClassname_ + "Impl";
            implPackage_ = staticPackage_;
        }

        Element instantiatedClassElement = (Element)root.selectSingleNode( "/configconfig/codegen/instantiated-class" );
        if ( instantiatedClassElement != null )
        {
            instantiatedQualClassname_ = instantiatedClassElement.getText();
        }
        else
        {
            // Defaults to the impl class itself; naming another class lets the facade instantiate
            // a subclass of the impl.
            instantiatedQualClassname_ = implClassname_;
        }

        // Only property children of the root are read, in document order, which fixes the order of
        // the generated getters.
        Iterator properties = root.elementIterator( "property" );
        while ( properties.hasNext() )
        {
            processProperty( (Element)properties.next() );
        }
    }

    public void generateSource( FileX outputDir )
    {
        try
        {
            // Both files go to the same directory, impl first; if the static file fails, the impl
            // file has already been written.
            generateImplClassSource( outputDir );
            generateStaticClassSource( outputDir );
        }
        catch ( Exception e )
        {
            throw( ExceptionPropagator.wrap(e) );
        }
    }

    private void generateImplClassSource( FileX outputDir )
        throws FileNotFoundException, IOException
    {
        FileX implFile = new FileX( outputDir, implClassname_ + ".java" );
        logger.debug( "outputting to " + implFile.getCanonicalPath() );
        PrintStream out = new PrintStream( new FileOutputStream( implFile ));
        out.println( "package " + implPackage_ + ";" );
        out.println( "" );
        out.println( "" );
        out.println( "public class " + implClassname_ + " extends net.jalmetor.cfgcfg.Config {" );
        out.println( "" );
        out.println( "    public " + implClassname_ + "() {" );
        out.println( "        super(" );

        // Each line of the serialised XML becomes a quoted literal joined to the next with +, so
        // the generated constructor passes the whole document to Config; readLine drops the line
        // breaks, so the rebuilt string contains none.
        BufferedReader r = new BufferedReader( new StringReader( xml_ ));
        String line;
        String delimeter = "";
        while (( line = r.readLine() ) != null )
        {
            out.print(delimeter);
            out.print( "                " + quoteString(line) );
            delimeter="+\n";
        }
        r.close();

        out.println( "" );
        out.println( "        );" );
        out.println( "    }" );

        List properties = configMetadata_.getPropertyMetadataList();
        for ( Iterator i = properties.iterator(); i.hasNext(); )
        {
            PropertyMetadata pm = (PropertyMetadata)i.next();

            // For a property with Java name Port the impl gets a field propPort and a getter
            // getPort; the field stays null until the first call, when the definition's
            // initialization code fills it and later calls reuse it.
            String beanPropVar = "prop" + pm.getJavaName();
            out.println( "" );
            out.println( "    private " + pm.getObjectTypeJavaName() + " " + beanPropVar + ";" );
            out.println( "    " + pm.getReturnTypeJavaName() + " get" + pm.getJavaName() + "() {" );
            out.println( "        if ( " + beanPropVar + " == null ) {" );
            out.println( "            " + beanPropVar + " = " + pm.getInitializationCode() + ";" );
            out.println( "        }" );

            if ( pm.getReturnType().isPrimitive() )
            {
                // Primitive return types unwrap the cached object; Class.toString of a primitive
                // is its bare name, so an int return type produces propPort.intValue().
                out.println( "        return " + beanPropVar + "." + pm.getReturnType() + "Value();" );
            }
            else
            {
                out.println( "        return " + beanPropVar + ";" );
            }
            out.println( "    }" );
        }

        out.println();
        // The additionalImplSourceCode text is copied verbatim into the impl class body; it is
        // empty when the element is absent.
        out.println( additionalImplSourceCode_ );

        out.println( "}" );
        out.close();
    }

    private void generateStaticClassSource( FileX outputDir )
        throws FileNotFoundException, IOException
    {
        FileX staticFile = new FileX( outputDir, staticClassname_ + ".java" );
        logger.debug( "outputting to " + staticFile.getCanonicalPath() );
        PrintStream out = new PrintStream( new FileOutputStream( staticFile ));
        out.println( "package " + staticPackage_ + ";" );
        out.println( "" );
        out.println( "" );
        out.println( "import net.jalmetor.file.FileX;" );
        out.println( "" );
        out.println( "public class " + staticClassname_ + " {" );
        out.println( "" );
        // The one shared instance is created when the facade class initialises, which runs the
        // Config constructor and reparses the embedded XML.
        out.println( "    private static final " + implClassname_ + " configImpl_ = new " + instantiatedQualClassname_ + "();" );
        out.println( "" );

        List properties = configMetadata_.getPropertyMetadataList();
        for ( Iterator i = properties.iterator(); i.hasNext(); )
        {
            PropertyMetadata pm = (PropertyMetadata)i.next();

            String beanGetterName = "get" + pm.getJavaName();
            out.println( "" );
            out.println( "    public static " + pm.getReturnTypeJavaName() + " " + beanGetterName + "() {" );
            out.println( "        return configImpl_." + beanGetterName + "();" );
            out.println( "    }" );
        }

        out.println( "" );
        // Forwards to the instance, which loads, overrides and validates the properties file.
        out.println( "    public static void initialize( FileX file, String[] commandLineArgs ) {" );
        out.println( "        configImpl_.initialize( file, commandLineArgs );" );
        out.println( "    }" );
        out.println( "}" );
        out.close();
    }

    private void processProperty( Element propertyElement )
    {
        try
        {
            // The type element selects which PropertyMetadata subclass is created; if it is
            // missing, element returns null and the failure is reported by the catch below.
            PropertyMetadata property = PropertyMetadata.instantiate( propertyElement.element( "type" ).getText());
            Iterator iterator = propertyElement.elementIterator();
            while ( iterator.hasNext() )
            {
                Element element = (Element)iterator.next();
                String elementName = element.getName();
                // Every other child element is passed to ReflectionTool as a bean property named
                // after the element.
                if ( !elementName.equalsIgnoreCase( "type" ))
                {
                    beanTool_.setBeanProperty( property, elementName, element.getText() );
                }
            }

            // Runs after all bean properties are set so the definition can derive values from
            // them, as CalculationType does for its two types.
            property.loadedFromXml();

            // Registration throws on a duplicate Java name, which the catch below also reports
            // with the element.
            configMetadata_.addPropertyMetadata(property);
        }
        catch ( Exception e )
        {
            logger.error( "error processing the following property element\n" + propertyElement.asXML(), e );
            // The element's XML goes into both the log and the exception message so the offending
            // entry can be found; the original exception survives only as the log entry's cause
            // and as message text.
            throw( new RuntimeException( "error processing the following property element\n" + propertyElement.asXML() + "\n" + e.getMessage() ));
        }
    }

    /**
     * Command-line generator: args[0] is the configconfig XML file and args[1] the output
     * directory, with log4j's BasicConfigurator setting up console logging first.
     */
    public static void main( String[] args )
        throws Exception
    {
        BasicConfigurator.configure();
        new ConfigConfig( new FileX( args[0] ))
            .generateSource( new FileX( args[1] ));
    }

    ConfigMetadata getConfigMetadata()
    {
        return(configMetadata_);
    }

    /**
     * Splits each token from Tokenizer into a key and value at the first '='; e.g. tokens a=1, b
     * and k=x=y give a to "1", b to "" and k to "x=y". A repeated key keeps its last value.
     */
    public static Map parseValueIntoKeyValuePairs( String requestedValues )
    {
        Map results = new HashMap();

        Tokenizer tokenizer = new Tokenizer(requestedValues);
        while (tokenizer.next())
        {
            String token = tokenizer.currentToken();
            int equalPos = token.indexOf('=');
            String key;
            String value;

            if ( equalPos < 0 )
            {
                key = token;
                value="";
            }
            else
            {
                key = token.substring( 0, equalPos );
                value = token.substring( equalPos + 1 );
            }
            results.put(key,value);
        }
        return( results );
    }

    /**
     * Wraps the text in double quotes and puts a backslash before each embedded quote and
     * backslash, e.g. say "hi" becomes "say \"hi\"" and C:\temp becomes "C:\\temp".
     */
    String quoteString( String string )
    {
        StringBuffer out = new StringBuffer();
        out.append('"');
        for ( int i = 0; i < string.length(); i++ )
        {
            char ichar = string.charAt(i);
            if ( ichar == '"' || ichar == '\\' )
            {
                out.append('\\');
            }
            out.append(ichar);
        }
        out.append('"');
        return(out.toString());
    }

}
