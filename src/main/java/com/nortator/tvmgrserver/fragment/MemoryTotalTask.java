/*
 * Background task that adds the memory of every task from getAllTask onto whatever memoryScanSize
 * already holds, multiplying each value by 1024 (2048 becomes 2097152). It then starts the
 * background scan through the fragment.
 */
package com.nortator.tvmgrserver.fragment;

import com.nortator.tvmgrserver.entity.TaskInfo;

import java.util.List;

final class MemoryTotalTask
  implements Runnable
{
  final CleanFragment cleanFragment;

  MemoryTotalTask(CleanFragment paramCleanFragment)
  {
    this.cleanFragment = paramCleanFragment;
  }

  @Override
  public final void run()
  {
    List<TaskInfo> localList = this.cleanFragment.memoryUtils.getAllTask();
    for (int i = 0; i < localList.size(); i++)
    {
      TaskInfo localTaskInfo = localList.get(i);
      this.cleanFragment.memoryScanSize = this.cleanFragment.memoryScanSize + localTaskInfo.getMemory() * 1024;
    }
    this.cleanFragment.startBackgroundScan();
  }
}
