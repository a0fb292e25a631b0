/*
 * Stores a TimeDuration in a VARCHAR column as the text from toString(false) and rebuilds it with
 * TimeDuration's String constructor, while the base type maps null to SQL NULL.
 */
package net.jalmetor.hibernate.type;

import net.jalmetor.lang.TimeDuration;
import net.jalmetor.logging.Logger;
import net.jalmetor.logging.LoggerHelper;

public class TimeDurationType extends ObjectToStringType{

	private static final Logger logger = LoggerHelper.getLogger();
	public String convertObjectToString(Object obj){
		return ((TimeDuration)obj).toString(false);
	}
	public Object convertStringToObject(String s) {
		return new TimeDuration(s);
	}
	public Class getReturnedClass() {
		return TimeDuration.class;
	}

}
