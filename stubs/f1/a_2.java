package f1;

/** Stand-in for the Mobile Ads AdError. */
public class a_2 {
    final int code;
    final String message;

    public a_2(int code, String message) {
        this.code = code;
        this.message = message;
    }
}
