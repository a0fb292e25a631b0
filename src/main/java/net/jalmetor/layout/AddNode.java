/*
 * Expression node that adds the current values of its two child nodes each time it is evaluated.
 */
package net.jalmetor.layout;

public class AddNode extends BaseNode {
    private BaseNode parm1_;
    private BaseNode parm2_;

    AddNode(BaseNode b1, BaseNode b2) {
        parm1_ = b1;
        parm2_ = b2;
    }

    double getValue() {
        return parm1_.getValue() + parm2_.getValue();
    }
}
