// Stand-in for the AIR runtime's Java side, not part of the extension: a function that the
// runtime calls when ActionScript calls the name that the context maps to it.
package com.adobe.fre;

public interface FREFunction {

    FREObject call(FREContext context, FREObject[] args);
}
