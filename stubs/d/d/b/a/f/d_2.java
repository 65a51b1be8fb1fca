/* Stand-in for MPAndroidChart (not served), under the minified name the app imports; the real-named stand-in holds the state. */
package d.d.b.a.f;

/** Minified name of Highlight (which value is selected); only passed through, nothing reads it. */
public class d_2 {
}
