/* Stand-in for the workflow engine, which can't be had here (see README.md, "Stand-ins"). */
package com.syvelia.engine;

public interface ITaskInstance {
}
