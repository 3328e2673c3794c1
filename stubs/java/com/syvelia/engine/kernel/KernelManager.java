/* Stand-in for the workflow engine, which can't be had here (see README.md, "Stand-ins"). */
package com.syvelia.engine.kernel;

public class KernelManager {

	/**
	 * The engine caches the nets of the processes it runs and drops them here after a definition
	 * is saved. This stand-in runs no process and keeps no net, so there is nothing to clear.
	 */
	public void clearAllNetInstance() {
	}
}
