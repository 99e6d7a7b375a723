package xyz.taltefen.horizon.check.movement.model;

// To distinguish the encapsulated constructors.
class ConstructorMarker {
    public static boolean tamperFlag = false;
}
