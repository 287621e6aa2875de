/*
 * Declares show and hide, the two calls an implementer must provide.
 */
package com.nortator.tvmgrserver.ui;

public interface PlayerControl {
    void show();
    void hide();
}
