package xyz.taltefen.horizon;

// The kinds of request that Client sends to the proxy; the key goes in front of the data.
public enum MessageType {
    KICK_PLAYER,
    NOTIFICATION;

    public String getKey() {
        return name();
    }
}
