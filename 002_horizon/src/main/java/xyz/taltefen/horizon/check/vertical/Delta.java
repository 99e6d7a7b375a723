package xyz.taltefen.horizon.check.vertical;

class Delta {

    final EventBuffer owner;

    public static boolean tampered;

    double delta;

    Delta(EventBuffer owner, double next, double last) {
        this.owner = owner;
        this.delta = last - next;
    }

}
