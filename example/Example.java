// Example start: sends `key=value` (SET) or `key` (GET) each in a fresh context, and prints its reply and step.
import io.lettuce.core.ReadFrom;
import io.lettuce.core.cluster.RedisClusterClient;

import valvadex.agent.trace.TraceContext;
import valvadex.agent.trace.TraceContextManager;

public class Example {
    public static void main(String[] args) {
        var client = RedisClusterClient.create(args[0]);
        var connection = client.connect();
        connection.setReadFrom(ReadFrom.MASTER_PREFERRED);
        for (int i = 1; i < args.length; i++) {
            TraceContext ctx = new TraceContext();
            TraceContextManager.local.set(ctx);
            String[] kv = args[i].split("=", 2);
            String reply = kv.length == 2 ? connection.sync().set(kv[0], kv[1]) : connection.sync().get(kv[0]);
            System.out.println(args[i] + " " + reply + " " + ctx.sql);
        }
        client.shutdown();
    }
}
