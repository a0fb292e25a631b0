package net.jalmetor.win32;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import net.jalmetor.lang.Environment;
import net.jalmetor.lang.Pair;
import net.jalmetor.logging.Logger;
import net.jalmetor.logging.LoggerHelper;
import net.jalmetor.newfile.Directory;

public class RelativePathHelper
{
    private static final Logger logger = LoggerHelper.getLogger();

    private List<Pair<Directory,String>> prefixes_ = new ArrayList<Pair<Directory,String>>();

    private static RelativePathHelper instance_ = null;

    /**
     * Created on first call.
     */
    public static RelativePathHelper getInstance() {
        if (instance_ == null) {
            instance_ = new RelativePathHelper();
        }

        return instance_;
    }

    /**
     * Order matters. makeRelative takes the first prefix that contains the path, so dev and
     * installed win over the broader roots below. Required variables that are unset throw here;
     * unset optional ones are skipped.
     */
    public RelativePathHelper() {
        addEnvPath("dev", false);
        addEnvPath("installed", false);
        addEnvPath("copyware", true);
        addEnvPath("code_home", true);
        addEnvPath("SystemRoot", true);
        addEnvPath("userprofile", true);
        addEnvPath("ProgramFiles", true);
    }

    private void addEnvPath(String envName, boolean required) {
        String pathStr = Environment.getInstance().get(envName);

        if (pathStr == null){
            if (required) {
                throw new RuntimeException("required environment variable not found " + envName);
            }
            return;
        }

        Directory dir = new Directory(pathStr);

        if (! dir.exists()) {
            new RuntimeException("path for prefix '" + envName + "' does not exist " + dir.getCanonicalPath());
        }

        prefixes_.add(new Pair<Directory,String>(dir, envName));
    }

    public String makeRelative(String path) {
        Directory file = new Directory(path);
        if (! file.isAbsolute()) {
            return path;
        }

        for (Pair<Directory,String> pair: prefixes_) {
            Directory dir = pair.getLeft();
            String prefixName = pair.getRight();
            if (file.startsWith(dir)) {
                String rem = file.getPathRelativeTo(dir);
                // E.g. C:\Windows\system32\x.exe, matched only by SystemRoot = C:\Windows, becomes
                // %SystemRoot%\system32\x.exe (joined with the platform's separator).
                path = "%" + prefixName + "%" + File.separator + rem;
                break;
            }
        }

        // make sure you always make a relative path
        if (path.length() > 0) {
            // An absolute path outside every prefix has no % and is rejected. Non-absolute paths
            // were already returned above.
            if (path.indexOf("%")<0) {
                throw new RuntimeException("path " + file.getCanonicalPath() + " has an absolute reference.");
            }
        }

        return path;
    }
}
