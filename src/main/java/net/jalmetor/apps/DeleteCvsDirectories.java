package net.jalmetor.apps;

import java.io.File;
import java.io.FileFilter;
import java.util.Iterator;

import net.jalmetor.file.FileX;

/**
 * Moves every CVS directory under the root into .purgatory below the root, keeping its relative
 * path. For example, root/a/b/CVS goes to root/.purgatory/a/b/CVS.
 */
public class DeleteCvsDirectories 
{
    public static void main(
            String[] commandArgs) 
    {
        FileX deleteRootDirectory1;
        if (commandArgs.length > 0)
        {    
            deleteRootDirectory1 = new FileX(commandArgs[0]);
        }
        else
        {    
            // Only the default root is canonicalized; an argument is used as given.
            deleteRootDirectory1 = new FileX(".").getCanonicalFileX();
        }
        
        FileFilter directoryFilter = new FileFilter()
        {
            public boolean accept(
                    File file)
            {
                String filename = file.getName();
                // The match ignores case, so "cvs" directories are moved too.
                if ((file.isDirectory()) && (file.getName().equalsIgnoreCase("CVS")))
                {
                    return true;
                }
                else
                {
                    return false;
                }
            }
        };
        
        FileX purgatory1 = new FileX(deleteRootDirectory1, ".purgatory");
        Iterator cvsDeletionIterator = deleteRootDirectory1.iterator(true, true, directoryFilter);
        while(cvsDeletionIterator.hasNext())
        {
            FileX cvsDeleteRoot = (FileX)cvsDeletionIterator.next();
            // What an earlier run moved into the purgatory stays where it is.
            if (cvsDeleteRoot.isRelativeTo(purgatory1))
            {
                continue;
            }
            System.out.println(cvsDeleteRoot.getCanonicalPath());
            
            String pathRelativeTo = cvsDeleteRoot.getPathRelativeTo(deleteRootDirectory1);
            FileX purgatoryCvsDirectory1 = new FileX(purgatory1, pathRelativeTo);
            FileX parentOfPurgatoryCvsDirectory1 = purgatoryCvsDirectory1.getParentFileX();
            // Parent directories are created first so that the rename has a place to land.
            parentOfPurgatoryCvsDirectory1.makeDirectories();
            cvsDeleteRoot.renameTo(purgatoryCvsDirectory1); 
        }
    }
}
