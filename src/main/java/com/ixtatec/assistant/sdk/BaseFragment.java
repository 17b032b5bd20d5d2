/*
 * Empty base fragment on the framework Fragment class, adding no behaviour.
 */
package com.ixtatec.assistant.sdk;

public class BaseFragment extends android.app.Fragment {

}
