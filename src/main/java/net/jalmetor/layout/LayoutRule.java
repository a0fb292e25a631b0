/*
 * Caches a node tree's value as an int, using Integer.MIN_VALUE as the unset state. value computes
 * it once, so 12.7 gives 12, and reset clears it.
 */
package net.jalmetor.layout;

public class LayoutRule
{
private BaseNode node_;
private int value_;
LayoutRule( BaseNode node ) {
	node_ = node;
	reset();
	}
int value() {
	if( value_ == Integer.MIN_VALUE ) {
		AttributeStack.getInstance().clear();
		value_ = (int)node_.getValue();
	}
	return value_;
}
void reset() {
	value_ = Integer.MIN_VALUE;
}
BaseNode node() { return node_; }
}
