// Stand-in for the minified name d.e.b.m.n = com.google.firebase.components.Component, with its Builder b_2
// (a = add, c = factory, d = instantiation, b = build); hands on to the com.google.firebase.components stand-in.
package d.e.b.m;

import com.google.firebase.components.Component;
import com.google.firebase.components.ComponentFactory;

public final class n<T> {
    public final Component<T> component;

    n(Component<T> component) {
        this.component = component;
    }

    public static final class b_2<T> {
        private final Component.Builder<T> builder;

        @SuppressWarnings("unchecked")
        public b_2(Class<T> anInterface, Class<? super T>[] additionalInterfaces, Object unused) {
            builder = Component.builder(anInterface, additionalInterfaces);
        }

        public b_2<T> a(v dependency) {
            builder.add(dependency.dependency);
            return this;
        }

        public b_2<T> c(ComponentFactory<T> factory) {
            builder.factory(factory);
            return this;
        }

        public b_2<T> d(int instantiation) {
            builder.setInstantiation(instantiation);
            return this;
        }

        public n<T> b() {
            return new n<>(builder.build());
        }
    }
}
