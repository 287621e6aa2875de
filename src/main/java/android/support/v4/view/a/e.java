/*
 * Adapts an owner object to the h.a bridge. Each bridge call first calls a matching no-argument
 * method on the owner, then returns null, the owner's boolean or a newly built list.
 */
package android.support.v4.view.a;

import java.util.ArrayList;
import java.util.List;

final class e implements h.a {
    final c.c_2 b;
    final c a;

    e(c.c_2 impl, c owner) {
        this.b = impl;
        this.a = owner;
    }

    @Override
    public final Object c() {
        this.a.b();
        return null;
    }

    @Override
    public final boolean a() {
        return this.a.c();
    }

    @Override
    public final List<Object> b() {
        this.a.d();
        // A new list is built on every call, so a caller can change the returned list without
        // affecting later calls.
        List<Object> arrayList = new ArrayList();
        List<?> list = null;
        int size = list == null ? 0 : list.size();
        for (int i = 0; i < size; i++) {
            arrayList.add(((b) list.get(i)).a());
        }
        return arrayList;
    }

    @Override
    public final Object d() {
        this.a.e();
        return null;
    }
}
