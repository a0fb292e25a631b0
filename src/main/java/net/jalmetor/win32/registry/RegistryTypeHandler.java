/*
 * Maps each registry value type to a handler that turns a value entry into text and parses text
 * back into a value object. The static block registers one handler per type constant. Handlers are
 * found by type constant or by name, and the name is lowercased both on insert and on lookup, so
 * "binary" and "BINARY" find the same handler. The base class throws on both conversions, so types
 * registered with a plain instance, such as DWORD, MULTI_SZ or NONE, can be looked up but not
 * converted.
 */
package net.jalmetor.win32.registry;

import com.jniwrapper.win32.registry.RegistryKeyType;
import com.jniwrapper.win32.registry.RegistryKeyValues.RegistryValueEntry;

import java.util.HashMap;
import java.util.Map;

import net.jalmetor.collections.CaseInsensitiveMapWrapper;
import net.jalmetor.lang.StringX;
import net.jalmetor.logging.Logger;
import net.jalmetor.logging.LoggerHelper;
import net.jalmetor.util.Tokenizer;

public class RegistryTypeHandler
{
    private static final Logger logger          = LoggerHelper.getLogger();

    private RegistryKeyType                        type_;

    private String                                 name_;

    private static final Map<RegistryKeyType, RegistryTypeHandler> typeHandlers_        = new HashMap<RegistryKeyType, RegistryTypeHandler>();

    private static final Map<String, RegistryTypeHandler>            typeHandlersByName_ = new CaseInsensitiveMapWrapper();

    String toString(RegistryValueEntry regValue)
    {
        // Guards against giving an entry to the wrong handler: a type mismatch throws rather than
        // formatting the value under another type's rules.
        if (regValue.getType().equals(type_))
            return toStringImpl(regValue);
        else
            throw new RuntimeException("not the same types " + regValue.getType() + "  " + type_);
    }

    @Override
    public String toString()
    {
        return name_;
    }

    Object fromString(String strValue)
    {
        throw new RuntimeException("fromString() not implemented for " + name_);
    }

    String toStringImpl(RegistryValueEntry regValue)
    {
        throw new RuntimeException("toStringImpl() not implemented for " + name_);
    }

    private static void addTypeHandler(String name, RegistryKeyType type, RegistryTypeHandler typeHandler)
    {
        typeHandler.type_ = type;
        typeHandler.name_ = name;
        typeHandlers_.put(typeHandler.type_, typeHandler);
        // Keys are lowercased here and in getTypeHandler(String), which makes lookup
        // case-insensitive; registering the same type or name again replaces the earlier handler.
        typeHandlersByName_.put(name.toLowerCase(), typeHandler);

    }

    public static RegistryTypeHandler getTypeHandler(RegistryKeyType type)
    {
        // Returns null for a type with no registered handler, unlike the name lookup, which
        // throws.
        return typeHandlers_.get(type);
    }

    public static RegistryTypeHandler getTypeHandler(String name)
    {
        // A null name fails here with a NullPointerException before any lookup.
        RegistryTypeHandler handler = typeHandlersByName_.get(name.toLowerCase());
        if (handler == null)
        {
            throw new RuntimeException("unable to find registry type handler=" + name);
        }
        return handler;
    }

