/*
 * Config property type for booleans, either primitive or wrapper, reporting "bool" or "boolean"
 * depending on whether the return type is primitive.
 */
package net.jalmetor.cfgcfg;

import net.jalmetor.logging.Logger;
import net.jalmetor.logging.LoggerHelper;

public class BooleanProperty extends PrimitivePropertyMetadata
{
	private static final Logger logger = LoggerHelper.getLogger();

	BooleanProperty(boolean primitive)
	{
		super(primitive, Boolean.class, boolean.class);
	}

	public Object parseImpl(String value)
	{
		// new Boolean(String) yields true only for "true" in any letter case; every other string,
		// including null, gives false, so parsing never fails.
		return(new Boolean(value));
	}

	public String getTypeName()
	{
		if (getReturnType().isPrimitive())
		{
			return("bool");
		}
		else
		{
			return("boolean");
		}
	}

	public static void main(String[] args)
	{
		System.out.println(Boolean.TYPE.getName());
	}

}
