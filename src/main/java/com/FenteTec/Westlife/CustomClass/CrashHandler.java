package com.FenteTec.Westlife.CustomClass;

import android.app.Activity;
import android.content.Intent;
import android.os.Process;

import com.FenteTec.Westlife.Activities.SplashActivity;

import java.io.PrintWriter;
import java.io.StringWriter;

/**
 * On an uncaught exception, starts the splash again with is_error and the stack trace in error
 * (the splash sends the report), then ends the process.
 */
public class CrashHandler implements Thread.UncaughtExceptionHandler {

    private Activity activity;

    public CrashHandler(Activity activity) {
        this.activity = activity;
    }

    @Override
    public void uncaughtException(Thread thread, Throwable throwable) {
        StringWriter trace = new StringWriter();
        throwable.printStackTrace(new PrintWriter(trace));
        Intent intent = new Intent(activity, SplashActivity.class);
        intent.putExtra("is_error", true);
        intent.putExtra("error", trace.toString());
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        activity.startActivity(intent);
        Process.killProcess(Process.myPid());
    }
}
