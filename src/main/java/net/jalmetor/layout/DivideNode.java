/*
 * Divides the first node's value by the second's. Because this is double division, a zero divisor
 * gives infinity or NaN rather than an exception.
 */
package net.jalmetor.layout;

public class DivideNode extends BaseNode
{
private BaseNode parm1_;
private BaseNode parm2_;
DivideNode( BaseNode parm1, BaseNode parm2 ) {
	parm1_ = parm1;
	parm2_ = parm2;
	}
double getValue() { return parm1_.getValue() / parm2_.getValue(); }
}
