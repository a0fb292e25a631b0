/*
 * A leaf node that returns the fixed number it was built with.
 */
package net.jalmetor.layout;

public class FloatNode extends BaseNode
{
private double value_;
FloatNode( double value ) { value_ = value; }
double getValue() { return value_; }
}
