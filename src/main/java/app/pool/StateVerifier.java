/*
 * Only the setter is declared; how the flag is stored or checked is left to each subclass.
 */
package app.pool;

/**
 * Tracks whether a {@link FactoryPools.Poolable} is currently released to its pool. FactoryPools
 * marks it released on release and live again on acquire.
 */
public abstract class StateVerifier {

    public abstract void setReleased(boolean isReleased);
}
