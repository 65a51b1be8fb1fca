// Stand-in for the minified name d.e.b.l.e.b_2 = firebase-auth's internal InternalAuthProvider interface.
package d.e.b.l.e;

public interface b_2 {
}
