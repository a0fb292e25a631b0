/*
 * Multiplies the values of its two child nodes in double arithmetic, evaluating the first child
 * before the second.
 */
package net.jalmetor.layout;

public class MultiplyNode extends BaseNode
{
private BaseNode parm1_;
private BaseNode parm2_;
MultiplyNode( BaseNode parm1, BaseNode parm2 ) {
	parm1_ = parm1;
	parm2_ = parm2;
	}
double getValue() {
try {
	return parm1_.getValue() * parm2_.getValue();
	}
catch( NullPointerException npe ) {
	throw npe;
	}
}
}
