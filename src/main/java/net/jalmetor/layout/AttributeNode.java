/*
 * Expression node that stands for one attribute of a named component, keyed as name.attribute, and
 * evaluates to that attribute's value. The node behind it is looked up through the LM on first use
 * and then cached. Each evaluation pushes the key onto the per-thread AttributeStack and pops it
 * afterwards, so that self-references can be caught.
 */
package net.jalmetor.layout;

public class AttributeNode extends BaseNode {
    private String name_;
    private Attribute attribute_;
    private LM layoutManager_;
    private BaseNode node_;
    private String fullText_;

    AttributeNode(LM lm, String name, Attribute attrib) {
        // Lower-cased so that lookup and recursion keys do not depend on the input's case.
        name_ = name.toLowerCase();
        attribute_ = attrib;
        layoutManager_ = lm;

        // Cache the "name.attribute" text used for recursion tracking.
        fullText_ = name_ + "." + attribute_.getName();
    }

    double getValue() {
        AttributeStack.getInstance().push(fullText_);
        double retval = getNode().getValue();

        AttributeStack.getInstance().pop();
        return retval;
    }

    private BaseNode getNode() {
        if (node_ == null) {
            node_ = layoutManager_.getNode(name_, attribute_);
        }
        return node_;
    }


}
