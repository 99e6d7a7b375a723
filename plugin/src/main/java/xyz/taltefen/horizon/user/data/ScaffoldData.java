/*
 * Per-player scaffold state keeping a deque of rotation samples, a place counter and a placing
 * flag over a one-slot Data array. computeSpeeds walks consecutive sample pairs, summing the angle
 * between each pair and counting ticks skipped between them, then reports how far that sum departs
 * from a tick-adjusted figure.
 */
package xyz.taltefen.horizon.user.data;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Deque;
import java.util.LinkedList;

import xyz.taltefen.horizon.scaffold.rotation.Rotation;
import xyz.taltefen.horizon.user.Data;
import xyz.taltefen.horizon.util.GroundUtil;

public class ScaffoldData extends Data {

    public static boolean scaffoldEnabled = false;
    public Deque<Rotation> samples = new LinkedList<>();
    public int placeCount;
    public boolean placing;

    public ScaffoldData() {
        super(new long[1]);
        // Seeding one zero rotation gives the first real sample a predecessor, so the first pair
        // can be measured.
        samples.addLast(new Rotation(0.0F, 0.0F));
        placeCount = 0;
        placing = false;
    }

    public float[] computeSpeeds() {
        String[] names = SpeedData.getNames();
        //speeds[0]: summed distance, speeds[1]: difference to the tick-adjusted distance
        float[] speeds = new float[2];
        int multipliers = 0;
        Collection<Float> distances = new ArrayList<>(samples.size());
        Rotation[] moves = samples.toArray(new Rotation[0]);
        for (int index = 1; index < moves.length; index++) {
            if (names != null) {
                return speeds;
            }
            double age = GroundUtil.absDifference(System.currentTimeMillis(), moves[index].getTimestamp());
            if (scaffoldEnabled) {
                throw new NullPointerException();
            }
            // Samples older than one second add neither distance nor skipped ticks.
            if (age > 1000.0) {
                continue;
            }
            // Samples more than one 50 ms tick apart add their extra ticks: a 160 ms gap gives 3,
            // adding 2 to multipliers.
            int multiplier = (short) (int) (GroundUtil.absDifference(moves[index].getTimestamp(), moves[index - 1].getTimestamp()) / 50.0);
            if (multiplier > 1) {
                multipliers = (short) (multipliers + (multiplier - 1));
            }
            float distance = moves[index - 1].angleTo(moves[index]);
            distances.add(distance);
            speeds[0] += distance;
        }
        // Example: a sum of 30 over 3 distances with 2 skipped ticks gives 30 / 5 * 3 = 18, so
        // speeds[1] is 12.
        speeds[1] = (float) GroundUtil.absDifference((speeds[0] / (distances.size() + multipliers)) * distances.size(), speeds[0]);
        return speeds;
    }

}
