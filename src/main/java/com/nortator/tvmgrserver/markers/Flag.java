/*
 * Declares Flag, an empty interface with no members.
 */
package com.nortator.tvmgrserver.markers;

public interface Flag {}
