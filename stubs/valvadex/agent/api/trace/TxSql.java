// Stand-in for the agent's API: makes a SQL step of a transaction.
package valvadex.agent.api.trace;

import valvadex.agent.trace.TraceContext;
import valvadex.lang.step.SqlStepX;

public class TxSql {
    public static SqlStepX sql(TraceContext ctx, String db, String sql, String param, int elapsed, Throwable thr) {
        SqlStepX step = new SqlStepX();
        step.db = db;
        step.sql = sql;
        step.elapsed = elapsed;
        step.error = thr;
        return step;
    }
}
