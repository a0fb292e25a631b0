/*
 * Defines the fixed set of layout attributes that a constraint can name: the edges, the centers
 * and the sizes, plus pwidth and pheight for a component's preferred size. Callers compare these
 * constants by identity, and the private constructor means no other instances can exist.
 */
package net.jalmetor.layout;

import net.jalmetor.lang.EnumeratedType;

class Attribute extends EnumeratedType {
    static final Attribute RIGHT = new Attribute("right");
    static final Attribute LEFT = new Attribute("left");
    static final Attribute CENTER_X = new Attribute("centerx");
    static final Attribute CENTER_Y = new Attribute("centery");
    static final Attribute TOP = new Attribute("top");
    static final Attribute BOTTOM = new Attribute("bottom");
    static final Attribute WIDTH = new Attribute("width");
    static final Attribute HEIGHT = new Attribute("height");
    static final Attribute PWIDTH = new Attribute("pwidth");
    static final Attribute PHEIGHT = new Attribute("pheight");

    private Attribute(String name) {
        super(name);
    }


}
