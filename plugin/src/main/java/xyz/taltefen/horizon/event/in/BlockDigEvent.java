package xyz.taltefen.horizon.event.in;

import org.bukkit.Material;
import org.bukkit.block.Block;
import org.bukkit.inventory.ItemStack;

import xyz.taltefen.horizon.event.Event;
import xyz.taltefen.horizon.user.User;
import xyz.taltefen.horizon.util.ClientBlock;

public class BlockDigEvent extends Event {

    public static boolean digFlag = false;

    // An obfuscator flag: it starts with the value that lets SpeedCheck run as written (set).
    private static String flowToken = "";

    public static String getFlowToken() {
        return flowToken;
    }

    public static void setFlowToken(String flowToken) {
        BlockDigEvent.flowToken = flowToken;
    }

    private Block block;
    private ItemStack item;
    private DigType digType;

    public Block getBlock() {
        return block;
    }

    public ItemStack getItem() {
        return item;
    }

    @Override
    public void process() {
        // A completed dig records the block's location as air on the client side. It
        // is stamped with the user's current graceTicks.
        if (digType != DigType.COMPLETE) {
            return;
        }
        ClientBlock clientBlock = new ClientBlock(getBlock().getLocation(), getUser().graceTicks, Material.AIR);
        getUser().addClientBlock(clientBlock);
    }

    public DigType getDigType() {
        return digType;
    }

    public BlockDigEvent(User user, Block block, ItemStack item, DigType digType) {
        super(user);
        this.block = block;
        this.item = item;
        this.digType = digType;
    }

    public enum DigType {
        START, ABORT, COMPLETE
    }
}
