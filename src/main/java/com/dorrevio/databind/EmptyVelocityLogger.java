package com.dorrevio.databind;

import org.apache.velocity.runtime.RuntimeServices;
import org.apache.velocity.runtime.log.LogChute;

/**
 * A Velocity log that drops every message, so Velocity neither writes a velocity.log file nor
 * looks for a logging library. TempUtils sets it as runtime.log.logsystem before Velocity.init.
 */
public class EmptyVelocityLogger implements LogChute {

	@Override
	public void init(RuntimeServices rs) throws Exception {
	}

	@Override
	public void log(int level, String message) {
	}

	@Override
	public void log(int level, String message, Throwable t) {
	}

	@Override
	public boolean isLevelEnabled(int level) {
		return false;
	}
}
