/*
 * Maps a "dir" configuration value to a FileX path and rejects paths that exist but are not
 * directories. When create-on-demand is set, getValue makes missing directories only after the
 * inherited parse-and-validate step, so validate skips the must-exist check in that mode.
 */
package net.jalmetor.cfgcfg;

import net.jalmetor.file.FileX;
import net.jalmetor.logging.Logger;
import net.jalmetor.logging.LoggerHelper;

public class DirProperty extends PropertyMetadata {
    private static final Logger logger = LoggerHelper.getLogger();

    DirProperty()
    {
        super(FileX.class);
    }

    public Object getValue( String value )
    {
        FileX file = (FileX)super.getValue(value);
        // validate has already run inside super.getValue at this point, so a directory created
        // here was still missing during validation.
        if (!file.exists() && createOnDemand_)
            file.makeDirectories();
        return file;
    }

    public String getTypeName()
    {
        return "dir";
    }

    public void validate( Object value )
    {
        FileX file = (FileX)value;
        if (file.exists() && !file.isDirectory() )
            throw new RuntimeException( "path exists but it is not a directory  " + file.getCanonicalPath() );

        // A missing path fails only when exists is set and create-on-demand is not.
        if (exists_ && !createOnDemand_ && !file.exists() )
            throw new RuntimeException( "directory does not exist " + file.getCanonicalPath() );
    }

    public Object parseImpl( String value )
    {
        return new FileX(value);
    }

    private boolean exists_ = false;

    private boolean createOnDemand_=false;
    public void setCreateOnDemand( boolean createOnDemand_ )
    {
        this.createOnDemand_ = createOnDemand_;
    }

    public boolean  isExists()
    {
        return exists_;
    }
    public void     setExists(boolean exists_)
    {
        this.exists_=exists_;
    }
}
