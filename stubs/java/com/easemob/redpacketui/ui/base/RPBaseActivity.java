/*
 * Stand-in for the Easemob red-packet SDK (com.easemob.redpacketsdk / redpacketui): the red-packet
 * and payment service is not available here, so every request is answered "not available" (no
 * packet is paid or opened). Written from the project's callers; called members only.
 */
package com.easemob.redpacketui.ui.base;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.View;

/**
 * Base of the SDK's screens: a(Bundle) reads the extras, b() names the layout, c() the view a
 * loading state covers (may be null), b(Bundle) builds the screen; a(event) hears of network
 * changes, d() and e() are the screen's back handling (e() true consumes back).
 */
public abstract class RPBaseActivity extends FragmentActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        a(savedInstanceState);
        int layout = b();
        if (layout != 0) {
            setContentView(layout);
        }
        b(savedInstanceState);
    }

    @Override
    public void onBackPressed() {
        d();
        if (!e()) {
            super.onBackPressed();
        }
    }

    protected abstract void a(Bundle savedInstanceState);

    protected abstract int b();

    protected abstract View c();

    protected abstract void b(Bundle savedInstanceState);

    protected abstract void a(com.easemob.redpacketui.netstatus.b.a event);

    protected abstract void d();

    protected abstract boolean e();
}
