// Stand-in for the minified name d.e.b.l.w of firebase-auth: its static a is the factory of the FirebaseAuth component.
package d.e.b.l;

import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.components.ComponentFactory;

public final class w {
    public static final ComponentFactory<FirebaseAuth> a = container -> FirebaseAuth.getInstance();

    private w() {
    }
}
