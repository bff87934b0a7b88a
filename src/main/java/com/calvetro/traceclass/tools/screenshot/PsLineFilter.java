/*
 * Matches null, empty or USER-prefixed lines; handle returns the second whitespace-separated
 * field, so "root 123 1" gives "123".
 */
package com.calvetro.traceclass.tools.screenshot;

public final class PsLineFilter extends AbstractLineFilter {

	@Override
	protected boolean lineFilter(String stdout) {
		return stdout == null
			|| "".endsWith(stdout)
			|| stdout.startsWith("USER");
	}

	@Override
	public String handle() {
		try {
			// A one-field or null line throws here and falls back to the whole line.
			return line.trim().split("\\s+")[1];
		} catch (Exception e) {
		}
		return line;
	}

}
