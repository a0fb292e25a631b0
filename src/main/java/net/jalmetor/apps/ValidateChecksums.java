/*
 * Walks a directory tree and checks files with chosen extensions against MD5 and SHA-1 digests
 * stored beside them in name.md5 and name.sha1 files, printing each mismatch. System properties
 * pick the extensions and whether missing digest files are written (generate) and mismatched ones
 * rewritten (fix). The two calculators are inner objects that read generate, fix and rootDir from
 * this instance, so run sets those fields before validating.
 */
package net.jalmetor.apps;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

import net.jalmetor.newfile.Directory;
import net.jalmetor.newfile.File;
import net.jalmetor.util.Crypto;

public class ValidateChecksums
{
    public static void main(
            String[] args)
    {
        new ValidateChecksums().run(args);
    }
    
    boolean generate;
    boolean fix;
    Directory rootDir;
    
    Set<String> extensionsToCheck = new HashSet<String>();
    
    void run(
            String[] args)
    {
        // A comma list such as "jar,zip" gives {"jar","zip"}. Matching is exact, so a space or a
        // difference in case makes an extension miss.
        for (String ext : System.getProperty("extensions", "jar,pom,xml").split(","))
        {
            extensionsToCheck.add(ext);
        }
        generate = Boolean.parseBoolean(System.getProperty("generate", "false"));
        fix = Boolean.parseBoolean(System.getProperty("fix", "false"));

        if (args.length == 0)
        {
            rootDir = new Directory(".");
        }
        else
        {
            rootDir = new Directory(args[0]);
        }
        
        List<File> files = rootDir.filesRecursive();
        for (File f : files)
        {
            if (!extensionsToCheck.contains(f.getExtension()))
            {
                continue;
            }
            // With the default extensions, digest files are never selected. This check matters
            // when the extensions property names md5 or sha1, so the digest files themselves are
            // not checked.
            if (isChecksum(f))
            {
                continue;
            }
            md5Calculator.validate(f);
            sha1Calculator.validate(f);
        }
    }
    
    boolean isChecksum(
            File f)
    {
        String filenameExtension = f.getExtension();

        if (filenameExtension.equals("sha1") || filenameExtension.equals("md5"))
        {
            return true;
        }
        else
        {
            return false;
        }
    }
    
    /**
     * The check shared by both digest types; each subclass supplies only the sidecar extension and
     * how the digest is computed.
     */
    abstract class ChecksumCalculator
    {
        abstract String getExtension();
        abstract byte[] calculate(File f);
        
        void validate(
                File f)
        {
            // For /repo/a.jar and md5 the sidecar is /repo/a.jar.md5.
            File checksumFile = new File(f.getCanonicalPath() + "."+ getExtension());
            
            // With no sidecar and generate off, the file is not hashed at all.
            if ((!checksumFile.exists()) && (!generate))
            {
                return;
            }
            
            byte[] checksumBytes = calculate(f);
            
            String systemChecksum = Crypto.byteArrayToHexString(checksumBytes);
            
            
            boolean createChecksumFile = false;
            if (!checksumFile.exists())
            {
                createChecksumFile = generate;
            }
            else
            {
                // Only the first space-separated token counts, so a line "abc123 a.jar" compares
                // as "abc123". The comparison is case-sensitive.
                String fileChecksum = checksumFile.readText().split(" ")[0].trim();
            
                if (!systemChecksum.equals(fileChecksum))
                {
                    System.out.println(getExtension() +"  "+ fileChecksum +" != "+ systemChecksum +"    "+ f.getPathRelativeTo(rootDir));
                    // Mismatches are always printed; the sidecar is rewritten only when fix is
                    // set.
                    createChecksumFile = fix;
                }
            }
            
            if (createChecksumFile)
            {
                // The written file holds the hex digest alone, without a file name.
                checksumFile.write(systemChecksum);
            }
        }
    };
    
    ChecksumCalculator md5Calculator = new ChecksumCalculator()
    {
        @Override
        String getExtension()
        {
            return "md5";
        }

        @Override
        byte[] calculate(
                File f)
        {
            return f.calculateMd5();
        }
        
    };
    
    ChecksumCalculator sha1Calculator = new ChecksumCalculator()
    {
        @Override
        String getExtension()
        {
            return "sha1";
        }

        @Override
        byte[] calculate(
                File f)
        {
            return f.calculateSha();
        }
        
    };
}
