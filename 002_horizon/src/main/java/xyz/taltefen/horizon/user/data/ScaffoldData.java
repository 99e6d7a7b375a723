package xyz.taltefen.horizon.user.data;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Deque;
import java.util.LinkedList;

import xyz.taltefen.horizon.check.scaffold.sample.MovementSample;
import xyz.taltefen.horizon.user.Data;
import xyz.taltefen.horizon.util.MathUtil;

public class ScaffoldData extends Data {

    public static boolean scaffoldEnabled = false;
    public Deque<MovementSample> samples = new LinkedList<>();
    public int placeCount;
    public boolean placing;

    public ScaffoldData() {
        super(new long[1]);
        // Seeded so the first real sample already has a predecessor to measure from.
        samples.addLast(new MovementSample(0.0F, 0.0F));
        placeCount = 0;
        placing = false;
    }

    /**
     * Sums distances between consecutive samples newer than one second; speeds[1] compares that
     * sum with the average spread over skipped ticks.
     */
    public float[] computeSpeeds() {
        String[] names = SpeedData.getNames();
        //speeds[0]: summed distance, speeds[1]: difference to the tick-adjusted distance
        float[] speeds = new float[2];
        int multipliers = 0;
        Collection<Float> distances = new ArrayList<>(samples.size());
        MovementSample[] moves = samples.toArray(new MovementSample[0]);
        for (int index = 1; index < moves.length; index++) {
            if (names != null) {
                return speeds;
            }
            double age = MathUtil.absDifference(System.currentTimeMillis(), moves[index].getTime());
            if (scaffoldEnabled) {
                throw new NullPointerException();
            }
            if (age > 1000.0) {
                continue;
            }
            // Gap in 50 ms ticks, truncated: a 120 ms gap gives 2, adding one skipped tick.
            int multiplier = (short) (int) (MathUtil.absDifference(moves[index].getTime(), moves[index - 1].getTime()) / 50.0);
            if (multiplier > 1) {
                multipliers = (short) (multipliers + (multiplier - 1));
            }
            float distance = moves[index - 1].distance(moves[index]);
            distances.add(distance);
            speeds[0] += distance;
        }
        // Example: sum 3.0 over 3 distances with 1 skipped tick: 3/4*3 = 2.25, difference 0.75.
        // With no counted samples this is 0/0, giving NaN.
        speeds[1] = (float) MathUtil.absDifference((speeds[0] / (distances.size() + multipliers)) * distances.size(), speeds[0]);
        return speeds;
    }

}
