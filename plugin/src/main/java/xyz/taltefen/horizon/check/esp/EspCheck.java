/*
 * Runs the ESP check. Entity packet events for users who pass canCheck go to an EspPacketHandler,
 * and each update drives that handler and a ChestHider tracker when their settings entries are
 * enabled. It also provides two geometry helpers: finding the first solid block along a location's
 * line of sight, and turning a location to face another point. The setting keys used by onEvent
 * and update are decoded from a packed string table at class load.
 */
package xyz.taltefen.horizon.check.esp;

import java.util.Map;

import org.bukkit.Location;
import org.bukkit.block.Block;
import org.bukkit.util.BlockIterator;

import xyz.taltefen.horizon.api.CheckType;
import xyz.taltefen.horizon.check.Check;
import xyz.taltefen.horizon.check.chest.ChestHider;
import xyz.taltefen.horizon.check.chest.EspPacketHandler;
import xyz.taltefen.horizon.event.Event;
import xyz.taltefen.horizon.event.out.EntityPacketEvent;
import xyz.taltefen.horizon.util.collection.StringDecoder;

public class EspCheck extends Check {

    private static final String[] strings;

    // Unpacks the string table: length-prefixed chunks, each XOR-masked with a rotating key.
    static {
        final String[] decoded = new String[3];
        java.util.Arrays.fill(decoded, "");
        int index = 0;
        final String packed = StringDecoder.xorWithKey("", -1464640751);
        final int length = packed.length();
        // The first chunk is 9 characters. Each later length is read from the character after the
        // previous chunk, which the offset++ at the loop top then skips.
        int chunkLength = 9;
        int offset = -1;
        while (true) {
            offset++;
            final char[] chars = packed.substring(Math.min(offset, length), Math.min(offset + chunkLength, length)).toCharArray();
            for (int i = 0; i < chars.length; i++) {
                final int key;
                // The key is chosen by character index modulo 7 from seven fixed values.
                switch (i % 7) {
                    case 0:
                        key = 73;
                        break;
                    case 1:
                        key = 13;
                        break;
                    case 2:
                        key = 41;
                        break;
                    case 3:
                        key = 117;
                        break;
                    case 4:
                        key = 63;
                        break;
                    case 5:
                        key = 76;
                        break;
                    default:
                        key = 94;
                        break;
                }
                chars[i] ^= key;
            }
            decoded[index++] = new String(chars).intern();
            if ((offset += chunkLength) >= length) {
                strings = decoded;
                break;
            }
            chunkLength = packed.charAt(offset);
        }
    }

    private final EspPacketHandler packetHandler;
    private final ChestHider tracker;

    public EspCheck() {
        super(CheckType.ESP, 1f);
        // Both helpers are given this check instance.
        this.packetHandler = new EspPacketHandler(this);
        this.tracker = new ChestHider(this);
    }

    @Override
    public void onEvent(final Event event) {
        if (!(event instanceof EntityPacketEvent)) {
            return;
        }
        // Packet events are forwarded only when canCheck accepts the user under this key.
        if (!canCheck(event.getUser(), strings[1])) {
            return;
        }
        packetHandler.handle((EntityPacketEvent) event);
    }

    @Override
    public void update(final long time) {
        // Tracker.
        final Map.Entry trackerEntry = settings.get(strings[2]);
        // A missing entry counts as disabled. An entry's Boolean key is the on/off flag, and the
        // tracker runs before the packet handler.
        if (trackerEntry != null && (Boolean) trackerEntry.getKey()) {
            tracker.check(time);
        }
        final Map.Entry packetEntry = settings.get(strings[0]);
        if (packetEntry == null || !(Boolean) packetEntry.getKey()) {
            return;
        }
        packetHandler.tick(time);
    }

    /**
     * Walks along the location's facing from a copy with Y clamped into 0 through the world's max
     * height, so the caller's location is untouched. Returns the first block that is not empty,
     * liquid or transparent, or null if none lies in range. For example, Y 300 in a world with max
     * height 256 starts the walk at 256.
     */
    public Block findSolidBlock(final Location location, final int maxDistance) {
        final Location loc = location.clone();
        if (loc.getY() > loc.getWorld().getMaxHeight()) {
            loc.setY(loc.getWorld().getMaxHeight());
        }
        if (loc.getY() <= 0) {
            loc.setY(0);
        }
        for (final BlockIterator iterator = new BlockIterator(loc, 0, maxDistance + (int) ((long) 38097157 ^ 38097156)); iterator.hasNext(); ) {
            final Block block = iterator.next();
            if (block.isEmpty() || block.isLiquid() || block.getType().isTransparent()) {
                continue;
            }
            return block;
        }
        return null;
    }

    /**
     * Mutates and returns self. Pitch comes from atan of vertical over horizontal distance, and
     * yaw from the horizontal direction. A target one block along +Z gives yaw 0, one along +X
     * gives π/2, hence yaw -90, and one straight above gives dY / 0 = +Infinity and pitch -90.
     */
    public Location lookAt(final Location self, final Location to) {
        final double dX = to.getX() - self.getX();
        final double dY = to.getY() - self.getY();
        final double dZ = to.getZ() - self.getZ();
        final double dXZH = Math.sqrt(dX * dX + dZ * dZ);
        double fi1 = Math.atan(dY / dXZH);
        double fi2 = 0.0D;
        if (dX != 0) {
            // Negative dX uses 3π/2 and positive dX uses π/2 before subtracting atan(dZ / dX).
            // This covers the full circle that atan alone cannot.
            fi2 = ((dX < 0) ? 4.71238898038469 : (Math.PI / 2D)) - Math.atan(dZ / dX);
        } else if (dZ < 0) {
            // With dX zero, a target toward -Z gives yaw -180, and any other target keeps yaw 0.
            fi2 = Math.PI;
        }
        self.setYaw((float) Math.toDegrees(-fi2));
        self.setPitch((float) Math.toDegrees(-fi1));
        return self;
    }
}
