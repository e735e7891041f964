/*
 * Holds the C2D_MESSAGE permission string, scoped to the app's package.
 */
package hk.lanrofen.clearcache;

public final class Manifest { 
    public static final class permission { 
        public static final String C2D_MESSAGE="hk.lanrofen.clearcache.permission.C2D_MESSAGE"; 
    } 
}
