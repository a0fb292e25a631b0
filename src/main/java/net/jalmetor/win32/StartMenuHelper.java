/*
 * Converts Windows shortcut menus between a repository form and a user's live menus. In the
 * repository each shortcut is stored as a properties file whose path values are rewritten relative
 * to environment variables. Copying turns each such file into a real shortcut, turns a real
 * shortcut into a properties file, and copies other files unchanged. init() must run first,
 * because it sets the environment, the reflection tool and the menu directories that the other
 * methods read. A copy then clears the target if clearing is enabled and walks the source tree
 * recursively, skipping Subversion folders.
 */
package net.jalmetor.win32;

import com.jniwrapper.win32.registry.RegistryKey;

import java.io.InputStream;
import java.util.Set;

import net.jalmetor.bean.ReflectionTool;
import net.jalmetor.collections.PropertiesX;
import net.jalmetor.file.FileX;
import net.jalmetor.lang.Environment;
import net.jalmetor.logging.Level;
import net.jalmetor.logging.Logger;
import net.jalmetor.logging.LoggerHelper;
import net.jalmetor.newfile.Directory;
import net.jalmetor.newfile.File;

import org.apache.log4j.BasicConfigurator;

public class StartMenuHelper
{
    private static final Logger logger = LoggerHelper.getLogger();

    /**
     * Parallel to SHORTCUT_PROPS_IS_PATH: entry i names a ShellLink bean property, and the flag at
     * the same index says whether its value goes through processPath. Both arrays must keep the
     * same length and order.
     */
    private static final String[] SHORTCUT_PROPS  = {
        "description",
        "iconIndex",
        "iconLocation",
        "target",
        "arguments",
        "workingDirectory",
        "hotkey",
        "showCommand",
    };
    private static final boolean[] SHORTCUT_PROPS_IS_PATH  = {
        false,
        false,
        true,
        true,
        false,
        true,
        false,
        false,
    };

    private static ReflectionTool beanTool_;

    private static Environment env_;

    /**
     * Set by init() and package-private, so other code in this package can pass them to
     * executeCopyMenu.
     */
    static Directory repositoryStartMenu_;
    static Directory copywareStartMenu_;
    static Directory repositoryQuicklaunch_;
    static Directory copywareQuicklaunch_;
    static Directory repositorySendTo_;
    static Directory copywareSendTo_;

    /**
     * Fixed here. With clearTarget_ true, each copy empties the target first; showDebug_ controls
     * both debug() output and TRACE logging.
     */
    private static boolean clearTarget_ = true;
    private static boolean showDebug_ = false;

    /**
     * Created on first use in processPath.
     */
    private static RelativePathHelper relativePathHelper_;

    /**
     * env_ must be assigned before the directory lookups, because getRepositoryMenuDir and
     * getUserSpecialFolder read it. Any missing variable or repository folder throws here.
     */
    static void init() {
        /* basic console log4j configuration */
        BasicConfigurator.configure();
        if (showDebug_) {
            logger.getRoot().setLevel(Level.TRACE);
        } else {
            logger.getRoot().setLevel(Level.WARN);
        }

        beanTool_ = new ReflectionTool();

        env_ = Environment.getInstance();

        repositoryStartMenu_ = getRepositoryMenuDir("start_menu");
        repositoryQuicklaunch_ = getRepositoryMenuDir("quicklaunch");
        repositorySendTo_ = getRepositoryMenuDir("send_to");

        // The Start Menu target is a copyware subfolder, SendTo is written to directly, and quick
        // launch goes to a folder under the user profile.
        copywareStartMenu_ = new Directory(
            getUserSpecialFolder("Start Menu"),
            "copyware"
        );
        copywareSendTo_ = getUserSpecialFolder("SendTo");
        copywareQuicklaunch_ = new Directory(getUserDirectory(), "quicklaunch-copyware");
    }

    /**
     * Copy the menu files from the repository to the user, properly
     * handling nested directory structures. The target is cleared first
     * when clearing is enabled.
     * @param repoStartMenu the repository menu directory to copy from
     * @param userStartMenu the user menu directory to copy to
     */
    static void executeCopyMenu(Directory repoStartMenu, Directory userStartMenu) throws Exception {
        System.out.println("copying  " + repoStartMenu.getCanonicalPath() + "  to  " + userStartMenu.getCanonicalPath());
        if (clearTarget_) {
            // Clearing removes files but keeps directories, so empty folders from earlier copies
            // can remain.
            repoSafeClearDirectory(userStartMenu);
        }
        processCopyDirectory(repoStartMenu, userStartMenu);
    }

