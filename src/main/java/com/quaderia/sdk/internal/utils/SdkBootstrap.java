package com.quaderia.sdk.internal.utils;

import android.content.Context;
import android.os.ConditionVariable;

import com.quaderia.sdk.dependencies.loader.d_2;
import com.quaderia.sdk.dependencies.loader.f_2;
import com.quaderia.sdk.dependencies.loader.j;
import com.quaderia.sdk.dependencies.loader.l;
import com.quaderia.sdk.dependencies.loader.s;
import com.quaderia.sdk.dependencies.a.b.d.e;
import com.quaderia.sdk.internal.utils.task.BackgroundExecutor;

public class SdkBootstrap {

    // closed while the background initialization runs
    static ConditionVariable initLock = new ConditionVariable(true);
    
    public static j buildClient(Context context) {
        d_2 options = new f_2().a(true).b(true).a();
        return new l(context)
            .a()
            .a(new e(context))
            .a(options)
            .a(10000000)
            .b();
    }
    
    /**
     * Starts initialization only when s.c().a() is false. The lock is closed before the task is
     * queued so awaitClient blocks until InitTask reopens it.
     */
    public static void initializeClient(Context context) {
        s instance = s.c();
        if (!instance.a()) {
            initLock.close();
            BackgroundExecutor.getInstance().execute(new InitTask(context));
        }
    }

    /**
     * Blocks until no initialization is running; returns at once if none was started, since the
     * lock starts open.
     */
    public static s awaitClient() {
        initLock.block();
        return s.c();
    }

}
