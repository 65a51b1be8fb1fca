/* Stand-in for MPAndroidChart (not served), under the minified name the app imports; the real-named stand-in holds the state. */
package d.d.b.a.f;

/** Minified name of Highlight (which value is selected); only passed through. */
public class d_2 {
    private final float x;
    private final float y;

    public d_2(float x, float y) {
        this.x = x;
        this.y = y;
    }

    public float getX() {
        return x;
    }

    public float getY() {
        return y;
    }
}
