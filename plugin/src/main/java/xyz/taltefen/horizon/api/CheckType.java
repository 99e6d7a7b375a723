package xyz.taltefen.horizon.api;

/**
 * The kinds of check; a check's configuration section is named after its constant in lower case.
 */
public enum CheckType {
    ANTIKNOCKBACK,
    BADPACKETS,
    CHESTSTEALER,
    ELYTRAFLY,
    ESP,
    FASTBREAK,
    FASTUSE,
    FLY,
    FORCEFIELD,
    FREECAM,
    GHOSTBLOCK,
    HEALTHTAG,
    KILLAURA,
    LIQUIDWALK,
    NOFALL,
    PHASE,
    SCAFFOLD,
    SPEED,
    TIMER,
    TOWER,
    VELOCITY,
    VIEWPLUGIN
}
