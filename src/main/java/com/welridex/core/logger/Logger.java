/*
 * Logging contract with info, error, verbose and debug levels, each taking a tag.
 */
package com.welridex.core.logger;

public interface Logger {
    public void i( String tag, String message );
    public void e( String tag, String message );
    public void e( String tag, Exception exception );
    public void v( String tag, String message );
    public void d( String tag, String message );
}
