// Stand-in for the agent's API: marks a class that the weaver merges into the library class of its name.
package valvadex.agent.api.weaving;

public @interface Weaving {
}
