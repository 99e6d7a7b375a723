/*
 * Describes a block a user placed, with its location, face and material. Processing it registers a
 * ClientBlock at that location, stamped with the user's current graceTicks and the placed
 * material. A completed dig does the same with air.
 */
package xyz.taltefen.horizon.event.in;

import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.block.BlockFace;

import xyz.taltefen.horizon.event.Event;
import xyz.taltefen.horizon.user.User;
import xyz.taltefen.horizon.util.ClientBlock;

public class BlockPlaceEvent extends Event {

    public static boolean placeFlag = false;

    private Location location;
    private Material material;
    private BlockFace face;

    @Override
    public void process() {
        ClientBlock clientBlock = new ClientBlock(getLocation(), getUser().graceTicks, getMaterial());
        getUser().addClientBlock(clientBlock);
    }

    public BlockPlaceEvent(User user, Location location, BlockFace face, Material material) {
        super(user);
        this.location = location;
        this.face = face;
        this.material = material;
    }

    public Location getLocation() {
        return location;
    }

    public Material getMaterial() {
        return material;
    }

    public BlockFace getFace() {
        return face;
    }
}
