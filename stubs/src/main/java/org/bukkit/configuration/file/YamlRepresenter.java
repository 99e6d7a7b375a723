// Stand-in for the Bukkit API (not the real server): only the members Horizon calls.
package org.bukkit.configuration.file;

import org.bukkit.configuration.MemorySection;
import org.yaml.snakeyaml.DumperOptions;
import org.yaml.snakeyaml.nodes.Tag;
import org.yaml.snakeyaml.representer.Representer;

/** Writes a configuration section as a YAML mapping of its values. */
public class YamlRepresenter extends Representer {
    public YamlRepresenter() {
        super(new DumperOptions());
        this.multiRepresenters.put(MemorySection.class,
                data -> representMapping(Tag.MAP, ((MemorySection) data).getValues(false), DumperOptions.FlowStyle.AUTO));
    }
}
