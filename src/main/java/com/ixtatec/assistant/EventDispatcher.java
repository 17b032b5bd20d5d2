/*
 * Delivers a download event with its extras bundle to the event's observer.
 */
package com.ixtatec.assistant;

import android.os.Bundle;

public interface EventDispatcher
{

    public abstract void dispatch(DownloadEvent downloadEvent, Bundle bundle);
}
