// Stand-in for the Minecraft server v1_8_R3 (not the real server): only the members Horizon calls.
package net.minecraft.server.v1_8_R3;

public class MinecraftServer {
    private static final MinecraftServer SERVER = new MinecraftServer();

    public final double[] recentTps = {20D, 20D, 20D};

    public static MinecraftServer getServer() {
        return SERVER;
    }
}
