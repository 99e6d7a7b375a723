/*
 * Keeps one player's Location and a set of movement and status flags, each read and written
 * through plain accessors with no checks between them. Every flag starts false except
 * invulnerable, which starts true. The constructor also touches shared state: it reads
 * CombatData.inCombat and flips it once Event.counter is non-zero. The TimeData constructor raises
 * Event.counter whenever that flag is true, so the order in which these objects are built decides
 * the flag's value.
 */
package xyz.taltefen.horizon.data.data;

import org.bukkit.Location;
import org.bukkit.entity.Player;

import xyz.taltefen.horizon.packet.events.Event;

public class LocationData {

    private boolean blocking = false;
    private boolean climbing = false;
    private boolean dead = false;
    private boolean flying = false;
    private boolean gliding = false;
    private boolean hurt = false;
    private boolean inLava = false;
    private boolean inWater = false;
    /**
     * Starts true, unlike every other flag, so a new instance reports invulnerable until
     * setInvulnerable(false) is called.
     */
    private boolean invulnerable = true;
    private boolean riding = false;
    private boolean sneaking = false;
    private boolean sprinting = false;
    private boolean swimming = false;
    private boolean teleporting = false;
    private boolean jumping = false;
    private boolean wasOnGround = false;
    private boolean flyExempt = false;
    /**
     * Set from the player at construction and afterwards only by setLocation.
     */
    private Location location;
    public static boolean guardTen;

    public void setTeleporting(boolean teleporting) {
        this.teleporting = teleporting;
    }

    public void setGliding(boolean gliding) {
        this.gliding = gliding;
    }

    public void setInvulnerable(boolean invulnerable) {
        this.invulnerable = invulnerable;
    }

    public boolean isBlocking() {
        return blocking;
    }

    public boolean isSprinting() {
        return sprinting;
    }

    public void setHurt(boolean hurt) {
        this.hurt = hurt;
    }

    public void setRiding(boolean riding) {
        this.riding = riding;
    }

    public void setSneaking(boolean sneaking) {
        this.sneaking = sneaking;
    }

    public LocationData(Player player) {
        // The flag is read before anything else, so the toggle below works from its value at
        // entry.
        boolean ok = CombatData.inCombat;
        this.location = player.getLocation();
        // While Event.counter is 0, the constructor only records the location and leaves inCombat
        // as it was; with counter 2 and inCombat false, one instance sets it to true and a second
        // sets it back to false.
        if (Event.counter == 0) {
            return;
        }
        if (ok && guardTen) {
            throw null;
        }
        // Toggles the shared flag once the event counter is non-zero.
        CombatData.inCombat = !ok;
    }

    public void setSwimming(boolean swimming) {
        this.swimming = swimming;
    }

    public boolean isWasOnGround() {
        return wasOnGround;
    }

    public void setBlocking(boolean blocking) {
        this.blocking = blocking;
    }

    public void setClimbing(boolean climbing) {
        this.climbing = climbing;
    }

    public boolean isGliding() {
        return gliding;
    }

    public boolean isInLava() {
        return inLava;
    }

    public boolean isDead() {
        return dead;
    }

    public boolean isClimbing() {
        return climbing;
    }

    public void setDead(boolean dead) {
        this.dead = dead;
    }

    public boolean isSneaking() {
        return sneaking;
    }

    public boolean isFlying() {
        return flying;
    }

    public boolean isInvulnerable() {
        return invulnerable;
    }

    public void setInWater(boolean inWater) {
        this.inWater = inWater;
    }

    public void setLocation(Location location) {
        this.location = location;
    }

    public boolean isTeleporting() {
        return teleporting;
    }

    public boolean isFlyExempt() {
        return flyExempt;
    }

    public boolean isRiding() {
        return riding;
    }

    public boolean isJumping() {
        return jumping;
    }

    public void setJumping(boolean jumping) {
        this.jumping = jumping;
    }

    public boolean isHurt() {
        return hurt;
    }

    public void setSprinting(boolean sprinting) {
        this.sprinting = sprinting;
    }

    public void setInLava(boolean inLava) {
        this.inLava = inLava;
    }

    public Location getLocation() {
        return location;
    }

    public boolean isInWater() {
        return inWater;
    }

    public boolean isSwimming() {
        return swimming;
    }

    /**
     * Holds whatever the caller last stored; nothing here derives it from the current location.
     */
    public void setWasOnGround(boolean wasOnGround) {
        this.wasOnGround = wasOnGround;
    }

    public void setFlying(boolean flying) {
        this.flying = flying;
    }
}
