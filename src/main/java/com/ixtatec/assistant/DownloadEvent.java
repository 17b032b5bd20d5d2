/*
 * Mutable record of one download event: a state code plus the payload that state needs, filled by
 * DownloadEventPoster and read by HandlerEventDispatcher's notifier to choose and call an Observer
 * method. Only the fields matching the state are meaningful; the others keep whatever values
 * earlier events left.
 */
package com.ixtatec.assistant;

import com.ixtatec.assistant.downloader.DownloadException;
import com.ixtatec.assistant.downloader.Observer;

public final class DownloadEvent
{
    /**
     * State codes as the poster sets them: 101 started, 102 connecting, 103 connected, 104
     * progress, 105 completed, 106 paused, 107 canceled, 108 failed.
     */
    private int state;
    private long length;
    private DownloadException exception;
    private Observer observer;
    private boolean acceptRanges;
    private int progress;
    private long finished;
    
    public final int getState()
    {
        return state;
    }

    public final void setState(int state)
    {
        this.state = state;
    }

    public final void setLength(long length)
    {
        this.length = length;
    }

    public final void setException(DownloadException downloadException)
    {
        exception = downloadException;
    }

    public final void setObserver(Observer observer)
    {
        this.observer = observer;
    }

    public final void setAcceptRanges(boolean acceptRanges)
    {
        this.acceptRanges = acceptRanges;
    }
    
    public final long getLength()
    {
        return length;
    }

    public final void setProgress(int progress)
    {
        this.progress = progress;
    }
    
    public final void setFinished(long finished)
    {
        this.finished = finished;
    }

    public final long getFinished()
    {
        return finished;
    }

    public final int getProgress()
    {
        return progress;
    }

    public final boolean isAcceptRanges()
    {
        return acceptRanges;
    }

    /**
     * Returns Exception though only a DownloadException can be stored, so readers cast it back.
     */
    public final Exception getException()
    {
        return exception;
    }

    public final Observer getObserver()
    {
        return observer;
    }
}
