/*
 * Per-thread stack of the name.attribute keys whose evaluation is still in progress, used to catch
 * constraints that refer back to themselves. Each push must be paired with a pop around one
 * evaluation. Whenever the depth reaches a multiple of the threshold taken from LM, the whole
 * stack is scanned, and a repeated key raises a RuntimeException naming that key.
 */
package net.jalmetor.layout;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

final class AttributeStack {
    private static ThreadLocal threadLocals_ = new ThreadLocal();
    private final int recursionCheckThreshHold_ = LM.getRecursionCheckThreshold();

    /**
     * A List that is used as a stack.
     */
    private final List stack_ = new ArrayList(recursionCheckThreshHold_);

    static AttributeStack getInstance() {
        AttributeStack retval = (AttributeStack) threadLocals_.get();
        if (retval == null) {
            retval = new AttributeStack();
            threadLocals_.set(retval);
        }
        return retval;
    }

    void push(String attribute) {
        stack_.add(attribute);
        // Checking only at multiples keeps ordinary pushes cheap. With a threshold of 10, the scan
        // runs at depths 10, 20, 30 and so on, so a cycle is reported once it has nested that
        // deep.
        if (stack_.size() > 0 && (stack_.size() % recursionCheckThreshHold_ == 0)) {
            checkForRecursion();
        }
    }

    void pop() {
        stack_.remove(stack_.size() - 1);
    }

    void clear() {
        stack_.clear();
    }

    private void checkForRecursion() {
        final Set table = new HashSet();
        int count = stack_.size();
        for (int i = 0; i < count; i++) {
            Object key = stack_.get(i);
            if (table.contains(key)) {
                String text = (String) key;
                throw new RuntimeException("recursive call in " + text);
            } else {
                table.add(key);
            }
        }
    }
}
