// Stand-in for com.google.firebase.components.Component (firebase-components not on the classpath): holds what a
// registrar declares; nothing here discovers registrars.
package com.google.firebase.components;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public final class Component<T> {
    public final List<Class<? super T>> providedInterfaces;
    public final List<Dependency> dependencies;
    public final ComponentFactory<T> factory;
    public final int instantiation;

    Component(List<Class<? super T>> providedInterfaces, List<Dependency> dependencies, ComponentFactory<T> factory, int instantiation) {
        this.providedInterfaces = providedInterfaces;
        this.dependencies = dependencies;
        this.factory = factory;
        this.instantiation = instantiation;
    }

    @SafeVarargs
    public static <T> Builder<T> builder(Class<T> anInterface, Class<? super T>... additionalInterfaces) {
        Builder<T> builder = new Builder<>();
        builder.interfaces.add(anInterface);
        builder.interfaces.addAll(Arrays.asList(additionalInterfaces));
        return builder;
    }

    public static final class Builder<T> {
        final List<Class<? super T>> interfaces = new ArrayList<>();
        final List<Dependency> dependencies = new ArrayList<>();
        ComponentFactory<T> factory;
        int instantiation;

        public Builder<T> add(Dependency dependency) {
            dependencies.add(dependency);
            return this;
        }

        public Builder<T> factory(ComponentFactory<T> factory) {
            this.factory = factory;
            return this;
        }

        public Builder<T> setInstantiation(int instantiation) {
            // This can be called more than once here, while the library throws if instantiation
            // was already set.
            this.instantiation = instantiation;
            return this;
        }

        public Component<T> build() {
            // A missing factory is not checked here, while the library's build throws when no
            // factory was set.
            return new Component<>(interfaces, dependencies, factory, instantiation);
        }
    }
}
