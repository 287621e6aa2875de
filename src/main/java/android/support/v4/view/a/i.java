/*
 * AccessibilityNodeProvider that hands each platform query to the h.a bridge given at
 * construction. Node and focus lookups call the bridge and then return null. performAction returns
 * the bridge's boolean, and text searches return the bridge's list cast to node infos.
 */
package android.support.v4.view.a;

import android.os.Bundle;
import android.view.accessibility.AccessibilityNodeInfo;
import android.view.accessibility.AccessibilityNodeProvider;

import java.util.List;

final class i extends AccessibilityNodeProvider {
    final h.a a;

    i(h.a bridge) {
        this.a = bridge;
    }

    @Override
    public final AccessibilityNodeInfo createAccessibilityNodeInfo(int i) {
        this.a.c();
        return null;
    }

    @Override
    public final boolean performAction(int i, int i2, Bundle bundle) {
        return this.a.a();
    }

    @Override
    public final List<AccessibilityNodeInfo> findAccessibilityNodeInfosByText(String str, int i) {
        // The raw cast relies on the bridge's list holding AccessibilityNodeInfo objects; any
        // other element type fails later, as a ClassCastException where the list is read.
        return (List) this.a.b();
    }

    @Override
    public final AccessibilityNodeInfo findFocus(int i) {
        this.a.d();
        return null;
    }
}
