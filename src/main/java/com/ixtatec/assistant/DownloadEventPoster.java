/*
 * Turns download task milestones into events for one observer. Each send method sets the state and
 * payload on a single reused DownloadEvent and passes it with the caller's extras to the
 * EventDispatcher; sendStarted instead calls the observer directly on the caller's thread. Because
 * the event object is shared, a dispatcher that delivers later reads the fields as they are at
 * delivery time.
 */
package com.ixtatec.assistant;

import android.os.Bundle;

import com.facebook.share.model.AppInviteContent;
import com.ixtatec.assistant.downloader.DownloadException;
import com.ixtatec.assistant.downloader.DownloadManager;
import com.ixtatec.assistant.downloader.Observer;

public final class DownloadEventPoster 
{

    private EventDispatcher dispatcher;

    private DownloadEvent event;

    public DownloadEventPoster(EventDispatcher dispatcher, Observer observer)
    {
        this.dispatcher = dispatcher;
        event = new DownloadEvent();
        event.setObserver(observer);
    }

    /**
     * Finished and total bytes plus the whole percentage go out as state 104, which the dispatcher
     * routes to onProgress.
     */
    public final void sendProgress(long finished, long length, int progress, Bundle extra)
    {
        event.setFinished(finished);
        event.setLength(length);
        event.setProgress(progress);
        event.setState(104);
        dispatcher.dispatch(event, extra);
    }

    public final void sendStarted(Bundle extra)
    {
        event.setState(101);
        event.getObserver().onStarted(extra);
    }

    /** A failure is reported as sendFailedOffline reports it: 108 with the network up, else 106. */
    public final void sendFailed(DownloadException exception, Bundle extra)
    {
        sendFailedOffline(exception, extra);
    }
    
    public final void sendConnected(boolean acceptRanges, Bundle extra)
    {
        event.setAcceptRanges(acceptRanges);
        event.setState(103);
        dispatcher.dispatch(event, extra);
    }

    public final void sendConnecting(Bundle extra)
    {
        event.setState(102);
        dispatcher.dispatch(event, extra);
    }

    /**
     * Reports a failure as 108 only while the network is connected; offline it becomes 106, so
     * observers see a pause rather than an error.
     */
    public final void sendFailedOffline(DownloadException exception, Bundle extra)
    {
        event.setException(exception);
        if(AppInviteContent.Builder.isNetworkConnected(DownloadManager.appContext))
        {
            event.setState(108);
        } else
        {
            event.setState(106);
        }
        dispatcher.dispatch(event, extra);
    }

    public final void sendCanceled(Bundle extra)
    {
        event.setState(107);
        dispatcher.dispatch(event, extra);
    }

    public final void sendCompleted(Bundle extra)
    {
        event.setState(105);
        dispatcher.dispatch(event, extra);
    }

    public final void sendPaused(Bundle extra)
    {
        event.setState(106);
        dispatcher.dispatch(event, extra);
    }

    /**
     * Same 107 state as sendCanceled, so the observer cannot tell the two apart from the event.
     */
    public final void sendCanceledByUser(Bundle extra)
    {
        event.setState(107);
        dispatcher.dispatch(event, extra);
    }
}
