// Stand-in for the accounts backend's tables: app versions and user accounts (seed: data/accounts.json).
package backend;

import java.util.ArrayList;
import java.util.List;

public final class AccountsData {
    public static final class AppVersion {
        public String Project;
        public int Channel;
        public int CodeVersion;
        public boolean ForceUpdate;
        public String ApkDownloadUrl;
        public String UpdateDescription;
    }

    public static final class User {
        public int Id;
        public String CellPhoneNumber;
        public String NickName;
        public String Avatar;
        /** Billing state; Register answers it as Data (false = unpaid, the app shows its cost notice). */
        public boolean Paid;
        /** The code Register sent (printed on the console in place of the SMS); null after use. */
        public String VerificationCode;
        public String RegisterDate;
    }

    public List<AppVersion> versions = new ArrayList<>();
    public List<User> users = new ArrayList<>();

    public AppVersion version(String project, int channel) {
        for (AppVersion v : versions) {
            if (v.Project.equalsIgnoreCase(project) && v.Channel == channel) return v;
        }
        return null;
    }

    public User user(int id) {
        for (User u : users) {
            if (u.Id == id) return u;
        }
        return null;
    }

    public User userByPhone(String phone) {
        for (User u : users) {
            if (u.CellPhoneNumber.equals(phone)) return u;
        }
        return null;
    }

    /** A new account for the number, with the next free id. */
    public User addUser(String phone, String date) {
        User u = new User();
        u.Id = users.stream().mapToInt(x -> x.Id).max().orElse(0) + 1;
        u.CellPhoneNumber = phone;
        u.NickName = "کاربر " + phone.substring(phone.length() - 4);
        u.Avatar = "http://media.example/images/avatars/user" + u.Id + ".png";
        u.RegisterDate = date;
        users.add(u);
        return u;
    }

    /** 09121234567 -> 0912***4567, as public lists show numbers. */
    public static String masked(String phone) {
        if (phone == null || phone.length() < 8) return phone;
        return phone.substring(0, 4) + "***" + phone.substring(phone.length() - 4);
    }
}
