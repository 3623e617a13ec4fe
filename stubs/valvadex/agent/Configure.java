// Stand-in for the agent's configuration: one instance for the whole agent.
package valvadex.agent;

public class Configure {
    private static final Configure instance = new Configure();

    public static Configure getInstance() {
        return instance;
    }
}
