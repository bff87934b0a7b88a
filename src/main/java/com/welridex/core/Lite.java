/*
 * Holds static service instances behind the core interfaces, shared by the whole process. Only
 * tasks and uris start with a default (an ExecutorTasks and a MemoryUris). Every other field stays
 * null until startup code assigns it, so reading one before that point returns null.
 */
package com.welridex.core;

import com.welridex.backends.uris.MemoryUris;
import com.welridex.core.cache.Cache;
import com.welridex.core.cache.DiskCache;
import com.welridex.core.call.CallManager;
import com.welridex.core.file.Files;
import com.welridex.core.logger.Logger;
import com.welridex.core.media.Media;
import com.welridex.core.net.Http;
import com.welridex.core.net.PacketClient;
import com.welridex.core.printter.Printter;
import com.welridex.core.task.ExecutorTasks;
import com.welridex.core.task.Tasks;
import com.welridex.core.uris.Uris;
import com.welridex.core.util.NetWork;

public class Lite {

    public static Logger logger;

    public static NetWork netWork;

    public static Printter printter;

    public static Tasks tasks = new ExecutorTasks();

    public static Http http;

    public static Files files;

    public static Media media;

    public static Cache tableCache;

    public static DiskCache diskCache;

    /**
     * This in-memory default can be replaced by assigning another Uris implementation before any
     * code reads this field.
     */
    public static Uris uris = new MemoryUris();

    public static CallManager calls;

    public static PacketClient packetClient;

}
