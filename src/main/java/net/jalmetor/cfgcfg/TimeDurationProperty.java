/*
 * Registers the time-duration type; its text is parsed by the TimeDuration constructor, so the
 * accepted formats and the failures on bad text come from that class.
 */
package net.jalmetor.cfgcfg;

import net.jalmetor.lang.TimeDuration;
import net.jalmetor.logging.Logger;
import net.jalmetor.logging.LoggerHelper;

public class TimeDurationProperty extends PropertyMetadata {
    private static final Logger logger = LoggerHelper.getLogger();

    protected TimeDurationProperty() {
        super(TimeDuration.class);
    }

    public String getTypeName() {
        return "time-duration";
    }

    public Object parseImpl(String value) {
        return new TimeDuration(value);
    }

}
