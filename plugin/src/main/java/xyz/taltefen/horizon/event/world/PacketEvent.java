/*
 * An event tagged with an integer index. When the class loads, it also fills the shared packets
 * set once. The static block takes two encoded strings from StringDecoder and splits each into
 * chunks whose lengths are stored inline. It XOR-decodes every chunk into one of 18 slots, then
 * copies the slots into an immutable set in a fixed order.
 */
package xyz.taltefen.horizon.event.world;

import com.google.common.collect.ImmutableSet;

import xyz.taltefen.horizon.event.BaseEvent;
import xyz.taltefen.horizon.tracking.PlayerData;
import xyz.taltefen.horizon.util.StringDecoder;

public class PacketEvent extends BaseEvent {
    /**
     * ImmutableSet.of drops duplicates, so the set holds fewer than 18 entries if any decoded
     * strings are equal.
     */
    public static final ImmutableSet<String> packets;
    public static boolean flag;
    private int index;

    public PacketEvent(final PlayerData playerData, final int index) {
        super(playerData);
        this.index = index;
    }

    public int getIndex() {
        return this.index;
    }

    // Decodes two length-prefixed string tables, then builds the set from the decoded entries
    static {
        // The decoded chunks are stored in decoding order, and index counts how many are stored. A
        // nineteenth chunk would throw ArrayIndexOutOfBoundsException.
        final String[] strings = new String[18];
        java.util.Arrays.fill(strings, "");
        int index = 0;
        String object;
        // slot is the length of the current source and the first chunk is 22 chars long. position
        // starts at -1, so the first increment points at index 0.
        int slot = (object = StringDecoder.decryptString("", 155580045)).length();
        int chunkLength = 22;
        int position = -1;
        decode:
        while (true) {
            position++;
            // Math.min clamps both ends to slot, so a length running past the end gives a shorter
            // or empty chunk instead of an exception.
            String output = object.substring(Math.min(position, slot), Math.min(position + chunkLength, slot));
            // type -1 sends chunks of the first source to the default branch below. The steps
            // after the switch set it to 0 for the second source.
            int type = -1;
            if (flag) {
                throw null;
            }
            do {
                final int mode = type;
                final char[] chars = output.toCharArray();
                int index2 = 0;
                if (flag) {
                    throw null;
                }
                while (chars.length > index2) {
                    final char c1 = chars[index2];
                    int key;
                    // Each char is XORed with a key chosen by its index modulo 7, so the keys
                    // repeat every seven chars and restart with each chunk.
                    switch (index2 % 7) {
                        case 0: {
                            key = 0x3a;
                            if (flag) {
                                throw null;
                            }
                            break;
                        }
                        case 1: {
                            key = 0x4d;
                            if (flag) {
                                throw null;
                            }
                            break;
                        }
                        case 2: {
                            key = 0x17;
                            if (flag) {
                                throw null;
                            }
                            break;
                        }
                        case 3: {
                            key = 0x51;
                            if (flag) {
                                throw null;
                            }
                            break;
                        }
                        case 4: {
                            key = 0x39;
                            if (flag) {
                                throw null;
                            }
                            break;
                        }
                        case 5: {
                            key = 0x49;
                            if (flag) {
                                throw null;
                            }
                            break;
                        }
                        default: {
                            key = 0x20;
                            break;
                        }
                    }
                    chars[index2] = (char) (c1 ^ key);
                    ++index2;
                }
                final String s = new String(chars).intern();
                switch (mode) {
                    case 0: {
                        strings[index++] = s;
                        // After a chunk is stored, position jumps past it and the char there
                        // becomes the next length. For example, a chunk at 0 of length 20 moves
                        // position to 20 and reads char 20, and the increment below then skips
                        // that length char.
                        if ((position += chunkLength) < slot) {
                            chunkLength = object.charAt(position);
                            if (flag) {
                                throw null;
                            }
                            break;
                        }
                        if (flag) {
                            throw null;
                        }
                        // When the second source is used up, the slots are gathered in this fixed
                        // index order, not in decoding order. Six go as separate arguments and
                        // twelve as the varargs array, covering all 18.
                        final String string = strings[17];
                        final String string2 = strings[3];
                        final String string3 = strings[0];
                        final String string4 = strings[14];
                        final String string5 = strings[16];
                        final String string6 = strings[4];
                        final String[] array3 = new String[12];
                        array3[0] = strings[1];
                        array3[1] = strings[6];
                        array3[2] = strings[11];
                        array3[3] = strings[15];
                        array3[4] = strings[7];
                        array3[5] = strings[9];
                        array3[6] = strings[5];
                        array3[7] = strings[10];
                        array3[8] = strings[12];
                        array3[9] = strings[13];
                        array3[10] = strings[2];
                        array3[11] = strings[8];
                        packets = ImmutableSet.of(string, string2, string3, string4, string5, string6, array3);
                        break decode;
                    }
                    default: {
                        strings[index++] = s;
                        // While the first source still has chunks, this reads the next length and
                        // restarts the outer loop, which resets type to -1.
                        if ((position += chunkLength) < slot) {
                            chunkLength = object.charAt(position);
                            if (flag) {
                                throw null;
                            }
                            continue decode;
                        }
                        // At the end of the first source, the second is loaded with a first length
                        // of 20. Leaving the switch then reads that chunk and sets type to 0.
                        slot = (object = StringDecoder.decryptString("", -1644502137)).length();
                        chunkLength = 20;
                        position = -1;
                        break;
                    }
                }
                position++;
                output = object.substring(Math.min(position, slot), Math.min(position + chunkLength, slot));
                type = 0;
            } while (!flag);
            throw null;
        }
    }
}
