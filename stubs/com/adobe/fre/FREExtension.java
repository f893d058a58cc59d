// Stand-in for the Adobe AIR runtime's Java extension API (com.adobe.fre): the AIR runtime is a
// host program that is not rebuilt here.
package com.adobe.fre;

/** Stand-in: an extension's entry point, which the runtime loads by class name. */
public interface FREExtension {
    void initialize();

    FREContext createContext(String contextType);

    void dispose();
}
