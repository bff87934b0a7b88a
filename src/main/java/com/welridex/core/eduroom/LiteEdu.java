/*
 * Holds shared static references to a table cache, a memory cache, the room manager and the
 * screenshot component; each starts as null until assigned.
 */
package com.welridex.core.eduroom;

import com.welridex.core.cache.Cache;
import com.welridex.core.cache.KVCache;

public class LiteEdu {
    public static Cache tableCache;
    public static KVCache memoryCache;
    public static EduRoomManager eduRoomManager;
    public static ScreenShot screenShot;
}
