// Stand-in for the minified name d.e.b.m.v = com.google.firebase.components.Dependency (new(Class, type, injection)).
package d.e.b.m;

import com.google.firebase.components.Dependency;

public final class v {
    public final Dependency dependency;

    public v(Class<?> anInterface, int type, int injection) {
        dependency = new Dependency(anInterface, type, injection);
    }
}
