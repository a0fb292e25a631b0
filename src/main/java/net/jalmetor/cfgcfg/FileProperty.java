/*
 * Maps a "file" configuration value to a FileX path and checks it against the exists flag.
 */
package net.jalmetor.cfgcfg;

import net.jalmetor.file.FileX;
import net.jalmetor.logging.Logger;
import net.jalmetor.logging.LoggerHelper;

public class FileProperty extends PropertyMetadata {
    private static final Logger logger = LoggerHelper.getLogger();

    FileProperty()
    {
        super(FileX.class);
    }

    public String getTypeName() {
        return "file";
    }

    public Object parseImpl(String value) {
        return new FileX(value);
    }

    /**
     * With exists set, a missing path throws; an existing directory throws whatever the flag; a
     * missing path with exists unset passes.
     */
    public void validate(Object value) {
        FileX file = (FileX) value;
        if (exists_ && !file.exists())
            throw new RuntimeException( "exists=true and path does not exist  " + file.getCanonicalPath() );

        if (file.exists() && file.isDirectory())
            throw new RuntimeException( "exists=true and path is a directory not a file  " + file.getCanonicalPath() );
    }

    private boolean exists_=false;
    public void setExists( boolean exists )
    {
        exists_ = exists;
    }
}
