/*
 * Builds object pools on the support library's Pools that create a new object when the pool is
 * empty and reset each object as it is returned. FactoryPool wraps a backing pool, a Factory and a
 * Resetter: acquire takes a pooled object or creates one, and release resets it and offers it
 * back. Objects implementing Poolable have their StateVerifier marked not released on acquire and
 * released on release. List pools are synchronized and clear each list on release, while the
 * Poolable variants share one no-op resetter.
 */
package app.pool;

import android.support.v4.util.Pools;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;

public final class FactoryPools {
    private static final String TAG = "FactoryPools";
    private static final int POOL_SIZE = 20;
    private static final Resetter<Object> NO_OP_RESETTER = new Resetter<Object>() {
        @Override
        public void reset(Object object) {
            // Do nothing.
        }
    };

    private FactoryPools() {
        // Utility class.
    }

    public static <T extends Poolable> Pools.Pool<T> createSimplePool(int size, Factory<T> factory) {
        Pools.Pool<T> pool = new Pools.SimplePool<>(size);
        return createPoolWithNoOpResetter(pool, factory);
    }

    /**
     * SynchronizedPool locks around acquire and release so the pool can be shared across threads,
     * which the SimplePool used above does not do.
     */
    public static <T extends Poolable> Pools.Pool<T> createSynchronizedPool(int size, Factory<T> factory) {
        Pools.Pool<T> pool = new Pools.SynchronizedPool<>(size);
        return createPoolWithNoOpResetter(pool, factory);
    }

    public static <T> Pools.Pool<List<T>> createDefaultListPool() {
        return createListPool(POOL_SIZE);
    }

    /**
     * Lists are emptied on release, so a later acquire never sees earlier contents.
     */
    public static <T> Pools.Pool<List<T>> createListPool(int size) {
        Pools.Pool<List<T>> pool = new Pools.SynchronizedPool<>(size);
        Factory<List<T>> factory = new Factory<List<T>>() {
            @Override
            public List<T> create() {
                return new ArrayList<>();
            }
        };
        Resetter<List<T>> resetter = new Resetter<List<T>>() {
            @Override
            public void reset(List<T> object) {
                object.clear();
            }
        };
        return createPool(pool, factory, resetter);
    }

    private static <T extends Poolable> Pools.Pool<T> createPoolWithNoOpResetter(
            Pools.Pool<T> pool,
            Factory<T> factory) {
        return createPool(pool, factory, FactoryPools.<T>getNoOpResetter());
    }

    private static <T> Pools.Pool<T> createPool(
            Pools.Pool<T> pool,
            Factory<T> factory,
            Resetter<T> resetter
    ) {
        return new FactoryPool<>(pool, factory, resetter);
    }

    /**
     * The cast is unchecked, but reset never touches its argument, so one instance serves every
     * type.
     */
    private static <T> Resetter<T> getNoOpResetter() {
        //noinspection unchecked
        return (Resetter) NO_OP_RESETTER;
    }

    private static final class FactoryPool<T> implements Pools.Pool<T> {
        private final Factory<T> factory;
        private final Resetter<T> resetter;
        private final Pools.Pool<T> pool;

        FactoryPool(Pools.Pool<T> pool, Factory<T> factory, Resetter<T> resetter) {
            this.pool = pool;
            this.factory = factory;
            this.resetter = resetter;
        }


        @Override
        public T acquire() {
            T result = pool.acquire();
            if (result == null) {
                result = factory.create();
                if (Log.isLoggable(TAG, Log.VERBOSE)) {
                    Log.v(TAG, "Created new " + result.getClass());
                }
            }
            // An object is marked live each time it leaves the pool, whether it was pooled or has
            // just been created.
            if (result instanceof Poolable) {
                ((Poolable) result).getStateVerifier().setReleased(false /*isReleased*/);
            }
            return result;
        }

        @Override
        public boolean release(T instance) {
            if (instance instanceof Poolable) {
                ((Poolable) instance).getStateVerifier().setReleased(true /*isReleased*/);
            }
            // The reset runs before the backing pool is offered the instance; if that pool is
            // full, release returns false and the instance is dropped.
            resetter.reset(instance);
            return pool.release(instance);
        }
    }

    public interface Poolable {

        StateVerifier getStateVerifier();
    }

    public interface Factory<T> {
        T create();
    }

    public interface Resetter<T> {
        void reset(T object);
    }
}
