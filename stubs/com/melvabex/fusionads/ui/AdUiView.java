// Stand-in for the FusionAds SDK core: the type of the full-screen ad UI a page shows.
package com.melvabex.fusionads.ui;

public interface AdUiView {
}
