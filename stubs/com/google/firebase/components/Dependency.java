// Stand-in for com.google.firebase.components.Dependency (firebase-components not on the classpath):
// type 1 = required, 0 = optional; injection 0 = direct.
package com.google.firebase.components;

public final class Dependency {
    public final Class<?> anInterface;
    public final int type;
    public final int injection;

    public Dependency(Class<?> anInterface, int type, int injection) {
        this.anInterface = anInterface;
        this.type = type;
        this.injection = injection;
    }
}
