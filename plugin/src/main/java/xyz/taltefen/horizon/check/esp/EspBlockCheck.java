/*
 * Handles ESP checking for each user by sending outgoing entity packet events to an
 * EntityVisibility helper, but only while the user's action named by decodedStrings[1] is enabled.
 * Each tick it runs a ChestScanner and the visibility helper, each gated by its own action flag.
 * Per-player visibility state is cleared by UUID. Two geometry helpers aim a location at a target
 * and ray-cast to the first solid block.
 */
package xyz.taltefen.horizon.check.esp;

import java.util.Iterator;
import java.util.Map;
import java.util.UUID;

import org.bukkit.Bukkit;
import org.bukkit.Location;
import org.bukkit.block.Block;
import org.bukkit.util.BlockIterator;

import xyz.taltefen.horizon.api.CheckType;
import xyz.taltefen.horizon.check.Check;
import xyz.taltefen.horizon.check.chest.ChestScanner;
import xyz.taltefen.horizon.check.chest.EntityVisibility;
import xyz.taltefen.horizon.event.Event;
import xyz.taltefen.horizon.event.out.EntityPacketEvent;
import xyz.taltefen.horizon.util.collection.StringDecoder;

public class EspBlockCheck extends Check {

    /**
     * Action names used as keys: index 1 gates packet handling, and indexes 0 and 2 gate the two
     * tick tasks.
     */
    private static final String[] decodedStrings;

    static {
        // The packed string holds length-prefixed parts, each xor-masked by its position
        final String[] array = new String[3];
        java.util.Arrays.fill(array, "");
        int length = 0;
        final String packed = StringDecoder.xorWithKey("", 1766064555);
        final int packedLength = packed.length();
        // The first part is 10 chars long. After each part, the char at the new position gives the
        // next part's length, and the leading ++position skips that char.
        int partLength = 10;
        int position = -1;
        while (true) {
            ++position;
            // Math.min clamps both ends, so a packed string shorter than expected gives an empty
            // part instead of throwing.
            final char[] charArray = packed.substring(Math.min(position, packedLength), Math.min(position + partLength, packedLength)).toCharArray();
            for (int n = 0; n < charArray.length; ++n) {
                int key;
                switch (n % 7) {
                    case 0:
                        key = 115;
                        break;
                    case 1:
                        key = 72;
                        break;
                    case 2:
                        key = 16;
                        break;
                    case 3:
                        key = 119;
                        break;
                    case 4:
                        key = 43;
                        break;
                    case 5:
                        key = 73;
                        break;
                    default:
                        key = 80;
                        break;
                }
                // The mask depends only on the char's index within its part, cycling every 7
                // chars.
                charArray[n] = (char) (charArray[n] ^ (18 ^ key));
            }
            array[length++] = new String(charArray).intern();
            // Decoding stops as soon as the read position reaches or passes the end of the packed
            // string.
            if ((position += partLength) >= packedLength) {
                break;
            }
            partLength = packed.charAt(position);
        }
        decodedStrings = array;
    }

    private final EntityVisibility packetListener;
    private final ChestScanner delayTimer;

    public EspBlockCheck() {
        super(CheckType.ESP, 1.0F);
        this.packetListener = new EntityVisibility(this);
        this.delayTimer = new ChestScanner(this);
    }

    @Override
    public void handle(final Event event) {
        if (!(event instanceof EntityPacketEvent) || !this.isActionEnabled(event.getUser(), decodedStrings[1])) {
            return;
        }
        this.packetListener.onEntityPacket((EntityPacketEvent) event);
    }

    @Override
    public void onUuid(final UUID uuid) {
        // Bukkit.getPlayer returns null for a player who is not online.
        this.packetListener.clearPlayer(Bukkit.getPlayer(uuid));
    }

    @Override
    public void onTickDelay(final long tick) {
        // A missing entry counts as disabled. Otherwise the Boolean key is the on/off flag.
        final Map.Entry<Boolean, ?> entry = this.actions.get(decodedStrings[0]);
        if (entry != null && entry.getKey()) {
            this.delayTimer.tick(tick);
        }
        final Map.Entry<Boolean, ?> entry2 = this.actions.get(decodedStrings[2]);
        if (entry2 != null && entry2.getKey()) {
            this.packetListener.onTick(tick);
        }
    }

    /**
     * Turns the given location so that it faces the target and returns it.
     */
    public Location lookAt(final Location location, final Location target) {
        double dx = target.getX() - location.getX();
        double dy = target.getY() - location.getY();
        double dz = target.getZ() - location.getZ();
        // Pitch is the elevation angle, vertical offset over horizontal distance. For example,
        // dy=1 with a horizontal distance of 1 gives π/4.
        double atan = Math.atan(dy / Math.sqrt(dx * dx + dz * dz));
        double yaw = 0.0;
        if (dx != 0.0) {
            // Worked example: dx=1, dz=0 gives yaw π/2, stored as -90°, which faces +X. With dx=0,
            // a negative dz gives π (faces -Z) and a positive dz leaves 0 (faces +Z).
            yaw = (dx < 0.0 ? 4.71238898038469 : 1.5707963267948966) - Math.atan(dz / dx);
        } else if (dz < 0.0) {
            yaw = 3.141592653589793;
        }
        // Both angles are negated to match Minecraft's yaw and pitch signs, so a target above
        // gives a negative, upward pitch.
        location.setYaw((float) Math.toDegrees(-yaw));
        location.setPitch((float) Math.toDegrees(-atan));
        return location;
    }

    public Block raycastBlock(Location clone, final int range) {
        try {
            // Works on a copy, so the caller's location is never moved.
            clone = clone.clone();
            // Clamps Y into 0..maxHeight before building the BlockIterator.
            if (clone.getY() > clone.getWorld().getMaxHeight()) {
                clone.setY(clone.getWorld().getMaxHeight());
            }
            if (clone.getY() < 0.0) {
                clone.setY(0.0);
            }
            final Iterator<Block> iterator = new BlockIterator(clone, 0.0, range + 1);
            while (iterator.hasNext()) {
                final Block block = iterator.next();
                // Skips air, liquids and transparent blocks, and returns the first block that is
                // none of these.
                if (!block.isEmpty()) {
                    final boolean empty = block.isLiquid();
                    if (!empty && !block.getType().isTransparent()) {
                        return block;
                    }
                }
            }
        }
        catch (Exception e) {
            // Any failure during the walk gives null, the same result as finding no block.
            return null;
        }
        return null;
    }
}
