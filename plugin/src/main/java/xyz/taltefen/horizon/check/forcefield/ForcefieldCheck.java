/*
 * Runs a bait check: on a HitEvent a Bot is created for the player, spawned on the sync thread
 * three blocks above them, then moved and animated on a timer, and an AttackNullEntityEvent aimed
 * at that bot's entity id punishes the player. Per-player state lives in four tables keyed by
 * UUID: bots holds the live bot, spawning marks players whose bot is queued, hitTimes keeps the
 * last time the bot was struck, and lastCheckTimes keeps the last HitEvent. checkEvent sends each
 * event to checkHit, while tick drives bot motion every toTicks(2) ticks and bot appearance every
 * toTicks(40) ticks. removePlayer, a PositionEvent, or a player who has left or become exempt
 * during tick clears that player's entries. Config keys, the permission prefix and the punish
 * reason come from a four-entry string table unpacked in the static initializer and decoded on
 * demand by decrypt.
 */
package xyz.taltefen.horizon.check.forcefield;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Random;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import org.bukkit.Bukkit;
import org.bukkit.GameMode;
import org.bukkit.entity.Player;

import xyz.taltefen.horizon.api.CheckType;
import xyz.taltefen.horizon.bot.Bot;
import xyz.taltefen.horizon.bot.Movement;
import xyz.taltefen.horizon.util.collection.StringDecoder;
import xyz.taltefen.horizon.bungee.packet.converter.Converter;
import xyz.taltefen.horizon.check.Check;
import xyz.taltefen.horizon.data.PlayerData;
import xyz.taltefen.horizon.data.data.MovementData;
import xyz.taltefen.horizon.packet.events.Event;
import xyz.taltefen.horizon.packet.events.in.AttackNullEntityEvent;
import xyz.taltefen.horizon.packet.events.in.HitEvent;
import xyz.taltefen.horizon.packet.events.out.PositionEvent;
import xyz.taltefen.horizon.thread.SyncThread;
import xyz.taltefen.horizon.utils.ServerStatus;

/**
 * Registers as CheckType.FORCEFIELD with the Check base class, and keeps every bot it creates in
 * its own maps rather than in PlayerData.
 */
public class ForcefieldCheck extends Check {
    /**
     * Four entries written by the static initializer and read only by decrypt, which indexes them
     * with the value it derives from its id and salt.
     */
    private static final String[] encodedStrings;
    /**
     * Lazy cache parallel to encodedStrings: a slot stays null until decrypt first decodes that
     * index, and every later call returns the cached string.
     */
    private static final String[] decodedStrings;
    /**
     * ConcurrentHashMap because tick removes entries while iterating entrySet, and its weakly
     * consistent iterators do not throw ConcurrentModificationException the way a HashMap iterator
     * would.
     */
    private Map<UUID, Bot> bots;
    /**
     * Wall-clock millis of the last AttackNullEntityEvent that matched the player's bot; tick
     * makes the bot circle while this is under 300 ms old.
     */
    private Map<UUID, Long> hitTimes;
    /**
     * Wall-clock millis of the player's last HitEvent; tick hides the bot once this is more than
     * 5000 ms old.
     */
    private Map<UUID, Long> lastCheckTimes;
    /**
     * Players whose Bot was created and handed to SyncThread but may not yet be in bots, so a
     * second HitEvent in that gap does not create another bot; spawnBot does not clear it, only
     * the removal paths do.
     */
    private Set<UUID> spawning;

    // Unpacks the two encoded blobs into the string table; each segment is prefixed by its length
    static {
        // One slot per decoded segment, and count is never checked against the length, so the two
        // blobs together must hold at most four segments or the write below throws
        // ArrayIndexOutOfBoundsException; the fill keeps any unreached slot non-null.
        String[] strings = new String[4];
        java.util.Arrays.fill(strings, "");
        int count = 0;
        // The first blob is the source of the segments; `position` walks it and `segmentLength`
        // says how many chars the current segment has.
        String packed = StringDecoder.xorWithKey("", 1718243653);
        int packedLength = packed.length();
        // Only the first segment of the first blob has a fixed length; every later length is read
        // from the char that follows the previous segment.
        int segmentLength = 15;
        // Starts at -1 because the loop increments before reading: the first pass reads [0, 15),
        // position then becomes 15, the char at 15 gives length L, and the next pass increments to
        // 16 and reads [16, 16 + L), so each length char is skipped.
        int position = -1;
        boolean secondBlob = false;
        while (true) {
            position++;
            // Both substring bounds are clamped to the blob length, so a segment that would run
            // past the end is cut short instead of throwing StringIndexOutOfBoundsException.
            char[] chars = packed.substring(Math.min(position, packedLength), Math.min(position + segmentLength, packedLength)).toCharArray();
            int i = 0;
            while (i < chars.length) {
                int key;
                // The XOR key cycles with period 7 over the index inside the segment, restarting
                // at each segment: i = 0 and i = 7 both use 65, and i = 9 uses 46.
                switch (i % 7) {
                    case 0:
                        key = 65;
                        break;
                    case 1:
                        key = 80;
                        break;
                    case 2:
                        key = 46;
                        break;
                    case 3:
                        key = 89;
                        break;
                    case 4:
                        key = 93;
                        break;
                    case 5:
                        key = 112;
                        break;
                    default:
                        key = 69;
                        break;
                }
                // XOR with the same key at the same index is its own inverse, so this one step
                // undoes the packing.
                chars[i] = (char) (chars[i] ^ key);
                i++;
            }
            // Segments are stored in the order they are read, first blob before second, so their
            // table index is fixed by that order.
            strings[count++] = new String(chars).intern();
            // Moves past the segment to the char holding the next segment's length.
            position += segmentLength;
            if (position < packedLength) {
                // The char's numeric value becomes the next length, and continue goes back to the
                // increment, which steps past this length char.
                segmentLength = packed.charAt(position);
                continue;
            }
            // The blob is exhausted: the first time this loads the second blob, and the second
            // time it ends the loop.
            if (secondBlob) {
                break;
            }
            // Resets position to -1 and the first length to 3, so the second blob is walked
            // exactly like the first, starting at index 0.
            secondBlob = true;
            packed = StringDecoder.xorWithKey("", 1662592658);
            packedLength = packed.length();
            segmentLength = 3;
            position = -1;
        }
        // Only after both blobs are unpacked does the table become visible to decrypt.
        encodedStrings = strings;
        decodedStrings = new String[4];
    }

