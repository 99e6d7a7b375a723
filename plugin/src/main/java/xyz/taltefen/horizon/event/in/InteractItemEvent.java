/*
 * A per-user event holding an item and whether its use starts or is released. v1_8_R3 makes
 * START_USE_ITEM from a block-place packet with face 255 and RELEASE_USE_ITEM from the dig type it
 * maps to 6.
 */
package xyz.taltefen.horizon.event.in;

import org.bukkit.inventory.ItemStack;

import xyz.taltefen.horizon.event.Event;
import xyz.taltefen.horizon.user.User;

/**
 * The user starting or releasing the use of the held item (eating, drawing a bow, blocking).
 */
public class InteractItemEvent extends Event {

    private final ItemStack item;
    private final InteractType interactType;

    /**
     * item can be null. On the START_USE_ITEM path, v1_8_R3 passes the packet's item before its
     * null check.
     */
    public InteractItemEvent(User user, ItemStack item, InteractType interactType) {
        super(user);
        this.item = item;
        this.interactType = interactType;
    }

    public ItemStack getItem() {
        return item;
    }

    public InteractType getInteractType() {
        return interactType;
    }

    public enum InteractType {
        START_USE_ITEM, RELEASE_USE_ITEM;

        private static boolean flowMarker, flowState;

        public static boolean hasFlowMarker() {
            return flowMarker;
        }

        public static boolean hasFlowState() {
            return flowState;
        }
    }
}
