/*
 * Examines incoming packets for a no-fall pattern and, when every condition holds, records a flag.
 * ____32 passes the event to checkNoFall together with the PlayerData from pkt.____28(). ____34
 * decides whether the check applies at all: it is skipped within 300 ms after data.____39() and
 * while the player is inside a vehicle. checkNoFall goes on only past a chain of early exits, and
 * it returns true just after calling ____25.
 */
package xyz.taltefen.horizon.check.x;

import org.bukkit.Location;

import xyz.taltefen.horizon.api.CheckType;
import xyz.taltefen.horizon.util.collection.StringDecoder;
import xyz.taltefen.horizon.check.Check;
import xyz.taltefen.horizon.data.PlayerData;
import xyz.taltefen.horizon.nms.NMS;
import xyz.taltefen.horizon.packet.converter.Converter;
import xyz.taltefen.horizon.packet.events.Event;
import xyz.taltefen.horizon.packet.events.in.MoveEvent;
import xyz.taltefen.horizon.utils.BlockUtil;

public class NoFallCheck extends Check {
    public NoFallCheck() {
        super(CheckType.NOFALL);
    }

    @Override
    public boolean ____32(Event pkt) {
        return checkNoFall(pkt, pkt.____28());
    }

    @Override
    public boolean ____34(Event pkt, PlayerData data) {
        // skip the check within 300 ms of the tracked timestamp and while riding a vehicle
        if (data.____31().______19().____26() <= data.____39() + 300) return false;
        return !data.____44().isInsideVehicle();
    }

    private boolean checkNoFall(Event pkt, PlayerData data) {
        // Only a MoveEvent carries the positions and the vertical value read below, so any other
        // event ends the check with false.
        if (!(pkt instanceof MoveEvent)) return false;
        final MoveEvent move = (MoveEvent) pkt;
        if (BlockUtil.____28(move.________21(), move.________18(), true, 0.02)) return false;
        if (!move._______26()) return false;
        // NaN also ends the check here
        if (!(move.________18() < -0.2)) return false;
        // Cloning keeps setY from changing the Location held by the event. The copy has the X and
        // Z of ____32() and the Y of ________21(), and it is probed with an offset of -1.0.
        final Location location = move.____32().clone();
        location.setY(move.________21().getY());
        if (BlockUtil.____28(location, -1.0, false, 0.02)) return false;
        NMS.____29().____35(move.____31());
        // The flag goes ahead only when ____26 returns true for this check's ____33() with the
        // arguments 2 and 1000L.
        if (!data.____42().____26(____33(), 2, 1000L)) return false;
        // Passes 2 and an empty flag array, and the true returned next reports that this event was
        // flagged.
        ____25(data, null, Converter.____26(key), null, 2, new String[0]);
        return true;
    }

    private static final String key;

    static {
        char[] chars = StringDecoder.xorWithKey("", 1091534724).toCharArray();
        int index = 0;
        // each char is XORed with a mask chosen by its position modulo 7
        while (index < chars.length) {
            int mask;
            switch (index % 7) {
                case 0:
                    mask = 74;
                    break;
                case 1:
                    mask = 83;
                    break;
                case 2:
                    mask = 124;
                    break;
                case 3:
                    mask = 88;
                    break;
                case 4:
                    mask = 74;
                    break;
                case 5:
                    mask = 29;
                    break;
                default:
                    mask = 65;
                    break;
            }
            chars[index] = (char) (chars[index] ^ mask);
            index++;
        }
        key = new String(chars).intern();
    }
}
