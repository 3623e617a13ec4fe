/*
 * Wraps the read and write connection futures for a hash slot. Each method looks up the node
 * owning the slot in partitions and passes the future, slot and node to WeaveRedisCluster.
 */
package io.lettuce.core.cluster;

import io.lettuce.core.api.StatefulRedisConnection;
import io.lettuce.core.cluster.models.partitions.Partitions;
import io.lettuce.core.cluster.models.partitions.RedisClusterNode;

import java.util.concurrent.CompletableFuture;

import valvadex.agent.api.weaving.OriginMethod;
import valvadex.agent.api.weaving.Weaving;

@Weaving
class PooledClusterConnectionProvider<K, V> {
    /**
     * Slot-to-node map read by both methods after the OriginMethod call.
     */
    private Partitions partitions;

    private CompletableFuture<StatefulRedisConnection<K, V>> getWriteConnection(int slot) {
        CompletableFuture<StatefulRedisConnection<K, V>> tmpResult = (CompletableFuture<StatefulRedisConnection<K, V>>) OriginMethod.call();
        // Any null result from getPartitionBySlot is passed on as is.
        final RedisClusterNode weaveClusterNode = partitions.getPartitionBySlot(slot);
        return new WeaveRedisCluster<K,V>().getWriteConnectionWrapper(tmpResult, slot, weaveClusterNode);
    }

    private CompletableFuture<StatefulRedisConnection<K, V>> getReadConnection(int slot) {
        CompletableFuture<StatefulRedisConnection<K, V>> tmpResult = (CompletableFuture<StatefulRedisConnection<K, V>>) OriginMethod.call();
        final RedisClusterNode weaveClusterNode = partitions.getPartitionBySlot(slot);
        return new WeaveRedisCluster<K,V>().getReadConnectionWrapper(tmpResult, slot, weaveClusterNode);
    }
}
