// Stand-in for the tables of the contest question and commentary reporting services (api.md §G, §I) (seed: data/services.json).
package backend;

public final class ServicesData {
}
