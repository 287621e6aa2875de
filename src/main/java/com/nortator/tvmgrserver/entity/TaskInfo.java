package com.nortator.tvmgrserver.entity;

/**
 * A running process; memory in kB.
 */
public class TaskInfo {
	private int id;
	private String packageName;
	private String name;
	private boolean systemProcess;
	/**
	 * In kB; for example, 20480 is 20 MB.
	 */
	private long memory;

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getPackageName() {
		return packageName;
	}

	public void setPackageName(String packageName) {
		this.packageName = packageName;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public boolean isSystemProcess() {
		return systemProcess;
	}

	public void setSystemProcess(boolean systemProcess) {
		this.systemProcess = systemProcess;
	}

	public long getMemory() {
		return memory;
	}

	public void setMemory(long memory) {
		this.memory = memory;
	}
}
