package com.ixtatec.assistant;

/**
 * Outcome of a sign-in started through AuthFacade (the code also calls it LoginCallback):
 * onStart when the server request begins, then onResult or onError on the main thread.
 */
public interface AuthCallback {
    void onStart();

    void onResult(String accountName, int idType, String token);

    void onError(String msg);
}
