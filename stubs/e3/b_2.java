package e3;

import android.app.Activity;
import android.content.Context;

import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.common.api.Scope;
import com.google.android.gms.games.AchievementsClient;
import com.google.android.gms.games.GamesClient;
import com.google.android.gms.games.LeaderboardsClient;
import com.google.android.gms.games.SnapshotsClient;

/** Stand-in for Play Games' client factory (com.google.android.gms.games.Games). */
public final class b_2 {
    /** SCOPE_GAMES_LITE */
    public static final Scope a = new Scope("https://www.googleapis.com/auth/games_lite");

    /** getAchievementsClient(Activity, account) */
    public static AchievementsClient a(Activity activity, GoogleSignInAccount account) {
        return new AchievementsClient();
    }

    /** getAchievementsClient(Context, account) */
    public static AchievementsClient b(Context context, GoogleSignInAccount account) {
        return new AchievementsClient();
    }

    /** getGamesClient */
    public static GamesClient c(Context context, GoogleSignInAccount account) {
        return new GamesClient();
    }

    /** getLeaderboardsClient(Activity, account) */
    public static LeaderboardsClient d(Activity activity, GoogleSignInAccount account) {
        return new LeaderboardsClient();
    }

    /** getLeaderboardsClient(Context, account) */
    public static LeaderboardsClient e(Context context, GoogleSignInAccount account) {
        return new LeaderboardsClient();
    }

    /** getSnapshotsClient */
    public static SnapshotsClient f(Context context, GoogleSignInAccount account) {
        return new SnapshotsClient();
    }
}
