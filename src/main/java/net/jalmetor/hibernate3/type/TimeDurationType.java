/*
 * Persists a TimeDuration as text from toString(false) and parses it back through the TimeDuration
 * string constructor.
 */
package net.jalmetor.hibernate3.type;

import net.jalmetor.lang.TimeDuration;
import net.jalmetor.logging.Logger;
import net.jalmetor.logging.LoggerHelper;

public class TimeDurationType extends ObjectToStringType {

    private static final Logger logger =  LoggerHelper.getLogger();

    public String convertObjectToString (Object value) {
        // Only the toString(false) form is written, so reads must accept that form.
        return ((TimeDuration) value).toString(false);
    }

    public Object convertStringToObject(String value) {
        return new TimeDuration(value);
    }

    public Class getReturnedClass() {
        return TimeDuration.class;
    }
}
