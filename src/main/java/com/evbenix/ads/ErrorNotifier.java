/*
 * Delivers a load error to the loader's listener on the main thread, and skips it if release has
 * already cleared the listener.
 */
package com.evbenix.ads;

final class ErrorNotifier implements Runnable {
    private AdLoader2 loader;
    private AdException error;

    ErrorNotifier(AdLoader2 loader, AdException e) {
        this.loader = loader;
        this.error = e;
    }

    @Override
    public void run() {
        if (loader.listener != null) {
            loader.listener.onError(error);
        }
    }
}
