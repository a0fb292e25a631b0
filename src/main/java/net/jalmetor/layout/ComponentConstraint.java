/*
 * Holds the layout rules for one named component and turns them into that component's bounds.
 * Rules are first added per attribute through addConstraint. validate then checks the horizontal
 * and vertical choices and derives each missing edge, size and center as an expression built from
 * the given rules. Finally, evaluate reads left, top, width and height to set the bounds. Calls
 * must follow that order, because reset and evaluate dereference rules that only validate fills
 * in.
 */
package net.jalmetor.layout;

import java.awt.Component;
import java.awt.Dimension;
import java.util.ArrayList;
import java.util.List;

import net.jalmetor.logging.Logger;
import net.jalmetor.logging.LoggerHelper;

public class ComponentConstraint {
    private static final Logger logger = LoggerHelper.getLogger(LayoutRule.class);
    private LayoutRule width_;
    private LayoutRule height_;
    private LayoutRule left_;
    private LayoutRule right_;
    private LayoutRule top_;
    private LayoutRule bottom_;
    private LayoutRule centerX_;
    private LayoutRule centerY_;
    private LayoutRule preferredWidth_;
    private LayoutRule preferredHeight_;
    private Component comp_;
    /**
     * Every rule passed to addConstraint, in the order it was added, including rules for
     * attributes that have no field.
     */
    private List constraintList_ = new ArrayList();
    private String name_;
    private LM layoutManager_;

    ComponentConstraint(String name) {
        name_ = name;
    }

    void setLayoutManager(LM lm) {
        layoutManager_ = lm;
    }

    String getName() {
        return name_;
    }

    void reset() {
        // Calls reset on the eight positional rules, which are all non-null only after validate;
        // the preferred-size rules are not touched.
        right_.reset();
        left_.reset();
        width_.reset();
        height_.reset();
        top_.reset();
        bottom_.reset();
        centerX_.reset();
        centerY_.reset();
    }

    void addConstraint(Attribute attribute, BaseNode node) {
        // A repeated attribute replaces the rule held in the field, while the list keeps both
        // rules. PWIDTH and PHEIGHT reach only the list, since getConstraint serves those from the
        // component's preferred size.
        LayoutRule lr = new LayoutRule(node);
        constraintList_.add(lr);
        if (attribute == Attribute.BOTTOM) {
            bottom_ = lr;
        } else if (attribute == Attribute.HEIGHT) {
            height_ = lr;
        } else if (attribute == Attribute.LEFT) {
            left_ = lr;
        } else if (attribute == Attribute.RIGHT) {
            right_ = lr;
        } else if (attribute == Attribute.TOP) {
            top_ = lr;
        } else if (attribute == Attribute.WIDTH) {
            width_ = lr;
        } else if (attribute == Attribute.CENTER_X) {
            centerX_ = lr;
        } else if (attribute == Attribute.CENTER_Y) {
            centerY_ = lr;
        }
    }

    boolean hasComponent() {
        boolean retval = false;
        if (comp_ != null) {
            retval = true;
        }
        return retval;
    }

    void setComponent(Component c) {
        // A component can be attached only once; a second call or a null argument throws.
        if (hasComponent()) {
            throw new RuntimeException("already has a component");
        }
        if (c == null) {
            throw new RuntimeException("must pass a valid component");
        } else {
            comp_ = c;
        }
    }

    void evaluate() {
        try {
            // The bounds are set in x, y, width, height order. A NullPointerException from a
            // missing component or rule is logged with the constraint and layout names and is not
            // rethrown.
            comp_.setBounds(getLeft(), getTop(), getWidth(), getHeight());
        } catch (NullPointerException e) {
            logger.error("component is null for component constraint " + name_ + " layout " + layoutManager_.getName());
        }
    }

    int getLeft() {
        try {
            return left_.value();
        } catch (RuntimeException e) {
            // The failing constraint is logged and the original exception is then rethrown to the
            // caller.
            logger.warn("unable to retrieve value for " + name_ + ".left", e);
            throw e;
        }
    }

    int getRight() {
        return right_.value();
    }

    int getWidth() {
        return width_.value();
    }

    int getHeight() {
        return height_.value();
    }

    int getTop() {
        return top_.value();
    }

    int getBottom() {
        return bottom_.value();
    }

    /**
     * Both preferred-size getters read the component's preferred size on each call. They throw
     * when no component is attached or when the component reports no size.
     */
    int getPreferredWidth() {
        int retval = 0;
        if (comp_ != null) {
            Dimension d = comp_.getPreferredSize();
            if (d != null) {
                retval = d.width;
            } else {
                throw new RuntimeException("component named " + name_
                    + " does not have a preferred size and the layout constraints "
                    + layoutManager_.getName() + " require a preferred size.");
            }
        } else {
            throw new RuntimeException("no component named " + name_
                + " found in " + layoutManager_.getName());
        }
        return retval;
    }

    int getPreferredHeight() {
        int retval = 0;
        if (comp_ != null) {
            Dimension d = comp_.getPreferredSize();
            if (d != null) {
                retval = d.height;
            } else {
                throw new RuntimeException("component named " + name_
                    + " does not have a preferred size and the layout constraints "
                    + layoutManager_.getName() + " require a preferred size.");
            }

        } else {
            throw new RuntimeException("no component named " + name_
                + " found in " + layoutManager_.getName());
        }

        return retval;
    }

