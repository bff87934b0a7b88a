/*
 * Concrete row type for the cache table, adding nothing to KeyValue.
 */
package com.calvetro.traceclass.backends.edu;

import com.welridex.backends.android.cache.KeyValue;

public class TcKeyValue extends KeyValue {
}
