// Stand-in for the minified helper d.e.a.b.e.m.o.a_2: SafeParcelWriter calls (q0, k0, j0, H0, f1) handed on to the
// served com.google.android.gms.common.internal.safeparcel.SafeParcelWriter, plus the Tasks calls e (call) and
// q (forResult) handed on to com.google.android.gms.tasks.Tasks.
package d.e.a.b.e.m.o;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.common.internal.safeparcel.SafeParcelWriter;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.util.concurrent.Callable;
import java.util.concurrent.Executor;

public final class a_2 {
    private a_2() {
    }

    /** beginObjectHeader; the second argument is always the object header magic the served writer uses itself. */
    public static int q0(Parcel dest, int magic) {
        return SafeParcelWriter.beginObjectHeader(dest);
    }

    /** finishObjectHeader */
    public static void f1(Parcel dest, int header) {
        SafeParcelWriter.finishObjectHeader(dest, header);
    }

    /** writeString */
    public static void k0(Parcel dest, int id, String value, boolean writeNull) {
        SafeParcelWriter.writeString(dest, id, value, writeNull);
    }

    /** writeParcelable */
    public static void j0(Parcel dest, int id, Parcelable value, int flags, boolean writeNull) {
        SafeParcelWriter.writeParcelable(dest, id, value, flags, writeNull);
    }

    /** writeFieldHeader: a short field header holds the size in the high and the field id in the low 16 bits. */
    public static void H0(Parcel dest, int id, int size) {
        dest.writeInt((size << 16) | id);
    }

    /** Tasks.call(Executor, Callable) */
    public static <T> Task<T> e(Executor executor, Callable<T> callable) {
        return Tasks.call(executor, callable);
    }

    /** Tasks.forResult */
    public static <T> Task<T> q(T result) {
        return Tasks.forResult(result);
    }
}
