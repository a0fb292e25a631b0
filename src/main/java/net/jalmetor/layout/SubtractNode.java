/*
 * Evaluates to the first node's value minus the second's, reading both each time getValue is
 * called.
 */
package net.jalmetor.layout;

public class SubtractNode extends BaseNode {
    private BaseNode parm1_;
    private BaseNode parm2_;

    SubtractNode(BaseNode b1, BaseNode b2) {
        parm1_ = b1;
        parm2_ = b2;
    }

    double getValue() {
        return parm1_.getValue() - parm2_.getValue();
    }
}
