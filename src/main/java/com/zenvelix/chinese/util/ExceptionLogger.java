/*
 * Reports a caught throwable off the calling thread. The work is handed to ThreadPoolHelper, where
 * the stack trace, the extra message and the class name go to the debug log, are sent as a
 * "net_exception" analytics event and are posted to the server through Repository. The caller
 * returns at once and gets no result or error back.
 */
package com.zenvelix.chinese.util;

import android.os.Bundle;
import android.util.Log;

import com.zenvelix.chinese.PandaApplication;
import com.zenvelix.chinese.model.source.Repository;

import java.io.IOException;

import io.reactivex.functions.Consumer;

public class ExceptionLogger {

    public static void logExceptionInfo(final Throwable throwable, final String otherMessage, final String className) {
        Log.d("LogRecord", "logExceptionInfo");
        ThreadPoolHelper.execute(new Runnable() {
            @Override
            public void run() {
                StringBuffer sbInfo = new StringBuffer();
                String errorMessage = "";
                try {
                    // If turning the trace into text fails, errorMessage stays empty and the
                    // report is still sent with the other two fields.
                    errorMessage = StackTraceUtil.getStackTraceString(throwable);
                } catch (IOException e) {
                    e.printStackTrace();
                }
                sbInfo.append("other:").append(otherMessage).append("\n")
                        .append("className:").append(className).append("\n")
                        .append("throwable:").append(errorMessage).append("\n");
                Log.d("LogRecord", "info:" + sbInfo.toString());
                Bundle bundle = new Bundle();
                bundle.putString("other_message", otherMessage);
                bundle.putString("error_message", errorMessage);
                bundle.putString("class_name", className);
                PandaApplication.logEvent("net_exception", bundle);
                // Both consumers are given so that a failed upload only ends up in the debug log;
                // RxJava treats a subscription with no error consumer as an unhandled error.
                Repository.getInstance().postAppErrReport(className, errorMessage, otherMessage).subscribe(new Consumer<Object>() {
                    @Override
                    public void accept(Object o) throws Exception {
                        Log.d("LogRecord", "accept");
                    }
                }, new Consumer() {
                    @Override
                    public void accept(Object o) throws Exception {
                        Throwable throwable = (Throwable) o;
                        Log.d("LogRecord", "postAppErrReport throwable:" + throwable.getMessage());
                    }
                });
            }
        });
    }
}
