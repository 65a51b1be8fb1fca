// Stand-in for the minified name d.e.b.l.e.d_2 = firebase-auth's user metadata type (FirebaseUser.l0() returns it).
package d.e.b.l.e;

public class d_2 {
    public final long creationTimestamp;
    public final long lastSignInTimestamp;

    public d_2(long creationTimestamp, long lastSignInTimestamp) {
        this.creationTimestamp = creationTimestamp;
        this.lastSignInTimestamp = lastSignInTimestamp;
    }
}
