/*
 * Abstract base for loaders that return a number of ads for a placement.
 */
package com.ixtatec.assistant.ad.common;

import java.util.List;

public abstract class AdLoader {

   public abstract List<IAd> loadAds(String  placeId,int num,long  incr);

}
