/*
 * Routes ESP-type work to two sub-components, a Flags instance and a ChestXray instance, both
 * registered with the parent Check through add. Entity packet events reach the Flags component
 * only when isEnabled passes for the event's user and one string-table entry. On each tick, two
 * other entries are looked up in the decay map, and a component's onTick runs only when its entry
 * exists with a true key. The string table is filled by the static initializer when the class is
 * initialized, before any instance exists.
 */
package xyz.taltefen.horizon.check.u;

import java.util.Map;

import xyz.taltefen.horizon.api.CheckType;
import xyz.taltefen.horizon.check.Check;
import xyz.taltefen.horizon.check.chest.ChestXray;
import xyz.taltefen.horizon.check.chest.Flags;
import xyz.taltefen.horizon.event.Event;
import xyz.taltefen.horizon.event.out.EntityPacketEvent;
import xyz.taltefen.horizon.util.StringDecoder;

public class EspCheck extends Check {

    /**
     * Receives entity packets and, through its own decay entry, ticks as well; the ChestXray
     * component only ever ticks.
     */
    private final Flags packetHandler;
    private final ChestXray tickHandler;

    public EspCheck() {
        super(CheckType.ESP);
        // Assigning inside the add call keeps the field and the registered component the same
        // object.
        add(this.packetHandler = new Flags(this));
        add(this.tickHandler = new ChestXray(this));
    }

    @Override
    public void handleEvent(Event event) {
        if (event instanceof EntityPacketEvent) {
            if (isEnabled(event.getUser(), strings[1])) {
                this.packetHandler.handlePacket((EntityPacketEvent) event);
            }
        }
    }

    @Override
    public void tick(long currentTick) {
        // A missing entry counts as off; the entry's key is read as a Boolean flag, and its value
        // is not used here.
        Map.Entry entry = decay.get(strings[0]);
        if (entry != null && (Boolean) entry.getKey())
            this.tickHandler.onTick(currentTick);
        // Checked independently of the first lookup, so either component can tick without the
        // other.
        entry = decay.get(strings[2]);
        if (entry != null && (Boolean) entry.getKey())
            this.packetHandler.onTick(currentTick);
    }

    private static final String[] strings;

    // Decodes the packed string table: each chunk is XOR-ed with a 7-key cycle,
    // and every chunk after the first is prefixed by its length.
    static {
        String[] decoded = new String[3];
        java.util.Arrays.fill(decoded, "");
        int index = 0;
        String packed = StringDecoder.decryptString("", 1220397790);
        int length = packed.length();
        int chunkLength = 10;
        int position = -1;
        while (true) {
            // Worked trace: the first chunk covers characters 0 to 9, and position then becomes
            // 10. The character at 10 gives the next length, and this increment skips it, so the
            // next chunk starts at 11.
            position++;
            char[] chars = packed.substring(Math.min(position, length), Math.min(position + chunkLength, length)).toCharArray();
            for (int j = 0; j < chars.length; j++) {
                int key;
                switch (j % 7) {
                    case 0:
                        key = 23;
                        break;
                    case 1:
                        key = 76;
                        break;
                    case 2:
                        key = 33;
                        break;
                    case 3:
                        key = 107;
                        break;
                    case 4:
                        key = 57;
                        break;
                    case 5:
                        key = 35;
                        break;
                    default:
                        key = 98;
                        break;
                }
                chars[j] = (char) (chars[j] ^ key);
            }
            decoded[index++] = new String(chars).intern();
            // At most three chunks fit, matching the size of decoded.
            if ((position += chunkLength) >= length) {
                break;
            }
            chunkLength = packed.charAt(position);
        }
        strings = decoded;
    }
}
