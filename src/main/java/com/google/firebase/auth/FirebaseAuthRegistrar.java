/*
 * Returns a two-entry component list for the q interface. The first entry comes from a builder
 * keyed on FirebaseAuth and b_2; the second comes from o.d with a label string. A new array and
 * list are built on each call, so no state is shared.
 */
package com.google.firebase.auth;

import androidx.annotation.Keep;
import androidx.annotation.RecentlyNonNull;

import d.e.b.g_2;
import d.e.b.l.e.b_2;
import d.e.b.l.w;
import d.e.b.m.n;
import d.e.b.m.q;
import d.e.b.m.v;
import d.e.b.x.o;

import java.util.Arrays;
import java.util.List;

@Keep
public class FirebaseAuthRegistrar implements q {
  public static final int zza = 0;

  @Override
  @Keep
  @RecentlyNonNull
  public List<n<?>> getComponents() {
    n<?>[] components = new n<?>[2];
    // FirebaseAuth component, also exposed as b_2, with a dependency on g_2
    Class authClass = FirebaseAuth.class;
    Class[] interfaces = {b_2.class};
    n.b_2 builder = new n.b_2<>(authClass, interfaces, null);
    builder.a(new v(g_2.class, 1, 0));
    builder.c(w.a);
    builder.d(2);
    components[0] = builder.b();
    components[1] = o.d("fire-auth", "20.0.4");
    // Arrays.asList wraps the array in a fixed-size list, so callers cannot add or remove entries.
    return Arrays.asList(components);
  }

}
