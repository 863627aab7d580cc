package com.adobe.fre;

/**
 * Stand-in for the Adobe AIR runtime: the class an extension gives AIR to load.
 */
public interface FREExtension {

    FREContext createContext(String contextType);

    void dispose();

    void initialize();
}