    /**
     * Each axis needs either a center or at least one edge, but never a center together with an
     * edge; a violation throws before any rule is derived.
     */
    void validate() {
        if (centerX_ != null) {
            if (left_ != null || right_ != null) {
                throw new RuntimeException(name_ + " has centerx with right or left");
            }
        } else {
            if (left_ == null && right_ == null) {
                throw new RuntimeException("must specify a centerx, left or right attribute for " + name_);
            }
        }

        if (centerY_ != null) {
            if (top_ != null || bottom_ != null) {
                throw new RuntimeException("cannot specify center Y with top or bottom");
            }
        } else {
            if (top_ == null && bottom_ == null) {
                throw new RuntimeException("must specify a top or bottom attribute.");
            }
        }

        // Without an explicit width, two edges give right minus left, for example right 50 and
        // left 10 give 40; otherwise the component's preferred width is used.
        if (width_ == null) {
            if (left_ != null && right_ != null) {
                width_ = new LayoutRule(new SubtractNode(right_.node(), left_.node()));
            } else {
                width_ = getPreferredWidthRule();
            }
        }

        if (height_ == null) {
            if (top_ != null && bottom_ != null) {
                height_ = new LayoutRule(new SubtractNode(bottom_.node(), top_.node()));
            } else {
                height_ = getPreferredHeightRule();
            }
        }

        if (centerX_ == null) {
            // We don't have a centerX.  This means we've got either
            // a left or a right.  Set up to calculate the one we don't have
            if (right_ == null) {
                // For example, left 10 and width 30 give right 40, and the center below becomes
                // (10 + 40) / 2 = 25.
                right_ = new LayoutRule(new AddNode(left_.node(), width_.node()));
            } else if (left_ == null) {
                left_ = new LayoutRule(new SubtractNode(right_.node(), width_.node()));
            }
            // Now we have a right and left.  So let's make a centerX.
            centerX_ = new LayoutRule(createCenterNode(left_, right_));
        } else {
            // We have a center, let's add a left and a right.
            right_ = new LayoutRule(createEdgeNode(centerX_, width_, true));
            left_ = new LayoutRule(createEdgeNode(centerX_, width_, false));
        }

        // The vertical axis repeats the horizontal steps, using top, bottom, height and center Y.
        if (centerY_ == null) {
            if (bottom_ == null) {
                bottom_ = new LayoutRule(new AddNode(top_.node(), height_.node()));
            } else if (top_ == null) {
                top_ = new LayoutRule(new SubtractNode(bottom_.node(), height_.node()));
            }
            centerY_ = new LayoutRule(createCenterNode(top_, bottom_));
        } else {
            bottom_ = new LayoutRule(createEdgeNode(centerY_, height_, true));
            top_ = new LayoutRule(createEdgeNode(centerY_, height_, false));
        }
    }


    /**
     * Returns null for an edge, size or center that has been neither set nor derived yet. pwidth
     * and pheight build a preferred-size rule on first request and cache it.
     */
    LayoutRule getConstraint(Attribute attribute) {
        if (attribute == Attribute.BOTTOM) {
            return bottom_;
        } else if (attribute == Attribute.HEIGHT) {
            return height_;
        } else if (attribute == Attribute.LEFT) {
            return left_;
        } else if (attribute == Attribute.RIGHT) {
            return right_;
        } else if (attribute == Attribute.TOP) {
            return top_;
        } else if (attribute == Attribute.WIDTH) {
            return width_;
        } else if (attribute == Attribute.CENTER_X) {
            return centerX_;
        } else if (attribute == Attribute.CENTER_Y) {
            return centerY_;
        } else if (attribute == Attribute.PHEIGHT) {
            return getPreferredHeightRule();
        } else if (attribute == Attribute.PWIDTH) {
            return getPreferredWidthRule();
        }

        throw new RuntimeException("unsupported atribute " + attribute.getName());

    }

    /**
     * Builds (a + b) / 2, the midpoint of two edge rules, with DivideNode dividing its first child
     * by its second.
     */
    private static BaseNode createCenterNode(LayoutRule a,
        LayoutRule b) {
        AddNode add = new AddNode(a.node(), b.node());

        return new DivideNode(add, new FloatNode(2));
    }

    /**
     * Builds center + size / operation, where operation is 2 for the far edge and -2 for the near
     * one. For example, center 100 and width 40 give 100 + 40 / 2 = 120 for the far edge and 100 +
     * 40 / -2 = 80 for the near one.
     */
    private static BaseNode createEdgeNode(LayoutRule center, LayoutRule size,
        boolean add) {
        int operation = 1;
        if (add) {
            operation = 2;
        } else {
            operation = -2;
        }
        DivideNode divide = new DivideNode(size.node(), new FloatNode(operation));
        return new AddNode(center.node(), divide);
    }

    LayoutRule getPreferredWidthRule() {
        // Created once and cached, so every use of this component's preferred width shares one
        // rule built around this constraint.
        if (preferredWidth_ == null) {
            preferredWidth_ = new LayoutRule(
                new PreferredWidthNode(this));
        }
        return preferredWidth_;
    }

    LayoutRule getPreferredHeightRule() {
        if (preferredHeight_ == null) {
            preferredHeight_ = new LayoutRule(
                new PreferredHeightNode(this));
        }
        return preferredHeight_;
    }

}