    /**
     * Static helper so the lambda queued in tick captures just the bot.
     */
    private static void followBot(final Bot bot) {
        Movement.FOLLOW.apply(bot);
    }

    /**
     * Every event goes through checkHit with its own PlayerData; the boolean result is true only
     * when an attack on the bot was punished.
     */
    @Override
    public boolean checkEvent(final Event event) {
        return this.checkHit(event, event.getPlayerData());
    }

    /**
     * bots is concurrent, while the other three collections are plain HashMap and HashSet.
     */
    public ForcefieldCheck() {
        super(CheckType.FORCEFIELD);
        this.bots = new ConcurrentHashMap<UUID, Bot>();
        this.hitTimes = new HashMap<UUID, Long>();
        this.lastCheckTimes = new HashMap<UUID, Long>();
        this.spawning = new HashSet<UUID>();
    }

    /**
     * Destroys the bot before dropping it, then clears the other three tables; removing a key that
     * is absent is a no-op, so this works for players who never triggered a bot.
     */
    @Override
    public void removePlayer(final UUID uuid) {
        if (this.bots.containsKey(uuid)) {
            this.bots.get(uuid).destroy();
        }
        this.bots.remove(uuid);
        this.hitTimes.remove(uuid);
        this.lastCheckTimes.remove(uuid);
        this.spawning.remove(uuid);
    }

    /**
     * Cancelled events are refused, so checkHit only sees events that are still live.
     */
    @Override
    public boolean canCheck(final Event event, final PlayerData data) {
        return !event.isCancelled();
    }

