// Stand-in for the AIR runtime's Java side, not part of the extension: an ActionScript value
// as the runtime passes it, here a string or a number. Reading it as the other type fails.
package com.adobe.fre;

public class FREObject {

    private final Object value;

    private FREObject(Object value) {
        this.value = value;
    }

    public static FREObject newObject(String value) {
        return new FREObject(value);
    }

    public static FREObject newObject(double value) {
        return new FREObject(value);
    }

    public String getAsString() {
        // This throws IllegalStateException, where the public class signals a wrong type with
        // FRETypeMismatchException.
        if (!(value instanceof String)) throw new IllegalStateException("not a string: " + value);
        return (String) value;
    }

    public double getAsDouble() {
        if (!(value instanceof Double)) throw new IllegalStateException("not a number: " + value);
        return (Double) value;
    }
}
