// Stand-in for the agent's API: the weaver replaces each call with a call of the original method.
package valvadex.agent.api.weaving;

public class OriginMethod {
    public static Object call() {
        return null;
    }
}
