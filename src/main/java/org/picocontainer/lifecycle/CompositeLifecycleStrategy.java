/*
 * Fans each lifecycle call out to a fixed array of StartableLifecycleStrategy delegates given to
 * the constructor. start, stop and dispose call every delegate in array order, so an exception
 * from one delegate skips the delegates after it. hasLifecycle and isLazy return true as soon as
 * any delegate does.
 */
package org.picocontainer.lifecycle;

import org.picocontainer.ComponentAdapter;
import org.picocontainer.LifecycleStrategy;

/**
 * Implementation of {@link LifecycleStrategy} that provides simple alternate
 * strategy support.
 */
public class CompositeLifecycleStrategy implements LifecycleStrategy
{
    /**
     * Kept exactly as passed. With no constructor arguments the array is empty, so start, stop and
     * dispose do nothing and both queries return false.
     */
    private final StartableLifecycleStrategy[] alternateStrategies;

    public CompositeLifecycleStrategy(StartableLifecycleStrategy... alternateStrategies)
    {
        this.alternateStrategies = alternateStrategies;
    }

    @Override
    public void start(Object component)
    {
        for (StartableLifecycleStrategy lifecycleStrategy : alternateStrategies)
        {
            lifecycleStrategy.start(component);
        }
    }

    @Override
    public void stop(Object component)
    {
        for (StartableLifecycleStrategy lifecycleStrategy : alternateStrategies)
        {
            lifecycleStrategy.stop(component);
        }
    }

    @Override
    public void dispose(Object component)
    {
        for (StartableLifecycleStrategy lifecycleStrategy : alternateStrategies)
        {
            lifecycleStrategy.dispose(component);
        }
    }

    @Override
    public boolean hasLifecycle(Class<?> type)
    {
        // Short-circuits: delegates after the first match are never asked.
        for (StartableLifecycleStrategy lifecycleStrategy : alternateStrategies)
        {
            if (lifecycleStrategy.hasLifecycle(type))
            {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean isLazy(ComponentAdapter<?> adapter) {
        for (StartableLifecycleStrategy lifecycleStrategy : alternateStrategies)
        {
            if (lifecycleStrategy.isLazy(adapter))
            {
                return true;
            }
        }
        return false;
    }
}
