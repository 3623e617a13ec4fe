// Stand-in for the agent: the transaction context bound to each thread.
package valvadex.agent.trace;

public class TraceContextManager {
    public static final ThreadLocal<TraceContext> local = new ThreadLocal<>();

    public static TraceContext getLocalContext() {
        return local.get();
    }
}
