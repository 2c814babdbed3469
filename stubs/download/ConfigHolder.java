// Stand-in for a download library's shared configuration holder (its internals exist in no served
// artifact): the app reads its shared value and registered instance and uses neither further.
package download;

public final class ConfigHolder {
    public static Object shared = new Object();
}
