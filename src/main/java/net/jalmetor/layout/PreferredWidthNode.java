/*
 * A node whose value is the preferred width reported by its ComponentConstraint, fetched again on
 * every getValue call.
 */
package net.jalmetor.layout;

public class PreferredWidthNode extends BaseNode
{
private ComponentConstraint componentConstraint_;
PreferredWidthNode( ComponentConstraint componentConstraint ) {
	componentConstraint_ = componentConstraint;
	}
double getValue() {
return componentConstraint_.getPreferredWidth();
}
}
