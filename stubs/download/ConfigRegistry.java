// Stand-in for a download library's configuration registry (its internals exist in no served artifact).
package download;

public final class ConfigRegistry {
    public static final ConfigHolder instance = new ConfigHolder();
}
