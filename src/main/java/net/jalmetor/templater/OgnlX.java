package net.jalmetor.templater;

import net.jalmetor.lang.StringX;
import net.jalmetor.logging.Logger;
import net.jalmetor.logging.LoggerHelper;

import ognl.ExpressionSyntaxException;
import ognl.NoSuchPropertyException;
import ognl.OgnlException;

/**
 * Class fatcade for Ognl methods.
 */
public class OgnlX {
	private final static Logger logger = LoggerHelper.getLogger();
	/**
	 * Returns a more human readable error message.
	 * For a missing property the message is wrapped as "Property ... not found.",
	 * for a syntax error the first line of the reason's message is returned.
	 * In other cases the exception's own message is returned.
	 */
	public static String getHumanReadableMessage(OgnlException ognl){
		//if we can, we get a reason
		logger.debug("getHumanReadableMessage()",ognl);
		// A missing property reports its name as the message.
		if (ognl instanceof NoSuchPropertyException){
			return "Property " + ognl.getMessage() + " not found.";
		}
		else if (ognl instanceof ExpressionSyntaxException){
			// Syntax errors carry their detail in the reason, and only its first line is kept.
			return StringX.getFirstLine(ognl.getReason().getMessage());
		}
		else{
			// Unknown kinds are logged as a warning and their message is returned unchanged.
			logger.warn("don't know how to make a human readable message for " + ognl.getClass().getName(),ognl);
			return ognl.getMessage();
		}
	}
}
