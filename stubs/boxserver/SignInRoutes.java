// Stand-in for the app's own server, sign-in area: the daily sign-in (/box/account/get_daily_sign,
// /box/account/user_sign) and the donation list (/box/account/get_donate_list, a path of ours:
// the app's code does not name it). Sign-in state is kept per signed-in account (the token's
// account) in memory; days and texts come from signin_daily.json, donations from signin_donate.json.
package boxserver;

import java.io.IOException;
import java.time.Duration;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

final class SignInRoutes {

    /** One account's week: days signed so far in it and the day of the last sign-in. */
    private static final class Week {
        int count;
        LocalDate last;
    }

    private SignInRoutes() {
    }

    static void register(final BoxServer server) {
        final Map<String, Week> weeks = new ConcurrentHashMap<>();
        server.route("/box/account/get_daily_sign", req -> dailySign(server, req, weeks));
        server.route("/box/account/user_sign", req -> userSign(server, req, weeks));
        server.route("/box/account/get_donate_list", req -> donateList(server, req));
    }

    /** The account's week as of today: a missed day, or a finished week, starts a new one. */
    private static Week week(Map<String, Week> weeks, String account, int days) {
        Week week = weeks.computeIfAbsent(account, a -> new Week());
        LocalDate today = LocalDate.now();
        if (week.last != null && (week.last.isBefore(today.minusDays(1))
                || (week.count >= days && week.last.isBefore(today)))) {
            week.count = 0;
        }
        return week;
    }

    /**
     * data.{signInfo, alreadySignCount, isTodaySign, countDown (ms to the next day), signDesc,
     * donateDesc, isDisplayDonate}. signStatus: 2 signed, 1 the day to sign now, 0 later.
     * Without a live login: RC_TOKEN_INVALID.
     */
    private static Map<String, Object> dailySign(BoxServer server, BoxServer.Req req,
                                                 Map<String, Week> weeks) throws IOException {
        BoxServer.Session session = server.session(req);
        if (session == null) {
            return BoxServer.fail(BoxServer.RC_TOKEN_INVALID, "Your login has expired, please log in again");
        }
        Map<String, Object> file = BoxServer.asMap(server.readJson("signin_daily.json"));
        List<Object> days = BoxServer.asList(file.get("days"));
        Map<String, Object> data = new LinkedHashMap<>();
        synchronized (weeks) {
            Week week = week(weeks, session.account, days.size());
            boolean todaySigned = LocalDate.now().equals(week.last);
            List<Object> signInfo = new ArrayList<>();
            for (int i = 0; i < days.size(); i++) {
                Map<String, Object> day = BoxServer.asMap(days.get(i));
                day.put("signStatus", i < week.count ? 2 : (i == week.count && !todaySigned ? 1 : 0));
                signInfo.add(day);
            }
            data.put("signInfo", signInfo);
            data.put("alreadySignCount", week.count);
            data.put("isTodaySign", todaySigned);
        }
        LocalDateTime now = LocalDateTime.now();
        data.put("countDown", Duration.between(now, now.toLocalDate().plusDays(1).atStartOfDay()).toMillis());
        data.put("signDesc", file.get("signDesc"));
        data.put("donateDesc", file.get("donateDesc"));
        data.put("isDisplayDonate", file.get("isDisplayDonate"));
        return BoxServer.ok(data);
    }

    /**
     * Signs today in with {dayId}: only the week's next day, once a day. Adds that day's amount to
     * the account's coins and answers data.userInfo.{accountName, lv, coins, getCoins}.
     */
    private static Map<String, Object> userSign(BoxServer server, BoxServer.Req req,
                                                Map<String, Week> weeks) throws IOException {
        BoxServer.Session session = server.session(req);
        if (session == null) {
            return BoxServer.fail(BoxServer.RC_TOKEN_INVALID, "Your login has expired, please log in again");
        }
        List<Object> days = BoxServer.asList(BoxServer.asMap(server.readJson("signin_daily.json")).get("days"));
        Map<String, Object> user = server.user(session.account, null, BoxServer.asMap(server.readJson("accounts.json")));
        long amount;
        synchronized (weeks) {
            Week week = week(weeks, session.account, days.size());
            if (LocalDate.now().equals(week.last)) {
                return BoxServer.fail(BoxServer.RC_BAD_REQUEST, "You have already signed in today");
            }
            Map<String, Object> day = BoxServer.asMap(days.get(week.count));
            if (!String.valueOf(day.get("dayId")).equals(req.str("dayId"))) {
                return BoxServer.fail(BoxServer.RC_BAD_REQUEST, "This day cannot be signed in now");
            }
            amount = ((Number) day.get("amount")).longValue();
            week.count++;
            week.last = LocalDate.now();
            synchronized (user) {
                user.put("coins", ((Number) user.get("coins")).longValue() + amount);
            }
        }
        Map<String, Object> userInfo = new LinkedHashMap<>();
        userInfo.put("accountName", user.get("accountName"));
        userInfo.put("lv", user.get("lv"));
        userInfo.put("coins", user.get("coins"));
        userInfo.put("getCoins", amount);
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("userInfo", userInfo);
        Map<String, Object> answer = BoxServer.ok(data);
        answer.put("msg", "Signed in: +" + amount + " coins");
        return answer;
    }

    /** data.donateDetail.{donateDesc, donateList[{sku, skuDesc}]}: the items meant for the caller (see BoxServer.visible). */
    private static Map<String, Object> donateList(BoxServer server, BoxServer.Req req) throws IOException {
        Map<String, Object> detail = BoxServer.asMap(server.readJson("signin_donate.json"));
        detail.put("donateList", BoxServer.visible(BoxServer.asList(detail.get("donateList")), req));
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("donateDetail", detail);
        return BoxServer.ok(data);
    }
}
