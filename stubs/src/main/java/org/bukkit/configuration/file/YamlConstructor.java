// Stand-in for the Bukkit API (not the real server): only the members Horizon calls.
package org.bukkit.configuration.file;

import org.yaml.snakeyaml.LoaderOptions;
import org.yaml.snakeyaml.constructor.SafeConstructor;

/** Builds plain Java values (maps, lists, scalars) from YAML, as the server's constructor does. */
public class YamlConstructor extends SafeConstructor {
    public YamlConstructor() {
        super(new LoaderOptions());
    }
}
