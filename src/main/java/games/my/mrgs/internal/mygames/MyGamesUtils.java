package games.my.mrgs.internal.mygames;

/**
 * The MyGames user id comes from the MyGames sign-in, which this SDK does not run: no user is
 * held, so there is none to give.
 */
public final class MyGamesUtils {

    private MyGamesUtils() {
    }

    public static String retrieveUserId() {
        return null;
    }
}