    static
    {

        // Formats each byte through StringX.byteToHexString and joins them with ", "; fromString
        // reads such a list back into a byte array.
        addTypeHandler("BINARY", RegistryKeyType.BINARY, new RegistryTypeHandler()
        {
            @Override
            String toStringImpl(RegistryValueEntry regValue)
            {

                StringBuffer buf = new StringBuffer();
                byte[] b = (byte[]) regValue.getValue();
                for (int i = 0; i < b.length; i++)
                {
                    buf.append(StringX.byteToHexString(b[i]));
                    buf.append(", ");
                }
                // strip the trailing separator
                if (buf.length() > 0)
                {
                    // Removes the final ", " separator; an empty byte array leaves the buffer
                    // empty and returns an empty string.
                    buf.delete((buf.length() - ", ".length()), buf.length());
                }

                return buf.toString();
            }

            @Override
            Object fromString(String strValue)
            {
                Tokenizer tok = new Tokenizer(strValue, ",");
                String[] tokens = tok.getAllTokens();
                byte[] b = new byte[tokens.length];
                int bCount = 0;
                for (int i = 0; i < tokens.length; i++)
                {
                    String token = tokens[i];
                    try
                    {
                        // Only tokens that are one or two characters long after trimming are
                        // parsed. Longer or blank tokens are skipped silently, and a non-hex token
                        // is logged and skipped. For example "a0, 1, zz, 123" yields two bytes,
                        // 0xa0 and 0x01.
                        switch (token.trim().length())
                        {
                        case 1:
                        case 2:
                            int parsed = Integer.parseInt(token.trim(), 16);
                            // Masking keeps the low eight bits, so "ff" becomes the byte -1.
                            b[bCount++] = (byte)(parsed & 0xff);
                            break;
                        // cannot have more than 2 hex digits
                        }
                    }
                    catch (Exception ex)
                    {
                        logger.warn("error " + ex + " with token " + token + " in binary string " + strValue);
                        logger.trace("stack trace", ex);
                    }
                }
                // Skipped tokens leave unused slots at the end, so the array is copied down to the
                // bytes actually parsed.
                if (b.length != bCount)
                {
                    byte[] prevBytes = b;
                    b = new byte[bCount];
                    System.arraycopy(prevBytes, 0, b, 0, bCount);
                }
                return b;
            }

            // Reports false for binary data, overriding the base default of true.
            public boolean resolveEnvironmentVariables()
            {
                return false;
            }

        });

        // A plain instance inherits the throwing conversions, so only lookup works for this type.
        addTypeHandler("DWORD", RegistryKeyType.DWORD, new RegistryTypeHandler());

        addTypeHandler("DWORD_BIG_ENDIAN", RegistryKeyType.DWORD_BIG_ENDIAN, new RegistryTypeHandler());

        addTypeHandler("DWORD_LITTLE_ENDIAN", RegistryKeyType.DWORD_LITTLE_ENDIAN, new RegistryTypeHandler()
        {

            String toStringImpl(RegistryValueEntry regValue)
            {
                return regValue.getValue().toString();
            }

            Object fromString(String strValue)
            {
                // Parses decimal text into a Long; text that is not a number throws
                // NumberFormatException.
                return new Long(strValue);
            }

        });

        RegistryTypeHandler expandSzHandler = new RegistryTypeHandler()
        {

            @Override
            String toStringImpl(RegistryValueEntry regValue)
            {
                return regValue.getValue().toString();
            }

            @Override
            Object fromString(String strValue)
            {
                return strValue;
            }

            @Override
            public boolean resolveEnvironmentVariables()
            {
                // Reports false, whereas the SZ handler inherits true from the base class.
                return false;
            }

        };
        addTypeHandler("EXPAND_SZ", RegistryKeyType.EXPAND_SZ, expandSzHandler);

        addTypeHandler("FULL_RESOURCE_DESCRIPTOR", RegistryKeyType.FULL_RESOURCE_DESCRIPTOR, new RegistryTypeHandler());

        addTypeHandler("LINK", RegistryKeyType.LINK, new RegistryTypeHandler());

        addTypeHandler("MULTI_SZ", RegistryKeyType.MULTI_SZ, new RegistryTypeHandler());

        addTypeHandler("NONE", RegistryKeyType.NONE, new RegistryTypeHandler());

        addTypeHandler("RESOURCE_LIST", RegistryKeyType.RESOURCE_LIST, new RegistryTypeHandler());

        RegistryTypeHandler szHandler = new RegistryTypeHandler()
        {

            @Override
            String toStringImpl(RegistryValueEntry regValue)
            {

                // Any exception while reading or formatting the value yields null instead of
                // propagating to the caller.
                try
                {
                    return regValue.getValue().toString();
                }
                catch (Exception ex)
                {
                    return null;
                }
            }

            @Override
            Object fromString(String strValue)
            {
                return strValue;
            }
        };
        addTypeHandler("SZ", RegistryKeyType.SZ, szHandler);

    }

    public String getName()
    {
        return name_;
    }

    public boolean resolveEnvironmentVariables()
    {
        // This default of true applies to every handler that does not override it, including SZ
        // and the plain instances.
        return true;
    }

    public RegistryKeyType getType()
    {
        return type_;
    }

}
