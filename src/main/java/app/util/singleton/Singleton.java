/*
 * Keeps one instance per subclass in a static map: getInstance returns the stored object for a
 * class, or creates it through its no-argument constructor and stores it. The method is
 * synchronized, so concurrent callers cannot create two instances of one class. saveUsername
 * separately writes a name to KvStore under the key username.
 */
package app.util.singleton;

import java.util.HashMap;
import java.util.Map;

import app.device.util.KvStore;

public abstract class Singleton {



    /**
     * Registry of the created instances, keyed by class.
     *
     */
    public static final class InstanceRegistry {

        public static Map<Class<? extends Singleton>, Singleton> instances = new HashMap<>();

        public static Map getInstances() {
            return instances;
        }

    }

    /**
     * The caller must cast the result to E.
     */
    public static synchronized <E extends Singleton> Singleton getInstance(Class<E> clazz) {
        Singleton instance = null;
        if (InstanceRegistry.getInstances().containsKey(clazz)) {
            instance = (Singleton) InstanceRegistry.getInstances().get(clazz);
        } else {
            try {
                // If not instance was registered with the given key yet, a new one is created.
                instance = clazz.newInstance();
                InstanceRegistry.getInstances().put(clazz, instance);
            } catch (IllegalAccessException e) {
                e.printStackTrace();
            } catch (InstantiationException e) {
                e.printStackTrace();
            }
        }
        // This is null if construction failed; nothing is stored in that case, so a later call
        // tries again.
        return instance;
    }

    /**
     * 记下注册或登录成功的用户名
     */
    public static void saveUsername(String username) {
        KvStore.putString("username", username);
    }
}
