/*
 * Downloads one byte range of a file over HTTP GET on a worker thread and writes it into the
 * output file at the segment's current offset. run() calls the subclass hooks onPrepare,
 * isAlreadyComplete, buildHeaders, expectedResponseCode and openOutput, then pump() copies the
 * response into the file while adding to both the segment's and the whole download's finished
 * counts. Pausing works through a volatile flag that pump checks between reads, and the worker
 * ends by raising a DownloadException whose code picks which DownloadTask method it calls. Status
 * changes and owner callbacks happen while holding the owner's lock, so the owner's scans of all
 * workers see a consistent set.
 */
package com.ixtatec.assistant;

import android.net.Uri;
import android.text.TextUtils;

import com.ixtatec.assistant.downloader.DownloadException;
import com.ixtatec.assistant.downloader.DownloadInfoModel;
import com.ixtatec.assistant.downloader.DownloaderProvider;
import com.ixtatec.assistant.downloader.db.DownloadThreadInfo;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.ProtocolException;
import java.net.URL;
import java.net.URLConnection;
import java.util.Map;
import java.util.Set;

public abstract class AbstractDownloadWorker implements DownloadWorker
{

    private String name;
    /**
     * Time of the last segment notification in pump; starting at zero makes the first write notify
     * at once.
     */
    private long lastNotifyTime;
    /**
     * Set from another thread by pause() and read by pump between reads, hence volatile; 0 means
     * no request.
     */
    private volatile int requestedState = 0;
    private final DownloadInfoModel info;
    private final DownloadThreadInfo segment;
    private final DownloadTask owner;
    /**
     * Read by the owner through isDownloading and isCompleted while this worker's thread changes
     * it, hence volatile.
     */
    private volatile int status;
    
    public AbstractDownloadWorker(DownloadInfoModel info, DownloadThreadInfo segment, DownloadTask owner)
    {
        this.info = info;
        this.segment = segment;
        this.owner = owner;
        name = taskName();
        // A null or empty taskName falls back to the class's simple name.
        if(TextUtils.isEmpty(name))
        {
            name = getClass().getSimpleName();
        }
    }
    
    /*
     * 写数据
     */
    private void pump(BufferedInputStream stream, RandomAccessFile file) throws DownloadException
    {
        // A 1 MiB buffer per call; each read writes what it got and adds that count to the segment
        // and download totals.
        byte[] buffer = new byte[1048576];

        // The flags are checked once per read, so a pause takes effect only after the current read
        // returns; a pause leaves through the 106 exception, while end of stream returns normally.
        while(requestedState != 107)
        {
            if(requestedState == 106)
            {
                throw new DownloadException(106, "Download paused!");
            }
            
            try
            {
                int bytesRead = stream.read(buffer);
                
                if(bytesRead == -1)
                {
                    return;
                }
                
                file.write(buffer, 0, bytesRead);
                // Each segment is given to one worker, so its count needs no lock; the download
                // total is shared by all of the owner's workers and is updated under the owner's
                // lock.
                segment.setFinished(segment.getFinished() + bytesRead);
                
                synchronized(owner)
                {
                    info.setFinished(info.getFinished() + bytesRead);
                    owner.updateProgress(info.getFinished(), info.getLength());
                }
                
                long currentTime = System.currentTimeMillis();
                // Segment notifications are throttled to one per 500 ms: writes at 0, 300 and 600
                // ms after the last notice notify only at 600.
                if(currentTime - lastNotifyTime > 500L)
                {
                    onUriResolved(DownloaderProvider.TASK_URI, segment);
                    lastNotifyTime = currentTime;
                }
            } 
            catch(IOException ioException)
            {
                // Any read or write failure becomes code 108, which run() hands to
                // owner.onWorkerFailed.
                throw new DownloadException(108, ioException);
            }
        }
        
        throw new DownloadException(107, "Download canceled!");
    }

    /**
     * A null map adds no headers; each entry replaces any earlier request property with the same
     * key.
     */
    private static void applyHeaders(Map<String, String> headers, URLConnection connection)
    {
        if(headers != null)
        {
            Set<String> keys = headers.keySet();
            
            for(String key : keys)
            {
                connection.setRequestProperty(key, headers.get(key));
            }
        }
    }
    
    protected abstract RandomAccessFile openOutput(File dir, String filename, long offset) throws IOException;
    
    protected abstract void onUriResolved(Uri uri, DownloadThreadInfo segment);
    
    protected abstract void onPrepare(DownloadThreadInfo segment);
    
    protected abstract Map<String, String> buildHeaders(DownloadThreadInfo segment);
    
