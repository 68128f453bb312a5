// Stand-in for the AIR runtime's Java side, not part of the extension: the runtime loads the
// class that the extension descriptor names as its initializer and calls it through this type.
package com.adobe.fre;

public interface FREExtension {

    void initialize();

    FREContext createContext(String contextType);

    void dispose();
}