    /**
     * Runs on each tick and does work on two schedules: every toTicks(2) ticks it prunes players
     * and moves bots, and every toTicks(40) ticks it randomises bot posture and visibility.
     */
    @Override
    public void tick(final long tick) {
        // One salt shared by both decrypt calls in this method; decrypt combines it with each
        // call's id and seed.
        final int salt = -2029993297 ^ -2029993815;
        // Runs the frequent pass only on ticks that are a multiple of toTicks(2), while the check
        // is enabled and its config flag is true, with the flag treated as true when the key is
        // absent.
        if (tick % ServerStatus.Status.toTicks(2) == 0L && this.isEnabled()
                && this.getConfig().getBoolean(MovementData.key(decrypt(-973757846 ^ -973740194,
                -1320793788 ^ -1320788745, salt)), true)) {
            // Iterates the concurrent map directly, which is why removals inside the loop are
            // allowed.
            for (final Map.Entry<UUID, Bot> entry : this.bots.entrySet()) {
                final UUID uuid = entry.getKey();
                final Player player = Bukkit.getPlayer(uuid);
                final Bot bot = entry.getValue();
                // A player who has gone offline or can no longer be found loses their timing and
                // spawning entries.
                if (player == null || !player.isOnline()) {
                    this.bots.remove(uuid);
                    this.hitTimes.remove(uuid);
                    this.lastCheckTimes.remove(uuid);
                    this.spawning.remove(uuid);
                } else {
                    // The permission node is the decoded prefix followed by the check type's enum
                    // name.
                    final String permission = Converter.convert(decrypt(-2028702719 ^ -2028719818,
                            712789800 ^ 712776608, salt)) + this.getType().name();
                    // `|` binds tighter than `||`, so this reads as hasPermission OR (spectator |
                    // creative); both game-mode calls are always evaluated, and the result is true
                    // for either mode.
                    if (player.hasPermission(permission)
                            || player.getGameMode().equals(GameMode.SPECTATOR)
                            | player.getGameMode().equals(GameMode.CREATIVE)) {
                        // An exempt player's bot is destroyed and dropped, and continue skips the
                        // movement and animation below for it.
                        this.bots.remove(uuid);
                        this.hitTimes.remove(uuid);
                        bot.destroy();
                        this.spawning.remove(uuid);
                        continue;
                    }
                }
                // Movement is only chosen while bot.frozen is clear.
                if (!bot.frozen) {
                    // Circle around the player for a short while after the bot was hit
                    if (this.hitTimes.containsKey(uuid)
                            && System.currentTimeMillis() - this.hitTimes.get(uuid) < 300L) {
                        // CIRCLE is applied directly on the tick thread during the 300 ms window,
                        // for example for a hit at 1000 ms and a tick at 1250 ms; at 1300 ms the
                        // difference is no longer under 300, so FOLLOW is queued instead.
                        Movement.CIRCLE.apply(bot);
                    } else {
                        // FOLLOW goes through SyncThread instead of being applied inline as CIRCLE
                        // is.
                        SyncThread.execute(() -> followBot(bot));
                    }
                }
                // nextInt(100) yields 0 to 99 and only 51 to 99 pass, so the bot animates on 49 of
                // every 100 passes on average.
                if (new Random().nextInt(100) > 50) {
                    bot.animate();
                }
            }
        }
        // The inverse of the slow schedule's condition: return unless the tick is a multiple of
        // toTicks(40), the check is enabled and the second config flag is true or absent.
        if (tick % ServerStatus.Status.toTicks(40) != 0L || !this.isEnabled()
                || !this.getConfig().getBoolean(MovementData.key(decrypt(-743392170 ^ -743376542,
                -152399588 ^ -152402769, salt)), true)) {
            return;
        }
        // Runs over every bot still in the map, including those left after the frequent pass
        // pruned players on this same tick.
        for (final Map.Entry<UUID, Bot> entry : this.bots.entrySet()) {
            final UUID uuid = entry.getKey();
            final Bot bot = entry.getValue();
            // Each bot swings on about half of the slow passes.
            if (new Random().nextBoolean()) {
                bot.swing();
            }
            // A fair coin picks exactly one of sprinting or sneaking, and the other flag is
            // cleared first so the bot is never left with both set.
            if (new Random().nextBoolean()) {
                bot.setSneaking(false);
                bot.setSprinting(true);
            } else {
                bot.setSprinting(false);
                bot.setSneaking(true);
            }
            // Called after the posture flags are set, so move() runs with this pass's sprint or
            // sneak state.
            bot.move();
            // Hide the bot when the player has not attacked anything for a while
            if (this.lastCheckTimes.containsKey(uuid)
                    && System.currentTimeMillis() - this.lastCheckTimes.get(uuid) > 5000L) {
                // Hiding sets invisibility and hides the bot, and the else branch reverses both,
                // so the two states stay paired.
                bot.setInvisible(true);
                bot.hide();
            } else {
                bot.setInvisible(false);
                bot.show();
            }
        }
    }

