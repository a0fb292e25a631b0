/*
 * Gathers files in a directory, recursively by default, whose names match a prefix and suffix, and
 * prints the ones that fall outside space, count and age limits. Options arrive as name/value
 * pairs that set the bean properties through reflection. run then filters the files, sorts them
 * oldest first and walks the list spending the space and count budgets. Any exception prints its
 * stack trace followed by the usage text.
 */
package net.jalmetor.apps;

import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import net.jalmetor.bean.ReflectionTool;
import net.jalmetor.collections.ListX;
import net.jalmetor.lang.ByteSize;
import net.jalmetor.lang.TimeDuration;
import net.jalmetor.logging.LogFactory;
import net.jalmetor.logging.LogFactoryNoop;
import net.jalmetor.newfile.Directory;
import net.jalmetor.newfile.File;
import net.jalmetor.util.DateX;

public class FileLister
{
    public static void main(String[] argv)
    {
        try
        {
            // Installs a no-op log factory so the library's own logging stays quiet and only
            // listed paths reach standard output.
            LogFactory.setInstance(new LogFactoryNoop());
            FileLister tool = new FileLister(argv);
            tool.run();
        }
        catch(Exception e)
        {
            e.printStackTrace(System.err);
            System.err.println();
            System.err.println("Usage:");
            System.err.println("    -directory xxx");
            System.err.println("    -count ###");
            System.err.println("    -age  (time duration string)");
            System.err.println("    -space (byte size string)");
            System.err.println("    -prefix xxx");
            System.err.println("    -suffix xxx");
            System.err.println("    -recurse true|false|0|1|on|off");
        }
    }

    /**
     * Count and space default to their type's maximum, which leaves them effectively unlimited.
     * The empty prefix and suffix match every name.
     */
    private boolean   _recurse   = true;
    private Directory _directory = new Directory(".");
    private Integer   _count     = Integer.MAX_VALUE;
    private TimeDuration _age    = new TimeDuration("forever");
    private ByteSize  _space     = new ByteSize(Long.MAX_VALUE);
    private String    _prefix    = "";
    private String    _suffix    = "";
    
    public FileLister(String[] argv)
    {
        ReflectionTool rt = new ReflectionTool();
        // Arguments are read in pairs: "-count 5 -prefix log" sets the count and prefix
        // properties. A leading dash is dropped, and a trailing unpaired argument is ignored.
        for(int i=1; i<argv.length; i+=2)
        {
            String name = argv[i-1];
            if(name.startsWith("-"))
            {
                name = name.substring(1);
            }
            
            rt.setBeanProperty(this, name, argv[i]);
        }
    }

    void run()
    {
        List<File> fileList = ListX.create();
        
        List<File> files = _recurse ? _directory.filesRecursive() : _directory.files();
        for(File file : files)
        {
            String name = file.getName();
            if(name.startsWith(_prefix) && name.endsWith(_suffix))
            {
                fileList.add(file);
            }
        }

        // Sorted by ascending last-modified time, so the oldest files take the budgets first.
        Collections.sort(fileList, new Comparator<File>()
        {
            public int compare(File f1, File f2)
            {
                return Long.valueOf(f1.asFile().lastModified())
                    .compareTo(Long.valueOf(f2.asFile().lastModified()));
            }
        });
        
        DateX now = new DateX();
        long  spaceLimit = _space.inBytes();
        long  spaceLeft = spaceLimit;
        int   count = 0;
        
        // files beyond the space, count or age limits are listed, the rest are kept
        for(File f : fileList)
        {
            // For example, with space 100 bytes and files of 40, 50 and 30 bytes, oldest first,
            // the first two are kept leaving 10 and the third is printed. With count 2, a third
            // kept file is printed because count+1 exceeds 2. Printed files use none of the
            // budget.
            long length = f.length();
            boolean noSpace = (spaceLeft - length) < 0;
            boolean noCount = (count + 1) > _count;
            boolean older = false;
            // Age is checked only for files that fit both budgets; a file already over a limit is
            // printed without it.
            if(!noSpace && !noCount)
            {
                TimeDuration age = new TimeDuration(-1 * f.getLastModified().diff().inMilliseconds() + "ms");
                older = age.greaterThan(_age);
            }

            if(noSpace || noCount || older)
            {
                // Paths are printed relative to the chosen directory with a "./" prefix.
                System.out.println("./" + f.getPathRelativeTo(_directory));
            }
            else
            {
                spaceLeft -= length;
                count++;
            }
        }
    }

    public void setRecurse(boolean recurse)
    {
        _recurse = recurse;
    }

    public void setDirectory(Directory directory)
    {
        _directory = directory;
    }

    public void setCount(Integer count)
    {
        _count = count;
    }

    public void setAge(TimeDuration age)
    {
        _age = age;
    }

    public void setSpace(ByteSize space)
    {
        _space = space;
    }

    public void setPrefix(String prefix)
    {
        _prefix = prefix;
    }

    public void setSuffix(String suffix)
    {
        _suffix = suffix;
    }
    
    
}
