/*
 * Moves every directory named CVS, in any letter case, below a root directory into a .purgatory
 * directory under that root, at the same relative path, instead of deleting it. The root is the
 * first argument, or the canonical current directory when no argument is given. Each path is
 * printed before it is moved.
 */
package net.jalmetor.apps;

import java.io.File;
import java.io.FileFilter;
import java.util.Iterator;

import net.jalmetor.file.FileX;

public class DeleteCvsDirectories 
{
    public static void main(
            String[] commandArgs) 
    {
        FileX deleteRootDirectory;
        if (commandArgs.length > 0)
        {    
            deleteRootDirectory = new FileX(commandArgs[0]);
        }
        else
        {    
            deleteRootDirectory = new FileX(".").getCanonicalFileX();
        }
        
        FileFilter directoryFilter = new FileFilter()
        {
            public boolean accept(
                    File file)
            {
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
        
        // The purgatory lies inside the root, so the iteration can reach it; the check below skips
        // anything under it.
        FileX purgatory = new FileX(deleteRootDirectory, ".purgatory");
        Iterator cvsDeletionIterator = deleteRootDirectory.iterator(true, true, directoryFilter);
        while(cvsDeletionIterator.hasNext())
        {
            FileX cvsDeleteRoot = (FileX)cvsDeletionIterator.next();
            // What an earlier run moved into the purgatory stays where it is.
            if (cvsDeleteRoot.isRelativeTo(purgatory))
            {
                continue;
            }
            System.out.println(cvsDeleteRoot.getCanonicalPath());
            
            // For example, root/a/b/CVS moves to root/.purgatory/a/b/CVS. The parent directories
            // are created first so the rename has somewhere to land.
            String pathRelativeTo = cvsDeleteRoot.getPathRelativeTo(deleteRootDirectory);
            FileX purgatoryCvsDirectory = new FileX(purgatory, pathRelativeTo);
            FileX parentOfPurgatoryCvsDirectory = purgatoryCvsDirectory.getParentFileX();
            parentOfPurgatoryCvsDirectory.makeDirectories();
            cvsDeleteRoot.renameTo(purgatoryCvsDirectory); 
        }
    }
}
