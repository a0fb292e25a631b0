/*
 * Expression node that evaluates to a named constant, looked up through the LM by its lower-cased
 * name on each evaluation.
 */
package net.jalmetor.layout;

public class ConstantNode extends BaseNode {
    private String name_;
    private LM layoutManager_;

    ConstantNode(LM lm, String s) {
        name_ = s.toLowerCase();
        layoutManager_ = lm;
    }

    double getValue() {
        return layoutManager_.getConstantValue(name_);
    }
}
