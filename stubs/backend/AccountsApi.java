// Stand-in for the app-version service (/project/urls) and the sign-in service (/Account/Register,
// /Account/login): the SMS code is printed on the server console instead of being sent.
package backend;

import java.security.SecureRandom;
import java.time.LocalDate;

public final class AccountsApi {
    private static final SecureRandom RANDOM = new SecureRandom();

    private AccountsApi() {
    }

    public static void register(Router r, Store s) {
        // GET /project/urls?project=Stadium&version=21&channel=0
        r.get("/project/urls", q -> {
            String project = q.param("project");
            AccountsData.AppVersion v = s.accounts.version(project == null ? "" : project, q.intParam("channel", 0));
            if (v == null) return Reply.error("نسخه‌ای برای این برنامه ثبت نشده است");
            return Reply.ok(Json.obj("CodeVersion", v.CodeVersion, "ForceUpdate", v.ForceUpdate,
                    "ApkDownloadUrl", v.ApkDownloadUrl, "UpdateDescription", v.UpdateDescription));
        });

        // POST /Account/Register?cellPhoneNumber=..&channel=0 : new code for the number, Data = paid
        r.post("/Account/Register", q -> {
            String phone = phone(q.param("cellPhoneNumber"));
            if (phone == null) return Reply.error("شماره موبایل وارد شده معتبر نیست");
            AccountsData.User u = s.accounts.userByPhone(phone);
            if (u == null) u = s.accounts.addUser(phone, LocalDate.now().toString());
            u.VerificationCode = String.valueOf(10000 + RANDOM.nextInt(90000));
            System.out.println("[backend] SMS to " + phone + ": verification code " + u.VerificationCode);
            return Reply.ok("کد فعالسازی برای شما ارسال شد", u.Paid);
        });

        // POST /Account/login?cellPhoneNumber=..&verificationCode=..&channel=0 : Data = the user
        r.post("/Account/login", q -> {
            String phone = phone(q.param("cellPhoneNumber"));
            AccountsData.User u = phone == null ? null : s.accounts.userByPhone(phone);
            if (u == null) return Reply.error("ابتدا شماره موبایل خود را ثبت کنید");
            if (u.VerificationCode == null) return Reply.error("کد فعالسازی منقضی شده است؛ دوباره کد بگیرید");
            if (!u.VerificationCode.equals(q.param("verificationCode"))) {
                return Reply.error("کد وارد شده صحیح نیست");
            }
            u.VerificationCode = null;
            s.signIn(q.address, u.Id);
            return Reply.ok("ورود با موفقیت انجام شد", userJson(u));
        });
    }

    public static Object userJson(AccountsData.User u) {
        return Json.obj("Id", u.Id, "UserName", u.CellPhoneNumber, "CellPhoneNumber", u.CellPhoneNumber,
                "NickName", u.NickName, "Avatar", u.Avatar, "RegisterDate", u.RegisterDate);
    }

    /** An Iranian mobile number as 09xxxxxxxxx, or null. Accepts +98 / 98 / 9xxxxxxxxx forms. */
    static String phone(String raw) {
        if (raw == null) return null;
        String d = raw.replaceAll("[^0-9]", "");
        if (d.startsWith("0098")) d = "0" + d.substring(4);
        else if (d.startsWith("98") && d.length() == 12) d = "0" + d.substring(2);
        else if (d.startsWith("9") && d.length() == 10) d = "0" + d;
        return d.matches("09\\d{9}") ? d : null;
    }
}
