package xyz.taltefen.horizon.throwable;

/**
 * An unchecked Error subclass that carries only a message.
 */
public class PluginInternalError extends Error {
	public static boolean checkFlag20 = false;

	public PluginInternalError(String message) {
		super(message);
	}
}
