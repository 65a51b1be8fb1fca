// Stand-in for com.google.firebase.components.ComponentFactory (firebase-components not on the classpath).
package com.google.firebase.components;

public interface ComponentFactory<T> {
    T create(ComponentContainer container);
}
