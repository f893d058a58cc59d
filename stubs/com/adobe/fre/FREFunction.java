// Stand-in for the Adobe AIR runtime's Java extension API (com.adobe.fre): the AIR runtime is a
// host program that is not rebuilt here.
package com.adobe.fre;

/** Stand-in: a function of a context that ActionScript calls by name. */
public interface FREFunction {
    FREObject call(FREContext context, FREObject[] args);
}
