// Stand-in for the agent: keeps the observers that it runs when its configuration changes.
package valvadex.lang.conf;

import java.util.HashMap;
import java.util.Map;

public class ConfObserver {
    static final Map<String, Runnable> observers = new HashMap<>();

    public static void add(String name, Runnable observer) {
        observers.put(name, observer);
    }
}
