/*
 * Holds one registry value as a name, a RegistryTypeHandler and the value as a string, built from
 * a live entry or from an XML value element. insert converts the string back through the handler
 * and writes it via the parent key's setValue, and toXML writes name, type name and string.
 */
package net.jalmetor.win32.registry;

import com.jniwrapper.win32.registry.RegistryKey;
import com.jniwrapper.win32.registry.RegistryKeyType;
import com.jniwrapper.win32.registry.RegistryKeyValues;

import net.jalmetor.lang.Environment;
import net.jalmetor.logging.Logger;
import net.jalmetor.logging.LoggerHelper;
import net.jalmetor.win32.RelativePathHelper;

import org.dom4j.DocumentHelper;
import org.dom4j.Element;

public class RegValue {
    private static final Logger logger = LoggerHelper.getLogger();
    /**
     * The handler converts between the registry form and value_ in both directions.
     */
    RegistryTypeHandler typeHandler_;
    String name_;
    String value_;
    transient RegistryKeyValues.RegistryValueEntry entry_;
    transient RegKey parent_;

    /**
     * Set only by the entry constructor, so it is null for values read from XML.
     */
    transient RegistryKeyType registryKeyType_;

    public RegValue() {
    }

    RegValue(RegistryKeyValues.RegistryValueEntry entry, RegKey parent) {
        entry_=entry;
        parent_= parent;
        registryKeyType_ = entry.getType();
        typeHandler_ = RegistryTypeHandler.getTypeHandler(entry.getType());
        name_=entry.getKey().toString();
        // The string form comes from the handler, the same form that toXML writes and getValue
        // parses back.
        value_= typeHandler_.toString(entry);
    }

     public void delete() {
        RegistryKey regKey = parent_.getRegistryKey();
        regKey.values().remove(name_);
        regKey.close();
    }

    public RegistryKeyValues.RegistryValueEntry getEntry() {
        // The entry is looked up by name under the parent's read handle and cached; null means the
        // value is absent, which entryExists reports.
        if ( entry_ == null ) {
          RegistryKeyValues values = parent_.getRegistryKey().values();
          entry_=(RegistryKeyValues.RegistryValueEntry) values.get(name_);
        }
        return entry_;
    }
    public boolean entryExists() {
        return getEntry() != null;
    }

    public void insert() {
        if ( name_.length() == 0 ) {
            name_.toString();
        }

        // The stored string is parsed by the handler before setValue opens a write handle on the
        // parent.
        parent_.setValue(name_, getValue(), typeHandler_);
    }

    public Object getValue() {
        return typeHandler_.fromString(getValueAsString());
    }
    public void makePathsRelative() {
        // Needs registryKeyType_, so it applies to values loaded from the registry; only SZ values
        // are rewritten.
        if (registryKeyType_.equals(RegistryKeyType.SZ)) {
            try {
                String relativePath = RelativePathHelper.getInstance().makeRelative(value_);
                if ( relativePath.equals(value_)) {
                    // no compression done
                } else {
                    value_=relativePath;
                }
             }
            catch (RuntimeException e) {
                // A failed rewrite is logged and value_ keeps its old text, so one bad path does
                // not stop the export.
                logger.warn(e.getMessage());
                logger.trace("error making path relative for "+ this, e);
            }
        }
    }

    public String getValueAsString() {
        return value_;
    }

    public String toString() {
        // Example: "HKEY_CURRENT_USER\Software\Foo@Path=C:\x".
        return parent_.getAbsolutePath() +"@" + name_ + "="+value_;
    }

    /* xml support... */


    public Element toXML() {
        Element element = DocumentHelper.createElement("value");
        element.addAttribute("name",name_);
        element.addAttribute("type",typeHandler_.getName());
        element.addAttribute("value",value_);
        return element;
    }
    public void fromXML(Element element) {
        name_=element.attributeValue("name");
        value_= element.attributeValue("value");
        typeHandler_ = RegistryTypeHandler.getTypeHandler(element.attributeValue("type"));
        // Environment variables are resolved only when the handler asks for it.
        if ( typeHandler_.resolveEnvironmentVariables() ) {
            value_= Environment.getInstance().resolve(value_, true);
        }
    }

    public String getName() {
        return name_;
    }

}
