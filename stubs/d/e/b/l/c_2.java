// Stand-in for the minified name d.e.b.l.c_2 = firebase-auth's UserInfo interface (FirebaseUser implements it).
package d.e.b.l;

public interface c_2 {
}
