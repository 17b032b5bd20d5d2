package com.ixtatec.assistant;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

import org.junit.runners.model.FrameworkMethod;
import org.junit.runners.model.InitializationError;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.internal.bytecode.Sandbox;

/**
 * Robolectric creates the Application anew for every test inside one class loader, while a real
 * process starts it once. FusionAds refuses a second init, so its one-time guard is cleared first.
 */
public class BoxTestRunner extends RobolectricTestRunner {

    public BoxTestRunner(Class<?> testClass) throws InitializationError {
        super(testClass);
    }

    @Override
    protected void beforeTest(Sandbox sandbox, FrameworkMethod method, Method bootstrappedMethod) throws Throwable {
        Field appContext = sandbox.bootstrappedClass(FusionAdsManager.class).getDeclaredField("appContext");
        appContext.setAccessible(true);
        appContext.set(null, null);
        super.beforeTest(sandbox, method, bootstrappedMethod);
    }
}
