/*
 * Loads the agent configuration when the class initializes, and again whenever the observer
 * registered under this weaving key fires.
 */
package wtp.conf;

import valvadex.agent.Configure;
import valvadex.lang.conf.ConfObserver;

public class WeaveConf {
    static {
        config();
        ConfObserver.add("weaving@lettuce-5.1", new Runnable() {
            @Override
            public void run() {
                config();
            }
        });
    }

    protected static void config() {
        Configure.getInstance();
    }
}
