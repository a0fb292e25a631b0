/*
 * A node whose value is the preferred height reported by its ComponentConstraint, fetched again on
 * every getValue call.
 */
package net.jalmetor.layout;

public class PreferredHeightNode extends BaseNode
{
private ComponentConstraint componentConstraint_;
PreferredHeightNode( ComponentConstraint componentConstraint ) {
	componentConstraint_ = componentConstraint;
	}
double getValue() {
return componentConstraint_.getPreferredHeight();
}
}
