/*
 * A setup step runs once: ConfigConfig turns a sample XML document into AppConfig and
 * AppConfigValues sources, the system Java compiler builds them in a temporary directory, and the
 * generated class is loaded. The tests call its static methods by reflection through initialize()
 * and get(). They check typed values and defaults, the problem report for a bad file, and two
 * ConfigConfig helpers.
 */
package net.jalmetor.cfgcfg;

import static org.junit.jupiter.api.Assertions.*;

import java.awt.Font;
import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.lang.reflect.InvocationTargetException;
import java.math.BigDecimal;
import java.net.URLClassLoader;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Map;

import javax.tools.ToolProvider;

import net.jalmetor.file.FileX;
import net.jalmetor.lang.TimeDuration;

import org.apache.log4j.AppenderSkeleton;
import org.apache.log4j.Logger;
import org.apache.log4j.spi.LoggingEvent;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class ConfigConfigTest
{
    /**
     * Static, so one directory serves the setup and every test in the class.
     */
    @TempDir
    static Path dir;
    /**
     * Held as a Class because the generated type exists only after setup has compiled it.
     */
    static Class appConfig;

    /** Generates from the sample document (all twelve types), compiles and loads the sources. */
    @BeforeAll
    static void generateAndCompile() throws Exception
    {
        Path xml = dir.resolve( "appconfig.xml" );
        // The resource is looked up relative to this class's package.
        Files.copy( ConfigConfigTest.class.getResourceAsStream( "appconfig.xml" ), xml );
        Path pkg = Files.createDirectories( dir.resolve( "src/demo" ));
        ConfigConfig.main( new String[] { xml.toString(), pkg.toString() } );

        Path classes = Files.createDirectories( dir.resolve( "classes" ));
        // Null streams mean the compiler's standard input, output and error. It returns 0 on
        // success. The test class path lets the generated code use the library types.
        int rc = ToolProvider.getSystemJavaCompiler().run( null, null, null, "-d", classes.toString(),
            "-cp", System.getProperty( "java.class.path" ),
            pkg.resolve( "AppConfig.java" ).toString(), pkg.resolve( "AppConfigValues.java" ).toString() );
        assertEquals( 0, rc );
        // The test's loader is the parent, so FileX and TimeDuration in the generated code are the
        // same classes the assertions compare and cast to.
        appConfig = new URLClassLoader( new java.net.URL[] { classes.toUri().toURL() },
            ConfigConfigTest.class.getClassLoader() ).loadClass( "demo.AppConfig" );
    }

    static void initialize( String properties, String... args ) throws Throwable
    {
        // A new temporary file for each call, so one call never overwrites another's properties.
        Path file = Files.writeString( Files.createTempFile( dir, "app", ".properties" ), properties );
        try
        {
            appConfig.getMethod( "initialize", FileX.class, String[].class ).invoke( null, new FileX( file.toString() ), args );
        }
        catch ( InvocationTargetException e )
        {
            // Reflection wraps whatever the target throws. Unwrapping it lets assertThrows see the
            // RuntimeException itself.
            throw e.getCause();
        }
    }

    static Object get( String javaName ) throws Exception
    {
        // Each value has a static, no-argument getter named "get" plus its Java name.
        return appConfig.getMethod( "get" + javaName ).invoke( null );
    }

    @Test
    void initializedConfigReturnsTypedValues() throws Throwable
    {
        String work = dir.resolve( "work" ).toString();
        System.setProperty( "shop.port", "9090" );
        System.setProperty( "shop.timeout", "45s" );
        // The ${...} references take values from system properties. "Server.Port" still sets
        // ServerPort, "TRUE" reads as true, and "12.5%" reads as 0.125. Each "-D" argument sets a
        // property the same way a file line does.
        initialize( "Server.Port=${shop.port}\npool.size=16\ncache.enabled=TRUE\nwarn.threshold=12.5%\nwork.dir=" + work + "\n",
            "-Dsession.timeout=${shop.timeout}", "-DLabel.Font=name=Serif size=14 style=bold,italic", "-Dlog.file=${java.io.tmpdir}/x.log" );

        assertEquals( 9090, get( "ServerPort" ));
        assertEquals( 16, get( "PoolSize" ));
        // FeeRate, DebugMode, Title and AdminPort are set neither in the file nor in the
        // arguments, so these values come from the sample document.
        assertEquals( new BigDecimal( "0.015" ), get( "FeeRate" ));
        assertEquals( false, get( "DebugMode" ));
        assertEquals( true, get( "CacheEnabled" ));
        assertEquals( "Demo for " + System.getProperty( "user.name" ), get( "Title" ));
        assertEquals( new FileX( work ), get( "WorkDir" ));
        // Initializing has created the work directory.
        assertTrue( new FileX( work ).isDirectory() );
        assertEquals( new FileX( System.getProperty( "java.io.tmpdir" ) + "/x.log" ), get( "LogFile" ));
        assertEquals( new TimeDuration( "45s" ).inMilliseconds(), ((TimeDuration)get( "SessionTimeout" )).inMilliseconds() );
        assertEquals( new Font( "Serif", Font.BOLD | Font.ITALIC, 14 ), get( "LabelFont" ));
        assertEquals( 0.125, get( "WarnThreshold" ));
        assertEquals( 9091, get( "AdminPort" ));
    }

    @Test
    void badFileFailsOnceAfterListingEveryProblem() throws Throwable
    {
        StringBuilder log = new StringBuilder();
        // Collects the rendered messages that Config logs, so the test can check every reported
        // problem.
        Logger.getLogger( Config.class ).addAppender( new AppenderSkeleton()
        {
            protected void append( LoggingEvent event ) { log.append( event.getRenderedMessage() ).append( '\n' ); }
            public void close() { }
            public boolean requiresLayout() { return false; }
        } );
        // Both bad lines and the missing properties are logged before one exception is thrown.
        RuntimeException e = assertThrows( RuntimeException.class, () -> initialize( "server.port=abc\nbogus=1\n" ));
        assertTrue( e.getMessage().startsWith( "unable to parse file " ), e.getMessage() );
        assertTrue( log.indexOf( "no definition found for property  bogus=1" ) >= 0, log::toString );
        assertTrue( log.indexOf( "unable to parse a java.lang.Integer from  server.port=abc" ) >= 0, log::toString );
        // Missing properties are listed one per line as name=type. server.port is absent from that
        // list because it is present, only unparsable.
        assertTrue( log.indexOf( "missing \ncache.enabled=boolean\npool.size=Integer" ) >= 0, log::toString );
    }

    @Test
    void quotedXmlKeepsBackslashes()
    {
        // A document holding only the static class name is enough to construct ConfigConfig for
        // quoting.
        ConfigConfig cc = new ConfigConfig( "<configconfig><codegen><static-class>a.B</static-class></codegen></configconfig>" );
        // In plain text, the input C:\temp\new "q" becomes the quoted literal "C:\\temp\\new
        // \"q\"": each backslash is doubled and each quote escaped.
        assertEquals( "\"C:\\\\temp\\\\new \\\"q\\\"\"", cc.quoteString( "C:\\temp\\new \"q\"" ));
    }

    @Test
    void keyValuePairsAndBooleanMain()
    {
        // Pairs are split on whitespace and then at the first '=', so "b=c" stays whole. A key
        // with no '=' maps to an empty string.
        assertEquals( Map.of( "a", "b=c", "flag", "" ), ConfigConfig.parseValueIntoKeyValuePairs( "a=b=c flag" ));

        PrintStream out = System.out;
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        System.setOut( new PrintStream( bytes ));
        // Called with null arguments, main prints the property's type name, "boolean".
        BooleanProperty.main( null );
        System.setOut( out );
        assertEquals( "boolean", bytes.toString().trim() );
    }
}
