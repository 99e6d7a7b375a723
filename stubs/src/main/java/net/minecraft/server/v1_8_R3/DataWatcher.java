// Stand-in for the Minecraft server v1_8_R3 (not the real server): only the members Horizon calls.
package net.minecraft.server.v1_8_R3;

public class DataWatcher {
    /** One watched value of an entity: its type, its index a() and its value b(). */
    public static class WatchableObject {
        private final int type;
        private final int index;
        private final Object value;

        public WatchableObject(int type, int index, Object value) {
            this.type = type;
            this.index = index;
            this.value = value;
        }

        public int a() {
            return index;
        }

        public Object b() {
            return value;
        }

        public int c() {
            return type;
        }
    }
}
