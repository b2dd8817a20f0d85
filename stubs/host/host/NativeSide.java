package host;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Stand-in for the game's native (C++) side, which is not part of the project. The shadows beside
 * this class take the place of the helpers' static native callbacks: each call is recorded here in
 * order, as "name(arg, ...)", and printed as "native: name(arg, ...)".
 */
public final class NativeSide {
    public static final List<String> calls = Collections.synchronizedList(new ArrayList<String>());

    private NativeSide() {
    }

    static void record(String name, Object... args) {
        StringBuilder call = new StringBuilder(name).append('(');
        for (int i = 0; i < args.length; i++) {
            call.append(i == 0 ? "" : ", ").append(args[i]);
        }
        String text = call.append(')').toString();
        System.out.println("native: " + text);
        calls.add(text);
    }
}
