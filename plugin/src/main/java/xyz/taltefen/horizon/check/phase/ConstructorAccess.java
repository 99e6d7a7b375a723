package xyz.taltefen.horizon.check.phase;

// Marker type for the package-level constructors of LinearFunction and LinearTerms.
class ConstructorAccess {
    public static boolean tamperFlag;
}
