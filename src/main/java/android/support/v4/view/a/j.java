/*
 * Wraps an opaque record object and sends every setter through one static strategy, picked once at
 * class load by platform API level. On API 14 and above the strategy casts the object to
 * AccessibilityRecord and calls the real setters. Below 14 the fallback ignores every call, and
 * a() yields a wrapper around null. equals and hashCode compare the wrapped object, so two
 * wrappers around the same record are equal.
 */
package android.support.v4.view.a;

import android.os.Build;
import android.view.accessibility.AccessibilityRecord;

public final class j {
    /**
     * Shared by all instances and assigned only in the static initializer, so it is set before any
     * method can run.
     */
    private static c a;
    private final Object b;

    static final class d extends b {
    }

    static class b extends a {
    }

    /**
     * Each setter casts the wrapped object, so a wrapper around anything but an
     * AccessibilityRecord throws ClassCastException on its first setter call.
     */
    static class a extends e {
        a() {
        }

        @Override
        public final void a(Object obj, boolean z) {
            ((AccessibilityRecord) obj).setScrollable(z);
        }

        @Override
        public final Object a() {
            return AccessibilityRecord.obtain();
        }

        @Override
        public final void a(Object obj, int i) {
            ((AccessibilityRecord) obj).setFromIndex(i);
        }

        @Override
        public final void b(Object obj, int i) {
            ((AccessibilityRecord) obj).setItemCount(i);
        }

        @Override
        public final void c(Object obj, int i) {
            ((AccessibilityRecord) obj).setToIndex(i);
        }
    }

    /**
     * Fallback for platforms without AccessibilityRecord: the setters ignore their arguments and
     * a() returns null.
     */
    static class e implements c {
        e() {
        }

        @Override
        public Object a() {
            return null;
        }

        @Override
        public void a(Object obj, int i) {
        }

        @Override
        public void b(Object obj, int i) {
        }

        @Override
        public void c(Object obj, int i) {
        }

        @Override
        public void a(Object obj, boolean z) {
        }
    }

    interface c {
        Object a();

        void a(Object obj, int i);

        void a(Object obj, boolean z);

        void b(Object obj, int i);

        void c(Object obj, int i);
    }

    public j(Object obj) {
        this.b = obj;
    }

    public static j a() {
        return new j(a.a());
    }

    /**
     * a(int) sets the item count through the strategy's b; b(int) and c(int) below set the from
     * and to indices through its a and c.
     */
    public final void a(int i) {
        a.b(this.b, i);
    }

    public final void b(int i) {
        a.a(this.b, i);
    }

    public final void c(int i) {
        a.c(this.b, i);
    }

    public final void a(boolean z) {
        a.a(this.b, z);
    }

    @Override
    public final int hashCode() {
        // A wrapper around null hashes to 0, which matches equals, because equals treats two
        // null-wrapping instances as equal.
        return this.b == null ? 0 : this.b.hashCode();
    }

    @Override
    public final boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (obj == null) {
            return false;
        }
        if (getClass() != obj.getClass()) {
            return false;
        }
        j jVar = (j) obj;
        if (this.b == null) {
            if (jVar.b != null) {
                return false;
            }
            return true;
        } else if (this.b.equals(jVar.b)) {
            return true;
        } else {
            return false;
        }
    }

    static {
        // Levels are tested from highest down, so the newest matching strategy wins; d (16+) and b
        // (15) inherit everything from a, so all levels from 14 up behave alike.
        if (Build.VERSION.SDK_INT >= 16) {
            a = new d();
        } else if (Build.VERSION.SDK_INT >= 15) {
            a = new b();
        } else if (Build.VERSION.SDK_INT >= 14) {
            a = new a();
        } else {
            a = new e();
        }
    }
}
