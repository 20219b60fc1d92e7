// Stand-in for the fantasy module's licence check (POST /Account/loginformtn on service.league.example):
// it always refuses, whatever is sent. No setting, date or account passes it.
package backend;

public final class FantasyLicenceApi {
    private FantasyLicenceApi() {
    }

    public static void register(Router r, Store s) {
        r.route("*", null, "/Account/loginformtn", q -> Reply.error("مجوز استفاده از این نسخه معتبر نیست"));
    }
}
