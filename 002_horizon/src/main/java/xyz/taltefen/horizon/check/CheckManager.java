package xyz.taltefen.horizon.check;

import java.util.Iterator;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import xyz.taltefen.horizon.api.CheckType;
import xyz.taltefen.horizon.check.groupa.CheckRegistrarA;
import xyz.taltefen.horizon.check.groupb.CheckRegistrarB;
import xyz.taltefen.horizon.check.groupc.CheckRegistrarC;
import xyz.taltefen.horizon.check.groupd.CheckRegistrarD;
import xyz.taltefen.horizon.check.groupe.CheckRegistrarE;
import xyz.taltefen.horizon.check.grouph.CheckRegistrarH;
import xyz.taltefen.horizon.check.groupi.CheckRegistrarI;
import xyz.taltefen.horizon.check.groupj.CheckRegistrarJ;
import xyz.taltefen.horizon.check.groupk.CheckRegistrarK;
import xyz.taltefen.horizon.check.groupl.CheckRegistrarL;
import xyz.taltefen.horizon.check.groupm.CheckRegistrarM;
import xyz.taltefen.horizon.check.groupn.CheckRegistrarN;
import xyz.taltefen.horizon.check.groupo.CheckRegistrarO;
import xyz.taltefen.horizon.check.groupr.CheckRegistrarR;
import xyz.taltefen.horizon.check.groups.CheckRegistrarS;
import xyz.taltefen.horizon.check.groupt.CheckRegistrarT;
import xyz.taltefen.horizon.check.groupu.CheckRegistrarU;
import xyz.taltefen.horizon.check.groupy.CheckRegistrarY;
import xyz.taltefen.horizon.command.PlayerCommandStrings;
import xyz.taltefen.horizon.event.Event;
import xyz.taltefen.horizon.throwable.CheckException;

public class CheckManager {
    private static Map<CheckType, Check> checks;
    public static boolean guard;
    private static final String[] strings;
    public static int flowFlag;

    static {
        final String[] decoded = new String[2];
        int count = 0;
        final String packed = PlayerCommandStrings.decode("", -1693147039);
        final int length = packed.length();
        // each entry is preceded by a char holding its length; the first entry is 4 chars long
        int chunkLength = 4;
        int offset = -1;
        while (true) {
            offset++;
            final String chunk = packed.substring(offset, offset + chunkLength);
            if (CheckManager.guard) {
                throw null;
            }
            final char[] chars = chunk.toCharArray();
            int index = 0;
            if (CheckManager.guard) {
                throw null;
            }
            for (; chars.length > index; index++) {
                int key;
                switch (index % 7) {
                    case 0: {
                        key = 83;
                        if (CheckManager.guard) {
                            throw null;
                        }
                        break;
                    }
                    case 1: {
                        key = 4;
                        if (CheckManager.guard) {
                            throw null;
                        }
                        break;
                    }
                    case 2: {
                        key = 41;
                        if (CheckManager.guard) {
                            throw null;
                        }
                        break;
                    }
                    case 3: {
                        key = 91;
                        if (CheckManager.guard) {
                            throw null;
                        }
                        break;
                    }
                    case 4: {
                        key = 30;
                        if (CheckManager.guard) {
                            throw null;
                        }
                        break;
                    }
                    case 5: {
                        key = 19;
                        if (CheckManager.guard) {
                            throw null;
                        }
                        break;
                    }
                    default: {
                        key = 15;
                        break;
                    }
                }
                chars[index] = (char) (chars[index] ^ key);
            }
            final String s = new String(chars).intern();
            if (CheckManager.guard) {
                throw null;
            }
            decoded[count++] = s;
            if ((offset += chunkLength) >= length) {
                strings = decoded;
                if (CheckManager.guard) {
                    throw null;
                }
                checks = new ConcurrentHashMap<CheckType, Check>();
                break;
            }
            chunkLength = packed.charAt(offset);
            if (CheckManager.guard) {
                throw null;
            }
        }
    }

    public static Map<CheckType, Check> getChecks() {
        return CheckManager.checks;
    }

    static void registerCheck(final Check check) {
        CheckManager.checks.put(check.getType(), check);
    }

    static void handleEvent(final Event event) {
        final int flag = Check.flowFlag;
        Check check = null;
        try {
            final Iterator<Map.Entry<CheckType, Check>> iterator = CheckManager.checks.entrySet().iterator();
            do {
                if (!iterator.hasNext()) {
                    break;
                }
                check = iterator.next().getValue();
                if (flag != 0) {
                    return;
                }
                if (CheckManager.guard) {
                    throw null;
                }
                // a check whose filter accepts the event data is skipped
                if (check.filter.test(event.getData())) {
                    continue;
                }
                if (CheckManager.guard) {
                    throw null;
                }
                check.execute(event);
            } while (flag == 0);
        }
        catch (final Throwable t) {
            new CheckException(CheckManager.strings[1] + ((check == null) ? CheckManager.strings[0] : check.getType().name()), t).printStackTrace();
            return;
        }
        if (CheckManager.guard) {
            throw null;
        }
    }

    public static void initChecks() {
        CheckManager.checks = new ConcurrentHashMap<CheckType, Check>();
        new CheckRegistrarK();
        new CheckRegistrarJ();
        new CheckRegistrarY();
        new CheckRegistrarD();
        new CheckRegistrarL();
        final int flag = Check.flowFlag;
        new CheckRegistrarT();
        new CheckRegistrarN();
        new CheckRegistrarB();
        new CheckRegistrarE();
        new CheckRegistrarS();
        new CheckRegistrarA();
        new CheckRegistrarI();
        new CheckRegistrarC();
        new CheckRegistrarM();
        new CheckRegistrarR();
        new CheckRegistrarU();
        new CheckRegistrarH();
        new CheckRegistrarO();
        if (flag == 0) {
            return;
        }
        int enabled;
        if (Event.enabled) {
            if (CheckManager.guard) {
                throw null;
            }
            enabled = 0;
            if (CheckManager.guard) {
                throw null;
            }
        } else {
            enabled = 1;
        }
        Event.enabled = enabled != 0;
    }

    public static Check getCheck(final CheckType checkType) {
        return CheckManager.checks.get(checkType);
    }
}