    /**
     * Creates destDir, handles its files, and then recurses into subdirectories. A failure on any
     * one file or subdirectory is printed as a warning and the loop moves on, so one bad shortcut
     * does not stop the copy.
     */
    private static void processCopyDirectory(Directory srcDir, Directory destDir) throws Exception {
        destDir.makeDirectories();

        debug("copying " + srcDir.getCanonicalPath() + "   to   " + destDir.getCanonicalPath());
        for (File srcFile: srcDir.files()) {
            File destFile = new File(destDir, srcFile.getName());
            try {
                // the file is a props file, so we copy it as a lnk file
                // after we strip the 'props' extenson and swtich the dir to
                // the dest dir
                if (srcFile.getName().toLowerCase().endsWith("lnk.props")) {
                    debug("   copying " + srcFile.getName());
                    createLnkFile(srcFile, new File(destFile.getParent(), destFile.getBaseFilename()));
                }
                else if (srcFile.getExtension().equalsIgnoreCase("lnk")) {
                    debug("   copying " + srcFile.getName());
                    // A real shortcut x.lnk becomes x.lnk.props, the inverse of the case above, so
                    // the same walk works in either direction.
                    createLnkPropsFile(srcFile, new File(destFile.getParent(), destFile.getName()+".props"));
                }
                else {
                    srcFile.copyFileTo(destFile);
                }
            }
            catch (Exception e) {
                warning("procesing " + srcFile.getCanonicalPath());
                warning(e.getMessage());
            }
        }

        for (Directory srcSubDir: srcDir.subDirectories()) {
            Directory desSubDir = new Directory(destDir, srcSubDir.getName());
            try
            {
                // Skips any subdirectory whose canonical path contains .svn after its first
                // character, which includes folders nested below one.
                if (srcSubDir.getCanonicalPath().indexOf(".svn") > 0) {
                    continue;
                }
                processCopyDirectory(srcSubDir, desSubDir);
            }
            catch (Exception e)
            {
                warning("procesing " + srcSubDir.getCanonicalPath());
                warning(e.getMessage());
            }
        }
    }

    /**
     * Reads the per-user Shell Folders registry key and expands the stored path through
     * env_.resolve. A name missing from the key leaves folderPath null, and toString() then
     * throws.
     */
    public static Directory getUserSpecialFolder(String folderName) {
        RegistryKey rkey = RegistryKey.CURRENT_USER.openSubKey("Software\\Microsoft\\Windows\\CurrentVersion\\Explorer\\Shell Folders");
        Object folderPath = rkey.values().get(folderName);
        rkey.close();
        return new Directory(env_.resolve(folderPath.toString()));
    }


    public static FileX getUserDirectory() {
        return new FileX(env_.get("USERPROFILE"));
    }

    /**
     * Resolves the copyware variable, then its menus folder, then subDirName; throws if the
     * variable is unset or either folder is missing.
     */
    public static Directory getRepositoryMenuDir(String subDirName) {
        String baseDirStr = env_.get("copyware");

        if (baseDirStr==null)  {
            throw new RuntimeException("copyware env variable not defined");
        }

        Directory menuDir = new Directory(baseDirStr, "menus");
        if (! menuDir.exists()) {
            throw new RuntimeException("copyware menu directory not found   "+menuDir.getCanonicalPath());
        }
        menuDir = new Directory(menuDir, subDirName);
        if (! menuDir.exists()) {
            throw new RuntimeException("repository menu " + subDirName + " not found in copyware repository " + menuDir.getCanonicalPath());
        }
        return menuDir;
    }

    /**
     * Creates the directory if it is absent, then deletes every file in it and in every
     * subdirectory but removes no directory. .svn folders, matched by name ignoring case, and
     * everything in them are left alone.
     */
    static void repoSafeClearDirectory(Directory dir) {
        if (! dir.exists()) {
            dir.makeDirectories();
        }

        debug("clearing directory " + dir.getCanonicalPath());

        for (File file: dir.files()) {
            file.delete();
        }

        for (Directory subDir: dir.subDirectories()) {
            if (subDir.getName().equalsIgnoreCase(".svn")) {
                continue;
            }
            repoSafeClearDirectory(subDir);
        }
    }

    static void warning(String msg) {
        System.err.println("warning - " + msg);
    }
    static void debug(String msg) {
        if (showDebug_) {
            System.out.println("          " + msg);
        }
    }

    /**
     * Reads each listed property through reflection as a string. Path properties go through
     * processPath, which throws for an absolute path outside every known prefix, and
     * processCopyDirectory catches that and reports it as a warning.
     */
    static void createLnkPropsFile(File src, File dest) throws Exception {
        ShellLink shellLink = new ShellLink(src);
        shellLink.load();

        // now create the file based on what is in the shell link,
        // replacing path parameters with relative versions as appropriate
        PropertiesX props = new PropertiesX();
        for (int i=0; i<SHORTCUT_PROPS.length; i++) {
            String propName = SHORTCUT_PROPS[i];
            String propValue = beanTool_.getBeanPropertyAsString(shellLink, propName);
            if (SHORTCUT_PROPS_IS_PATH[i]) {
                propValue = processPath(shellLink, propName, propValue);
            }
            props.put(propName, propValue);
        }

        props.save(dest, " win32 shortcut properties");
    }

    /**
     * The ShellLink is never loaded from src. Properties are applied by name through reflection
     * onto a fresh object, and save() merges them into dest if dest already exists.
     */
    static void createLnkFile(File src, File dest) throws Exception {
        ShellLink shellLink = new ShellLink(dest);

        PropertiesX props = new PropertiesX();
        try (InputStream in = src.createInputStream()) {
            props.load(in);
        }

        // The raw cast lets the Properties keys be iterated as strings.
        for (String propName: (Set<String>) (Set) props.keySet())  {
            String propValue = props.getProperty(propName, "");
            beanTool_.setBeanProperty(shellLink, propName, propValue);
        }

        shellLink.save();
    }

    /**
     * makeRelative returns relative paths unchanged and rewrites an absolute path as %NAME% plus
     * the rest, using the first matching prefix. The helper reads its environment variables once,
     * on first use.
     */
    static String processPath(ShellLink shellLink, String propName,  String path) {
        new FileX(env_.resolve(path));
        if (relativePathHelper_==null) {
            relativePathHelper_ = new RelativePathHelper();
        }

        return relativePathHelper_.makeRelative(path);
    }
}
