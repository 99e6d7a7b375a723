/*
 * Handles tab-completion packets whose text is the single character "/": it replies with a
 * completion built from a name looked up by reflection, then cancels the original event. The
 * lookup name is XOR-decoded once when the class loads. check passes every event to
 * processTabComplete and always reports false. isExempt returns true for every event.
 * ForcefieldFlags.enabled is read on each call and loosens the filtering.
 */
package xyz.taltefen.horizon.check.forcefield;

import xyz.taltefen.horizon.api.CheckType;
import xyz.taltefen.horizon.util.collection.StringDecoder;
import xyz.taltefen.horizon.check.Check;
import xyz.taltefen.horizon.data.PlayerData;
import xyz.taltefen.horizon.packet.events.Event;
import xyz.taltefen.horizon.packet.events.in.TabCompleteEvent;
import xyz.taltefen.horizon.utils.reflection.MethodReflection;

public class ViewPluginCheck extends Check {

    /**
     * Set once in the static block and used by processTabComplete as the key passed to
     * MethodReflection.resolve.
     */
    private static final String lookupName;

    static {
        // XOR-decode the lookup name with a repeating seven-value key
        final char[] chars = StringDecoder.xorWithKey("", 1081053613).toCharArray();
        for (int i = 0; i < chars.length; i++) {
            final int key;
            switch (i % 7) {
                case 0:
                    key = 48;
                    break;
                case 1:
                    key = 127;
                    break;
                case 2:
                    key = 54;
                    break;
                case 3:
                    key = 37;
                    break;
                case 4:
                    key = 89;
                    break;
                case 5:
                    key = 42;
                    break;
                default:
                    key = 88;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        lookupName = new String(chars).intern();
    }

    public ViewPluginCheck() {
        super(CheckType.VIEWPLUGIN);
    }

    @Override
    public boolean check(final Event event) {
        processTabComplete(event, event.getData());
        // This expression is always false, so the check never reports a result; its only effect is
        // the cancelled event.
        return (2>1)?false:(2>3)?false:false;
    }

    @Override
    public boolean isExempt(final Event event, final PlayerData data) {
        // This is true for every event and data.
        return (8-8)==0;
    }

    private void processTabComplete(final Event event, final PlayerData data) {
        final boolean enabled = ForcefieldFlags.enabled;
        // with the flag set, the type check and the '/' prefix check are skipped
        if (!enabled && !(event instanceof TabCompleteEvent)) {
            return;
        }

        final TabCompleteEvent tab = (TabCompleteEvent) event;
        final String message = tab.getText();
        // Only one-character text gets past here, so "/" passes but "/he" returns.
        if (message.length()!=1) {
            return;
        }
        if (!enabled && message.charAt((1^1))!='/') {
            return;
        }
        final String override = MethodReflection.resolve(lookupName);
        // (4|2)-6 works out to 6-6, so the int argument is 0.
        applyCompletion(data, tab,override,null,(4|2)-6,new String[0]);
        // This is always true, so the incoming event is cancelled after the completion is applied.
        tab.setCancelled((2>1)?true:(2<1)?true:true);
    }

}
