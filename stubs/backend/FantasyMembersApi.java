// Stand-in for the fantasy form service (POST http://www.members.example/service.php, func=...):
// tactics, auctions, player upgrades and notices, answered as bare JSON from the members' stored state.
package backend;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public final class FantasyMembersApi {
    private FantasyMembersApi() {
    }

    public static void register(Router r, Store s) {
        r.route("POST", "www.members.example", "/service.php", q -> {
            String func = q.param("func");
            if ("notif".equals(func)) return notif(s, q);
            FantasyData.Member m = member(s, q);
            if (m == null) return fail("ابتدا وارد حساب کاربری شوید");
            if ("attackParameters".equals(func)) return tactics(m, q);
            if ("auctionPlayer".equals(func)) return auction(s, m, q);
            if ("upgradePlayer".equals(func)) return upgrade(s, m, q);
            if ("upgradeNow".equals(func)) return upgradeNow(s, m, q);
            return fail("درخواست نامعتبر است");
        });
    }

    /**
     * The member a request is for: the one this device hash was seen with, else the account that
     * last logged in from the client's address (the hash is then remembered for it).
     */
    static FantasyData.Member member(Store s, Req q) {
        FantasyData d = s.fantasy;
        String hash = q.param("hash");
        FantasyData.Member m = d.memberByHash(hash);
        if (m != null) return m;
        AccountsData.User u = s.currentUser(q);
        if (u == null) return null;
        m = d.member(u.Id);
        if (m == null) {
            m = new FantasyData.Member();
            m.MemberId = u.Id;
            d.members.add(m);
        }
        if (hash != null) m.Hashes.add(hash);
        return m;
    }

    private static Reply fail(String reason) {
        return Reply.json(Json.obj("result", false, "reason", reason));
    }

    private static Reply tactics(FantasyData.Member m, Req q) {
        Map<String, String> t = new LinkedHashMap<>();
        for (String k : new String[]{"adjust", "speed", "distance", "creation", "pressure", "anger", "side"}) {
            int v = q.intParam(k, -1);
            if (v < 1 || v > 3) return fail("تاکتیک انتخاب شده معتبر نیست");
            t.put(k, String.valueOf(v));
        }
        m.Tactics.put(String.valueOf(q.intParam("season", 0)), t);
        return Reply.json(Json.obj("result", true, "reason", ""));
    }

    /** Puts one of the member's team players up for auction, holding the offered diamonds. */
    private static Reply auction(Store s, FantasyData.Member m, Req q) {
        FantasyData d = s.fantasy;
        int season = q.intParam("season", -1);
        int offer = q.intParam("offer", 0);
        FantasyData.Player p = d.player(q.intParam("player", -1));
        FantasyData.Team t = d.team(m.MemberId, season);
        if (p == null || t == null || t.Players.stream().noneMatch(k -> k.Id == p.Id)) {
            return fail("این بازیکن در تیم شما نیست");
        }
        if (d.auction(m, p.Id) != null) return fail("این بازیکن در مزایده است");
        if (offer <= 0) return fail("تعداد الماس پیشنهادی معتبر نیست");
        if (m.Diamonds < offer) return fail("lowDiamond");
        m.Diamonds -= offer;
        FantasyData.Auction a = new FantasyData.Auction();
        a.Id = d.members.stream().flatMap(x -> x.Auctions.stream()).mapToInt(x -> x.Id).max().orElse(0) + 1;
        a.PlayerId = p.Id;
        a.SeasonId = season;
        a.Offer = offer;
        m.Auctions.add(a);
        return Reply.json(Json.obj("result", true, "reason", "", "auction", Json.obj("inAuction", true, "id", a.Id)));
    }

    /** Starts an upgrade to the next level, paid with training packs; remain = "days,hours,minutes". */
    private static Reply upgrade(Store s, FantasyData.Member m, Req q) {
        FantasyData.Player p = s.fantasy.player(q.intParam("player", -1));
        if (p == null) return fail("بازیکن مورد نظر یافت نشد");
        FantasyData.Upgrade u = s.fantasy.upgrade(m, p);
        if (u.Until != 0) return fail("این بازیکن در حال ارتقا است");
        if (u.Level >= FantasyData.MAX_LEVEL) return fail("این بازیکن در بالاترین سطح است");
        int packs = FantasyData.neededTrain(u.Level);
        if (m.TrainPacks < packs) return fail("بسته تمرینی کافی ندارید");
        m.TrainPacks -= packs;
        long hours = FantasyData.hours(u.Level + 1);
        u.Started = System.currentTimeMillis();
        u.Until = u.Started + hours * 3_600_000L;
        return Reply.json(Json.obj("result", true, "reason", "", "remain", (hours / 24) + "," + (hours % 24) + ",0"));
    }

    /** Finishes the next level at once for time x skip diamonds. */
    private static Reply upgradeNow(Store s, FantasyData.Member m, Req q) {
        FantasyData.Player p = s.fantasy.player(q.intParam("player", -1));
        if (p == null) return fail("بازیکن مورد نظر یافت نشد");
        FantasyData.Upgrade u = s.fantasy.upgrade(m, p);
        if (u.Level >= FantasyData.MAX_LEVEL) return fail("این بازیکن در بالاترین سطح است");
        int cost = FantasyData.hours(u.Level + 1) * FantasyData.DIAMONDS_PER_HOUR;
        if (m.Diamonds < cost) return fail("lowDiamond");
        m.Diamonds -= cost;
        u.Level++;
        u.Started = u.Until = 0;
        return Reply.json(Json.obj("result", true, "reason", "", "neededTrain", FantasyData.neededTrain(u.Level),
                "upgrade", FantasyData.nextLevel(u.Level), "star", u.Level));
    }

    /** The member's messages (none when unknown) and the general notices. */
    private static Reply notif(Store s, Req q) {
        FantasyData.Member m = member(s, q);
        List<Object> messages = new ArrayList<>();
        if (m != null) {
            for (FantasyData.Message x : m.Messages) {
                messages.add(Json.obj("friendId", x.friendId, "name", x.name, "image", x.image, "content", x.content,
                        "dateTime", x.dateTime, "type", x.type, "myself", x.myself));
            }
        }
        List<Object> general = new ArrayList<>();
        for (FantasyData.Notice n : s.fantasy.general) {
            general.add(Json.obj("id", n.id, "title1", n.title1, "title2", n.title2, "hasLink", n.hasLink,
                    "link", n.link, "content", n.content));
        }
        return Reply.json(Json.obj("messages", messages, "general", general));
    }
}
