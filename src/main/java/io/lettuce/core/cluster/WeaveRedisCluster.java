/*
 * Tags each cluster connection, once its future completes, with the node it was obtained for,
 * storing it in the weaveClusterNode field of StatefulRedisConnectionImpl; read connections are
 * tagged by the same code as write connections.
 */
package io.lettuce.core.cluster;

import io.lettuce.core.StatefulRedisConnectionImpl;
import io.lettuce.core.api.StatefulRedisConnection;
import io.lettuce.core.cluster.models.partitions.RedisClusterNode;

import java.util.concurrent.CompletableFuture;

class WeaveRedisCluster<K, V> {
    // Sets the node on the connection once the future completes, for writeCommand to read.
    CompletableFuture<StatefulRedisConnection<K, V>> getWriteConnectionWrapper(
            CompletableFuture<StatefulRedisConnection<K, V>> future, int slot, RedisClusterNode node) {
        return future.thenApply(connection -> {
            // Other connection types pass through untagged, since only StatefulRedisConnectionImpl
            // carries the field.
            if (connection instanceof StatefulRedisConnectionImpl) {
                ((StatefulRedisConnectionImpl) connection).weaveClusterNode = node;
            }
            return connection;
        });
    }

    CompletableFuture<StatefulRedisConnection<K, V>> getReadConnectionWrapper(
            CompletableFuture<StatefulRedisConnection<K, V>> future, int slot, RedisClusterNode node) {
        // Read connections are tagged with the node passed in for the read.
        return getWriteConnectionWrapper(future, slot, node);
    }
}
