/*
 * Parses "N%" text into a fraction, returning Double objects with a double return type.
 */
package net.jalmetor.cfgcfg;

public class PercentageType extends PropertyMetadata
{
    public PercentageType()
    {
        super(Double.class,Double.TYPE);
    }

    public String getTypeName() {
        return "percentage";
    }

    public Object parseImpl(String value) {
        int index = value.indexOf("%");
        if (index < 0)
            throw new RuntimeException("% required in value");

        // Only the text before the first % is parsed, so "12.5%" gives 0.125.
        String numberPortion = value.substring(0,index);
        return new Double(Double.parseDouble(numberPortion)/100);
    }
}
