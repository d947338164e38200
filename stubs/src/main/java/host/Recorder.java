// Part of the stand-in host: what would have been drawn, one line a call, so a run can print what the game shows.
package host;

import java.util.ArrayList;
import java.util.List;

public final class Recorder {
    private static final List<String> DRAWN = new ArrayList<>();

    private Recorder() {
    }

    public static void record(String line) {
        DRAWN.add(line);
    }

    /** What was drawn since the last call, and starts over. */
    public static List<String> take() {
        List<String> drawn = new ArrayList<>(DRAWN);
        DRAWN.clear();
        return drawn;
    }
}
