package io.lettuce.core;

import io.lettuce.core.cluster.models.partitions.RedisClusterNode;

import valvadex.agent.api.weaving.Weaving;

@Weaving
public class StatefulRedisConnectionImpl<K, V> {
    // The cluster node that this connection was handed out for.
    public RedisClusterNode weaveClusterNode;
}
