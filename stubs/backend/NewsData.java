// Stand-in for the tables of the news, comments, likes, newspapers and videos services (api.md §B, §C, §D) (seed: data/news.json).
package backend;

public final class NewsData {
}
