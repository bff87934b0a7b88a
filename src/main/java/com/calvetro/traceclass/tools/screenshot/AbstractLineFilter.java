/*
 * Remembers the last line passed to filter so handle returns it unchanged; subclasses supply only
 * the lineFilter test.
 */
package com.calvetro.traceclass.tools.screenshot;

public abstract class AbstractLineFilter implements IStdoutFilter<String> {

	protected String line;
	
	@Override
	public boolean filter(String stdout) {
		line = stdout;
		return lineFilter(line);
	}

	@Override
	public String handle() {
		return line;
	}

	protected abstract boolean lineFilter(String stdout);
	
}
