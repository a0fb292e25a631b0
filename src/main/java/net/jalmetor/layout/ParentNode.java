package net.jalmetor.layout;

import java.awt.Container;

public class ParentNode extends BaseNode
{
private Container parent_;
private Attribute attribute_;
ParentNode( Container parent, Attribute attribute ) {
	parent_ = parent;
	attribute_ = attribute;
	// Evaluating once here makes an attribute with no branch, such as PWIDTH, fail when the
	// definition is built instead of at layout.
	getValue();//Check to see if attribute is valid
	}
double getValue() {
// BOTTOM and RIGHT are one past the last inside pixel: height 200 with bottom inset 5 gives 195,
// width 300 with right inset 5 gives 295. Centres ignore insets and use integer division, so width
// 301 gives 150.
if( attribute_==Attribute.BOTTOM ) { return parent_.getHeight() - parent_.getInsets().bottom; }
else if( attribute_==Attribute.HEIGHT ) { return parent_.getHeight(); }
else if( attribute_==Attribute.LEFT ) { return parent_.getInsets().left; }
else if( attribute_==Attribute.RIGHT ) { return parent_.getWidth() - parent_.getInsets().right; }
else if( attribute_==Attribute.TOP ) { return parent_.getInsets().top; }
else if( attribute_==Attribute.WIDTH ) { return parent_.getWidth(); }
else if( attribute_==Attribute.CENTER_X ) { return parent_.getWidth() / 2; }
else if( attribute_==Attribute.CENTER_Y ) { return parent_.getHeight() / 2; }
else { throw new RuntimeException( "invalid attribute "+attribute_ ); }
}
}
