/*
 * Builds a java.awt.Font from a value that ConfigConfig splits into key-value pairs, reading name,
 * an optional comma-delimited style list, and size.
 */
package net.jalmetor.cfgcfg;

import java.awt.Font;
import java.util.Map;

import net.jalmetor.util.Tokenizer;

public class FontType extends PropertyMetadata {

    FontType() {
        super(Font.class);
    }

    public String getTypeName() {
        return "font";
    }

    public Object parseImpl(String value) {
        Map properties = ConfigConfig.parseValueIntoKeyValuePairs(value);
        // name and size are read without a containsKey check, unlike style.
        String name = properties.get("name").toString();
        int style = 0;
        if (properties.containsKey("style")) {
            Tokenizer tokenizer = new Tokenizer(properties.get("style").toString(), ",");
            while (tokenizer.next ()) {
                String styleName = tokenizer.currentToken();
                // Styles are OR-ed together, so "bold,italic" gives Font.BOLD | Font.ITALIC = 3;
                // plain is 0 and adds nothing, and unknown words are ignored.
                if (styleName.equalsIgnoreCase("bold"))
                    style |= Font.BOLD;
                if (styleName.equalsIgnoreCase("italic"))
                    style |= Font.ITALIC;
                if (styleName.equalsIgnoreCase("plain"))
                    style |= Font.PLAIN;
            }
        }
        int size = Integer.parseInt(properties.get("size").toString());
        return new Font(name, style, size);
    }
}
