/*
 * Delivers download events to their observer on the thread of a given Handler. dispatch wraps each
 * event in an ObserverNotifier and posts it through an Executor that calls handler.post, and when
 * it runs the notifier maps the event's state to one Observer callback.
 */
package com.ixtatec.assistant;

import android.os.Bundle;
import android.os.Handler;

import com.ixtatec.assistant.downloader.DownloadException;
import com.ixtatec.assistant.downloader.Observer;

import java.util.concurrent.Executor;

public final class HandlerEventDispatcher implements EventDispatcher 
{

    private Executor executor;

    public HandlerEventDispatcher(Handler handler)
    {
        executor = new Executor() 
        {
            @Override
            public final void execute(Runnable runnable)
            {
                // Runs on the Handler's looper thread in post order, so callbacks made through
                // this dispatcher don't run on the download threads.
                handler.post(runnable);
            }
        };
    }

    @Override
    public final void dispatch(DownloadEvent event, Bundle extra)
    {
        executor.execute(new ObserverNotifier(event, extra));
    }

    /**
     * Keeps the observer from dispatch time but reads state and payload only when run, from the
     * event object.
     */
    static final class ObserverNotifier implements Runnable
    {

        private Bundle extras;
        private final DownloadEvent event;
        private final Observer observer;

        public ObserverNotifier(DownloadEvent downloadEvent, Bundle extras) 
        {
            event = downloadEvent;
            observer = downloadEvent.getObserver();
            this.extras = extras;
        }

        @Override
        public final void run()
        {
            // States without a case, such as 101 from sendStarted, are ignored here; sendStarted
            // calls the observer directly.
            int state = event.getState();
            
            switch (state)
            {
                case 104:
                {
                    observer.onProgress(event.getFinished(), event.getLength(), event.getProgress(), extras);
                }
                break;
                
                case 105:
                {
                    observer.onCompleted(extras);
                }
                break;
                
                case 102:
                {
                    observer.onConnecting(extras);
                }
                break;
                
                case 107:
                {
                    observer.onDownloadCanceled(extras);
                }
                break;
                
                case 103:
                {
                    observer.onConnected(event.getLength(), event.isAcceptRanges(), extras);
                }
                break;
                
                case 106:
                {
                    observer.onDownloadPaused(extras);
                }
                break;
                
                case 108:
                {
                    // The cast holds because DownloadEvent's setter accepts only a
                    // DownloadException.
                    observer.onFailed((DownloadException)event.getException(), extras);
                }
                break;
                
                default:
                    break;
            }
        }
    }
}