    /**
     * Handles three event kinds: HitEvent may start a bot and stamps lastCheckTimes,
     * AttackNullEntityEvent on the bot's id punishes, and PositionEvent tears the bot down; any
     * other event returns false untouched.
     */
    private boolean checkHit(final Event event, final PlayerData playerData) {
        // Salt for the decrypt calls in this method; it differs from tick's, and each call site's
        // id and seed are paired with it.
        final int salt = 1287826771 ^ 1287823404;
        if (event instanceof HitEvent) {
            final Player player = playerData.getPlayer();
            // Same precedence as in tick: the final `|` joins only the two game-mode tests, so a
            // spectator or creative player, a disabled check or a false config flag all return
            // before any bot or timestamp is touched.
            if (!this.isEnabled()
                    || !this.getConfig().getBoolean(MovementData.key(decrypt(1658656705 ^ 1658674574,
                    261149984 ^ -261149994, salt)), true)
                    || player.getGameMode().equals(GameMode.SPECTATOR)
                    | player.getGameMode().equals(GameMode.CREATIVE)) {
                return false;
            }
            final UUID uniqueId = player.getUniqueId();
            // Create a bot only if none is live and none is queued; without the spawning check,
            // HitEvents arriving before spawnBot runs would each create a bot.
            if (!this.bots.containsKey(uniqueId) && !this.spawning.contains(uniqueId)) {
                // Bot.create may return null, in which case nothing is queued or marked, and the
                // next HitEvent tries again.
                final Bot bot = Bot.create(player);
                if (bot != null) {
                    // Marks the player before queueing, so the guard above already holds for the
                    // next event even if spawnBot has not run.
                    this.spawning.add(uniqueId);
                    // Spawning runs on SyncThread; until it finishes the bot is not in bots, so
                    // attacks on its id cannot match yet.
                    SyncThread.execute(() -> spawnBot(bot, player, uniqueId));
                }
            }
            // Stamped on every HitEvent that passes the guard, whether or not a bot was just
            // queued, and this keeps an existing bot visible in tick.
            this.lastCheckTimes.put(uniqueId, System.currentTimeMillis());
            // A HitEvent never flags the player by itself.
            return false;
        }
        if (event instanceof AttackNullEntityEvent) {
            final AttackNullEntityEvent attackNullEntityEvent = (AttackNullEntityEvent) event;
            final UUID uniqueId = playerData.getPlayer().getUniqueId();
            // With no live bot there is nothing to compare against, so the event is ignored.
            if (!this.bots.containsKey(uniqueId)) {
                return false;
            }
            final Bot bot = this.bots.get(uniqueId);
            // Only an attack whose entity id equals the bot's entity id counts; attacks on any
            // other id are ignored.
            if (attackNullEntityEvent.getEntityId() != bot.getEntityId()) {
                return false;
            }
            // Stamps the hit so the next frequent tick passes keep circling for 300 ms.
            this.hitTimes.put(uniqueId, System.currentTimeMillis());
            if (!bot.frozen) {
                // Starts circling at once instead of waiting for the next tick, unless the bot is
                // frozen.
                Movement.CIRCLE.apply(bot);
            }
            // The method reference binds this bot now, so the queued swing acts on it even if the
            // map entry changes before it runs.
            SyncThread.execute(bot::swing);
            // The punish reason is decoded from the string table and passed through
            // Converter.convert, like the permission prefix in tick.
            final String reason = Converter.convert(decrypt(-1627412581 ^ -1627394601,
                    -32261367 ^ -32255776, salt));
            // Hands the event and reason to the base class punish with no extra data and an empty
            // string array.
            this.punish(playerData, attackNullEntityEvent, reason, null, 2, new String[0]);
            // True is returned only on this path, after a punish.
            return true;
        }
        // A PositionEvent from the outbound event package clears all four tables for the player
        // and destroys any live bot, so the next HitEvent starts the cycle again.
        if (event instanceof PositionEvent) {
            final UUID uniqueId = playerData.getPlayer().getUniqueId();
            if (this.bots.containsKey(uniqueId)) {
                this.bots.get(uniqueId).destroy();
            }
            this.bots.remove(uniqueId);
            this.hitTimes.remove(uniqueId);
            this.lastCheckTimes.remove(uniqueId);
            this.spawning.remove(uniqueId);
        }
        return false;
    }

    /**
     * Runs on SyncThread after checkHit queued it; it places the bot and then publishes it to
     * bots.
     */
    private void spawnBot(final Bot bot, final Player player, final UUID uuid) {
        // Location.add changes the Location it is called on, so it is applied to a clone; the bot
        // starts 3 blocks above the player's position.
        bot.teleport(player.getLocation().clone().add(0.0, 3.0, 0.0));
        Movement.FOLLOW.apply(bot);
        // Stored only after it is placed and set to FOLLOW, so tick and AttackNullEntityEvent
        // never see a bot that has not been positioned.
        this.bots.put(uuid, bot);
        // Shown last, once the bot is positioned and registered.
        bot.show();
    }

