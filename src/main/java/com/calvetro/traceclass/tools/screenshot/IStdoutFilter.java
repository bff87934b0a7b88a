/*
 * Call filter with one output value first; handle then returns the result for that value.
 */
package com.calvetro.traceclass.tools.screenshot;

public interface IStdoutFilter<T> {
	
	public boolean filter(T stdout);
	
	public T handle();
	
}
