/*
 * Holds only a private static instance reference, which clearInstance resets to null.
 */
package com.tornetro.futurepay.state;

public class SingletonHolder {

    private static SingletonHolder ourInstance;

    public static void clearInstance() {
        ourInstance = null;
    }


}