    // Decrypts an entry of the string table on first use and caches it
    private static String decrypt(final int id, final int seed, final int salt) {
        // The table index comes from id XOR salt XOR 18225, keeping the low 16 bits; each call
        // site's constants must land it on 0 to 3, or the array access throws
        // ArrayIndexOutOfBoundsException.
        final int index = (id ^ salt ^ 18225) & 0xFFFF;
        // Decodes at most once per index on the normal path; afterwards the cached string is
        // returned without touching encodedStrings.
        if (decodedStrings[index] == null) {
            final char[] chars = encodedStrings[index].toCharArray();
            int key;
            // The base key is picked by the low 8 bits of the entry's first char, giving 256
            // choices, and each case's key is computed as the XOR of two constants.
            switch (chars[0] & 255) {
                case 0:
                    key = 196631087 ^ 196631281;
                    break;
                case 1:
                    key = 245160916 ^ 245160756;
                    break;
                case 2:
                    key = 453497898 ^ 453497996;
                    break;
                case 3:
                    key = 339460737 ^ 339460650;
                    break;
                case 4:
                    key = -804638337 ^ -804638283;
                    break;
                case 5:
                    key = 437593491 ^ 437593418;
                    break;
                case 6:
                    key = 510832448 ^ 510832388;
                    break;
                case 7:
                    key = -1880299615 ^ -1880299643;
                    break;
                case 8:
                    key = 1991664010 ^ 1991663881;
                    break;
                case 9:
                    key = -14868476 ^ -14868225;
                    break;
                case 10:
                    key = 651257942 ^ 651257867;
                    break;
                case 11:
                    key = 1574653735 ^ 1574653827;
                    break;
                case 12:
                    key = -915977095 ^ -915977103;
                    break;
                case 13:
                    key = 254180773 ^ 254180757;
                    break;
                case 14:
                    key = 1151923246 ^ 1151923455;
                    break;
                case 15:
                    key = 1016354233 ^ 1016354124;
                    break;
                case 16:
                    key = -348042435 ^ -348042294;
                    break;
                case 17:
                    key = -806814871 ^ -806814806;
                    break;
                case 18:
                    key = -1124675169 ^ -1124675115;
                    break;
                case 19:
                    key = 900571499 ^ 900571549;
                    break;
                case 20:
                    key = 1948914428 ^ 1948914389;
                    break;
                case 21:
                    key = 1057732332 ^ 1057732249;
                    break;
                case 22:
                    key = -1258371695 ^ -1258371790;
                    break;
                case 23:
                    key = 1578906664 ^ 1578906729;
                    break;
                case 24:
                    key = -1284216771 ^ -1284216772;
                    break;
                case 25:
                    key = 1613662214 ^ 1613662338;
                    break;
                case 26:
                    key = -1041950774 ^ -1041950950;
                    break;
                case 27:
                    key = 2120815210 ^ 2120815344;
                    break;
                case 28:
                    key = 1622025329 ^ 1622025385;
                    break;
                case 29:
                    key = 39491109 ^ 39491237;
                    break;
                case 30:
                    key = 350575868 ^ 350575737;
                    break;
                case 31:
                    key = -817230504 ^ -817230403;
                    break;
                case 32:
                    key = 655254579 ^ 655254582;
                    break;
                case 33:
                    key = 1407330259 ^ 1407330169;
                    break;
                case 34:
                    key = -1197930703 ^ -1197930721;
                    break;
                case 35:
                    key = -889467632 ^ -889467460;
                    break;
                case 36:
                    key = 911740586 ^ 911740565;
                    break;
                case 37:
                    key = -711354035 ^ -711353992;
                    break;
                case 38:
                    key = -1922728426 ^ -1922728225;
                    break;
                case 39:
                    key = 1849529205 ^ 1849529295;
                    break;
                case 40:
                    key = 1986062546 ^ 1986062435;
                    break;
                case 41:
                    key = 445301433 ^ 445301415;
                    break;
                case 42:
                    key = 1565767352 ^ 1565767307;
                    break;
                case 43:
                    key = -1340927382 ^ -1340927234;
                    break;
                case 44:
                    key = -21225139 ^ -21225180;
                    break;
                case 45:
                    key = 2095845799 ^ 2095845749;
                    break;
                case 46:
                    key = 2005680092 ^ 2005680110;
                    break;
                case 47:
                    key = -1399929558 ^ -1399929397;
                    break;
                case 48:
                    key = 1139090317 ^ 1139090277;
                    break;
                case 49:
                    key = -1765885726 ^ -1765885933;
                    break;
                case 50:
                    key = -1612842771 ^ -1612842968;
                    break;
                case 51:
                    key = 786269172 ^ 786269172;
                    break;
                case 52:
                    key = 1025369761 ^ 1025369635;
                    break;
                case 53:
                    key = -576694875 ^ -576694820;
                    break;
                case 54:
                    key = 534850100 ^ 534850150;
                    break;
                case 55:
                    key = -257951017 ^ -257951115;
                    break;
                case 56:
                    key = -1437894322 ^ -1437894187;
                    break;
                case 57:
                    key = -1715975487 ^ -1715975623;
                    break;
                case 58:
                    key = 970864663 ^ 970864694;
                    break;
                case 59:
                    key = -691803426 ^ -691803441;
                    break;
                case 60:
                    key = -1781826935 ^ -1781826956;
                    break;
                case 61:
                    key = -880664024 ^ -880663970;
                    break;
                case 62:
                    key = 493234720 ^ 493234830;
                    break;
                case 63:
                    key = -853011293 ^ -853011239;
                    break;
                case 64:
                    key = 796729462 ^ 796729558;
                    break;
                case 65:
                    key = 2292302 ^ 2292469;
                    break;
                case 66:
                    key = -1777131885 ^ -1777131821;
                    break;
                case 67:
                    key = -291753909 ^ -291753804;
                    break;
                case 68:
                    key = 1992953999 ^ 1992953946;
                    break;
                case 69:
                    key = 739034100 ^ 739033902;
                    break;
                case 70:
                    key = 1723844769 ^ 1723844651;
                    break;
                case 71:
                    key = -1600762121 ^ -1600762130;
                    break;
                case 72:
                    key = -896694320 ^ -896694330;
                    break;
                case 73:
                    key = -585207448 ^ -585207507;
                    break;
                case 74:
                    key = -1931520046 ^ -1931520063;
                    break;
                case 75:
                    key = -940555806 ^ -940555953;
                    break;
                case 76:
                    key = 623431166 ^ 623431041;
                    break;
                case 77:
                    key = -716911058 ^ -716910916;
                    break;
                case 78:
                    key = -1758582957 ^ -1758582842;
                    break;
                case 79:
                    key = -1877460341 ^ -1877460284;
                    break;
                case 80:
                    key = 1592080154 ^ 1592080315;
                    break;
                case 81:
                    key = 1957507381 ^ 1957507447;
                    break;
                case 82:
                    key = 1283192593 ^ 1283192658;
                    break;
                case 83:
                    key = 1645597880 ^ 1645597877;
                    break;
                case 84:
                    key = -744900590 ^ -744900493;
                    break;
                case 85:
                    key = 492795199 ^ 492795223;
                    break;
                case 86:
                    key = -1761222084 ^ -1761222090;
                    break;
                case 87:
                    key = -1251472129 ^ -1251472152;
                    break;
                case 88:
                    key = 854974900 ^ 854974733;
                    break;
                case 89:
                    key = -1253794579 ^ -1253794754;
                    break;
                case 90:
                    key = -80461873 ^ -80462036;
                    break;
                case 91:
                    key = 1851891277 ^ 1851891361;
                    break;
                case 92:
                    key = 1971218211 ^ 1971218240;
                    break;
                case 93:
                    key = -1373491623 ^ -1373491675;
                    break;
                case 94:
                    key = 1831195922 ^ 1831196031;
                    break;
                case 95:
                    key = -2066839512 ^ -2066839395;
                    break;
                case 96:
                    key = -236451695 ^ -236451688;
                    break;
                case 97:
                    key = -128641198 ^ -128641041;
                    break;
                case 98:
                    key = 77995884 ^ 77996019;
                    break;
                case 99:
                    key = -2076134373 ^ -2076134237;
                    break;
                case 100:
                    key = 233937517 ^ 233937436;
                    break;
                case 101:
                    key = 1918532973 ^ 1918532955;
                    break;
                case 102:
                    key = 719578350 ^ 719578293;
                    break;
                case 103:
                    key = -12266847 ^ -12266927;
                    break;
                case 104:
                    key = 996920054 ^ 996920049;
                    break;
                case 105:
                    key = -1641055144 ^ -1641055149;
                    break;
                case 106:
                    key = 2040576219 ^ 2040576246;
                    break;
                case 107:
                    key = -874143266 ^ -874143470;
                    break;
                case 108:
                    key = 1378130447 ^ 1378130566;
                    break;
                case 109:
                    key = -86447296 ^ -86447149;
                    break;
                case 110:
                    key = -151557270 ^ -151557160;
                    break;
                case 111:
                    key = 1083963114 ^ 1083963130;
                    break;
                case 112:
                    key = 1813398718 ^ 1813398716;
                    break;
                case 113:
                    key = 2147110360 ^ 2147110149;
                    break;
                case 114:
                    key = -1087023579 ^ -1087023609;
                    break;
                case 115:
                    key = 1715100531 ^ 1715100513;
                    break;
                case 116:
                    key = -780909359 ^ -780909387;
                    break;
                case 117:
                    key = -482128049 ^ -482127966;
                    break;
                case 118:
                    key = -1356458799 ^ -1356458858;
                    break;
                case 119:
                    key = -2062362109 ^ -2062362087;
                    break;
                case 120:
                    key = -1128379984 ^ -1128379960;
                    break;
                case 121:
                    key = -1256999874 ^ -1256999786;
                    break;
                case 122:
                    key = 1562434015 ^ 1562433935;
                    break;
                case 123:
                    key = 357685236 ^ 357685114;
                    break;
                case 124:
                    key = 620134027 ^ 620133898;
                    break;
                case 125:
                    key = -1224877167 ^ -1224877193;
                    break;
                case 126:
                    key = -1626353856 ^ -1626353698;
                    break;
                case 127:
                    key = -1264930021 ^ -1264929835;
                    break;
                case 128:
                    key = 120349273 ^ 120349330;
                    break;
                case 129:
                    key = 1914163015 ^ 1914163116;
                    break;
                case 130:
                    key = -1990731177 ^ -1990731110;
                    break;
                case 131:
                    key = -1482648766 ^ -1482648648;
                    break;
                case 132:
                    key = -1325404484 ^ -1325404431;
                    break;
                case 133:
                    key = -448150136 ^ -448150062;
                    break;
                case 134:
                    key = 2074792802 ^ 2074792868;
                    break;
                case 135:
                    key = 1345464359 ^ 1345464435;
                    break;
                case 136:
                    key = -1093596052 ^ -1093595989;
                    break;
                case 137:
                    key = 76240362 ^ 76240262;
                    break;
                case 138:
                    key = 1754781852 ^ 1754781904;
                    break;
                case 139:
                    key = 543848038 ^ 543848051;
                    break;
                case 140:
                    key = -1003074444 ^ -1003074523;
                    break;
                case 141:
                    key = -106377710 ^ -106377686;
                    break;
                case 142:
                    key = -1514690725 ^ -1514690797;
                    break;
                case 143:
                    key = 1411132664 ^ 1411132494;
                    break;
                case 144:
                    key = -689921877 ^ -689921989;
                    break;
                case 145:
                    key = -1353551457 ^ -1353551485;
                    break;
                case 146:
                    key = 1865580516 ^ 1865580442;
                    break;
                case 147:
                    key = 80936595 ^ 80936584;
                    break;
                case 148:
                    key = 160781682 ^ 160781754;
                    break;
                case 149:
                    key = -1291553149 ^ -1291553153;
                    break;
                case 150:
                    key = 187223790 ^ 187223601;
                    break;
                case 151:
                    key = -459371815 ^ -459371954;
                    break;
                case 152:
                    key = 377769799 ^ 377769729;
                    break;
                case 153:
                    key = -11659582 ^ -11659662;
                    break;
                case 154:
                    key = 1339629326 ^ 1339629489;
                    break;
                case 155:
                    key = -1196504572 ^ -1196504494;
                    break;
                case 156:
                    key = 519862986 ^ 519862944;
                    break;
                case 157:
                    key = -1717723630 ^ -1717723402;
                    break;
                case 158:
                    key = 603909969 ^ 603909932;
                    break;
                case 159:
                    key = -690230982 ^ -690231039;
                    break;
                case 160:
                    key = -1982212924 ^ -1982213075;
                    break;
                case 161:
                    key = -196505541 ^ -196505399;
                    break;
                case 162:
                    key = -15726909 ^ -15727013;
                    break;
                case 163:
                    key = -1756255588 ^ -1756255743;
                    break;
                case 164:
                    key = 1901506675 ^ 1901506561;
                    break;
                case 165:
                    key = 202366849 ^ 202366908;
                    break;
                case 166:
                    key = 573737036 ^ 573736967;
                    break;
                case 167:
                    key = -2108461646 ^ -2108461810;
                    break;
                case 168:
                    key = -1870473122 ^ -1870472967;
                    break;
                case 169:
                    key = -1159130615 ^ -1159130434;
                    break;
                case 170:
                    key = -127307171 ^ -127307135;
                    break;
                case 171:
                    key = 2080598973 ^ 2080598935;
                    break;
                case 172:
                    key = -1534896936 ^ -1534897109;
                    break;
                case 173:
                    key = 1722825939 ^ 1722825824;
                    break;
                case 174:
                    key = -1750280047 ^ -1750280014;
                    break;
                case 175:
                    key = 1418647779 ^ 1418647686;
                    break;
                case 176:
                    key = -1080170356 ^ -1080170265;
                    break;
                case 177:
                    key = 706321306 ^ 706321400;
                    break;
                case 178:
                    key = 445116236 ^ 445116323;
                    break;
                case 179:
                    key = 1313591622 ^ 1313591567;
                    break;
                case 180:
                    key = -466999820 ^ -466999854;
                    break;
                case 181:
                    key = 713506687 ^ 713506729;
                    break;
                case 182:
                    key = -2253046 ^ -2252974;
                    break;
                case 183:
                    key = 125892043 ^ 125891911;
                    break;
                case 184:
                    key = 2022783851 ^ 2022783862;
                    break;
                case 185:
                    key = 783305611 ^ 783305580;
                    break;
                case 186:
                    key = -1470735878 ^ -1470735936;
                    break;
                case 187:
                    key = -1759158799 ^ -1759158826;
                    break;
                case 188:
                    key = 1281211593 ^ 1281211460;
                    break;
                case 189:
                    key = 1896134980 ^ 1896134975;
                    break;
                case 190:
                    key = -866158904 ^ -866158920;
                    break;
                case 191:
                    key = -1427901826 ^ -1427901761;
                    break;
                case 192:
                    key = 550310830 ^ 550310682;
                    break;
                case 193:
                    key = 702927203 ^ 702927261;
                    break;
                case 194:
                    key = -740189949 ^ -740189786;
                    break;
                case 195:
                    key = 1652684091 ^ 1652684180;
                    break;
                case 196:
                    key = 1205235116 ^ 1205235064;
                    break;
                case 197:
                    key = 249136964 ^ 249137004;
                    break;
                case 198:
                    key = -1458995798 ^ -1458995715;
                    break;
                case 199:
                    key = 1124690691 ^ 1124690842;
                    break;
                case 200:
                    key = 871129166 ^ 871129207;
                    break;
                case 201:
                    key = 353731416 ^ 353731428;
                    break;
                case 202:
                    key = -1054055940 ^ -1054056069;
                    break;
                case 203:
                    key = 2038409097 ^ 2038409210;
                    break;
                case 204:
                    key = -1715004986 ^ -1715005023;
                    break;
                case 205:
                    key = 1428271492 ^ 1428271470;
                    break;
                case 206:
                    key = -360317214 ^ -360317406;
                    break;
                case 207:
                    key = 886202195 ^ 886202118;
                    break;
                case 208:
                    key = 1133573784 ^ 1133573651;
                    break;
                case 209:
                    key = 1669364841 ^ 1669364812;
                    break;
                case 210:
                    key = -1938244471 ^ -1938244409;
                    break;
                case 211:
                    key = -1420901328 ^ -1420901215;
                    break;
                case 212:
                    key = -836812217 ^ -836812263;
                    break;
                case 213:
                    key = -1178256169 ^ -1178256177;
                    break;
                case 214:
                    key = -2099449976 ^ -2099449988;
                    break;
                case 215:
                    key = -1876370438 ^ -1876370534;
                    break;
                case 216:
                    key = -320616631 ^ -320616635;
                    break;
                case 217:
                    key = -357620317 ^ -357620225;
                    break;
                case 218:
                    key = 903389898 ^ 903389900;
                    break;
                case 219:
                    key = 872616819 ^ 872616787;
                    break;
                case 220:
                    key = -1915830989 ^ -1915830972;
                    break;
                case 221:
                    key = -433669168 ^ -433669255;
                    break;
                case 222:
                    key = -567723964 ^ -567723915;
                    break;
                case 223:
                    key = 1471040491 ^ 1471040469;
                    break;
                case 224:
                    key = -301079339 ^ -301079333;
                    break;
                case 225:
                    key = 395453097 ^ 395453030;
                    break;
                case 226:
                    key = -591696088 ^ -591696085;
                    break;
                case 227:
                    key = 610057710 ^ 610057514;
                    break;
                case 228:
                    key = -1397142558 ^ -1397142757;
                    break;
                case 229:
                    key = -654713022 ^ -654712970;
                    break;
                case 230:
                    key = -1409695525 ^ -1409695504;
                    break;
                case 231:
                    key = 1900023750 ^ 1900023712;
                    break;
                case 232:
                    key = -1315490515 ^ -1315490389;
                    break;
                case 233:
                    key = 1409638650 ^ 1409638502;
                    break;
                case 234:
                    key = 315585385 ^ 315585458;
                    break;
                case 235:
                    key = 516416898 ^ 516416853;
                    break;
                case 236:
                    key = 1891841231 ^ 1891841037;
                    break;
                case 237:
                    key = 1106556765 ^ 1106556754;
                    break;
                case 238:
                    key = -1700794303 ^ -1700794283;
                    break;
                case 239:
                    key = 678808693 ^ 678808826;
                    break;
                case 240:
                    key = -1065669909 ^ -1065669905;
                    break;
                case 241:
                    key = 33894488 ^ 33894444;
                    break;
                case 242:
                    key = 540423938 ^ 540423982;
                    break;
                case 243:
                    key = 796321559 ^ 796321614;
                    break;
                case 244:
                    key = -2030544996 ^ -2030545021;
                    break;
                case 245:
                    key = 716075928 ^ 716075951;
                    break;
                case 246:
                    key = -1881204454 ^ -1881204407;
                    break;
                case 247:
                    key = 1467897700 ^ 1467897611;
                    break;
                case 248:
                    key = -349520115 ^ -349519901;
                    break;
                case 249:
                    key = -1711628926 ^ -1711628996;
                    break;
                case 250:
                    key = -866777101 ^ -866777187;
                    break;
                case 251:
                    key = 1304827645 ^ 1304827423;
                    break;
                case 252:
                    key = 665946323 ^ 665946252;
                    break;
                case 253:
                    key = 1646625008 ^ 1646624870;
                    break;
                case 254:
                    key = -833595127 ^ -833595007;
                    break;
                // `& 255` bounds the switch value to 0 to 255 and cases 0 to 254 are listed, so
                // only 255 reaches the default.
                default:
                    key = -1813065804 ^ -1813065829;
                    break;
            }
            // seed XOR salt supplies two starting bytes: the low byte seeds the key for even
            // positions, and the next byte seeds the key for odd positions.
            final int mixed = seed ^ salt;
            // Subtraction modulo 256 by one correction: a low byte of 10 with a key of 30 gives
            // -20, which becomes 236.
            int evenKey = (mixed & 255) - key;
            if (evenKey < 0) {
                evenKey += 256;
            }
            // The `& 0xFFFF` then `>>> 8` isolates bits 8 to 15, so this is the second byte,
            // corrected the same way as evenKey.
            int oddKey = ((mixed & 0xFFFF) >>> 8) - key;
            if (oddKey < 0) {
                oddKey += 256;
            }
            // Even and odd positions form two independent key chains, so each decoded char depends
            // on every earlier char of the same parity.
            for (int i = 0; i < chars.length; i++) {
                if (i % 2 == 0) {
                    // The char is replaced by its decoded value before the key update, so the
                    // chain feeds on the decoded text.
                    chars[i] = (char) (chars[i] ^ evenKey);
                    // Rotates the 8-bit key right by 3, then mixes in the decoded char: a key of 1
                    // rotates to 32 (1 >>> 3 is 0, 1 << 5 is 32), and `& 255` drops the bits
                    // shifted above bit 7.
                    evenKey = ((evenKey >>> 3 | evenKey << 5) ^ chars[i]) & 255;
                } else {
                    chars[i] = (char) (chars[i] ^ oddKey);
                    // Same rotate-and-mix step as the even chain, kept separately for odd
                    // positions.
                    oddKey = ((oddKey >>> 3 | oddKey << 5) ^ chars[i]) & 255;
                }
            }
            // Caches the interned result in the slot that the next call with the same index will
            // read.
            decodedStrings[index] = new String(chars).intern();
        }
        return decodedStrings[index];
    }
}
