/*
 * Carries the calling thread's trace context onto cluster commands and records each cluster write
 * as an SQL-style step on that context. doWrite stamps the thread-local context on a
 * ClusterCommand before the OriginMethod call. getCommandToSend stamps any new command it gets
 * back. writeCommand reads that field, so the stamping must come first. writeCommand then times
 * the OriginMethod call and stores a step naming the node and the command type.
 */
package io.lettuce.core.cluster;

import io.lettuce.core.StatefulRedisConnectionImpl;
import io.lettuce.core.api.StatefulRedisConnection;
import io.lettuce.core.cluster.models.partitions.RedisClusterNode;
import io.lettuce.core.protocol.RedisCommand;

import valvadex.agent.api.trace.TxSql;
import valvadex.agent.api.weaving.OriginMethod;
import valvadex.agent.api.weaving.Weaving;
import valvadex.agent.trace.TraceContext;
import valvadex.agent.trace.TraceContextManager;
import valvadex.lang.step.SqlStepX;

@Weaving
class ClusterDistributionChannelWriter {
    private <K, V, T> RedisCommand<K, V, T> doWrite(RedisCommand<K, V, T> command) {
        // Stamped before the OriginMethod call, so the command already carries the context by the
        // time writeCommand reads it.
        if (command instanceof ClusterCommand) {
            ((ClusterCommand) command)._ctx_ = TraceContextManager.getLocalContext();
        }
        return (RedisCommand) OriginMethod.call();
    }

    private < K, V, T>ClusterCommand<K, V, T> getCommandToSend(RedisCommand<K, V, T> command) {
        ClusterCommand out = (ClusterCommand<K, V, T>)OriginMethod.call();
        // The same instance is returned untouched, keeping whatever context it already holds.
        if (out == command ) {
            return out;
        }

        // a newly created command needs the current trace context
        out._ctx_ = TraceContextManager.getLocalContext();
        return out;
    }


    private static <K, V> void writeCommand(RedisCommand<K, V, ?> command, boolean asking,
                                            StatefulRedisConnection<K, V> connection,
                                            Throwable throwable) {
        // For other command types ctx stays null, and the finally block then records nothing.
        TraceContext ctx = null;
        if (command instanceof ClusterCommand) {
            ctx = ((ClusterCommand) command)._ctx_;
        }
        // Whole milliseconds via integer division, e.g. 7,900,000 ns becomes 7.
        long startTime = System.nanoTime()/1000/1000;
        // Starts as the passed throwable and is replaced by any exception the call throws, so the
        // recorded step reflects the actual failure.
        Throwable thr = throwable;
        try {
            OriginMethod.call();
        } catch (Exception e) {
            thr = e;
            // The exception is not rethrown; the caller sees the failure only through the
            // command's exceptional completion.
            command.completeExceptionally(e);
        } finally {
            if (ctx != null){
                long endTime = System.nanoTime()/1000/1000;
                int elapsed = (int)(endTime -startTime);
                // db string: node URI and flags; sql: command type
                StringBuilder dbStr =  new StringBuilder();
                if(connection instanceof StatefulRedisConnectionImpl){
                    RedisClusterNode clusterNode = ((StatefulRedisConnectionImpl) connection).weaveClusterNode;
                    // With no node attached, dbStr stays empty and the step gets an empty db
                    // string.
                    if( clusterNode != null ){
                        dbStr.append(clusterNode.getUri().toURI())
                            .append(" ")
                            .append(clusterNode.getFlags());
                    }
                }
                if( command != null ){
                    SqlStepX step = TxSql.sql(ctx, dbStr.toString(),  command.getType().name(), null, elapsed, thr);
                    // Overwrites any step stored on ctx.sql by an earlier write.
                    ctx.sql =step;
                }
            }
        }

    }
}
