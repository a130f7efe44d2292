// Stand-in for the celb game shell: the ad placements of one SKU, one implementation per ad type.
package celb.work;

import java.util.EnumMap;
import java.util.Map;

public class Adpos {

    public static class AdTypeImpl {
        public final ADType type;
        public boolean visible;

        public AdTypeImpl(ADType type) {
            this.type = type;
        }

        public void hidden() {
            visible = false;
        }
    }

    final Map<ADType, AdTypeImpl> impls = new EnumMap<>(ADType.class);

    public AdTypeImpl getAdTypeImpl(ADType type) {
        AdTypeImpl impl = impls.get(type);
        if (impl == null) {
            impl = new AdTypeImpl(type);
            impls.put(type, impl);
        }
        return impl;
    }
}
