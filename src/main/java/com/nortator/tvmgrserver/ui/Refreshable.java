/*
 * Single-method contract for objects whose content is reloaded through refresh.
 */
package com.nortator.tvmgrserver.ui;

public interface Refreshable {
    void refresh();
}
