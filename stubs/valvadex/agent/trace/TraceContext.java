// Stand-in for the agent's transaction context.
package valvadex.agent.trace;

import valvadex.lang.step.SqlStepX;

public class TraceContext {
    public SqlStepX sql;
}
