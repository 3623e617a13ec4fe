/*
 * Gives cluster commands a field carrying the caller's trace context.
 */
package io.lettuce.core.cluster;

import valvadex.agent.api.weaving.Weaving;
import valvadex.agent.trace.TraceContext;

@Weaving
class ClusterCommand<K, V, T> {
    public TraceContext _ctx_;
}
