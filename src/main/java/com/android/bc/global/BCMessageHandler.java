package com.android.bc.global;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

/**
 * Runs one command off the main thread: beforeHandlerUi on the main thread, then handlerMessage
 * on a worker thread, then afterHandlerUi with its result on the main thread again.
 */
public class BCMessageHandler
{
    public interface ISendMessageHandler
    {
        void beforeHandlerUi(Bundle data);
        
        /**
         * Runs on a worker thread.
         * @return the result handed to afterHandlerUi, 0 for success
         */
        int handlerMessage(Bundle data);
        
        void afterHandlerUi(int result, Bundle data);
    }
    
    private final Handler mUIHandler = new Handler(Looper.getMainLooper());
    private ISendMessageHandler mSendMessageHandler;
    
    public void setSendMessageHandler(ISendMessageHandler sendMessageHandler)
    {
        mSendMessageHandler = sendMessageHandler;
    }
    
    public void handlerCommandMessage(final Bundle data)
    {
        final ISendMessageHandler handler = mSendMessageHandler;
        if (null == handler)
        {
            return;
        }
        mUIHandler.post(new Runnable() {
            @Override
            public void run()
            {
                handler.beforeHandlerUi(data);
                new Thread(new Runnable() {
                    @Override
                    public void run()
                    {
                        final int result = handler.handlerMessage(data);
                        mUIHandler.post(new Runnable() {
                            @Override
                            public void run()
                            {
                                handler.afterHandlerUi(result, data);
                            }
                        });
                    }
                }).start();
            }
        });
    }
}
