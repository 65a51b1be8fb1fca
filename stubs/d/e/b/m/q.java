// Stand-in for the minified name d.e.b.m.q = com.google.firebase.components.ComponentRegistrar.
package d.e.b.m;

import java.util.List;

public interface q {
    List<n<?>> getComponents();
}
