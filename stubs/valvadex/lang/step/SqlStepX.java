// Stand-in for the agent's SQL step.
package valvadex.lang.step;

public class SqlStepX {
    public String db;
    public String sql;
    public int elapsed;
    public Throwable error;

    public String toString() {
        return "step db=" + db + " sql=" + sql + " elapsed=" + elapsed + "ms error=" + error;
    }
}
