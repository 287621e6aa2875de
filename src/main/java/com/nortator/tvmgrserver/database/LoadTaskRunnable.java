/*
 * Runs one full paged ad reload for the given loader on whatever thread executes it.
 */
package com.nortator.tvmgrserver.database;

final class LoadTaskRunnable implements Runnable {
  final AdDataLoader loader;

  LoadTaskRunnable(AdDataLoader loader) {
    this.loader = loader;
  }

  @Override
  public final void run() {
    AdDataLoader.reload(loader);
  }
}
