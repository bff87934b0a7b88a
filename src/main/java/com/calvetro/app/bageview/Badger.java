/*
 * Declares two operations: applying a count badge to a given component, which may throw
 * ShortcutBadgeException, and listing supported launchers as strings.
 */
package com.calvetro.app.bageview;

import android.content.ComponentName;
import android.content.Context;

import java.util.List;

public interface Badger {
    public void executeBadge(Context context, ComponentName componentName, int number)throws ShortcutBadgeException;
    public List<String> getSupportLaunchers();

}