    protected abstract boolean isAlreadyComplete(DownloadThreadInfo segment);

    protected abstract int expectedResponseCode();

    protected abstract String taskName();
    
    @Override
    public final boolean isDownloading() 
    {
        return status == 104;
    }

    @Override
    public final boolean isCompleted() 
    {
        return status == 105;
    }

    @Override
    public final void pause()
    {
        requestedState = 106;
    }

    @Override
    public void run()
    {
        DownloadException exception = null;
        
        // 10 is Android's background thread priority, so downloads yield to foreground work.
        android.os.Process.setThreadPriority(10);
        
        onPrepare(segment);
        
        try
        {
            // Status must be 104 before any owner callback, since the owner treats 104 as still
            // running.
            status = 104;
            
            // A segment the subclass reports as already done skips the network and goes straight
            // to completion.
            if(!isAlreadyComplete(segment))
            {
                URL url = null;
                try 
                {
                    url = new URL(segment.getUri());
                } 
                catch(MalformedURLException e)
                {
                    throw new DownloadException(108, "Bad url.", e);
                }
                
                HttpURLConnection connection = null;
                try 
                {
                    BufferedInputStream in = null;
                    RandomAccessFile file = null;
                    try
                    {
                        connection = (HttpURLConnection) url.openConnection();
                        // 60 s connect and read timeouts; a read that stalls longer fails with an
                        // IOException that ends as code 108.
                        connection.setConnectTimeout(60000);
                        connection.setReadTimeout(60000);
                        connection.setRequestMethod("GET");
                        applyHeaders(buildHeaders(segment), connection);
                        
                        int responseCode = connection.getResponseCode();
                        
                        // Only the code the subclass expects is accepted; any other status fails
                        // with 108.
                        if(responseCode == expectedResponseCode())
                        {
                            try
                            {
                                try
                                {
                                    in = new BufferedInputStream(connection.getInputStream());
                                }
                                catch(IOException e)
                                {
                                    throw new DownloadException(108, "http get inputStream error", e);
                                }
                                
                                try
                                {
                                    // Resumed writes continue where this segment stopped: a
                                    // segment starting at 1000 with 250 bytes finished opens the
                                    // file at 1250.
                                    long offset = segment.getStart() + segment.getFinished();
                                    file = openOutput(info.getDir(), info.getName(), offset);
                                    pump(in, file);
                                }
                                catch(IOException e)
                                {
                                    throw new DownloadException(108, "File error", e);
                                }
                            }
                            finally
                            {
                                // Both closes run even if pump threw, and close errors are only
                                // printed so they don't replace the download's outcome.
                                try
                                {
                                    IoUtils.close(in);
                                }
                                catch(IOException ioException)
                                {
                                    ioException.printStackTrace();
                                }
                                try
                                {
                                    IoUtils.close(file);
                                }
                                catch(IOException ioException)
                                {
                                    ioException.printStackTrace();
                                }
                            }
                        }
                        else
                        {
                            throw new DownloadException(108, "UnSupported response code:" + responseCode);
                        }
                    }
                    catch(ProtocolException e)
                    {
                        throw new DownloadException(108, "Protocol error", e);
                    }
                    catch(IOException e)
                    {
                        throw new DownloadException(108, "IO error", e);
                    }
                    
                }
                finally
                {
                    // disconnect runs on every exit path, including the DownloadException throws
                    // above.
                    if(connection != null)
                    {
                        connection.disconnect();
                    }
                }
            }
            
            // Completion is reported under the owner's lock so that onWorkersCompleted sees this
            // worker's 105 together with its siblings' statuses.
            synchronized(owner)
            {
                status = 105;
                owner.onWorkersCompleted();
                return;
            }
        }
        catch(DownloadException e)
        {
            exception = e;
        }
        
        // Every failure path publishes the segment's final finished count before the owner is
        // told.
        onUriResolved(DownloaderProvider.TASK_URI, segment);
        
        // The status is set before the owner call so the owner's isDownloading scan no longer
        // counts this worker; the last worker to stop triggers the task-level delete, pause or
        // failure. Codes other than these three end the thread with IllegalArgumentException.
        switch(exception.getErrorCode())
        {
            case 107:
            {
                synchronized(owner)
                {
                    status = 107;
                    owner.delete();
                }
            }
            break;
            
            case 106:
            {
                synchronized(owner)
                {
                    status = 106;
                    owner.pause();
                }
            }
            break;
            
            case 108:
            {
                synchronized(owner)
                {
                    status = 108;
                    owner.onWorkerFailed(exception);
                }
            }
            break;

            default:
                throw new IllegalArgumentException("Unknown state");
        } 
    }
}
