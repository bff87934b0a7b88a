/*
 * Stand-in for Apache Cordova's PluginEntry (4.x-era API): a plugin registered under a service name,
 * given by class name (made on first use, or at start when onload) or as an instance.
 */
package org.apache.cordova;

public class PluginEntry {
    public final String service;
    public final String pluginClass;
    public final CordovaPlugin plugin;
    public final boolean onload;

    public PluginEntry(String service, CordovaPlugin plugin) {
        this.service = service;
        this.plugin = plugin;
        this.pluginClass = plugin.getClass().getName();
        this.onload = false;
    }

    public PluginEntry(String service, String pluginClass, boolean onload) {
        this.service = service;
        this.pluginClass = pluginClass;
        this.plugin = null;
        this.onload = onload;
    }
}
