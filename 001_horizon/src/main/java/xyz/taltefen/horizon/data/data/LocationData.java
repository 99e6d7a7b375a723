/*
 * Holds a snapshot of a player's movement state: a set of boolean flags plus a stored Location,
 * all read and written through plain accessors with no checks or logic between them.
 */
package xyz.taltefen.horizon.data.data;

import org.bukkit.Location;
import org.bukkit.entity.Player;

import xyz.taltefen.horizon.packet.events.Event;

public class LocationData {
    
    /**
     * The flags are independent: no setter touches another, so setting swimming or flying leaves
     * onGround as it was, and callers keep combinations consistent themselves.
     */
    private boolean onGround;
    private boolean sprinting;
    private boolean hasCollisionFlag;
    private boolean inWater;
    private boolean inLava;
    private boolean sneaking;
    private boolean teleporting;
    private boolean invulnerable;
    private boolean hasVelocity;
    private boolean flying;
    private boolean swimming;
    private boolean gliding;
    private boolean dead;
    private boolean riding;
    /**
     * Starts as whatever Player.getLocation returned at construction and changes only through
     * setLocation; getLocation hands back this same stored reference.
     */
    private Location location;
    public static boolean debug;
    
    /**
     * Every flag begins false except onGround, which begins true, so a fresh snapshot reads as a
     * grounded player doing nothing else; the player itself is read once here and not kept.
     */
    public LocationData(final Player pl) {
        this.swimming = false;
        this.riding = false;
        this.gliding = false;
        this.inWater = false;
        this.sneaking = false;
        this.flying = false;
        this.teleporting = false;
        this.hasCollisionFlag = false;
        this.inLava = false;
        this.onGround = true;
        this.sprinting = false;
        this.invulnerable = false;
        this.hasVelocity = false;
        this.dead = false;
        this.location = pl.getLocation();
        // When Event.a is nonzero, each new instance increments the shared static
        // TimeData.counter; while that counter is nonzero, TimeTick.tick stops clamping at zero
        // and TimeData's constructor increments Event.a in turn.
        if (Event.a != 0) {
            TimeData.counter++;
        }
    }
    
    public void setFlying(final boolean flying) {
        this.flying = flying;
    }
    
    public void setInWater(final boolean inWater) {
        this.inWater = inWater;
    }
    
    public boolean isFlying() {
        return this.flying;
    }
    
    public void setHasCollisionFlag(final boolean hasCollision) {
        this.hasCollisionFlag = hasCollision;
    }
    
    public boolean isHasVelocity() {
        return this.hasVelocity;
    }
    
    public void setSwimming(final boolean swimming) {
        this.swimming = swimming;
    }
    
    public void setInLava(final boolean inLava) {
        this.inLava = inLava;
    }
    
    public Location getLocation() {
        return this.location;
    }
    
    public boolean isInWater() {
        return this.inWater;
    }
    
    public boolean isRiding() {
        return this.riding;
    }
    
    public boolean isInLava() {
        return this.inLava;
    }
    
    public boolean isTeleporting() {
        return this.teleporting;
    }
    
    public void setGliding(final boolean gliding) {
        this.gliding = gliding;
    }
    
    public void setDead(final boolean dead) {
        this.dead = dead;
    }
    
    public void setHasVelocity(final boolean hasVelocity) {
        this.hasVelocity = hasVelocity;
    }
    
    public void setOnGround(final boolean onGround) {
        this.onGround = onGround;
    }
    
    public void setSprinting(final boolean sprinting) {
        this.sprinting = sprinting;
    }
    
    public boolean isSwimming() {
        return this.swimming;
    }
    
    public boolean isOnGround() {
        return this.onGround;
    }
    
    public void setTeleporting(final boolean teleporting) {
        this.teleporting = teleporting;
    }
    
    public void setSneaking(final boolean sneaking) {
        this.sneaking = sneaking;
    }
    
    public boolean isDead() {
        return this.dead;
    }
    
    public boolean isHasCollisionFlag() {
        return this.hasCollisionFlag;
    }
    
    /**
     * Stores the given reference as is with no null check, so a null passed here is what
     * getLocation later returns.
     */
    public void setLocation(final Location location) {
        this.location = location;
    }
    
    public boolean isSprinting() {
        return this.sprinting;
    }
    
    public boolean isGliding() {
        return this.gliding;
    }
    
    public boolean isSneaking() {
        return this.sneaking;
    }
    
    public void setInvulnerable(final boolean invulnerable) {
        this.invulnerable = invulnerable;
    }
    
    public boolean isInvulnerable() {
        return this.invulnerable;
    }
    
    public void setRiding(final boolean riding) {
        this.riding = riding;
    }
}
