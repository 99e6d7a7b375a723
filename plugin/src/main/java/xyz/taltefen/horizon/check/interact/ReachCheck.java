/*
 * Flags a player whose hit on a living entity lands farther from their eyes than a configured
 * limit. The survival and creative limits are read from the check's configuration once, in the
 * constructor. For each use-entity event, a target that is a tracked player is moved back to where
 * it stood one ping ago, and its box is shifted there and padded. The distance from the attacker's
 * eye point to that box is then compared with the limit for the attacker's game mode, and a larger
 * distance is reported without cancelling the hit.
 */
package xyz.taltefen.horizon.check.interact;

import org.bukkit.GameMode;
import org.bukkit.Location;
import org.bukkit.entity.LivingEntity;
import org.bukkit.entity.Player;
import org.bukkit.util.Vector;

import xyz.taltefen.horizon.check.Check;
import xyz.taltefen.horizon.event.in.UseEntityEvent;
import xyz.taltefen.horizon.user.User;
import xyz.taltefen.horizon.user.UserManager;
import xyz.taltefen.horizon.util.collection.StringDecoder;
import xyz.taltefen.horizon.util.AABB;
import xyz.taltefen.horizon.util.CancelAction;
import xyz.taltefen.horizon.util.NmsUtil;

public class ReachCheck {

    private static final String[] STRINGS;

    private final Check check;
    /**
     * Eye-to-box distance limits, fixed at construction; 3.2 and 5.0 are the fallback values
     * passed to the configuration lookup.
     */
    private final double maxSurvivalReach;
    private final double maxCreativeReach;

    // Unpacks the string table: each part is XOR-masked, and every part after the first
    // is preceded by a char holding its length
    static {
        String[] strings = new String[6];
        java.util.Arrays.fill(strings, "");
        int count = 0;
        String source = StringDecoder.xorWithKey("", -1600662738);
        int length = source.length();
        int partLength = 5;
        int position = -1;
        boolean lastSource = false;
        while (true) {
            position++;
            char[] chars = source.substring(Math.min(position, length), Math.min(position + partLength, length)).toCharArray();
            for (int i = 0; i < chars.length; i++) {
                int key;
                // The position inside the current part, modulo 7, picks one of seven fixed mask
                // values, so the mask cycle restarts at index 0 for every part.
                switch (i % 7) {
                    case 0:
                        key = 59;
                        break;
                    case 1:
                        key = 95;
                        break;
                    case 2:
                        key = 126;
                        break;
                    case 3:
                        key = 110;
                        break;
                    case 4:
                        key = 2;
                        break;
                    case 5:
                        key = 9;
                        break;
                    default:
                        key = 95;
                        break;
                }
                chars[i] = (char) (chars[i] ^ key);
            }
            strings[count++] = new String(chars).intern();
            // Moving past the part leaves position on the char that holds the next part's length;
            // the increment at the top of the loop then steps over it.
            position += partLength;
            if (position < length) {
                partLength = source.charAt(position);
            } else if (!lastSource) {
                lastSource = true;
                source = StringDecoder.xorWithKey("", -217714427);
                length = source.length();
                partLength = 9;
                position = -1;
            } else {
                break;
            }
        }
        STRINGS = strings;
    }

    public ReachCheck(Check check) {
        this.check = check;
        maxSurvivalReach = check.getConfigHandler(STRINGS[5])
                .getValue(3.2, STRINGS[4]).doubleValue();
        maxCreativeReach = check.getConfigHandler(STRINGS[0])
                .getValue(5.0, STRINGS[3]).doubleValue();
    }

    public void onUseEntity(UseEntityEvent event) {
        LivingEntity entity = event.getEntity();
        User target = UserManager.getUserByUuid(entity.getUniqueId());
        User user = event.getUser();
        Player player = user.getPlayer();
        Location location = player.getLocation();

        Location targetLocation;

        // Only players with a tracked User are rewound by their ping, so mobs and untracked
        // players are measured at their current location.
        if (entity instanceof Player && target != null) {
            targetLocation = target.getPastLocation(NmsUtil.getInstance().getPing(target.getPlayer()));
        } else {
            targetLocation = entity.getLocation();
        }

        // The offset is (current − past) × −1, which is past − current. For an entity now at x=10
        // that was at x=9, the box moves by −1 onto the rewound spot and is then padded by 0.1 per
        // axis.
        AABB aabb = NmsUtil.getInstance().getPlayerAabb(entity).offset(entity.getLocation().toVector().subtract(targetLocation.toVector()).multiply(-1)
        ).expand(0.1, 0.1, 0.1);
        aabb.expand(0.05, 0.05, 0.05);

        // Eye height above the feet, lower while sneaking, so the distance is measured from where
        // the hit is aimed.
        float height = player.isSneaking() ? 1.54f : 1.62f;
        Vector vector = location.toVector().add(new Vector(0.0, height, 0.0));

        double reach = player.getGameMode() == GameMode.CREATIVE ? maxCreativeReach : maxSurvivalReach;
        double distance = aabb.distanceTo(vector);
        // The comparison is strict, so a distance exactly equal to the limit passes.
        if (distance > reach) {
            // NOTHING reports the failure but lets the hit through; the detail strings carry the
            // limit in use and the measured distance.
            check.fail(event, user, STRINGS[0], CancelAction.NOTHING, 1.0F, new String[]{STRINGS[1] + reach, STRINGS[2] + distance});
        }
    }
}
