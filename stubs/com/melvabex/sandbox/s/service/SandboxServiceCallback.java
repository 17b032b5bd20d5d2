// Stand-in for the sandbox engine's service callback: told when the engine's service is up.
package com.melvabex.sandbox.s.service;

public interface SandboxServiceCallback {

    void onServiceReady();
}
