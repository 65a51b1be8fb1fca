// Stand-in for com.google.firebase.components.ComponentContainer (firebase-components not on the classpath).
package com.google.firebase.components;

public interface ComponentContainer {
    <T> T get(Class<T> anInterface);
}
