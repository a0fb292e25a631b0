/*
 * Integer counter whose reads and updates all lock on the instance. next and increment return the
 * value before adding one, while decrement returns the value after subtracting one.
 */
package net.jalmetor.util;

/**
 * A counter that is guaranteed to be atomic.
 */
public class SynchronizedCounter
{
    int counter_;

    public SynchronizedCounter() {
        this(0);
    }

    public SynchronizedCounter(int start) {
        counter_ = start;
    }

    public synchronized int next() {
        return counter_++;
    }

    public synchronized int increment() {

        return next();
    }

    public synchronized int decrement() {
        return --counter_;
    }

    public synchronized int get() {
        return counter_;
    }
}
