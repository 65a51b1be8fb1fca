// Stand-in for com.google.firebase.components.ComponentRegistrar (firebase-components not on the classpath).
package com.google.firebase.components;

import java.util.List;

public interface ComponentRegistrar {
    List<Component<?>> getComponents();
}
