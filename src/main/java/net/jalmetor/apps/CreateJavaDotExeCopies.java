/*
 * Collects directories that hold java.exe into the shared static set, then copies java.exe or
 * javaw.exe in each of them to every name given on the command line. It looks in the directories
 * named by the java.home and sun.boot.library.path properties and in the entries of
 * java.library.path. The search methods only add to the set and makeCopies only reads it, so the
 * searches must finish before copying starts.
 */
package net.jalmetor.apps;

import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;

import net.jalmetor.file.FileX;
import net.jalmetor.logging.Logger;
import net.jalmetor.logging.LoggerHelper;
import net.jalmetor.util.Tokenizer;

import org.apache.log4j.BasicConfigurator;

public class CreateJavaDotExeCopies
{
    private static final Logger logger = LoggerHelper.getLogger();
    
    /**
     * Canonical FileX objects for each directory found to hold java.exe; filled by tryProperty and
     * searchPath and read by makeCopies.
     */
    private static Set binDirectories_ = new HashSet();
    
    /**
     * Usage: CreateJavaDotExeCopies [java-xxxx.exe] [java-yyyy.exe] ...
     * NOTE: Each name must start with java- or javaw-; .exe is appended if missing.
     * This utility will copy the java.exe or javaw.exe to those files.
     * 
     * The program searches for the java.exe in a few convenient locations and then
     * searches for the bin directories and executes the copies in those directories.
     */
    public static void main(
            String[] args)
    {
        // Sets up a basic log4j console configuration so the logger's info and error messages are
        // printed.
        BasicConfigurator.configure();
        
        
        tryProperty("java.home");
        tryProperty("sun.boot.library.path");
        searchPath();
        
        makeCopies(args);
    }

    /**
     * Tests the property's directory itself and its bin/, jre/bin/ and ../bin/ subpaths. For
     * example, a value of C:\jdk\jre gives the candidates C:\jdk\jre, C:\jdk\jre\bin,
     * C:\jdk\jre\jre\bin and C:\jdk\bin. A property that is not set adds nothing.
     */
    static void tryProperty(
            String propertyName)
    {
        String propertyValue = System.getProperty(propertyName);
        if (propertyValue == null)
        {    
            return;
        }
        
        FileX propertyDirectory = new FileX(propertyValue);
        if (hasJavaExe(propertyDirectory))
        {
            // Stored in canonical form, so a candidate such as ../bin is kept as a resolved path
            // rather than a relative one.
            binDirectories_.add(propertyDirectory.getCanonicalFileX());
        }
        
        FileX binDirectory = new FileX(propertyDirectory, "bin/");
        if (hasJavaExe(binDirectory))
        {
            binDirectories_.add(binDirectory.getCanonicalFileX());
        }
        
        FileX jreBinDirectory = new FileX(propertyDirectory, "jre/bin/");
        if (hasJavaExe(jreBinDirectory))
        {
            binDirectories_.add(jreBinDirectory.getCanonicalFileX());
        }

        FileX parentBinDirectory = new FileX(propertyDirectory, "../bin/");
        if (hasJavaExe(parentBinDirectory))
        {
            binDirectories_.add(parentBinDirectory.getCanonicalFileX());
        }
    }

    static void searchPath()
    {
        String searchPath = System.getProperty("java.library.path");
        String pathSeparator = System.getProperty("path.separator");
        // Each entry between path separators is tested as a directory on its own; subdirectories
        // of the entries are not searched.
        String[] parts = new Tokenizer(searchPath, pathSeparator, false).getAllTokens(true);
        for (int i = 0; i < parts.length; i++)
        {
            String part = parts[i];
            FileX pathFile = new FileX(part);
            if (hasJavaExe(pathFile))
            {
                binDirectories_.add(pathFile.getCanonicalFileX());
            }
        }
    }
    
    /**
     * Only java.exe is tested, also when javaw- copies are to be made.
     */
    static boolean hasJavaExe(
            FileX pathFile)
    {
        FileX javaDotExe = new FileX(pathFile, "java.exe");
        return javaDotExe.exists();
    }

    /**
     * Every argument is applied in every found directory. With no arguments, or no directories
     * found, nothing is copied.
     */
    static void makeCopies(
            String[] javaDotExeFiles)
    {
        for(Iterator iter = binDirectories_.iterator(); iter.hasNext(); )
        {
            FileX directory = (FileX)iter.next();
            for (int i = 0; i < javaDotExeFiles.length; i++)
            {
                try
                {
                    // Names are lowercased and get .exe if it is missing. For example, "Java-Ant"
                    // becomes "java-ant.exe" and is copied from java.exe, while "javaw-tool.exe"
                    // is copied from javaw.exe.
                    String filename = javaDotExeFiles[i].toLowerCase();
                    if (!filename.endsWith(".exe"))
                    {
                        filename = filename + ".exe";
                    }
                    
                    FileX source;
                    if (filename.startsWith("javaw-"))
                    {
                        source = new FileX(directory, "javaw.exe");
                    }
                    else if (filename.startsWith("java-"))
                    {
                        source = new FileX(directory, "java.exe");                
                    }
                    else
                    {
                        // Any other name is logged and skipped for this directory; continue moves
                        // on to the next argument.
                        logger.error(filename + " does not start with java- or javaw-");
                        continue;
                    }
                    
                    FileX target = new FileX(directory, filename);
                    // The log line only tells whether the target already existed; either way
                    // copyFileTo is called with it.
                    if (target.exists())
                    {
                        logger.info("overwriting   from " + source.getCanonicalPath() + "  ->  " + target.getName());
                    }
                    else
                    {
                        logger.info("adding      from " + source.getCanonicalPath() + "  ->  " + target.getName());
                    }
                    
                    source.copyFileTo(target);
                }
                catch (Exception unexpectedException)
                {
                    // A failure for one name in one directory is logged, and the loops go on with
                    // the rest.
                    logger.error("copy failed ", unexpectedException);
                }
            }
        }
    }
}
